/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.norrevik.fabi.bussiness.payment.edc;

public abstract class AmsReporter {

}
