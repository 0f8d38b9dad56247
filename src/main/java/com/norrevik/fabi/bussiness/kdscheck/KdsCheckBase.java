/*
 * Abstract base type with no members; it adds no state or behavior.
 */
package com.norrevik.fabi.bussiness.kdscheck;

public abstract class KdsCheckBase {
}
