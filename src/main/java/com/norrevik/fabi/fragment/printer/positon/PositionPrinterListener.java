/*
 * Empty marker interface; CreatePositionPrinterCallback implements it alongside its listeners.
 */
package com.norrevik.fabi.fragment.printer.positon;

public interface PositionPrinterListener {
}
