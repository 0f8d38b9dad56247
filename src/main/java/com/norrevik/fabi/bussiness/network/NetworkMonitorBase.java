/*
 * Declares an abstract class with no fields, constructors or methods of its own.
 */
package com.norrevik.fabi.bussiness.network;

public abstract class NetworkMonitorBase {
}
