/*
 * Marker type with no methods, held by the create-area dialog as its callback.
 */
package com.norrevik.fabi.fragment.area.manage.area;

public interface AreaManageCallback {

}
