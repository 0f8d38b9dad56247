/*
 * Empty type for the group adapter's listener field. onGroupClicked casts that field to
 * LogAdapterListener.
 */
package com.norrevik.fabi.adapter;

public interface ItemServiceLogGroupListener {
}
