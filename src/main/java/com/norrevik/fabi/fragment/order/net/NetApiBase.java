/*
 * Empty abstract base class that declares no members or behavior.
 */
package com.norrevik.fabi.fragment.order.net;

public abstract class NetApiBase {
}
