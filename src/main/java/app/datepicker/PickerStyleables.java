/*
 * Holds int arrays paired with index constants: each constant named Array_attr is a position in
 * the array named Array, so Array[Array_attr] picks that entry. Each non-empty array lists its
 * values in ascending order, and adding or removing an entry shifts every later index. The three
 * date and time picker arrays are identical, and the wheel picker array holds their values at
 * other positions.
 */
package app.datepicker;

public final class PickerStyleables {
    /**
     * Indexes 0 to 13 into DatePicker; for example DatePicker_itemTextColor is 2, so it selects
     * DatePicker[2], 0x7f0402b2.
     */
    public static final int DatePicker_halfVisibleItemCount = 0;
    public static final int DatePicker_itemHeightSpace = 1;
    public static final int DatePicker_itemTextColor = 2;
    public static final int DatePicker_itemTextSize = 3;
    public static final int DatePicker_itemWidthSpace = 4;
    public static final int DatePicker_selectedTextColor = 5;
    public static final int DatePicker_selectedTextSize = 6;
    public static final int DatePicker_textGradual = 7;
    public static final int DatePicker_wheelCurtain = 8;
    public static final int DatePicker_wheelCurtainBorder = 9;
    public static final int DatePicker_wheelCurtainBorderColor = 10;
    public static final int DatePicker_wheelCurtainColor = 11;
    public static final int DatePicker_wheelCyclic = 12;
    public static final int DatePicker_zoomInSelectedItem = 13;
    /**
     * Fourteen entries, one for each index constant above; the two hour pickers below hold the
     * same fourteen values.
     */
    public static final int[] DatePicker = {
        0x7f040251, 0x7f040296, 0x7f0402b2, 0x7f0402b3,
        0x7f0402b6, 0x7f040495, 0x7f040496, 0x7f040573,
        0x7f0405fb, 0x7f0405fc, 0x7f0405fd, 0x7f0405fe,
        0x7f0405ff, 0x7f040624
    };
    /**
     * Same positions as the DatePicker indexes, applied to HourAndMinutePicker.
     */
    public static final int HourAndMinutePicker_halfVisibleItemCount = 0;
    public static final int HourAndMinutePicker_itemHeightSpace = 1;
    public static final int HourAndMinutePicker_itemTextColor = 2;
    public static final int HourAndMinutePicker_itemTextSize = 3;
    public static final int HourAndMinutePicker_itemWidthSpace = 4;
    public static final int HourAndMinutePicker_selectedTextColor = 5;
    public static final int HourAndMinutePicker_selectedTextSize = 6;
    public static final int HourAndMinutePicker_textGradual = 7;
    public static final int HourAndMinutePicker_wheelCurtain = 8;
    public static final int HourAndMinutePicker_wheelCurtainBorder = 9;
    public static final int HourAndMinutePicker_wheelCurtainBorderColor = 10;
    public static final int HourAndMinutePicker_wheelCurtainColor = 11;
    public static final int HourAndMinutePicker_wheelCyclic = 12;
    public static final int HourAndMinutePicker_zoomInSelectedItem = 13;
    /**
     * Element-for-element equal to DatePicker, so HourAndMinutePicker_wheelCyclic, 12, yields
     * 0x7f0405ff just as DatePicker_wheelCyclic does.
     */
    public static final int[] HourAndMinutePicker = {
        0x7f040251, 0x7f040296, 0x7f0402b2, 0x7f0402b3,
        0x7f0402b6, 0x7f040495, 0x7f040496, 0x7f040573,
        0x7f0405fb, 0x7f0405fc, 0x7f0405fd, 0x7f0405fe,
        0x7f0405ff, 0x7f040624
    };
    /**
     * Again positions 0 to 13, matching the DatePicker indexes one for one.
     */
    public static final int HourMinuteSecondPicker_halfVisibleItemCount = 0;
    public static final int HourMinuteSecondPicker_itemHeightSpace = 1;
    public static final int HourMinuteSecondPicker_itemTextColor = 2;
    public static final int HourMinuteSecondPicker_itemTextSize = 3;
    public static final int HourMinuteSecondPicker_itemWidthSpace = 4;
    public static final int HourMinuteSecondPicker_selectedTextColor = 5;
    public static final int HourMinuteSecondPicker_selectedTextSize = 6;
    public static final int HourMinuteSecondPicker_textGradual = 7;
    public static final int HourMinuteSecondPicker_wheelCurtain = 8;
    public static final int HourMinuteSecondPicker_wheelCurtainBorder = 9;
    public static final int HourMinuteSecondPicker_wheelCurtainBorderColor = 10;
    public static final int HourMinuteSecondPicker_wheelCurtainColor = 11;
    public static final int HourMinuteSecondPicker_wheelCyclic = 12;
    public static final int HourMinuteSecondPicker_zoomInSelectedItem = 13;
    /**
     * Same fourteen values as DatePicker and HourAndMinutePicker.
     */
    public static final int[] HourMinuteSecondPicker = {
        0x7f040251, 0x7f040296, 0x7f0402b2, 0x7f0402b3,
        0x7f0402b6, 0x7f040495, 0x7f040496, 0x7f040573,
        0x7f0405fb, 0x7f0405fc, 0x7f0405fd, 0x7f0405fe,
        0x7f0405ff, 0x7f040624
    };
    /**
     * Empty and without index constants, so any index into MonthPicker throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] MonthPicker = {
    };
    /**
     * Indexes 0 to 38 into the 39-entry WheelPicker array. Shared values sit at other positions
     * than in DatePicker: WheelPicker_itemTextColor is 7 and WheelPicker[7] is 0x7f0402b2, the
     * value DatePicker holds at 2.
     */
    public static final int WheelPicker_currentItemPosition = 0;
    public static final int WheelPicker_halfVisibleItemCount = 1;
    public static final int WheelPicker_indicatorText = 2;
    public static final int WheelPicker_indicatorTextColor = 3;
    public static final int WheelPicker_indicatorTextSize = 4;
    public static final int WheelPicker_itemHeightSpace = 5;
    public static final int WheelPicker_itemMaximumWidthText = 6;
    public static final int WheelPicker_itemTextColor = 7;
    public static final int WheelPicker_itemTextSize = 8;
    public static final int WheelPicker_itemWidthSpace = 9;
    public static final int WheelPicker_selectedTextColor = 10;
    public static final int WheelPicker_selectedTextSize = 11;
    public static final int WheelPicker_textGradual = 12;
    public static final int WheelPicker_wheelCurtain = 13;
    public static final int WheelPicker_wheelCurtainBorder = 14;
    public static final int WheelPicker_wheelCurtainBorderColor = 15;
    public static final int WheelPicker_wheelCurtainColor = 16;
    public static final int WheelPicker_wheelCyclic = 17;
    /**
     * The snake_case names continue the same sequence; wheel_atmospheric, 18, picks 0x7f040601, a
     * value the DatePicker array does not contain.
     */
    public static final int WheelPicker_wheel_atmospheric = 18;
    public static final int WheelPicker_wheel_curtain = 19;
    public static final int WheelPicker_wheel_curtain_color = 20;
    public static final int WheelPicker_wheel_curved = 21;
    public static final int WheelPicker_wheel_cyclic = 22;
    public static final int WheelPicker_wheel_data = 23;
    public static final int WheelPicker_wheel_font_path = 24;
    public static final int WheelPicker_wheel_indicator = 25;
    public static final int WheelPicker_wheel_indicator_color = 26;
    public static final int WheelPicker_wheel_indicator_size = 27;
    public static final int WheelPicker_wheel_item_align = 28;
    public static final int WheelPicker_wheel_item_space = 29;
    public static final int WheelPicker_wheel_item_text_color = 30;
    public static final int WheelPicker_wheel_item_text_size = 31;
    public static final int WheelPicker_wheel_maximum_width_text = 32;
    public static final int WheelPicker_wheel_maximum_width_text_position = 33;
    public static final int WheelPicker_wheel_same_width = 34;
    public static final int WheelPicker_wheel_selected_item_position = 35;
    public static final int WheelPicker_wheel_selected_item_text_color = 36;
    public static final int WheelPicker_wheel_visible_item_count = 37;
    public static final int WheelPicker_zoomInSelectedItem = 38;
    /**
     * Thirty-nine entries in ascending order, nine rows of four plus three; inserting one would
     * shift every index constant above that points to a later position.
     */
    public static final int[] WheelPicker = {
        0x7f040181, 0x7f040251, 0x7f040283, 0x7f040284,
        0x7f040285, 0x7f040296, 0x7f04029d, 0x7f0402b2,
        0x7f0402b3, 0x7f0402b6, 0x7f040495, 0x7f040496,
        0x7f040573, 0x7f0405fb, 0x7f0405fc, 0x7f0405fd,
        0x7f0405fe, 0x7f0405ff, 0x7f040601, 0x7f040602,
        0x7f040603, 0x7f040604, 0x7f040605, 0x7f040606,
        0x7f040607, 0x7f040608, 0x7f040609, 0x7f04060a,
        0x7f04060b, 0x7f04060c, 0x7f04060d, 0x7f04060e,
        0x7f04060f, 0x7f040610, 0x7f040611, 0x7f040612,
        0x7f040613, 0x7f040614, 0x7f040624
    };
    /**
     * Two entries, declared ahead of their index constants below.
     */
    public static final int[] YearPicker = {
        0x7f0401df, 0x7f0404de
    };
    /**
     * YearPicker_endYear selects 0x7f0401df and YearPicker_startYear selects 0x7f0404de.
     */
    public static final int YearPicker_endYear = 0;
    public static final int YearPicker_startYear = 1;

    private PickerStyleables() {}
}
