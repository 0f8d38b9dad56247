/*
 * Empty marker type; GroupHolder casts it to CreateCustomizationItemListener on clicks.
 */
package com.norrevik.fabi.holder.customize;

public interface GroupListener {
}
