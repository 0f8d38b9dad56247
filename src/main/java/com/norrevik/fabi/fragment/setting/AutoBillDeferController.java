/*
 * Drives the deferred online-order billing section of a settings screen. It binds two switches, a
 * delay field and two source rows, seeds them from a shared PosSettings object, and writes each
 * change back into that object before saving it through the settings fragment reached via the
 * presenter. Each control gets a SettingClickListener, and each source dialog gets a
 * SettingInputCallback; both are built with this controller and a distinct index. Changes to the
 * two switches are gated on the DEFER_BILL.CONFIG permission. bindViews must run before
 * bindListeners, because bindListeners uses the bound views without null checks.
 */
package com.norrevik.fabi.fragment.setting;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.dialog.AlertDialogFactory;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.util.RunnableConfirmDialog;
import com.norrevik.fabi.util.ToastUtil;

import app.config.PosSettings;

public class AutoBillDeferController {

    /**
     * Inclusive bounds for the auto-bill delay typed into delayInput; applyAutoBillDelay clamps to
     * them and also puts them into the range warning text.
     */
    private static final int MIN_DELAY_SECONDS = 3;
    private static final int MAX_DELAY_SECONDS = 300;

    /**
     * View references filled by bindViews; they stay null until then, which is why
     * updateDelayRowStates checks each one.
     */
    private android.view.View printPaperRow;
    private android.view.View delayLabel;   // cần alpha
    private android.view.View delayRow;           // cần alpha
    private androidx.appcompat.widget.SwitchCompat deferSwitch;
    private androidx.appcompat.widget.SwitchCompat printPaperSwitch;
    private android.widget.TextView confirmDelayButton;
    private android.widget.EditText delayInput;
    private android.view.View onlineDeferSourceRow;
    private android.widget.TextView deferSourceValue;
    private android.view.View deferGuideButton;
    private android.view.View autoCancelSourceRow;
    private android.widget.TextView autoCancelSourceValue;

    /**
     * The fragment supplies string resources and the child fragment manager for the source
     * dialogs; the activity hosts the guide and confirm dialogs.
     */
    private final BaseFragment fragment;
    private final Activity activity;
    /**
     * Shared settings object: each change is written into it in place, and the same instance is
     * then passed to saveStoreSetting.
     */
    private final PosSettings settings;
    /**
     * Must be a SettingNewFragmentCallback at runtime, because every save casts it to reach
     * settingFragment; any other SettingMarker throws ClassCastException on the first change.
     */
    private final SettingMarker presenter;

    /**
     * Only looks views up and attaches nothing, so bindListeners has to follow it.
     */
    public final void bindViews(View v) {
        deferSwitch = v.findViewById(R.id.switch_online_order_defer);
        printPaperSwitch = v.findViewById(R.id.switch_auto_bill_print_paper);
        delayInput = v.findViewById(R.id.auto_bill_delay);
        confirmDelayButton = v.findViewById(R.id.confirm_auto_bill_delay);
        onlineDeferSourceRow = v.findViewById(R.id.online_order_defer_source);
        deferSourceValue = v.findViewById(R.id.defer_source_value);
        printPaperRow = v.findViewById(R.id.auto_bill_print_paper);
        delayLabel = v.findViewById(R.id.auto_bill_delay_label);
        delayRow = v.findViewById(R.id.auto_bill_delay_row);
        autoCancelSourceRow = v.findViewById(R.id.online_order_auto_cancel_source);
        autoCancelSourceValue = v.findViewById(R.id.auto_cancel_source_value);
        deferGuideButton = v.findViewById(R.id.defer_guide_help);
    }

