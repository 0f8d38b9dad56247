/*
 * Names four choices, SHOW, KEEP, REPLACE and DISMISS, with no behaviour attached in the enum.
 */
package com.norrevik.fabi.bussiness.util;

public enum DuplicatePolicy {
   SHOW, KEEP, REPLACE, DISMISS
}
