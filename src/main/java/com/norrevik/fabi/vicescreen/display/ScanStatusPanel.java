/*
 * Drives a panel inside the vice screen's root view that shows either a canteen scan prompt or the
 * result of checking a scanned QR key. Views are looked up once in the constructor.
 * showCanteenAndScan shows the prompt. bindStatus switches to the QR result layout and fills the
 * title, content, color and images from the event's key type. hideCanteen hides the whole canteen
 * area.
 */
package com.norrevik.fabi.vicescreen.display;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.eventbus.QrPaymentEvent;
import com.norrevik.fabi.util.DateUtils;

public class ScanStatusPanel {
	private View rootView;
	private View layoutCanteen;
	private View layoutScan;
	private TextView title;
	private TextView content;
	private ImageView bgQr;
	private ImageView imgBgCanteen;
	private View layoutQrScan;

	public ScanStatusPanel(View rootView) {
		this.rootView = rootView;
		layoutCanteen = rootView.findViewById(R.id.layout_canteen);
		layoutScan = rootView.findViewById(R.id.layout_scan);
		title = rootView.findViewById(R.id.title);
		content = rootView.findViewById(R.id.content);
		bgQr = rootView.findViewById(R.id.bg_qr);
		layoutQrScan = rootView.findViewById(R.id.layout_qr_scan);
		imgBgCanteen = rootView.findViewById(R.id.img_bg_canteen);
	}

	public final void hideCanteen() {
		layoutCanteen.setVisibility(View.GONE);
	}

	public final void bindStatus(QrPaymentEvent responseCheckKeyEvent) {
		layoutCanteen.setVisibility(View.VISIBLE);
		layoutScan.setVisibility(View.GONE);
		layoutQrScan.setVisibility(View.VISIBLE);
		String keyType = responseCheckKeyEvent.getKeyType();
		// Key time is taken as seconds and scaled to milliseconds for date formatting and day
		// arithmetic.
		long timeScan = responseCheckKeyEvent.getKeyTime() * 1000L;
		String mTitle = "";
		String mContent = "";
		// The constant goes first, so a null key type falls through to the not-valid branch
		// instead of throwing.
		if ("AVAILABLE".equals(keyType)) {
			mTitle = App.getInstance().getStringRes(R.string.scan_available);
			mContent = App.getInstance().getStringRes(R.string.content_scan_available);
			applyStyle(App.getInstance().getResources().getColor(R.color.color_2D8C22), R.drawable.ic_available, R.drawable.bg_scan_available);
		} else if ("UNAVAILABLE".equals(keyType)) {
			mTitle = App.getInstance().getStringRes(R.string.scan_unavailable);
			mContent = App.getInstance().getStringRes(R.string.content_scan_unavailable).replace("#time", DateUtils.formatRelativeDay(timeScan));
			applyStyle(App.getInstance().getResources().getColor(R.color.AD5D00), R.drawable.ic_unavailable, R.drawable.bg_scan_unavailable);
		} else if ("USED".equals(keyType)) {
			mTitle = App.getInstance().getStringRes(R.string.scan_used);
			mContent = App.getInstance().getStringRes(R.string.content_scan_used).replace("#time", DateUtils.formatRelativeDay(timeScan));
			applyStyle(App.getInstance().getResources().getColor(R.color.D13232), R.drawable.ic_used, R.drawable.bg_scan_error);
		} else if ("EXPIRED".equals(keyType)) {
			mTitle = App.getInstance().getStringRes(R.string.scan_expired);
			// #day gets the whole days elapsed since the key time, truncated; a key time 36 hours
			// ago gives 1.
			mContent = App.getInstance().getStringRes(R.string.content_scan_expired)
					.replace("#time", DateUtils.formatRelativeDay(timeScan))
					.replace("#day", String.valueOf((System.currentTimeMillis() - timeScan) / 1000 / 60 / 60 / 24));
			applyStyle(App.getInstance().getResources().getColor(R.color.D13232), R.drawable.ic_expired, R.drawable.bg_scan_error);
		} else {
			mTitle = App.getInstance().getStringRes(R.string.scan_not_valid);
			mContent = App.getInstance().getStringRes(R.string.content_scan_not_valid);
			applyStyle(App.getInstance().getResources().getColor(R.color.D13232), R.drawable.ic_expired, R.drawable.bg_scan_error);
		}
		title.setText(mTitle);
		content.setText(mContent);
	}

	/**
	 * Sets the status icon, tints both texts with one color and swaps the canteen background
	 * image.
	 */
	public final void applyStyle(int color, int iconRes, int bgRes) {
		bgQr.setImageResource(iconRes);
		title.setTextColor(color);
		content.setTextColor(color);
		imgBgCanteen.setImageResource(bgRes);
	}

	public final void showCanteenAndScan() {
		layoutCanteen.setVisibility(View.VISIBLE);
		layoutScan.setVisibility(View.VISIBLE);
		layoutQrScan.setVisibility(View.GONE);
		// Restores the scan background, since bindStatus replaces that image.
		imgBgCanteen.setImageResource(R.drawable.bg_canteen_scan);
	}
}
