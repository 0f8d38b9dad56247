/*
 * Shows a warning that lists affected tables and runs a supplied action once on OK. The message
 * joins a count line, naming up to five distinct trimmed table names, and an effect line naming
 * the log screen, with a blank line between them. Cancel only dismisses, and both buttons catch
 * any error thrown by dismiss.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.app.Activity;
import android.content.Context;

import com.norrevik.fabi.R;
import com.norrevik.fabi.bussiness.payment.edc.TextUtils2;
import com.norrevik.fabi.dialog.AlertActionDialog;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import text.TextJoiner;


public class ShiftWarningCountDialog extends AlertActionDialog {
  final Activity activity;
  final List tableNames;
  final Runnable onConfirmAction;
  // guards against running the confirm action twice
  private boolean dismissed;

  public ShiftWarningCountDialog(Context context,
                                 Activity activity,
                                 List tableNames,
                                 Runnable onConfirmAction) {
    super(context);
    this.activity = activity;
    this.tableNames = tableNames;
    this.onConfirmAction = onConfirmAction;
    setupButtons();
  }

  @Override
  public final String getHeaderText() {
    // Without an activity there is no context to load strings from, so the header is null.
    if (activity == null) return null;
    return activity.getString(R.string.warning);
  }

  @Override
  public final String getMessageText() {
    // The super constructor asks before the fields are set; setupButtons fills the text again.
    if (activity == null) return "";
    Context context = this.activity;
    List list = tableNames;
    String countText = context.getString(R.string.pda_edc_shift_warn_count);
    String countTablesText = context.getString(R.string.pda_edc_shift_warn_count_tables);
    String effectText = context.getString(R.string.pda_edc_shift_warn_effect);
    String logTitle = context.getString(R.string.qr_recon_screen_title);
    int shown = 0;
    int count;
    if (list == null) {
      count = 0;
    } else {
      count = list.size();
    }
    // The count is the raw list size, duplicates and blank names included, so it can exceed the
    // number of names shown; a null or empty list gives an empty message.
    if (count == 0) {
      return "";
    }
    // LinkedHashSet drops duplicate names and keeps them in the order first seen.
    Set names = new LinkedHashSet<>();
    if (list != null) {
      for (String name : (List<String>) list) {
        String normalized = TextUtils2.trim(name);
        if (!normalized.isEmpty()) {
          names.add(normalized);
        }
      }
    }
    // list at most five table names, then an ellipsis
    StringBuilder builder = new StringBuilder();
    for (String name : (Set<String>) names) {
      // The check runs before appending, so seven distinct names show exactly the first five
      // followed by ", …".
      if (shown == 5) {
        builder.append(", \u2026");
        break;
      }
      if (shown > 0) {
        builder.append(", ");
      }
      builder.append(name);
      shown++;
    }
    String tables = builder.toString();
    String tablesTemplate = TextUtils2.trim(countTablesText);
    // If no names survive trimming or the tables template is blank, the plain count template is
    // used instead; in either template both #number and #tables are replaced.
    String countMessage = (tables.isEmpty() || tablesTemplate.isEmpty() ? TextUtils2.trim(countText) : tablesTemplate)
        .replace("#number", String.valueOf(count)).replace("#tables", tables);
    String effectMessage = TextUtils2.trim(effectText)
        .replace("#log", TextUtils2.trim(logTitle));
    if (countMessage.isEmpty()) {
      return effectMessage;
    }
    if (effectMessage.isEmpty()) {
      return countMessage;
    }
    return TextJoiner.concat(countMessage, "\n\n", effectMessage);
  }

  @Override
  public final void onCancel() {
    try {
      dismiss();
    } catch (Throwable t) {
      t.toString();
    }
  }

  @Override
  public final void onOk() {
    if (dismissed) {
      return;
    }
    dismissed = true;
    try {
      dismiss();
    } catch (Throwable t) {
      t.toString();
    }
    // The action runs even if dismiss threw, because that error is caught first.
    onConfirmAction.run();
  }
}
