/*
 * Declares no members, so implementing it only marks a class with this type.
 */
package com.norrevik.fabi.fragment.menumanage.customizationmanage;

public interface GroupListenerMarker {
}
