/*
 * Implements the empty adapter callback, holding only the CreateItemManageFragment passed to its
 * constructor.
 */
package com.norrevik.fabi.fragment.menumanage.itemmanage;

public class CreateItemManageAdapterListener implements CreateItemManageAdapterCallback {

    final CreateItemManageFragment fragment;

    public CreateItemManageAdapterListener(CreateItemManageFragment fragment) {
        this.fragment = fragment;
    }
}
