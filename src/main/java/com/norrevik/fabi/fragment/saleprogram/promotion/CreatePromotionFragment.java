/*
 * Dialog that creates a new promotion record or edits an existing one, then sends it through the
 * POS API and writes the returned copy through promotionDao. newInstance takes the record (null
 * for a new one) and the list's listener, and onViewCreated decides create or edit mode from that
 * record and fills the form. savePromotion checks the edit or create permission and requires a
 * name. It then stamps user, store, brand and company data onto the record and sends it.
 * CreatePromotionCallback then calls onSaveSuccess, which stores the result and closes the dialog.
 * Any dismissal reloads the list in PromotionFragment.
 */
package com.norrevik.fabi.fragment.saleprogram.promotion;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.account.UserSession;
import app.config.SessionInfo;
import app.net.response.PromotionGResponse;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.ActionRunnable;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.promotion.PromotionRecord;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

public class CreatePromotionFragment extends BaseDialogFragment {

    /**
     * Null in create mode until onViewCreated replaces it with a fresh PromotionRecord;
     * savePromotion writes the form values into this object before sending it.
     */
    private PromotionRecord promotion;
    private PromotionSelectListener listener;
    private ActionRunnable promotionDao;

    private View theView;
    private TextView tvHeaderText;
    private ImageView img1;
    private TextView settingMore;
    private EditText edtDescription;
    private EditText edtPromotionName;
    private SwitchCompat switchActive;
    private TextView tvPromotionName;
    /**
     * Set in onViewCreated from whether a record was passed; savePromotion and onSaveSuccess read
     * it to choose the permission, the audit field, and insert versus update.
     */
    private boolean updateMode = false;

    //1 active, 0 inactive;
    private int active = 1;
    private StoreInfo store;

    private TextView tvStore;

