package tasks;

import app.config2.PrintAction;

import app.account.SavedSession;

import com.norrevik.fabi.fragment.login.LoginFragment;
import com.norrevik.fabi.service.localserver.LocalServerManager;
import com.norrevik.fabi.service.pdanet.PdaSyncService;
import com.norrevik.fabi.model.pdanet.PdaSaleData;
import com.norrevik.fabi.vicescreen.DualScreenActivity;
import com.norrevik.fabi.vicescreen.ViceScreenManager;
import com.norrevik.fabi.vicescreen.display.ViceScreenPresentation;

import android.net.Uri;

import java.io.IOException;

import java.util.ArrayList;

/**
 * Deferred steps run on a worker or posted to a handler. The kind selects the step; owner and
 * payload are the objects that step works on.
 */
public final class CrashTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public CrashTask(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (kind) {
            case 14:
                // The saved employee sessions read by LoginFragment.loadSavedEmployees.
                LoginFragment.setEmployees((LoginFragment) owner, (ArrayList<SavedSession>) payload);
                return;
            case 19:
                // A printer this device cannot reach is handed to the connected client or PDA.
                LocalServerManager.logPrinterAction((LocalServerManager) owner, (PrintAction) payload);
                return;
            case 22:
                // A sale queued again after a short delay.
                PdaSyncService.enqueueSale((PdaSyncService) owner, (PdaSaleData) payload);
                return;
            case 23:
                DualScreenActivity.onVideoCopied((DualScreenActivity) owner, (String) payload);
                return;
            case 24:
                DualScreenActivity.onVideoCopyFailed((DualScreenActivity) owner, (IOException) payload);
                return;
            case 25:
                DualScreenActivity.copyVideo((DualScreenActivity) owner, (Uri) payload);
                return;
            case 26:
                // A vice-screen window was dismissed.
                ViceScreenManager.removeWindow((ViceScreenManager) owner, (ViceScreenPresentation) payload);
                return;
            default:
        }
    }
}
