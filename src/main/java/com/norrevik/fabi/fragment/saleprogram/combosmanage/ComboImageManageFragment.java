/*
 * Lets the user give a combo either a gallery picture or a background colour, shown in one preview
 * view. On open it shows the combo's image, or its colour when it has no image. Picking an image
 * records the stored url and a resized display url. Picking one of five preset colours, or one
 * from the wheel, records a colour string and clears the preview image. Nothing is sent until
 * confirmSelection, which closes the dialog and passes any recorded choice to the combo edit
 * screen through the callback.
 */
package com.norrevik.fabi.fragment.saleprogram.combosmanage;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.bussiness.util.AvatarPicker;
import com.norrevik.fabi.dialog.DismissOnClickListener;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.fragment.order.orderaction.OrderActionDispatcher;

import listener.BillActionListener;
import combo.ComboDto;
import text.TextJoiner;

public class ComboImageManageFragment extends BaseDialogFragment {
    protected static final String TAG = ComboImageManageFragment.class.getName();
    private View rootView;
    private TextView headerText;
    private ImageView backIcon;
    private SimpleDraweeView logoView;
    private TextView pickImageButton;
    private TextView color1Button;
    private TextView color2Button;
    private TextView color3Button;
    private TextView color4Button;
    private TextView color5Button;
    private TextView pickColorButton;
    /**
     * Always a CreateComboCallback, since newInstance accepts only that type; confirmSelection
     * relies on this when it casts.
     */
    private ComboManageMarker callback;
    private ComboDto item;
    private AvatarPicker imagePicker;
    /**
     * These start empty, and confirmSelection treats empty as nothing chosen, so closing without a
     * choice leaves the combo as it was. imageUrl and displayUrl are set together in setImageUrl,
     * and colorHex in applyColor.
     */
    private String imageUrl = "";
    private String displayUrl = "";
    private String colorHex = "";
    /**
     * Passed to the colour wheel as its starting colour.
     */
    private int colorIndex = -1;

