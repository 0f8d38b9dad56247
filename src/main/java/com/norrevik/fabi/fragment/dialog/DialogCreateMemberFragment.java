/*
 * Collects a customer's name, phone, birthday, gender, address, email, note and membership type in
 * a dialog, checks them on save, sends them as a CustomerProfile to the member update API, and on
 * success passes the phone to the host's check-in fragment before closing. The membership type
 * list is filled in onCreate from MembershipType.loadMembershipTypes, and a server reload, sent at
 * most once an hour, replaces both the list and the JSON saved in prefs. onCreateView wires the
 * views and, when a customer was given, prefills every field from it. The birthday field is
 * formatted as dd-MM-yyyy by a text watcher whose error mark also blocks saving. Static methods
 * give the separate menu and dialog callback classes access to the private handlers.
 */
package com.norrevik.fabi.fragment.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.order.base.CheckInCallback;
import com.norrevik.fabi.fragment.order.base.DialogCheckInFragment;
import com.norrevik.fabi.model.foodbook.CustomerProfile;
import com.norrevik.fabi.model.foodbook.MembershipType;
import com.norrevik.fabi.model.sale.Sale;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosFoodbookApi;
import com.norrevik.fabi.util.DateUtils;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;

import app.config.PosSettings;
import app.config.SessionInfo;
import android.view.Menu;
import android.view.Window;
import app.net.response.FoodbookRevisionListResponse;
import com.norrevik.fabi.util.PosHelper;

public class DialogCreateMemberFragment extends BaseDialogFragment {
    private final static String checkInTag = "DIALOGCHECKGIN";
    protected View closeButton;
    protected TextView saveButton;
    private TextView headerText;
    private TextView genderText;
    private TextView membershipTypeText;
    private EditText nameInput;
    private TextView phoneText;
    private EditText birthdayInput;
    private EditText addressInput;
    private EditText emailInput;
    private EditText noteInput;
    /**
     * When non-null, onCreateView prefills the form from this member, including its birthday,
     * gender code and membership type.
     */
    private com.norrevik.fabi.model.other.Member customer;
    private CheckInCallback checkInHost;
    private Sale sale;
    private String phone;
    /**
     * A membership menu selection indexes this list by item id, so it relies on the list keeping
     * its order while the menu is open.
     */
    private final ArrayList<MembershipType> membershipTypes = new ArrayList<>();
    /**
     * Stays empty until a menu selection or a prefilled customer's matching type sets it, and is
     * sent as it stands.
     */
    private String membershipTypeId = "";
    /**
     * Gender code sent in the profile; it starts at 0, the same id as the female menu item, until
     * the customer prefill or a menu choice sets it.
     */
    private int genderId;
    /**
     * Starts as the current time in ISO form, is replaced by the customer's birthday when one
     * exists, and on save holds the typed dd-MM-yyyy text.
     */
    private String birthday;
    private View pickTimeButton;
    /**
     * Settings key for the time of the last successful reload; a failed request never writes it,
     * so the next dialog tries again.
     */
    private final String loadTimeKey = "TIME_LOAD_MEMBER_SHIP";

    /**
     * The host, sale and customer are kept in fields rather than the arguments bundle, so they
     * exist only on the instance built here; one recreated by the system closes in
     * onViewCreated. The sale must be non-null whenever the membership field can be tapped.
     */
    public static DialogCreateMemberFragment newInstance(com.norrevik.fabi.model.other.Member customer, Sale sale, CheckInCallback checkInHost) {

        DialogCreateMemberFragment f = new DialogCreateMemberFragment();
        f.checkInHost = checkInHost;
        f.sale = sale;
        f.customer = customer;
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled before the time check, so the list has content even when no request is sent.
        membershipTypes.addAll(MembershipType.loadMembershipTypes());
        // Membership types are reloaded from the server at most once an hour
        if (System.currentTimeMillis() - settings.getLong(loadTimeKey, 0L) < 60 * 60 * 1000) {
            // For example, a reload 30 minutes ago gives 1,800,000 ms, below 3,600,000, so the
            // saved list is used as is.
            return;
        }
        String posKey = App.getInstance().getPosConfig().getPosParent();
        PosFoodbookApi foodbookApi = PosHelper.foodbookApi();
        ApiRequest apiRequest = new ApiRequest();
        // Errors go to a no-op callback, leaving the list and the reload time unchanged.
        apiRequest.enqueue(foodbookApi.getMembershipTypes(posKey, 1, 2000),
                this::onMembershipTypesLoaded, new NoOpCallback(16));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_create_member, null);
        root.findViewById(R.id.info_user);
        nameInput = root.findViewById(R.id.customer_name);
        phoneText = root.findViewById(R.id.customer_phone);
        birthdayInput = root.findViewById(R.id.customer_birthday);
        genderText = root.findViewById(R.id.customer_sex);
        saveButton = root.findViewById(R.id.setting_more);
        closeButton = root.findViewById(R.id.btn_icon1);
        headerText = root.findViewById(R.id.header_text);
        membershipTypeText = root.findViewById(R.id.membership_type);
        PosHelper.setText(saveButton, R.string.save);
        headerText.setText(R.string.them_thanh_vien);

