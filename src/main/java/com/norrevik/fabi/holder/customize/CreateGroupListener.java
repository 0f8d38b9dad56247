/*
 * Empty marker type; CreateGroupItemHolder casts it to CreateGroupMenuItemListener before use.
 */
package com.norrevik.fabi.holder.customize;

public interface CreateGroupListener {
}
