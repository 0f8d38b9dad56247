/*
 * Shows a dialog where the user sets the customization groups of one menu item, such as toppings
 * or combo parts, and then adds the item to the sale. newInstance stores the item, the topping
 * group, the source id and the callback. onCreate works out the grid width and how much room the
 * topping group has left. onViewCreated loads the groups, builds one CustomizationChoice and one
 * section header per group, and creates a SaleTopping row per item with quantities filled in
 * ahead. Row taps go through incrementSaleTopping, which changes quantities and re-checks every
 * group. confirm then packs every row with a positive quantity into a SaleDetail2 for the
 * callback. Search text is debounced and swaps the sectioned list for a flat, filtered list of the
 * same rows.
 */
package com.norrevik.fabi.fragment.order.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.item.ItemToppingAdapter;
import com.norrevik.fabi.adapter.item.SectionHeaderAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.OutOfStockBussiness;
import com.norrevik.fabi.customview.KeypadView;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.customization.CustomizationChoice;
import com.norrevik.fabi.model.customization.CustomizationGroup;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.SaleDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.model.sale.SaleTopping;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.config.PosSettings;
import text.TextJoiner;

public class SubToppingNewFragment extends BaseDialogFragment {

	protected static final String TAG = SubToppingNewFragment.class.getCanonicalName();
	private RecyclerView toppingList;
	private TextView headerText;
	private View upButton;
	private View downButton;
	private EditText quantityInput;
	private EditText noteInput;
	private EditText searchInput;
	private View closeButton;
	private View keyboardLayout;
	private ImageView showMoreIcon;
	private ItemToppingAdapter toppingAdapter;

	private SaleItemCallback callback;
	/**
	 * Header positions for the sectioned list, rebuilt on every onViewCreated call; each start
	 * index counts rows across all groups.
	 */
	private ArrayList<SectionHeaderAdapter.Section> sections;
	/**
	 * Group passed to newInstance; its existing quantities and maximum set the cap on the up
	 * button.
	 */
	private CustomizationChoice toppingGroup;
	private ArrayList<CustomizationGroup> customizations = new ArrayList<>();
	/**
	 * Maps each row's hashCode to the CustomizationChoice that owns it, so a tapped row can be
	 * matched to its group's limits.
	 */
	private Map<Integer, CustomizationChoice> itemGroupMap = new HashMap<>();
	/**
	 * One CustomizationChoice per displayed group, in display order; updateConfirmButton checks
	 * every entry.
	 */
	private final ArrayList<CustomizationChoice> groups = new ArrayList<>();
	/**
	 * Every row of every group in display order; the main adapter shows this list and confirm
	 * reads from it.
	 */
	private final ArrayList<SaleTopping> saleItems = new ArrayList<>();
	/**
	 * Grid columns: 2 on small or phone-style screens, raised to 3 in onCreate otherwise.
	 */
	private int spanCount = 2;
	private int minSelection = 1;
	private int maxTotal = 0;

	private ItemDetail menuItem;
	/**
	 * Source id, used both for price lookup and when each SaleTopping is built.
	 */
	private String parentId = "";

	private ItemDao database;
	private PosSettings screenConfig;

	private Handler handler;
	/**
	 * Working list for search; it holds references to the same SaleTopping objects as saleItems,
	 * so quantity changes made while searching also show in the main list.
	 */
	private final ArrayList<SaleTopping> searchResults = new ArrayList<>();
	private ItemToppingAdapter searchAdapter;
	private boolean descriptionExpanded = false;

	private TextView descriptionText;
	private SimpleDraweeView itemImage;
	private View descriptionLayout;
	private View descriptionLine;
	private View rootView;
	private ImageView backIcon;

	public SubToppingNewFragment() {
	}

