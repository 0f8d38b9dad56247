/*
 * A form screen creates or edits one printer configuration. The user picks a connection type from
 * a grid, a print type (invoice, order or label), a placement, a density, a label size and, for
 * USB, a device; each choice updates shared fields that onSaveClick later reads. Visibility
 * follows a fixed chain: a model change runs updateTypeVisibility, which calls refreshLayout,
 * which calls one of the show*Layout methods, and those set placementEnabled. Saving checks the
 * input, copies it into a PrinterDevice attached to the PrinterDevice2, and posts it to the API.
 * saveConfig stores the row locally and closes the screen. newInstance must set the config before
 * onViewCreated reads it.
 */
package com.norrevik.fabi.fragment.printer.manage;

import android.content.Context;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ConnectTypeAdapter;
import app.adapter.UsbPrinterAdapter;
import app.config2.ConnectionInfo;
import app.config2.PrinterDevice;
import app.config2.PrinterDevice2;
import app.config2.PrinterPosition;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.PositionPrinterDao;
import com.norrevik.fabi.database.PrinterDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.printer.PrinterIdentifier;
import com.norrevik.fabi.util.KeyboardUtils;
import com.melritor.driver.BasePrintCmd;

import java.util.ArrayList;

/**
 * Form state lives in fields rather than being read from the views on demand, because onSaveClick
 * reads most values from these fields. The defaults are model B06MINI, type PRINT_HS, density
 * "580" and a 4x3 label.
 */
public class CreatePrinterPosMiniFragment extends BaseFragment {

	protected static final String TAG = CreatePrinterPosMiniFragment.class
			.getName();

	/**
	 * Built only inside loadUsbDevices, so it stays null until the first USB search;
	 * selectUsbDevice dereferences it.
	 */
	private UsbPrinterAdapter usbAdapter;
	private EditText ipConfig, portConfig, gapLabel,
			heightContent, widthContent, sheetNumber;
	private TextView headerText, printOrderText, positionText, searchButton,
			widthLabelText, heightLabelText, configHsText;
	private PrinterDao printerDao;

	private View rootView, wifiLayout, labelLine, positionLine, printerTypeLine, bumLine;
	/**
	 * Null from newInstance means create mode. onViewCreated replaces null with a new
	 * PrinterDevice2, and onSaveClick fills and sends that same object.
	 */
	private PrinterDevice2 printerConfig;
	private PositionPrinterDao placementDb;
	private RecyclerView printerList, connectList;
	private LinearLayout sizeLabelLayout,sheetNumberLayout;

	private RadioGroup printStyleGroup;
	private RadioButton radio4x3, radio5x3;
	private SwitchCompat hashOrderSwitch;
	private ImageView btnIcon;
	private CheckBox rotation;
	/**
	 * labelSize is "LABEL4x3" or "LABEL5x3". placement holds a position id, and empty means none.
	 * printerModel matches a ConnectionInfo typeConnect key. printType is "PRINT_HS" for both
	 * invoice and order and "PRINT_LABLE" for label.
	 */
	private String labelSize, placement = "", printerModel = "B06MINI",
			printerTitle, hsTitle, printType = "PRINT_HS";
	private UsbManager usbManager;
	private String labelHeight, labelWidth,
			printDensity = "580", kdsDevice = "";
	/**
	 * placementEnabled is true in the order and label layouts and false in the invoice layout. It
	 * decides whether a placement is required and is saved as the printOrder flag.
	 */
	private boolean editing, showAllModels, placementEnabled = false, hashOrder = false;
	/**
	 * printStyle is 0 for normal, 1 for sharp and 2 for safe. rotationDegrees is only ever set to
	 * 0 or 180.
	 */
	private int printStyle, rotationDegrees = 0;
	/**
	 * Required when the model is "Usb". When it is non-null, save copies its vendor and product
	 * ids and its hashes.
	 */
	private UsbDevice selectedUsb = null;
	private ArrayList<UsbDevice> usbDevices;
	private ArrayList<ConnectionInfo> connectTypes;
	private ConnectTypeAdapter connectAdapter;
	private com.norrevik.fabi.restful.PosApiService printerApi;
	private TextView settingMore;
	private View allPrinterView;

	/**
	 * Label width and height start at the BasePrintCmd 4x3 values. App.getInstance() must already
	 * exist, because the title is read from its resources here.
	 */
	public CreatePrinterPosMiniFragment(){
		usbDevices = new ArrayList<>();
		connectTypes = new ArrayList<>();
		labelWidth = BasePrintCmd.labelWidth;
		labelHeight = BasePrintCmd.labelHeight;
		hsTitle = App.getInstance().getStringRes(R.string.printer_hs);
		this.labelSize = "LABEL4x3";
	}

	/**
	 * A null config means create mode. A non-null one is edited in place, prefilled in
	 * onViewCreated, and stored with update instead of replacePrinter.
	 */
	public static CreatePrinterPosMiniFragment newInstance(PrinterDevice2 printerConfig_) {
		CreatePrinterPosMiniFragment view = new CreatePrinterPosMiniFragment();
		view.printerConfig = printerConfig_;
		return view;
	}

