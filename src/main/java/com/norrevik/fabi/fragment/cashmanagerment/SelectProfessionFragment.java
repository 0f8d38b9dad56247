/*
 * A dialog for picking a profession for a cash entry of a given type. onViewCreated first shows
 * the list cached in settings, then requests a fresh list from the POS API in the current
 * language. onProfessionsLoaded caches and shows a non-empty fresh list. A text watcher on the
 * search box drives filtering, and onProfessionSelected passes the pick into the
 * CreateCashInOutFragment held by the callback.
 */
package com.norrevik.fabi.fragment.cashmanagerment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.syberel.ProfessionListAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.syberel.CashCostItem;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.LanguageUtil;

import app.config.PosSettings;
import app.promotion.holder.ClickDispatcher;
import app.net.response.SybeRelListResponse;
import retrofit2.Call;

import java.util.ArrayList;

public class SelectProfessionFragment extends BaseDialogFragment {
    protected static final String PROFESSION_TAG = "com.norrevik.fabi.fragment.cashmanagerment.SelectProfessionFragment";
    /**
     * Column count of the grid used when the device is not a POS mini.
     */
    private static final int SPAN_COUNT = 3;
    /**
     * Backing list shared with the adapter; showProfessions replaces its contents in place.
     */
    private final ArrayList<CashCostItem> professions = new ArrayList<>();
    /**
     * Must be a CashInOutDialogListener, because onProfessionSelected casts it to reach the form.
     */
    private CashInOutMarker callback;
    private View rootView;
    private TextView headerText;
    private ImageView backButton;
    private View loadingView;
    private EditText searchEdit;
    private RecyclerView recyclerView;
    private ProfessionListAdapter adapter;
    /**
     * Read in onCreate; its isPosMini flag chooses a single-column list instead of the grid.
     */
    private PosSettings settings2;
    private String keyword = "";
    /**
     * The type sent with the API request, taken from the form's type.
     */
    private String professionType = "";

    /**
     * A missing or empty result changes nothing, so the cached list stays; if the cache was empty
     * too, the loading view stays visible. A non-empty result is stored as JSON under CACHE_PROCE
     * for the next opening.
     */
    public static void onProfessionsLoaded(SelectProfessionFragment fragment, SybeRelListResponse response) {
        if (response.getData() != null && response.getData().size() > 0) {
            fragment.settings.putString("CACHE_PROCE", App.getInstance().getGson().toJson(response.getData()));
            fragment.showProfessions(response.getData());
        }
    }

    public static void onProfessionSelected(SelectProfessionFragment fragment, CashCostItem profession) {
        // Passes the choice straight to the form, then closes this picker.
        CreateCashInOutFragment.applyProfession(((CashInOutDialogListener) fragment.callback).cashFragment, profession);
        fragment.dismiss();
    }

    public static ProfessionListAdapter getAdapter(SelectProfessionFragment fragment) {
        return fragment.adapter;
    }

    public static SelectProfessionFragment newInstance(String value, CashInOutDialogListener callback2) {
        SelectProfessionFragment f = new SelectProfessionFragment();
        f.callback = callback2;
        f.professionType = value;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings2 = PosHelper.settings();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_profession, null);
        headerText = (TextView) rootView.findViewById(R.id.header_text);
        backButton = (ImageView) rootView.findViewById(R.id.btn_icon1);
        messageView = (TextView) rootView.findViewById(R.id.setting_more);
        contentView = rootView.findViewById(R.id.parent);
        hookTouchListeners(contentView);
        loadingView = rootView.findViewById(R.id.loading);
        searchEdit = (EditText) rootView.findViewById(R.id.edt_search);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_profession);
        if (settings2.isPosMini()) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        } else {
            GridLayoutManager lm = new GridLayoutManager(activity, SPAN_COUNT);
            // ProfessionSpanSizeLookup decides how many of the three columns each row spans.
            lm.setSpanSizeLookup(new ProfessionSpanSizeLookup(this));
            recyclerView.setLayoutManager(lm);
        }
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        KeyboardUtils.hideKeyboard(activity, rootView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        adapter = new ProfessionListAdapter(activity, professions, new ProfessionResponseHandler(this));
        recyclerView.setAdapter(adapter);
        PosHelper.setText(headerText, R.string.profession);

        // The cached list is shown before the request so the dialog has items while the network
        // call runs.
        final ArrayList<CashCostItem> cachedPros = CashCostItem.parseList(settings.getString("CACHE_PROCE", ""));
        showProfessions(cachedPros);

        // The loading view appears only when the cache gave nothing, and showProfessions hides it
        // again.
        if (professions.size() == 0) {
            loadingView.setVisibility(View.VISIBLE);
        }
        PosApiService posApiService = PosHelper.posApi();
        ApiRequest apiRequest = new ApiRequest();
        // The language code is looked up from the stored language index.
        Call<SybeRelListResponse> cashCostListResponseCall = posApiService.getKtvProfessions(professionType, LanguageUtil.LANG_CODES[LanguageUtil.loadLanguageIndex()]);
        // The same handler type serves as both the success and the error listener.
        apiRequest.enqueue2(cashCostListResponseCall, new ProfessionResponseHandler(this), new ProfessionResponseHandler(this));
        backButton.setOnClickListener(new ClickDispatcher(this, 13));
        searchEdit.addTextChangedListener(new ProfessionSearchWatcher(this));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    /**
     * A null argument keeps the current items but still hides the loading view and refreshes the
     * adapter. Text already typed in the search box is applied again as a filter, so a fresh list
     * arriving mid-search does not undo the search. For example, with a term typed, a newly loaded
     * list of 10 is filtered again rather than shown in full.
     */
    public final void showProfessions(final ArrayList<CashCostItem> professions) {
        loadingView.setVisibility(View.GONE);
        if (professions != null) {
            this.professions.clear();
            this.professions.addAll(professions);
        }
        adapter.setItems(this.professions);
        if (searchEdit != null && searchEdit.getText().length() > 0) {
            adapter.new ProfessionFilter().filter(searchEdit.getText().toString());
        } else {
            adapter.notifyDataSetChanged();
        }
    }


}
