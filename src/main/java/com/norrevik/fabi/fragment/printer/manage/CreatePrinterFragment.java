/*
 * Builds the add-or-edit form for one printer: the user picks a connection type tile, a purpose
 * (bill, order or label) and print settings, then saves. The result is a PrinterDevice2 carrying a
 * PrinterDevice of extra data, sent to the server through savePrinter and then written to the
 * local PrinterDao. Most behaviour lives in static handlers that take the fragment as their first
 * argument and read or write its fields directly. The listener objects wired in onViewCreated each
 * carry the fragment and a numeric code. The connection type, print type and placement flag are
 * shared by the layout methods and by the save path, so they must stay in step. newInstance must
 * set the printer before the view is created, because a non-null printer is what switches the form
 * into edit mode.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.UserSession;
import app.adapter.DiscoveredPrinterAdapter;
import app.adapter.UsbPrinterAdapter;
import com.norrevik.fabi.util.DeferredArgsTask;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.payorder.DialogDismissHandler;
import com.norrevik.fabi.database.PositionPrinterDao;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.dialog.DismissOnClickListener;
import com.norrevik.fabi.dialog.SearchPickerDialog;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.printer.PrinterIdentifier;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;
import com.melritor.driver.BasePrintCmd;

import app.printer.discovery.PrinterScanner;
import app.printer.discovery.Subnet;
import app.promotion.holder.ClickDispatcher;
import app.config2.PrinterDevice;
import app.config2.PrinterDevice2;
import app.config2.PrinterPosition;
import app.config2.TemplateInfo;
import app.net.response.SessionInfoListResponse;
import app.config.SessionInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the form's widgets together with the values the save path reads. Some values, such as the
 * label sizes, are kept both in fields and in text views, and onSaveClicked copies the text views
 * back into the fields.
 */
public class CreatePrinterFragment extends BaseFragment {

    protected static final String TAG = CreatePrinterFragment.class.getName();

    private UsbManager usbManager;
    private ArrayList<UsbDevice> usbDevices = new ArrayList<>();
    private View rootView;
    private TextView headerText;
    private UsbPrinterAdapter usbAdapter;
    private EditText ipEdit;
    private EditText portEdit;
    private View usbTile;
    private View lanTile;
    private View sunmiTile;
    private View newSunmiTile;
    private View b06Tile;
    private View b09Tile;
    private View b10Tile;
    private View kdsTile;
    /**
     * Maps each connection tile view to the connection type string that is saved for it. It is
     * insertion-ordered, so updateSelectedType and the listener wiring walk the tiles in the order
     * onCreateView adds them.
     */
    private final Map<View, String> tileTypes = new LinkedHashMap<>();
    /**
     * Saved as the printer type: "PRINT_HS" for both the bill and order purposes, and
     * "PRINT_LABLE" for labels. The bill and order purposes are told apart only by
     * placementEnabled.
     */
    private String printType = "PRINT_HS";

    /**
     * Connection type, one of the tileTypes values. A new printer starts as "Usb". In edit mode it
     * comes from the stored printer and may be null there.
     */
    private String printerType = "Usb";

    /**
     * Position id picked from placementDao. onSaveClicked clears it to "" when placement is off,
     * so bill printers are saved without a position.
     */
    private String placement = "";
    /**
     * Printer name built at save time from a type label plus the shown position name, or the
     * invoice string for bill printers.
     */
    private String printerLabel2;
    private PositionPrinterDao placementDao;
    private PrinterDao printerDao;
    /**
     * The printer being edited. It is null until onViewCreated creates an empty one for add mode,
     * and onSaveClicked fills it in place before sending it.
     */
    private PrinterDevice2 printer;
    private RecyclerView printerList;
    /**
     * Set only by onUsbDeviceSelected. Saving with the "Usb" type fails validation while it is
     * null.
     */
    private UsbDevice selectedUsbDevice = null;
    private TextView positionText;
    private View positionLayout;
    /**
     * True for the order, label and KDS layouts and false for bill. It is saved as the printer's
     * print-order flag and read back in edit mode to pick the purpose.
     */
    private boolean placementEnabled = false;
    private PosApiService printerApi;
    private boolean isEditMode = false;
    private boolean hashOrderEnabled = false;

    private SwitchCompat hashOrderSwitch;
    private SwitchCompat separateSideDishesSwitch;
    private LinearLayout sizeLabelLayout;
    private View labelOptionsLayout;
    private RadioButton radio4x3;
    private RadioButton radio5x3;
    private RadioButton radio6x4;
    private RadioGroup driverGroup;
    private EditText sheetNumberEdit;
    private EditText rowEdit;
    private EditText timeDelayEdit;
    private CompoundButton printSwitchTableCheck;
    private RadioGroup printStyleGroup;
    private View highQualityLayout;
    private TextView printStyleHint;
    private View builtinNoteLayout;
    private TextView builtinNoteText;
    private View helpButton;
    private TextView helpText;
    private View scanLanButton;
    private LinearLayout sheetNumberLayout;
    private View billSegment;
    private View orderSegment;
    private View labelSegment;
    private View kdsHintView;
    private TextView moreSettingsText;
    private ImageView headerIcon;
    private TextView heightLabelText;
    private TextView widthLabelText;
    private TextView deviceCodeText;
    private String labelType = "LABEL4x3";
    /**
     * Code of the picked KDS display. For the KDS type it is saved in the printer's IP address
     * field and read back from it.
     */
    private String kdsDeviceId = "";
    /**
     * Holds only devices whose status is 1, as filled by onKdsDevicesLoaded. showKdsPicker refuses
     * to open while it is empty.
     */
    private ArrayList<SessionInfo> kdsDevices = new ArrayList<>();
    private View paperWidthLayout;
    private EditText paperWidthEdit;
    /**
     * Paper width kept as text. An empty edit field falls back to "580" on save, and the text is
     * then parsed into the screen width.
     */
    private String paperWidth = "580";
    /**
     * Either 0 or 180, as set by onRotationChecked. In edit mode any non-zero stored value checks
     * the rotation box.
     */
    private int rotation = 0;
    private boolean teaPrinter = false;
    private EditText paddingEdit;
    private EditText widthContentEdit;
    private EditText heightContentEdit;
    private EditText gapEdit;
    private View paddingDescView;
    private View usbLayout;
    private View kdsLayout;

    /**
     * Label size defaults come from the driver's constants. The selected size radio and edit mode
     * overwrite them, and onSaveClicked replaces them with the text views' contents.
     */
    private String labelWidth = BasePrintCmd.labelWidth;
    private String labelPadding = BasePrintCmd.labelPadding;
    private String labelHeight = BasePrintCmd.labelHeight;
    /**
     * 1 means the Brivenor driver and 0 the default driver.
     */
    private int driverType = 0;
    /**
     * 1 when the switch-table box is checked, otherwise 0. Saved as the no-print-switch-table
     * value.
     */
    private int printSwitchTable = 0;
    /**
     * 0 for rb_print_normal, 1 for rb_print_sharp and 2 for rb_print_safe. The same mapping is
     * used when edit mode re-checks the radio group.
     */
    private int printStyle;
    private boolean separateSideDishes = false;

    private View labelPrinterLayout;
    private View printSwitchTableLayout;
    /**
     * At most one scanner is kept. Each start path cancels and clears the previous one first, and
     * so does onDestroyView.
     */
    private PrinterScanner lanScanner;
    /**
     * Kept so a second open can dismiss the first dialog and onScanResultPicked can close it.
     * onDestroyView sets it to null.
     */
    private AlertDialog scanDialog;
    /**
     * Set by tile clicks, scan picks and markDirty, and cleared only when discarding is confirmed.
     * onBackClicked asks for confirmation only while it is true.
     */
    private boolean isDirty = false;

    private View advancedButton;
    private View advancedLayout;
    private ImageView advancedChevron;
    /**
     * Remembered even while the advanced button is hidden, so setSegmentsVisible can restore the
     * panel when the segments come back.
     */
    private boolean advancedExpanded = false;

    /**
     * Upper bound that changeSheetNumber enforces on increments only. A larger typed value is
     * still accepted by save.
     */
    private static final int MAX_SHEET_NUMBER = 99;

    /**
     * Purpose ids for selectPurpose. They drive only which segment looks activated, not the saved
     * type.
     */
    private static final int PURPOSE_BILL = 1;
    private static final int PURPOSE_ORDER = 2;
    private static final int PURPOSE_LABEL = 3;

    public static void onDriverChecked(CreatePrinterFragment fragment, int checkedId) {
        // Any id other than rb_driver_brivenor, including a cleared group, maps to the default
        // driver 0.
        fragment.driverType = checkedId == R.id.rb_driver_brivenor ? 1 : 0;
    }

