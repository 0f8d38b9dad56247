/*
 * Empty interface with no methods, so implementing it requires nothing.
 */
package com.norrevik.fabi.fragment.menumanage.itemmanage;

public interface ItemManageCallback {
}
