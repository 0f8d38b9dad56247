/*
 * Shows a dialog for choosing which printer positions a category applies to: a vertical list of
 * candidates from PositionPrinterDao, and a horizontal strip of the positions already chosen. The
 * chosen list is the caller's own ArrayList from newInstance, so every select and deselect edits
 * the caller's data in place. confirmSelection only asks the creating fragment to refresh its
 * position text, then dismisses. The candidate list is the database result minus the positions
 * whose IDs are already chosen; it can be built only after onCreate has set the DAO and
 * onViewCreated has created the adapter.
 */
package com.norrevik.fabi.fragment.menumanage.categoriesmanage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.FragmentHost;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.other.PositionSelectAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.PositionPrinterDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.util.KeyboardUtils;

import app.account.UserSession;

import app.adapter.DeleteItemAdapter;

import app.config.PosSettings;

import app.config2.PrinterPosition;

import java.util.ArrayList;

public class CateApplyToPositionPrinterFragment extends BaseDialogFragment {
    private View rootView;
    private TextView headerText, moreButton;
    private EditText searchInput;
    private ImageView backButton, clearButton;
    private RecyclerView itemList, choiceList;
    private PositionSelectAdapter choiceAdapter;
    private DeleteItemAdapter itemAdapter;
    private ItemType category;
    private CateApplyToPositionPrinterCallback listener;
    /**
     * Backing list for choiceAdapter; it is cleared and refilled in place and never reassigned, so
     * the adapter keeps the same reference.
     */
    private ArrayList<PrinterPosition> availableItems = new ArrayList<>();
    /**
     * Replaced by the caller's list in newInstance; the reference is shared, not copied.
     */
    private ArrayList<PrinterPosition> selectedItems = new ArrayList<>();
    private ArrayList<String> names;
    private PositionPrinterDao database;
    /**
     * When true, the category's applyWithStore flag decides the source instead of the user's
     * permissions.
     */
    private boolean storeMode;
    private PosSettings deviceConfig;

    /**
     * The listener passed in is a CreateCategoriesCallback; confirmSelection casts it back to
     * reach its fragment.
     */
    public static CateApplyToPositionPrinterFragment newInstance(ItemType category, boolean storeMode, ArrayList items, CreateCategoriesCallback listener){
        CateApplyToPositionPrinterFragment f = new CateApplyToPositionPrinterFragment();
        f.listener = listener;
        f.selectedItems = items;
        f.category = category;
        f.storeMode = storeMode;
        return f;
    }

    //fills the choice list with the printer positions that are not selected yet
    public final void refreshAvailableItems(){
        availableItems.clear();
        UserSession session = App.getInstance().getLocalDataStore();
        ArrayList<PrinterPosition> items = new ArrayList<>();
        // Source choice: in store mode, applyWithStore 0 loads every position and any other value
        // loads only the positions applied with store. Outside store mode, POS_ITEM_TYPE.CREATE
        // loads all positions, STORE_CREATE_EDIT alone loads the store-applied ones, and neither
        // permission loads all.
        if(storeMode) {
            if(category.getApplyWithStore() == 0) items = database.getAll();
            else items = database.getAllApplyWithStore();
        }
        else if(session.hasPermission("POS_ITEM_TYPE.CREATE")) items = database.getAll();
        else if(session.hasPermission("POS_ITEM_TYPE.STORE_CREATE_EDIT")) items = database.getAllApplyWithStore();
        else items = database.getAll();
        // Removes candidates whose printer position ID equals that of any chosen position. The i--
        // keeps the index on the element that moved into the removed slot: with P, Q, R and Q
        // chosen, Q goes at i=1, i becomes 0, and R is checked next at i=1.
        if(selectedItems.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                PrinterPosition item = items.get(i);
                for (PrinterPosition example : selectedItems) {
                    if (item.getPrinterPositionId().equals(example.getPrinterPositionId())) {
                        items.remove(i);
                        i--;
                    }
                }
            }
        }
        // Copies the filtered result into the adapter's own list.
        availableItems.addAll(items);
        choiceAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        database = PositionPrinterDao.getInstance(activity);
        deviceConfig = PosHelper.settings();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // A POS mini gets the phone position layout and every other device gets the standard one;
        // both must have the IDs looked up below.
        int layout = deviceConfig.isPosMini()?R.layout.fragment_add_position_phone:R.layout.fragment_add_position;
        rootView = inflater.inflate(layout, null);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        backButton = (ImageView) rootView.findViewById(R.id.btn_icon1);

