package dispatch;

import app.net.response.PaymentMethodDataResponse;

import com.norrevik.fabi.fragment.paymentmethod.CreatePaymentMethodManageFragment;
import com.norrevik.fabi.model.paymentmethold.PaymentMethod;
import com.norrevik.fabi.restful.SuccessListener;

/**
 * Success callback that carries its target and one extra value; kind picks the handler. Kind 17
 * is a saved payment method of CreatePaymentMethodManageFragment.
 */
public final class CallbackDispatcher implements SuccessListener {
    public final int kind;
    public final Object target;
    public final Object data;

    public CallbackDispatcher(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public void onResponse(Object response) {
        switch (kind) {
            case 17:
                CreatePaymentMethodManageFragment.handleSaveResponse((CreatePaymentMethodManageFragment) target,
                        (PaymentMethod) data, (PaymentMethodDataResponse) response);
                break;
        }
    }
}
