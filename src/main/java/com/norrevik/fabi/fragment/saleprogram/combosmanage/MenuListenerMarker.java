/*
 * Empty type; CreateGroupMenuListener implements it.
 */
package com.norrevik.fabi.fragment.saleprogram.combosmanage;

public interface MenuListenerMarker { }