	// Handlers for the listener classes of this form (PrinterMiniClickListener,
	// PrinterMiniCheckListener, PrinterMiniCallback, PrinterMiniNameDialog, RadioCheckedListener).
	public static void onPrinterTypeSelected(CreatePrinterPosMiniFragment fragment, ConnectionInfo info) {
		// Mirrors the adapter callback in onViewCreated. The selection and printerModel must be
		// set before updateTypeVisibility, because that method branches on printerModel. The
		// notify call redraws the highlighted cell.
		fragment.connectAdapter.selected = info;
		fragment.printerModel = info.getTypeConnect();
		fragment.updateTypeVisibility();
		fragment.connectAdapter.notifyDataSetChanged();
	}

	public static void toggleAllModels(CreatePrinterPosMiniFragment fragment) {
		// Flips between all models and the manufacturer-filtered list, rebuilds connectTypes, then
		// tells the adapter to redraw.
		fragment.showAllModels = !fragment.showAllModels;
		fragment.buildConnectTypes();
		fragment.connectAdapter.notifyDataSetChanged();
	}

	public static void loadUsbDevices(CreatePrinterPosMiniFragment fragment) {
		fragment.loadUsbDevices();
	}

	public static void onBackClicked(CreatePrinterPosMiniFragment fragment, View view) {
		// activity comes from BaseFragment and must be attached when this runs.
		fragment.activity.onBackPressFinishHidenKey(view);
	}

	public static void savePrinter(CreatePrinterPosMiniFragment fragment) {
		fragment.onSaveClick();
	}

	public static void showPrintTypeMenu(CreatePrinterPosMiniFragment fragment) {
		fragment.showPrintTypeMenu();
	}

	public static void showPlacementMenu(CreatePrinterPosMiniFragment fragment) {
		fragment.showPlacementMenu();
	}

	public static void showDensityDialog(CreatePrinterPosMiniFragment fragment) {
		// The dialog opens seeded with the current density text.
		new PrinterMiniNameDialog(fragment, fragment.activity, fragment.printDensity).show();
	}

	public static void saveConfig(CreatePrinterPosMiniFragment fragment, PrinterDevice2 printer) {
		fragment.saveConfig(printer);
	}

	public static void setHashOrder(CreatePrinterPosMiniFragment fragment, boolean checked) {
		fragment.hashOrder = checked;
	}

	public static void setRotation(CreatePrinterPosMiniFragment fragment, boolean checked) {
		// Same mapping as the rotation checkbox listener: checked gives 180, unchecked gives 0.
		fragment.rotationDegrees = checked ? 180 : 0;
	}

	public static void setDensity(CreatePrinterPosMiniFragment fragment, String value) {
		fragment.printDensity = value;
	}

	public static String getDensity(CreatePrinterPosMiniFragment fragment) {
		return fragment.printDensity;
	}

	public static TextView getConfigHsText(CreatePrinterPosMiniFragment fragment) {
		return fragment.configHsText;
	}

	public static void setPrintStyle(CreatePrinterPosMiniFragment fragment, int checkedId) {
		// Any id other than the safe and sharp buttons, including the normal button, gives style
		// 0.
		if (checkedId == R.id.rb_print_safe) {
			fragment.printStyle = 2;
		} else if (checkedId == R.id.rb_print_sharp) {
			fragment.printStyle = 1;
		} else {
			fragment.printStyle = 0;
		}
	}

	public static void selectUsbDevice(CreatePrinterPosMiniFragment fragment, UsbDevice device) {
		fragment.usbAdapter.selected = device;
		fragment.selectedUsb = device;
		fragment.usbAdapter.notifyDataSetChanged();
	}

	public static void onLabelSizeChanged(CreatePrinterPosMiniFragment fragment, CompoundButton button, boolean checked) {
		// Reacts only when one of the two size radios becomes checked, not when one is unchecked.
		// For example, checking radio_5x3 sets LABEL5x3 and the large BasePrintCmd sizes, resets
		// the content height field to "220", and then pushes the sizes into the width and height
		// TextViews.
		if (checked && (button.getId() == R.id.radio_4x3 || button.getId() == R.id.radio_5x3)) {
			boolean small = button.getId() == R.id.radio_4x3;
			fragment.labelSize = small ? "LABEL4x3" : "LABEL5x3";
			fragment.labelWidth = small ? BasePrintCmd.labelWidth : BasePrintCmd.labelWidthLarge;
			fragment.labelHeight = small ? BasePrintCmd.labelHeight : BasePrintCmd.labelHeightLarge;
			fragment.heightContent.setText("220");
			fragment.applySizeTexts();
		}
	}

