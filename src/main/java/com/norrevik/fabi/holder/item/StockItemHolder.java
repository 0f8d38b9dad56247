/*
 * Renders one menu item as an order tile whose look follows the interface sample in PosSettings
 * and whose price label reflects remaining stock. bind sets the image, text and price, and records
 * in state whether the item is out of stock. bindOrderItem runs bind and then, when the store runs
 * a buffet, may mark the item invalid for the given sale. notifyPrimaryClick and
 * notifySecondaryClick read that state and show a toast instead of calling the ItemActionListener,
 * so bind must run before a click is handled.
 */
package com.norrevik.fabi.holder.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.PosSettings;
import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.item.OutOfStockBussiness;
import com.norrevik.fabi.bussiness.item.QuantityItemBussiness;
import com.norrevik.fabi.customview.LongClickDispatcher;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.holder.combo.HolderClickListener;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.util.CurrencyFormat;
import com.norrevik.fabi.util.ToastUtil;
import com.norrevik.fabi.util.PosHelper;

public class StockItemHolder extends RecyclerItemHolder {
    public static final int DEFAULT_STATE = 0;

    private ItemDetail item;
    private TextView nameView;
    private TextView priceView;
    private SimpleDraweeView imageView;
    private TextView valueView;

    /**
     * Holds DEFAULT_STATE, STATE_OUT_OF_STOCK or STATE_UNVALID_BUFFET. Every bind reassigns it, so
     * a recycled holder never keeps an earlier item's state.
     */
    private int state = DEFAULT_STATE;

    private ImageView transImage;

    private ItemActionListener listener;

    private OutOfStockBussiness itemManager;

    private String currencyCode;

    private QuantityItemBussiness stockQuery;

    public StockItemHolder(Context parent, View v, String currencyCode, ItemActionListener listener) {
        super(parent, v);
        this.listener = listener;
        itemManager = OutOfStockBussiness.getInstance(App.getInstance());
        stockQuery = QuantityItemBussiness.getInstance();

        App.getInstance().getPosConfig().getStoreConfig();

        this.currencyCode = currencyCode;
        View view = getView();
        nameView = view.findViewById(R.id.name);
        imageView = view.findViewById(R.id.image);
        valueView = view.findViewById(R.id.value);
        priceView = view.findViewById(R.id.price);
        transImage = view.findViewById(R.id.trans);

        valueView.setOnLongClickListener(new LongClickDispatcher(this, 6));
        valueView.setOnClickListener(new HolderClickListener(this, 15));
    }

    /**
     * Out of stock is tested before invalid buffet, and either one blocks the call. Otherwise the
     * listener gets the item, with imageView as the anchor.
     */
    public static void notifyPrimaryClick(StockItemHolder holder) {
        if (holder.state == STATE_OUT_OF_STOCK) {
            ToastUtil.showToastResId(R.string.out_stk_mes);
            return;
        }

        if (holder.state == STATE_UNVALID_BUFFET) {
            ToastUtil.showToastResId(R.string.un_valid_buffet);
            return;
        }

        holder.listener.onItemClick(holder.item, holder.imageView);
    }

    /**
     * Same guards as notifyPrimaryClick, but the item goes to onItemLongClick.
     */
    public static void notifySecondaryClick(StockItemHolder holder) {
        if (holder.state == STATE_OUT_OF_STOCK) {
            ToastUtil.showToastResId(R.string.out_stk_mes);
            return;
        }

        if (holder.state == STATE_UNVALID_BUFFET) {
            ToastUtil.showToastResId(R.string.un_valid_buffet);
            return;
        }

        holder.listener.onItemLongClick(holder.item, holder.imageView);
    }

