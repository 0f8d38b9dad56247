package listener;

import android.content.DialogInterface;
import android.widget.ImageView;

import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payorder.PaymentSessionHost;
import com.norrevik.fabi.bussiness.payorder.PaymentSessionListener;
import com.norrevik.fabi.bussiness.payorder.SaleSessionWaitingDialog;
import com.norrevik.fabi.dialog.fragment.ItemSelectedCallback;
import com.norrevik.fabi.fragment.debt.TransactionDebtByCustomerFragment;
import com.norrevik.fabi.fragment.login.LoginFragment;
import com.norrevik.fabi.fragment.order.net.BaseAreaNetClient;
import com.norrevik.fabi.fragment.order.net.ClientNetResponseListener;
import com.norrevik.fabi.fragment.order.net.OrderTaTabletClientNetFragment;
import com.norrevik.fabi.fragment.order.posclient.AreaClientDataHandler;
import com.norrevik.fabi.fragment.order.posclient.BaseAreaClient;
import com.norrevik.fabi.fragment.saleprogram.combosmanage.ComboImageManageFragment;
import com.norrevik.fabi.fragment.setting.scale.ScaleConfigFragment;
import com.norrevik.fabi.model.pdanet.PdaOrder;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleSession;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.PdaOrderApi;
import com.norrevik.fabi.restful.PdaOrderApi2;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.service.pdanet.PdaSyncService;
import com.norrevik.fabi.util.SaleIdUtil;
import com.norrevik.fabi.util.SaleItemConsumer;
import com.norrevik.fabi.util.ToastUtil;

import java.util.HashMap;

import app.account.LoginCredentials;
import app.config.PosSettings;
import app.config.ScaleSetting;
import app.config.SessionInfo;
import app.net.response.PdaNetGResponse;
import debt.Transaction;

/**
 * Shared callback holding an owner and one value; kind selects what each interface method does
 * with them.
 */
public final class BillActionListener implements SuccessListener, ErrorListener, ItemSelectedCallback,
        PaymentSessionListener, ColorPickerClickListener, SaleItemConsumer {

    public final int kind;
    public final Object owner;
    public final Object value;

    public BillActionListener(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void onResponse(Object response) {
        switch (kind) {
            case 7:
                TransactionDebtByCustomerFragment.onTransactionDeleted((TransactionDebtByCustomerFragment) owner, (Transaction) value);
                break;
            case 13:
                OrderTaTabletClientNetFragment.onSplitOrderResponse((OrderTaTabletClientNetFragment) owner, (Sale) value,
                        (PdaNetGResponse) response);
                break;
            case 20:
                // The config sync was accepted; value is the payload that was sent.
                PdaSyncService.onSwitchTable((PdaSyncService) owner, (String) value);
                break;
            default:
                PdaSyncService.onLockSaleDone((PdaSyncService) owner, (PdaOrder) value);
                break;
        }
    }

    @Override
    public void onError(ApiException error) {
        switch (kind) {
            case 9:
                LoginFragment.handleLoginError((LoginFragment) owner, (LoginCredentials) value, error);
                break;
            default: {
                // The scale setting could not be saved, so the previous one is put back.
                ScaleConfigFragment fragment = (ScaleConfigFragment) owner;
                fragment.dismissProgress();
                SessionInfo config = App.getInstance().getPosConfig();
                PosSettings settings = config.getSettings();
                settings.setScale((ScaleSetting) value);
                config.setSettings(settings);
                ToastUtil.showToastText(error.getErrorMessage());
                fragment.refreshStatus();
                break;
            }
        }
    }

    /** Bill menu: id 0 shows the bill, id 1 opens its table. */
    @Override
    public void onItemSelected(int pos, int id) {
        Sale bill = (Sale) value;
        switch (kind) {
            case 12: {
                BaseAreaNetClient client = (BaseAreaNetClient) owner;
                if (id == 0) {
                    client.showProgress(client.activity);
                    SessionInfo config = App.getInstance().getPosConfig();
                    PdaOrderApi2 api = RetrofitClients.getPosApiRetrofit().create(PdaOrderApi2.class);
                    new ApiRequest().enqueue2(api.viewSaleOrder(config.getCompanyUid(), config.getBrandUid(), config.getStoreUid(),
                            bill.getTranId()), new ClientNetResponseListener(client, 1), new ClientNetResponseListener(client, 2));
                } else {
                    client.openBillAtNewTable(bill);
                }
                break;
            }
            default: {
                BaseAreaClient client = (BaseAreaClient) owner;
                if (id == 0) {
                    client.showProgress(client.activity);
                    PdaOrderApi api = RetrofitClients.getLanRetrofit().create(PdaOrderApi.class);
                    new ApiRequest().enqueue2(api.getSaleOrder(bill.getTranId()), new AreaClientDataHandler(client, 2),
                            new AreaClientDataHandler(client, 1));
                } else {
                    client.openBillTable(bill);
                }
                break;
            }
        }
    }

    /** Kind 4: the payment session for the sale in value was asked for by the host in owner. */
    @Override
    public void onSessionCreated(boolean isSuccess, String message, SaleSession session) {
        PaymentSessionHost host = (PaymentSessionHost) owner;
        host.hideLoading();
        if (!isSuccess) {
            ToastUtil.showToastText(message);
            return;
        }
        new SaleSessionWaitingDialog(host.getActivity(), (Sale) value, session.getId(), host, session.getFinalAmount()).show();
    }

    /** Kind 18: the colour picked for the combo logo view in value. */
    @Override
    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        ((ComboImageManageFragment) owner).applyColor((ImageView) value, String.format("#%06X", 0xFFFFFF & selectedColor));
    }

    /**
     * Kind 23: owner maps the sale's detail ids (as they were before the sale's lines took back
     * their earlier ids) to the details, and value maps ids without their timestamp to the earlier
     * ids. A changed line of this sale gets the same earlier id as the sale's line.
     */
    @Override
    public void accept(SaleDetail detail) {
        String id = detail.getIdSaleDetailOrEmpty();
        String earlierId = (String) ((HashMap) value).get(SaleIdUtil.stripTimestamp(id));
        if (earlierId != null && ((HashMap) owner).containsKey(id)) {
            detail.setIdSaleDetail(earlierId);
        }
    }
}
