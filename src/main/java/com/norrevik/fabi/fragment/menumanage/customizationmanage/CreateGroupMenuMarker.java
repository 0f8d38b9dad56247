/*
 * Declares no members, so implementing it only adds this type to a class, as
 * CreateGroupMenuItemListener does.
 */
package com.norrevik.fabi.fragment.menumanage.customizationmanage;

public interface CreateGroupMenuMarker {
}