	/**
	 * The arguments go straight into fields and not into an arguments Bundle, so they exist only
	 * on the instance built here; onCreate needs toppingGroup to be non-null.
	 */
	public static SubToppingNewFragment newInstance(ItemDetail item, CustomizationChoice group, String source, SaleItemCallback listener) {
		SubToppingNewFragment instance = new SubToppingNewFragment();
		instance.menuItem = item;
		instance.toppingGroup = group;
		instance.parentId = source;
		instance.callback = listener;
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		database = ItemDao.getInstance(activity);

		screenConfig = PosHelper.settings();
		// Three columns on every screen except the mini layout and the phone-style UI on device
		// type two.
		if (!screenConfig.isPosMini() && !(screenConfig.isDeviceTypeTwo() && screenConfig.isEnableUiPhone())) {
			spanCount = 3;
		}

		handler = new Handler();

		// Adds up what the topping group already holds, so the cap below counts only the room that
		// is left.
		double totalSelectedQty = 0;
		for (SaleTopping topping : toppingGroup.getItems()) {
			totalSelectedQty += topping.getQuantity();
		}

		// maxTotal stays 0 when the group has no maximum, and updateUpButton then applies no cap.
		minSelection = toppingGroup.getMinPermitted();

		// Example: a maximum of 5 with 2 already selected gives maxTotal 3, so updateUpButton
		// enables the up button only while the quantity is below 3.
		if (toppingGroup.getMaxPermitted() != 0) {
			maxTotal = (int) (toppingGroup.getMaxPermitted() - totalSelectedQty);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The mini setting picks the phone layout; every other configuration uses the wider one.
		rootView = inflater.inflate(!screenConfig.isPosMini() ? R.layout.fragment_topping_des : R.layout.fragment_topping_des_phone, null);
		headerText = (TextView) rootView.findViewById(R.id.header_text);
		backIcon = (ImageView) rootView.findViewById(R.id.btn_icon1);
		// messageView comes from the base class and acts as the add button; updateConfirmButton
		// enables it or disables it.
		messageView = (TextView) rootView.findViewById(R.id.setting_more);
		toppingList = (RecyclerView) rootView.findViewById(R.id.list_topping);
		toppingList.setLayoutManager(new GridLayoutManager(activity, spanCount));
		upButton = rootView.findViewById(R.id.up);
		downButton = rootView.findViewById(R.id.down);
		quantityInput = (EditText) rootView.findViewById(R.id.quantity);
		quantityInput.post(new DelayedActionRunnable(this, 4));

		messageView.setOnClickListener(new SubToppingNewClickListener(this, 0));
		contentView = rootView.findViewById(R.id.parent);

		noteInput = (EditText) rootView.findViewById(R.id.note);
		noteInput.clearFocus();
		keyboardLayout = rootView.findViewById(R.id.layout_keybroad);

		// numberKeypad also comes from the base class; its key presses go to the quantity field
		// through sendKeypadKey.
		numberKeypad = new KeypadView(rootView.findViewById(R.id.number_keyboard));
		hookTouchListeners(contentView);
		rootView.findViewById(R.id.include7).setBackgroundColor(getResources().getColor(R.color.gray_3));
		searchInput = (EditText) rootView.findViewById(R.id.text_search);
		closeButton = rootView.findViewById(R.id.close);

		itemImage = (SimpleDraweeView) rootView.findViewById(R.id.image);
		showMoreIcon = (ImageView) rootView.findViewById(R.id.showmore_des);
		descriptionText = (TextView) rootView.findViewById(R.id.des);
		descriptionLayout = rootView.findViewById(R.id.layout_des);
		descriptionLine = rootView.findViewById(R.id.line_des);
		return rootView;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Hides any soft keyboard left open by the note, search or quantity fields when the dialog
		// closes.
		KeyboardUtils.hideKeyboard(activity, rootView);
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();

		// A non-mini screen gets a full-height panel sized to its content; the mini screen fills
		// the whole window.
		if (dialog != null) {
			if (!screenConfig.isPosMini()) {
				dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
			} else {
				dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Without an item there is nothing to show, so the dialog closes at once.
		if (menuItem == null) {
			dismissDialog(false, false);
			return;
		}

		customizations.clear();
		// A combo uses its option groups as they are. For other items, each group's items are
		// loaded by id, and a group whose lookup returns null is left out, so customizations can
		// be shorter than the options list.
		if (menuItem.isCombo()) {
			customizations.addAll(menuItem.getCustomizations().getOptions());
		} else {
			ArrayList<CustomizationGroup> groups = menuItem.getCustomizations().getOptions();
			for (int i = 0; i < groups.size(); ++i) {
				CustomizationGroup group = groups.get(i);
				ArrayList<ItemDetail> items = database.getItemsByIdList(group.getItemIds(), screenConfig.isConfigOrderTimeframe());
				if (items != null) {
					// This sets the loaded items on the group object that the menu item holds.
					group.setItems(items);
					customizations.add(group);
				}
			}
		}

		// The price depends on the source id, and a virtual item gets an extra label after it.
		String price = CurrencyFormat.formatWithCurrency(menuItem.getTakeAwayPriceBySource(parentId));
		if (menuItem.isVirtualItem()) {
			price = TextJoiner.join(price, " ").append(activity.getString(R.string.virtual_item)).toString();
		}
		headerText.setText(menuItem.getItemName() + " - " + price);
		descriptionText.setText(menuItem.getDescription());

		if (!TextUtils.isEmpty(menuItem.getImagePathThumb())) {
			itemImage.setImageURI(menuItem.getImagePathThumb());
		} else {
			itemImage.setActualImageResource(R.drawable.default_square);
		}

		// Description
		if (!TextUtils.isEmpty(menuItem.getDescription())) {
			showMoreIcon.setVisibility(View.VISIBLE);
		} else {
			showMoreIcon.setVisibility(View.GONE);
			descriptionLayout.setVisibility(View.GONE);
			descriptionLine.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(menuItem.getImagePathThumb())) {
			itemImage.setImageURI(menuItem.getImagePathThumb());
		} else {
			itemImage.setActualImageResource(R.drawable.default_square);
		}
		backIcon.setImageResource(R.drawable.back);

		PosHelper.setText(messageView, R.string.add);
		numberKeypad.setKeyListener(new IndexCallbackDispatcher(this, 5));
		// The quantity field must already hold an integer here, taken from the layout, or parseInt
		// throws.
		updateUpButton(Integer.parseInt(quantityInput.getText().toString()));

		backIcon.setOnClickListener(new SubToppingNewClickListener(this, 1));
		downButton.setOnClickListener(new SubToppingNewClickListener(this, 2));
		upButton.setOnClickListener(new SubToppingNewClickListener(this, 3));
		quantityInput.setOnClickListener(new SubToppingNewClickListener(this, 4));
		keyboardLayout.setOnClickListener(new SubToppingNewClickListener(this, 5));
		searchInput.addTextChangedListener(new SubToppingTextWatcher2(this));
		closeButton.setOnClickListener(new SubToppingNewClickListener(this, 6));
		showMoreIcon.setOnClickListener(new SubToppingNewClickListener(this, 7));

		sections = new ArrayList<>();
		saleItems.clear();
		groups.clear();
		// Runs across all groups. Example: group A with 3 items and group B with 2 gives sections
		// at 0 and 3, and row ids ending _0 to _4.
		int globalIndex = 0;
		//Selection Count and Sublist
		for (CustomizationGroup group : customizations) {
			String headerTitle = group.getName();
			String headerCaption = "";
			int min = group.getMinPermitted();
			int max = group.getMaxPermitted();
			// Caption cases: only a max gives "choose max N"; min equal to max gives "must choose
			// N"; min below max gives "choose from min to max"; only a min gives "choose min N".
			// Other mixes, such as a min above a nonzero max, leave the caption empty.
			if (min != 0 || max != 0) {
				if (min == 0 && max > 0) {
					StringBuilder builder = new StringBuilder();
					PosHelper.appendLabels(R.string.choose, R.string.max, " ", " ", builder);
					headerCaption = PosHelper.countText(max, R.string.item, " ", builder);
				} else if (min > 0 && min == max) {
					headerCaption = App.getInstance().getStringRes(R.string.must_choose) + " " + min + " " + App.getInstance().getStringRes(R.string.item);
				} else if (min > 0 && min < max) {
					StringBuilder builder = new StringBuilder();
					PosHelper.appendLabels(R.string.choose, R.string.from, " ", " ", builder);
					headerCaption = PosHelper.countText(max, R.string.item, " ", builder.append(min).append(" ").append(App.getInstance().getStringRes(R.string.to)).append(" "));
				} else if (min > 0 && max == 0) {
					StringBuilder builder = new StringBuilder();
					PosHelper.appendLabels(R.string.choose, R.string.min, " ", " ", builder);
					headerCaption = PosHelper.countText(min, R.string.item, " ", builder);
				}
			}

			sections.add(new SectionHeaderAdapter.Section(globalIndex, headerTitle, headerCaption));

			CustomizationChoice selection = new CustomizationChoice();
			selection.setMinPermitted(group.getMinPermitted());
			selection.setMaxPermitted(group.getMaxPermitted());
			selection.setName(group.getName());

			ArrayList<ItemDetail> groupItems = group.getItems();
			groups.add(selection);
			for (ItemDetail item : groupItems) {
				SaleTopping saleItem = ConverUtil.newSaleItem(item, parentId);
				// The global index suffix keeps row ids unique even when one item appears in more
				// than one group.
				saleItem.setIdSaleDetail(saleItem.getIdSaleDetailOrEmpty() + "_" + globalIndex);
				((ArrayList) saleItems).add(saleItem);
				selection.getItems().add(saleItem);
				globalIndex++;
				// incrementSaleTopping finds a tapped row's group through this same hashCode key.
				itemGroupMap.put(saleItem.hashCode(), selection);
			}
			OutOfStockBussiness outOfStockBussiness = OutOfStockBussiness.getInstance(activity);
			int itemsSize = selection.getItems().size();
			// Fills a fixed-count group ahead of time: min equals max, both nonzero, and the group
			// has no more items than max. Rows for which isRestocked returns true are skipped and
			// keep their quantity.
			if (itemsSize != 0 && selection.getMaxPermitted() != 0 && selection.getMinPermitted() != 0 && selection.getMinPermitted() == selection.getMaxPermitted() && selection.getMaxPermitted() >= itemsSize) {
				// With exactly max items, each row gets 1 and is marked selected in the group.
				if (itemsSize == selection.getMaxPermitted()) {
					for (SaleTopping item : selection.getItems()) {
						if (outOfStockBussiness.isRestocked(item.getItemIdOrEmpty())) continue;
						item.setQuantity(1);
						item.setRawQuantity(item.getQuantity());
						selection.selectItem(item);
					}
				} else if (itemsSize < selection.getMaxPermitted()) {
					// Even split, for example max 4 over 2 items gives 2 each. Rows here get a
					// quantity but no selectItem call.
					if (selection.getMaxPermitted() % itemsSize == 0) {
						int evenQuantity = selection.getMaxPermitted() / itemsSize;
						for (SaleTopping item : selection.getItems()) {
							if (outOfStockBussiness.isRestocked(item.getItemIdOrEmpty())) {
								continue;
							}
							item.setQuantity(evenQuantity);
							item.setRawQuantity(evenQuantity);
						}
					} else {
						// Uneven split: every row gets the quotient and the last row also gets the
						// remainder. For example max 5 over 3 items gives 1, 1 and 3.
						int commonQuantity = selection.getMaxPermitted() / itemsSize;
						int remainder = selection.getMaxPermitted() % itemsSize;
						for (int i = 0; i < itemsSize; i++) {
							SaleTopping item = selection.getItems().get(i);
							if (outOfStockBussiness.isRestocked(item.getItemIdOrEmpty())) {
								continue;
							}
							item.setQuantity(commonQuantity);
							item.setRawQuantity(commonQuantity);
							if (i == itemsSize - 1) {
								item.setQuantity(commonQuantity + remainder);
								item.setRawQuantity(commonQuantity + remainder);
							}
						}
					}
				}
			}
			OutOfStockBussiness outOfStock = OutOfStockBussiness.getInstance(activity);
			ArrayList<SaleTopping> saleList = selection.getItems();
			// Quantities already on the source items override the defaults above, matched by
			// position; the bound on both sizes stops an index overrun if the lists differ in
			// length.
			for (int i = 0; i < saleList.size() && i < groupItems.size(); i++) {
				double qty = groupItems.get(i).getQuantity();
				if (qty > 0) {
					SaleTopping targetItem = saleList.get(i);
					if (outOfStock.isRestocked(targetItem.getItemIdOrEmpty())) continue;
					targetItem.setQuantity(qty);
					targetItem.setRawQuantity(qty);
					targetItem.setSelected(true);
					selection.selectItem(targetItem);
				}
			}
		}
		setupToppingList();
		updateConfirmButton();
	}

	/**
	 * Builds the sale line from the quantity field, which must parse as a number, and the trimmed
	 * note. The dialog is dismissed even when no callback was given.
	 */
	public static void confirm(SubToppingNewFragment subToppingNewFragment) {
		String quantityStr = subToppingNewFragment.quantityInput.getText().toString();
		if (subToppingNewFragment.callback != null) {
			SaleDetail2 SaleGroup = ConverUtil.newSaleDetail(subToppingNewFragment.menuItem, subToppingNewFragment.parentId);
			SaleGroup.setQuantity(Double.parseDouble(quantityStr));
			SaleGroup.setNote(subToppingNewFragment.noteInput.getText().toString().trim());
			ArrayList<SaleTopping> targetList = SaleGroup.getToppingsList();
			String packageId = "";
			// Only a combo gets a package id, made from the item id and this sale line's hashCode;
			// otherwise packageId stays empty for every row.
			if (subToppingNewFragment.menuItem.isCombo()) {
				packageId = KeyboardUtils.generateId(subToppingNewFragment.menuItem.getItemId(), "" + SaleGroup.hashCode());
				SaleGroup.setPackageId(packageId);
				SaleGroup.setPromotionId(subToppingNewFragment.menuItem.getPromotionId());
			}
			// Rows with quantity 0 are dropped. Each kept row gets the package and promotion ids,
			// so the toppings are tied to this sale line.
			for (SaleTopping item : subToppingNewFragment.saleItems) {
				SaleDetail toppingItem = item;
				if (toppingItem.getQuantity() > 0) {
					toppingItem.setQuantity(toppingItem.getQuantity());
					toppingItem.setPackageId(packageId);
					toppingItem.setPromotionId(subToppingNewFragment.menuItem.getPromotionId());
					targetList.add(item);
				}
			}
			// Called after every row is added, so the topping totals cover the full list.
			SaleGroup.recalcToppingsQty();
			subToppingNewFragment.callback.onSaleUpdated(SaleGroup);
		}
		subToppingNewFragment.dismissDialog(false, false);
	}

	/**
	 * Makes a new adapter each time and wraps it in the section header adapter; the search
	 * runnable also calls it to bring the grouped view back.
	 */
	public void setupToppingList() {
		toppingAdapter = new ItemToppingAdapter(activity, saleItems, new SubToppingItemListener2(this));
		SectionHeaderAdapter.Section[] arr = new SectionHeaderAdapter.Section[sections.size()];
		SectionHeaderAdapter sectionedAdapter = new SectionHeaderAdapter(getActivity(), R.layout.section_header_topping, R.id.name, toppingList, toppingAdapter);
		sectionedAdapter.setSections(sections.toArray(arr));
		toppingList.setAdapter(sectionedAdapter);
		toppingAdapter.notifyDataSetChanged();
	}

	/**
	 * A flat list with no section headers; the layout manager is reset so the grid has spanCount
	 * columns again.
	 */
	private void setupSearchList() {
		searchResults.clear();
		searchResults.addAll(saleItems);
		toppingList.setLayoutManager(new GridLayoutManager(activity, spanCount));
		searchAdapter = new ItemToppingAdapter(activity, searchResults, new SubToppingItemRemoveListener(this));
		toppingList.setAdapter(searchAdapter);
		searchAdapter.notifyDataSetChanged();
	}

	/**
	 * The value never drops below 1: at 1, a press on down returns before anything changes. If the
	 * field does not parse, the catch leaves currentValue at 0, and 0 is written back.
	 */
	public void adjustQuantity(boolean isAdding) {
		int currentValue = 0;
		try {
			currentValue = Integer.parseInt(quantityInput.getText().toString());
			if (isAdding) {
				currentValue += 1;
			} else {
				if (Integer.parseInt(quantityInput.getText().toString()) == 1) {
					return;
				} else currentValue -= 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		quantityInput.setText("" + currentValue);
		updateUpButton(currentValue);
	}

	/**
	 * The up button stays on when the group has no maximum; otherwise only while the value is
	 * below maxTotal. Example: maxTotal 3 turns it off at 3.
	 */
	public void updateUpButton(int currentValue) {
		if (toppingGroup.getMaxPermitted() == 0 || currentValue < maxTotal) {
			upButton.setEnabled(true);
			upButton.setAlpha(1.0F);
		} else {
			upButton.setEnabled(false);
			upButton.setAlpha(0.5F);
		}
	}

	/**
	 * Any group whose isTotalValid fails dims the add button to 0.8 and disables it. Once every
	 * group passes, it is fully enabled.
	 */
	public void updateConfirmButton() {
		for (CustomizationChoice group : groups) {
			if (!group.isTotalValid()) {
				messageView.setAlpha(0.8F);
				messageView.setEnabled(false);
				return;
			}
		}

		ArrayList<SaleTopping> list = toppingGroup.getItems();
		double qty = 0.0D;
		for (SaleTopping item : list) {
			if (!item.getItemIdOrEmpty().equals(menuItem.getItemId())) {
				qty += item.getQuantity();
			}
		}

		quantityInput.getText().toString();
		// The limit check result does not affect the button state
		toppingGroup.isWithinLimit(qty);

		messageView.setAlpha(1.0F);
		messageView.setEnabled(true);
	}

	/**
	 * With text, it rebuilds the flat list from all rows and then filters it. With empty text, it
	 * hides the close button and restores the sectioned list.
	 */
	protected Runnable searchRunnable = new Runnable() {
		@Override
		public void run() {
			if (!searchText.isEmpty()) {
				closeButton.setVisibility(View.VISIBLE);
				setupSearchList();
				ItemToppingAdapter adapter = searchAdapter;
				adapter.new ItemToppingFilter(adapter, searchResults).filter(searchText);
				searchAdapter.notifyDataSetChanged();
				return;
			}
			closeButton.setVisibility(View.GONE);
			searchResults.clear();
			setupToppingList();
		}
	};

	public String searchText = "";

	/**
	 * Each change cancels the pending search and schedules a new one 700 ms later, so only the
	 * text left after a pause is searched.
	 */
	public void onSearchTextChanged(String str) {
		handler.removeCallbacks(searchRunnable);
		searchText = str;
		handler.postDelayed(searchRunnable, 700L);
	}

	/**
	 * The dialog has no title bar, uses its own enter and exit animation and a solid background,
	 * and closes on a tap outside it.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		WindowManager.LayoutParams attributes = PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE);
		attributes.windowAnimations = R.style.animation_subtoping;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_28A2FF)));
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	public static void hideKeyboardLayout(SubToppingNewFragment subToppingNewFragment) {
		// The slide-out animation is started on the view before it is set to GONE.
		Animation animation = AnimationUtils.loadAnimation(subToppingNewFragment.activity, R.anim.slide_out_top);
		subToppingNewFragment.keyboardLayout.startAnimation(animation);
		subToppingNewFragment.keyboardLayout.setVisibility(View.GONE);
	}

	/**
	 * Flips the flag. Expanding lets the description wrap and doubles the image from its current
	 * measured size; collapsing halves it again. Example: 80 px becomes 160 px, then 80 px.
	 */
	public static void toggleDescription(SubToppingNewFragment subToppingNewFragment) {
		if (subToppingNewFragment.descriptionExpanded) {
			subToppingNewFragment.descriptionExpanded = false;
		} else {
			subToppingNewFragment.descriptionExpanded = true;
		}
		if (subToppingNewFragment.descriptionExpanded) {
			subToppingNewFragment.descriptionText.setSingleLine(false);
			subToppingNewFragment.showMoreIcon.setImageResource(R.drawable.up_des_topping);
			subToppingNewFragment.itemImage.getLayoutParams().height = subToppingNewFragment.itemImage.getHeight() * 2;
			subToppingNewFragment.itemImage.getLayoutParams().width = subToppingNewFragment.itemImage.getWidth() * 2;
			subToppingNewFragment.itemImage.requestLayout();
		} else {
			subToppingNewFragment.descriptionText.setSingleLine(true);
			subToppingNewFragment.showMoreIcon.setImageResource(R.drawable.down_des_topping);
			subToppingNewFragment.itemImage.getLayoutParams().height = subToppingNewFragment.itemImage.getHeight() / 2;
			subToppingNewFragment.itemImage.getLayoutParams().width = subToppingNewFragment.itemImage.getWidth() / 2;
			subToppingNewFragment.itemImage.requestLayout();
		}
		subToppingNewFragment.descriptionText.setText(subToppingNewFragment.menuItem.getDescription());
	}

	public static void hideSoftKeyboard(SubToppingNewFragment subToppingNewFragment) {
		KeyboardUtils.hideKeyboard(subToppingNewFragment.activity, subToppingNewFragment.quantityInput);
	}

	public static void showKeyboardLayout(SubToppingNewFragment subToppingNewFragment) {
		Animation animation = AnimationUtils.loadAnimation(subToppingNewFragment.activity, R.anim.slide_in_bottom);
		subToppingNewFragment.keyboardLayout.startAnimation(animation);
		subToppingNewFragment.keyboardLayout.setVisibility(View.VISIBLE);
	}

	public static void sendKeypadKey(SubToppingNewFragment subToppingNewFragment, int index) {
		// Keypad input is sent only while the quantity field can take focus.
		if (subToppingNewFragment.quantityInput.isFocusable()) {
			subToppingNewFragment.numberKeypad.applyKey(subToppingNewFragment.quantityInput, index);
		}
	}

	public static void clearSearchText(SubToppingNewFragment subToppingNewFragment) {
		// setText notifies the watcher added in onViewCreated, just as typing does, so the
		// debounced search later restores the sectioned list.
		subToppingNewFragment.searchInput.setText("");
	}

	/**
	 * Adds one to the tapped row. A required group first clears its selection, so the tapped row
	 * becomes its selected item. Any other group takes the increment only when isSelectionValid or
	 * isWithinLimit accepts the group total plus one. A row with no mapped group keeps its
	 * quantity, but the lists and the button are still refreshed.
	 */
	public static void incrementSaleTopping(SubToppingNewFragment subToppingNewFragment, SaleTopping saleTopping) {
		CustomizationChoice group = subToppingNewFragment.itemGroupMap.get(saleTopping.hashCode());
		Objects.toString(group);
		if (group != null) {
			double totalQty = 0;
			for (SaleTopping item : group.getItems()) {
				totalQty += item.getQuantity();
			}

			if (group.isRequired()) {
				group.clearSelectedItem();
				saleTopping.setQuantity(saleTopping.getQuantity() + 1);
				saleTopping.setRawQuantity(saleTopping.getQuantity());
				group.selectItem(saleTopping);
			} else {
				if (group.isSelectionValid(totalQty + 1) || group.isWithinLimit(totalQty + 1)) {
					saleTopping.setQuantity(saleTopping.getQuantity() + 1);
					saleTopping.setRawQuantity(saleTopping.getQuantity());
				}
			}
		}

		subToppingNewFragment.toppingAdapter.notifyDataSetChanged();
		// searchAdapter stays null until the first search, so it is refreshed only when it exists.
		RecyclerView.Adapter adapter = subToppingNewFragment.searchAdapter;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		subToppingNewFragment.updateConfirmButton();
	}

	public static ItemToppingAdapter getToppingAdapter(SubToppingNewFragment subToppingNewFragment) {
		return subToppingNewFragment.toppingAdapter;
	}

	/**
	 * Returns null until a search has built the flat list.
	 */
	public static ItemToppingAdapter getSearchAdapter(SubToppingNewFragment subToppingNewFragment) {
		return subToppingNewFragment.searchAdapter;
	}
}