    /** Starts a LAN scan over the manually entered range, or the detected one when none was entered. */
    public static void startLanScan(CreatePrinterFragment fragment, Subnet[] manualSubnet, Subnet detectedSubnet,
            ArrayList<TemplateInfo> results, DiscoveredPrinterAdapter adapter, TextView emptyHint,
            TextView retryButton, ProgressBar progressBar, TextView statusText) {
        // Stays null when there is neither a manual nor a detected subnet, and getScanProgressText
        // then uses the text without a range.
        String range = null;
        // Cancelling first keeps a single scan running, so an earlier scan cannot keep adding rows
        // to the results list that this run clears and reuses.
        if (fragment.lanScanner != null) {
            fragment.lanScanner.cancel();
            fragment.lanScanner = null;
        }
        // The one-element holder is created once per dialog and passed to both the scan runnable
        // and the range task, so a subnet stored in it stays in effect for every later retry.
        Subnet manual = manualSubnet[0];
        if (manual != null) {
            range = manual.toCidr();
        } else if (detectedSubnet != null) {
            range = detectedSubnet.toCidr();
        }
        // Old results are cleared and the adapter notified before scanning, so a retry never shows
        // rows from the previous run.
        results.clear();
        adapter.notifyDataSetChanged();
        emptyHint.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        // The bar stays indeterminate with a 0 of 0 status until the callback reports real
        // progress.
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        statusText.setText(fragment.getScanProgressText(0, 0, range));
        // A fresh scanner is built for every run, and the field keeps it so cancelLanScan and
        // onDestroyView can stop it.
        fragment.lanScanner = new PrinterScanner(fragment.activity);
        // The updater gets the same results list and adapter the dialog shows, plus the range text
        // for its status line.
        ScanProgressUpdater callback = new ScanProgressUpdater(fragment, results, adapter, progressBar, statusText,
                range, retryButton, emptyHint);
        // With no manual range the status line still shows the detected range, but the scan goes
        // through startScan rather than scanSubnet.
        if (manual != null) {
            fragment.lanScanner.scanSubnet(manual, callback);
            return;
        }
        fragment.lanScanner.startScan(callback);
    }

    /**
     * Safe to call with no scan running. Clearing the field lets the next start tell that nothing
     * is left to cancel.
     */
    public static void cancelLanScan(CreatePrinterFragment fragment) {
        if (fragment.lanScanner != null) {
            fragment.lanScanner.cancel();
            fragment.lanScanner = null;
        }
    }

    /**
     * Stores the checkbox as 1 or 0. Edit mode sets the checkbox before this listener is attached,
     * so that restore does not pass through here.
     */
    public static void onPrintSwitchTableChecked(CreatePrinterFragment fragment, boolean checked) {
        if (checked) {
            fragment.printSwitchTable = 1;
            return;
        }
        fragment.printSwitchTable = 0;
    }

    public static void onPurposeClicked(CreatePrinterFragment fragment, View view) {
        // KDS ignores purpose clicks because updateLayoutForType locks KDS to the order purpose
        // and disables the bill and label segments.
        if (!"KDS".equals(fragment.printerType)) {
            int id = view.getId();
            // Order and bill both save "PRINT_HS". showOrderLayout sets placementEnabled to true
            // and showBillLayout sets it to false, which is what tells the two apart on save.
            if (id == R.id.seg_purpose_order) {
                fragment.selectPurpose(PURPOSE_ORDER);
                fragment.showOrderLayout();
                fragment.printType = "PRINT_HS";
                return;
            }
            if (id == R.id.seg_purpose_bill) {
                fragment.selectPurpose(PURPOSE_BILL);
                fragment.printType = "PRINT_HS";
                fragment.showBillLayout();
                return;
            }
            // Label is the only purpose that switches the saved type to "PRINT_LABLE".
            // showLabelLayout also fills any empty label size fields with defaults.
            if (id == R.id.seg_purpose_label) {
                fragment.selectPurpose(PURPOSE_LABEL);
                fragment.printType = "PRINT_LABLE";
                fragment.showLabelLayout();
            }
        }
    }

    /** Validates the form, fills the printer and sends it to the server. */
    public static void onSaveClicked(CreatePrinterFragment fragment) {
        // Two permission gates apply. Without POS_PRINTER.EDIT the method falls through to the
        // permission toast at the end. With it, a store that prevents cashier edits still requires
        // MANAGER_PERMISSION.
        if (PosHelper.hasPermission("POS_PRINTER.EDIT")) {
            UserSession userSession = App.getInstance().getLocalDataStore();
            if (PosHelper.storeConfig().isPreventCashierEditPrinter()
                    && !userSession.hasPermission("MANAGER_PERMISSION")) {
                ToastUtil.showToastResId(R.string.mess_permission);
                return;
            }
            // Raw field text is read up front. Each later check returns after one toast, so the
            // user sees only the first failing field.
            String ip = fragment.ipEdit.getText().toString();
            String port = fragment.portEdit.getText().toString();
            String sheetNumber = fragment.sheetNumberEdit.getText().toString();
            String deviceName = fragment.deviceCodeText.getText().toString();
            // The label width, height and padding fields are copied into the fragment before
            // validation, so they are updated even when a later check fails.
            fragment.labelWidth = fragment.widthLabelText.getText().toString();
            fragment.labelHeight = fragment.heightLabelText.getText().toString();
            String timeDelay = fragment.timeDelayEdit.getText().toString();
            String row = fragment.rowEdit.getText().toString();
            fragment.labelPadding = fragment.paddingEdit.getText().toString();
            String paperWidthText = PosHelper.text(fragment.paperWidthEdit);
            // An empty paper width becomes "580", which is then parsed into the screen width
            // below.
            fragment.paperWidth = TextUtils.isEmpty(paperWidthText) ? "580" : paperWidthText;
            if (TextUtils.isEmpty(fragment.printType)) {
                PosHelper.toastLabels(R.string.type_printer, R.string.not_empty, " ", new StringBuilder());
                return;
            }
            // Only the LAN type, saved as "Wifi", checks the IP address. It must be non-empty and
            // match the IP pattern, and the port is not checked here.
            if (fragment.printerType.equals("Wifi")) {
                if (TextUtils.isEmpty(ip)) {
                    PosHelper.toastLabels(R.string.ip_config, R.string.not_empty, " ", new StringBuilder());
                    return;
                }
                if (!KeyboardUtils.IP_ADDRESS_PATTERN.matcher(ip).matches()) {
                    PosHelper.toastLabels(R.string.ip_config, R.string.not_valid, " ", new StringBuilder());
                    return;
                }
            }
            if (fragment.printerType.equals("Usb") && fragment.selectedUsbDevice == null) {
                PosHelper.toast(R.string.mess_printer_usb);
                return;
            }
            // For KDS a device must have been picked through showKdsPicker, because kdsDeviceId is
            // only set there or in edit mode.
            if (fragment.printerType.equals("KDS") && TextUtils.isEmpty(fragment.kdsDeviceId)) {
                PosHelper.toastLabels(R.string.ma_thiet_bi, R.string.not_empty, " ", new StringBuilder());
                return;
            }
            // The sheet number is required for every type and purpose, including label and KDS
            // where its row is hidden, so that field must keep a value there.
            if (TextUtils.isEmpty(sheetNumber)) {
                PosHelper.toastLabels(R.string.sheet_number, R.string.not_empty, " ", new StringBuilder());
                return;
            }
            // With placement on (order, label or KDS) a position is required and the name becomes
            // a type label plus the shown position name. Bill printers instead get the invoice
            // name and an empty position.
            if (fragment.placementEnabled) {
                if (TextUtils.isEmpty(fragment.placement)) {
                    PosHelper.toastLabels(R.string.printer_placement, R.string.not_empty, " ", new StringBuilder());
                    return;
                }
                // KDS names use the kds label and other types use the order-printer label. Each is
                // followed by a space and the text shown in positionText.
                if (fragment.printerType.equals("KDS")) {
                    StringBuilder builder = new StringBuilder();
                    PosHelper.appendLabel(R.string.kds, " ", builder);
                    fragment.printerLabel2 = builder.append(fragment.positionText.getText().toString()).toString();
                } else {
                    StringBuilder builder = new StringBuilder();
                    PosHelper.appendLabel(R.string.printer_order, " ", builder);
                    fragment.printerLabel2 = builder.append(fragment.positionText.getText().toString()).toString();
                }
                // Label width and height are checked only inside the placement branch, which is
                // where the label purpose always lands because showLabelLayout sets
                // placementEnabled.
                if (fragment.printType.equals("PRINT_LABLE")) {
                    if (TextUtils.isEmpty(fragment.labelWidth)) {
                        PosHelper.toastLabels(R.string.width_label, R.string.not_empty, " ", new StringBuilder());
                        return;
                    }
                    if (TextUtils.isEmpty(fragment.labelHeight)) {
                        PosHelper.toastLabels(R.string.height_label, R.string.not_empty, " ", new StringBuilder());
                        return;
                    }
                }
            } else {
                fragment.printerLabel2 = App.getInstance().getStringRes(R.string.printer_invoice);
                fragment.placement = "";
            }
            // A new extra-data object is built on every save and replaces the printer's previous
            // one further down, so only the values set here are carried.
            PrinterDevice extraData = new PrinterDevice();
            // Safe to parse because the check above rejects an empty sheet number.
            extraData.setSheetNumber(Integer.parseInt(sheetNumber));
            extraData.setPrinterPosition(fragment.placement);
            extraData.setHashOrder(fragment.hashOrderEnabled);
            extraData.setSplitToppingCustomize(fragment.separateSideDishes);
            extraData.setSizeLabel(fragment.labelType);
            extraData.setScreenWidth(Integer.parseInt(fragment.paperWidth));
            extraData.setRotatePaper(fragment.rotation);
            // The tea-printer flag is stored as the integer 1 or 0.
            extraData.setQrMachine(fragment.teaPrinter ? 1 : 0);
            extraData.setDeviceName(deviceName);
            extraData.setWSizeLabel(fragment.labelWidth);
            extraData.setHSizeLabel(fragment.labelHeight);
            extraData.setGabLabel(fragment.gapEdit.getText().toString());
            extraData.setHeLabel(fragment.heightContentEdit.getText().toString());
            extraData.setWiLabel(fragment.widthContentEdit.getText().toString());
            // An empty row or time delay is saved as 0, which matches the "0" test onViewCreated
            // uses to decide whether to expand the advanced panel.
            extraData.setTotalFeedInDelay(TextUtils.isEmpty(row) ? 0 : Integer.parseInt(row));
            extraData.setTimeDelayCommand(TextUtils.isEmpty(timeDelay) ? 0 : Integer.parseInt(timeDelay));
            extraData.setPaddingLabel(fragment.labelPadding);
            extraData.setNoPrintSwitchTable(fragment.printSwitchTable);
            extraData.setHightQuality(fragment.printStyle);
            fragment.printer.setPrinterName(fragment.printerLabel2);
            fragment.printer.setPrintOrder(fragment.placementEnabled);
            fragment.printer.setType(fragment.printType);
            // For KDS the printer's IP address field carries the picked KDS device code, not an
            // address. Edit mode reads it back the same way, so both sides must change together.
            // The senders find the display's LAN client by the identify printer field.
            if (fragment.printerType.equals("KDS")) {
                fragment.printer.setIpAddress(fragment.kdsDeviceId);
                extraData.setIdentifyPrinter(fragment.kdsDeviceId);
            } else {
                fragment.printer.setIpAddress(ip);
            }
            // Only a typed port is parsed; types without one keep the printer's port.
            if (!TextUtils.isEmpty(port)) fragment.printer.setPort(Integer.parseInt(port));
            // The connection type is always written, so switching tiles in edit mode changes how
            // the stored printer connects.
            fragment.printer.setConnectionType(fragment.printerType);
            // USB ids and identifiers are written only for the USB type with a selected device. For
            // other types, these fields on the printer object are left as they were.
            UsbDevice device = fragment.selectedUsbDevice;
            if (device != null && fragment.printerType.equals("Usb")) {
                fragment.printer.setVendorId(device.getVendorId());
                // Interface 0 always exists here, because searchUsbPrinters lists only devices
                // that report at least one interface.
                fragment.printer.setProductId(fragment.selectedUsbDevice.getProductId());
                extraData.setEndpointId(PrinterIdentifier.deviceHash(fragment.selectedUsbDevice));
                extraData.setIdentifyPrinter(
                        PrinterIdentifier.endpointHash(fragment.selectedUsbDevice.getInterface(0)));
            }
            // The driver choice is saved for every connection type, even where its radio group
            // sits in a hidden layout.
            extraData.setDriverPrinter(fragment.driverType);
            fragment.printer.setExtraData(extraData);
            // The keyboard is hidden before the progress indicator is shown over the form.
            KeyboardUtils.hideKeyboard(fragment.activity, fragment.rootView);
            // The same printer object goes to the request and to the response listener, so the
            // listener sees exactly what was sent.
            PrinterDevice2 printer = fragment.printer;
            fragment.showProgress(fragment.activity);
            new ApiRequest().enqueue2(fragment.printerApi.savePrinter(printer),
                    new PrinterResponseListener(fragment, printer, 0), new CreatePrinterCallback(fragment, 4));
            return;
        }
        PosHelper.toast(R.string.mess_permission);
    }

