/*
 * Lets the user tick items and print barcode labels for them. onCreate reads every item sorted
 * from ItemDao and groups each run of items with the same item type into a section that records
 * where the run starts. setupSectionList shows the items in a four-column grid under those section
 * headers. Typing in the search box swaps in a plain grid, built by setupItemGrid, that is
 * filtered after a delay. Printing passes through a permission check, ConfirmPrintDialog,
 * optionally ExportOptionsDialog, and printer choice. It then queues one PrintAction per ticked
 * item to SynService and reloads the list two seconds later.
 */
package com.norrevik.fabi.fragment.exportbarcode;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.FragmentHost;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.adapter.item.ItemExportBarcodeAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.GridHeaderAdapter;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.database.ItemTypeDao;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.fragment.dialog.DialogPrinterDeviceFragment;
import com.norrevik.fabi.model.item.ItemBase;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.item.ItemType;
import com.norrevik.fabi.model.item.SectionItemType;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.config2.PrintAction;
import app.config2.PrinterDevice2;
import collection.ListUtil;


public class ExportBarcodeFragment extends BaseFragment {
    private RecyclerView listView;
    protected ItemExportBarcodeAdapter sectionAdapter;
    protected ItemExportBarcodeAdapter printerAdapter;
    private TextView headerText, printButton;
    private ImageView backIcon, clearButton;
    private EditText searchInput, sheetNumberInput;

    /**
     * Every item from ItemDao. loadItems refills it.
     */
    private ArrayList<ItemDetail> allItems = new ArrayList<>();
    /**
     * The items the grids display. Both adapters are built on this list, and refreshSelection
     * refills it from allItems.
     */
    private ArrayList<ItemDetail> selectedItems = new ArrayList<>();
    private ArrayList<SectionItemType> sectionItems = new ArrayList<>();
    /**
     * Section headers, computed once in onCreate. Because the instance is retained, they are not
     * rebuilt on configuration changes.
     */
    private ArrayList<SectionItemType> sections = new ArrayList<>();
    private ItemDao itemDao;
    private ItemTypeDao categoryStore;
    private PrinterDao printerStore;
    private View rootView;
    /**
     * Option values set by ExportOptionsDialog. An empty value leaves the item's own value
     * unchanged in printItems. They are not reset after printing, so later prints reuse them.
     */
    private String selectedDate = "";
    private String selectedSize = "";
    private String selectedColor ="";

    public static void printOrChoosePrinter(ExportBarcodeFragment frm) {
        // With no printer it toasts an error. With exactly one it prints to it directly. With more
        // than one it opens DialogPrinterDeviceFragment with FragmentHost(frm, 19).
        ArrayList<PrinterDevice2> printers = frm.printerStore.getAllPrinters();
        int size = printers.size();
        if (printers.size() == 0) {
            PosHelper.toast(R.string.cannot_find_printer);
        } else if(printers.size() == 1){
            frm.printItems(printers.get(0));
        } else {
            DialogPrinterDeviceFragment
                    .newInstance(printers, new FragmentHost(frm, 19))
                    .show(frm.activity.getSupportFragmentManager(), frm.tag);
        }
    }

    public static void showPrintDialog(ExportBarcodeFragment frm) {
        ExportOptionsDialog dialog = new ExportOptionsDialog(frm, frm.activity);
        dialog.show();
    }

    public static void setSelectedColor(ExportBarcodeFragment frm, String valueSize) {
        frm.selectedColor = valueSize;
    }

    public static void setSelectedSize(ExportBarcodeFragment frm, String valueSize) {
        frm.selectedSize = valueSize;
    }

    public static void setSelectedDate(ExportBarcodeFragment frm, String value) {
        frm.selectedDate = value;
    }

    public static ImageView getClearButton(ExportBarcodeFragment frm) {
        return frm.clearButton;
    }

    /**
     * All three handler getters return the same handler, so removeCallbacks through one cancels a
     * runnable posted through another.
     */
    public static Handler getSearchHandler(ExportBarcodeFragment frm) {
        return frm.handler;
    }

    public static Handler getPostHandler(ExportBarcodeFragment frm) {
        return frm.handler;
    }

    public static Handler getHandler(ExportBarcodeFragment frm) {
        return frm.handler;
    }

    public static View getRootView(ExportBarcodeFragment frm) {
        return frm.rootView;
    }

