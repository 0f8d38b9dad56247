/*
 * Empty type for the log adapter's listener field. onItemClicked casts that field to
 * LogAdapterListener.
 */
package com.norrevik.fabi.adapter;

public interface ItemServiceLogListener {
}
