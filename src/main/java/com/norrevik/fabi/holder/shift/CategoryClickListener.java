/*
 * Declares no methods; ItemReportHolder stores one as its click listener.
 */
package com.norrevik.fabi.holder.shift;

public interface CategoryClickListener {
}
