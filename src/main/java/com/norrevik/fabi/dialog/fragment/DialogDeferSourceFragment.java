/*
 * Edits a comma-separated list of order source ids. Sources from SourceDao's visible list appear
 * as toggles, and any id not among them goes into a free-text field. onViewCreated splits
 * currentSources between the toggle list and that field. submitSources merges active toggles and
 * typed ids back into one string for the callback, then closes the dialog. newInstanceExcluding
 * hides the given ids and swaps in a different title and note, and outside taps do not cancel the
 * dialog.
 */
package com.norrevik.fabi.dialog.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrevik.fabi.util.NoOpCallback;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.adapter.foodbook.SourceConfigAdapter;
import com.norrevik.fabi.database.SourceDao;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.setting.SettingInputCallback;
import com.norrevik.fabi.model.foodbook.FoodbookSource;
import channel.AgData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class DialogDeferSourceFragment extends BaseDialogFragment {
    private final ArrayList<FoodbookSource> sources = new ArrayList<>();
    private String currentSources = "";
    private RecyclerView sourceList;
    private EditText manualInput;
    private StringResultCallback listener;
    /** Mã nguồn ẩn khỏi danh sách. */
    private Set<String> excludedSources;
    /** Tiêu đề & ghi chú mặc định (có thể đổi qua newInstanceExcluding cho dialog auto-cancel). */
    private int titleRes = R.string.defer_source_title;
    /**
     * 0 means no note; in that case the info_default view keeps the visibility set in its layout.
     */
    private int noteRes = 0;

    public static void submitSources(DialogDeferSourceFragment fragment) {
        StringResultCallback listener = fragment.listener;
        if (listener != null) {
            // The LinkedHashSet drops duplicates while keeping order, with toggled sources first.
            // Toggled ids are trimmed, and toggles with an empty id are skipped. Example: with A
            // active and the manual text "X, A ,,Y", the result is "A,X,Y".
            Set<String> selected = new LinkedHashSet();
            for (FoodbookSource source : fragment.sources) {
                if (source.isActive() && !TextUtils.isEmpty(source.getSourceId())) {
                    selected.add(source.getSourceId().trim());
                }
            }
            for (String source : fragment.manualInput.getText().toString().split(",")) {
                if (!TextUtils.isEmpty(source.trim())) {
                    selected.add(source.trim());
                }
            }
            // Ids are joined with commas and no spaces, and no selection gives an empty string.
            // With no listener set, nothing is reported but the dialog still closes.
            listener.onResult(TextUtils.join(",", selected));
        }
        fragment.dismiss();
    }

    public static DialogDeferSourceFragment newInstance(String sources, SettingInputCallback listener) {
        DialogDeferSourceFragment fragment = new DialogDeferSourceFragment();
        // A null source string becomes empty, so the split in onViewCreated never sees null.
        fragment.currentSources = sources == null ? "" : sources;
        fragment.listener = listener;
        return fragment;
    }

    /** Dialog cấu hình nguồn đơn auto-cancel: ẩn các nguồn bị loại, tiêu đề/ghi chú riêng. */
    public static DialogDeferSourceFragment newInstanceExcluding(String sources, HashSet excluded,
                                                                 SettingInputCallback listener) {
        DialogDeferSourceFragment fragment = new DialogDeferSourceFragment();
        fragment.currentSources = sources == null ? "" : sources;
        fragment.excludedSources = excluded;
        // Only this factory changes the title and note from their defaults.
        fragment.titleRes = R.string.auto_cancel_source_title;
        fragment.noteRes = R.string.auto_cancel_source_default_note;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_defer_source, null);
        contentView = view.findViewById(R.id.parent);
        toolbarView = view.findViewById(R.id.btn_icon1);
        messageView = (TextView) view.findViewById(R.id.setting_more);
        sourceList = view.findViewById(R.id.recycler);
        // Views are found here, while data and listeners are attached in onViewCreated, which
        // relies on these fields already being set.
        sourceList.setLayoutManager(new LinearLayoutManager(activity));
        manualInput = view.findViewById(R.id.manual_sources);
        ((TextView) view.findViewById(R.id.header_text)).setText(titleRes);

        TextView defaultInfo = view.findViewById(R.id.info_default);
        if (noteRes != 0) {
            defaultInfo.setText(noteRes);
            defaultInfo.setVisibility(View.VISIBLE);
        }

        hookTouchListeners(contentView);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Set<String> selected = new LinkedHashSet();
        // Entries are trimmed, blank ones are dropped, and duplicates collapse in the
        // LinkedHashSet.
        for (String source : currentSources.split(",")) {
            if (!TextUtils.isEmpty(source.trim())) {
                selected.add(source.trim());
            }
        }
        // The list is cleared first so that rebuilding the view does not duplicate the toggles.
        sources.clear();
        Set<String> knownSources = new LinkedHashSet();
        ArrayList<AgData> allSources = SourceDao.getInstance(activity).getVisibleSources();
        for (AgData sourceRecord : allSources) {
            // Records with an empty id are skipped, and so are excluded ids; either way they never
            // enter knownSources.
            if (TextUtils.isEmpty(sourceRecord.getSourceId())) {
                continue;
            }
            // Bỏ qua mã nguồn bị loại.
            if (excludedSources != null && excludedSources.contains(sourceRecord.getSourceId())) {
                continue;
            }
            knownSources.add(sourceRecord.getSourceId());
            FoodbookSource source = new FoodbookSource();
            source.setSourceId(sourceRecord.getSourceId());
            source.setSourceName(sourceRecord.getSourceName());
            source.setActive(selected.contains(sourceRecord.getSourceId()));
            sources.add(source);
        }
        StringBuilder manualBuilder = new StringBuilder();
        for (String source : selected) {
            // Selected ids that have no toggle are kept as manual text so they survive a submit.
            // Example: with current " A, B ,X", visible A and B, and B excluded, the list shows A
            // switched on and the field reads "B,X".
            if (!knownSources.contains(source)) {
                if (manualBuilder.length() > 0) {
                    manualBuilder.append(",");
                }
                manualBuilder.append(source);
            }
        }
        manualInput.setText(manualBuilder.toString());
        SourceConfigAdapter adapter = new SourceConfigAdapter(activity, sources, new NoOpCallback(23));
        sourceList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        toolbarView.setOnClickListener(new DeferSourceClickListener(this, 0));
        messageView.setOnClickListener(new DeferSourceClickListener(this, 1));
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
