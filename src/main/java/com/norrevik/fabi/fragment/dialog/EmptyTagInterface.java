package com.norrevik.fabi.fragment.dialog;

/**
 * Interface that declares no members of its own.
 */
public interface EmptyTagInterface {
}
