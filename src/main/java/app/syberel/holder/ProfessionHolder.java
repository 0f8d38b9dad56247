/*
 * Shows one CashCostItem in a list row with its name, a note chosen by its type and an icon, and
 * registers a ClickDispatcher built with this holder as the row's click listener. The static
 * openProfession passes the bound item and the fragment of the holder's listener on to
 * SelectProfessionFragment.onProfessionSelected.
 */
package app.syberel.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.cashmanagerment.ProfessionResponseHandler;
import com.norrevik.fabi.fragment.cashmanagerment.SelectProfessionFragment;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.syberel.CashCostItem;
import app.source.ClickDispatcher;
import professionholder.ProfessionClickListener;

public class ProfessionHolder extends RecyclerItemHolder {

    public static final int TYPE_ITEM = 0;
    /** Dữ liệu gắn vào item */
    private CashCostItem profession;

    private SimpleDraweeView iconView;
    private TextView noteView;
    private TextView professionView;

    private ProfessionClickListener adapter;

    public static void openProfession(ProfessionHolder holder) {
        // The cast needs the listener given to the constructor to be a ProfessionResponseHandler,
        // and profession stays null until bind has run.
        SelectProfessionFragment.onProfessionSelected(((ProfessionResponseHandler) holder.adapter).fragment, holder.profession);
    }

    public ProfessionHolder(Context context, View view, ProfessionClickListener adapter) {
        super(context, view);
        this.adapter = adapter;
        View v = this.getView();
        iconView = v.findViewById(R.id.icon);
        noteView = v.findViewById(R.id.note);
        professionView = v.findViewById(R.id.profession);
        this.getView().setOnClickListener(new ClickDispatcher(this, 11));
    }

    public void bind(Object object) {
        this.profession = (CashCostItem) object;
        professionView.setText(profession.getProfessionName());
        String type = this.profession.getType();
        // COST and COST_TOOL share the cost note, REVENUE gets the revenue note, and any other or
        // null type hides the note; hiding matters because a recycled row may still show the note
        // from an earlier item.
        if ("COST".equals(type) || "COST_TOOL".equals(type)) {
            noteView.setVisibility(View.VISIBLE);
            noteView.setText(resources.getString(R.string.profession_cost));
        } else if ("REVENUE".equals(type)) {
            noteView.setVisibility(View.VISIBLE);
            noteView.setText(resources.getString(R.string.profession_revenue));
        } else {
            noteView.setVisibility(View.GONE);
        }
        settings.loadResizedImage(profession.getImage(), iconView);
    }

}
