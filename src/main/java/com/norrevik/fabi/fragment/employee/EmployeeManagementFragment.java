/*
 * Lists the employees of the configured store in a RecyclerView and reloads them from the server
 * on every resume. loadEmployees shows the loading view and calls getEmployees with the brand,
 * company, store and city uids. It passes EmployeeListListener for both of enqueue2's callbacks,
 * and that class is also registered as the swipe-refresh listener. showEmployees then refills the
 * employees list that the adapter was built on and toggles the error view. Tapping an employee or
 * the create button opens the employee form through CateActivity, passing either that session or
 * null.
 */
package com.norrevik.fabi.fragment.employee;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.CateActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.restful.ApiRequest;

import java.util.ArrayList;

import listeners.EmployeeListListener;
import listeners.EmployeeManagementClickListener;

import app.account.SavedSession;
import app.config.PosSettings;
import app.config.SessionInfo;

import adapter.EmployeeAdapter;

public class EmployeeManagementFragment extends BaseFragment {
    private RecyclerView listView;
    private EmployeeAdapter adapter;
    private TextView headerText;
    private View headerLayout, createButton, loadingView, errorView;
    private PosSettings store;
    private ImageView backIcon;
    /**
     * This list is shared with the adapter built in onViewCreated. showEmployees changes its
     * contents in place, so notifyDataSetChanged is enough to show new data.
     */
    private ArrayList<SavedSession> employees = new ArrayList<>();
    private SwipeRefreshLayout refreshLayout;

    /**
     * Open create employee.
     *
     * @param frm     the frm
     * @param session the session
     */
    public static void openEmployee(EmployeeManagementFragment frm, SavedSession session) {
        // Passing the session lets the form prefill that employee's details.
        CateActivity.openCreateEmployee(frm.activity, session);
    }

    public static void onBackClick(EmployeeManagementFragment frm, View v) {
        frm.activity.onBackPressFinishHidenKey(v);
    }

    /**
     * Open create employee.
     *
     * @param frm  the frm
     */
    public static void openCreateEmployee(EmployeeManagementFragment frm) {
        // Passes null instead of a session, unlike openEmployee.
        CateActivity.openCreateEmployee(frm.activity, null);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_employee_manage;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onViewCreated to decide whether the back icon is shown.
        store = PosHelper.settings();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        backIcon = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        headerLayout = rootView.findViewById(R.id.relativeLayout_header);
        createButton = rootView.findViewById(R.id.create_employee);
        listView = (RecyclerView) rootView.findViewById(R.id.list_device);
        // The vertical layout manager is set here, before onViewCreated attaches the adapter.
        listView.setLayoutManager(new LinearLayoutManager(activity));
        errorView = rootView.findViewById(R.id.layout_error);
        refreshLayout = rootView.findViewById(R.id.swipe_refesh);
        loadingView = rootView.findViewById(R.id.loading);
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs after onViewCreated, so the adapter already exists. Each return to this screen, for
        // example from the employee form, fetches the list again.
        loadEmployees();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        adapter = new EmployeeAdapter(activity, employees, new EmployeeListListener(this));
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        headerText.setText(activity.getString(R.string.employees_manager));
        headerLayout.setBackgroundColor(getResources().getColor(R.color.bg_home_bar));
        headerText.setTextColor(getResources().getColor(R.color.white));
        headerText.setGravity(Gravity.CENTER);

        backIcon.setImageResource(R.drawable.back_white);
        // The back icon is visible only when store.isPosMini() is true. Otherwise GONE removes it
        // from the layout entirely.
        if (store.isPosMini()) {
            backIcon.setVisibility(View.VISIBLE);
        } else {
            backIcon.setVisibility(View.GONE);
        }
        backIcon.setOnClickListener(new EmployeeManagementClickListener(this, 0));
        createButton.setOnClickListener(new EmployeeManagementClickListener(this, 1));
        refreshLayout.setOnRefreshListener(new EmployeeListListener(this));
    }

    public final void loadEmployees() {
        // The loading view stays visible until showEmployees hides it.
        loadingView.setVisibility(View.VISIBLE);
        ApiRequest request = new ApiRequest();
        SessionInfo posConfig = App.getInstance().getPosConfig();
        String brandUid = posConfig.getBrandUid();
        String storeUid = posConfig.getStoreUid();
        String companyUid = posConfig.getCompanyUid();
        String cityUid = posConfig.getCityUid();
        request.enqueue2(PosHelper.posApi().getEmployees(brandUid, companyUid, storeUid, cityUid, 1, 1000),
                new EmployeeListListener(this), new EmployeeListListener(this));
    }

    /**
     * Handles the server result. It hides both the loading view and the refresh spinner and clears
     * the list. Null data counts as a failure: it shows the error view over an empty list. A
     * non-null list, even an empty one, hides the error view.
     */
    public final void showEmployees(ArrayList<SavedSession> data) {
        loadingView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
        employees.clear();
        if (data != null) {
            errorView.setVisibility(View.GONE);
            employees.addAll(data);
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }
}
