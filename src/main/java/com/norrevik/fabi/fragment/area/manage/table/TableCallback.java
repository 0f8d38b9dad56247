/*
 * Empty marker type that FragmentCallback implements; PreOrderItemFragment uses it as the type of
 * its callback field.
 */
package com.norrevik.fabi.fragment.area.manage.table;

public interface TableCallback {
}
