/*
 * Shows a dialog that creates a new dining table or edits the one passed to newInstance, covering
 * name, description, active flag, area, source, seat count, size and pre-order items.
 * onViewCreated fills the widgets from the table, or starts a blank DiningTable, and then wires
 * the widgets to private handlers that keep the state fields (status, seats, areaId, areaCode,
 * sourceId, selectedItems) in step. saveTable copies those fields and the text inputs onto the
 * table and sends it through the POS API. onSaveSuccess stores the table the server returns,
 * starts a sync and dismisses, and onDismiss then tells the TableSaveListener. Static methods
 * forward to the private handlers for the dialog's listener classes.
 */
package com.norrevik.fabi.fragment.area.manage.table;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.AreaDao;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;
import com.norrevik.fabi.model.table.TableLayout;
import com.norrevik.fabi.model.table.TableOrderItem;
import com.norrevik.fabi.bussiness.util.GlobalDataBussiness;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.util.IntParser;
import com.norrevik.fabi.util.ToastUtil;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.AppEvents;

import app.account.UserSession;
import app.config.SessionInfo;
import app.net.response.TableDataResponse;
import channel.AgData;

import java.util.ArrayList;
import java.util.Objects;

public class CreateTableManageFragment extends BaseDialogFragment {
    protected static final String TAG = CreateTableManageFragment.class.getName();

    private View rootView, reloadButton, areaLayout, areaLine, sourceLayout, sourceLine;
    private ImageView backIcon, tableIcon;
    private EditText nameInput, descriptionInput, widthInput, heightInput;
    private RadioButton seats2Button, seats4Button, seats6Button, seats8Button;
    private SwitchCompat activeSwitch;
    private TextView headerText, areaText, sourceText, preOrderText;
    private DiningTable table;
    /**
     * status is 1 for active and 0 for inactive. A new table starts active with 8 seats unless the
     * user changes them.
     */
    private int status = 1, seats = 8;
    private AreaDao areaDao;
    private TableDao tableDao;
    /**
     * areaId holds the chosen Floor's getId and is saved as the area uid, while areaCode holds its
     * getAreaId and is saved as the area id. An empty areaId blocks saving, and an empty sourceId
     * means no source.
     */
    private String areaId = "", areaCode = "", sourceId = "";
    /**
     * isEditing is set in onViewCreated. It decides whether saving stamps a new table id and
     * createdBy or only updatedBy, and whether the response is inserted into TableDao or updated
     * there.
     */
    private boolean hideAreaAndSource, isEditing = false;
    /**
     * In edit mode this becomes the list returned by the table's layout. updateSelectedItems
     * refills it in place, and saveTable writes it back as the order list.
     */
    private ArrayList<TableOrderItem> selectedItems = new ArrayList<>();
    private TableSaveListener listener;

    /**
     * Only this factory sets table, listener and hideAreaAndSource. A null table means create
     * mode.
     */
    public static CreateTableManageFragment newInstance(DiningTable table, boolean hideAreaAndSource, TableSaveListener listener) {
        CreateTableManageFragment fragment = new CreateTableManageFragment();
        fragment.table = table;
        fragment.listener = listener;
        fragment.hideAreaAndSource = hideAreaAndSource;
        return fragment;
    }

    // Handlers for the listener classes of this dialog (ClickListener, FragmentCallback,
    // SwitchCheckListener, WidthWatcher, HeightWatcher, TableOptionsDialog, PreOrderItemFragment).
    public static void saveTable(CreateTableManageFragment fragment) {
        fragment.saveTable();
    }

    public static void updateStatusFromSwitch(CreateTableManageFragment fragment) {
        fragment.updateStatusFromSwitch();
    }

    public static void showAreaMenu(CreateTableManageFragment fragment) {
        fragment.showAreaMenu();
    }

    public static void showSourceMenu(CreateTableManageFragment fragment) {
        fragment.showSourceMenu();
    }

    public static void showOptionsDialog(CreateTableManageFragment fragment) {
        // Builds a new TableOptionsDialog on each call instead of forwarding to a private method.
        new TableOptionsDialog(fragment, fragment.activity).show();
    }

    public static void openPreOrderDialog(CreateTableManageFragment fragment) {
        fragment.openPreOrderDialog();
    }

    public static void selectArea(CreateTableManageFragment fragment, MenuItem item) {
        fragment.selectArea(item);
    }

