/*
 * Declares no methods; CreateItemManageAdapterListener implements it as its adapter callback type.
 */
package com.norrevik.fabi.fragment.menumanage.itemmanage;

public interface CreateItemManageAdapterCallback {
}
