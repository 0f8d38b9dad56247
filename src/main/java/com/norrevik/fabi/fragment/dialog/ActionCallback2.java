/*
 * Callback contract with one no-argument execute() action.
 */
package com.norrevik.fabi.fragment.dialog;

public interface ActionCallback2
{
    void execute();
}