        noteInput = root.findViewById(R.id.note);

        closeButton.setOnClickListener(v -> this.dismiss());
        // Checks run in a fixed order and the first failure shows a toast and stops, so nothing is
        // sent until every check passes.
        saveButton.setOnClickListener(v ->
        {
            String name = nameInput.getText().toString();
            String phone = phoneText.getText().toString();
            String gender = genderText.getText().toString();
            String address = addressInput.getText().toString();
            String email = PosHelper.text(emailInput);
            String note = noteInput.getText().toString();
            // The birthday field now holds the typed text, which the profile converts below.
            birthday = birthdayInput.getText().toString();
            if (TextUtils.isEmpty(name)) {
                PosHelper.toastLabels(R.string.name, R.string.not_empty, " ", new StringBuilder());
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                PosHelper.toastLabels(R.string.phone_number, R.string.not_empty, " ", new StringBuilder());
                return;
            }
            // An optional plus followed by 10 to 13 digits: "0901234567" passes, while "12345" and
            // a 14-digit number fail.
            if (!phone.matches("^[+]?[0-9]{10,13}$")) {
                PosHelper.toastLabels(R.string.phone_number, R.string.not_valid, " ", new StringBuilder());
                return;
            }
            if (TextUtils.isEmpty(birthday)) {
                PosHelper.toastLabels(R.string.birthday, R.string.not_empty, " ", new StringBuilder());
                return;
            }
            // Ten characters is the dd-MM-yyyy length, and an error left on the field by the
            // watcher also blocks saving.
            if (birthday.length() != 10 || birthdayInput.getError() != null) {
                PosHelper.toastLabels(R.string.birthday, R.string.not_valid, " ", new StringBuilder());
                return;
            }
            if (TextUtils.isEmpty(gender)) {
                PosHelper.toastLabels(R.string.gender, R.string.not_empty, " ", new StringBuilder());
                return;
            }
            if (!TextUtils.isEmpty(email)) {
                if (!email.matches("[a-zA-Z0-9._-]+@[A-Za-z0-9.-]+\\.+[a-z]+")) {
                    ToastUtil.showToastText(App.getInstance().getStringRes(R.string.email).trim() + " " + App.getInstance().getStringRes(R.string.not_valid));
                    return;
                }
            }
            SessionInfo posConfig = App.getInstance().getPosConfig();
            CustomerProfile profile =
                    new CustomerProfile();
            profile.setName(name);
            // The phone is normalized for the profile, while check-in later uses the raw text.
            profile.setPhoneNumber(KeyboardUtils.normalizePhone(phone));
            // "05-03-1990" is parsed as a dashed date and written again in the ISO seconds format.
            profile.setBirthday(DateUtils.DATE_TIME_ISO_SECONDS_FORMAT.format(DateUtils.parseDateDash(birthday)));
            // genderId holds the code prefilled from the customer or the menu item id stored by
            // onGenderSelected, not the label that was validated above.
            profile.setGender(genderId);
            profile.setPosParent(posConfig.getPosParent());
            profile.setTextAddress(address);
            profile.setMembershipTypeId(membershipTypeId);
            profile.setNote(note);
            // An empty email is left off, so the profile keeps whatever default it has.
            if (!TextUtils.isEmpty(email)) {
                profile.setEmail(email);
            }
            // Success and failure both close the progress; on failure the dialog stays open with
            // its input, so the user can save again.
            showProgress(activity);
            new ApiRequest().enqueue(
                    App.getInstance().createApiService().updateMember(profile),

                    data -> {
                        dismissProgress();
                        saveAndCheckIn();
                    }, (error) ->
                            dismissProgress()
            );

        });

        genderText.setOnClickListener(view -> showGenderMenu());
        // Added before the prefill below, so a prefilled birthday also goes through the watcher's
        // checks.
        birthdayInput.addTextChangedListener(birthdayWatcher);
        // Only a customer without a birthday keeps this value, and it then shows today's date in
        // the field.
        birthday = DateUtils.DATE_TIME_ISO_PRIMARY_FORMAT.format(System.currentTimeMillis());

