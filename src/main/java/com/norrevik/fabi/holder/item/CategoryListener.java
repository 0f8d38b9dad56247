package com.norrevik.fabi.holder.item;

/**
 * Declares no methods. ItemCategoryHolder casts it to FragmentHost,
 * CategoryDeleteHolder to OrderActionDispatcher.
 */
public interface CategoryListener {
}
