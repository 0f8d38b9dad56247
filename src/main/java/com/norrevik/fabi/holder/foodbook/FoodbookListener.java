/*
 * Declares no methods; FoodbookItemHolder casts it to DialogCallbackDispatcher.
 */
package com.norrevik.fabi.holder.foodbook;

public interface FoodbookListener {
}
