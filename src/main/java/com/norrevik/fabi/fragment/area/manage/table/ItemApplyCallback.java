package com.norrevik.fabi.fragment.area.manage.table;

/**
 * Declares no methods, so implementing it adds no behavior.
 */
public interface ItemApplyCallback {
}
