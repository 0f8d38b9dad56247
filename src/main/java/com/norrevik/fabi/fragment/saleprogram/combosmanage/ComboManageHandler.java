/*
 * Empty type; CreateComboCallback implements it and the group dialog stores it.
 */
package com.norrevik.fabi.fragment.saleprogram.combosmanage;

public interface ComboManageHandler { }
