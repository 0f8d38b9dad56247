// Stand-in for part of KProgressHUD (com.kaopiz.kprogresshud; not served by any registry; the tree
// holds ProgressHud and SpinRunnable of it), written from ProgressHud, its caller:
// an indicator told when the HUD has attached it.
package com.kaopiz.kprogresshud;

public interface ProgressDisplay {
    void onAttach();
}
