package com.norrevik.fabi.dialog;

/**
 * Marker type for the payload carried by {@link TaggedClickListener}.
 */
public interface DialogAction {}
