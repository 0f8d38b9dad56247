package com.norrevik.fabi.fragment;

public abstract class BaseRecycleFragment extends BaseFragment {
}
