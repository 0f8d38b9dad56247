package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.activities.BaseActivity;

import java.util.ArrayList;

import app.account.SavedSession;
import listener.EmployeeSelectListener;

/**
 * The employees who signed in on this device before, by name and email; a tap picks one for the
 * password login.
 */
public class EmployeeAdapter extends RecyclerView.Adapter<EmployeeAdapter.Holder> {
    private final BaseActivity activity;
    private final ArrayList<SavedSession> employees;
    private final EmployeeSelectListener listener;

    public EmployeeAdapter(BaseActivity activity, ArrayList<SavedSession> employees, EmployeeSelectListener listener) {
        this.activity = activity;
        this.employees = employees;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SavedSession employee = employees.get(position);
        holder.name.setText(employee.getDisplayName());
        holder.email.setText(employee.getEmail());
        holder.itemView.setOnClickListener(view -> listener.showEmployee(employee));
    }

    @Override
    public int getItemCount() {
        return employees.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView email;

        Holder(View view) {
            super(view);
            name = view.findViewById(android.R.id.text1);
            email = view.findViewById(android.R.id.text2);
        }
    }
}
