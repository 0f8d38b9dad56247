/*
 * Screen for choosing between two sales-interface samples and tuning each one's item-name
 * background opacity, name size and one- or two-line names, above a grid preview of all menu
 * items. All of these values live in one PosSettings object read in onCreate. Every change is
 * written into that object, copied into the session config and sent to the server by
 * saveAndRefresh, whose handler reloads the config and refreshes the preview. bindSampleSettings
 * reads the active sample back from the settings, enables only that sample's controls, loads their
 * values and attaches listeners to them. Views must be found in onCreateView before onViewCreated
 * binds anything.
 */
package com.norrevik.fabi.fragment.menumanage.saleinterface;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.item.main.ItemAdapter;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.database.ItemDao;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.item.ItemDetail;
import com.norrevik.fabi.restful.ApiRequest;

import app.config.PosSettings;
import app.config.SessionInfo;

import java.util.ArrayList;

public class SaleInterfaceFragment extends BaseFragment {
    protected static final String TAG = SaleInterfaceFragment.class.getName();
    /**
     * Sample keys are compared with equals and stored through setInterfaceSample. Any stored value
     * other than SAMPLE_1 is handled as sample 2.
     */
    public static final String SAMPLE_1 = "SAMPLE_1";
    public static final String SAMPLE_2 = "SAMPLE_2";

    private View rootView;
    private View headerBar;

    /**
     * Starts as SAMPLE_1, but bindSampleSettings overwrites it from the settings. The listeners
     * read it through getCurrentSample.
     */
    private String currentSample = SAMPLE_1;

    protected ItemAdapter adapter;
    private ItemDao itemDao;

    /**
     * One shared object loaded in onCreate. Every listener changes it in place and then saves it.
     */
    private PosSettings posSettings;

    private TextView headerText;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private View sample1Settings;
    private View sample2Settings;
    private SeekBar opacitySeekBar1;
    private SeekBar opacitySeekBar2;
    private RadioButton sample2Button;
    private RadioButton sample1Button;
    private RadioButton oneLine1;
    private RadioButton oneLine2;
    private RadioButton twoLine1;
    private RadioButton twoLine2;
    private SeekBar dishNameSizeSeekBar1;
    private SeekBar dishNameSizeSeekBar2;
    /**
     * Backing list handed to each new ItemAdapter. It is refilled in place, so every adapter sees
     * the same list.
     */
    protected ArrayList<ItemDetail> items = new ArrayList<>();