    /**
     * Edit mode updates the existing local row, while a new printer goes through replacePrinter.
     * Either way the screen closes directly, which skips the discard prompt even though isDirty is
     * still set.
     */
    public static void onPrinterSaved(CreatePrinterFragment fragment, PrinterDevice2 printer) {
        fragment.dismissProgress();
        if (fragment.isEditMode) {
            fragment.printerDao.update(printer);
        } else {
            fragment.printerDao.replacePrinter(printer);
        }
        fragment.activity.onBackPressFinishHidenKey(fragment.rootView);
    }

    public static void onTeaPrinterChecked(CreatePrinterFragment fragment, boolean checked) {
        fragment.teaPrinter = checked;
    }

    /**
     * A checked box stores 180 and an unchecked one stores 0. No other angles are produced.
     */
    public static void onRotationChecked(CreatePrinterFragment fragment, boolean checked) {
        if (checked) {
            fragment.rotation = 180;
            return;
        }
        fragment.rotation = 0;
    }

    public static void showConnectionHelp(CreatePrinterFragment fragment) {
        int[] texts;
        // Each connection type has its own help title and body. Any unknown or null type falls
        // back to the USB help.
        if ("Usb".equals(fragment.printerType)) {
            texts = new int[]{R.string.printer_help_usb_title, R.string.printer_help_usb_body};
        } else if ("Wifi".equals(fragment.printerType)) {
            texts = new int[]{R.string.printer_help_lan_title, R.string.printer_help_lan_body};
        } else if ("Sunmi".equals(fragment.printerType)) {
            texts = new int[]{R.string.printer_help_sunmi_title, R.string.printer_help_sunmi_body};
        } else if ("New_Sunmi".equals(fragment.printerType)) {
            texts = new int[]{R.string.printer_help_sunmi_new_title, R.string.printer_help_sunmi_new_body};
        } else if ("B06MINI".equals(fragment.printerType)) {
            texts = new int[]{R.string.printer_help_b06_title, R.string.printer_help_b06_body};
        } else if ("imin_spi".equals(fragment.printerType)) {
            texts = new int[]{R.string.printer_help_b09_title, R.string.printer_help_b09_body};
        } else if ("imin_B10".equals(fragment.printerType)) {
            texts = new int[]{R.string.printer_help_b10_title, R.string.printer_help_b10_body};
        } else if ("KDS".equals(fragment.printerType)) {
            texts = new int[]{R.string.printer_help_kds_title, R.string.printer_help_kds_body};
        } else {
            texts = new int[]{R.string.printer_help_usb_title, R.string.printer_help_usb_body};
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
        builder.setTitle(texts[0]);
        builder.setMessage(texts[1]);
        DismissOnClickListener dismissListener = new DismissOnClickListener(3);
        builder.setPositiveButton(R.string.printer_help_banner_dismiss, dismissListener);
        Dialog dialog = builder.create();
        // The window can be null, so the rounded background is applied only when it exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_round_12);
        }
        dialog.show();
    }

    public static void onHashOrderChecked(CreatePrinterFragment fragment, boolean checked) {
        fragment.hashOrderEnabled = checked;
    }

    /**
     * Flips the remembered state. setAdvancedExpanded still keeps the panel hidden while the
     * advanced button is hidden.
     */
    public static void toggleAdvanced(CreatePrinterFragment fragment) {
        fragment.setAdvancedExpanded(!fragment.advancedExpanded);
    }

    public static void onLabelSizeChecked(CreatePrinterFragment fragment, CompoundButton button, boolean checked) {
        // Radio buttons also report being unchecked, and those calls are ignored so only the newly
        // checked size applies.
        if (checked) {
            int id = button.getId();
            // Each size resets the width, height and content height and then rewrites both size
            // fields, replacing any custom values the user typed. For example, picking 6x4 sets
            // the large width and height and a content height of 260, while 4x3 and 5x3 use 220.
            if (id == R.id.radio_4x3) {
                fragment.labelType = "LABEL4x3";
                fragment.labelWidth = BasePrintCmd.labelWidth;
                fragment.labelHeight = BasePrintCmd.labelHeight;
                fragment.heightContentEdit.setText("220");
                fragment.resetLabelSizeFields();
                return;
            }
            if (id == R.id.radio_5x3) {
                fragment.labelType = "LABEL5x3";
                fragment.labelWidth = BasePrintCmd.labelWidthLarge;
                fragment.labelHeight = BasePrintCmd.labelHeightLarge;
                fragment.heightContentEdit.setText("220");
                fragment.resetLabelSizeFields();
                return;
            }
            if (id == R.id.radio_6x4) {
                fragment.labelType = "LABEL6x4";
                fragment.labelWidth = BasePrintCmd.labelWidthLarge;
                fragment.labelHeight = BasePrintCmd.labelHeightLarge;
                fragment.heightContentEdit.setText("260");
                fragment.resetLabelSizeFields();
            }
        }
    }

