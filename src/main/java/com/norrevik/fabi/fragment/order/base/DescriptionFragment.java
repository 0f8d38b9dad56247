/*
 * Shows one menu item as a full-screen dialog with its name and price for the given option key,
 * its description and image, a quantity field with up and down buttons, an on-screen number keypad
 * and a note field. confirmQuantity builds a sale line from the item, option key, quantity and
 * trimmed note and passes it to OrderMenuChoice.onSaleLineAdded with the callback's choice and
 * view. Creating the view posts a SING_LEDIALOG_EDIT action, and receiving that action dismisses
 * the dialog. The subscriber is unregistered on dismiss.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.customview.KeypadView;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.eventbus.ActionMessageEvent;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.SaleDetail2;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.ConverUtil;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

import app.config.PosSettings;
import text.TextJoiner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.norrevik.fabi.util.PosHelper;

public class DescriptionFragment extends BaseDialogFragment {

	protected static final String TAG = DescriptionFragment.class.getName();
	
	private View rootView;
	private View upButton;
	private View downButton;
	private View keyboardLayout;
	private TextView headerText;
	private ImageView iconButton;
	private EditText quantityInput;
	private TextView description;
	private EditText noteInput;
	private ItemDao itemDao;
	private Handler handler;
	
	private PosSettings settings;
	private BaseOrderMarkerD listener;
	private ItemDetail item;
	private SimpleDraweeView image;

	/**
	 * Picks which source price is shown in the header and is also passed when building the sale
	 * line.
	 */
	private String optionKey = "";
	private int keyboardColumns = 2;
	
	public static DescriptionFragment newInstance(ItemDetail item, String optionKey, OrderMenuSaleCallback listener) {
		DescriptionFragment fragment = new DescriptionFragment();
		fragment.item = item;
		fragment.optionKey = optionKey;
		fragment.listener = listener;
		return fragment;
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		itemDao = ItemDao.getInstance(activity);
		settings = PosHelper.settings();
		// Mini devices and the phone UI on device type two get 2 columns. All others get 3.
		if (settings.isPosMini() || (settings.isDeviceTypeTwo() && settings.isEnableUiPhone())) {
			keyboardColumns = 2;
		} else {
			keyboardColumns = 3;
		}
		handler = new Handler();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		rootView = inflater.inflate(R.layout.fragment_des, null);
		// This action string must stay identical to the one onEventSingleDialog compares against.
		AppEvents.postDialog("SING_LEDIALOG_EDIT");
		headerText = (TextView) rootView.findViewById(R.id.header_text);
		iconButton = (ImageView) rootView.findViewById(R.id.btn_icon1);
		// messageView, contentView and numberKeypad are not declared in this class, so they are
		// inherited fields filled in here.
		messageView = (TextView) rootView.findViewById(R.id.setting_more);
		upButton = rootView.findViewById(R.id.up);
		downButton = rootView.findViewById(R.id.down);
		quantityInput = (EditText) rootView.findViewById(R.id.quantity);
		quantityInput.post(new DescriptionRunnable(this,1));
		messageView.setOnClickListener(new DescriptionClickListener(this,0));
		contentView = rootView.findViewById(R.id.parent);
		noteInput = (EditText) rootView.findViewById(R.id.note);
		noteInput.clearFocus();
		keyboardLayout = rootView.findViewById(R.id.layout_keybroad);
		numberKeypad = new KeypadView(rootView.findViewById(R.id.number_keyboard));
		image = (SimpleDraweeView) rootView.findViewById(R.id.image);
		description = (TextView) rootView.findViewById(R.id.des);
		hookTouchListeners(contentView);
		return rootView;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		KeyboardUtils.hideKeyboard(activity, rootView);
		try {
			EventBusUtils.unregisterSubscriber(this);
		} catch (Exception e) {
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventSingleDialog(ActionMessageEvent event) {
		if ("SING_LEDIALOG_EDIT".equals(event.getAction())) {
			dismissDialog(false, false);
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle bundle) {
		// A missing item closes the dialog before any view is filled in.
		ItemDetail item = this.item;
		if (item == null) {
			dismissDialog(false, false);
			return;
		}
		// The header reads the item name, " - ", then the formatted price, plus the virtual-item
		// label when the item is virtual.
		String price = CurrencyFormat.formatWithCurrency(item.getTakeAwayPriceBySource(optionKey));
		if (item.isVirtualItem()) {
			price = TextJoiner.join(price, " ").append(activity.getString(R.string.virtual_item)).toString();
		}
		headerText.setText(item.getItemName() + " - " + price);
		
		description.setText(item.getDescription());
		
		// Items without a thumbnail path show the default square drawable instead.
		if (!TextUtils.isEmpty(item.getImagePathThumb())) {
			image.setImageURI(item.getImagePathThumb());
		} else {
			image.setActualImageResource(R.drawable.default_square);
		}

		PosHelper.setText(messageView, R.string.add);
		// The quantity field is set non-editable here, so digits come from the keypad through
		// insertDigit.
		disableEditing(quantityInput);
		numberKeypad.setKeyListener(new IndexCallbackDispatcher(this,2));
		// The keypad's dot key is shown only when decimal keyboard input is enabled in settings.
		if(App.getInstance().getPosConfig().getSettings().isEnableKeyboardDecimal()){
			numberKeypad.setDotVisible(true);
		}else {
			numberKeypad.setDotVisible(false);
		}
		iconButton.setOnClickListener(new DescriptionClickListener(this,1));
		downButton.setOnClickListener(new DescriptionClickListener(this,2));
		upButton.setOnClickListener(new DescriptionClickListener(this,3));
		quantityInput.setOnClickListener(new DescriptionClickListener(this,4));
		keyboardLayout.setOnClickListener(new DescriptionClickListener(this,5));
		new Handler().postDelayed(new DescriptionRunnable(this,0), 700L);
	}

	@Override
	public final void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null) {
			int width = ViewGroup.LayoutParams.MATCH_PARENT;
			int height = ViewGroup.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setLayout(width, height);
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle bundle) {
		Dialog dialog = super.onCreateDialog(bundle);
		PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
		// Unlike the buffet picker, a touch outside this dialog cancels it.
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}



	/**
	 * The text must parse as a whole number. Example: "3" goes up to "4", while "1" going down
	 * stays "1", because the value is never lowered below one. Text that does not parse, such as
	 * "2.5" typed with the decimal key or an empty field, is replaced with "0".
	 */
	public final void adjustQuantity(boolean increase) {
		try {
			int quantity = Integer.parseInt(quantityInput.getText().toString());
			if (increase) {
				quantity++;
				quantityInput.setText(quantity + "");
			} else {
				if (Integer.parseInt(quantityInput.getText().toString()) <= 1) {
					return;
				} else {
					quantity--;
					quantityInput.setText(quantity + "");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			quantityInput.setText("0");
		}

	}

	public static void hideKeyboardLayout(DescriptionFragment fragment) {
		Animation animation = AnimationUtils.loadAnimation(fragment.activity, R.anim.slide_out_top);
		fragment.keyboardLayout.startAnimation(animation);
		fragment.keyboardLayout.setVisibility(View.GONE);
	}
	
	public static void showKeyboardLayout(DescriptionFragment fragment) {
		Animation animation = AnimationUtils.loadAnimation(fragment.activity, R.anim.slide_in_bottom);
		fragment.keyboardLayout.startAnimation(animation);
		fragment.keyboardLayout.setVisibility(View.VISIBLE);
	}
	
	public static void hideSoftKeyboard(DescriptionFragment fragment) {
		KeyboardUtils.hideKeyboard(fragment.activity, fragment.quantityInput);
	}
	
	/**
	 * A null listener or an empty quantity skips adding a line and just closes the dialog. The
	 * quantity is parsed as a double, so "2.5" is accepted. Zero or less shows a toast and returns
	 * before the dismiss at the end.
	 */
	public static void confirmQuantity(DescriptionFragment fragment) {
		String quantity = fragment.quantityInput.getText().toString();
		if (fragment.listener != null && !TextUtils.isEmpty(quantity)) {
			double qty = Double.parseDouble(quantity);
			if (qty > 0) {
				SaleDetail2 sale =  ConverUtil.newSaleDetail(fragment.item,fragment.optionKey);
				sale.setQuantity(Double.parseDouble(quantity));
				String note = fragment.noteInput.getText().toString().trim();
				sale.setNote(note);
				// The listener is cast to OrderMenuSaleCallback to read its choice and view
				// fields, which newInstance guarantees by its parameter type.
				OrderMenuChoice.onSaleLineAdded(((OrderMenuSaleCallback)fragment.listener).choice, ((OrderMenuSaleCallback)fragment.listener).view, sale);
			} else {
				// Invalid quantity keeps the dialog open
				ToastUtil.showToastResId(R.string.valid_quantity_copy_item);
				return;
			}
		}
		fragment.dismissDialog(false, false);
	}
	
	/**
	 * Keypad presses change the quantity only while the field can take focus. Otherwise they are
	 * dropped.
	 */
	public static void insertDigit(DescriptionFragment fragment, int dig) {
		if (fragment.quantityInput.isFocusable()) {
			fragment.numberKeypad.applyKey(fragment.quantityInput, dig);
		}
	}


}
