/*
 * Pairs an option value with its display label, unit and selected flag, all fixed by the
 * constructor.
 */
package com.norrevik.fabi.model.delivery;

import java.io.Serializable;

public class DeliveryOption implements Serializable {
    private String label;
    private String unit;
    private String value;
    private boolean selected;

    /**
     * The value comes first, ahead of the label, which is not the order the fields are declared
     * in.
     */
    public DeliveryOption(String value, String label, String unit, boolean selected) {
        this.label = label;
        this.value = value;
        this.unit = unit;
        this.selected = selected;
    }
}
