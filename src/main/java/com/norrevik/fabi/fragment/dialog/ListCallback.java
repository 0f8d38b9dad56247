/*
 * Callback that receives a loaded ArrayList whose elements are untyped.
 */
package com.norrevik.fabi.fragment.dialog;

import java.util.ArrayList;

public interface ListCallback {

    void onListLoaded(ArrayList arrayList);
}