    /**
     * Seeds each control from settings before attaching its listener. The listeners are click
     * listeners, so the setChecked calls here and any later programmatic setChecked calls do not
     * fire them. The six SettingClickListener instances carry indexes 0 to 5.
     */
    public final void bindListeners() {
        deferSwitch.setChecked(settings.isOnlineOrderDeferMode());
        // Applies the dim and disable state for the stored defer mode right away, so the dependent
        // rows match the switch on first display.
        updateDelayRowStates(settings.isOnlineOrderDeferMode());
        deferSwitch.setOnClickListener(new SettingClickListener(this, 0));

        printPaperSwitch.setChecked(settings.isAutoBillPrintPaper());
        printPaperSwitch.setOnClickListener(new SettingClickListener(this, 1));

        deferGuideButton.setOnClickListener(new SettingClickListener(this, 2));

        // Shows the stored delay as decimal text through string concatenation; for example, 30
        // becomes "30".
        delayInput.setText(settings.getAutoBillDelayMinutes() + "");
        confirmDelayButton.setOnClickListener(new SettingClickListener(this, 3));

        refreshDeferSourceText();
        onlineDeferSourceRow.setOnClickListener(new SettingClickListener(this, 4));

        refreshAutoCancelSourceText();
        autoCancelSourceRow.setOnClickListener(new SettingClickListener(this, 5));
    }

    public AutoBillDeferController(BaseFragment fragment, Activity activity,
                            PosSettings settings, SettingMarker presenter) {
        this.fragment = fragment;
        this.activity = activity;
        this.settings = settings;
        this.presenter = presenter;
    }

    /**
     * Runs after a click on the defer switch, so isChecked already holds the state the user asked
     * for.
     */
    public static void toggleOnlineDefer(AutoBillDeferController c) {
        final boolean isDeferEnabled = c.deferSwitch.isChecked();
        // With the permission, the change is stored, saved and reflected in the dependent rows at
        // once.
        if (PosHelper.hasPermission("DEFER_BILL.CONFIG")) {
            c.settings.setOnlineOrderDeferMode(isDeferEnabled);
            ((SettingNewFragmentCallback) c.presenter).settingFragment.saveStoreSetting(c.settings, false);
            c.updateDelayRowStates(isDeferEnabled);
        } else {
            // Without it, the switch is flipped back to its previous state, and the requested
            // value travels in a DeferredSettingRunnable handed to runIfDeferEnabled. Because the
            // permission check just failed, that call normally ends in its RunnableConfirmDialog
            // branch.
            c.deferSwitch.setChecked(!isDeferEnabled);
            c.runIfDeferEnabled(new DeferredSettingRunnable(c, isDeferEnabled, 1));
        }
    }

    /**
     * Follows the same permission flow as toggleOnlineDefer for the print switch, except that no
     * rows are updated and the runnable gets index 0 instead of 1.
     */
    public static void toggleAutoBillPrint(AutoBillDeferController c) {
        final boolean isAutoPrint = c.printPaperSwitch.isChecked();
        if (PosHelper.hasPermission("DEFER_BILL.CONFIG")) {
            c.settings.setAutoBillPrintPaper(isAutoPrint);
            ((SettingNewFragmentCallback) c.presenter).settingFragment.saveStoreSetting(c.settings, false);
        } else {
            c.printPaperSwitch.setChecked(!isAutoPrint);
            c.runIfDeferEnabled(new DeferredSettingRunnable(c, isAutoPrint, 0));
        }
    }

    /**
     * Hands the dialog the current defer sources string and a SettingInputCallback with index 0.
     * The tag tells it apart from the auto-cancel dialog, which uses the same fragment class.
     */
    public static void openDeferSourceDialog(AutoBillDeferController c) {
        com.norrevik.fabi.dialog.fragment.DialogDeferSourceFragment dialog =
                com.norrevik.fabi.dialog.fragment.DialogDeferSourceFragment.newInstance(
                        c.settings.getOnlineOrderDeferSources(),
                        new com.norrevik.fabi.fragment.setting.SettingInputCallback(c, 0));
        dialog.show(c.fragment.getChildFragmentManager(), "DialogDeferSourceFragment");
    }

