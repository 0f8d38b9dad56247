/*
 * Runs a shift-history search with the full field text after every edit; the before-change and
 * during-change callbacks do nothing.
 */
package com.norrevik.fabi.fragment.shiftsale;

import android.text.Editable;
import android.text.TextWatcher;

public class HistoryShiftTextWatcher implements TextWatcher {
  final HistoryShiftFragment fragment;

  public HistoryShiftTextWatcher(HistoryShiftFragment historyShiftFragment) {
    fragment = historyShiftFragment;
  }

  @Override
  public final void afterTextChanged(Editable editable) {
    // Every keystroke triggers a search, with no delay or batching here.
    fragment.search(editable.toString());
  }

  @Override
  public final void beforeTextChanged(CharSequence charSequence, int i1, int i2, int i3) {
  }

  @Override
  public final void onTextChanged(CharSequence charSequence, int i1, int i2, int i3) {
  }
}