    public static ArrayList getSelectedItems(ExportBarcodeFragment frm) {
        return frm.selectedItems;
    }

    public static BaseActivity getBaseActivity(ExportBarcodeFragment frm) {
        return frm.activity;
    }

    public static void setupItemGrid(ExportBarcodeFragment frm) {
        // Replaces the sectioned adapter with a plain four-column grid over selectedItems.
        // SearchFilterRunnable calls this on each search before filtering.
        frm.listView.setLayoutManager(new GridLayoutManager(frm.activity, 4));
        frm.printerAdapter = new ItemExportBarcodeAdapter(frm.activity, frm.selectedItems);
        frm.printerAdapter.setListener(new ItemCheckGridListener(frm));
        frm.listView.setAdapter(frm.printerAdapter);
        frm.printerAdapter.notifyDataSetChanged();
    }

    public static void onCreateClick(ExportBarcodeFragment frm) {
        // The confirmation dialog appears only if the user has the EXPORT_BAR.CREATE permission.
        if (!PosHelper.hasPermission("EXPORT_BAR.CREATE")) {
            ToastUtil.showToastResId(R.string.mess_permission);
        } else{
            ConfirmPrintDialog dialog = new ConfirmPrintDialog(frm, frm.activity);
            dialog.setOkText(R.string.co);
            dialog.setCancelText(R.string.no);
            dialog.show();
        }
    }

    /**
     * Prints labels to the given printer for each ticked item in selectedItems, and sets the sheet
     * number text as every job's number label. An empty sheet number toasts and prints nothing.
     */
    public final void printItems(PrinterDevice2 printer) {
        String numberText = sheetNumberInput.getText().toString();
        if (TextUtils.isEmpty(numberText)) {
            PosHelper.toastLabels(R.string.sheet_number, R.string.not_empty, " ", new StringBuilder());
        } else {
            for (ItemDetail item : selectedItems) {
                if (item.isCheckExportBarcode()) {
                    // Each non-empty option value is written onto the item in turn: manufacture
                    // date, expiry date, then barcode note. These writes change the ItemDetail
                    // objects that the list holds.
                    if(!TextUtils.isEmpty(selectedDate)){
                        item.setDateManufacture(selectedDate);
                    }
                    if(!TextUtils.isEmpty(selectedSize)){
                        item.setDateExpiry(selectedSize);
                    }
                    if(!TextUtils.isEmpty(selectedColor)){
                        item.setNoteBarcode(selectedColor);
                    }
                    PrintAction job = new PrintAction();
                    job.setExportBarcode(item);
                    job.setNumberLabel(numberText);
                    job.setPrinter(printer);
                    job.switchToLabelPrint();
                    SynService.printJob(job);
                }
            }
            // Two seconds later RefreshListRunnable dismisses this progress and reloads the items
            // from ItemDao.
            showProgress(activity);
            handler.postDelayed(new RefreshListRunnable(this), 2000);
        }
    }

    public ExportBarcodeFragment() {

    }

    public static void clearSearch(ExportBarcodeFragment frm) {
        frm.searchInput.setText("");
    }

