/*
 * Declares no methods; CreateItemManageActionHandler lists it among its interfaces.
 */
package com.norrevik.fabi.fragment.menumanage.itemmanage;

public interface CreateItemManageListener {
}