        choiceList = (RecyclerView) rootView.findViewById(R.id.recycle_item_choice);
        choiceList.setLayoutManager(new LinearLayoutManager(activity));

        itemList = (RecyclerView) rootView.findViewById(R.id.recycle_item);
        itemList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));

        searchInput = (EditText) rootView.findViewById(R.id.search);
        clearButton = (ImageView) rootView.findViewById(R.id.clear);

        moreButton = (TextView) rootView.findViewById(R.id.setting_more);
        // contentView belongs to the base class; the root container is passed to its touch hook.
        contentView = rootView.findViewById(R.id.parent);
        hookTouchListeners(contentView);

        return rootView;
    }

    @Override
    public final void onViewCreated(View v, Bundle b){
        headerText.setText(activity.getString(R.string.apply_for_position));

        clearButton.setOnClickListener(new CateApplyToPositionPrinterClickListener(this, 0));

        backButton.setOnClickListener(new CateApplyToPositionPrinterClickListener(this, 1));
        searchInput.addTextChangedListener(new CateApplyToPositionPrinterTextWatcher(this));

        moreButton.setOnClickListener(new CateApplyToPositionPrinterClickListener(this, 2));

        // The adapter must exist before refreshAvailableItems runs, since that method calls
        // notifyDataSetChanged on it.
        choiceAdapter = new PositionSelectAdapter(activity, availableItems, new FragmentHost(this ,22));
        choiceList.setAdapter(choiceAdapter);
        choiceAdapter.notifyDataSetChanged();
        refreshAvailableItems();

        itemAdapter = new DeleteItemAdapter(activity, selectedItems, new CateApplyToPositionPrinterSelectListener(this));
        itemList.setAdapter(itemAdapter);
        // Brings the most recently chosen position into view in the horizontal strip.
        itemList.scrollToPosition(selectedItems.size() - 1);
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onDismiss(DialogInterface d){
        super.onDismiss(d);
        // Hides the soft keyboard after the dialog closes, however it was closed.
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState){
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // No-title popup-animated window over a translucent dark background; a touch outside
        // cancels the dialog, which still ends in onDismiss.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Moves a position from the candidates to the chosen strip; the removal from availableItems
     * uses equals, unlike the ID comparison used when rebuilding.
     */
    public static void selectItem(CateApplyToPositionPrinterFragment f, PrinterPosition item){
        f.selectedItems.add(item);
        f.itemList.scrollToPosition(f.selectedItems.size() - 1);
        f.itemAdapter.notifyDataSetChanged();
        f.availableItems.remove(item);
        f.choiceAdapter.notifyDataSetChanged();
    }

    /**
     * The candidates are reloaded from the database, so the removed position returns in database
     * order instead of being appended.
     */
    public static void deselectItem(CateApplyToPositionPrinterFragment f, PrinterPosition item){
        f.selectedItems.remove(item);
        f.itemAdapter.notifyDataSetChanged();
        f.refreshAvailableItems();
    }

    /**
     * The caller's list already holds every change, so this only refreshes the creating fragment's
     * position text and closes the dialog.
     */
    public static void confirmSelection(CateApplyToPositionPrinterFragment f){
        int count = f.selectedItems.size();
        ((CreateCategoriesCallback) f.listener).fragment.refreshPositionsText();
        f.dismiss();
    }

    public static void clearSearch(CateApplyToPositionPrinterFragment f){
        // Setting the text fires the registered text watcher, as any other edit does.
        f.searchInput.setText("");
    }

    /**
     * Static accessors let code outside this class reach these private members.
     */
    public static ImageView getClearButton(CateApplyToPositionPrinterFragment f) {
        return f.clearButton;
    }

    public static PositionSelectAdapter getChoiceAdapter(CateApplyToPositionPrinterFragment f){
        return f.choiceAdapter;
    }
}
