/*
 * Holds a template entry's code, int type, title and value in public final fields set once by the
 * constructor.
 */
package app.config2;

public class TemplateInfo {

    public static final String EMPTY_CODE = "";
    public static final String EMPTY_TEXT = "";

    public final String code;
    public final int type;
    public final String title;
    public final String value;

    public TemplateInfo(String code, int type, String title, String value) {
        this.code = code;
        this.type = type;
        this.title = title;
        this.value = value;
    }

}
