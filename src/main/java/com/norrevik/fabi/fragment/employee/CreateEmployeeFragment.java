/*
 * Shows a form for an employee's name, phone, email and position, prefilled from a SavedSession
 * when one is passed to newInstance. When the view is created it shows a progress indicator and
 * requests the roles for the configured brand and company through PosApiService.getRoles, passing
 * a new PositionListener for each of enqueue2's two listener arguments. setPositions later stores
 * the returned roles and dismisses the progress. Tapping the position text builds a PopupMenu from
 * those roles, and choosing an entry copies its title into the position text, which validateInputs
 * reads back with the other three fields.
 */
package com.norrevik.fabi.fragment.employee;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.BaseFragment;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.restful.PosApiService;

import java.util.ArrayList;

import listeners.CreateEmployeeClickListener;
import listeners.PositionListener;

import app.account.Role;
import app.account.SavedSession;
import app.config.SessionInfo;

/**
 * The type Create employee fragment.
 */
public class CreateEmployeeFragment extends BaseFragment {
    /**
     * Employee used to prefill the form; when it is null, onViewCreated leaves all four inputs
     * empty.
     */
    private SavedSession employee;
    private StoreInfo store;
    private TextView headerText;
    private View headerLayout;
    private ImageView backIcon;
    private View moreButton;
    private TextView positionText;
    /**
     * Roles offered in the position popup. Only setPositions fills this list, so the menu is empty
     * until the role request has answered.
     */
    private ArrayList<Role> positions =  new ArrayList<>();
    private String selectedPosition ="";
    private EditText nameInput;
    private EditText emailInput, phoneInput;

    /**
     * Show position menu.
     *
     * @param frm the frm
     */
    public static void showPositionMenu(CreateEmployeeFragment frm) {
        // The popup is anchored to the position text and opens with Gravity.TOP.
        PopupMenu popup = new PopupMenu(frm.activity, frm.positionText, Gravity.TOP);
        for (Role position : frm.positions){
            // Every entry gets group, id and order 0, so a chosen entry can be told apart only by
            // its title, which is what setPositionFromMenu reads.
            popup.getMenu().add(0, 0, 0, position.getRoleName());
        }
        popup.setOnMenuItemClickListener(new PositionListener(frm));
        popup.show();
    }

    /**
     * Sets position from menu.
     *
     * @param frm    the frm
     * @param menuItem the menu item
     */
    public static void setPositionFromMenu(CreateEmployeeFragment frm, MenuItem menuItem) {
        // The title is the role name added in showPositionMenu, and validateInputs later reads
        // this text as the position.
        frm.positionText.setText(menuItem.getTitle());
        String uid = (String)menuItem.getTitle();
    }

    public static void onBackClick(CreateEmployeeFragment frm, View v) {
        frm.activity.onBackPressFinishHidenKey(v);
    }

    /**
     * Checks the fields in the order name, phone, email, position. It toasts the label of the
     * first empty one joined with the not-empty message, then returns without checking the rest.
     */
    public static void validateInputs(CreateEmployeeFragment frm) {
        String name = frm.nameInput.getText().toString();
        String phone = frm.phoneInput.getText().toString();
        String email = frm.emailInput.getText().toString();
        String position = frm.positionText.getText().toString();

        if (TextUtils.isEmpty(name)) {
            PosHelper.toastLabels(R.string.name, R.string.not_empty, " ", new StringBuilder());
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            PosHelper.toastLabels(R.string.phone_number, R.string.not_empty, " ", new StringBuilder());
            return;
        }
        if (TextUtils.isEmpty(email)) {
            PosHelper.toastLabels(R.string.email, R.string.not_empty, " ", new StringBuilder());
            return;
        }
        if (TextUtils.isEmpty(position)) {
            PosHelper.toastLabels(R.string.position, R.string.not_empty, " ", new StringBuilder());
            return;
        }
    }

    /**
     * New instance create employee fragment.
     *
     * @param session the session
     * @return the create employee fragment
     */
    public static CreateEmployeeFragment newInstance(SavedSession session) {
        CreateEmployeeFragment fragment = new CreateEmployeeFragment();
        // The session is kept on the field and read in onViewCreated to prefill the inputs.
        fragment.employee = session;
        return fragment;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_create_employee;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        store = App.getInstance().getPosData();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView supplies the root view, and the ids below are looked up in it.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        backIcon = rootView.findViewById(R.id.btn_icon1);
        headerText = rootView.findViewById(R.id.header_text);
        headerLayout = rootView.findViewById(R.id.relativeLayout_header);
        moreButton = rootView.findViewById(R.id.setting_more);
        positionText = rootView.findViewById(R.id.position);
        nameInput = rootView.findViewById(R.id.name);
        emailInput = rootView.findViewById(R.id.email);
        phoneInput = rootView.findViewById(R.id.phone_number);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        headerText.setText(activity.getString(R.string.create_employee));
        // An employee opened from the list shows what the cloud holds for it.
        if (employee != null) {
            nameInput.setText(employee.getDisplayName());
            emailInput.setText(employee.getEmail());
            phoneInput.setText(employee.getPhone());
            positionText.setText(employee.getRoleName());
        }

        // setPositions dismisses this progress indicator when the roles arrive.
        showProgress(activity);
        ApiRequest request = new ApiRequest();
        PosApiService service = PosHelper.posApi();
        SessionInfo posConfig = App.getInstance().getPosConfig();
        String brandUid = posConfig.getBrandUid();
        String companyUid = posConfig.getCompanyUid();

        request.enqueue2(service.getRoles(brandUid, companyUid, 1500), new PositionListener(this), new PositionListener(this));

        // Distinct codes 0, 1 and 2 let one listener class tell the back icon, the more button and
        // the position text apart.
        backIcon.setOnClickListener(new CreateEmployeeClickListener(this, 0));
        moreButton.setOnClickListener(new CreateEmployeeClickListener(this, 1));
        positionText.setOnClickListener(new CreateEmployeeClickListener(this, 2));
    }


    /**
     * Dismisses the progress first, then replaces the stored roles in place. When data is null the
     * list is left empty.
     */
    public final void setPositions(ArrayList<Role> data) {
        dismissProgress();
        positions.clear();
        if(data!=null){
            positions.addAll(data);
        }
    }

}
