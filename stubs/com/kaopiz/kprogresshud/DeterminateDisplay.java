// Stand-in for part of KProgressHUD (com.kaopiz.kprogresshud; not served by any registry; the tree
// holds ProgressHud and SpinRunnable of it), written from ProgressHud, its caller:
// marks the indicator whose turning speed ProgressHud sets (SpinView).
package com.kaopiz.kprogresshud;

public interface DeterminateDisplay {
}
