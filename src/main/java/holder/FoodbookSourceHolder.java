/*
 * Shows one source with its name and an on/off switch set from its active flag. Each bind replaces
 * the bound source and attaches a new SwitchCheckListener built with this holder and code 11.
 * setSourceEnabled writes a switch state back into the bound source.
 */
package holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.norrevik.fabi.R;
import com.norrevik.fabi.fragment.area.manage.table.SwitchCheckListener;
import com.norrevik.fabi.holder.RecyclerItemHolder;
import com.norrevik.fabi.model.foodbook.FoodbookSource;

public class FoodbookSourceHolder extends RecyclerItemHolder {

    public static final int VIEW_TYPE = 0;

    private SourceListener callback;

    private FoodbookSource source;
    private SwitchCompat enabledSwitch;
    private TextView sourceName;

    public FoodbookSourceHolder(Context context, View view, SourceListener callback) {
        super(context, view);

        this.callback = callback;

        View root = getView();
        sourceName = root.findViewById(R.id.source_name);
        enabledSwitch = root.findViewById(R.id.switch_compat);
    }

    public final void bind(Object object) {
        source = (FoodbookSource) object;
        sourceName.setText(source.getSourceName());
        enabledSwitch.setChecked(source.isActive());
        enabledSwitch.setOnCheckedChangeListener(new SwitchCheckListener(FoodbookSourceHolder.this, 11));
    }

    /**
     * Works on whatever the last bind stored, so it must not run before bind; no view is updated
     * here.
     */
    public static void setSourceEnabled(FoodbookSourceHolder holder, boolean checked) {
        holder.source.setActive(checked);
    }
}
