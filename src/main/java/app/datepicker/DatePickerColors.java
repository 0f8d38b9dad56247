/*
 * Non-instantiable holder of two int constants named for the date picker's divider and selected
 * text color.
 */
package app.datepicker;

public final class DatePickerColors {
    public static final int com_ycuwq_datepicker_divider = 0x7f06008b;
    public static final int com_ycuwq_datepicker_selectedTextColor = 0x7f06008c;

    private DatePickerColors() {}
}
