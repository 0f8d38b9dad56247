/*
 * Narrows the category list as the search text changes. A non-empty query goes to a fresh filter
 * from the fragment's category adapter, and the adapter is then told to redraw. An empty query
 * makes the fragment reload its categories instead.
 */
package com.norrevik.fabi.fragment.menumanage.categoriesmanage;

import android.text.Editable;
import android.text.TextWatcher;

public class CategoriesSearchWatcher implements TextWatcher {
	final CategoriesManageFragment fragment;

	public CategoriesSearchWatcher(CategoriesManageFragment categoriesManageFragment) {
		this.fragment = categoriesManageFragment;
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public final void afterTextChanged(Editable editable) {
		// Clearing the box takes the else branch, so the full list comes back from
		// reloadCategories and not from filtering on an empty string.
		if (editable.toString().length() > 0) {
			CategoriesManageFragment.getCategoryAdapter(fragment).createFilter().filter(editable);
			CategoriesManageFragment.getCategoryAdapter(fragment).notifyDataSetChanged();
		} else {
			fragment.reloadCategories();
		}
	}
}
