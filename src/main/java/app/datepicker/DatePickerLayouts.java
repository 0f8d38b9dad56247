/*
 * Non-instantiable holder of int constants named for one date dialog and three picker layouts,
 * fixed at compile time.
 */
package app.datepicker;

public final class DatePickerLayouts {
    public static final int dialog_date = 0x7f0e010c;
    public static final int layout_date = 0x7f0e02b4;
    public static final int layout_time = 0x7f0e02b5;
    public static final int layout_time_all = 0x7f0e02b6;

    private DatePickerLayouts() {}
}
