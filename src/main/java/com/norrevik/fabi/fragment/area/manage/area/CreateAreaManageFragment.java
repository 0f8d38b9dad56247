/*
 * Dialog that creates a new area or edits the one it was given, sends it to the server and mirrors
 * the reply in the local AreaDao store. newInstance must be used, since the area and callback live
 * only in fields; onViewCreated then picks create or edit mode from whether an area was given.
 * Saving fills the area from the form and session, queues the request with
 * CreateAreaResponseHandler as both listeners, and onSaveSuccess writes the returned data locally
 * before closing. Closing the dialog reloads the owning list through the callback.
 */
package com.norrevik.fabi.fragment.area.manage.area;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.AreaDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.config.SessionInfo;
import app.net.response.TableResponse;
import app.account.UserSession;

public class CreateAreaManageFragment extends BaseDialogFragment {

    private TextView headerText;

    private ImageView backButton;

    private EditText area_name;
    private EditText description;
    private SwitchCompat activeSwitch;
    private View rootView;
    private TextView saveButton;
    private View parentView;
    protected static final String TAG = "com.norrevik.fabi.fragment.area.manage.area.CreateAreaManageFragment";

    private AreaManageCallback callback;
    private Floor area;
    private boolean editMode = false;
    private AreaDao areaDatabase;
    /**
     * 1 means active and 0 inactive; new areas start active.
     */
    private int status = 1;

    /**
     * Runs after the switch has already toggled on click, so status follows the new checked state.
     */
    public static void toggleActive(CreateAreaManageFragment fragment) {
        if (fragment.activeSwitch.isChecked()) {
            fragment.status = 1;
        } else {
            fragment.status = 0;
        }
    }

    /**
     * Creating and editing both need POS_AREA.EDIT; without it only a permission toast is shown.
     */
    public static void saveArea(CreateAreaManageFragment fragment) {
        if (PosHelper.hasPermission("POS_AREA.EDIT")) {
            String area_nameString = fragment.area_name.getText().toString();
            String descriptionString = fragment.description.getText().toString();
            // Only a zero-length name is refused; a name made of spaces passes.
            if (area_nameString.isEmpty()) {
                ToastUtil.showToastText(fragment.getResources().getString(R.string.name) + " " + fragment.getResources().getString(R.string.not_empty));
                return;
            }
            SessionInfo sessionInfo = App.getInstance().getPosConfig();
            UserSession userSession = App.getInstance().getLocalDataStore();
            // Form values are written into the dialog's own area object before the request; in
            // create mode it is the new Floor made in onViewCreated.
            fragment.area.setAreaName(area_nameString);
            // A new area gets a fresh id and a creator; an edit keeps its id and records who
            // updated it.
            if (!fragment.editMode) {
                fragment.area.generateAreaId();
                fragment.area.setCreatedBy(userSession.getEmail());
            } else {
                fragment.area.setUpdatedBy(userSession.getEmail());
            }
            fragment.area.setDescription(descriptionString);
            fragment.area.setActive(fragment.status);
            fragment.area.setStoreUid(sessionInfo.getStoreUid());
            fragment.area.setBrandUid(sessionInfo.getBrandUid());
            fragment.area.setCompanyUid(sessionInfo.getCompanyUid());
            fragment.showProgress(fragment.activity);
            // The same createArea call serves create and edit; progress is closed on either
            // outcome, by the error handler or by onSaveSuccess.
            new ApiRequest().enqueue2(App.createPosApi().createArea(fragment.area), new CreateAreaResponseHandler(fragment), new CreateAreaResponseHandler(fragment));
        } else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    public static void onSaveSuccess(CreateAreaManageFragment fragment, TableResponse response) {
        fragment.dismissProgress();
        // editMode picks update versus insert for the row the server sent back.
        if (fragment.editMode) {
            fragment.areaDatabase.updateArea(response.getData());
        } else {
            fragment.areaDatabase.saveArea(response.getData());
        }
        ToastUtil.showToastText("" + fragment.getResources().getString(R.string.success));
        AppEvents.startSyncService();
        // The local write comes before closing, so the list reload on dismissal already sees the
        // saved row.
        fragment.dismissDialog(false, false);
        AppEvents.postCustomerEvent();
    }

    /**
     * Only this factory sets area and callback; a null area means create mode.
     */
    public static CreateAreaManageFragment newInstance(Floor area, AreaManageCallbackImpl callback) {
        CreateAreaManageFragment fragment = new CreateAreaManageFragment();
        fragment.area = area;
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        areaDatabase = AreaDao.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_area_manage, null);
        headerText = rootView.findViewById(R.id.header_text);
        backButton = rootView.findViewById(R.id.btn_icon1);
        saveButton = rootView.findViewById(R.id.setting_more);
        area_name = rootView.findViewById(R.id.area_name);
        description = rootView.findViewById(R.id.description);
        activeSwitch = rootView.findViewById(R.id.active);
        parentView = rootView.findViewById(R.id.parent);
        hookTouchListeners(parentView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Recreated by the system without newInstance's area and callback: closes instead of
        // turning an edit into a new area.
        if (callback == null) {
            dismiss();
            return;
        }
        // editMode comes only from whether an area was passed in; status and the switch are seeded
        // from it, so an untouched switch keeps the stored value.
        if (area != null) {
            editMode = true;
            headerText.setText(getResources().getString(R.string.edit_area));
            area_name.setText(area.getAreaName());
            description.setText(area.getDescription());
            status = area.getActive();
            if (status == 1){
                activeSwitch.setChecked(true);
            } else {
                activeSwitch.setChecked(false);
            }
        } else {
            // Only create mode relabels the save button; edit keeps the layout's label.
            saveButton.setText(App.getInstance().getStringRes(R.string.create));
            area = new Floor();
            headerText.setText(getResources().getString(R.string.create_area));
            editMode = false;
        }
        // Codes 0, 1 and 2 match back, save and status toggle in CreateAreaClickListener.
        backButton.setOnClickListener(new CreateAreaClickListener(this,0));
        saveButton.setOnClickListener(new CreateAreaClickListener(this,1));
        activeSwitch.setOnClickListener(new CreateAreaClickListener(this,2));

    }

    /**
     * Any dismissal (save, back or an outside tap) reloads the owning area list and hides the
     * keyboard; a recreated dialog, which has no callback, only hides the keyboard.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            ((AreaManageCallbackImpl) callback).fragment.reloadAreas();
        }
        View view = rootView;
        KeyboardUtils.hideKeyboard(activity, view);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        WindowManager.LayoutParams wlp = PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE);
        wlp.windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        // An outside tap cancels the dialog, which also dismisses it and so runs the reload in
        // onDismiss.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
