/*
 * A settings screen for the second display. It chooses image or video content, copies a picked
 * video into local storage, toggles QR and bill display, selects the external display device type,
 * and sets the bill text size. The content type, video path and text size are kept in
 * sessionManager. The device type, QR type and bill toggle are written into a PosSettings object
 * and sent to the server by saveDeviceConfig, whose reply DeviceRequestCallback handles. Playback
 * and image actions reach the display side only as EventBus or AppEvents posts. Listener and task
 * classes choose a branch by an int kind and call back into the static helpers here.
 */
package com.norrevik.fabi.vicescreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;

import app.config.PosSettings;
import app.config.SessionInfo;
import tasks.CrashTask;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.activities.BaseActivity;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.eventbus.QrPaymentEvent;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.restful.ApiRequest;
import com.norrevik.fabi.service.localserver.threadpool.TaskManager;
import com.norrevik.fabi.util.AppEvents;
import com.norrevik.fabi.util.FileCopyUtils;
import com.norrevik.fabi.util.KeyboardUtils;
import com.norrevik.fabi.util.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import org.greenrobot.eventbus.EventBus;
import androidx.core.content.res.ResourcesCompat;

public class DualScreenActivity extends BaseActivity {
    /**
     * These two tag values are what gets stored under TYPE_VIDEO_OR_IMAGE and compared in
     * onCreate. Changing them orphans any value already saved.
     */
    public static String videoTypeTag = "TYPE_VIDEO";
    public static String imageTypeTag = "TYPE_IMAGE";
    /**
     * ViceScreenClickListener starts the gallery pick with the literal 4, so this code must stay
     * equal to it or onActivityResult will ignore the result.
     */
    private final int videoPickRequest = 4;
    private final int imagePickRequest = 6;
    /**
     * An empty string means no video has been copied. The value is set from the session in
     * onCreate and by onVideoCopied.
     */
    private String videoPath = "";
    private String mediaType = imageTypeTag;
    private String imagePath = "";
    private ImageView backButton;
    private TextView headerText;
    private TextView selectVideoButton;
    private TextView playVideoButton;
    private TextView stopVideoButton;
    private Uri videoUri;
    private Thread playbackThread;
    private TextView pathLinkText;
    private View videoLayout;
    private View imageLayout;
    private AppCompatRadioButton videoRadio;
    private AppCompatRadioButton imageRadio;
    private DisplayManager displayManager;
    private TextView hideImageButton;
    private ImageView imageThumb;
    private ImageView imageThumb2;
    private TextView dpgText;
    private TextView displayUnavailableText;
    private SwitchCompat billSwitch;
    private StoreInfo storeSettings;
    private RadioButton iposRadio, sunmiRadio, iap250Radio, iap300sRadio, notUseRadio;
    private SwitchCompat dorvaFenQrSwitch;
    private PosSettings deviceConfig;
    private SeekBar seekBar;
    private View viceScreenLayout;
    private TextView valueSeekText;
    /**
     * A percentage of the bill text size. It defaults to 100 and is shown as, for example, "100%".
     */
    private int textSize = 100;
    private TextView saveButton;
    private View layoutQr;
    private View checkConnectView;
    FileInputStream inputStream = null;

    /**
     * Only this method writes textSize to the session, so a seek bar change is not stored until
     * Save is pressed. Note that putInt takes the value before the key.
     */
    public static void saveTextSize(DualScreenActivity activity) {
        activity.sessionManager.putInt(activity.textSize, "TEXT_SIZE_BILL");
        ToastUtil.showToastText(App.getInstance().getStringRes(R.string.success));
    }

    /**
     * INVISIBLE hides the stop button but keeps its layout space, unlike the GONE used for the
     * play button.
     */
    public static void stopVideo(DualScreenActivity activity) {
        AppEvents.postWindowAction("STOP_VIDEO");
        activity.stopVideoButton.setVisibility(View.INVISIBLE);
        activity.stopVideoButton.setClickable(false);
    }