        // Looked up after the save listener was attached, which is fine because that listener
        // reads them only when tapped.
        addressInput = root.findViewById(R.id.adress);
        emailInput = root.findViewById(R.id.customer_email);
        membershipTypeText.setOnClickListener(v -> onMembershipTypeClick());
        pickTimeButton = root.findViewById(R.id.pick_time);
        pickTimeButton.setOnClickListener(v -> showBirthdayPicker());
        if (customer != null) {
            // A customer who has a name switches the header to create_membership; otherwise it
            // keeps them_thanh_vien.
            if (!customer.isNameMissing()) {
                headerText.setText(R.string.create_membership);
            }

            phone = customer.getPhone();
            if (!TextUtils.isEmpty(customer.getBirthday()))
                birthday = customer.getBirthday();
            nameInput.setText(customer.getDisplayName());
            phoneText.setText(phone);
            // The ISO birthday is turned into milliseconds and shown as dd-MM-yyyy.
            birthdayInput.setText(DateUtils.DATE_DASH_FORMAT.format(new java.util.Date(DateUtils.parseDateTimeIsoMillis(birthday))));
            genderText.setText(customer.getSexLabel());
            genderId = customer.getSex();
            addressInput.setText(customer.getAddress());
            emailInput.setText(customer.getEmail());
            noteInput.setText(customer.getNote());
            // Matches against the list as filled in onCreate; with no match the id stays empty and
            // the field stays blank, and a later server reload does not redo this.
            for (MembershipType type : membershipTypes) {
                if (type.getTypeId().equals(customer.getMembershipTypeId())) {
                    membershipTypeId = type.getTypeId();
                    membershipTypeText.setText(type.getTypeName());
                    break;
                }
            }
        }

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Recreated by the system without newInstance's host, sale and customer: closes instead
        // of sending a member that saveAndCheckIn then cannot check in.
        if (checkInHost == null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Keeps only types whose active flag is 1, then records the time and saves the list as JSON
     * under MEMBER_SHIP_TYPE; a null data list still stores an empty list and the time. An open
     * menu or the shown type is not refreshed.
     */
    private void onMembershipTypesLoaded(FoodbookRevisionListResponse response) {
        ArrayList<MembershipType> types = response.getData();
        membershipTypes.clear();
        if (types != null) {
            for (MembershipType type : types) {
                if (type.getActive() == 1)
                    membershipTypes.add(type);
            }
        }
        settings.putLong(loadTimeKey, System.currentTimeMillis());
        App.getInstance().getPrefs().putString("MEMBER_SHIP_TYPE", App.getInstance().getGson().toJson(membershipTypes));
    }

    private void onMembershipTypeClick() {
        // With the update permission the user picks from a menu; without it, a confirm dialog is
        // shown with the sale's current membership type name.
        if (PosHelper.hasPermission("POS_UTILITY.UPDATE_MEMBER")) {
            showMembershipTypeMenu();
        } else {
            CreateMemberConfirmDialog dialog = new CreateMemberConfirmDialog(this, activity, activity.getString(R.string.membership_type), sale.getExtraData().getMembershipTypeName());
            dialog.show();
        }
    }

    public final void showMembershipTypeMenu() {
        PopupMenu popupMenu = new PopupMenu(activity, membershipTypeText, Gravity.TOP);
        Menu menu = popupMenu.getMenu();
        int i = 0;
        for (MembershipType type : membershipTypes) {
            // Group, id and order are all the list index, and onMembershipTypeSelected reads the
            // id back as that index.
            menu.add(i, i, i, type.getTypeName());
            i++;
        }
        popupMenu.setOnMenuItemClickListener(new DialogCreateMemberCallback(this, 0));
        popupMenu.show();
    }

    private void onMembershipTypeSelected(MenuItem item) {
        // The item id is the position in membershipTypes given in showMembershipTypeMenu.
        int position = item.getItemId();
        membershipTypeText.setText(membershipTypes.get(position).getTypeName());
        membershipTypeId = membershipTypes.get(position).getTypeId();
    }

    // Inserts the dashes of a dd-MM-yyyy date while typing and flags invalid parts
    private TextWatcher birthdayWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String inputText=s.toString();
            int length=s.length();
            try
            {
                // A before count of 0 means nothing was deleted, so backspacing over a dash does
                // not add it again; typing "12" becomes "12-" with the cursor at the end.
                if (length==2&&before==0) {
                    if(Integer.parseInt(inputText)>=1&&Integer.parseInt(inputText)<=31){
                        inputText+="-";
                        // setText runs this watcher again: the nested call sees length 3, marks an
                        // error and returns, and this outer call then clears it at the end.
                        birthdayInput.setText(inputText);
                        birthdayInput.setSelection(inputText.length());
                    }
                        else{
                            birthdayInput.setError(getString(R.string.error));
                            return;
                        }

                }

                else if (length==5&&before==0) {
                    // For "12-05" this takes "05", the part after the first dash.
                    String month=inputText.substring(3);
                    if(Integer.parseInt(month)>=1&&Integer.parseInt(month)<=12){
                        inputText+="-";
                        birthdayInput.setText(inputText);
                        birthdayInput.setSelection(inputText.length());
                    }else{
                        birthdayInput.setError(getString(R.string.error));
                        return;
                    }
                }
                else if (length==10&&before==0) {
                    String year=inputText.substring(6);
                    String day=inputText.substring(0,2);
                    String month=inputText.substring(3,5);
                    int currentYear=Calendar.getInstance().get(Calendar.YEAR);
                    // Rejects a year after the current one, February days above 29 in years
                    // divisible by 4 and above 28 in others, and days above 30 in April, June,
                    // September and November; "30-02-2000" fails because 2000 % 4 is 0 and 30 >
                    // 29.
                    if(Integer.parseInt(year)>currentYear||Integer.parseInt(month)==2&&Integer.parseInt(year)%4==0&&Integer.parseInt(day)>29||Integer.parseInt(month)==2&&Integer.parseInt(year)%4!=0&&Integer.parseInt(day)>28||(Integer.parseInt(month)==4||Integer.parseInt(month)==6||Integer.parseInt(month)==9||Integer.parseInt(month)==11)&&Integer.parseInt(day)>30){
                        birthdayInput.setError(getString(R.string.error));
                        return;
                    }
                }
                else if(length!=10){
                    birthdayInput.setError(getString(R.string.error));
                    return;
                }

            }
            catch (Exception e){
                e.printStackTrace();
            }
            // Reached when a check passes or parsing throws, and clears the error that blocks
            // saving.
            birthdayInput.setError(null);

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void showBirthdayPicker() {
        // Given the birthday field itself, so a picked date goes straight into it.
        CreateMemberSelectionDialog dialog = new CreateMemberSelectionDialog(this, activity, birthdayInput);
        dialog.show();
    }

    private void showGenderMenu() {
        PopupMenu popupMenu = new PopupMenu(activity, genderText, Gravity.TOP);
        Menu menu = popupMenu.getMenu();
        // Ids -1, 0 and 1 are the gender codes stored in genderId, and the order values list
        // other, female and male.
        menu.add(0, -1, 1,
                App.getInstance().getStringRes(R.string.orther));
        menu.add(1, 0, 2,
                App.getInstance().getStringRes(R.string.female));
        menu.add(2, 1, 3,
                App.getInstance().getStringRes(R.string.male));
        popupMenu.setOnMenuItemClickListener(new DialogCreateMemberCallback(this, 2));
        popupMenu.show();


    }

    // Static entry points for DialogCreateMemberCallback and CreateMemberClickListener.

    public static void onGenderSelected(DialogCreateMemberFragment fragment, MenuItem item) {
        fragment.onGenderSelected(item);
    }

    public static void onMembershipTypeSelected(DialogCreateMemberFragment fragment, MenuItem item) {
        fragment.onMembershipTypeSelected(item);
    }

    public static void onMembershipTypesLoaded(DialogCreateMemberFragment fragment, FoodbookRevisionListResponse response) {
        fragment.onMembershipTypesLoaded(response);
    }

    public static void saveAndCheckIn(DialogCreateMemberFragment fragment) {
        fragment.saveAndCheckIn();
    }

    /** Same as tapping the save button. */
    public static void submitMember(DialogCreateMemberFragment fragment) {
        // Runs the same checks and request as a tap on save.
        fragment.saveButton.callOnClick();
    }

    public static void showGenderMenu(DialogCreateMemberFragment fragment) {
        fragment.showGenderMenu();
    }

    public static void onMembershipTypeClick(DialogCreateMemberFragment fragment) {
        fragment.onMembershipTypeClick();
    }

    public static void showBirthdayPicker(DialogCreateMemberFragment fragment) {
        fragment.showBirthdayPicker();
    }

    private void onGenderSelected(MenuItem item) {
        genderText.setText(item.getTitle());
        // The item id, -1, 0 or 1, becomes the gender code sent on save.
        genderId = item.getItemId();
    }

    private void saveAndCheckIn() {
        // Also called through the static entry point, so the progress is closed here as well.
        dismissProgress();
        String phone = phoneText.getText().toString();
        // Check-in uses the phone text as displayed, not the formatted number sent in the profile.
        DialogCheckInFragment.onScanResult(checkInHost.fragment, phone);
        // Dismissed only after the host's check-in has been handed the phone.
        this.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        PosSettings posSettings = PosHelper.settings();
        if (dialog != null) {
            // On a mini POS the dialog spans the screen width; otherwise it wraps its content.
            if (posSettings.isPosMini()) {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog has no title bar and uses the popup animation.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        // A tap outside closes the dialog and drops any unsaved input.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
