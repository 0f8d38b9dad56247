/*
 * Marker type with no methods, used as the dialog's listener field type.
 */
package com.norrevik.fabi.fragment.source;

public interface SourceRefreshListener {
}
