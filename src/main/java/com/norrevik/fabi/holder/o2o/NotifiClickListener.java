/*
 * Declares no methods; NotifiO2OHolder casts it to NotifiO2OCallback before use.
 */
package com.norrevik.fabi.holder.o2o;

public interface NotifiClickListener {

}
