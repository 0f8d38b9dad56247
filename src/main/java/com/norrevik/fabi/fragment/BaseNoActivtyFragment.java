package com.norrevik.fabi.fragment;

import androidx.fragment.app.Fragment;

public abstract class BaseNoActivtyFragment extends Fragment {
}
