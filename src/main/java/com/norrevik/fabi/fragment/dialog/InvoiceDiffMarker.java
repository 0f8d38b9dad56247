package com.norrevik.fabi.fragment.dialog;

/**
 * Declares no methods; it is used only as a type.
 */
public interface InvoiceDiffMarker {
}