    public static void selectSource(CreateTableManageFragment fragment, MenuItem item) {
        fragment.selectSource(item);
    }

    public static void onSaveSuccess(CreateTableManageFragment fragment, TableDataResponse response) {
        fragment.onSaveSuccess(response);
    }

    public static void resetSize(CreateTableManageFragment fragment) {
        fragment.resetSize();
    }

    public static void setItems(CreateTableManageFragment fragment, ArrayList<ItemDetail> items) {
        fragment.updateSelectedItems(items);
    }

    public static void updateSeats(CreateTableManageFragment fragment) {
        // Forwards to applySizeToIcon, so it resizes the icon from the width and height fields and
        // leaves the seat count unchanged.
        fragment.applySizeToIcon();
    }

    public static void onSeatsChecked(CreateTableManageFragment fragment, CompoundButton button, boolean checked) {
        // Uses a fresh SwitchCheckListener, which only updates seats and the icon. An inner-class
        // instance needs its enclosing fragment, hence fragment.new.
        fragment.new SwitchCheckListener().onCheckedChanged(button, checked);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both DAOs come from activity, which the base class sets. They are used later by the area
        // lookups and by onSaveSuccess.
        areaDao = AreaDao.getInstance(activity);
        tableDao = TableDao.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. messageView and contentView are BaseDialogFragment fields
        // filled in here, and messageView acts as the save button.
        rootView = inflater.inflate(R.layout.fragment_create_table_manage, null);
        headerText = rootView.findViewById(R.id.header_text);
        backIcon = rootView.findViewById(R.id.btn_icon1);
        messageView = rootView.findViewById(R.id.setting_more);
        nameInput = rootView.findViewById(R.id.table_name);
        descriptionInput = rootView.findViewById(R.id.description);
        activeSwitch = rootView.findViewById(R.id.active);
        areaText = rootView.findViewById(R.id.area);
        sourceText = rootView.findViewById(R.id.source);
        contentView = rootView.findViewById(R.id.parent);
        tableIcon = rootView.findViewById(R.id.icon);
        widthInput = rootView.findViewById(R.id.width);
        heightInput = rootView.findViewById(R.id.height);
        seats2Button = rootView.findViewById(R.id.seats_2);
        seats4Button = rootView.findViewById(R.id.seats_4);
        seats6Button = rootView.findViewById(R.id.seats_6);
        seats8Button = rootView.findViewById(R.id.seats_8);
        reloadButton = rootView.findViewById(R.id.reload);
        areaLayout = rootView.findViewById(R.id.layout_area);
        sourceLayout = rootView.findViewById(R.id.layout_source);
        areaLine = rootView.findViewById(R.id.line_area);
        sourceLine = rootView.findViewById(R.id.line_source);
        preOrderText = rootView.findViewById(R.id.pre_order_dishes);
        hookTouchListeners(contentView);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is told about every dismiss, including the one after a successful save; a
        // recreated dialog, which has no listener, only hides the keyboard.
        if (listener != null) {
            listener.onTableSaved();
        }
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Recreated by the system without newInstance's table and listener: closes instead of
        // turning an edit into a new table.
        if (listener == null) {
            dismissAllowingStateLoss();
            return;
        }
        if (Objects.nonNull(table)) {
            // edit mode (display)
            isEditing = true;
            headerText.setText(getResources().getString(R.string.go_table));
            nameInput.setText(table.getTableName());
            descriptionInput.setText(table.getDescription());
            status = table.getActive();
            TableLayout tableLayout = table.getExtraData();
            // Keeps the reference from the table's layout, so later in-place changes by
            // updateSelectedItems act on that same list.
            selectedItems = tableLayout.getOrderList();
            updatePreOrderText(selectedItems.size());
            widthInput.setText(tableLayout.getWidth() + "");
            heightInput.setText(tableLayout.getHeight() + "");
            // Only click events update status, so this programmatic setChecked leaves status as
            // read from the table.
            if(status == 1) {
                activeSwitch.setChecked(true);
            }else{
                activeSwitch.setChecked(false);
            }

            // The area name is matched back to a Floor by selectAreaByName to fill areaId and
            // areaCode. An existing table can therefore be saved without reopening the area menu.
            Floor area = areaDao.findAreaById(table.getAreaId());
            areaText.setText(area.getAreaName());
            selectAreaByName(area.getAreaName());

            // from tax
            GlobalDataBussiness dataBussiness = App.getInstance().getPosStore();
            // sourceId is set only when the store returns a tax for the id. Otherwise the raw
            // source id is shown as text and sourceId stays empty, and saveTable sends it that
            // way.
            if(! TextUtils.isEmpty(table.getSourceId())) {
                AgData tax = dataBussiness.getTax(table.getSourceId());
                if (tax != null) {
                    sourceId = tax.getId();
                    sourceText.setText(tax.getName());
                } else {
                    sourceText.setText(table.getSourceId());
                }
            }

            // layout
            seats = tableLayout.getSeatsNumber();
            // A seat count other than 2, 4, 6 or 8 leaves every button unchecked, but it is kept
            // in seats and saved unchanged, while setSeatIcon shows the 8-seat icon. These
            // setChecked calls run before the check listeners are attached, so the explicit
            // setSeatIcon call is what sets the icon.
            if(seats == 2) seats2Button.setChecked(true);
            else if(seats == 4) seats4Button.setChecked(true);
            else if(seats == 6) seats6Button.setChecked(true);
            else if(seats == 8) seats8Button.setChecked(true);
            setSeatIcon(seats);

        } else {
            // new mode
            messageView.setText(App.getInstance().getStringRes(R.string.create));
            table = new DiningTable();
            headerText.setText(getResources().getString(R.string.create_table));
            isEditing = false;
        }
        // Hiding these rows does not relax saveTable's check that areaId is not empty.
        if (hideAreaAndSource) {
            sourceLayout.setVisibility(View.GONE);
            areaLayout.setVisibility(View.GONE);
            sourceLine.setVisibility(View.GONE);
            areaLine.setVisibility(View.GONE);
        } else {
            sourceLayout.setVisibility(View.VISIBLE);
            areaLayout.setVisibility(View.VISIBLE);
            sourceLine.setVisibility(View.VISIBLE);
            areaLine.setVisibility(View.VISIBLE);
        }

        backIcon.setOnClickListener(v -> {
            // Shows CloseConfirmDialog rather than dismissing here.
            new CloseConfirmDialog(this, activity).show();
        });

        messageView.setOnClickListener(v -> saveTable());

        activeSwitch.setOnClickListener(v -> updateStatusFromSwitch());

        areaText.setOnClickListener(v -> showAreaMenu());

        sourceText.setOnClickListener(v -> showSourceMenu());

        // The size watchers and seat listeners are attached only after the fields were filled
        // above, so the initial values fire neither of them. The icon is resized only once the
        // user edits a size.
        widthInput.addTextChangedListener(new WidthWatcher());

        heightInput.addTextChangedListener(new HeightWatcher());

        // This local listener shadows the listener field, which stays the TableSaveListener given
        // to newInstance.
        CompoundButton.OnCheckedChangeListener listener = new SwitchCheckListener();
        seats2Button.setOnCheckedChangeListener(listener);
        seats4Button.setOnCheckedChangeListener(listener);
        seats6Button.setOnCheckedChangeListener(listener);
        seats8Button.setOnCheckedChangeListener(listener);

        reloadButton.setOnClickListener(v -> resetSize());

        preOrderText.setOnClickListener(v -> openPreOrderDialog());
    }

