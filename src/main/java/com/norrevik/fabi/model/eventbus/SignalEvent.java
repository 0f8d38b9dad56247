/*
 * Empty marker event whose type alone is the signal, since it carries no data.
 */
package com.norrevik.fabi.model.eventbus;

import java.io.Serializable;

public class SignalEvent implements Serializable {
}
