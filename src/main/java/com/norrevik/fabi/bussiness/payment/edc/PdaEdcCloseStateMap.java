/*
 * Declares an empty abstract type with no members or behavior.
 */
package com.norrevik.fabi.bussiness.payment.edc;

public abstract class PdaEdcCloseStateMap {
}
