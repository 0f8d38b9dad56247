/*
 * Non-instantiable holder of int constants named for the date dialog's two buttons and for the
 * year, month, day, hour, minute and second picker views in the dialog and layouts.
 */
package app.datepicker;

public final class PickerIds {
    public static final int btn_dialog_date_cancel = 0x7f0b011c;
    public static final int btn_dialog_date_decide = 0x7f0b011d;
    public static final int dayPicker_dialog = 0x7f0b024b;
    public static final int dayPicker_layout_date = 0x7f0b024c;
    public static final int hourPicker_layout_time = 0x7f0b0375;
    public static final int minutePicker_layout_time = 0x7f0b05ed;
    public static final int monthPicker_layout_date = 0x7f0b05f6;
    public static final int secondPicker_layout_time = 0x7f0b0864;
    public static final int yearPicker_layout_date = 0x7f0b0b70;

    private PickerIds() {}
}