    /** Opens the LAN printer scan dialog and starts scanning right away. */
    public static void showLanScanDialog(CreatePrinterFragment fragment) {
        // Any scan still running from an earlier dialog is cancelled and a visible dialog is
        // dismissed, so only one dialog and one scan are active.
        AnalyticsLogger.logPrinterScanLan(0, "START");
        if (fragment.lanScanner != null) {
            fragment.lanScanner.cancel();
            fragment.lanScanner = null;
        }
        if (fragment.scanDialog != null && fragment.scanDialog.isShowing()) {
            fragment.scanDialog.dismiss();
        }
        View dialogView = LayoutInflater.from(fragment.activity).inflate(R.layout.dialog_lan_printer_scan, null);
        TextView statusText = dialogView.findViewById(R.id.scan_status);
        ProgressBar progressBar = dialogView.findViewById(R.id.scan_progress);
        RecyclerView resultList = dialogView.findViewById(R.id.scan_results);
        TextView emptyHint = dialogView.findViewById(R.id.scan_empty_hint);
        TextView cancelButton = dialogView.findViewById(R.id.scan_btn_cancel);
        TextView retryButton = dialogView.findViewById(R.id.scan_btn_retry);
        EditText rangeInput = dialogView.findViewById(R.id.scan_range_input);
        TextView rangeButton = dialogView.findViewById(R.id.scan_range_btn);
        // The detected subnet is clamped to a /24 and shown as a suggestion. The holder stays
        // empty, though, so the first scan goes through startScan until a range is applied.
        Subnet detectedSubnet = PrinterScanner.findLocalSubnet(fragment.activity);
        if (detectedSubnet != null) {
            rangeInput.setText(detectedSubnet.clampToSlash24().toCidr());
        }
        Subnet[] manualSubnet = {null};
        ArrayList<TemplateInfo> results = new ArrayList<>();
        // The adapter and the scan runnable share the same results list, which is how scanned
        // printers reach the dialog's list.
        DiscoveredPrinterAdapter adapter = new DiscoveredPrinterAdapter(fragment.activity, results,
                new CreatePrinterCallback(fragment, 5));
        resultList.setLayoutManager(new LinearLayoutManager(fragment.activity));
        resultList.setAdapter(adapter);
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
        builder.setView(dialogView);
        builder.setOnDismissListener(new DialogDismissHandler(fragment, 1));
        AlertDialog dialog = builder.create();
        // The dialog is stored before it is shown, so the cancel handler, dismissScanDialog and
        // onScanResultPicked can reach it.
        fragment.scanDialog = dialog;
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_round_12);
        }
        // Keeps the soft keyboard from opening over the range field when the dialog appears.
        if (fragment.scanDialog.getWindow() != null) {
            fragment.scanDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        // One runnable serves the first scan, the retry button and each applied range, so all
        // three go through startLanScan with the same holder and views.
        ScanRunnable startScan = new ScanRunnable(fragment, manualSubnet, detectedSubnet, results, adapter,
                emptyHint, retryButton, progressBar, statusText);
        // The range button and the keyboard action share this task, so both apply a typed range in
        // the same way.
        DeferredArgsTask applyRange = new DeferredArgsTask(fragment, rangeInput, manualSubnet, startScan, 3);
        cancelButton.setOnClickListener(new CreatePrinterClickListener(fragment, 10));
        retryButton.setOnClickListener(new ClickDispatcher(startScan, 20));
        rangeButton.setOnClickListener(new ClickDispatcher(applyRange, 21));
        rangeInput.setOnEditorActionListener(new EditorActionListener(applyRange, 0));
        // The dialog is shown before scanning starts, so its progress views are on screen for the
        // first update.
        fragment.scanDialog.show();
        startScan.run();
    }

    /**
     * isDirty is cleared before leaving, so nothing asks again on the way out.
     */
    public static void onDiscardConfirmed(CreatePrinterFragment fragment, DialogInterface dialog) {
        dialog.dismiss();
        fragment.isDirty = false;
        fragment.activity.onBackPressFinishHidenKey(fragment.rootView);
    }

    /**
     * Rebuilds the USB list from the system UsbManager. If enumeration throws, the exception is
     * swallowed and the list is still rebound with whatever it holds.
     */
    public static void searchUsbPrinters(CreatePrinterFragment fragment) {
        fragment.usbDevices.size();
        try {
            ArrayList<UsbDevice> devices = new ArrayList<>(fragment.usbManager.getDeviceList().values());
            // The list is cleared only after getDeviceList succeeds, so a failure there keeps the
            // previous devices on screen.
            fragment.usbDevices.clear();
            devices.size();
            for (UsbDevice device : devices) {
                device.getDeviceName();
                device.getDeviceId();
                device.getVendorId();
                device.getProductId();
                // Devices without interfaces are skipped, because the save path reads interface 0
                // to build the identify value.
                if (device.getInterfaceCount() > 0) {
                    UsbInterface usbInterface = device.getInterface(0);
                    usbInterface.getInterfaceClass();
                    if (usbInterface.getEndpointCount() > 0) {
                        usbInterface.getEndpoint(0);
                    }
                    fragment.usbDevices.add(device);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // A new adapter is bound on every search over the same usbDevices list.
        fragment.printerList.setLayoutManager(new LinearLayoutManager(fragment.activity));
        fragment.usbAdapter = new UsbPrinterAdapter(fragment.activity, fragment.usbDevices,
                new CreatePrinterCallback(fragment, 2));
        fragment.printerList.setAdapter(fragment.usbAdapter);
        fragment.usbAdapter.notifyDataSetChanged();
    }

    public static void onSeparateSideDishesChecked(CreatePrinterFragment fragment, boolean checked) {
        fragment.separateSideDishes = checked;
    }

    /**
     * usbAdapter must already exist, which requires an earlier searchUsbPrinters call. The
     * adapter's selection drives the highlight and the fragment field drives save.
     */
    public static void onUsbDeviceSelected(CreatePrinterFragment fragment, UsbDevice device) {
        UsbPrinterAdapter adapter = fragment.usbAdapter;
        adapter.selected = device;
        fragment.selectedUsbDevice = device;
        adapter.notifyDataSetChanged();
    }

    /**
     * Any id other than safe or sharp, including none, maps to 0, and the hint text follows the
     * same id.
     */
    public static void onPrintStyleChecked(CreatePrinterFragment fragment, int checkedId) {
        if (checkedId == R.id.rb_print_safe) {
            fragment.printStyle = 2;
        } else if (checkedId == R.id.rb_print_sharp) {
            fragment.printStyle = 1;
        } else {
            fragment.printStyle = 0;
        }
        fragment.updatePrintStyleHint(checkedId);
    }

    /**
     * The picked result's code fills the IP field and its type fills the port. Closing the dialog
     * runs its dismiss handler.
     */
    public static void onScanResultPicked(CreatePrinterFragment fragment, TemplateInfo item) {
        AnalyticsLogger.logPrinterScanLan(1, "PICK");
        fragment.ipEdit.setText(item.code);
        fragment.portEdit.setText(String.valueOf(item.type));
        fragment.isDirty = true;
        if (fragment.scanDialog != null) fragment.scanDialog.dismiss();
    }

    /** Asks before leaving when there are unsaved changes. */
    public static void onBackClicked(CreatePrinterFragment fragment, View view) {
        // Only a dirty form asks before leaving. Confirming runs onDiscardConfirmed through the
        // dialog listener, and the negative button just closes the prompt.
        if (fragment.isDirty) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
            builder.setTitle(R.string.printer_confirm_discard_title);
            builder.setMessage(R.string.printer_confirm_discard_body);
            builder.setPositiveButton(R.string.printer_confirm_discard_yes, new DialogClickListener(fragment));
            builder.setNegativeButton(R.string.printer_confirm_discard_no, new DismissOnClickListener(2));
            Dialog dialog = builder.create();
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog_round_12);
            }
            dialog.show();
            return;
        }
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    /**
     * Requires a dialog that is still set, which is the case only between showLanScanDialog and
     * onDestroyView.
     */
    public static void dismissScanDialog(CreatePrinterFragment fragment) {
        fragment.scanDialog.dismiss();
    }

    public static void markDirty(CreatePrinterFragment fragment) {
        fragment.isDirty = true;
    }

    /**
     * The printer is stored on the instance rather than in arguments. A null printer means add
     * mode.
     */
    public static CreatePrinterFragment newInstance(PrinterDevice2 printer2) {
        CreatePrinterFragment fragment = new CreatePrinterFragment();
        fragment.printer = printer2;
        return fragment;
    }

    public static void onTileClicked(CreatePrinterFragment fragment, View view) {
        // Views that are not tiles, and clicks on the type already selected, do nothing and leave
        // isDirty unchanged.
        String type = fragment.tileTypes.get(view);
        if (type != null && !type.equals(fragment.printerType)) {
            // printerType is set before the show methods because each of them ends in
            // updateLayoutForType(printerType) and showOnlyPanel reads the type for its note.
            fragment.printerType = type;
            fragment.updateSelectedType(type);
            if ("Usb".equals(type)) {
                fragment.showUsbLayout();
            } else if ("Wifi".equals(type)) {
                fragment.showWifiLayout();
            } else if ("Sunmi".equals(type) || "New_Sunmi".equals(type)) {
                fragment.showSunmiLayout();
            } else if ("KDS".equals(type)) {
                fragment.showKdsLayout();
            } else if ("B06MINI".equals(type)) {
                fragment.showB06Layout();
            } else if ("imin_spi".equals(type)) {
                fragment.showIminB09Layout();
            } else if ("imin_B10".equals(type)) {
                fragment.showIminB10Layout();
            }
            // showWifiLayout only ever shows the scan button, so it is hidden again here for every
            // other type.
            if (fragment.scanLanButton != null) {
                fragment.scanLanButton.setVisibility("Wifi".equals(fragment.printerType) ? View.VISIBLE : View.GONE);
            }
            fragment.isDirty = true;
        }
    }

    /**
     * The menu items all use id 0, so the position is found by its title instead. The first
     * position whose name matches wins, and when nothing matches the previous placement id is
     * kept.
     */
    public static void onPositionSelected(CreatePrinterFragment fragment, MenuItem item) {
        fragment.positionText.setText(item.getTitle());
        String title = item.getTitle().toString();
        ArrayList<PrinterPosition> positions = fragment.placementDao.getAll();
        for (PrinterPosition position : positions) {
            if (position.getPrinterPositionName().equals(title)) {
                fragment.placement = position.getPrinterPositionId();
                break;
            }
        }
    }

    /**
     * The title is what the form shows, and the value becomes the saved KDS code.
     */
    public static void onKdsDevicePicked(CreatePrinterFragment fragment, SearchPickerDialog.SearchPickerItem item) {
        fragment.deviceCodeText.setText(item.title);
        fragment.kdsDeviceId = item.value;
    }

    public static void showKdsPicker(CreatePrinterFragment fragment) {
        // Builds one picker item per active device, and preselects the current kdsDeviceId.
        if (fragment.kdsDevices.size() > 0) {
            ArrayList<SearchPickerDialog.SearchPickerItem> items = new ArrayList<>();
            for (SessionInfo device : fragment.kdsDevices) {
                items.add(new SearchPickerDialog.SearchPickerItem(device.getDeviceCode(), device.getDeviceName(),
                        device.getDeviceId()));
            }
            SearchPickerDialog.show(fragment.activity, fragment.getString(R.string.printer_kds_pick), items,
                    fragment.kdsDeviceId, new CreatePrinterCallback(fragment, 3));
            return;
        }
        PosHelper.toast(R.string.mess_no_device);
    }

    public static void showInfoDialog(CreatePrinterFragment fragment) {
        PaddingDialog dialog = new PaddingDialog(fragment, fragment.activity);
        dialog.centerOkButton();
        dialog.setOkText(R.string.understand);
        dialog.show();
    }

    public static void showPositionMenu(CreatePrinterFragment fragment) {
        PopupMenu popupMenu = new PopupMenu(fragment.activity, fragment.positionText, Gravity.TOP);
        ArrayList<PrinterPosition> positions = fragment.placementDao.getAll();
        for (PrinterPosition position : positions) {
            popupMenu.getMenu().add(0, 0, 0, position.getPrinterPositionName());
        }
        popupMenu.setOnMenuItemClickListener(new CreatePrinterCallback(fragment, 6));
        popupMenu.show();
    }

    /** Keeps only active KDS devices and refreshes the shown name of the selected one. */
    public static void onKdsDevicesLoaded(CreatePrinterFragment fragment, SessionInfoListResponse response) {
        fragment.dismissProgress();
        ArrayList<SessionInfo> devices = response.getData();
        ArrayList<SessionInfo> kdsDevices = fragment.kdsDevices;
        if (kdsDevices != null) {
            kdsDevices.clear();
            for (SessionInfo device : devices) {
                if (device.getStatus() != 1) {
                    continue;
                }
                fragment.kdsDevices.add(device);
            }
            // In edit mode the shown name comes from the saved extra data. When a device with the
            // saved code now has another name, that name replaces it, and an empty shown name
            // skips the refresh.
            String currentName = fragment.deviceCodeText.getText().toString();
            if (fragment.kdsDevices.size() > 0 && !TextUtils.isEmpty(currentName)) {
                for (SessionInfo device : fragment.kdsDevices) {
                    if (fragment.kdsDeviceId.equals(device.getDeviceCode())
                            && !currentName.equals(device.getDeviceName())) {
                        fragment.deviceCodeText.setText(device.getDeviceName());
                    }
                }
            }
        }
    }

    @Override
    public final int getLayoutId() {
        // The same layout serves both adding and editing.
        return R.layout.dialog_add_printer;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        this.placementDao = PositionPrinterDao.getInstance(activity);
        printerDao = PrinterDao.getInstance(activity);
        printerApi = RetrofitClients.getPosApiRetrofit().create(PosApiService.class);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating without a parent means root layout parameters from the XML are not applied
        // against a container.
        rootView = inflater.inflate(getLayoutId(), null);

        // Header
        headerText = rootView.findViewById(R.id.header_text);
        headerIcon = rootView.findViewById(R.id.btn_icon1);

        // Config fields
        moreSettingsText = rootView.findViewById(R.id.setting_more);
        ipEdit = rootView.findViewById(R.id.ip_config);
        portEdit = rootView.findViewById(R.id.port_config);
        // Connection type tiles
        usbTile = rootView.findViewById(R.id.tile_usb);
        lanTile = rootView.findViewById(R.id.tile_lan);
        sunmiTile = rootView.findViewById(R.id.tile_sunmi);
        newSunmiTile = rootView.findViewById(R.id.tile_new_sunmi);
        b06Tile = rootView.findViewById(R.id.tile_imin_b06);
        b09Tile = rootView.findViewById(R.id.tile_imin_b09);
        b10Tile = rootView.findViewById(R.id.tile_imin_b10);
        kdsTile = rootView.findViewById(R.id.tile_kds);
        // The map is cleared first so a recreated view does not keep tile keys from an earlier
        // view.
        tileTypes.clear();
        tileTypes.put(usbTile, "Usb");
        tileTypes.put(lanTile, "Wifi");
        tileTypes.put(sunmiTile, "Sunmi");
        tileTypes.put(newSunmiTile, "New_Sunmi");
        tileTypes.put(b06Tile, "B06MINI");
        tileTypes.put(b09Tile, "imin_spi");
        tileTypes.put(b10Tile, "imin_B10");
        tileTypes.put(kdsTile, "KDS");
        driverGroup = rootView.findViewById(R.id.group_driver);
        radio4x3 = rootView.findViewById(R.id.radio_4x3);
        radio5x3 = rootView.findViewById(R.id.radio_5x3);
        radio6x4 = rootView.findViewById(R.id.radio_6x4);
        searchButton = rootView.findViewById(R.id.search);
        printerList = rootView.findViewById(R.id.list_printer);
        wifiLayout = rootView.findViewById(R.id.layout_wifi);
        // Purpose — segmented selector
        billSegment = rootView.findViewById(R.id.seg_purpose_bill);
        orderSegment = rootView.findViewById(R.id.seg_purpose_order);
        labelSegment = rootView.findViewById(R.id.seg_purpose_label);
        kdsHintView = rootView.findViewById(R.id.tv_purpose_kds_hint);
        positionText = rootView.findViewById(R.id.printer_position);
        positionLayout = rootView.findViewById(R.id.layout_printer_position);
        sheetNumberEdit = rootView.findViewById(R.id.sheet_number);
        hashOrderSwitch = rootView.findViewById(R.id.switch_hash_order);

        sizeLabelLayout = rootView.findViewById(R.id.lnlayout_size_label);
        labelOptionsLayout = rootView.findViewById(R.id.layout_label_options);
        sheetNumberLayout = rootView.findViewById(R.id.layout_sheet_number);
        deviceCodeText = rootView.findViewById(R.id.device_code);

        paperWidthLayout = rootView.findViewById(R.id.layout_paper_width);
        paperWidthEdit = rootView.findViewById(R.id.edt_paper_width);
        rotationCheck = rootView.findViewById(R.id.rotation);
        teaPrinterCheck = rootView.findViewById(R.id.checkbox_tea_printer);
        widthLabelText = rootView.findViewById(R.id.width_label);
        heightLabelText = rootView.findViewById(R.id.heigth_label);
        gapEdit = rootView.findViewById(R.id.gap);
        heightContentEdit = rootView.findViewById(R.id.he_content_label);
        widthContentEdit = rootView.findViewById(R.id.wi_content_label);
        // The New_Sunmi tile is not offered.
        newSunmiTile.setVisibility(View.GONE);

        rowEdit = rootView.findViewById(R.id.row);
        timeDelayEdit = rootView.findViewById(R.id.time_delay);
        labelPrinterLayout = rootView.findViewById(R.id.layout_brivenor);
        paddingEdit = rootView.findViewById(R.id.padding);
        paddingDescView = rootView.findViewById(R.id.des_padding);
        printSwitchTableCheck = rootView.findViewById(R.id.is_print_switch_table);
        printStyleGroup = rootView.findViewById(R.id.group_print_style);
        highQualityLayout = rootView.findViewById(R.id.layout_printer_hight_quality);
        printStyleHint = rootView.findViewById(R.id.tv_print_style_hint);
        printSwitchTableLayout = rootView.findViewById(R.id.layout_print_switch_table);
        separateSideDishesSwitch = rootView.findViewById(R.id.switch_separate_side_dishes_printing);
        helpButton = rootView.findViewById(R.id.btn_help_connection);
        helpText = rootView.findViewById(R.id.tv_help_connection);
        scanLanButton = rootView.findViewById(R.id.btn_scan_lan);
        usbLayout = rootView.findViewById(R.id.layout_usb);
        kdsLayout = rootView.findViewById(R.id.layout_kds);
        builtinNoteLayout = rootView.findViewById(R.id.layout_builtin_note);
        builtinNoteText = rootView.findViewById(R.id.tv_builtin_note);
        sheetMinusButton = rootView.findViewById(R.id.btn_sheet_minus);
        sheetPlusButton = rootView.findViewById(R.id.btn_sheet_plus);
        advancedButton = rootView.findViewById(R.id.btn_advanced);
        advancedLayout = rootView.findViewById(R.id.layout_advanced);
        advancedChevron = rootView.findViewById(R.id.img_advanced_chevron);

        // Marks the labels of the IP, USB, KDS and position fields as required, matching the
        // checks onSaveClicked makes.
        KeyboardUtils.markRequired((TextView) rootView.findViewById(R.id.tv_label_ip));
        KeyboardUtils.markRequired((TextView) rootView.findViewById(R.id.tv_label_usb));
        KeyboardUtils.markRequired((TextView) rootView.findViewById(R.id.tv_label_kds));
        KeyboardUtils.markRequired((TextView) rootView.findViewById(R.id.tv_label_position));
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        // A running scan and an open dialog are stopped before the views go, so scan callbacks
        // cannot update destroyed views.
        if (lanScanner != null) {
            lanScanner.cancel();
            lanScanner = null;
        }
        if (scanDialog != null && scanDialog.isShowing()) {
            scanDialog.dismiss();
        }
        scanDialog = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The header always shows the add text, in edit mode too.
        headerText.setText(getResources().getString(R.string.add_printer));

        // Edit mode restores the saved connection type and print type first. updateSelectedType
        // runs before any layout method, so the tiles and help text match the stored type.
        if (printer != null) {
            isEditMode = true;
            printType = printer.getType();
            printerType = printer.getConnectionType();
            updateSelectedType(printerType);
            // A stored printer with a null connection type skips all of the restore below, so only
            // the type tiles are updated.
            if (printerType != null) {
                if (printerType.equals("Usb")) {
                    showUsbLayout();
                } else if (printerType.equals("Wifi")) {
                    showWifiLayout();
                    ipEdit.setText(printer.getIpAddress());
                    portEdit.setText("" + printer.getPort());
                } else if (printerType.equals("Sunmi")) {
                    showSunmiLayout();
                } else if (printerType.equals("New_Sunmi")) {
                    showSunmiLayout();
                } else if (printerType.equals("B06MINI")) {
                    showB06Layout();
                } else if (printerType.equals("imin_spi")) {
                    showIminB09Layout();
                } else if (printerType.equals("imin_B10")) {
                    showIminB10Layout();
                } else if (printerType.equals("KDS")) {
                    // Mirror of the save path: for KDS the IP address field holds the KDS device
                    // code.
                    kdsDeviceId = printer.getIpAddress();
                    PrinterDevice printerDevice = printer.getExtraData();
                    deviceCodeText.setText(printerDevice.getDeviceName());
                    handler.postDelayed(new RefreshRunnable(this), 200);
                }
                // placementEnabled is restored before the purpose branch, because it decides
                // between the bill layout and the order or label layouts.
                placementEnabled = printer.isPrintOrder();
                PrinterDevice printerDevice = printer.getExtraData();
                if (printerDevice != null) {
                    driverType = printerDevice.getDriverPrinter();
                    // Checking the group here runs before its listener is attached further down,
                    // so driverType is set directly rather than through onDriverChecked.
                    driverGroup.check(driverType == 1 ? R.id.rb_driver_brivenor : R.id.rb_driver_default);
                    paddingEdit.setText(printerDevice.getPaddingLabel());
                    timeDelayEdit.setText("" + printerDevice.getTimeDelayCommand());
                    rowEdit.setText("" + printerDevice.getTotalFeedInDelay());
                    // The stored width is turned into text and written into the edit field after
                    // the restore, together with new printers' default.
                    paperWidth = String.valueOf(printerDevice.getScreenWidth());
                    printSwitchTable = printerDevice.getNoPrintSwitchTable();
                    printStyle = printerDevice.getHightQuality();
                    if (printSwitchTable == 1) {
                        printSwitchTableCheck.setChecked(true);
                    } else {
                        printSwitchTableCheck.setChecked(false);
                    }
                    // The stored style picks the radio, and any value other than 1 or 2 checks
                    // normal.
                    if (printStyle == 2) {
                        printStyleGroup.check(R.id.rb_print_safe);
                    } else if (printStyle == 1) {
                        printStyleGroup.check(R.id.rb_print_sharp);
                    } else {
                        printStyleGroup.check(R.id.rb_print_normal);
                    }
                    int number = printerDevice.getSheetNumber();
                    sheetNumberEdit.setText("" + number);
                    // Setting the size radios here does not run onLabelSizeChecked, because its
                    // listener is attached later, so the stored sizes are not overwritten by the
                    // defaults.
                    if (placementEnabled) {
                        if (printType.equals("PRINT_LABLE")) {
                            selectPurpose(PURPOSE_LABEL);
                            showLabelLayout();
                            // Any stored size other than 4x3 or 5x3 checks the 6x4 radio.
                            labelType = printerDevice.getSizeLabel();
                            if (labelType.equals("LABEL4x3")) {
                                radio4x3.setChecked(true);
                            } else if (labelType.equals("LABEL5x3")) {
                                radio5x3.setChecked(true);
                            } else {
                                radio6x4.setChecked(true);
                            }
                            // showLabelLayout above may already have filled default sizes.
                            // resetLabelSizeFields then writes the stored sizes over them, and
                            // fillDefaultLabelSize refills only fields left empty. For example, a
                            // stored empty width ends up as the default width.
                            labelWidth = printerDevice.getWSizeLabel();
                            labelHeight = printerDevice.getHSizeLabel();
                            gapEdit.setText(printerDevice.getGabLabel());
                            heightContentEdit.setText(printerDevice.getHeLabel());
                            widthContentEdit.setText(printerDevice.getWiLabel());
                            resetLabelSizeFields();
                            fillDefaultLabelSize();
                            rotation = printerDevice.getRotatePaper();
                            rotationCheck.setChecked(rotation != 0);
                            teaPrinter = printerDevice.getQrMachine() == 1;
                            teaPrinterCheck.setChecked(teaPrinter);
                        } else {
                            selectPurpose(PURPOSE_ORDER);
                            showOrderLayout();
                        }
                        // The stored position id is looked up locally, and its name is shown for
                        // the position field.
                        placement = printerDevice.getPrinterPosition();
                        PrinterPosition printerPosition = placementDao.getByPositionId(placement);
                        positionText.setText(printerPosition.getPrinterPositionName());

                        // The hash-order and side-dish switches are restored only for printers
                        // with placement, which are the only ones that show them.
                        hashOrderEnabled = printerDevice.isHashOrder();
                        separateSideDishes = printerDevice.isSplitTopping();
                        hashOrderSwitch.setChecked(hashOrderEnabled);
                        separateSideDishesSwitch.setChecked(separateSideDishes);
                    } else {
                        selectPurpose(PURPOSE_BILL);
                        showBillLayout();
                    }
                }
            }
        } else {
            // Add mode starts with an empty printer, the bill purpose and the "Usb" tile
            // highlighted.
            printer = new PrinterDevice2();
            // Default tile = USB (clicking "Add" defaults to USB connection).
            selectPurpose(PURPOSE_BILL);
            showBillLayout();
            isEditMode = false;
            resetLabelSizeFields();
            updateSelectedType(printerType);
        }

        // Listeners are attached only after the restore, so restored values do not reach them.
        sheetNumberEdit.addTextChangedListener(new EmptyTextWatcher(this));
        deviceCodeText.setOnClickListener(new CreatePrinterClickListener(this, 9));
        paddingDescView.setOnClickListener(new CreatePrinterClickListener(this, 3));
        hashOrderSwitch.setOnCheckedChangeListener(new CreatePrinterCheckedListener(this, 0));
        separateSideDishesSwitch.setOnCheckedChangeListener(new CreatePrinterCheckedListener(this, 1));
        headerIcon.setOnClickListener(new CreatePrinterClickListener(this, 5));
        moreSettingsText.setOnClickListener(new CreatePrinterClickListener(this, 6));
        rotationCheck.setOnCheckedChangeListener(new CreatePrinterCheckedListener(this, 2));
        teaPrinterCheck.setOnCheckedChangeListener(new CreatePrinterCheckedListener(this, 3));
        searchButton.setOnClickListener(new CreatePrinterClickListener(this, 7));
        CreatePrinterClickListener purposeClick = new CreatePrinterClickListener(this, 8);
        billSegment.setOnClickListener(purposeClick);
        orderSegment.setOnClickListener(purposeClick);
        labelSegment.setOnClickListener(purposeClick);
        positionText.setOnClickListener(new CreatePrinterClickListener(this, 11));
        CreatePrinterClickListener tileClick = new CreatePrinterClickListener(this, 12);
        // One listener serves every tile, and onTileClicked tells them apart through tileTypes.
        for (View tile : tileTypes.keySet()) {
            tile.setOnClickListener(tileClick);
        }
        CreatePrinterCheckedListener listener4 = new CreatePrinterCheckedListener(this, 4);
        radio4x3.setOnCheckedChangeListener(listener4);
        radio5x3.setOnCheckedChangeListener(listener4);
        radio6x4.setOnCheckedChangeListener(listener4);
        paperWidthEdit.setText(paperWidth);
        driverGroup.setOnCheckedChangeListener(new RadioCheckedListener(this, 0));
        printSwitchTableCheck.setOnCheckedChangeListener(new CreatePrinterCheckedListener(this, 5));
        // With no style restored, normal is checked before the group's listener is attached, and
        // the hint is set to match.
        if (printStyleGroup.getCheckedRadioButtonId() == View.NO_ID) {
            printStyleGroup.check(R.id.rb_print_normal);
        }
        updatePrintStyleHint(printStyleGroup.getCheckedRadioButtonId());
        printStyleGroup.setOnCheckedChangeListener(new RadioCheckedListener(this, 1));
        sheetMinusButton.setOnClickListener(new CreatePrinterClickListener(this, 13));
        sheetPlusButton.setOnClickListener(new CreatePrinterClickListener(this, 0));
        // && binds tighter than ||, so this expands when the Brivenor driver is set, when row is
        // non-empty and not "0", or when the time delay is non-empty and not "0". For example, row
        // "0" with an empty delay stays collapsed.
        boolean hasAnyAdvanced = driverType == 1
                || !TextUtils.isEmpty(PosHelper.text(rowEdit)) && !"0".equals(PosHelper.text(rowEdit))
                || !TextUtils.isEmpty(PosHelper.text(timeDelayEdit)) && !"0".equals(PosHelper.text(timeDelayEdit));
        // Runs after the layout calls above, because setAdvancedExpanded reads whether the
        // advanced button is visible.
        setAdvancedExpanded(hasAnyAdvanced);
        advancedButton.setOnClickListener(new CreatePrinterClickListener(this, 1));
        helpButton.setOnClickListener(new CreatePrinterClickListener(this, 2));
        scanLanButton.setOnClickListener(new CreatePrinterClickListener(this, 4));
        // One watcher instance is shared by all ten edit fields listed here.
        PrinterTextWatcher printerTextWatcher = new PrinterTextWatcher(this);
        ipEdit.addTextChangedListener(printerTextWatcher);
        portEdit.addTextChangedListener(printerTextWatcher);
        sheetNumberEdit.addTextChangedListener(printerTextWatcher);
        rowEdit.addTextChangedListener(printerTextWatcher);
        timeDelayEdit.addTextChangedListener(printerTextWatcher);
        paddingEdit.addTextChangedListener(printerTextWatcher);
        gapEdit.addTextChangedListener(printerTextWatcher);
        heightContentEdit.addTextChangedListener(printerTextWatcher);
        widthContentEdit.addTextChangedListener(printerTextWatcher);
        paperWidthEdit.addTextChangedListener(printerTextWatcher);
    }

    public final void updateSelectedType(String type) {
        // Only the tile whose type equals the given one is activated. A null or unknown type
        // leaves every tile inactive.
        for (Map.Entry<View, String> entry : tileTypes.entrySet()) {
            entry.getKey().setActivated(entry.getValue().equals(type));
        }
        // The help line names the type through getTypeTitle, which falls back to USB for unknown
        // types.
        helpText.setText(getString(R.string.printer_help_for, getTypeTitle(type)));
    }

    /**
     * Bill hides the position, label and order-only controls and turns placement off, which makes
     * save use the invoice name.
     */
    public final void showBillLayout() {
        setPurposeEnabled(true);
        printSwitchTableLayout.setVisibility(View.GONE);
        sheetNumberLayout.setVisibility(View.VISIBLE);
        sizeLabelLayout.setVisibility(View.GONE);
        labelOptionsLayout.setVisibility(View.GONE);
        positionLayout.setVisibility(View.GONE);
        positionText.setVisibility(View.GONE);
        hashOrderSwitch.setVisibility(View.GONE);
        separateSideDishesSwitch.setVisibility(View.GONE);
        placementEnabled = false;
        usbTile.setVisibility(View.VISIBLE);
        paperWidthLayout.setVisibility(View.VISIBLE);
        setSegmentsVisible(true);
    }

    /**
     * Label hides the sheet number and paper width and shows the size options. It turns placement
     * on and hash ordering off.
     */
    public final void showLabelLayout() {
        setPurposeEnabled(true);
        sizeLabelLayout.setVisibility(View.VISIBLE);
        labelOptionsLayout.setVisibility(View.VISIBLE);
        positionLayout.setVisibility(View.VISIBLE);
        positionText.setVisibility(View.VISIBLE);
        hashOrderSwitch.setVisibility(View.GONE);
        separateSideDishesSwitch.setVisibility(View.GONE);
        sheetNumberLayout.setVisibility(View.GONE);
        printSwitchTableLayout.setVisibility(View.GONE);
        placementEnabled = true;
        hashOrderEnabled = false;
        usbTile.setVisibility(View.VISIBLE);
        paperWidthLayout.setVisibility(View.GONE);
        setSegmentsVisible(true);
        fillDefaultLabelSize();
    }

    /**
     * Order shows the position, sheet number, hash-order, side-dish and switch-table controls, and
     * turns placement on.
     */
    public final void showOrderLayout() {
        setPurposeEnabled(true);
        sizeLabelLayout.setVisibility(View.GONE);
        labelOptionsLayout.setVisibility(View.GONE);
        positionLayout.setVisibility(View.VISIBLE);
        positionText.setVisibility(View.VISIBLE);
        hashOrderSwitch.setVisibility(View.VISIBLE);
        separateSideDishesSwitch.setVisibility(View.VISIBLE);
        sheetNumberLayout.setVisibility(View.VISIBLE);
        placementEnabled = true;
        printSwitchTableLayout.setVisibility(View.VISIBLE);
        paperWidthLayout.setVisibility(View.VISIBLE);
        setSegmentsVisible(true);
    }

    public final void updateLayoutForType(String type) {
        // KDS forces the "PRINT_HS" type and the order purpose, disables the other purposes and
        // hides the print-quality and advanced segments.
        if ("KDS".equals(type)) {
            printType = "PRINT_HS";
            selectPurpose(PURPOSE_ORDER);
            setPurposeEnabled(false);
            sizeLabelLayout.setVisibility(View.GONE);
            labelOptionsLayout.setVisibility(View.GONE);
            positionLayout.setVisibility(View.VISIBLE);
            positionText.setVisibility(View.VISIBLE);
            hashOrderSwitch.setVisibility(View.GONE);
            separateSideDishesSwitch.setVisibility(View.GONE);
            sheetNumberLayout.setVisibility(View.GONE);
            placementEnabled = true;
            paperWidthLayout.setVisibility(View.GONE);
            printSwitchTableLayout.setVisibility(View.GONE);
            setSegmentsVisible(false);
        } else if (placementEnabled) {
            if (printType.equals("PRINT_LABLE")) {
                showLabelLayout();
            } else {
                showOrderLayout();
            }
        } else {
            showBillLayout();
        }
    }

    public final void fillDefaultLabelSize() {
        // Both 5x3 and 6x4 use the large sizes, and every other value uses the regular ones. Only
        // fields that are empty after trimming are filled.
        boolean isLargeLabel = "LABEL5x3".equals(labelType) || "LABEL6x4".equals(labelType);
        if (TextUtils.isEmpty(widthLabelText.getText().toString().trim())) {
            widthLabelText.setText(isLargeLabel ? BasePrintCmd.labelWidthLarge : BasePrintCmd.labelWidth);
        }
        if (TextUtils.isEmpty(heightLabelText.getText().toString().trim())) {
            heightLabelText.setText(isLargeLabel ? BasePrintCmd.labelHeightLarge : BasePrintCmd.labelHeight);
        }
    }

    /**
     * Unknown or null types fall back to the USB title.
     */
    public final String getTypeTitle(String type) {
        if ("Wifi".equals(type)) return getString(R.string.wifi);
        if ("Sunmi".equals(type)) return getString(R.string.sunmi);
        if ("New_Sunmi".equals(type)) return getString(R.string.new_sunmi);
        if ("B06MINI".equals(type)) return getString(R.string.printer_tile_b06);
        if ("imin_spi".equals(type)) return getString(R.string.printer_tile_b09);
        if ("imin_B10".equals(type)) return getString(R.string.printer_tile_b10);
        if ("KDS".equals(type)) return getString(R.string.kds);
        return getString(R.string.printer_tile_usb);
    }

    public final void onScanRangeEntered(EditText input, final Subnet[] subnetHolder, ScanRunnable rescan) {
        // Each parse error gets its own message on the field and focus returns to it, so no scan
        // starts.
        Subnet.SubnetParseResult parsed = Subnet.parse(input.getText().toString());
        if (parsed.error != null) {
            int msgRes;
            switch (parsed.error) {
                case TOO_LARGE:  msgRes = R.string.printer_scan_range_too_large; break;
                case NOT_PRIVATE: msgRes = R.string.printer_scan_range_not_private; break;
                default:          msgRes = R.string.printer_scan_range_invalid;     break;
            }
            input.setError(getString(msgRes));
            input.requestFocus();
            return;
        }
        input.setError(null);
        // The field is rewritten in the parsed CIDR form and the cursor moved to the end, so the
        // user sees the range that is actually scanned.
        input.setText(parsed.subnet.toCidr());
        input.setSelection(input.length());
        KeyboardUtils.hideKeyboard(activity, input);
        AnalyticsLogger.logPrinterScanLan(0, "START_MANUAL");
        // Storing the subnet in the shared holder is what makes retries use it. startLanScan then
        // passes it to scanSubnet.
        subnetHolder[0] = parsed.subnet;
        rescan.run();
    }

    public final String getScanProgressText(int done, int total, String range) {
        // The status text includes the range only when one is known.
        return range != null
                ? getString(R.string.printer_scan_progress_range, range, done, total)
                : getString(R.string.printer_scan_progress, done, total);
    }

    /** Enables or disables the bill and label purpose segments and toggles the KDS hint. */
    public final void setPurposeEnabled(boolean enabled) {
        // Disabled segments are dimmed to 40% opacity, and the KDS hint is shown only while they
        // are disabled.
        float alpha = enabled ? 1f : 0.4f;
        billSegment.setEnabled(enabled);
        billSegment.setAlpha(alpha);
        labelSegment.setEnabled(enabled);
        labelSegment.setAlpha(alpha);
        kdsHintView.setVisibility(enabled ? View.GONE : View.VISIBLE);
    }

    /** Shows the current label width and height in the size fields. */
    public final void resetLabelSizeFields() {
        // The field values win over whatever the text views held, so this discards unsaved edits
        // to the two size fields.
        widthLabelText.setText(labelWidth);
        heightLabelText.setText(labelHeight);
    }

    /** Visibility controller for the per-type show panels (usb/builtin/kds). */
    public final void showOnlyPanel(View visible) {
        // Passing null hides all three panels, which is how the LAN layout shows none of them. The
        // note text is built from printerType, which must already be updated.
        usbLayout.setVisibility(visible == usbLayout ? View.VISIBLE : View.GONE);
        builtinNoteLayout.setVisibility(visible == builtinNoteLayout ? View.VISIBLE : View.GONE);
        kdsLayout.setVisibility(visible == kdsLayout ? View.VISIBLE : View.GONE);
        if (visible == builtinNoteLayout) {
            builtinNoteText.setText(getString(R.string.printer_builtin_note, getTypeTitle(printerType)));
        }
    }

    public final void setSegmentsVisible(boolean visible) {
        // The advanced panel shows only when the segments are visible and it was expanded.
        highQualityLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        advancedButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        advancedLayout.setVisibility(visible && advancedExpanded ? View.VISIBLE : View.GONE);
    }

    public final void setAdvancedExpanded(boolean expanded) {
        // When the button is hidden, as for KDS, only the state is recorded. The chevron still
        // turns so it is right once the button returns.
        advancedExpanded = expanded;
        boolean segmentsVisible = advancedButton.getVisibility() == View.VISIBLE;
        advancedLayout.setVisibility(expanded && segmentsVisible ? View.VISIBLE : View.GONE);
        advancedChevron.setRotation(expanded ? 180f : 0f);
    }

    public final void selectPurpose(int purpose) {
        // Only the activated look changes. printType and placementEnabled are set by the callers.
        billSegment.setActivated(purpose == PURPOSE_BILL);
        orderSegment.setActivated(purpose == PURPOSE_ORDER);
        labelSegment.setActivated(purpose == PURPOSE_LABEL);
    }

    public final void changeSheetNumber(int delta) {
        // Unparsable or empty text counts as 1. For example, empty text with +1 gives 2.
        int current = 1;
        try {
            current = Integer.parseInt(sheetNumberEdit.getText().toString().trim());
        } catch (NumberFormatException ignored) {
        }
        int next = current + delta;
        // Results below 1 are dropped, so "1" with -1 leaves the field unchanged. The 99 cap
        // applies only to increments, so "99" with +1 is dropped while a larger typed value can
        // still be decreased.
        if (next < 1) {
            return;
        }
        if (delta > 0 && next > MAX_SHEET_NUMBER) {
            return;
        }
        sheetNumberEdit.setText(String.valueOf(next));
        sheetNumberEdit.setSelection(sheetNumberEdit.getText().length());
    }

    private static final int PURPOSE_NONE = 0;

    private CompoundButton teaPrinterCheck;
    private CompoundButton rotationCheck;
    private View searchButton;
    private View wifiLayout;
    private View sheetMinusButton;
    private View sheetPlusButton;

    /**
     * USB shows the device search and list, and the driver and label-printer section, which is
     * shown only for USB and LAN.
     */
    public final void showUsbLayout() {
        wifiLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        printerList.setVisibility(View.VISIBLE);
        deviceCodeText.setVisibility(View.GONE);

        showOnlyPanel(usbLayout);
        labelPrinterLayout.setVisibility(View.VISIBLE);
        updateLayoutForType(printerType);
    }

    /**
     * The built-in types (Sunmi, B06MINI, imin_spi and imin_B10) share this same pattern: no
     * search or address fields, and the built-in note panel with the type's title.
     */
    public final void showSunmiLayout() {
        wifiLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        printerList.setVisibility(View.GONE);
        deviceCodeText.setVisibility(View.GONE);

        showOnlyPanel(builtinNoteLayout);
        labelPrinterLayout.setVisibility(View.GONE);
        updateLayoutForType(printerType);
    }


    public final void showIminB09Layout() {
        wifiLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        printerList.setVisibility(View.GONE);
        deviceCodeText.setVisibility(View.GONE);

        showOnlyPanel(builtinNoteLayout);
        labelPrinterLayout.setVisibility(View.GONE);
        updateLayoutForType(printerType);
    }

    public final void showB06Layout() {
        wifiLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        printerList.setVisibility(View.GONE);
        deviceCodeText.setVisibility(View.GONE);

        showOnlyPanel(builtinNoteLayout);
        labelPrinterLayout.setVisibility(View.GONE);
        updateLayoutForType(printerType);
    }

    public final void showIminB10Layout() {
        wifiLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        printerList.setVisibility(View.GONE);
        deviceCodeText.setVisibility(View.GONE);

        showOnlyPanel(builtinNoteLayout);
        labelPrinterLayout.setVisibility(View.GONE);
        updateLayoutForType(printerType);
    }

    public final void showKdsLayout() {
        // The device request is sent before the views are switched, and its response arrives later
        // through onKdsDevicesLoaded, which also dismisses the progress indicator.
        showProgress(activity);
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        String mtEncrypt = sessionInfo.getMtEncrypt();
        String sessionEncrypt = sessionInfo.getSessionEncrypt();
        String iposEncrypt = sessionInfo.getIposEncrypt();
        new ApiRequest().enqueue2(this.printerApi
                .getPosDevicesByType("KDS", mtEncrypt, sessionEncrypt, iposEncrypt), new CreatePrinterCallback(this, 0), new CreatePrinterCallback(this, 1));

        wifiLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        printerList.setVisibility(View.GONE);
        // Only KDS shows the device code field, and tapping it opens showKdsPicker.
        deviceCodeText.setVisibility(View.VISIBLE);

        showOnlyPanel(kdsLayout);
        labelPrinterLayout.setVisibility(View.GONE);
        updateLayoutForType(printerType);
    }

    public final void showWifiLayout() {
        // LAN shows the IP and port fields and the scan button, and hides all three type panels.
        wifiLayout.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.GONE);
        printerList.setVisibility(View.GONE);
        deviceCodeText.setVisibility(View.GONE);

        showOnlyPanel(null);
        labelPrinterLayout.setVisibility(View.VISIBLE);
        if (scanLanButton != null) {
            scanLanButton.setVisibility(View.VISIBLE);
        }
        updateLayoutForType(printerType);
    }

    public final void updatePrintStyleHint(int checkedId) {
        // The hint follows the same id mapping as onPrintStyleChecked, with normal as the
        // fallback.
        if (checkedId == R.id.rb_print_safe) {
            printStyleHint.setText(R.string.printer_print_style_safe_hint);
        } else if (checkedId == R.id.rb_print_sharp) {
            printStyleHint.setText(R.string.printer_print_style_sharp_hint);
        } else {
            printStyleHint.setText(R.string.printer_print_style_normal_hint);
        }
    }

}
