/*
 * Callback that receives a selected value as an untyped Object.
 */
package app.datepicker;

public interface ValueListener {
    public void onValueSelected(Object result);
}
