/*
 * Empty marker interface that declares no methods, so implementing it adds no behavior.
 */
package com.norrevik.fabi.fragment.setting;

public interface SettingEventListener {
}
