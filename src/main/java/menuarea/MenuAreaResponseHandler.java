package menuarea;

import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.fragment.area.manage.MenuAreaManageFragment;
import com.norrevik.fabi.restful.ApiException;
import com.norrevik.fabi.restful.ErrorListener;
import com.norrevik.fabi.restful.SuccessListener;
import com.norrevik.fabi.util.AppEvents;

import app.config.SessionInfo;
import app.net.response.DmItemResponse;

/**
 * Result of saving the area-manager flag: the server's session config is stored and reloaded.
 */
public final class MenuAreaResponseHandler implements SuccessListener, ErrorListener {
    public final MenuAreaManageFragment fragment;

    public MenuAreaResponseHandler(MenuAreaManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ApiException apiError) {
        fragment.dismissProgress();
        PosHelper.toastWithError(apiError, new StringBuilder());
    }

    @Override
    public void onResponse(Object obj) {
        fragment.dismissProgress();
        SessionInfo sessionInfo = ((DmItemResponse) obj).getData();
        if (sessionInfo != null) {
            sessionInfo.save();
        }
        App.getInstance().loadPosConfig();
        AppEvents.startSyncService();
    }
}
