/*
 * Pairs a fixed name with an amount that setAmount can change later, so a labeled total can be
 * adjusted in place. Unlike its neighbours it is not Serializable.
 */
package com.norrevik.fabi.model.delivery;

public class NamedAmount {
    private double amount;
    private String name;
    
    public NamedAmount(String name, double amount) {
        this.amount = amount;
        this.name = name;
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final double getAmount() {
        return this.amount;
    }
    
    public final void setAmount(double amount) {
        this.amount = amount;
    }
    
}
