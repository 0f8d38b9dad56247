/*
 * Abstract dialog that shows a message and a square QR code holding a support-chat link, with an
 * OK button handled by DialogClickListener code 13. The link carries the session token when the
 * company has a support center. Otherwise it carries an identifier joined from the store id, the
 * email and the device code.
 */
package com.norrevik.fabi.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.fabi.R;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.model.store.StoreInfo;
import com.norrevik.fabi.util.KeyboardUtils;
import app.account.UserSession;
import app.config.SessionInfo;

import java.util.regex.Pattern;

public abstract class QrChatBotDialog extends AppDialog {
    public static final int DEFAULT_VALUE = 0;
    private TextView headerLabel;
    private TextView textLabel;
    private ImageView qrImage;
    private TextView okButton;

    public abstract void onConfirm();
    public abstract String getMessage();

    public QrChatBotDialog(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_qr_chat_bot);
        headerLabel = findViewById(R.id.lbl_dialog_header);
        textLabel = findViewById(R.id.lbl_dialog_text);
        qrImage = findViewById(R.id.qr_chat_bot);
        textLabel.setText(getMessage());
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new DialogClickListener(this, 13));
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);

        UserSession session = App.getInstance().getLocalDataStore();
        StoreInfo storeInfo = App.getInstance().getPosData();
        SessionInfo sessionInfo = App.getInstance().getPosConfig();
        String content = "";
        if (session.companyHasSupportCenter()) {
            String token = session.getToken();
            Pattern pattern = KeyboardUtils.PATTERN;
            // Uri.encode escapes characters outside letters, digits and _-!.~'()*, so a token
            // containing + or / stays a single intact query value.
            content = "https://support-chat.example/?token=" + Uri.encode(token);

        } else {
            String storeId = storeInfo.getFbStoreId();
            String email = session.getEmail();
            content = "https://support-chat.example/?user_id=" + Uri.encode(storeId + "-" + email + "-" + sessionInfo.getDeviceCode() + "-qr");
        }
        // Both sides use the height200 dimension in pixels, so the bitmap is square and sized for
        // the screen density.
        int QR_PX = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.height200);
        Bitmap qrBitmap = KeyboardUtils.createQrBitmap(QR_PX, QR_PX, content);
        qrImage.setImageBitmap(qrBitmap);
    }
}