    /**
     * Builds the exclusion set anew on each call and opens the same dialog class through
     * newInstanceExcluding, with callback index 1.
     */
    public static void openAutoCancelSourceDialog(AutoBillDeferController c) {
        String current = c.settings.getAutoCancelExtraSources();
        // These six fixed source id literals are passed to the dialog as exclusions.
        java.util.HashSet<String> excludes = new java.util.HashSet<>();
        excludes.add("10000318");
        excludes.add("10000167");
        excludes.add("10000232");
        excludes.add("10000262");
        excludes.add("10000169");
        excludes.add("100100114");
        com.norrevik.fabi.dialog.fragment.DialogDeferSourceFragment dialog =
                com.norrevik.fabi.dialog.fragment.DialogDeferSourceFragment.newInstanceExcluding(
                        current, excludes,
                        new com.norrevik.fabi.fragment.setting.SettingInputCallback(c, 1));
        dialog.show(c.fragment.getChildFragmentManager(), "DialogAutoCancelSourceFragment");
    }

    /**
     * Stores the chosen sources string as given, saves it, and then recounts it for the row label;
     * no permission check runs here.
     */
    public static void applyAutoCancelSource(AutoBillDeferController c, String sources) {
        c.settings.setAutoCancelExtraSources(sources);
        ((SettingNewFragmentCallback) c.presenter).settingFragment.saveStoreSetting(c.settings, false);
        c.refreshAutoCancelSourceText();
    }

    /**
     * Applies a switch value without a permission check, updating the switch, the setting, the
     * saved store setting and the dependent rows in that order.
     */
    public static void applyOnlineDeferChecked(AutoBillDeferController c, boolean newChecked) {
        c.deferSwitch.setChecked(newChecked);
        c.settings.setOnlineOrderDeferMode(newChecked);
        ((SettingNewFragmentCallback) c.presenter).settingFragment.saveStoreSetting(c.settings, false);
        c.updateDelayRowStates(newChecked);
    }

    /**
     * Counterpart for the print switch; it touches no other rows.
     */
    public static void applyAutoBillPrintChecked(AutoBillDeferController c, boolean newChecked) {
        c.printPaperSwitch.setChecked(newChecked);
        c.settings.setAutoBillPrintPaper(newChecked);
        ((SettingNewFragmentCallback) c.presenter).settingFragment.saveStoreSetting(c.settings, false);
    }

    /**
     * Stores the defer sources and refreshes the label; an empty string makes the label show the
     * defer_source_all text.
     */
    public static void applyDeferSource(AutoBillDeferController c, String sources) {
        c.settings.setOnlineOrderDeferSources(sources);
        ((SettingNewFragmentCallback) c.presenter).settingFragment.saveStoreSetting(c.settings, false);
        c.refreshDeferSourceText();
    }

    /**
     * Shows defer_guide_content under the section title in a confirm dialog; nothing is stored.
     */
    public static void showDeferGuide(AutoBillDeferController c) {
        AlertDialogFactory.createConfirmDialog(
                c.activity,
                c.fragment.getString(R.string.defer_section_title),
                c.fragment.getString(R.string.defer_guide_content),
                true, null, null).show();
    }

    /**
     * Parses the typed delay, clamps it to 3..300, writes the clamped number back to the field and
     * saves it. For example, "1" gives 3 with a warning toast, "500" gives 300 with a toast, and
     * "45" gives 45 silently. Input such as "abc", "" or " 5" makes parseInt throw, so the stored
     * value is used instead; if that stored value is itself out of range, it is clamped and the
     * toast still appears.
     */
    public static void applyAutoBillDelay(AutoBillDeferController c) {
        String val = c.delayInput.getText().toString();
        int seconds = c.settings.getAutoBillDelayMinutes();
        try {
            seconds = Integer.parseInt(val);
        } catch (Exception e) {
            // đã set fallback về minutes hiện tại
        }
        int clamped = seconds;
        if (clamped < MIN_DELAY_SECONDS) clamped = MIN_DELAY_SECONDS;
        if (clamped > MAX_DELAY_SECONDS) clamped = MAX_DELAY_SECONDS;
        // The toast appears only when clamping changed the number, and its #value placeholder gets
        // the clamped value rather than the typed one.
        if (clamped != seconds) {
            // Báo khi giá trị nhập nằm ngoài khoảng (min, max)
            ToastUtil.showToastText(
                    App.getInstance().getStringRes(R.string.auto_bill_delay_range_warning)
                            .replace("#min", String.valueOf(MIN_DELAY_SECONDS))
                            .replace("#max", String.valueOf(MAX_DELAY_SECONDS))
                            .replace("#value", String.valueOf(clamped)));
        }
        // Writing back replaces what the user typed, so the field shows exactly what was saved.
        c.delayInput.setText(clamped + "");
        c.settings.setAutoBillDelayMinutes(clamped);
        ((SettingNewFragmentCallback) c.presenter).settingFragment.saveStoreSetting(c.settings, false);
    }

