package com.norrevik.fabi.fragment.order.base;

import com.norrevik.fabi.fragment.BaseFragment;

public abstract class BaseOrderAllNew extends BaseFragment {
}
