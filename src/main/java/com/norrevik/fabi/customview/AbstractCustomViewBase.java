/*
 * Empty abstract base class with no fields, methods or behavior of its own.
 */
package com.norrevik.fabi.customview;

public abstract class AbstractCustomViewBase {
}
