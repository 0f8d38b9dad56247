/*
 * Login screen that signs a user in either with a typed email and password, or by picking a saved
 * employee and entering only the password. Saved employees are read from preference entries keyed
 * "U2-" plus email and shown in a horizontal list; picking one fills the selected-account form
 * through EmployeeViewBinder. login sends credentials to AccountApi. On success the session is
 * encoded into preferences and saved, and the next activity starts. On failure, handleLoginError
 * clears or removes the saved entry, or for other errors compares the typed password with the
 * stored one to sign in locally. Each visibility method leaves exactly one of three views showing:
 * the main form, the employee list or the selected-account form.
 */
package com.norrevik.fabi.fragment.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.AnalyticsLogger;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.eventbus.ActionDataLocationEvent;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.AccountApi;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.RetrofitClients;
import com.norrevik.fabi.service.SynService;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.EventBusUtils;
import com.norrevik.fabi.util.LanguageUtil;
import com.norrevik.fabi.util.ToastUtil;

import app.account.LoginCredentials;
import app.account.SavedSession;
import app.account.UserSession;
import adapter.EmployeeAdapter;
import listener.BillActionListener;
import app.config.SessionInfo;
import tasks.CrashTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginFragment extends BaseFragment {

    private ImageView settingButton;
    private EditText emailInput;
    private EditText passwordInput;
    private TextInputLayout phoneLayout;
    private TextView submitButton;
    private TextView changeLangText;
    private SimpleDraweeView langImage;
    private TextView myIdText;
    private View langLayout;
    private RecyclerView employeeList;
    private ScrollView scrollView;
    private ScrollView anotherAccountScrollView;
    private View employeeLayout;
    private StoreInfo store;
    private View anotherAccountButton;
    private View backButton;
    private EditText employeePasswordInput;
    private TextView fullNameText;
    private TextView emailText;
    private TextView roleText;
    private View submitButton2;
    private View differentAccountButton;
    /**
     * Employee picked from the list. loginWithPassword uses its email and returns early while this
     * is null.
     */
    private SavedSession selectedEmployee;
    /**
     * Password of the latest attempt. onLoginSuccess stores it with the session, and
     * handleLoginError compares it with the stored copy.
     */
    private String sentPassword;
    private EmployeeAdapter employeeAdapter;
    /**
     * Backing list shared with employeeAdapter. setEmployees replaces its contents in place, so
     * the adapter keeps the same list reference.
     */
    private final ArrayList<SavedSession> employees = new ArrayList();
    /**
     * Registered as a field initializer, so it runs at construction; AndroidX requires
     * registration before the fragment reaches the created state. Results go to
     * LoginFragmentCallback.onActivityResult.
     */
    ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new LoginFragmentCallback(this));

    /**
     * Builds the label as store name, " - ", then device code; for example, store "Main" and code
     * "A1" give "Main - A1". It relies on store having been read in onCreate and runs 100 ms after
     * onViewCreated.
     */
    public static void updateMyId(LoginFragment fragment) {
        SessionInfo device = App.getInstance().getPosConfig();

        String myIdInfo = fragment.store.getStoreName() + " - " + device.getDeviceCode();
        fragment.myIdText.setText(myIdInfo);
    }

    /**
     * Item IDs 0 to 4 are the language indexes that LoginFragmentCallback saves and that
     * onViewCreated maps to flags.
     */
    public static void showLanguageMenu(LoginFragment fragment) {
        PopupMenu popupMenu = new PopupMenu((BaseActivity) fragment.getActivity(), fragment.langLayout, Gravity.TOP);
        popupMenu.getMenu().add(0, 0, 0, "Vietnamese");
        popupMenu.getMenu().add(1, 1, 1, "English");
        popupMenu.getMenu().add(2, 2, 2, "Korean");
        popupMenu.getMenu().add(3, 3, 3, "China");
        popupMenu.getMenu().add(4, 4, 4, "Japanese");

        popupMenu.setOnMenuItemClickListener(new LoginFragmentCallback(fragment));
        popupMenu.show();
    }

    /**
     * Both fields are checked before any network work. The first empty one produces a toast naming
     * that field, and nothing is sent.
     */
    public static void loginWithEmail(LoginFragment fragment) {
        String email = PosHelper.text(fragment.emailInput);
        String password = PosHelper.text(fragment.passwordInput);

        if (TextUtils.isEmpty(email)) {
            ToastUtil.showToastText(fragment.getResources().getString(R.string.email) + " " + fragment.getResources().getString(R.string.not_empty));
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastText(fragment.getResources().getString(R.string.pass_word) + " " + fragment.getResources().getString(R.string.not_empty));
            return;
        }

        // Logged only once validation has passed.
        AnalyticsLogger.logEvent("POS_LOGIN", "method", "email");

        fragment.login(email, password);
    }

    public static void showAnotherAccountForm(LoginFragment fragment) {
        fragment.employeeLayout.setVisibility(View.GONE);
        fragment.anotherAccountScrollView.setVisibility(View.GONE);
        fragment.scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Reached from the back button (action 7). It shows the employee list even when no employees
     * are saved.
     */
    public static void showEmployeeLogin(LoginFragment fragment) {
        fragment.anotherAccountScrollView.setVisibility(View.GONE);
        fragment.scrollView.setVisibility(View.GONE);
        fragment.employeeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs through TaskManager from onViewCreated. Entries whose key starts with "U2-" are parsed
     * into sessions, and empty ones are deleted.
     */
    public static void loadSavedEmployees(LoginFragment fragment) {
        // Walking this copy means the removals below do not change the key set being iterated.
        HashMap allEntries = new HashMap<>(fragment.preferences.getAll());
        ArrayList data = new ArrayList();
        if (!allEntries.isEmpty()) {
            Set keys = allEntries.keySet();
            for (Object o : keys) {
                String key = (String) o;
                // Saved employee sessions are stored under keys prefixed with "U2-"
                if (key.startsWith("U2-")) {
                    String savedSessionData = fragment.preferences.getString(key, "");
                    if (!TextUtils.isEmpty(savedSessionData)) {
                        data.add(UserSession.parseSession(savedSessionData));
                    } else {
                        // An empty value is what error 521 leaves in handleLoginError; it is
                        // dropped here so the employee never appears in the list.
                        fragment.preferences.remove(key);
                    }
                }
            }
        }
        data.size();
        // The parsed list is passed on through the fragment's handler with CrashTask instead of
        // touching views here.
        fragment.handler.post(new CrashTask(14, fragment, data));
    }

    public static void showMainForm(LoginFragment fragment) {
        fragment.employeeLayout.setVisibility(View.GONE);
        fragment.scrollView.setVisibility(View.VISIBLE);
        fragment.anotherAccountScrollView.setVisibility(View.GONE);
    }

    /**
     * Scrolls to y = 400 px when the keyboard opens, triggered from onEventActionUtl.
     */
    public static void smoothScrollMainUp(LoginFragment fragment) {
        fragment.scrollView.smoothScrollTo(0, 400);
    }

    public static void smoothScrollAnotherUp(LoginFragment fragment) {
        fragment.anotherAccountScrollView.smoothScrollTo(0, 400);
    }

    /**
     * Always replaces the list contents. Views change and the adapter is notified only while the
     * fragment is attached to a non-finishing activity: an empty list shows the main form, a
     * non-empty one the employee list.
     */
    public static void setEmployees(LoginFragment fragment, ArrayList<SavedSession> employees) {
        fragment.employees.clear();
        fragment.employees.addAll(employees);
        if (fragment.isAdded() && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            if (fragment.employees.isEmpty()) {
                fragment.employeeLayout.setVisibility(View.GONE);
                fragment.scrollView.setVisibility(View.VISIBLE);
                fragment.anotherAccountScrollView.setVisibility(View.GONE);
            } else {
                fragment.employeeLayout.setVisibility(View.VISIBLE);
                fragment.scrollView.setVisibility(View.GONE);
                fragment.anotherAccountScrollView.setVisibility(View.GONE);
            }

            fragment.employeeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With no saved employees nothing changes, so the end icon leaves the main form in place.
     */
    public static void showEmployeeIfAny(LoginFragment fragment) {
        if (fragment.employees.isEmpty()) {
            return;
        }
        fragment.employeeLayout.setVisibility(View.VISIBLE);
        fragment.scrollView.setVisibility(View.GONE);
        fragment.anotherAccountScrollView.setVisibility(View.GONE);
    }

    /**
     * These static accessors let EmployeeViewBinder read and write private state.
     */
    public static SavedSession getSelectedEmployee(LoginFragment fragment) {
        return fragment.selectedEmployee;
    }

    public static void setSelectedEmployee(LoginFragment fragment, SavedSession selectedEmployee) {
        fragment.selectedEmployee = selectedEmployee;
    }

    public static TextView getFullNameText(LoginFragment fragment) {
        return fragment.fullNameText;
    }

    public static TextView getEmailText(LoginFragment fragment) {
        return fragment.emailText;
    }

    public static TextView getRoleText(LoginFragment fragment) {
        return fragment.roleText;
    }

    public static ScrollView getAnotherAccountScrollView(LoginFragment fragment) {
        return fragment.anotherAccountScrollView;
    }

    public static ScrollView getMainScrollView(LoginFragment fragment) {
        return fragment.scrollView;
    }

    public static View getEmployeeLayout(LoginFragment fragment) {
        return fragment.employeeLayout;
    }

    /**
     * The email comes from the saved session rather than from a typed field. A null selection
     * returns silently, and an empty password shows a toast.
     */
    public static void loginWithPassword(LoginFragment fragment) {
        SavedSession selectedEmployee = fragment.selectedEmployee;
        if (selectedEmployee == null) {
            return;
        }
        String email = selectedEmployee.getEmail();
        String password = fragment.employeePasswordInput.getText().toString();

        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastText(fragment.getResources().getString(R.string.pass_word) + " " + fragment.getResources().getString(R.string.not_empty));
            return;
        }

        AnalyticsLogger.logEvent("POS_LOGIN", "method", "user");

        fragment.login(email, password);
    }

    @Override
    public int getLayoutId() {
        // The phone layout also triggers the width adjustments in onCreateView, so both checks
        // must agree.
        if (PosHelper.isPhoneLayout()) {
            return R.layout.login_phone;
        } else {
            return R.layout.login_page_v2;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        store = App.getInstance().getPosData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call inflates the layout chosen by getLayoutId; every lookup below depends on
        // that layout containing these IDs.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        myIdText = rootView.findViewById(R.id.my_id);
        emailInput = rootView.findViewById(R.id.login_phonenumber);
        passwordInput = rootView.findViewById(R.id.login_password);
        submitButton = rootView.findViewById(R.id.submit_button);
        langLayout = rootView.findViewById(R.id.ln_lang);
        changeLangText = rootView.findViewById(R.id.change_lang);
        langImage = rootView.findViewById(R.id.img_lang);
        settingButton = rootView.findViewById(R.id.setting);
        scrollView = rootView.findViewById(R.id.scroll_view);
        phoneLayout = rootView.findViewById(R.id.layout_phone);

        settingButton.setOnClickListener(new LoginClickListener(this, 3));

        employeeList = rootView.findViewById(R.id.list_employees);
        // Orientation 0 is horizontal, and items are not reversed.
        employeeList.setLayoutManager(new LinearLayoutManager((BaseActivity) getActivity(), 0, false));
        employeeLayout = rootView.findViewById(R.id.layout_employee);
        anotherAccountScrollView = rootView.findViewById(R.id.layout_login_another_account);
        anotherAccountButton = rootView.findViewById(R.id.log_in_with_a_different_account);
        backButton = rootView.findViewById(R.id.back);
        submitButton2 = rootView.findViewById(R.id.submit_button_2);
        employeePasswordInput = rootView.findViewById(R.id.login_password_2);
        // This local shadows the employeeLayout field. The name, role and email labels are looked
        // up inside employee_login, while the field holds layout_employee.
        View employeeLayout = rootView.findViewById(R.id.employee_login);
        fullNameText = employeeLayout.findViewById(R.id.fullName);
        roleText = employeeLayout.findViewById(R.id.role);
        emailText = employeeLayout.findViewById(R.id.email);
        differentAccountButton = rootView.findViewById(R.id.log_in_with_a_different_account_2);

        // On phone layouts the content page, the password input layout and the second submit
        // button are all given the height330 dimension as their width.
        if (PosHelper.isPhoneLayout()) {
            LinearLayout contetPage = rootView.findViewById(R.id.content_page);
            rootView.findViewById(R.id.content_page);
            contetPage.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.height330);
            TextInputLayout psw = rootView.findViewById(R.id.input_layout_psw);
            psw.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.height330);
            submitButton2.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.height330);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is ignored, so destruction continues.
        try {
            EventBusUtils.unregisterSubscriber(this);
        } catch (Exception e) {
        }

    }

    /**
     * Only ACTION_KEYBOARD events with the keyboard opening act here. Both scrolls are posted so
     * they run after the views lay out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventActionUtl(ActionDataLocationEvent event) {
        String action = event.getAction();
        if ("ACTION_KEYBOARD".equals(action)) {
            boolean onOpenKeyboard = event.getKeyboard();
            if (onOpenKeyboard) {
                scrollView.post(new LoginFragmentRunnable(this, 0));
                anotherAccountScrollView.post(new LoginFragmentRunnable(this, 2));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsLogger.syncUserProperties();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Registration here is paired with the unregister in onDestroy.
        EventBusUtils.registerSubscriber(this);

        // The 100 ms delay runs updateMyId after the views are attached.
        handler.postDelayed(new LoginFragmentRunnable(this, 3), 100L);

        submitButton2.setOnClickListener(new LoginClickListener(this, 4));
        phoneLayout.setEndIconOnClickListener(new LoginClickListener(this, 5));
        anotherAccountButton.setOnClickListener(new LoginClickListener(this, 6));
        // Action 7 falls to the default case, showing the employee list.
        backButton.setOnClickListener(new LoginClickListener(this, 7));
        differentAccountButton.setOnClickListener(new LoginClickListener(this, 0));

        // The adapter wraps the shared employees list before the background load starts, so
        // setEmployees only needs notifyDataSetChanged.
        employeeAdapter = new EmployeeAdapter((BaseActivity) getActivity(), employees, new EmployeeViewBinder(this));
        employeeList.setAdapter(employeeAdapter);
        employeeAdapter.notifyDataSetChanged();
        // Action 1 loads saved employees from preferences through TaskManager.
        TaskManager.getInstance().execute(new LoginFragmentRunnable(this, 1));

        submitButton.setOnClickListener(new LoginClickListener(this, 2));

        AppEvents.startSyncService();

        Intent synServiceIntent = new Intent(App.getInstance(), SynService.class);
        // Starts SynService with the ACTION_SERVICE_SYN extra set to 9.
        synServiceIntent.putExtra("ACTION_SERVICE_SYN", 9);
        SynService.startServiceSafely(App.getInstance(), synServiceIntent);

        langLayout.setOnClickListener(new LoginClickListener(this, 1));

        // Indexes 0 to 4 map to flags in the same order as the language menu; any other value
        // falls back to the flag for index 0.
        if (LanguageUtil.loadLanguageIndex() == 0) {
            langImage.setActualImageResource(R.drawable.flag_vi);
        } else {
            if (LanguageUtil.loadLanguageIndex() == 1) {
                langImage.setActualImageResource(R.drawable.flag_en);
            } else {
                if (LanguageUtil.loadLanguageIndex() == 2) {
                    langImage.setActualImageResource(R.drawable.flag_kr);
                } else {
                    if (LanguageUtil.loadLanguageIndex() == 3) {
                        langImage.setActualImageResource(R.drawable.flag_cn);
                    } else {
                        if (LanguageUtil.loadLanguageIndex() == 4) {
                            langImage.setActualImageResource(R.drawable.flag_jn);
                        } else {
                            langImage.setActualImageResource(R.drawable.flag_vi);
                        }
                    }
                }
            }
        }
        changeLangText.setText(R.string.lang_next);
    }

    /**
     * Shows progress and records the password before sending. Company ID and device token come
     * from the POS config. LoginFragmentCallback handles the success response, and
     * BillActionListener is given the credentials, which handleLoginError needs.
     */
    public final void login(String email, String password) {
        showProgress(getActivity());
        sentPassword = password;
        LoginCredentials loginCredentials = new LoginCredentials();
        loginCredentials.setEmail(email);
        loginCredentials.setPassword(password);
        SessionInfo device = App.getInstance().getPosConfig();
        loginCredentials.setCompanyId(device.getCompanyId());
        loginCredentials.setDeviceToken(device.getDeviceToken());
        new ApiRequest().enqueue(RetrofitClients.getPosApiRetrofit().create(AccountApi.class).login(loginCredentials), new LoginFragmentCallback(this), new BillActionListener(9, this, loginCredentials));
    }

    /**
     * Progress is dismissed first; a null session then does nothing more.
     */
    public final void onLoginSuccess(SavedSession savedSession) {
        dismissProgress();

        if (savedSession != null) {
            savedSession.setPassword(sentPassword);
            // The session, now including the sent password, is stored as Gson JSON encoded by
            // KeyboardUtils under "U2-" plus email. That is the same key format loadSavedEmployees
            // reads back.
            String encodedPassword = KeyboardUtils.encode(new Gson().toJson(savedSession));
            preferences.putString("U2-" + savedSession.getEmail(), encodedPassword);

            savedSession.saveSession();
            App.getInstance().loadLocalDataStore();
            // Navigation and analytics run only while attached. The pending action is cleared
            // after its intent is read, and the host activity is finished.
            if (this.isAdded() && this.getActivity() != null) {
                Intent intent = KeyboardUtils.getNextIntent((BaseActivity) this.getActivity());
                KeyboardUtils.setPendingAction((BaseActivity) this.getActivity(), null);
                this.startActivity(intent);
                AnalyticsLogger.logAreaManager();
                AnalyticsLogger.logReceiveOnline();
                AnalyticsLogger.logMultiSource();
                AnalyticsLogger.logDualScreen();

                this.getActivity().finish();
            }

            // Runs even when the fragment is no longer attached.
            SynService.startSync30();
        }
    }

    /**
     * Error 521 keeps the saved key but empties it, and loadSavedEmployees later deletes it; 523
     * removes the key immediately. Other errors try a local sign-in from the stored record. If
     * there is no record, the server message is shown.
     */
    public static void handleLoginError(LoginFragment fragment, LoginCredentials loginCredentials, ApiException error) {
        error.printStackTrace();
        int errorCode = error.getErrorCode();
        if (521 == errorCode) {
            fragment.preferences.putString("U2-" + loginCredentials.getEmail(), "");
            ToastUtil.showToastText(error.getErrorMessage());
        } else {
            if (523 == errorCode) {
                fragment.preferences.remove("U2-" + loginCredentials.getEmail());
                ToastUtil.showToastText(error.getErrorMessage());
            } else {
                String errorMsg = error.getErrorMessage();
                String records = fragment.preferences.getString("U2-" + loginCredentials.getEmail(), "");
                if (!TextUtils.isEmpty(records)) {
                    UserSession session = UserSession.parseSession(records);
                    // sentPassword was set in login before the request, so it holds the typed
                    // password here. A match saves the stored session with token "POS_AUTO_LOGIN"
                    // and continues as on success; a mismatch shows the login error prefixed
                    // "Local : ".
                    if (fragment.sentPassword.equals(session.getPassword())) {
                        fragment.dismissProgress();
                        session.setToken("POS_AUTO_LOGIN");
                        session.saveSession();

                        App.getInstance().loadLocalDataStore();
                        AnalyticsLogger.logAreaManager();
                        AnalyticsLogger.logReceiveOnline();
                        AnalyticsLogger.logMultiSource();
                        AnalyticsLogger.logDualScreen();

                        if (fragment.isAdded() && fragment.getActivity() != null) {
                            Intent intent = KeyboardUtils.getNextIntent(fragment.getActivity());
                            KeyboardUtils.setPendingAction(fragment.getActivity(), null);
                            fragment.startActivity(intent);
                            fragment.getActivity().finish();
                        }
                    } else {
                        App context = App.getInstance();
                        int resId = R.string.mess_error_login;
                        String messErrorLogin = context.getStringRes(resId);
                        String localLogin = "Local : " + messErrorLogin;
                        ToastUtil.showToastText(localLogin);
                    }
                } else {
                    ToastUtil.showToastText(errorMsg);
                }
            }
        }

        // Reached on every path, so the local sign-in branch dismisses progress twice.
        fragment.dismissProgress();
    }
}
