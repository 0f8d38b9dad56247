/*
 * Dialog that creates or edits a printer position, which is a name plus the categories it applies
 * to. onViewCreated decides the mode: a position passed to newInstance means edit, with name and
 * categories pre-filled from its comma-separated type ids; otherwise a blank position is created.
 * Category picking goes through AddCateFragment, which edits cateArr in place and then calls
 * refreshCateSummary to rebuild the label and listItemTypeId. savePosition validates the name,
 * fills in ids and session fields, and sends the position to the POS API under a progress dialog.
 * onSaveSuccess writes the response to PositionPrinterDao, starts sync and closes.
 */
package com.norrevik.fabi.fragment.printer.positon;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrevik.fabi.util.DeferredOwnerTask;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.ItemTypeDao;
import com.norrevik.fabi.database.PositionPrinterDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.config.SessionInfo;
import app.config2.PrinterPosition;
import app.net.response.PrinterPositionResponse;

import java.util.ArrayList;

public class CreatePositionPrinterManageFragment extends BaseDialogFragment {

    private TextView txtHeader;
    private ImageView btnBack;
    private TextView titileName, titileCate;
    private EditText edtSearch;
    private TextView applyforcate;
    private TextView tvSetting;

    private View rootView;

    /**
     * The position being edited or created; savePosition fills it in just before sending.
     */
    private PrinterPosition printerPosition;

    /**
     * Notified from onDismiss; null only on a system-recreated instance.
     */
    private PositionPrinterCallback debtFragment;
    private PositionPrinterDao printerPositionRepo;
    /**
     * True when a position came in through newInstance. It chooses update over replace2 on success
     * and decides whether the id is regenerated.
     */
    private boolean isEdit = false;

    /**
     * Selected categories, handed by reference to AddCateFragment, which adds and removes items in
     * it.
     */
    private ArrayList<ItemType> cateArr = new ArrayList<>();
    private ItemTypeDao cateRepo;

    /**
     * Selected type ids joined by commas, as stored in the position. It starts empty, so a
     * position saved with no categories sends an empty string.
     */
    private String listItemTypeId = "";


    protected static final String TAG = CreatePositionPrinterManageFragment.class.getCanonicalName();

    /**
     * The position and callback live only in fields, so an instance recreated by the system has
     * them unset and closes in onViewCreated.
     */
    public static CreatePositionPrinterManageFragment newInstance(PrinterPosition printerPosition, PositionPrinterCallback debtFragment) {
        CreatePositionPrinterManageFragment fragment = new CreatePositionPrinterManageFragment();
        fragment.debtFragment = debtFragment;
        fragment.printerPosition = printerPosition;
        return fragment;
    }

    /**
     * Runs when the save request answers with success. The response data, not the local object, is
     * written to the database: via update when editing and via replace2 when creating.
     */
    public static void onSaveSuccess(CreatePositionPrinterManageFragment f, PrinterPositionResponse res) {
        f.dismissProgress();
        if (f.isEdit) {
            f.printerPositionRepo.update(res.getData());
        } else {
            f.printerPositionRepo.replace2(res.getData());
        }

        ToastUtil.showToastText("" + f.getResources().getString((R.string.success)));
        AppEvents.startSyncService();
        f.dismiss();
    }

    public static void hideKeyboard(CreatePositionPrinterManageFragment f) {
        KeyboardUtils.hideKeyboard(f.activity, f.edtSearch);
    }

    public static void savePosition(CreatePositionPrinterManageFragment f) {
        // An empty name shows a toast and stops before anything is changed or sent.
        String name = f.edtSearch.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToastText(f.getResources().getString(R.string.name) + " " + f.getResources().getString(R.string.not_empty));
            return;
        }

        SessionInfo session = App.getInstance().getPosConfig();
        f.printerPosition.setPrinterPositionName(name);

        // A new position always gets a fresh id, while an edited one keeps its id unless that id
        // is empty. Editing a position whose id is "" therefore generates an id, and editing one
        // whose id is non-empty leaves it as it is.
        if (!f.isEdit || TextUtils.isEmpty(f.printerPosition.getPrinterPositionId())) {
            f.printerPosition.generatePrinterPositionId();
        }

        f.printerPosition.setListItemTypeId(f.listItemTypeId);
        // Brand and company come from the current session config.
        f.printerPosition.setBrandUid(session.getBrandUid());
        f.printerPosition.setCompanyUid(session.getCompanyUid());
        PrinterPosition model = f.printerPosition;

        // This progress is dismissed in onSaveSuccess.
        f.showProgress(f.activity);
        ApiRequest apiRequest = new ApiRequest();

