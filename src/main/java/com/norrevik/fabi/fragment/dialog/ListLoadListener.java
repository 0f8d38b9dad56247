/*
 * Callback that receives a loaded list as a raw ArrayList, with no element type checked.
 */
package com.norrevik.fabi.fragment.dialog;

import java.util.ArrayList;

public interface ListLoadListener {
    void onListLoaded(ArrayList items);
}
