/*
 * Base Presentation for a secondary display. It passes both constructors through to Presentation
 * and offers reset and QR status hooks that do nothing here, for subclasses to override.
 */
package com.norrevik.fabi.vicescreen.display;

import android.app.Presentation;
import android.content.Context;
import android.view.Display;

import com.norrevik.fabi.model.eventbus.QrPaymentEvent;

public class VicePresentation extends Presentation {
    public VicePresentation(Context outerContext, Display display) {
        super(outerContext, display);
    }

    public VicePresentation(Context outerContext, Display display, int theme) {
        super(outerContext, display, theme);
    }

    public void reset() {
    }

    public void onQrStatus(QrPaymentEvent event) {

    }
}
