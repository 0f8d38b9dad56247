/*
 * Declares an empty interface in this package with no methods or constants.
 */
package com.norrevik.fabi.fragment.menumanage.categoriesmanage;

public interface CateApplyToPositionPrinterCallback {}
