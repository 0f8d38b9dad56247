package ah;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;

import com.norrevik.fabi.fragment.setting.BackgroundRestoreListener;
import com.norrevik.fabi.fragment.setting.SettingSearchHelper;

import xf.SearchItem;

/**
 * Delayed steps of a settings search pick. Kind 15 scrolls to the picked item; any other kind
 * flashes the target view yellow and then puts its own background back.
 */
public final class CrashTask implements Runnable {
    public final int kind;
    public final SettingSearchHelper helper;
    public final Object payload;

    public CrashTask(int kind, SettingSearchHelper helper, Object payload) {
        this.kind = kind;
        this.helper = helper;
        this.payload = payload;
    }

    @Override
    public void run() {
        if (kind == 15) {
            SettingSearchHelper.scrollToResult(helper, (SearchItem) payload);
            return;
        }
        View target = (View) payload;
        ValueAnimator flash = ValueAnimator.ofObject(new ArgbEvaluator(), Color.YELLOW, Color.TRANSPARENT);
        flash.setDuration(1200);
        flash.addUpdateListener(a -> target.setBackgroundColor((Integer) a.getAnimatedValue()));
        flash.addListener(new BackgroundRestoreListener(helper, target, target.getBackground()));
        flash.start();
    }
}
