/*
 * Lists the sources, areas or tables a promotion's scope is limited to, resolving stored IDs to
 * display names. onCreate obtains the inflater and the table and area DAOs. onViewCreated checks
 * the promotion's flags in a fixed order and looks up each ID of the matching kind. Each name
 * found becomes an ExpansionListHolder row under a title naming that kind.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.util.GlobalDataBussiness;
import com.norrevik.fabi.database.AreaDao;
import com.norrevik.fabi.database.TableDao;
import com.norrevik.fabi.holder.ExpansionListHolder;
import com.norrevik.fabi.model.promotion.PromotionRule;
import com.norrevik.fabi.model.promotion.PromotionScope;
import com.norrevik.fabi.model.table.DiningTable;
import com.norrevik.fabi.model.table.Floor;

import java.util.ArrayList;
import java.util.Iterator;

import channel.AgData;

public class DialogExpansionServiceChargeFragment extends BaseDialogFragment {
    private TextView titleText;
    private TextView headerText;
    private LinearLayout itemList;
    protected LayoutInflater inflater;
    private TableDao tableDatabase;
    private AreaDao areaDatabase;
    private PromotionRule promotion;

    /**
     * The promotion lives only in a field, so an instance recreated by the system has none and
     * closes in onViewCreated.
     */
    public static DialogExpansionServiceChargeFragment newInstance(PromotionRule promotion) {
        DialogExpansionServiceChargeFragment fragment = new DialogExpansionServiceChargeFragment();
        fragment.promotion = promotion;
        return fragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both DAOs are fetched once per fragment creation and used only for the area and table
        // lookups.
        tableDatabase = TableDao.getInstance(activity);
        areaDatabase = AreaDao.getInstance(activity);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                                   Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.popup_expansion, null);
        titleText = inflate.findViewById(R.id.title);
        headerText = inflate.findViewById(R.id.header_text);
        itemList = inflate.findViewById(R.id.list_item);
        toolbarView = inflate.findViewById(R.id.close);
        toolbarView.setOnClickListener(new FragmentDismissClickListener(this, 1));
        return inflate;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // Recreated by the system without newInstance's promotion: closes instead of crashing.
        if (promotion == null) {
            dismissAllowingStateLoss();
            return;
        }
        // Set before the scope checks, so the header shows even when no flag matches.
        PosHelper.setText(headerText, R.string.expansion_conditions);
        // Read once; each branch uses only the id list that matches its flag.
        PromotionScope extraData = promotion.getExtraData();
        ArrayList arrayList1 = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        GlobalDataBussiness posStore = App.getInstance().getPosStore();
        // Collect the names of the sources, areas or tables the promotion applies to
        if (promotion.hasExtraFlagD()) {
            // The flags are checked in order and only the first true one counts, so a promotion
            // for which both hasExtraFlagD and hasExtraFlagC are true shows sources only; the
            // title reads the apply_for label, a space, then the kind label.
            titleText.setText(
                App.getInstance().getStringRes(R.string.apply_for) + " " + App.getInstance().getStringRes(R.string.source));
            // Source IDs are resolved through posStore.getTax and IDs with no match are skipped,
            // so three IDs with one unknown give two rows.
            Iterator<String> it = extraData.getSourceIds().iterator();
            while (it.hasNext()) {
                AgData tax = posStore.getTax(it.next());
                if (tax != null) {
                    arrayList2.add(tax.getName());
                }
            }
        } else if (promotion.hasExtraFlagC()) {
            titleText.setText(
                App.getInstance().getStringRes(R.string.apply_for) + " " + App.getInstance().getStringRes(R.string.area));
            Iterator<String> it2 = extraData.getAreaIds().iterator();
            while (it2.hasNext()) {
                // Unknown area IDs are dropped the same way.
                Floor findAreaById = areaDatabase.findAreaById(it2.next());
                if (findAreaById != null) {
                    arrayList2.add(findAreaById.getAreaName());
                }
            }
        } else if (promotion.isExtraEnabled()) {
            titleText.setText(
                App.getInstance().getStringRes(R.string.apply_for) + " " + App.getInstance().getStringRes(R.string.table));
            Iterator<String> it3 = extraData.getTableIds().iterator();
            while (it3.hasNext()) {
                // Unknown table IDs are dropped the same way.
                DiningTable tableById = tableDatabase.getTableById(it3.next());
                if (tableById != null) {
                    arrayList2.add(tableById.getTableName());
                }
            }
        }
        // If no flag matched, the list is empty and the title keeps its layout text, so only the
        // header shows.
        arrayList1.addAll(arrayList2);
        // Cleared first so rows are never appended to earlier ones; duplicate IDs are not merged,
        // so each one produces its own row.
        itemList.removeAllViews();
        int i = 0;
        while (i < arrayList1.size()) {
            // Each name gets a fresh holder, inflated without a parent and added in list order.
            ExpansionListHolder holder = new ExpansionListHolder(activity);
            holder.inflate(inflater, null);
            holder.bind(arrayList1.get(i));
            itemList.addView(holder.getView());
            i++;
        }
    }
}
