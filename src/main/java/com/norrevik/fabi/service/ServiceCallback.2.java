/*
 * Empty interface with no methods, so it adds no behavior.
 */
package com.norrevik.fabi.service;

public interface ServiceCallback {
}
