// Stand-in for a binder interface of the Tordedex device service (secondary screen), which is not on this
// host; written from the client library's calls. Stub only wraps a binder of this process.
package com.tordedex.component_client.secondaryScreen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.tordedex.component_client.data.secondaryScreen.ClickableArea;
import com.tordedex.component_client.data.secondaryScreen.PicRect;
import java.util.List;

public interface IViceScreenBinder extends IInterface {
    String DESCRIPTOR = "com.tordedex.component_client.secondaryScreen.IViceScreenBinder";

    void showView(int size, int timeoutSeconds, List<PicRect> pics, List<ClickableArea> clickableAreas, IShowCallbackBinder callback, IBtnClickListenerBinder clickListener, String taskId) throws RemoteException;
    void sendChunk(byte[] chunk, String key) throws RemoteException;
    int[] getScreenResolution() throws RemoteException;
    int power(boolean on) throws RemoteException;
    int setBootLogo(String filePath) throws RemoteException;
    int setBrightness(int value) throws RemoteException;
    int showPic(String picPath) throws RemoteException;
    int showVideo(String videoPath) throws RemoteException;
    int showPicList(List<String> picPathList, int intervalSeconds) throws RemoteException;

    abstract class Stub extends Binder implements IViceScreenBinder {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IViceScreenBinder asInterface(IBinder obj) {
            IInterface local = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IViceScreenBinder ? (IViceScreenBinder) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
