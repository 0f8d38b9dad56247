/*
 * Receives the local server's answer to a test-print request. On any outcome it first dismisses
 * the fragment's progress. Then it toasts a fixed success string, the returned data or the
 * exception message.
 */
package com.norrevik.fabi.fragment.printer.manage;

import com.norrevik.fabi.R;
import com.norrevik.fabi.model.message.SocketMessage;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.service.localserver.api.LocalResponseCallback;
import com.norrevik.fabi.util.ToastUtil;

public class PrintTestCallback implements LocalResponseCallback {
    final PrinterManageFragment fragment;

    public PrintTestCallback(PrinterManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(SocketMessage responseMessage) {
        fragment.dismissProgress();
        if (responseMessage.isOk()) {
            ToastUtil.showToastResId(R.string.call_api_printest);
        } else {
            // On a non-ok reply, the message data is shown with a fixed suffix appended. A null
            // data value appears in the text as "null".
            ToastUtil.showToastText(responseMessage.getData() + " M_M");
        }
    }

    @Override
    public final void onError(ApiException apiException) {
        fragment.dismissProgress();
        ToastUtil.showToastText(apiException.getMessage());
    }
}
