/*
 * Declares an empty class that has no fields or methods of its own.
 */
package com.melritor.driver;

public class KdsPrintDriver {
}
