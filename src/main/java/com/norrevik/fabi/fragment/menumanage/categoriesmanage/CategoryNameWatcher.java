/*
 * Reacts to each edit of the category name field by uppercasing and trimming the text and passing
 * the result to KeyboardUtils.normalize.
 */
package com.norrevik.fabi.fragment.menumanage.categoriesmanage;

import android.text.Editable;
import android.text.TextWatcher;

import com.norrevik.fabi.util.KeyboardUtils;

public class CategoryNameWatcher implements TextWatcher {
	final CreateCategoriesManageFragment fragment;

	public CategoryNameWatcher(CreateCategoriesManageFragment createCategoriesManageFragment) {
		this.fragment = createCategoriesManageFragment;
	}

	@Override
	public final void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public final void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

	}

	@Override
	public final void afterTextChanged(Editable editable) {
		String name = editable.toString();
		// Uppercasing runs before trimming, so typing " soup " passes "SOUP" to normalize.
		KeyboardUtils.normalize(name.toUpperCase().trim());
	}
}
