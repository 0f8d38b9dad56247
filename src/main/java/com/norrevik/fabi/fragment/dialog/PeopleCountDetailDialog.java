/*
 * Abstract dialog that collects a people count split by age group (adult and child), by gender
 * (male and female), or by both, as set by two constructor flags. Each group that is shown is
 * built from stepper views: a label, a count field, and plus and minus buttons, with text and
 * focus listeners that receive this dialog. refreshTotal recomputes the displayed total, the
 * gender check line and the confirm button's state from the current field text. The constructor
 * calls it, and so does setCounts. Subclasses supply the header text and the confirm and reset
 * handlers.
 */
package com.norrevik.fabi.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.dialog.AppDialog;

import text.TextJoiner;
import androidx.core.content.ContextCompat;

/**
 * Dialog nhập chi tiết số lượng người theo nhóm tuổi (NL/TE) và/hoặc giới tính (Nam/Nữ).
 */
public abstract class PeopleCountDetailDialog extends AppDialog {

    /**
     * Kept for resolving the warning colours in refreshTotal.
     */
    private final Context context;

    // Cấu hình dialog
    private final boolean showAgeGroup;
    /**
     * When false, the gender fields and the warning view stay null, and every gender getter
     * returns 0.
     */
    private final boolean showGender;

    // Input views
    private EditText adultInput;
    private EditText childInput;
    private EditText maleInput;
    private EditText femaleInput;

    private TextView totalView;
    private TextView genderWarning;
    private TextView moreButton;

    public static final int DEFAULT_COUNT = 0;

