/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.norrevik.fabi.holder.sale;

public interface SourceListener {
}