    private void showAreaMenu() {
        PopupMenu popupMenu = new PopupMenu(activity, areaText, Gravity.TOP);
        // Areas are reloaded from the DAO each time the menu opens. Entries carry only the name,
        // so the click handler maps back to an area by title.
        ArrayList<Floor> areaArr = areaDao.loadAreas();
        for (Floor area : areaArr) {
            popupMenu.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, area.getAreaName());
        }

        popupMenu.setOnMenuItemClickListener(view -> {
            selectArea(view);
            return true;
        });
        popupMenu.show();
    }

    private void selectArea(MenuItem view) {
        areaText.setText(view.getTitle());
        selectAreaByName(String.valueOf(view.getTitle()));
    }

    /**
     * Scans every area and keeps the last one whose name matches, so with duplicate names the last
     * one loaded wins. With no match, areaId and areaCode keep their previous values.
     */
    private void selectAreaByName(String areaName){
        ArrayList<Floor> areaArr = areaDao.loadAreas();
        for (Floor area : areaArr) {
            if(areaName.equals(area.getAreaName())) {
                areaId = area.getId();
                areaCode = area.getAreaId();
            }
        }
    }

    private void showSourceMenu() {
        PopupMenu popupMenu = new PopupMenu(activity, sourceText, Gravity.TOP);
        // One entry per tax by name, followed by the localized none entry.
        ArrayList<AgData> taxs = App.getInstance().getPosStore().getTaxes();
        for (AgData tax : taxs) {
            popupMenu.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, tax.getName());
        }
        String none = App.getInstance().getStringRes(R.string.none);
        popupMenu.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, none);

        popupMenu.setOnMenuItemClickListener(view -> {
            selectSource(view);
            return true;
        });
        popupMenu.show();
    }

    private void selectSource(MenuItem view) {
        sourceText.setText(view.getTitle());
        String nativeName = String.valueOf(view.getTitle());
        // The menu title is looked up with findTaxByCode. Whenever that returns null, sourceId is
        // cleared, so the table is saved with no source.
        AgData tax = App.getInstance().getPosStore().findTaxByCode(nativeName);
        if (tax != null)
            sourceId = tax.getId();
        else sourceId = "";
    }

    private void updateStatusFromSwitch() {
        if (activeSwitch.isChecked()) status = 1;
        else status = 0;
    }

    private void saveTable() {
        // When PosHelper.hasPermission returns false for "POS_TAB.EDIT", nothing is validated, changed or sent;
        // only the mess_permission branch runs.
        if (PosHelper.hasPermission("POS_TAB.EDIT")) {
            String name = nameInput.getText().toString();
            String description = descriptionInput.getText().toString();
            String width = widthInput.getText().toString();
            String height = heightInput.getText().toString();
            // Name is checked before area, so only the first missing field is reported in a toast
            // and nothing is sent.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showToastText(getResources().getString(R.string.name) + " " + getResources().getString(R.string.not_empty));
            } else if (TextUtils.isEmpty(areaId)) {
                ToastUtil.showToastText(getResources().getString(R.string.area) + " " + getResources().getString(R.string.not_empty));
            } else {

                SessionInfo sessionInfo = App.getInstance().getPosConfig();
                UserSession sessionInfo2 = App.getInstance().getLocalDataStore();
                table.setTableName(name);
                // A new table gets its id and createdBy here. An edit keeps its id and only stamps
                // updatedBy with the local user's id.
                if (!isEditing) {
                    table.generateTableId();
                    table.setCreatedBy(sessionInfo2.getId());
                } else {
                    table.setUpdatedBy(sessionInfo2.getId());
                }

                TableLayout tableLayout = table.getExtraData();
                // Sizes are clamped to at least 120 wide and 100 high, applied to whatever
                // parsePositiveInt returns. A width of 80 is saved as 120 and 150 stays 150; a
                // height of 90 becomes 100.
                int height_int = IntParser.parsePositiveInt(height);
                tableLayout.setHeight(height_int < 100 ? 100 : height_int);
                int width_int = IntParser.parsePositiveInt(width);
                tableLayout.setWidth(width_int < 120 ? 120 : width_int);
                tableLayout.setSeatsNumber(seats);
                tableLayout.setOrderList(selectedItems);

                // Area, status and source come from the state fields rather than the widgets, so
                // they reflect only what the handlers recorded. Store, brand and company ids come
                // from the POS config.
                table.setExtraData(tableLayout);
                table.setDescription(description);
                table.setAreaId(areaCode);
                table.setAreaUid(areaId);
                table.setActive(status);
                table.setSourceId(sourceId);
                table.setStoreUid(sessionInfo.getStoreUid());
                table.setBrandUid(sessionInfo.getBrandUid());
                table.setCompanyUid(sessionInfo.getCompanyUid());

                // tableCopy refers to the same object as table, so the fields set above are what
                // is sent.
                DiningTable tableCopy = table;
                // The progress indicator is closed in both outcomes: by onSaveSuccess, or by the
                // error lambda, after which the dialog stays open with the user's input.
                showProgress(activity);
                new ApiRequest().enqueue2(App.createPosApi().saveTable(tableCopy),
                        response -> onSaveSuccess(response), error -> dismissProgress());
            }
        }else {
            PosHelper.toast(R.string.mess_permission);
        }
    }

    private void onSaveSuccess(TableDataResponse response) {
        dismissProgress();
        ToastUtil.showToastText(getResources().getString(R.string.success)+"");
        // The table returned by the server, not the local one, is written to TableDao: updated
        // when editing, inserted when creating.
        if (isEditing) {
            tableDao.updateTable(response.getData());
        } else {
            tableDao.saveTable(response.getData());
        }
        AppEvents.startSyncService();
        // Dismissing leads to onDismiss, which calls the TableSaveListener. The sync service is
        // started before it and the customer event is posted after.
        dismiss();
        AppEvents.postCustomerEvent();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Centered horizontally with a popup animation on a translucent dark background. Touching
        // outside cancels the dialog, which also runs onDismiss and so notifies the listener
        // without saving.
        PosHelper.windowAttributes(dialog, Gravity.CENTER_HORIZONTAL).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private void resetSize() {
        // Only zeroes the layout's position, YTop and XLeft. Width, height and the size inputs are
        // left as they are.
        TableLayout tableLayout = table.getExtraData();
        tableLayout.setYTop(0);
        tableLayout.setXLeft(0);
    }

    /**
     * Any count other than 2, 4 or 6 shows the 8-seat drawable.
     */
    private void setSeatIcon(int seats) {
        if (seats == 2) tableIcon.setImageResource(R.drawable.ic_table_2);
        else if (seats == 4) tableIcon.setImageResource(R.drawable.ic_table_4);
        else if (seats == 6) tableIcon.setImageResource(R.drawable.ic_table_6);
        else tableIcon.setImageResource(R.drawable.ic_table_8);
    }

    private class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecked events are ignored, so only a button that becomes checked sets seats and
            // the icon. Tapping the 4-seat button sets seats to 4 and shows ic_table_4.
            if (isChecked) {
                int id = buttonView.getId();
                if (id == R.id.seats_2) {
                    seats = 2;
                    setSeatIcon(2);
                } else if (id == R.id.seats_4) {
                    seats = 4;
                    setSeatIcon(4);
                } else if (id == R.id.seats_6) {
                    seats = 6;
                    setSeatIcon(6);
                } else if (id == R.id.seats_8) {
                    seats = 8;
                    setSeatIcon(8);
                }
            }
        }
    }

    private class WidthWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every change in either field re-runs applySizeToIcon with both current values.
            applySizeToIcon();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class HeightWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same as the width watcher, since the icon needs both sizes.
            applySizeToIcon();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private void applySizeToIcon() {
        String widthStr = widthInput.getText().toString();
        String heightStr = heightInput.getText().toString();
        int width = IntParser.parsePositiveInt(widthStr);
        int height = IntParser.parsePositiveInt(heightStr);
        // Both values must be positive before the icon changes, so clearing one field keeps the
        // last size. The numbers go straight into LayoutParams, which are in pixels: width 150 and
        // height 100 give a 150 by 100 pixel icon.
        if (width > 0 && height > 0) {
            tableIcon.getLayoutParams().height = height;
            tableIcon.getLayoutParams().width = width;
            tableIcon.requestLayout();
        }
    }

    private void openPreOrderDialog() {
        // Passes the current selection list itself to PreOrderItemFragment and shows it on the
        // activity's fragment manager under this class's TAG.
        PreOrderItemFragment.newInstance(selectedItems, new FragmentCallback(this, 2))
                .show(activity.getSupportFragmentManager(), TAG);
    }

    private void updatePreOrderText(int size) {
        // For 3 items the text is the apply_for string, 3, then the item string, separated by
        // spaces. Zero items shows the add string.
        if (size > 0) {
            String text = App.getInstance().getStringRes(R.string.apply_for) + " " + size + " " +  App.getInstance().getStringRes(R.string.item);
            preOrderText.setText(text);
        }else{
            preOrderText.setText(activity.getResources().getString(R.string.add));
        }
    }

    private void updateSelectedItems(ArrayList<ItemDetail> items) {
        // Cleared and refilled in place, keeping only each item's id and quantity. The count shown
        // is the number of items passed in, duplicates included.
        selectedItems.clear();
        for (ItemDetail item: items) {
            selectedItems.add(new TableOrderItem(item.getItemId(), item.getQuantity()));
        }

        updatePreOrderText(items.size());
    }
}
