/*
 * Declares an abstract class with no members.
 */
package com.norrevik.fabi.fragment.printer.manage;

public abstract class PrinterManageBase {
}