    /**
     * Counts non-blank comma-separated entries: "a,,b " gives 2 and " , " gives 0. A count of
     * zero, which includes a null or empty string, shows auto_cancel_source_none; otherwise the
     * count fills #count.
     */
    public final void refreshAutoCancelSourceText() {
        String current = settings.getAutoCancelExtraSources();
        int n = 0;
        if (!TextUtils.isEmpty(current)) {
            for (String s : current.split(",")) {
                if (!TextUtils.isEmpty(s.trim())) n++;
            }
        }
        if (n == 0) {
            autoCancelSourceValue.setText(R.string.auto_cancel_source_none);
        } else {
            autoCancelSourceValue.setText(
                    App.getInstance().getStringRes(R.string.auto_cancel_source_count)
                            .replace("#count", String.valueOf(n)));
        }
    }

    /**
     * Uses full opacity when defer mode is on and 0.4 when it is off. The defer switch itself and
     * the auto-cancel source row are left alone. The null checks let this run before bindViews
     * without throwing.
     */
    public final void updateDelayRowStates(boolean isDeferEnabled) {
        float alpha = isDeferEnabled ? 1.0f : 0.4f;
        if (printPaperRow != null) printPaperRow.setAlpha(alpha);
        // Disabled views receive no clicks, so the print switch, delay field, confirm button and
        // defer source row reach their handlers only while defer mode is on.
        if (printPaperSwitch != null) printPaperSwitch.setEnabled(isDeferEnabled);
        if (delayLabel != null) delayLabel.setAlpha(alpha);
        if (delayRow != null) delayRow.setAlpha(alpha);
        if (delayInput != null) delayInput.setEnabled(isDeferEnabled);
        if (confirmDelayButton != null) confirmDelayButton.setEnabled(isDeferEnabled);
        if (onlineDeferSourceRow != null) {
            onlineDeferSourceRow.setAlpha(alpha);
            onlineDeferSourceRow.setEnabled(isDeferEnabled);
        }
    }

    /**
     * Runs the action at once when DEFER_BILL.CONFIG is granted. Otherwise it passes the action to
     * a RunnableConfirmDialog titled with the section title and given an empty message.
     */
    public final void runIfDeferEnabled(Runnable action) {
        Activity act = activity;
        String title = fragment.getString(R.string.defer_section_title);
        if (PosHelper.hasPermission("DEFER_BILL.CONFIG")) {
            action.run();
        } else {
            new RunnableConfirmDialog(act, title, "", action).show();
        }
    }

    /**
     * Returns null until bindViews has run.
     */
    public final SwitchCompat getDeferSwitch() {
        return deferSwitch;
    }

    /**
     * Counts entries the same way as refreshAutoCancelSourceText (for example, "a, b" gives 2). An
     * empty or all-blank string shows defer_source_all rather than a none text.
     */
    public final void refreshDeferSourceText() {
        String current = settings.getOnlineOrderDeferSources();
        if (TextUtils.isEmpty(current)) {
            deferSourceValue.setText(R.string.defer_source_all);
            return;
        }
        int n = 0;
        for (String s : current.split(",")) {
            if (!TextUtils.isEmpty(s.trim())) n++;
        }
        if (n == 0) {
            deferSourceValue.setText(R.string.defer_source_all);
        } else {
            deferSourceValue.setText(
                    App.getInstance().getStringRes(R.string.defer_source_count)
                            .replace("#count", String.valueOf(n)));
        }
    }
}