    public static void savePromotion(CreatePromotionFragment fragment) {
        // Edit mode needs POS_PROMO.EDIT and create mode needs POS_PROMO.CREATE; without it only a
        // permission toast is shown.
        boolean hasPerm = App.getInstance().getLocalDataStore().hasPermission( fragment.updateMode ? "POS_PROMO.EDIT" : "POS_PROMO.CREATE");
        if (hasPerm) {

            String name = fragment.edtPromotionName.getText().toString();
            String description = fragment.edtDescription.getText().toString();
            // An empty name stops the save with a toast; a name of only spaces is not empty and
            // passes.
            if (name.isEmpty()) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.promotion_name) + " " + fragment.getResources().getString(R.string.not_empty));
                return;
            }

            SessionInfo posConfig = App.getInstance().getPosConfig();

            UserSession user = App.getInstance().getLocalDataStore();

            fragment.promotion.setPromotionName(name);
            if (!fragment.updateMode) {
                // Only a new record gets a generated id and createdBy. An edit keeps its id and
                // sets updatedBy; both values come from the logged-in user's email.
                fragment.promotion.generatePromotionId();
                fragment.promotion.setCreatedBy(user.getEmail());
            } else {
                fragment.promotion.setUpdatedBy(user.getEmail());
            }
            fragment.promotion.setDescription(description);
            fragment.promotion.setActive(fragment.active);

            // The store comes from App.getPosData(), read in onCreate, while brand and company
            // come from the current POS config.
            fragment.promotion.setStoreUid(fragment.store.getId());
            fragment.promotion.setBrandUid(posConfig.getBrandUid());
            fragment.promotion.setCompanyUid(posConfig.getCompanyUid());

            PromotionRecord promotion = fragment.promotion;
            fragment.showProgress( fragment.activity);
            ApiRequest apiRequest = new ApiRequest();
            App app = App.getInstance();
            apiRequest.enqueue2(app.createPosApi().savePromotion(promotion),
                    new CreatePromotionCallback( fragment),
                    new CreatePromotionCallback( fragment));
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    /**
     * By the time a CompoundButton's click listener runs, the switch has already toggled, so
     * isChecked gives the new state: checked stores 1, unchecked 0.
     */
    public static void toggleActive(CreatePromotionFragment fragment) {
        if (fragment.switchActive.isChecked()) {
            fragment.active = 1;
        } else {
            fragment.active = 0;
        }
    }

    public static void onSaveSuccess(CreatePromotionFragment fragment, PromotionGResponse response) {
        ToastUtil.showToastText(""+fragment.getResources().getString(R.string.success));
        // Starts the sync service, then stores the server's copy of the record: update in edit
        // mode, insert in create mode.
        AppEvents.startSyncService();
        if (fragment.updateMode) {
            fragment.promotionDao.updatePromotion(response.getData());
        } else {
            fragment.promotionDao.insertPromotion(response.getData());
        }
        fragment.dismissProgress();

        // Dismissing triggers onDismiss, which reloads the list so the saved record appears.
        fragment.dismissDialog(false,false);
    }

    public static CreatePromotionFragment newInstance(PromotionRecord promotion, PromotionItemListener listener){
        CreatePromotionFragment fragment = new CreatePromotionFragment();
        // The listener must be a PromotionItemListener, since onDismiss casts it back to that type
        // to reach the list fragment.
        fragment.promotion = promotion;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        store = App.getInstance().getPosData();
        promotionDao = ActionRunnable.getInstance(this.activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        theView = inflater.inflate(R.layout.fragment_create_promotion, null);
        tvHeaderText = theView.findViewById(R.id.header_text);
        img1 = theView.findViewById(R.id.btn_icon1);
        settingMore = theView.findViewById(R.id.setting_more);
        tvStore = theView.findViewById(R.id.stores);
        edtDescription = theView.findViewById(R.id.description);
        edtPromotionName = theView.findViewById(R.id.promotion_name);
        tvPromotionName = theView.findViewById(R.id.title_name);
        switchActive = theView.findViewById(R.id.active);

        PosHelper.setLabelText(R.string.promotion_name, new StringBuilder(), " (*)", tvPromotionName);

        contentView = theView.findViewById(R.id.parent);
        hookTouchListeners(contentView);
        return theView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // After the base dismissal, the owning PromotionFragment's list is reloaded on every
        // dismissal, whether by save, the close button or a touch outside.
        super.onDismiss(dialog);
        ((PromotionItemListener) listener).fragment.reloadPromotions();
        KeyboardUtils.hideKeyboard(this.activity, theView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        tvStore.setText(store.getStoreName());
        if (promotion != null) {
            updateMode = true;
            // Edit mode copies the stored active flag into both the field and the switch, so an
            // untouched switch saves the same value.
            active = promotion.getActive();
            if (active == 1) {
                switchActive.setChecked(true);
            } else {
                switchActive.setChecked(false);
            }
            tvHeaderText.setText(this.activity.getString(R.string.edit_promotion));
            edtPromotionName.setText(promotion.getPromotionName());
            edtDescription.setText(promotion.getDescription());
            // Records whose partnerAutoGen is 1 cannot be saved here: the save control is disabled
            // and shown at half opacity.
            if(promotion.getPartnerAutoGen() == 1){
                settingMore.setEnabled(false);
                settingMore.setAlpha(0.5f);
            }else{
                settingMore.setEnabled(true);
                settingMore.setAlpha(1f);
            }
        }else {
            // Create mode relabels the save control and starts from an empty record; active keeps
            // its initial value of 1.
            settingMore.setText(App.getInstance().getStringRes(R.string.create));
            promotion = new PromotionRecord();
            tvHeaderText.setText(this.activity.getString(R.string.create_promotion));
            updateMode = false;
        }
        img1.setOnClickListener(new CreatePromotionClickListener(this, CreatePromotionClickListener.ACTION_CLOSE));
        settingMore.setOnClickListener(new CreatePromotionClickListener(this, CreatePromotionClickListener.ACTION_SAVE));
        switchActive.setOnClickListener(new CreatePromotionClickListener(this, CreatePromotionClickListener.ACTION_CHECK_ACTIVE));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        // Touching outside the dialog cancels it, which also runs onDismiss and its list reload.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

}