    /**
     * Greys out a control by disabling it and halving its alpha; enabling restores full alpha.
     */
    public static void setViewEnabled(View v, boolean enabled) {
        v.setEnabled(enabled);
        v.setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * Entry points for SampleToggleListener. Each passes the other sample's button so that
     * selecting one sample unchecks its partner.
     */
    public static void onSample1Checked(SaleInterfaceFragment fragment, boolean isChecked) {
        fragment.applySampleSelection(isChecked, "SAMPLE_1", fragment.sample2Button);
    }

    public static void onSample2Checked(SaleInterfaceFragment fragment, boolean isChecked) {
        fragment.applySampleSelection(isChecked, "SAMPLE_2", fragment.sample1Button);
    }

    /**
     * Static accessors that let the listener classes in this package read the active sample and
     * the shared settings.
     */
    public static String getCurrentSample(SaleInterfaceFragment fragment) {
        return fragment.currentSample;
    }

    public static PosSettings getPosSettings(SaleInterfaceFragment fragment) {
        return fragment.posSettings;
    }

    /**
     * Replaces the preview adapter, then attaches new listeners to the given controls. The first
     * seek bar drives opacity, the second drives name size, and both radio buttons share one
     * line-mode listener.
     */
    public final void bindSettingListeners(SeekBar seekBar1, SeekBar seekBar2, CompoundButton oneLine, CompoundButton twoLine) {
        setupAdapter();
        OpacityChangeListener opacityChangeListener = new OpacityChangeListener(this);

        seekBar1.setOnSeekBarChangeListener(new SeekBarChangeAdapter(this, opacityChangeListener));
        FontSizeChangeListener fontSizeChangeListener = new FontSizeChangeListener(this);
        seekBar2.setOnSeekBarChangeListener(new SeekBarChangeAdapter(this, fontSizeChangeListener));
        LineModeTarget target = new LineModeTarget(this);

        LineModeCheckListener lineModeCheckListener = new LineModeCheckListener(this, target);
        oneLine.setOnCheckedChangeListener(lineModeCheckListener);
        twoLine.setOnCheckedChangeListener(lineModeCheckListener);
    }

    /**
     * Shows progress, puts the settings into the app's session config, and sends that config to
     * the server to create or update the POS device.
     */
    public final void saveAndRefresh(final PosSettings posSettings) {
        showProgress(activity);
        SessionInfo posConfig = App.getInstance().getPosConfig();
        posConfig.setSettings(posSettings);

        ApiRequest apiRequest = new ApiRequest();
        App.getInstance();
        // Both callbacks are SaleInterfaceResponseHandler instances, so success and failure both
        // dismiss the progress shown above.
        apiRequest.enqueue2(App.createPosApi().createPosDevice(posConfig), new SaleInterfaceResponseHandler(this),
                new SaleInterfaceResponseHandler(this));
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_sale_interface;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The DAO and settings are loaded before any view exists, so onViewCreated can read
        // posSettings.
        super.onCreate(bundle);

        itemDao = ItemDao.getInstance(App.getInstance());
        posSettings = PosHelper.settings();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_sale_interface, null);
        headerText = rootView.findViewById(R.id.header_text);
        backButton = rootView.findViewById(R.id.btn_icon1);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Three-column grid for the item preview.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));

        sample1Settings = rootView.findViewById(R.id.setting_sample_1);
        sample2Settings = rootView.findViewById(R.id.setting_sample_2);


        // Both sample panels contain the same ids. Each control is therefore looked up inside its
        // own panel to get that panel's copy, not a lookup from rootView.
        opacitySeekBar1 = sample1Settings.findViewById(R.id.seekbar_text_background_opacity);
        opacitySeekBar2 = sample2Settings.findViewById(R.id.seekbar_text_background_opacity);

        dishNameSizeSeekBar1 = sample1Settings.findViewById(R.id.size_of_dish_name);
        dishNameSizeSeekBar2 = sample2Settings.findViewById(R.id.size_of_dish_name);

        sample1Button = rootView.findViewById(R.id.interface_sample_number_1);
        sample2Button = rootView.findViewById(R.id.interface_sample_number_2);

        oneLine1 = sample1Settings.findViewById(R.id.one_line);
        oneLine2 = sample2Settings.findViewById(R.id.one_line);

        twoLine1 = sample1Settings.findViewById(R.id.two_line);
        twoLine2 = sample2Settings.findViewById(R.id.two_line);

        headerBar = rootView.findViewById(R.id.include11);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // The adapter must exist before the items are loaded, since notifyDataSetChanged below
        // uses it.
        setupAdapter();

        PosHelper.setText(headerText, R.string.sales_interface);
        headerBar.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);

        // Refills the shared list in place, and the adapter holds that same list.
        ArrayList allMenuItems = itemDao.getAllMenuItems();
        items.clear();
        items.addAll(allMenuItems);
        adapter.notifyDataSetChanged();

        // Runs before the sample toggle listeners are attached below, so its setChecked calls on
        // the sample buttons do not trigger a sample switch.
        bindSampleSettings();
        // The back button is shown only on a POS mini, or on device type two with the phone UI
        // enabled. In every other case it is hidden.
        if (!posSettings.isPosMini() && (!posSettings.isDeviceTypeTwo() || !posSettings.isEnableUiPhone())) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(view1 -> activity.onBackPressFinishHidenKey(view1));
        }
        // Index 0 selects sample 1 and index 1 selects sample 2.
        sample1Button.setOnCheckedChangeListener(new SampleToggleListener(this, 0));
        sample2Button.setOnCheckedChangeListener(new SampleToggleListener(this, 1));
    }

    /**
     * Acts only when a button turns on. It clears the preview's views, records the sample,
     * unchecks the other button, stores and saves the choice, then rebinds the controls.
     * Unchecking the other button calls this method again with selected false, and that call does
     * nothing.
     */
    public final void applySampleSelection(boolean selected, String sample, CompoundButton otherToggle) {
        if (selected) {
            recyclerView.removeAllViews();
            currentSample = sample;
            otherToggle.setChecked(false);
            // Must come before bindSampleSettings, which reads the sample back from posSettings;
            // otherwise the old sample would be restored.
            posSettings.setInterfaceSample(currentSample);
            saveAndRefresh(posSettings);
            bindSampleSettings();
        }
    }

    /**
     * Builds a new adapter over the shared items list on every call and sets it on the recycler
     * view. The response handler refreshes whichever adapter is current.
     */
    public final void setupAdapter() {
        adapter = new ItemAdapter(activity, items, "");
        adapter.setListener(new SaleItemActionListener(this));
        recyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged();
    }

    public final void bindSampleSettings() {
        // The active sample comes from the settings, not from the field's earlier value.
        currentSample = posSettings.getInterfaceSample();
        boolean isSample1 = SAMPLE_1.equals(currentSample);
        setViewEnabled(opacitySeekBar1, isSample1);
        setViewEnabled(opacitySeekBar2, !isSample1);
        setViewEnabled(dishNameSizeSeekBar1, isSample1);
        setViewEnabled(dishNameSizeSeekBar2, !isSample1);
        setViewEnabled(oneLine1, isSample1);
        setViewEnabled(oneLine2, !isSample1);
        setViewEnabled(twoLine1, isSample1);
        setViewEnabled(twoLine2, !isSample1);
        sample1Settings.setAlpha(isSample1 ? 1f : 0.5f);
        sample2Settings.setAlpha(isSample1 ? 0.5f : 1f);
        sample1Button.setChecked(isSample1);
        sample2Button.setChecked(!isSample1);
        // Selects the active sample's controls. ProgressBar is enough here because only
        // setProgress is called on them.
        ProgressBar seekBar1 = isSample1 ? opacitySeekBar1 : opacitySeekBar2;
        ProgressBar sizeSeekBar = isSample1 ? dishNameSizeSeekBar1 : dishNameSizeSeekBar2;
        CompoundButton oneLine = isSample1 ? oneLine1 : oneLine2;
        CompoundButton twoLine = isSample1 ? twoLine1 : twoLine2;
        // Opacity is stored as a fraction and shown as a percent, rounded. For example, 0.557
        // shows as 56.
        seekBar1.setProgress(isSample1 ? (int) Math.round(posSettings.getOpacityBackground() * 100) : (int) Math.round(posSettings.getOpacityBackground2() * 100));
        // The stored size is truncated to int to become the seek bar position.
        sizeSeekBar.setProgress(isSample1 ? (int) posSettings.getSizeOfItem() : (int) posSettings.getSizeOfItem2());
        // Row mode 0 checks one line and any other value checks two lines. This matches
        // LineModeCheckListener, which stores 0 or 1.
        int rowCount = isSample1 ? posSettings.getRowItemName() : posSettings.getRowItemName2();
        oneLine.setChecked(rowCount == 0);
        twoLine.setChecked(rowCount != 0);
        // On the first call, from onViewCreated, listeners are attached only after the values are
        // set, so the setChecked calls above start no line-mode save.
        if (SAMPLE_1.equals(currentSample)) {
            bindSettingListeners(opacitySeekBar1, dishNameSizeSeekBar1, oneLine1, twoLine1);
        } else {
            bindSettingListeners(opacitySeekBar2, dishNameSizeSeekBar2, oneLine2, twoLine2);
        }
    }
}
