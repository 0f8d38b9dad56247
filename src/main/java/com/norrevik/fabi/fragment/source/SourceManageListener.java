/*
 * Carries the list fragment to the adapter and the dialog, which reach reloadSources through its
 * fragment field.
 */
package com.norrevik.fabi.fragment.source;

import listeners.SourceListener;

public final class SourceManageListener implements SourceListener, SourceRefreshListener {
    public final SourceManageFragment fragment;

    public SourceManageListener(SourceManageFragment fragment){
        this.fragment = fragment;
    }
}