    /**
     * These static accessors let the listener classes in this package read and change the private
     * textSize and its label.
     */
    public static int getTextSize(DualScreenActivity activity) {
        return activity.textSize;
    }

    public static void setTextSize(DualScreenActivity activity, int textSize) {
        activity.textSize = textSize;
    }

    public static TextView getValueSeekText(DualScreenActivity activity) {
        return activity.valueSeekText;
    }

    /**
     * The stop button is shown and updateTypeOfContent runs even when no video exists. The
     * PLAY_VIDEO event is posted only if videoPath is non-empty and the file is on disk.
     */
    public static void playVideo(DualScreenActivity activity) {
        activity.stopVideoButton.setVisibility(View.VISIBLE);
        activity.stopVideoButton.setClickable(true);
        App.getInstance().updateTypeOfContent();
        if (!TextUtils.isEmpty(activity.videoPath)) {
            File file = new File(activity.videoPath);
            if (file.exists()) {
                // The Uri is parsed from a plain file path, so for example
                // "/root/.fabipos/IMAGE/vice_screen.mp4" yields a Uri with a path and no scheme.
                activity.videoUri = Uri.parse(activity.videoPath);
                QrPaymentEvent event = new QrPaymentEvent();
                event.setValues("PLAY_VIDEO");
                event.setUriVideo(activity.videoUri);
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * Runs on the UI thread after a successful copy. Setting videoPath here is what lets playVideo
     * find the file without reopening the screen.
     */
    public static void onVideoCopied(DualScreenActivity activity, String path) {
        activity.dismissProgressHud();
        activity.playVideoButton.setVisibility(View.VISIBLE);
        activity.playVideoButton.setClickable(true);
        activity.pathLinkText.setText(App.getInstance().getStringRes(R.string.video_path) + ": " + path);
        activity.videoUri = Uri.parse(path);
        activity.videoPath = path;
    }

    /**
     * Hides the play button so a failed copy cannot be played.
     */
    public static void onVideoCopyFailed(DualScreenActivity activity, IOException e) {
        activity.dismissProgressHud();
        activity.playVideoButton.setVisibility(View.GONE);
        ToastUtil.showToastWithDuration(Toast.LENGTH_LONG, "Error: " + e.getMessage());
    }

    /**
     * When the store background is empty, both the stored IMAGE_DUAL_SCREEN value and the image
     * URL in the HIDE_IMAGE event fall back to the same fixed default image. The two expressions
     * must stay in step.
     */
    public static void hideImage(DualScreenActivity activity) {
        activity.sessionManager.putString("IMAGE_DUAL_SCREEN", TextUtils.isEmpty(activity.storeSettings.getBackground()) ? "https://img.media-cdn.example/images/20200227/1582798996990-man_hinh_sau.png" : activity.storeSettings.getBackground());
        String mediaURl = !TextUtils.isEmpty(activity.storeSettings.getBackground()) ? activity.storeSettings.getBackground() : "https://img.media-cdn.example/images/20200227/1582798996990-man_hinh_sau.png";
        QrPaymentEvent event = new QrPaymentEvent();
        event.setValues("HIDE_IMAGE");
        event.setImageUrl(mediaURl);
        EventBus.getDefault().post(event);
    }

    /**
     * The QR layout follows the switch. Every toggle saves to the server and shows the HUD.
     * Turning the switch off clears the QR type to an empty string, and updateTypeOfContent runs
     * only when it is turned on.
     */
    public static void onDorvaFenQrChanged(DualScreenActivity activity, boolean isChecked) {
        activity.setQrLayoutVisible(isChecked);
        if (isChecked) {
            activity.deviceConfig.setDisplayQrType("TYPE_DORVAFEN_QR");
            activity.saveDeviceConfig(activity.deviceConfig);
            App.getInstance().updateTypeOfContent();

        } else {
            activity.deviceConfig.setDisplayQrType("");
            activity.saveDeviceConfig(activity.deviceConfig);
        }
    }

    /**
     * Calls with isChecked false are ignored, so a radio button being unchecked triggers no save.
     * Each recognised id hides the QR layout, stores its device-type string and saves. "not_use"
     * stores an empty string, and an unknown id does nothing.
     */
    public static void onDeviceTypeChanged(DualScreenActivity activity, CompoundButton button, boolean isChecked) {
        if (isChecked) {
            int id = button.getId();
            if (id == R.id.ipos) {
                activity.setQrLayoutVisible(false);
                activity.deviceConfig.setDisplayDeviceType("IPOS_QR_DISPLAY");
                activity.saveDeviceConfig(activity.deviceConfig);
            } else if (id == R.id.sunmi) {
                activity.setQrLayoutVisible(false);
                activity.deviceConfig.setDisplayDeviceType("SUNMI_CUSTOMER_DISPLAY");
                activity.saveDeviceConfig(activity.deviceConfig);
            } else if (id == R.id.iap250) {
                activity.setQrLayoutVisible(false);
                activity.deviceConfig.setDisplayDeviceType("IAP250_DISPLAY");
                activity.saveDeviceConfig(activity.deviceConfig);
            } else if (id == R.id.iap300s) {
                activity.setQrLayoutVisible(false);
                activity.deviceConfig.setDisplayDeviceType("IAP300s_DISPLAY");
                activity.saveDeviceConfig(activity.deviceConfig);
            } else if (id == R.id.not_use) {
                activity.setQrLayoutVisible(false);
                activity.deviceConfig.setDisplayDeviceType("");
                activity.saveDeviceConfig(activity.deviceConfig);
            }
        }
    }

    // Runs on a worker thread: copies the picked video into local storage.
    public static void copyVideo(DualScreenActivity activity, Uri uri) {
        // This method runs off the UI thread, so the progress HUD (ViceScreenTask kind 0) has to
        // be posted back to it.
        activity.runOnUiThread(new ViceScreenTask(activity, 0));
        try {
            InputStream stream = activity.getContentResolver().openInputStream(uri);
            // The target path is fixed, so every new pick overwrites the same vice_screen.mp4.
            String path = KeyboardUtils.getRootPath() + "/.fabipos/IMAGE/vice_screen.mp4";
            FileCopyUtils.copy(new File(path), stream);
            // The path is stored before the UI is told, so reopening the screen finds the copied
            // video even if the UI update is lost.
            activity.sessionManager.putString("VIDEO_PATH", path);
            // Both outcomes are handed to the UI thread through CrashTask: code 23 carries the
            // path and code 24 carries the exception.
            activity.runOnUiThread(new CrashTask(23, activity, path));
        } catch (IOException e) {
            activity.runOnUiThread(new CrashTask(24, activity, e));
        }
    }

    /**
     * Each flip of the bill switch saves the whole settings object to the server.
     */
    public static void onBillSwitchChanged(DualScreenActivity activity, boolean isChecked) {
        activity.deviceConfig.setDisplayBillDualScreen(isChecked);
        activity.saveDeviceConfig(activity.deviceConfig);
    }

    /**
     * The order of work here is: bind views, restore saved state into the widgets, attach
     * listeners, then list the displays. Restoring before attaching listeners keeps setChecked
     * from triggering saves.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dual_screen);
        displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        backButton = (ImageView) findViewById(R.id.btn_icon1);
        headerText = (TextView) findViewById(R.id.header_text);
        selectVideoButton = (TextView) findViewById(R.id.select_video);
        playVideoButton = (TextView) findViewById(R.id.buttonPlayRemoteVideo);
        stopVideoButton = (TextView) findViewById(R.id.buttonStopRemotePlayback);
        pathLinkText = (TextView) findViewById(R.id.path_link);
        videoRadio = (AppCompatRadioButton) findViewById(R.id.video);
        imageRadio = (AppCompatRadioButton) findViewById(R.id.image);
        videoLayout = findViewById(R.id.liner_video);
        imageLayout = findViewById(R.id.liner_image);
        hideImageButton = (TextView) findViewById(R.id.hide_image);
        imageThumb = (ImageView) findViewById(R.id.image_thump);
        imageThumb2 = (ImageView) findViewById(R.id.image_thump_2);
        dpgText = (TextView) findViewById(R.id.dpg);
        displayUnavailableText = (TextView) findViewById(R.id.dis_play_unvalid);
        headerText.setText(App.getInstance().getStringRes(R.string.screen_manage) + " 2");
        billSwitch = (SwitchCompat) findViewById(R.id.switch_bill_dual_screen);
        storeSettings = App.getInstance().getPosData();
        resultDispatcher = getResultDispatcher();
        iposRadio = (RadioButton) findViewById(R.id.ipos);
        sunmiRadio = (RadioButton) findViewById(R.id.sunmi);
        iap250Radio = (RadioButton) findViewById(R.id.iap250);
        iap300sRadio = (RadioButton) findViewById(R.id.iap300s);
        dorvaFenQrSwitch = (SwitchCompat) findViewById(R.id.more_fun_qr);
        // This settings object is mutated and sent by every toggle handler through
        // saveDeviceConfig.
        deviceConfig = PosHelper.settings();
        notUseRadio = (RadioButton) findViewById(R.id.not_use);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        viceScreenLayout = findViewById(R.id.layout_vice_screen);
        valueSeekText = (TextView) findViewById(R.id.value_seek);
        saveButton = (TextView) findViewById(R.id.save);
        layoutQr = findViewById(R.id.layout_qr);
        checkConnectView = findViewById(R.id.check_connect);

        // getInt takes the default before the key, so a screen that has never saved a value starts
        // at 100%.
        textSize = sessionManager.getInt(100, "TEXT_SIZE_BILL");
        seekBar.setProgress(textSize);
        valueSeekText.setText(textSize + "%");

        videoPath = sessionManager.getString("VIDEO_PATH", "");
        mediaType = sessionManager.getString("TYPE_VIDEO_OR_IMAGE", imageTypeTag);
        // The video controls appear only when a saved path exists on disk. Otherwise the play
        // button stays GONE.
        if (!TextUtils.isEmpty(videoPath)) {
            File file = new File(videoPath);
            if (file.exists()) {
                pathLinkText.setText(App.getInstance().getStringRes(R.string.video_path) + ": " + videoPath);
                videoUri = Uri.parse(videoPath);
                playVideoButton.setClickable(true);
                stopVideoButton.setVisibility(View.VISIBLE);
                stopVideoButton.setClickable(true);
                playVideoButton.setVisibility(View.VISIBLE);

            } else {
                playVideoButton.setVisibility(View.GONE);
            }
        } else {
            playVideoButton.setVisibility(View.GONE);
        }

        // An empty store background falls back to the same default image that hideImage uses.
        String background = storeSettings.getBackground();
        if (TextUtils.isEmpty(background)) {
            background = "https://img.media-cdn.example/images/20200227/1582798996990-man_hinh_sau.png";
        }
        try {
            if (!TextUtils.isEmpty(background)) {
                imageThumb.setImageURI(Uri.parse(background));
            }
        } catch (Exception e) {
            // an unusable image uri leaves the thumbnail empty
        }

        // The second thumbnail has no fallback, so an empty value leaves it blank.
        String secondaryImage = App.getInstance().getPosData().getExtraData().getSecondaryScreenImage();
        try {
            if (!TextUtils.isEmpty(secondaryImage)) {
                imageThumb2.setImageURI(Uri.parse(secondaryImage));
            }
        } catch (Exception e) {
            // an unusable image uri leaves the thumbnail empty
        }

        // showImageLayout and showVideoLayout also write the type back to the session, so
        // restoring re-stores the same value.
        if (imageTypeTag.equals(mediaType)) {
            imageRadio.setChecked(true);
            showImageLayout();
            App.getInstance().updateTypeOfContent();

        } else if (videoTypeTag.equals(mediaType)) {
            videoRadio.setChecked(true);
            showVideoLayout();
            // With an empty videoPath this becomes new File(""), whose exists() is false, so
            // updateTypeOfContent is skipped.
            File file = new File(videoPath);
            if (file.exists()) {
                App.getInstance().updateTypeOfContent();

            }

        }

        // Any device type other than the four known strings, including empty or null, selects "not
        // use".
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        String viceScreenDeviceType = sessionInfo.getDisplayDeviceType();
        if ("IPOS_QR_DISPLAY".equals(viceScreenDeviceType)) {
            iposRadio.setChecked(true);
            setQrLayoutVisible(false);
        } else if ("SUNMI_CUSTOMER_DISPLAY".equals(viceScreenDeviceType)) {
            sunmiRadio.setChecked(true);
            setQrLayoutVisible(false);
        } else if ("IAP250_DISPLAY".equals(viceScreenDeviceType)) {
            iap250Radio.setChecked(true);
            setQrLayoutVisible(false);
        } else if ("IAP300s_DISPLAY".equals(viceScreenDeviceType)) {
            iap300sRadio.setChecked(true);
            setQrLayoutVisible(false);
        } else {
            setQrLayoutVisible(false);
            notUseRadio.setChecked(true);
        }

        // This block must stay after the device-type block: every branch there hides the QR
        // layout, and only this block shows it again.
        if ("TYPE_DORVAFEN_QR".equals(sessionInfo.getDisplayQrType())) {
            App.getInstance().updateTypeOfContent();
            dorvaFenQrSwitch.setChecked(true);
            setQrLayoutVisible(true);
        }

        // The bill switch is read from deviceConfig, while the device and QR types above come from
        // the App's POS config.
        billSwitch.setChecked(deviceConfig.isDisplayBillDualScreen());

        // Check kinds: 0 is the bill switch, 1 the device-type radios, 2 the QR switch, and 3 the
        // video/image radios.
        ViceScreenCheckListener checkListener = new ViceScreenCheckListener(this, 1);
        iposRadio.setOnCheckedChangeListener(checkListener);
        sunmiRadio.setOnCheckedChangeListener(checkListener);
        iap250Radio.setOnCheckedChangeListener(checkListener);
        iap300sRadio.setOnCheckedChangeListener(checkListener);
        notUseRadio.setOnCheckedChangeListener(checkListener);
        dorvaFenQrSwitch.setOnCheckedChangeListener(new ViceScreenCheckListener(this, 2));
        billSwitch.setOnCheckedChangeListener(new ViceScreenCheckListener(this, 0));
        // Click kinds: 0 save text size, 1 check connection, 2 back, 3 pick video, 4 play, 5 hide
        // image, and 6 (the default branch) stop.
        backButton.setOnClickListener(new ViceScreenClickListener(this, 2));
        selectVideoButton.setOnClickListener(new ViceScreenClickListener(this, 3));
        playVideoButton.setOnClickListener(new ViceScreenClickListener(this, 4));
        hideImageButton.setOnClickListener(new ViceScreenClickListener(this, 5));
        stopVideoButton.setOnClickListener(new ViceScreenClickListener(this, 6));
        CompoundButton.OnCheckedChangeListener listener = new ViceScreenCheckListener(this, 3);
        videoRadio.setOnCheckedChangeListener(listener);
        imageRadio.setOnCheckedChangeListener(listener);
        Display[] displays = displayManager.getDisplays();
        String inform = "";
        String dpg = "";
        String displayName = "";

        // A display goes into dpg only when it has all three of the presentation,
        // protected-buffers and secure flags. Every other display goes into inform. Each entry
        // reads like "Name - ID: 1 -flag  N - 1920x1080" followed by a newline and a space.
        for (Display display : displays) {
            if ((display.getFlags() & Display.FLAG_PRESENTATION) != 0 && (display.getFlags() & Display.FLAG_SUPPORTS_PROTECTED_BUFFERS) != 0 && (display.getFlags() & Display.FLAG_SECURE) != 0) {
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                int height = outMetrics.heightPixels;
                int width = outMetrics.widthPixels;
                displayName = display.getName();
                int displayID = display.getDisplayId();
                int flag = display.getFlags();

                displayName = displayName + " - ID: " + displayID + " -flag  " + flag + " - " + width + "x" + height + "\n ";
                dpg = dpg + displayName;
            } else {
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                int height = outMetrics.heightPixels;
                int width = outMetrics.widthPixels;
                displayName = display.getName();
                int displayID = display.getDisplayId();
                int flag = display.getFlags();

                displayName = displayName + " - ID: " + displayID + " -flag  " + flag + " - " + width + "x" + height + "\n ";
                inform = inform + displayName;
            }
        }

        // The "not show" text is set only when at least one display lacks one of the three flags.
        if (!TextUtils.isEmpty(inform))
            displayUnavailableText.setText("Display not show :" + inform);
        // If no display qualifies, dpg is empty and only the label is shown.
        dpgText.setText(App.getInstance().getStringRes(R.string.video_or_image) + " " + dpg);

        seekBar.setOnSeekBarChangeListener(new SeekBarPercentListener(this));
        saveButton.setOnClickListener(new ViceScreenClickListener(this, 0));
        checkConnectView.setOnClickListener(new ViceScreenClickListener(this, 1));

        ((TextView) findViewById(R.id.note)).setTypeface(Typeface.create(ResourcesCompat.getFont(this, R.font.sf_pro_display_regular), Typeface.ITALIC));
    }

    /**
     * GONE rather than INVISIBLE, so the hidden QR layout takes no space.
     */
    public final void setQrLayoutVisible(boolean visible) {
        if (visible)
            layoutQr.setVisibility(View.VISIBLE);
        else
            layoutQr.setVisibility(View.GONE);

    }

    /**
     * The choice is stored right away, so the next onCreate restores it without any Save press.
     */
    public final void showImageLayout() {
        mediaType = imageTypeTag;
        sessionManager.putString("TYPE_VIDEO_OR_IMAGE", mediaType);
        imageLayout.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.GONE);

    }

    public final void showVideoLayout() {
        mediaType = videoTypeTag;
        sessionManager.putString("TYPE_VIDEO_OR_IMAGE", mediaType);

        imageLayout.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Returns true without adding any items to the menu.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Shows the HUD, puts the settings into the App's session info, and enqueues createPosDevice.
     * DeviceRequestCallback dismisses the HUD on both success and error. Each call sends one
     * request, so rapid toggles send several.
     */
    public final void saveDeviceConfig(PosSettings deviceConfig) {
        showProgressHud(this);
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        sessionInfo.setSettings(deviceConfig);
        ApiRequest request = new ApiRequest();
        request.enqueue2(App.getInstance().createPosApi().createPosDevice(sessionInfo), new DeviceRequestCallback(this), new DeviceRequestCallback(this));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == videoPickRequest) {
                final Uri uri = data.getData();
                // The copy runs on a TaskManager worker thread through CrashTask code 25, carrying
                // the picked uri.
                TaskManager.getInstance().execute(new CrashTask(25, this, uri));
            }
            if (requestCode == imagePickRequest) {
                // A picked image only updates the thumbnail; imagePath is not stored in the
                // session here.
                imagePath = String.valueOf(data.getData());
                try {
                    if (!TextUtils.isEmpty(imagePath)) {
                        imageThumb.setImageURI(Uri.parse(imagePath));
                    }
                } catch (Exception e) {
                    // an unusable image uri leaves the thumbnail unchanged
                }
            }

        }

    }
}
