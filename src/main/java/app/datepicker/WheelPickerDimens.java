/*
 * Non-instantiable holder of seven consecutive int constants named for wheel picker indicator
 * size, item spacing, text sizes and margins.
 */
package app.datepicker;

public final class WheelPickerDimens {
    public static final int WheelIndicatorSize = 0x7f070000;
    public static final int WheelItemHeightSpace = 0x7f070001;
    public static final int WheelItemSpace = 0x7f070002;
    public static final int WheelItemTextSize = 0x7f070003;
    public static final int WheelItemWidthSpace = 0x7f070004;
    public static final int WheelMargins = 0x7f070005;
    public static final int WheelSelectedItemTextSize = 0x7f070006;

    private WheelPickerDimens() {}
}