    /**
     * Names a section after its item type when one was found. Otherwise the combos id gets the
     * combos label and any other id gets the "other" label.
     */
    public static void fillSectionName(ItemType category, SectionItemType item) {
        if (category != null) {
            item.setName(category.getItemTypeName());
        } else if (ItemDetail.combosIdValue.equals(item.getItemTypeId())) {
            item.setName(App.getInstance().getStringRes(R.string.combos));
        } else {
            item.setName(App.getInstance().getStringRes(R.string.other));
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_export_barcode;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retain this fragment across configuration changes.
        setRetainInstance(true);
        itemDao = ItemDao.getInstance(activity);
        categoryStore = ItemTypeDao.getInstance();
        printerStore = PrinterDao.getInstance(activity);
        // The items come sorted, and grouping relies on items of one type being adjacent. A type
        // that appears in two separate runs gets two sections.
        ArrayList<ItemDetail> items = itemDao.getAllItemsSorted();

        ArrayList<SectionItemType> sheet = new ArrayList<>();
        ArrayList<ItemType> storeCategories = this.categoryStore.findNonMaterialTypes();
        // Only non-material types go into this lookup. Items of any other type fall back to the
        // combos or "other" name.
        HashMap<String, ItemType> categories = new HashMap<>();

        for (ItemType category : storeCategories) {
            categories.put(category.getItemTypeId(), category);
        }

        ItemBase item1;
        ItemType cate;
        SectionItemType section;

        for (int i = 0; i < items.size(); i++) {
            item1 = items.get(i);

            // A new section starts whenever an item's type differs from the type of the section
            // taken from the end of the list. Example: types A, A, B, A give sections A at 0, B at
            // 2 and A at 3.
            if (sheet.size() == 0) {
                section = new SectionItemType();
                section.setIndex(0);
                section.setItemTypeId(item1.getItemTypeId());

                cate = categories.get(item1.getItemTypeId());
                ExportBarcodeFragment.fillSectionName(cate, section);

                sheet.add(section);
            } else {
                SectionItemType last = (SectionItemType) ListUtil.fromEnd(sheet, 1);
                if (!last.getItemTypeId().equals(item1.getItemTypeId())) {
                    section = new SectionItemType();
                    section.setIndex(i);
                    section.setItemTypeId(item1.getItemTypeId());
                    cate = (ItemType) categories.get(item1.getItemTypeId());
                    // fillSectionName below sets the name on every branch, so the final name
                    // always comes from it.
                    if (cate != null) {
                        section.setName(cate.getItemTypeName());
                    } else {
                        section.setName(item1.getItemTypeId());
                    }
                    ExportBarcodeFragment.fillSectionName(cate, section);
                    sheet.add(section);
                }
            }
        }
        sections.addAll(sheet);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        backIcon = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        listView = (RecyclerView) rootView.findViewById(R.id.list_item);
        printButton = (TextView) rootView.findViewById(R.id.setting_more);
        searchInput = (EditText) rootView.findViewById(R.id.text_search);
        clearButton = (ImageView) rootView.findViewById(R.id.close);
        sheetNumberInput = (EditText) rootView.findViewById(R.id.sheet_number);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Items must be loaded before refreshSelection copies them into selectedItems.
        loadItems();

        PosHelper.setText(headerText, R.string.export_bar_code);

        printButton.setOnClickListener(new ExportBarcodeClickListener(this, 0));
        PosHelper.setText(printButton, R.string.print);
        backIcon.setOnClickListener(new ExportBarcodeClickListener(this, 1));


        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        clearButton.setOnClickListener(new ExportBarcodeClickListener(this, 2));

        // setupSectionList creates sectionAdapter, which refreshSelection then notifies, so this
        // order is required.
        setupSectionList();
        refreshSelection();
    }

    public final void setupSectionList() {
        listView.setLayoutManager(new GridLayoutManager(activity, 4));

        ArrayList<GridHeaderAdapter.GridHeaderItem> headers = new ArrayList<>();

        sectionItems.clear();
        sectionItems.addAll(this.sections);

        SectionItemType section;

        // Builds one header per section from the index where its run starts and its name. The
        // header is added in the loop's update clause, after next() has assigned the section.
        for (Iterator i = sections.iterator(); i.hasNext(); headers.add(new GridHeaderAdapter.GridHeaderItem(section.getIndex(), section.getName()))) {
            section = (SectionItemType) i.next();
        }

        sectionAdapter = new ItemExportBarcodeAdapter(activity, selectedItems);

        GridHeaderAdapter.GridHeaderItem[] arr = new GridHeaderAdapter.GridHeaderItem[headers.size()];
        // GridHeaderAdapter wraps sectionAdapter, using the R.layout.section layout for headers.
        // The wrapper, not sectionAdapter, is the adapter set on the list.
        GridHeaderAdapter adapter = new GridHeaderAdapter(getActivity(), R.layout.section, R.id.section_text, listView, sectionAdapter);
        adapter.setHeaders(headers.toArray(arr));
        sectionAdapter.setListener(new ItemCheckListener(this));
        listView.setAdapter(adapter);
        sectionAdapter.notifyDataSetChanged();
    }

    public final void loadItems() {
        allItems.clear();

        ArrayList items = itemDao.getAllItemsSorted();

         allItems.addAll(items);
    }

    /**
     * Resets the displayed list to every loaded item. This needs sectionAdapter, so
     * setupSectionList must have run at least once.
     */
    public final void refreshSelection() {
        selectedItems.clear();
        selectedItems.addAll(allItems);
        sectionAdapter.notifyDataSetChanged();
    }

}