	/** Order, invoice and label are told apart by the item title, as in showPrintTypeMenu. */
	public static void onPrintTypeSelected(CreatePrinterPosMiniFragment fragment, MenuItem item) {
		// Titles are compared with the localized strings, so the menu must be built from the same
		// resources. Order and invoice both save as PRINT_HS; only placementEnabled, which the
		// layout methods set, tells them apart.
		fragment.printOrderText.setText(item.getTitle());
		String title = item.getTitle().toString();
		if (title.equals(App.getInstance().getStringRes(R.string.printer_order))) {
			fragment.showOrderLayout();
			fragment.printType = "PRINT_HS";
		} else if (title.equals(App.getInstance().getStringRes(R.string.printer_invoice))) {
			fragment.printType = "PRINT_HS";
			fragment.showInvoiceLayout();
		} else if (title.equals(App.getInstance().getStringRes(R.string.printer_label))) {
			fragment.printType = "PRINT_LABLE";
			fragment.showLabelLayout();
		}
	}

	/** The first position whose name equals the item title gives the placement id. */
	public static void onPlacementSelected(CreatePrinterPosMiniFragment fragment, MenuItem item) {
		// Scans every stored position. With duplicate names the first match wins, and no match
		// leaves placement unchanged.
		fragment.positionText.setText(item.getTitle());
		String title = item.getTitle().toString();
		for (PrinterPosition value : fragment.placementDb.getAll()) {
			if (value.getPrinterPositionName().equals(title)) {
				fragment.placement = value.getPrinterPositionId();
				break;
			}
		}
	}

