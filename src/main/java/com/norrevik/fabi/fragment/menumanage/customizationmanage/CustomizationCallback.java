/*
 * Declares no members. CusApplyToItemFragment stores its callback under this type, and
 * CreateCustomizationCallback implements it.
 */
package com.norrevik.fabi.fragment.menumanage.customizationmanage;

public interface CustomizationCallback {
}
