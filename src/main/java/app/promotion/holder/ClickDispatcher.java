/*
 * Routes clicks from many screens through one View.OnClickListener: each instance stores a target
 * object and an integer action, and onClick casts the target to the type that action expects and
 * calls one handler on it. The holders in this package register themselves with actions 0, 1 and
 * 2, while the other codes cast the target to fragments, dialogs, helpers and runnables. The pair
 * is fixed at construction and never checked there, so a code that does not match its target type
 * only surfaces as a ClassCastException on the first click.
 */
package app.promotion.holder;

import android.app.Dialog;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.holder.report.BillEditHolder;
import app.holder.report.ReportItemHolder;
import service.ServiceViewHolder;

import com.norrevik.fabi.util.DeferredArgsTask;
import com.norrevik.fabi.fragment.adcampaigns.DialogAdCampaignsFragment;
import com.norrevik.fabi.fragment.canteen.CanTeenManagementFragment;
import com.norrevik.fabi.fragment.canteen.CanTeenManagementPhoneFragment;
import com.norrevik.fabi.fragment.cashmanagerment.SelectProfessionFragment;
import com.norrevik.fabi.fragment.debt.DebtReconciliationFragment;
import com.norrevik.fabi.fragment.device.ConnectionManagementFragment;
import com.norrevik.fabi.fragment.o2o.PickTableFragment;
import com.norrevik.fabi.fragment.order.OrderTaTabletFragment;
import com.norrevik.fabi.fragment.order.base.OrderMenuChoice;
import com.norrevik.fabi.fragment.order.orderaction.AttachTableFragment;
import com.norrevik.fabi.fragment.printer.PrintSampleFragment;
import com.norrevik.fabi.fragment.printer.manage.ScanRunnable;
import com.norrevik.fabi.fragment.renewlicense.PaymentSuccessFragment;
import com.norrevik.fabi.fragment.setting.SettingSearchHelper;
import com.norrevik.fabi.fragment.setting.qrreconlog.QrReconGuideDialog;
import com.norrevik.fabi.fragment.so.SoOrderClientLanFragment;
import com.norrevik.fabi.fragment.so.SoOrderFragment;
import com.norrevik.fabi.holder.ManagementMenuHolder;
import com.norrevik.fabi.holder.TabletMenuHolder;
import com.norrevik.fabi.holder.combo.ComboItemHolder;

// One listener class shared by many views; the action selects the handler to run.
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Selects the branch in onClick; 0 to 5 and 10 to 28 have their own case, and every other
     * value falls to the combo branch.
     */
    public final int action;
    /**
     * Kept as Object because each action casts it to a different type before calling its handler.
     */
    public final Object holder;

    /**
     * Arguments come as target first, then action code, the reverse of the field order; the
     * holders here pass themselves with a fixed code.
     */
    public ClickDispatcher(Object holder, int action) {
        this.action = action;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // The handlers receive the target object, and a few of them also receive the clicked view.
        int actionKind = this.action;
        Object holder = this.holder;
        switch (actionKind) {
            case 0:
                DiscountMemberHolder.openDiscountMember((DiscountMemberHolder) holder);
                return;
            case 1:
                DiscountHolder.openDiscount((DiscountHolder) holder);
                return;
            case 2:
                PromotionHolder.openPromotion((PromotionHolder) holder);
                return;
            case 3:
                ServiceViewHolder.handleClick((ServiceViewHolder) holder);
                return;
            case 4:
                BillEditHolder.openBill((BillEditHolder) holder);
                return;
            case 5:
                ((ReportItemHolder) holder).getView().performClick();
                return;
            case 10:
                DialogAdCampaignsFragment.handleClick((DialogAdCampaignsFragment) holder);
                return;
            case 11:
                CanTeenManagementFragment.onBackClicked((CanTeenManagementFragment) holder, view);
                return;
            case 12:
                CanTeenManagementPhoneFragment.onBackClicked((CanTeenManagementPhoneFragment) holder);
                return;
            case 13:
                ((SelectProfessionFragment) holder).dismiss();
                return;
            case 14:
                DebtReconciliationFragment.onBackClick((DebtReconciliationFragment) holder, view);
                return;
            case 15:
                ConnectionManagementFragment.onBackClick((ConnectionManagementFragment) holder, view);
                return;
            case 16:
                ((PickTableFragment) holder).dismiss();
                return;
            case 17:
                // The tablet order fragment is used through its OrderMenuChoice type to show the
                // sale detail.
                OrderMenuChoice choice = (OrderTaTabletFragment) holder;
                String currentTableId = OrderTaTabletFragment.currentTableId;
                choice.showSaleDetail();
                return;
            case 18:
                ((AttachTableFragment) holder).dismiss();
                return;
            case 19:
                PrintSampleFragment.goBack((PrintSampleFragment) holder, view);
                return;
            case 20:
                ((ScanRunnable) holder).run();
                return;
            case 21:
                ((DeferredArgsTask) holder).run();
                return;
            case 22:
                PaymentSuccessFragment.finishHost((PaymentSuccessFragment) holder);
                return;
            case 23:
                SettingSearchHelper.clearSearch((SettingSearchHelper) holder);
                return;
            case 24:
                // The guide dialog is closed through its Dialog type, with no further cleanup
                // here.
                Dialog dialog = (QrReconGuideDialog) holder;
                dialog.dismiss();
                return;
            case 25:
                SoOrderClientLanFragment.showDeleteAllDialog((SoOrderClientLanFragment) holder);
                return;
            case 26:
                SoOrderFragment.showDeleteAllDialog((SoOrderFragment) holder);
                return;
            case 27:
                ManagementMenuHolder.openItem((ManagementMenuHolder) holder);
                return;
            case 28:
                TabletMenuHolder.openItem((TabletMenuHolder) holder);
                return;
            default:
                // Any action without its own case, including 6 to 9, reaches this branch, so the
                // target must then be a ComboItemHolder or the cast throws ClassCastException.
                ComboItemHolder.openCombo((ComboItemHolder) holder);
                return;
        }
    }
}
