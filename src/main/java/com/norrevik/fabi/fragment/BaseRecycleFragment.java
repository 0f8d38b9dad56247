package com.norrevik.fabi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norrevik.fabi.R;

/**
 * A BaseFragment showing one list with pull-to-refresh and three states: loading, the list, and an
 * error with a retry button. showContent runs once the view and the subclass's adapters are set up.
 */
public abstract class BaseRecycleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public TextView errorView;
    public int page = 1;

    private View loadingLayout;
    private View errorLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if (root != null) {
            recyclerView = root.findViewById(R.id.listRecyle);
            swipeRefresh = root.findViewById(R.id.swipe_refesh);
            errorView = root.findViewById(R.id.error);
            loadingLayout = root.findViewById(R.id.layout_loading);
            errorLayout = root.findViewById(R.id.layout_error);
            View retry = root.findViewById(R.id.retry);
            if (retry != null) {
                retry.setOnClickListener(v -> onRetry());
            }
            if (recyclerView != null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            }
            if (swipeRefresh != null) {
                swipeRefresh.setOnRefreshListener(this);
            }
            // Posted, so it runs after the subclass's onViewCreated has set up its adapters.
            handler.post(() -> {
                if (isAdded()) {
                    showContent();
                }
            });
        }
        return root;
    }

    /**
     * Called once the screen is ready to load its data.
     */
    public void showContent() {
        showNetworkError(false);
    }

    @Override
    public void onRefresh() {
        page = 1;
        showContent();
    }

    /**
     * The retry button; the base shows the loading state, subclasses then load again.
     */
    public void onRetry() {
        page = 1;
        showLoading();
    }

    public void showLoading() {
        setVisible(loadingLayout, true);
        setVisible(errorLayout, false);
        setVisible(recyclerView, false);
    }

    public void setListVisible(boolean visible) {
        setVisible(recyclerView, visible);
        setVisible(loadingLayout, false);
        if (visible) {
            setVisible(errorLayout, false);
        }
    }

    public void showNetworkError(boolean show) {
        if (show) {
            showError(getString(R.string.error_network));
        } else {
            setVisible(errorLayout, false);
        }
    }

    public void showError(String message) {
        setVisible(loadingLayout, false);
        setVisible(errorLayout, true);
        if (errorView != null) {
            errorView.setText(message);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
