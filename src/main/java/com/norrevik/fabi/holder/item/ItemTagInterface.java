/*
 * Declares no methods, so implementing it only adds the type.
 */
package com.norrevik.fabi.holder.item;

public interface ItemTagInterface {
}
