/*
 * Previews a printed receipt by rendering the latest sale into a bitmap and showing it in a
 * WebView. onViewCreated takes the latest sale. If there is none, it shows the error view and
 * stops; otherwise it queues a TaskRunnable carrying the store info and the sale. renderSample
 * applies the store's receipt options to the sale, renders it, stores the result in the bitmap
 * field, and posts message 1 to BitmapLoadHandler on the main looper, which loads the image into
 * the WebView.
 */
package com.norrevik.fabi.fragment.printer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.PosSettings;
import app.promotion.holder.ClickDispatcher;
import app.runner.TaskRunnable;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.SaleByShiftDataSource;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.model.store.StoreConfig;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.service.printer.PrintJobProcessor;
import com.norrevik.fabi.service.printer.baserendeer.PrintTaskManager;
import com.norrevik.fabi.util.ConverUtil;

public class PrintSampleFragment extends BaseFragment  {
    public static String TAG = "PrintSampleFragment";

    private ImageView backButton;
    private TextView headerText;
    private WebView webView;
    private Bitmap bitmap;
    private View errorView;

    private PosSettings settings;

    private PrintJobProcessor renderer;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_print_sample;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One renderer is made per fragment instance and reused by renderSample.
        this.renderer = new PrintJobProcessor(null, null);
        this.settings = PosHelper.settings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        backButton = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        webView = rootView.findViewById(R.id.webview);
        errorView = rootView.findViewById(R.id.error);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        backButton.setOnClickListener(new ClickDispatcher(this, 19));
        // The handler is bound to the main looper, so the WebView load runs on the UI thread
        // whichever thread sends the message.
        handler = new BitmapLoadHandler(this, activity.getMainLooper());

        PosHelper.setText(headerText, R.string.print_sample);
        headerText.setGravity(Gravity.CENTER);
        backButton.setImageResource(R.drawable.back);

        // The back button shows only on POS mini setups.
        if(settings.isPosMini()){
            backButton.setVisibility(View.VISIBLE);
        }else {
            backButton.setVisibility(View.GONE);
        }

        Sale sample = SaleByShiftDataSource.getInstance().getLatestSale();
        // With no sale, the error view is shown and no render task is queued.
        if (sample == null) {
            errorView.setVisibility(View.VISIBLE);
            return;
        }
        errorView.setVisibility(View.GONE);
        StoreInfo storeInfo = App.getInstance().getPosData();
        // Rendering goes to TaskManager with code 7, not the calling thread. The handler above
        // must already be set before this task sends its message.
        TaskManager.getInstance().execute(new TaskRunnable(this, storeInfo, sample, 7));
    }

    public static void renderSample(PrintSampleFragment instance, StoreInfo sample, Sale sale) {
        PrintTaskManager offline = instance.renderer;
        StoreConfig extraData = sample.getExtraData();
        // Runs on the sale's details before the merge and filter below, which both rebuild the
        // item list from getSaleDetails.
        ConverUtil.promoteFirstTopping(sale.getSaleDetails());

        // With group printing on, the item list is replaced by mergeSameLines over the details.
        if (extraData.isGroupItemPrint()) {
            sale.setSaleItems(ConverUtil.mergeSameLines(sale.getSaleDetails()));
        }
        // With zero-priced items hidden, the item list is replaced by filterPricedLines over the
        // details.
        if (extraData.isBillNotShowItemZero()) {
            sale.setSaleItems(ConverUtil.filterPricedLines(sale.getSaleDetails()));
        }
        // BitmapLoadHandler reads this field later, so the message below must be sent only after
        // this assignment.
        instance.bitmap = offline.renderReceipt(extraData, sale);
        Message msg = new Message();
        // Code 1 is the only code BitmapLoadHandler acts on.
        msg.what = 1;
        instance.handler.sendMessage(msg);
    }

    /**
     * Goes back through the host activity, which also receives the clicked view for hiding the
     * keyboard.
     */
    public static void goBack(PrintSampleFragment fragment, View view){
        fragment.activity.onBackPressFinishHidenKey(view);
    }

    /**
     * Static accessors let BitmapLoadHandler read these private fields. The bitmap stays null
     * until renderSample sets it.
     */
    public static Bitmap getBitmap(PrintSampleFragment fragment) {
        return fragment.bitmap;
    }

    public static WebView getWebView(PrintSampleFragment fragment) {
        return fragment.webView;
    }

}
