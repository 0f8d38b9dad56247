/*
 * Declares no methods, so implementing it adds only a type tag.
 */
package com.norrevik.fabi.fragment.setting;

public interface SettingMarker {
}