    public final void bind(ItemDetail item) {
        // This local PosSettings shadows the inherited settings field; the image load below writes
        // this.settings to use the inherited one.
        PosSettings settings = PosHelper.settings();

        this.item = item;
        nameView.setText(this.item.getItemName());

        if (!TextUtils.isEmpty(item.getImagePathThumb())) {

            // SAMPLE_1 covers the image with the trans_image drawable; every other sample paints
            // the overlay background white instead.
            if ("SAMPLE_1".equals(settings.getInterfaceSample())) {
                transImage.setImageResource(R.drawable.trans_image);
            } else {
                transImage.setBackgroundColor(App.getInstance().getResources().getColor(R.color.white));
            }

            this.settings.loadResizedImage(item.getImagePathThumb(), imageView);
        } else if (!TextUtils.isEmpty(item.getItemColor())) {
            // The overlay image is cleared and the item color parsed; a color that fails to parse
            // is only logged and leaves the overlay's earlier background in place.
            try {
                transImage.setImageResource(0);
                transImage.setBackgroundColor(Color.parseColor(item.getItemColor()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if ("SAMPLE_1".equals(settings.getInterfaceSample())) {
                transImage.setImageResource(R.drawable.trans_image);
            } else {
                transImage.setBackgroundColor(App.getInstance().getResources().getColor(R.color.white));
            }

            imageView.setActualImageResource(R.drawable.thumb_defaut_item);
        }

        // Each look setting has a SAMPLE_1 value and a second value used by every other sample.
        // Opacity applies to the overlay, and the size applies to the name text.
        float opacity = "SAMPLE_1".equals(settings.getInterfaceSample()) ? (float) settings.getOpacityBackground() : (float) settings.getOpacityBackground2();
        transImage.setAlpha(opacity);

        float textSizeItem = "SAMPLE_1".equals(settings.getInterfaceSample()) ? (float) settings.getSizeOfItem() : (float) settings.getSizeOfItem2();
        nameView.setTextSize(textSizeItem);

        int rowItemName = "SAMPLE_1".equals(settings.getInterfaceSample()) ? settings.getRowItemName() : settings.getRowItemName2();

        // rowItemName 0 forces a single line; any other value, e.g. 2, only allows wrapping and
        // sets no line count.
        if (rowItemName == 0) {
            nameView.setSingleLine(true);
        } else {
            nameView.setSingleLine(false);
        }

        // The stock check decides the state, and the remaining quantity is looked up only for
        // items still in stock.
        if (!itemManager.isOutOfStock(this.item.getItemId())) {
            state = DEFAULT_STATE;

            double quantity = stockQuery.getQuantity(this.item.getItemId());

            // MISSING_VALUE is the quantity reported for items without a stock limit
            if (quantity != QuantityItemBussiness.MISSING_VALUE) {
                String text = App.getInstance().getStringRes(R.string.text_stock_quantity);
                // String.replace swaps every occurrence of each placeholder; e.g. a stock of 4
                // puts toPlainNumber(4) where #quan was and the formatted take-away price where
                // #price was.
                text = text.replace("#quan", CurrencyFormat.toPlainNumber(quantity));
                text = text.replace("#price", CurrencyFormat.formatCompact(this.item.getTakeAwayPriceBySource(currencyCode)));

                priceView.setText(text);

                // Text is white on SAMPLE_1 and orange otherwise. Service is tested before combo,
                // so an item that is both gets the service background.
                int priceTextColor = "SAMPLE_1".equals(settings.getInterfaceSample()) ? R.color.white : R.color.color_orange;

                priceView.setTextColor(resources.getColor(priceTextColor));

                if (this.item.isItemService()) {
                    int priceBackgroundSource = "SAMPLE_1".equals(settings.getInterfaceSample()) ? R.drawable.bg_price_item_service : R.drawable.bg_price_item_service_2;

                    priceView.setBackgroundResource(priceBackgroundSource);
                } else if (this.item.isCombo()) {
                    int priceBackgroundSource = "SAMPLE_1".equals(settings.getInterfaceSample()) ? R.drawable.bg_price_item_combo : R.drawable.bg_price_item_combo_2;

                    // Combo items get white text in every sample, overriding the sample color set
                    // above.
                    priceView.setTextColor(resources.getColor(R.color.white));

                    priceView.setBackgroundResource(priceBackgroundSource);
                } else {
                    int priceBackgroundSource = "SAMPLE_1".equals(settings.getInterfaceSample()) ? R.drawable.bg_price_item_60 : R.drawable.bg_price_item_10;
                    priceView.setBackgroundResource(priceBackgroundSource);
                }
            } else {
                // Without a stock limit the label is only the price, with the same colors and
                // backgrounds as the stock branch.
                priceView.setText(CurrencyFormat.formatCompact(this.item.getTakeAwayPriceBySource(currencyCode)));
                int priceTextColor = "SAMPLE_1".equals(settings.getInterfaceSample()) ? R.color.white : R.color.color_orange;
                priceView.setTextColor(resources.getColor(priceTextColor));

                if (this.item.isItemService()) {
                    int priceBackgroundSource = "SAMPLE_1".equals(settings.getInterfaceSample()) ? R.drawable.bg_price_item_service : R.drawable.bg_price_item_service_2;
                    priceView.setBackgroundResource(priceBackgroundSource);
                } else if (this.item.isCombo()) {
                    int priceBackgroundSource = "SAMPLE_1".equals(settings.getInterfaceSample()) ? R.drawable.bg_price_item_combo : R.drawable.bg_price_item_combo_2;
                    priceView.setTextColor(resources.getColor(R.color.white));
                    priceView.setBackgroundResource(priceBackgroundSource);
                } else {
                    int priceBackgroundSource = "SAMPLE_1".equals(settings.getInterfaceSample()) ? R.drawable.bg_price_item_60 : R.drawable.bg_price_item_10;
                    priceView.setBackgroundResource(priceBackgroundSource);
                }
            }
        } else {
            state = STATE_OUT_OF_STOCK;

            priceView.setTextColor(resources.getColor(R.color.color_orange));
            StringBuilder builder = new StringBuilder();
            // The text is the out-of-stock label and "- " from PosHelper.appendLabel, then the
            // price. It is orange in every sample, and outside SAMPLE_1 the background is the same
            // bg_price_item_10 a regular item gets.
            PosHelper.appendLabel(R.string.out_of_stock, "- ", builder);
            String text = builder.append(CurrencyFormat.formatCompact(this.item.getTakeAwayPriceBySource(currencyCode))).toString();
            priceView.setText(text);
            int priceBackgroundSource = "SAMPLE_1".equals(settings.getInterfaceSample()) ? R.drawable.bg_price_item_out_of_stock : R.drawable.bg_price_item_10;

            priceView.setBackgroundResource(priceBackgroundSource);
        }

    }


    final static int STATE_UNVALID_BUFFET = 2;
    final static int STATE_OUT_OF_STOCK = 1;

    public final void bindOrderItem(Object data, Sale sale) {
        // bind runs first and reassigns state, so the buffet check starts from the stock state.
        // When the store is not running a buffet, the tile stays as bind left it.
        bind((ItemDetail) data);
        com.norrevik.fabi.model.store.StoreConfig storeConfig = App.getInstance().getPosData().getExtraData();
        PosSettings settings = PosHelper.settings();
        if (storeConfig.isRunBuffet()) {
            // An item counts as valid only when its id is not among the sale's buffet item ids;
            // sale and its extra data are dereferenced whenever a buffet runs.
            boolean isValidItem = !App.getInstance().getPosStore().containsItemInIds(item.getItemId(), sale.getExtraData().getItemBuffet());
            if (isValidItem) {
                // A valid item keeps bind's label, but its text gets the sample color, which
                // replaces the white that bind gives combo items.
                int priceTextColor = "SAMPLE_1".equals(settings.getInterfaceSample()) ? R.color.white : R.color.color_orange;
                priceView.setTextColor(resources.getColor(priceTextColor));
            } else {
                priceView.setTextColor(resources.getColor(R.color.color_orange));
                // This overrides STATE_OUT_OF_STOCK set by bind, so an out-of-stock item in the
                // buffet list shows the buffet toast on click.
                state = STATE_UNVALID_BUFFET;
                String text = resources.getString(R.string.un_valid_buffet);
                text += "- ";
                // The (long) cast drops any fractional part, so a price of 12.75 would be
                // formatted from 12.
                text += CurrencyFormat.formatCompact((long) item.getTakeAwayPriceBySource(currencyCode));
                priceView.setText(text);
            }
        }

    }

}
