// Stand-in for MPAndroidChart (com.github.mikephil.charting; not served by any registry), written from its callers:
// the chart's caption.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