    /**
     * @param showAgeGroup true: hiện NL/TE
     * @param showGender   true: hiện Nam/Nữ
     */
    public PeopleCountDetailDialog(Context context, boolean showAgeGroup, boolean showGender) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_count_people_detail);
        this.context = context;
        this.showAgeGroup = showAgeGroup;
        this.showGender = showGender;

        TextView headerText = (TextView) findViewById(R.id.header_text);
        ImageView closeButton = (ImageView) findViewById(R.id.btn_icon1);
        moreButton = (TextView) findViewById(R.id.setting_more);

        // Called during construction, before subclass fields are initialized, so implementations
        // must not rely on them.
        if (getHeaderText() != null) {
            headerText.setText(getHeaderText());
        }

        // Bind age group section
        LinearLayout layoutAgeGroup = (LinearLayout) findViewById(R.id.layout_age_group);
        // A section is only ever made visible here, so a section whose flag is off keeps the
        // visibility set in the layout and its fields stay null.
        if (showAgeGroup) {
            layoutAgeGroup.setVisibility(View.VISIBLE);
            View adultStepper = findViewById(R.id.stepper_adult);
            setupStepper(R.string.nguoi_lon, adultStepper);
            // Each stepper contains its own et_count, so the field is looked up inside that
            // stepper rather than across the whole dialog.
            adultInput = (EditText) adultStepper.findViewById(R.id.et_count);

            View childStepper = findViewById(R.id.stepper_child);
            setupStepper(R.string.tre_em, childStepper);
            childInput = (EditText) childStepper.findViewById(R.id.et_count);
        }

        // Bind gender section
        LinearLayout layoutGender = (LinearLayout) findViewById(R.id.layout_gender);
        if (showGender) {
            layoutGender.setVisibility(View.VISIBLE);
            genderWarning = (TextView) findViewById(R.id.tv_gender_warning);

            View maleStepper = findViewById(R.id.stepper_male);
            setupStepper(R.string.nam, maleStepper);
            maleInput = (EditText) maleStepper.findViewById(R.id.et_count);

            View femaleStepper = findViewById(R.id.stepper_female);
            setupStepper(R.string.nu, femaleStepper);
            femaleInput = (EditText) femaleStepper.findViewById(R.id.et_count);
        }

        totalView = (TextView) findViewById(R.id.tv_total_count);

        // Button click
        moreButton.setOnClickListener(new NumberPickerClickListener(this, 0));
        closeButton.setOnClickListener(new NumberPickerClickListener(this, 1));

        // Initial state
        refreshTotal();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** Header text hiển thị ở đầu dialog */
    public abstract String getHeaderText();

    public abstract void onConfirmCounts(int totalCount, int adultCount, int childCount, int maleCount, int femaleCount);

    public abstract void onReset();

    /**
     * Blank or unparseable text counts as 0. For example, " 12 " gives 12 and "1a" gives 0. A
     * negative number such as "-3" is returned as it is.
     */
    public static int parseCount(EditText editText) {
        try {
            String text = editText.getText().toString().trim();
            return text.isEmpty() ? 0 : Integer.parseInt(text);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Each count getter returns 0 for a group that was not bound because its flag was off.
     */
    public final int getAdultCount() {
        return this.adultInput != null ? parseCount(this.adultInput) : 0;
    }

    public final int getChildCount() {
        return this.childInput != null ? parseCount(this.childInput) : 0;
    }

    public final int getMaleCount() {
        return this.maleInput != null ? parseCount(this.maleInput) : 0;
    }

    public final int getFemaleCount() {
        return this.femaleInput != null ? parseCount(this.femaleInput) : 0;
    }

    /**
     * Tổng nhập = adult + child (khi hiện nhóm tuổi)
     * hoặc male + female
     */
    public final int getTotalCount() {
        // Age groups take precedence when shown. Adult 3 and child 2 give 5 whatever the gender
        // fields hold. With only gender shown, male 4 and female 1 also give 5. With both flags
        // off the total is always 0.
        int first = this.showAgeGroup ? this.getAdultCount() : this.getMaleCount();
        int second = this.showAgeGroup ? this.getChildCount() : this.getFemaleCount();
        return first + second;
    }

    public final void setupStepper(int labelResId, View stepperView) {
        ((TextView) stepperView.findViewById(R.id.tv_label)).setText(labelResId);
        EditText countText = (EditText) stepperView.findViewById(R.id.et_count);
        ImageView minus = (ImageView) stepperView.findViewById(R.id.btn_minus);
        ImageView plus = (ImageView) stepperView.findViewById(R.id.btn_plus);

        // Plus gets step code 0 and minus gets code 1, and both act on this stepper's own count
        // field.
        plus.setOnClickListener(new QuantityStepListener(this, countText, 0));
        minus.setOnClickListener(new QuantityStepListener(this, countText, 1));
        countText.addTextChangedListener(new CounterTextWatcher(this));
        countText.setOnFocusChangeListener(new FocusSelectListener(countText));
    }

    /** Cập nhật tổng số và trạng thái nút theo số liệu hiện tại */
    public final void refreshTotal() {
        // Cập nhật số tổng hiển thị

        int total = this.getTotalCount();
        // Null checks keep this safe to call when a view is missing from the layout.
        if (totalView != null) {
            totalView.setText(String.valueOf(total));
        }

        // Validate gender: nam + nữ phải = tổng (nếu đang hiện gender)

        if (this.showGender && genderWarning != null) {
            int male = this.getMaleCount();
            int female = this.getFemaleCount();
            int genderSum = male + female;
            // Example with both groups shown: adult 3 and child 2 give a total of 5. Male 2 and
            // female 2 give a sum of 4, so the line shows in orange as the label prefix followed
            // by "4 ≠ 5". Male 3 and female 2 give the green check instead, and a gender sum of 0
            // hides the line. With only gender shown, the total is the gender sum itself, so this
            // mismatch branch cannot be reached.
            if (genderSum > 0 && genderSum != total) {
                genderWarning.setVisibility(View.VISIBLE);
                StringBuilder stringBuilder = new StringBuilder();
                PosHelper.appendLabels(R.string.nam, R.string.nu, " + ", " = ", stringBuilder);
                String string = stringBuilder.append(genderSum).append(" \u2260 ").append(total).toString();

                genderWarning.setText(string);
                genderWarning.setTextColor(ContextCompat.getColor(this.context, R.color.color_orange));
            } else if (genderSum > 0) {
                genderWarning.setVisibility(View.VISIBLE);
                StringBuilder stringBuilder = new StringBuilder();
                PosHelper.appendLabels(R.string.nam, R.string.nu, " + ", " = ", stringBuilder);
                String text = TextJoiner.appendAndBuild(stringBuilder, genderSum, " \u2713");
                genderWarning.setText(text);
                genderWarning.setTextColor(ContextCompat.getColor(this.context, com.norrevik.fabi.R.color.bg_green));
            } else {
                genderWarning.setVisibility(View.GONE);
            }
        }

        // Enable/disable nút xác nhận
        boolean valid = this.isValid();
        if (moreButton != null) {
            moreButton.setEnabled(valid);
            // When invalid, the button is both disabled and dimmed to 40% opacity.
            moreButton.setAlpha(valid ? 1.0f : 0.4f);
        }
    }

    /** Validate đầu vào: tổng > 0, và nếu có gender thì Nam + Nữ = Tổng */
    public final boolean isValid() {
        // Returns false for a total of 0.
        int total = this.getTotalCount();

        // Tổng phải > 0
        if (total == 0) return false;
        // Nếu có gender: nam + nữ (khi > 0) phải bằng tổng
        if (this.showGender) {
            int male = this.getMaleCount();
            int female = this.getFemaleCount();
            int genderSum = male + female;
            // Thiếu hoặc thừa: không cho qua
            if (genderSum > 0 && genderSum != total) return false;
        }
        return true;
    }

    /** Ẩn nút X */
    public final void hideIcon() {
        // The close icon is held only as a local variable in the constructor, so it is looked up
        // again here.
        ImageView icon = (ImageView) findViewById(R.id.btn_icon1);
        if (icon != null) icon.setVisibility(View.GONE);
    }

    /**
     * Values for groups that are not bound are dropped. Each setText also fires that field's text
     * watcher, and the closing refreshTotal runs once all four fields hold their new text.
     */
    public final void setCounts(int adultCount, int childCount, int maleCount, int femaleCount) {
        if (adultInput != null) adultInput.setText(String.valueOf(adultCount));
        if (childInput != null) childInput.setText(String.valueOf(childCount));
        if (maleInput != null) maleInput.setText(String.valueOf(maleCount));
        if (femaleInput != null) femaleInput.setText(String.valueOf(femaleCount));
        refreshTotal();
    }
}
