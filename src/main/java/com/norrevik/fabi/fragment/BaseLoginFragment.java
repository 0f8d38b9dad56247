package com.norrevik.fabi.fragment;

public abstract class BaseLoginFragment extends BaseFragment {
}
