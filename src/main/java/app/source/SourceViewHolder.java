/*
 * Shows one order source for selection and, on a tap, passes the bound source to
 * ChoseSourceFragment.selectSource. Taps arrive through ClickDispatcher code 1, and onItemClick
 * reaches the fragment by casting the chooser to IndexCallbackDispatcher and its target to
 * ChoseSourceFragment. Binding sets the row's text and background, and the item it stores is what
 * a later tap selects.
 */
package app.source;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.order.base.ChoseSourceFragment;
import com.norrevik.fabi.fragment.order.base.IndexCallbackDispatcher;
import com.norrevik.fabi.holder.RecyclerItemHolder;

import channel.AgData;

import text.TextJoiner;

public class SourceViewHolder extends RecyclerItemHolder {
    public static final int TYPE_ORDER = 0;
    private SourceSelectListener chooser;
    private AgData sourceItem;
    private TextView sourceText;
    private View tableBackground;

    public SourceViewHolder(Context context, View inflate, SourceSelectListener sourceSelectListener) {
        super(context, inflate);
        this.chooser = sourceSelectListener;
        View view = getView();
        this.tableBackground = view.findViewById(R.id.table_background);
        this.sourceText = (TextView) view.findViewById(R.id.source);
        getView().setOnClickListener(new ClickDispatcher(this, 1));
    }

    public static void onItemClick(SourceViewHolder sourceViewHolder) {
        // Both casts fail on tap if the listener given to the constructor is not an
        // IndexCallbackDispatcher whose target is a ChoseSourceFragment.
        IndexCallbackDispatcher dispatcher = (IndexCallbackDispatcher) sourceViewHolder.chooser;
        ChoseSourceFragment.selectSource((ChoseSourceFragment) dispatcher.target, sourceViewHolder.sourceItem);
    }

    public final void bind(Object obj) {
        this.sourceItem = (AgData) obj;
        if (this.sourceItem.hasPromotion()) {
            this.tableBackground.setBackgroundColor(this.resources.getColor(R.color.trans_26005EA5));
            // Every "#name" in the promotion message becomes the source name.
            String replace = this.resources.getString(R.string.mess_pro_source).replace("#name", this.sourceItem.getName());
            if (this.sourceItem.isPrepaid()) {
                StringBuilder builder = TextJoiner.join(replace, "\n");
                builder.append(this.resources.getString(R.string.source_ptt_prepaid));
                replace = builder.toString();
            }
            // Example: a promoted, prepaid source named A shows A, then the message with A filled
            // in, then the prepaid line, each on its own line.
            TextView textView = this.sourceText;
            StringBuilder sb = new StringBuilder();
            sb.append(this.sourceItem.getName());
            sb.append("\n");
            sb.append(replace);
            textView.setText(sb.toString());
        } else {
            this.sourceText.setText(this.sourceItem.getName());
            // White is reset here because a reused holder would otherwise keep the promotion
            // background.
            this.tableBackground.setBackgroundColor(Color.WHITE);
        }
    }
}
