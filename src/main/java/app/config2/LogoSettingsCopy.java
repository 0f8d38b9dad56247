package app.config2;

import java.io.Serializable;

/**
 * Same "logo" key as LogoSettings but with no accessors in this class.
 */
public class LogoSettingsCopy extends BillConfig implements Serializable {
    @json.JsonKey("logo")
    private String logo = "";
}
