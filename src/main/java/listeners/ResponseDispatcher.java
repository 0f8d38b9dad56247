package listeners;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.delimanagement.DeliManagementFragment;
import com.norrevik.fabi.model.other.ErrorMessage;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.ToastUtil;

import app.net.response.FoodbookGAllDataResponse;

/**
 * Success callback that carries its target and one extra value; kind picks the handler. Kind 8 is
 * an order sent to a delivery partner from DeliManagementFragment: with data the list reloads,
 * without it the server's error is shown.
 */
public final class ResponseDispatcher implements SuccessListener {
    public final int kind;
    public final Object target;
    public final Object data;

    public ResponseDispatcher(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public void onResponse(Object response) {
        switch (kind) {
            case 8: {
                FoodbookGAllDataResponse result = (FoodbookGAllDataResponse) response;
                DeliManagementFragment fragment = (DeliManagementFragment) target;
                fragment.dismissProgress();
                if (result.getData() != null) {
                    ToastUtil.showToastText(App.getInstance().getStringRes(R.string.success));
                    fragment.scheduleReload();
                } else {
                    ErrorMessage error = result.getError();
                    if (error != null) {
                        ToastUtil.showToastText(error.getMessage());
                    } else {
                        ToastUtil.showToastResId(R.string.error_network);
                    }
                }
                break;
            }
        }
    }
}
