package com.norrevik.fabi.fragment.paymentmethod;

import android.view.View;

/**
 * Routes dialog clicks by action code. Code 3 requests the QR code; every other code, including
 * unknown ones, calls dismiss().
 */
public final class CreateMoMoClickListener implements View.OnClickListener {

    public final int action;
    public final CreateMoMoAIOFragment fragment;

    public CreateMoMoClickListener(CreateMoMoAIOFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:fragment.dismiss();break;
            case 1:fragment.dismiss();break;
            case 2:fragment.dismiss();break;
            case 3:fragment.requestQrCode(); break;
            default:fragment.dismiss();
        }
    }


}