	/**
	 * Returns the same layout that onCreateView inflates.
	 */
	@Override
	public final int getLayoutId() {
		return R.layout.dialog_add_printer_pos_mini;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Resolves the USB service, both DAOs and the Retrofit API once per fragment. Every later
		// method uses these fields.
		super.onCreate(savedInstanceState);
		usbManager = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
		placementDb = PositionPrinterDao.getInstance(activity);
		printerDao = PrinterDao.getInstance(activity);
		printerApi = RetrofitClients.getPosApiRetrofit().create(
				com.norrevik.fabi.restful.PosApiService.class);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent. Every view field is bound here, and all later methods assume
		// they are non-null.
		rootView = inflater.inflate(R.layout.dialog_add_printer_pos_mini, null);
		headerText = (TextView) rootView.findViewById(R.id.header_text);
		btnIcon = (ImageView) rootView.findViewById(R.id.btn_icon1);
		settingMore = rootView.findViewById(R.id.setting_more);
		ipConfig = (EditText) rootView.findViewById(R.id.ip_config);
		portConfig = (EditText) rootView.findViewById(R.id.port_config);
		wifiLayout = rootView.findViewById(R.id.layout_wifi);
		printOrderText = (TextView) rootView.findViewById(R.id.check_print_order);
		positionText = (TextView) rootView.findViewById(R.id.printer_position);
		printerTypeLine = rootView.findViewById(R.id.line_printer_type);
		positionLine = rootView.findViewById(R.id.line_position);
		bumLine = rootView.findViewById(R.id.line_bum);
		sheetNumber = (EditText) rootView.findViewById(R.id.sheet_number);
		searchButton = (TextView) rootView.findViewById(R.id.search);
		printerList = (RecyclerView) rootView.findViewById(R.id.list_printer);
		hashOrderSwitch = (SwitchCompat) rootView.findViewById(R.id.switch_hash_order);
		sizeLabelLayout = (LinearLayout) rootView.findViewById(R.id.lnlayout_size_label);
		radio4x3 = (RadioButton) rootView.findViewById(R.id.radio_4x3);
		radio5x3 = (RadioButton) rootView.findViewById(R.id.radio_5x3);
		labelLine = rootView.findViewById(R.id.line_label);
		sheetNumberLayout = (LinearLayout) rootView.findViewById(R.id.layout_sheet_number);
		configHsText = rootView.findViewById(R.id.config_printer_hs);
		rotation = (CheckBox) rootView.findViewById(R.id.rotation);
		widthLabelText = (TextView) rootView.findViewById(R.id.width_label);
		heightLabelText = (TextView) rootView.findViewById(R.id.heigth_label);
		gapLabel = (EditText) rootView.findViewById(R.id.gap);
		heightContent = (EditText) rootView.findViewById(R.id.he_content_label);
		widthContent = (EditText) rootView.findViewById(R.id.wi_content_label);

		connectList = rootView.findViewById(R.id.list_connect);
		// Connection types are shown three per row.
		GridLayoutManager manager = new GridLayoutManager(activity, 3);
		connectList.setLayoutManager(manager);

		printStyleGroup = rootView.findViewById(R.id.group_print_style);
		allPrinterView = rootView.findViewById(R.id.all_printer);
		return rootView;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {

		// The list must be filled before the adapter is built over it. The callback sets the
		// selection and model before refreshing visibility, in the same order as
		// onPrinterTypeSelected.
		buildConnectTypes();
		connectAdapter = new ConnectTypeAdapter(activity,
				connectTypes, selected -> {
			connectAdapter.selected = selected;
			printerModel = selected.getTypeConnect();
			updateTypeVisibility();
			connectAdapter.notifyDataSetChanged();
		});
		connectList.setAdapter(connectAdapter);
		connectAdapter.notifyDataSetChanged();

		headerText.setText(getResources().getString(R.string.add_printer));
		// The header always reads add_printer, even in edit mode.
		if (printerConfig != null) {
			editing = true;
			printType = printerConfig.getType();
			printerModel = printerConfig.getConnectionType();
			if (printerModel != null) {

				// Every entry whose key matches the saved model is marked selected, so the last
				// match wins. If the model is absent from the current filtered list, nothing is
				// highlighted, but printerModel still holds the saved value.
				for (ConnectionInfo connectTypes : connectTypes) {
					if (printerModel.equals(connectTypes.getTypeConnect())) {
						connectAdapter.selected = connectTypes;
						connectAdapter.notifyDataSetChanged();
					}
				}
				// placementEnabled still has its default of false at this point, so refreshLayout
				// shows the invoice layout; the branches below then apply the real layout. For
				// B06MINI, Sunmi, New_Sunmi, imin_spi and imin_B10 this call also turns
				// PRINT_LABLE into PRINT_HS, so a saved label on those models reopens with the
				// order layout.
				updateTypeVisibility();

				// IP and port are restored only for Wifi. The port int is turned into text by
				// string concatenation.
				if ("Wifi".equals(printerModel)) {
					ipConfig.setText(printerConfig.getIpAddress());
					portConfig.setText(printerConfig.getPort() + "");
				}
				placementEnabled = printerConfig.isPrintOrder();
				PrinterDevice printerDevice = printerConfig.getExtraData();
				if (printerDevice != null) {
					// Density is stored in the screenWidth int and converted back to text for the
					// form.
					printDensity = String.valueOf(printerDevice.getScreenWidth());
					int number = printerDevice.getSheetNumber();
					sheetNumber.setText(number + "");
					printStyle = printerDevice.getHightQuality();

					// Reverse of the style mapping: 2 checks safe, 1 checks sharp, and any other
					// value checks normal.
					if (printStyle == 2) {
						printStyleGroup.check(R.id.rb_print_safe);
					} else if (printStyle == 1) {
						printStyleGroup.check(R.id.rb_print_sharp);
					} else
						printStyleGroup.check(R.id.rb_print_normal);
					if (placementEnabled) {
						// No listeners are attached to the size radios, rotation box or hash
						// switch yet, so the setChecked calls here do not overwrite the stored
						// sizes, the "220" content height or rotationDegrees.
						if (printType.equals("PRINT_LABLE")) {
							printOrderText.setText(App.getInstance().getStringRes(R.string.printer_label));
							showLabelLayout();
							labelSize = printerDevice.getSizeLabel();
							if (labelSize.equals("LABEL4x3")) {
								radio4x3.setChecked(true);
							} else {
								radio5x3.setChecked(true);
							}
							labelWidth = printerDevice.getWSizeLabel();
							labelHeight = printerDevice.getHSizeLabel();
							gapLabel.setText(printerDevice.getGabLabel());
							heightContent.setText(printerDevice.getHeLabel());
							widthContent.setText(printerDevice.getWiLabel());
							applySizeTexts();
							rotationDegrees = printerDevice.getRotatePaper();
							// A stored rotation other than 0 or 180 leaves the checkbox in its
							// inflated state.
							if (rotationDegrees == 0) {
								rotation.setChecked(false);
							} else if (rotationDegrees == 180) {
								rotation.setChecked(true);
							}
						} else {
							printOrderText.setText(App.getInstance().getStringRes(R.string.printer_order));
							showOrderLayout();
						}

						// The stored position id is looked up so its name can be shown.
						placement = printerDevice.getPrinterPosition();
						PrinterPosition printerPosition = placementDb.getByPositionId(placement);
						positionText.setText(printerPosition.getPrinterPositionName());
						hashOrder = printerDevice.isHashOrder();
						hashOrderSwitch.setChecked(hashOrder);
					} else {
						printOrderText.setText(App.getInstance().getStringRes(R.string.printer_invoice));
						showInvoiceLayout();
					}
				}
			}
		} else {
			// Create mode starts with an empty config and the invoice layout. applySizeTexts shows
			// the default 4x3 sizes.
			printerConfig = new PrinterDevice2();
			printOrderText.setText(App.getInstance().getStringRes(R.string.printer_invoice));
			showInvoiceLayout();
			editing = false;
			applySizeTexts();
		}

		// Listeners are attached only after prefill, so the prefill above cannot trigger them.
		searchButton.setOnClickListener(v -> loadUsbDevices());
		hashOrderSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> hashOrder = isChecked);
		btnIcon.setOnClickListener(v -> activity.onBackPressFinishHidenKey(v));
		settingMore.setOnClickListener(v -> onSaveClick());
		rotation.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) rotationDegrees = 180;
			else rotationDegrees = 0;
		});
		printOrderText.setOnClickListener(v -> showPrintTypeMenu());
		positionText.setOnClickListener(v -> showPlacementMenu());
		// Same logic as onLabelSizeChanged, attached to both size radios.
		CompoundButton.OnCheckedChangeListener radioListener = (buttonView, isChecked) -> {
			if (isChecked) {
				if (R.id.radio_4x3 == buttonView.getId()) {
					labelSize = "LABEL4x3";
					labelWidth = BasePrintCmd.labelWidth;
					labelHeight = BasePrintCmd.labelHeight;
					heightContent.setText("220");
					applySizeTexts();
				} else if (R.id.radio_5x3 == buttonView.getId()) {
					labelSize = "LABEL5x3";
					labelWidth = BasePrintCmd.labelWidthLarge;
					labelHeight = BasePrintCmd.labelHeightLarge;
					heightContent.setText("220");
					applySizeTexts();
				}
			}
		};
		radio4x3.setOnCheckedChangeListener(radioListener);
		radio5x3.setOnCheckedChangeListener(radioListener);

		// The density label ends with the value in parentheses, for example "(580)" for the
		// default density.
		StringBuilder densityBuilder = new StringBuilder();
		PosHelper.appendLabel(R.string.config_printer_hs, " (", densityBuilder);
		String densityString = densityBuilder.append(printDensity).append(")").toString();
		configHsText.setText(densityString);
		configHsText.setOnClickListener(v -> {
			new PrinterMiniNameDialog(CreatePrinterPosMiniFragment.this, activity, printDensity).show();
		});
		printStyleGroup.setOnCheckedChangeListener((group, checkedId) -> {
			if (checkedId == R.id.rb_print_safe) {
				printStyle = 2;

			} else if (checkedId == R.id.rb_print_sharp) {
				printStyle = 1;

			} else {
				printStyle = 0;
			}
		});

		// Same toggle as toggleAllModels.
		allPrinterView.setOnClickListener(v -> {
			showAllModels = !showAllModels;
			buildConnectTypes();
			connectAdapter.notifyDataSetChanged();
		});
	}

	/**
	 * onSaveClick reads labelWidth and labelHeight back from these two TextViews, so this must run
	 * after any change to those fields, or the old sizes are saved.
	 */
	public final void applySizeTexts() {
		widthLabelText.setText(labelWidth);
		heightLabelText.setText(labelHeight);
	}

	/**
	 * Usb and Wifi always come first. After that, either every model is listed or only the models
	 * matched by a case-sensitive substring of the manufacturer. For example, a manufacturer
	 * containing "SUNMI" gives Usb, Wifi and Sunmi, and an unmatched manufacturer gives only the
	 * first two.
	 */
	public final void buildConnectTypes() {
		connectTypes.clear();

		connectTypes.add(new ConnectionInfo("Usb",
				App.getInstance().getStringRes(R.string.usb)));
		connectTypes.add(new ConnectionInfo("Wifi",
				App.getInstance().getStringRes(R.string.wifi)));

		final String manufacture = KeyboardUtils.getManufacturer();

		if (showAllModels) {
			connectTypes.add(new ConnectionInfo("B06MINI",
					App.getInstance().getStringRes(R.string.pos_mini)));
			connectTypes.add(new ConnectionInfo("Sunmi",
					App.getInstance().getStringRes(R.string.sunmi)));
			connectTypes.add(new ConnectionInfo("imin_spi",
					App.getInstance().getStringRes(R.string.imin_spi)));
			connectTypes.add(new ConnectionInfo("imin_B10",
					App.getInstance().getStringRes(R.string.imin_b10)));
			connectTypes.add(new ConnectionInfo("KOZENP23",
					"Tordedex"));
		} else {
			if (manufacture.contains("Tordedex")) {
				connectTypes.add(new ConnectionInfo("KOZENP23",
						"Tordedex"));
			} else if (manufacture.contains("SUNMI")) {
				connectTypes.add(new ConnectionInfo("Sunmi",
						App.getInstance().getStringRes(R.string.sunmi)));
			} else if (manufacture.contains("Centric")) {
				connectTypes.add(new ConnectionInfo("B06MINI",
						App.getInstance().getStringRes(R.string.pos_mini)));
			} else if (manufacture.contains("IMin")) {
				connectTypes.add(new ConnectionInfo("imin_spi",
						App.getInstance().getStringRes(R.string.imin_spi)));
				connectTypes.add(new ConnectionInfo("imin_B10",
						App.getInstance().getStringRes(R.string.imin_b10)));
			}
		}
	}

	/**
	 * Edit mode updates the existing row and create mode goes through replacePrinter. Either way the
	 * screen then closes.
	 */
	protected void saveConfig(PrinterDevice2 printer) {
		// Closes the progress shown by onSaveClick. Edit mode updates the existing row, and create
		// mode goes through replacePrinter.
		dismissProgress();
		if (editing) {
			printerDao.update(printer);
		} else {
			printerDao.replacePrinter(printer);
		}
		activity.onBackPressFinishHidenKey(rootView);
	}

	protected void showPrintTypeMenu() {
		// No menu is shown for the "KDS" model. The label item is left out for B06MINI and
		// imin_spi.
		if (!printerModel.equals("KDS")) {
			PopupMenu popupMenu = new PopupMenu(activity, printOrderText, Gravity.TOP);
			String printInvoice = App.getInstance().getStringRes(R.string.printer_invoice);

			popupMenu.getMenu().add(printInvoice);
			popupMenu.getMenu().add(App.getInstance().getStringRes(R.string.printer_order));
			if (!printerModel.equals("B06MINI")
					&& !printerModel.equals("imin_spi")) {
				popupMenu.getMenu().add(App.getInstance().getStringRes(R.string.printer_label));
			}
			popupMenu.setOnMenuItemClickListener(item -> {
				printOrderText.setText(item.getTitle());
				if (item.getTitle().equals(App.getInstance().getStringRes(R.string.printer_order))) {
					showOrderLayout();
					printType = "PRINT_HS";
				} else if (item.getTitle().equals(App.getInstance().getStringRes(R.string.printer_invoice))) {
					printType = "PRINT_HS";
					showInvoiceLayout();
				} else if (item.getTitle().equals(App.getInstance().getStringRes(R.string.printer_label))) {
					printType = "PRINT_LABLE";
					showLabelLayout();
				}
				// Returning false leaves the item click unconsumed by this listener.
				return false;
			});

			popupMenu.show();
		}
	}

	protected void showPlacementMenu() {
		// Lists every stored position name. The click handler reads the positions again and
		// matches by name, as onPlacementSelected does.
		final PopupMenu popupMenu = new PopupMenu(activity, positionText, Gravity.TOP);
		ArrayList<PrinterPosition> placements = placementDb.getAll();
		for (PrinterPosition value : placements){
			popupMenu.getMenu().add(value.getPrinterPositionName());
		}

		popupMenu.setOnMenuItemClickListener(item -> {
			positionText.setText(item.getTitle());
			String local = item.getTitle().toString();

			ArrayList<PrinterPosition> placements_ = placementDb.getAll();
			for (PrinterPosition value : placements_){
				if (value.getPrinterPositionName().equals(local)) {
					placement = value.getPrinterPositionId();
					break;
				}
			}

			return false;
		});

		popupMenu.show();
	}

	/**
	 * Order layout: shows the placement, hash switch, sheet count and density; hides the label
	 * size block; and requires a placement at save time.
	 */
	public final void showOrderLayout() {
		printOrderText.setEnabled(true);
		printOrderText.setAlpha(1);

		sizeLabelLayout.setVisibility(View.GONE);
		labelLine.setVisibility(View.GONE);
		positionLine.setVisibility(View.VISIBLE);
		positionText.setVisibility(View.VISIBLE);
		hashOrderSwitch.setVisibility(View.VISIBLE);
		bumLine.setVisibility(View.VISIBLE);
		sheetNumberLayout.setVisibility(View.VISIBLE);
		placementEnabled = true;
		configHsText.setVisibility(View.VISIBLE);
	}

	/**
	 * Label layout: shows the size block and placement; hides the hash switch, sheet count and
	 * density; and resets hashOrder to false.
	 */
	public final void showLabelLayout() {
		printOrderText.setEnabled(true);
		printOrderText.setAlpha(1);

		sizeLabelLayout.setVisibility(View.VISIBLE);
		labelLine.setVisibility(View.VISIBLE);
		positionLine.setVisibility(View.VISIBLE);
		positionText.setVisibility(View.VISIBLE);
		hashOrderSwitch.setVisibility(View.GONE);
		sheetNumberLayout.setVisibility(View.GONE);
		bumLine.setVisibility(View.GONE);
		placementEnabled = true;
		hashOrder = false;
		configHsText.setVisibility(View.GONE);
	}

	/**
	 * Invoice layout: hides the placement and hash switch but keeps the sheet count and density.
	 * With placementEnabled false, save clears the placement.
	 */
	public final void showInvoiceLayout() {
		printOrderText.setEnabled(true);
		printOrderText.setAlpha(1);

		sheetNumberLayout.setVisibility(View.VISIBLE);
		sizeLabelLayout.setVisibility(View.GONE);
		labelLine.setVisibility(View.GONE);
		positionLine.setVisibility(View.GONE);
		positionText.setVisibility(View.GONE);
		hashOrderSwitch.setVisibility(View.GONE);
		bumLine.setVisibility(View.GONE);
		placementEnabled = false;
		configHsText.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds the layout from placementEnabled and printType alone. For example, true with
	 * PRINT_HS gives the order layout.
	 */
	public final void refreshLayout() {
		if (placementEnabled) {
			if (printType.equals("PRINT_LABLE")) {
				showLabelLayout();
			} else {
				showOrderLayout();
			}
		} else {
			showInvoiceLayout();
		}
	}

	/**
	 * Checks permission first. The checks then run in order, and the first failure shows a toast
	 * and stops the save. Only after all checks pass is the request sent.
	 */
	protected void onSaveClick() {
		if (!PosHelper.hasPermission("POS_PRINTER.EDIT")) {
			PosHelper.toast(R.string.mess_permission);
			return;
		}

		String ip = ipConfig.getText().toString();
		// Integer.parseInt throws NumberFormatException on empty or non-numeric text. The port is
		// parsed for every model before any check runs.
		int port = Integer.parseInt(portConfig.getText().toString());
		String sheetNumb = sheetNumber.getText().toString();
		// The sizes are taken from the displayed TextViews, not from the fields set by the radios.
		labelWidth = widthLabelText.getText().toString();
		labelHeight = heightLabelText.getText().toString();

		if (TextUtils.isEmpty(printType)) {
			PosHelper.toastLabels(R.string.type_printer, R.string.not_empty, " ", new StringBuilder());
			return;
		}

		// Wifi needs a non-empty IP that matches KeyboardUtils.IP_ADDRESS_PATTERN.
		if (printerModel.equals("Wifi")) {
			if (TextUtils.isEmpty(ip)) {
				PosHelper.toastLabels(R.string.ip_config, R.string.not_empty, " ", new StringBuilder());
				return;
			} else if (!KeyboardUtils.IP_ADDRESS_PATTERN.matcher(ip).matches()) {
				PosHelper.toastLabels(R.string.ip_config, R.string.not_valid, " ", new StringBuilder());
				return;
			}
		}

		if (printerModel.equals("Usb")) {
			if (selectedUsb == null) {
				PosHelper.toast(R.string.mess_printer_usb);
				return;
			}
		}

		if (printerModel.equals("KDS")) {
			if (TextUtils.isEmpty(kdsDevice)) {
				PosHelper.toastLabels(R.string.ma_thiet_bi, R.string.not_empty, " ", new StringBuilder());
				return;
			}
		}

		// A sheet count is required because it is parsed with Integer.parseInt when the extra data
		// is built.
		if (TextUtils.isEmpty(sheetNumb) && TextUtils.isEmpty(sheetNumb)) {
			PosHelper.toastLabels(R.string.sheet_number, R.string.not_empty, " ", new StringBuilder());
			return;
		}

		// Order and label layouts need a placement. The name becomes the order (or kds) label
		// followed by the shown position name, and a label print also needs non-empty width and
		// height text. The invoice layout uses the invoice string as the name and clears the
		// placement.
		if (placementEnabled) {
			if (TextUtils.isEmpty(placement)) {
				PosHelper.toastLabels(R.string.printer_placement, R.string.not_empty, " ", new StringBuilder());
				return;
			} else {
				if (printerModel.equals("KDS")) {
					StringBuilder titleBuilder = new StringBuilder();
					PosHelper.appendLabel(R.string.kds, " ", titleBuilder);
					printerTitle = titleBuilder.append(positionText.getText().toString()).toString();
				} else {
					StringBuilder titleBuilder = new StringBuilder();
					PosHelper.appendLabel(R.string.printer_order, " ", titleBuilder);
					printerTitle = titleBuilder.append(positionText.getText().toString()).toString();
				}
				if (printType.equals("PRINT_LABLE")) {
					if (TextUtils.isEmpty(labelWidth)) {
						PosHelper.toastLabels(R.string.width_label, R.string.not_empty, " ", new StringBuilder());
						return;
					}
					if (TextUtils.isEmpty(labelHeight)) {
						PosHelper.toastLabels(R.string.height_label, R.string.not_empty, " ", new StringBuilder());
						return;
					}
				}
			}
		} else {
			printerTitle = App.getInstance().getStringRes(R.string.printer_invoice);
			placement = "";
		}

		// Every form value is copied whatever the print type, so label sizes and rotation are
		// stored for invoices too.
		PrinterDevice printerDevice = new PrinterDevice();
		printerDevice.setSheetNumber(Integer.parseInt(sheetNumb));
		printerDevice.setPrinterPosition(placement);
		printerDevice.setHashOrder(hashOrder);
		printerDevice.setSizeLabel(labelSize);
		printerDevice.setScreenWidth(Integer.parseInt(printDensity));
		printerDevice.setRotatePaper(rotationDegrees);
		printerDevice.setWSizeLabel(labelWidth);
		printerDevice.setHSizeLabel(labelHeight);
		printerDevice.setGabLabel(gapLabel.getText().toString());
		printerDevice.setHeLabel(heightContent.getText().toString());
		printerDevice.setWiLabel(widthContent.getText().toString());
		printerDevice.setHightQuality(printStyle);

		printerConfig.setPrinterName(printerTitle);
		printerConfig.setPrintOrder(placementEnabled);
		printerConfig.setType(printType);
		// For KDS the device code is stored in the IP address field.
		if (printerModel.equals("KDS")) {
			printerConfig.setIpAddress(kdsDevice);
		} else {
			printerConfig.setIpAddress(ip);
		}
		printerConfig.setPort(port);
		printerConfig.setConnectionType(printerModel);
		// USB identity is written only when a device was picked. loadUsbDevices lists only devices
		// with at least one interface, so getInterface(0) exists for any picked device.
		if (selectedUsb != null) {
			printerConfig.setVendorId(selectedUsb.getVendorId());
			printerConfig.setProductId(selectedUsb.getProductId());
			printerDevice.setEndpointId(PrinterIdentifier.deviceHash(selectedUsb));
			printerDevice.setIdentifyPrinter(PrinterIdentifier.endpointHash(selectedUsb.getInterface(0)));
		}

		printerConfig.setExtraData(printerDevice);

		KeyboardUtils.hideKeyboard(activity, rootView);

		PrinterDevice2 finalConfig = printerConfig;

		// The progress shown here is closed by dismissProgress in saveConfig. The request is
		// posted with one listener built around the config and one callback, each given its own
		// number.
		showProgress(activity);
		ApiRequest apiRequest = new ApiRequest();
		apiRequest.enqueue2(printerApi.savePrinter(printerConfig),
				new PrinterResponseListener(this, finalConfig, 1),
				new PrinterMiniCallback(this, 4));
	}

	/**
	 * Rebuilds the device list from UsbManager and keeps only devices with at least one interface.
	 * An exception stops the loop and keeps the devices added so far. Each call creates a new
	 * layout manager and adapter, and selectedUsb keeps any earlier pick.
	 */
	private void loadUsbDevices() {
		int tempSize = usbDevices.size();
		try {
			ArrayList<UsbDevice> usbs = new ArrayList<>(usbManager.getDeviceList().values());
			usbDevices.clear();

			for (UsbDevice device : usbs) {
				device.getDeviceName();
				device.getDeviceId();
				device.getVendorId();
				device.getProductId();
				if (device.getInterfaceCount() > 0) {
					UsbInterface usbInterface = device.getInterface(0);
					usbInterface.getInterfaceClass();
					if (usbInterface.getEndpointCount() > 0) {
						usbInterface.getEndpoint(0);
					}
					usbDevices.add(device);
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		printerList.setLayoutManager(layoutManager);
		usbAdapter = new UsbPrinterAdapter(activity,
				usbDevices, usbDevice -> {
			usbAdapter.selected = usbDevice;
			selectedUsb = usbDevice;
			usbAdapter.notifyDataSetChanged();
		});
		printerList.setAdapter(usbAdapter);
		usbAdapter.notifyDataSetChanged();
	}

	/**
	 * Usb shows the search button and device list, and Wifi shows the IP and port inputs. The
	 * other listed models hide all three, and if the print type is label they switch the form to
	 * invoice with PRINT_HS. A model not named here, such as KOZENP23, leaves every view as it
	 * was.
	 */
	public final void updateTypeVisibility() {
		if ("Usb".equals(printerModel)) {
			wifiLayout.setVisibility(View.GONE);
			searchButton.setVisibility(View.VISIBLE);
			printerList.setVisibility(View.VISIBLE);
			refreshLayout();
		} else if ("Wifi".equals(printerModel)) {
			wifiLayout.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.GONE);
			printerList.setVisibility(View.GONE);
			refreshLayout();
		} else if ("B06MINI".equals(printerModel)) {
			searchButton.setVisibility(View.GONE);
			printerList.setVisibility(View.GONE);
			wifiLayout.setVisibility(View.GONE);
			if (printType.equals("PRINT_LABLE")) {
				PosHelper.setText(printOrderText, R.string.printer_invoice);
				printType = "PRINT_HS";
				showInvoiceLayout();
			} else {
				refreshLayout();
			}
		} else if ("Sunmi".equals(printerModel)) {
			wifiLayout.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			printerList.setVisibility(View.GONE);
			if (printType.equals("PRINT_LABLE")) {
				PosHelper.setText(printOrderText, R.string.printer_invoice);
				printType = "PRINT_HS";
				showInvoiceLayout();
			} else {
				refreshLayout();
			}
		} else if ("New_Sunmi".equals(printerModel)) {
			wifiLayout.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			printerList.setVisibility(View.GONE);
			if (printType.equals("PRINT_LABLE")) {
				PosHelper.setText(printOrderText, R.string.printer_invoice);
				printType = "PRINT_HS";
				showInvoiceLayout();
			} else {
				refreshLayout();
			}
		} else if ("imin_spi".equals(printerModel)) {
			searchButton.setVisibility(View.GONE);
			printerList.setVisibility(View.GONE);
			wifiLayout.setVisibility(View.GONE);
			if (printType.equals("PRINT_LABLE")) {
				PosHelper.setText(printOrderText, R.string.printer_invoice);
				printType = "PRINT_HS";
				showInvoiceLayout();
			} else {
				refreshLayout();
			}
		} else if ("imin_B10".equals(printerModel)) {
			searchButton.setVisibility(View.GONE);
			printerList.setVisibility(View.GONE);
			wifiLayout.setVisibility(View.GONE);
			if (printType.equals("PRINT_LABLE")) {
				PosHelper.setText(printOrderText, R.string.printer_invoice);
				printType = "PRINT_HS";
				showInvoiceLayout();
			} else {
				refreshLayout();
			}
		}
	}
}