    public static ComboImageManageFragment newInstance(ComboDto item, CreateComboCallback callback) {
        ComboImageManageFragment fragment = new ComboImageManageFragment();
        fragment.callback = callback;
        fragment.item = item;
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_item_image_manage, null);
        headerText = rootView.findViewById(R.id.header_text);
        backIcon = rootView.findViewById(R.id.btn_icon1);
        // messageView is a field of the base dialog class; onViewCreated gives it its own click
        // action.
        messageView = rootView.findViewById(R.id.setting_more);
        logoView = rootView.findViewById(R.id.logo);
        pickImageButton = rootView.findViewById(R.id.pick_image);
        color1Button = rootView.findViewById(R.id.color1);
        color2Button = rootView.findViewById(R.id.color2);
        color3Button = rootView.findViewById(R.id.color3);
        color4Button = rootView.findViewById(R.id.color4);
        color5Button = rootView.findViewById(R.id.color5);
        pickColorButton = rootView.findViewById(R.id.pick_color);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        headerText.setText(getResources().getString(R.string.edit_image));
        if (item != null) {
            // The image wins: the colour below is applied only when the combo has no image path.
            if (!TextUtils.isEmpty(item.getImagePath())) {
                logoView.setImageURI(item.getImagePath());
            }
            if (!TextUtils.isEmpty(item.getItemColor()) && TextUtils.isEmpty(item.getImagePath())) {
                // A colour string that Color.parseColor cannot read (such as "#FFF") leaves no
                // background colour, as the item list shows its placeholder then.
                try {
                    logoView.setBackgroundColor(Color.parseColor(item.getItemColor()));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        backIcon.setOnClickListener(new ComboImageClickListener(this, 0));
        pickImageButton.setOnClickListener(new ComboImageClickListener(this, 1));
        pickColorButton.setOnClickListener(new ComboImageClickListener(this, 2));
        color1Button.setOnClickListener(new ComboImageClickListener(this, 3));
        color2Button.setOnClickListener(new ComboImageClickListener(this, 4));
        color3Button.setOnClickListener(new ComboImageClickListener(this, 5));
        color4Button.setOnClickListener(new ComboImageClickListener(this, 6));
        color5Button.setOnClickListener(new ComboImageClickListener(this, 7));
        messageView.setOnClickListener(new ComboImageClickListener(this, 8));
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog factory = super.onCreateDialog(savedInstanceState);
        PosHelper.windowAttributes(factory, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        factory.setCanceledOnTouchOutside(true);
        // Taken from the activity when the dialog is created, so openImagePicker works only after
        // that.
        imagePicker = activity.getResultDispatcher();
        return factory;
    }

    /**
     * The index argument is a colour string, such as those read from R.string.color1 to color5,
     * not a position. The image is cleared first so the colour behind it shows. imageUrl is left
     * as it was, so an image picked earlier is still passed to confirmSelection along with this
     * colour.
     */
    public final void applyColor(ImageView imageView, String index) {
        imageView.setImageURI(null);
        imageView.setBackgroundColor(Color.parseColor(index));
        colorHex = index;
    }

    public static void confirmSelection(ComboImageManageFragment comboImageManageFragment) {
        // Dismisses in every case; applyLogo is called only when an image or a colour was chosen.
        // It receives the url, the colour and the display url, any of which may be empty.
        comboImageManageFragment.dismiss();
        if (!TextUtils.isEmpty(comboImageManageFragment.imageUrl) || !TextUtils.isEmpty(comboImageManageFragment.colorHex)) {
            ComboManageMarker comboManageMarker = comboImageManageFragment.callback;
            String imageUrl = comboImageManageFragment.imageUrl;
            String colorHex = comboImageManageFragment.colorHex;
            String displayUrl = comboImageManageFragment.displayUrl;
            CreateComboManageFragment.applyLogo(((CreateComboCallback) comboManageMarker).fragment, imageUrl, colorHex, displayUrl);
        }
    }

    /**
     * Each of the five preset helpers reads its colour string from resources and applies it to the
     * preview.
     */
    public static void applyColor1(ComboImageManageFragment comboImageManageFragment) {
        comboImageManageFragment.applyColor(comboImageManageFragment.logoView, comboImageManageFragment.getResources().getString(R.string.color1));
    }

    public static void applyColor2(ComboImageManageFragment comboImageManageFragment) {
        comboImageManageFragment.applyColor(comboImageManageFragment.logoView, comboImageManageFragment.getResources().getString(R.string.color2));
    }

    public static void applyColor3(ComboImageManageFragment comboImageManageFragment) {
        comboImageManageFragment.applyColor(comboImageManageFragment.logoView, comboImageManageFragment.getResources().getString(R.string.color3));
    }

    public static void applyColor4(ComboImageManageFragment comboImageManageFragment) {
        comboImageManageFragment.applyColor(comboImageManageFragment.logoView, comboImageManageFragment.getResources().getString(R.string.color4));
    }

    public static void applyColor5(ComboImageManageFragment comboImageManageFragment) {
        comboImageManageFragment.applyColor(comboImageManageFragment.logoView, comboImageManageFragment.getResources().getString(R.string.color5));
    }

    public static void showColorPicker(ComboImageManageFragment comboImageManageFragment) {
        // Builds a colour wheel dialog with the flower wheel and density 12. OK passes the preview
        // view to BillActionListener with code 18, and cancel uses DismissOnClickListener.
        SimpleDraweeView view = comboImageManageFragment.logoView;
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(comboImageManageFragment.activity);
        int colorIndex = comboImageManageFragment.colorIndex;
        // This sets the colour the wheel opens on.
        builder.initialColor(colorIndex).wheelType(ColorPickerView.WHEEL_TYPE.FLOWER).density(12);
        String text = comboImageManageFragment.activity.getString(R.string.btn_ok);
        BillActionListener billActionListener = new BillActionListener(18, comboImageManageFragment, view);
        builder.setPositiveButton(text, billActionListener);

        String btnHuy = comboImageManageFragment.activity.getString(R.string.btn_huy);
        DismissOnClickListener dismissOnClickListener = new DismissOnClickListener(1);
        builder.setNegativeButton(btnHuy, dismissOnClickListener);
        builder.build().show();
    }

    public static void openImagePicker(ComboImageManageFragment comboImageManageFragment) {
        // Starts the gallery pick on the activity's shared picker, then makes an
        // OrderActionDispatcher with code 8 the picker's callback for this fragment.
        comboImageManageFragment.imagePicker.pickFromGallery();
        comboImageManageFragment.imagePicker.setCallback(new OrderActionDispatcher(comboImageManageFragment, 8));
    }

    /**
     * Keeps the raw url for saving, while the preview loads displayUrl, which TextJoiner.concat
     * builds from imageUrl and the "?width=185" suffix.
     */
    public static void setImageUrl(ComboImageManageFragment comboImageManageFragment, String imageUrl) {
        comboImageManageFragment.imageUrl = imageUrl;
        String builder = TextJoiner.concat(imageUrl, "?width=185");
        comboImageManageFragment.displayUrl = builder;
        comboImageManageFragment.logoView.setImageURI(builder);
    }
}
