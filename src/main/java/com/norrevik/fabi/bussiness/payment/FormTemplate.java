package com.norrevik.fabi.bussiness.payment;

/**
 * Fills the four placeholder tokens of a text template:
 *
 * <table>
 *   <caption>FormTemplate placeholder map</caption>
 *   <tr><td>{@link #SETUP_TOKEN}</td><td>setupForDataId</td></tr>
 *   <tr><td>{@link #GROUP_TOKEN}</td><td>specialGroup</td></tr>
 *   <tr><td>{@link #FIELD_TOKEN}</td><td>fieldNameToDataId</td></tr>
 *   <tr><td>{@link #CONFIRM_TOKEN}</td><td>confirmDataId</td></tr>
 * </table>
 *
 * <p>Replacement values are trimmed.
 */
public final class FormTemplate {

    /**
     * Tokens are plain substrings, so "#setup" also matches inside "#setupX" and leaves "X" after
     * the value.
     */
    public static final String SETUP_TOKEN = "#setup";
    public static final String GROUP_TOKEN = "#group";
    public static final String FIELD_TOKEN = "#field";
    public static final String CONFIRM_TOKEN = "#confirm";

    private FormTemplate() {
    }

    /**
     * Substitute all four tokens. Any {@code null} value renders as the
     * empty string; a {@code null} template yields {@code ""}.
     */
    public static String fillTemplate(String template, String setupForDataId, String specialGroup,
                                      String fieldNameToDataId, String confirmDataId) {
        if (template == null) {
            return "";
        }
        String s = template;
        // Replacements run in this order. A value that contains a later token, such as "#group",
        // is itself replaced in the next step.
        s = s.replace(SETUP_TOKEN, setupForDataId == null ? "" : setupForDataId.trim());
        s = s.replace(GROUP_TOKEN, specialGroup == null ? "" : specialGroup.trim());
        s = s.replace(FIELD_TOKEN, fieldNameToDataId == null ? "" : fieldNameToDataId.trim());
        s = s.replace(CONFIRM_TOKEN, confirmDataId == null ? "" : confirmDataId.trim());
        return s;
    }
}