        // Two separate CreatePositionPrinterCallback objects fill the two callback parameters of
        // enqueue2.
        apiRequest.enqueue2(App.createPosApi().savePrinterPosition(model),
                new CreatePositionPrinterCallback(f),
                new CreatePositionPrinterCallback(f));
    }

    public static void openCateDialog(CreatePositionPrinterManageFragment f) {
        // Passes cateArr itself, not a copy, so AddCateFragment's additions and removals land
        // here.
        AddCateFragment fragment = AddCateFragment.newInstance(f.cateArr,
                new CreatePositionPrinterCallback(f));

        fragment.show(f.activity.getSupportFragmentManager(),
                TAG);
    }

    // Refresh Summary Text View
    public void refreshCateSummary() {
        // Categories "Drinks" (id a1) and "Food" (id b2) build the names "+ Drinks,\n+ Food,\n"
        // and the ids "a1,b2,". Dropping the last two characters leaves "+ Drinks,\n+ Food" for
        // the label.
        int size = cateArr.size();
        if (size > 0) {
            StringBuilder names_s_ = new StringBuilder("");
            StringBuilder summary_id = new StringBuilder("");
            for (ItemType cate : cateArr) {
                String new_name = "+ " + cate.getItemTypeName();
                names_s_.append(new_name).append(",\n");
                summary_id.append(cate.getItemTypeId()).append(",");
            }

            // ListHelper.substringOf receives the id string with its trailing comma, and its
            // result becomes listItemTypeId.
            listItemTypeId = com.norrevik.fabi.util.ListHelper.substringOf(1, 0, summary_id.toString());

            // Lọc name
            String names_s = names_s_.toString();
            // 2 ky tu cuoi la ',' va '\n'
            names_s = names_s.substring(0, names_s.length() - 2);

            applyforcate.setText(names_s);
        } else {
            // With no categories, the ids reset to "" and the label shows the placeholder prompt.
            cateArr.clear();
            listItemTypeId = "";
            applyforcate.setText(activity.getResources().getString(R.string.apply_for_cate));
        }
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // A recreated dialog, which has no callback, only hides the keyboard.
        if (debtFragment != null) {
            debtFragment.onDismiss();
        }
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both DAOs are fetched here, before onViewCreated reads categories through cateRepo.
        printerPositionRepo = PositionPrinterDao.getInstance(activity);
        cateRepo = ItemTypeDao.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Recreated by the system without newInstance's position and callback: closes instead of
        // turning an edit into a new position.
        if (debtFragment == null) {
            dismiss();
            return;
        }

        txtHeader.setText(getResources().getString(R.string.create_position_printer));

        // A non-null position means edit mode.
        if (printerPosition != null) {

            // check permission crud
            if (!PosHelper.hasPermission("POSITION_PRINTER.EDIT")) {
                tvSetting.setAlpha(0.5f);
                tvSetting.setEnabled(false);

                titileName.setAlpha(0.5f);
                titileName.setEnabled(false);

                titileCate.setAlpha(0.5f);
                titileCate.setEnabled(false);
            }

            isEdit = true;
            PosHelper.setText(tvSetting, R.string.edit);

            listItemTypeId = printerPosition.getListItemTypeId();
            if (!TextUtils.isEmpty(listItemTypeId)) {
                // "a1,b2" splits into a1 and b2. cateArr is cleared first so that repeating this
                // step does not duplicate entries.
                String[] arr = listItemTypeId.split(",");

                cateArr.clear();
                ArrayList<ItemType> items = cateRepo.findByTypeIds(arr);

                // A null lookup leaves cateArr empty, and refreshCateSummary then shows the
                // placeholder.
                if (items != null) {
                    cateArr.addAll(items);
                }

                refreshCateSummary();
            }
            edtSearch.setText(printerPosition.getPrinterPositionName());

        } else {
            // Blank position for create mode; since isEdit is false, savePosition will generate
            // its id.
            printerPosition = new PrinterPosition();
            PosHelper.setText(tvSetting, R.string.create);

            isEdit = false;
        }

        btnBack.setOnClickListener(new CreatePositionPrinterClickListener(this, 0));
        tvSetting.setOnClickListener(new CreatePositionPrinterClickListener(this, 1));
        applyforcate.setOnClickListener(new CreatePositionPrinterClickListener(this, 2));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_position_printer_manage, null);
        txtHeader = (TextView) rootView.findViewById(R.id.header_text);
        btnBack = (ImageView) rootView.findViewById(R.id.btn_icon1);
        tvSetting = (TextView) rootView.findViewById(R.id.setting_more);
        edtSearch = (EditText) rootView.findViewById(R.id.position_name);
        applyforcate = (TextView) rootView.findViewById(R.id.add_apply);

        // View.post runs this task later on the UI thread, once the name field is attached.
        edtSearch.post(new DeferredOwnerTask(this, 28));

        contentView = rootView.findViewById(R.id.parent);

        titileName = (TextView) rootView.findViewById(R.id.title_name);
        titileCate = (TextView) rootView.findViewById(R.id.title_cate);

        hookTouchListeners(contentView);
        return rootView;
    }
}
