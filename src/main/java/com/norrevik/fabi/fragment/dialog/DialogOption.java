/*
 * Empty marker interface that declares no methods, only a type.
 */
package com.norrevik.fabi.fragment.dialog;

public interface DialogOption
{
}
