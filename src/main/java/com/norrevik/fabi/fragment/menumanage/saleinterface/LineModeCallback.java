package com.norrevik.fabi.fragment.menumanage.saleinterface;

// Listener Interface
public interface LineModeCallback {
}
