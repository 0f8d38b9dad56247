/*
 * Declares an empty class with no fields or methods.
 */
package com.norrevik.fabi.bussiness.util;

public class PlaceholderBussiness {
}
