/*
 * Caches remote images and videos as files in one IMAGE folder under the root path and records
 * each file's path in preferences. Files are named after the URL's hashCode, so the URL alone
 * finds them: loadImage and prefetchVideo check for the file and otherwise queue a task on the
 * single shared BackgroundExecutor thread. The static download methods take a cache instance to
 * reach its preferences.
 */
package app.cache;

import android.text.TextUtils;

import app.runner.TaskRunnable;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.o2o.RunnableTask;
import com.norrevik.fabi.util.PrefsHelper;
import com.norrevik.fabi.util.KeyboardUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoCache {

    private static final String TAG = "jg.a";
    /**
     * Read from the App singleton at construction; the static download methods reach it through
     * their cache argument.
     */
    private final PrefsHelper prefs = App.getInstance().getPrefs();

    /**
     * Returns at once if the file exists. Otherwise a first connection only reads the status, and
     * on 200 a second request streams the body into the fixed file video.download. That file is
     * renamed to the hashCode plus .mp4 and the path is stored under VIDEO_PATH, so a URL hashing
     * to 42 ends as IMAGE/42.mp4. Any exception ends the method with the preference unchanged.
     */
    public static void downloadVideo(VideoCache cache, File file, String imageUrl) {
        if (!file.exists()) {
            try {
                String rootPath = KeyboardUtils.getRootPath() + "/.fabipos/IMAGE/";
                String imageName = imageUrl.hashCode() + ".mp4";

                URL urlLink = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlLink.openConnection());
                connection.setConnectTimeout(60000);
                connection.setReadTimeout(60000);
                connection.connect();

                int responseCode = connection.getResponseCode();
                connection.disconnect();
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    File rootFile = new File(rootPath);
                    if (!rootFile.exists()) rootFile.mkdirs();

                    // Copying under a temporary name means the hashed name, which callers test
                    // with exists(), appears only once the copy loop has finished.
                    File tempFile = new File(rootPath, "video.download");

                    InputStream inputStream = new BufferedInputStream(FirebasePerfUrlConnection.openStream(urlLink));
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(tempFile);
                        byte[] buffer = new byte[2560];
                        int len1;
                        while ((len1 = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len1);
                        }
                    } finally {
                        if (outputStream != null) outputStream.close();
                        inputStream.close();
                    }

                    File newName = new File(rootPath, imageName);
                    tempFile.renameTo(newName);
                    newName.getPath();

                    cache.prefs.putString("VIDEO_PATH", newName.getPath());
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same flow as downloadVideo, except the caller chooses the temporary file and the preference
     * key, and the final name is the bare hashCode with no extension, so a URL hashing to -7 is
     * saved as the file -7.
     */
    public static void downloadImage(VideoCache cache, File file, String imageUrl, String prefsKey, String tempName) {
        if (!file.exists()) {
            try {
                String rootPath = KeyboardUtils.getRootPath() + "/.fabipos/IMAGE/";
                String imageName = "" + imageUrl.hashCode();

                URL urlLink = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlLink.openConnection());
                connection.setConnectTimeout(60000);
                connection.setReadTimeout(60000);
                connection.connect();

                int responseCode = connection.getResponseCode();
                connection.disconnect();
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    File rootFile = new File(rootPath);
                    if (!rootFile.exists()) rootFile.mkdirs();

                    File tempFile = new File(rootPath, tempName);

                    InputStream inputStream = new BufferedInputStream(FirebasePerfUrlConnection.openStream(urlLink));
                    FileOutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(tempFile);
                        byte[] buffer = new byte[2560];
                        int len1;
                        while ((len1 = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, len1);
                        }
                    } finally {
                        if (outputStream != null) outputStream.close();
                        inputStream.close();
                    }

                    File newName = new File(rootPath, imageName);
                    tempFile.renameTo(newName);
                    newName.getPath();

                    cache.prefs.putString(prefsKey, newName.getPath());
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * An empty or null URL stores an empty string under prefsKey, and a file already present
     * stores its path at once. Otherwise a RunnableTask holding this cache, the file, URL, key and
     * temporary name is queued on the shared thread, and the key keeps its old value until that
     * task runs.
     */
    public final void loadImage(String imageUrl, String prefsKey, String tempName) {
        if (TextUtils.isEmpty(imageUrl)) {
            prefs.putString(prefsKey, "");
            return;
        }
        String rootPath = KeyboardUtils.getRootPath() + "/.fabipos/IMAGE/";
        String imageName = "" + imageUrl.hashCode();
        File file = new File(rootPath, imageName);
        if (file.exists()) {
            prefs.putString(prefsKey, file.getPath());
            return;
        }
        BackgroundExecutor.getInstance().execute(new RunnableTask(this, file, imageUrl, prefsKey, tempName));
    }

    /**
     * Queues a TaskRunnable only for a non-empty URL whose hashCode.mp4 file is absent; unlike
     * loadImage it writes no preference itself.
     */
    public final void prefetchVideo(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String rootPath = KeyboardUtils.getRootPath() + "/.fabipos/IMAGE/";
        File file = new File(rootPath, url.hashCode() + ".mp4");
        if (!file.exists()) {
            BackgroundExecutor.getInstance().execute(new TaskRunnable(this, file, url, 16));
        }
    }
}
