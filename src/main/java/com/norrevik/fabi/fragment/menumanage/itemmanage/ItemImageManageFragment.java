/*
 * Lets the user give an item a picture, either an uploaded image or a flat background colour, and
 * passes the choice back to the item-creation screen. newInstance stores the item and the handler,
 * onCreateView looks up the views, and onViewCreated shows the item's current thumbnail or colour
 * and attaches one ItemImageManageClickListener per button, each with its own action code. The
 * static helpers take the fragment as a parameter and work on its fields. An image pick fills
 * imageUrl and resizedImageUrl, and a preset or wheel colour fills colorHex. confirmSelection then
 * forwards whatever has been set.
 */
package com.norrevik.fabi.fragment.menumanage.itemmanage;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.FragmentHost;

import handlers.ColorPickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.norrevik.fabi.util.PosHelper;
import com.norrevik.fabi.R;
import com.norrevik.fabi.bussiness.util.AvatarPicker;
import com.norrevik.fabi.dialog.DismissOnClickListener;
import com.norrevik.fabi.fragment.dialog.BaseDialogFragment;
import com.norrevik.fabi.model.item.ItemDetail;

public class ItemImageManageFragment extends BaseDialogFragment {
    protected static final String TAG = ItemImageManageFragment.class.getCanonicalName();

    /**
     * Declared as the listener interface but always cast to CreateItemManageActionHandler in
     * confirmSelection, which matches the type newInstance accepts.
     */
    private CreateItemManageListener callback;
    /**
     * Both stay empty until an image is picked. Choosing a colour later does not clear them, so
     * both kinds of choice can be forwarded together.
     */
    private String imageUrl = "", resizedImageUrl = "";
    /**
     * Holds the last colour string that Color.parseColor accepted in setColorBackground.
     */
    private String colorHex = "";
    /**
     * Only written here, so the colour wheel always opens at -1, which as an ARGB int is opaque
     * white.
     */
    private int selectedColorIndex = -1;

    private View rootView;
    private TextView headerText;
    private ImageView backButton;
    private TextView pickImageButton;
    private SimpleDraweeView logoImage;
    private TextView color1View, color2View, color3View, color4View, color5View;
    private TextView pickColorButton;

    private ItemDetail item;

    private AvatarPicker imageUploader;

    /**
     * The dialog is dismissed before the check, so closing with no image and no colour simply
     * discards the dialog and calls nothing. Otherwise all three strings go to the fragment held
     * by the handler, and any of them may still be empty.
     */
    public static void confirmSelection(ItemImageManageFragment fragment) {
        fragment.dismiss();
        if (TextUtils.isEmpty(fragment.imageUrl) && TextUtils.isEmpty(fragment.colorHex)) {
            return;
        }
        CreateItemManageFragment.onImageSelected(((CreateItemManageActionHandler) fragment.callback).fragment,
                fragment.imageUrl, fragment.colorHex, fragment.resizedImageUrl);
    }

    public static void selectColor3(ItemImageManageFragment fragment) {
        fragment.setColorBackground(fragment.logoImage, fragment.getResources().getString(R.string.color3));
    }

    /**
     * Opens a flower-style colour wheel with density 12. OK goes to a ColorPickListener that
     * receives this fragment and its logo view, and Cancel only dismisses.
     */
    public static void openColorPicker(ItemImageManageFragment fragment) {
        SimpleDraweeView logoImage = fragment.logoImage;
        ColorPickerDialogBuilder.with(fragment.activity)
                .initialColor(fragment.selectedColorIndex)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setPositiveButton(fragment.activity.getString(R.string.btn_ok),
                        new ColorPickListener(10, fragment, logoImage))
                .setNegativeButton(fragment.activity.getString(R.string.btn_huy), new DismissOnClickListener(1))
                .build()
                .show();
    }

    public static void selectColor5(ItemImageManageFragment fragment) {
        fragment.setColorBackground(fragment.logoImage, fragment.getResources().getString(R.string.color5));
    }

    public static void selectColor1(ItemImageManageFragment fragment) {
        fragment.setColorBackground(fragment.logoImage, fragment.getResources().getString(R.string.color1));
    }

    public static void selectColor4(ItemImageManageFragment fragment) {
        fragment.setColorBackground(fragment.logoImage, fragment.getResources().getString(R.string.color4));
    }

    public static void selectColor2(ItemImageManageFragment fragment) {
        fragment.setColorBackground(fragment.logoImage, fragment.getResources().getString(R.string.color2));
    }

    /**
     * Every pick replaces the previous URLs. The preview loads the resized variant, so "a.jpg" is
     * shown as "a.jpg?width=185", while the full URL is kept for confirmSelection.
     */
    public static void onImagePicked(ItemImageManageFragment fragment, String url) {
        fragment.imageUrl = url;
        // thumbnail variant of the uploaded image
        fragment.resizedImageUrl = url + "?width=185";
        fragment.logoImage.setImageURI(fragment.resizedImageUrl);
    }

    /**
     * The gallery is opened before the new listener is set. imageUploader is only assigned in
     * onCreateDialog, so this needs the dialog to exist.
     */
    public static void pickImage(ItemImageManageFragment fragment) {
        fragment.imageUploader.pickFromGallery();
        fragment.imageUploader.setCallback(new FragmentHost(fragment, 27));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the dialog window that onCreateDialog sets up hosts this
        // view.
        rootView = inflater.inflate(R.layout.fragment_item_image_manage, null);
        headerText = rootView.findViewById(R.id.header_text);
        backButton = rootView.findViewById(R.id.btn_icon1);
        // The setting_more view is wired as action 8 in onViewCreated.
        messageView = rootView.findViewById(R.id.setting_more);
        logoImage = rootView.findViewById(R.id.logo);
        pickImageButton = rootView.findViewById(R.id.pick_image);
        color1View = rootView.findViewById(R.id.color1);
        color2View = rootView.findViewById(R.id.color2);
        color3View = rootView.findViewById(R.id.color3);
        color4View = rootView.findViewById(R.id.color4);
        color5View = rootView.findViewById(R.id.color5);
        pickColorButton = rootView.findViewById(R.id.pick_color);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        headerText.setText(getResources().getString(R.string.edit_image));
        // With no item, as when newInstance was given null, the logo stays at its layout default.
        if (item != null) {
            if (!TextUtils.isEmpty(item.getImagePathThumb())) {
                logoImage.setImageURI(item.getImagePathThumb());
            }
            // The stored colour is applied only when there is no thumbnail, so an item that has
            // both shows its image.
            if (!TextUtils.isEmpty(item.getItemColor()) && TextUtils.isEmpty(item.getImagePathThumb())) {
                // A colour string that Color.parseColor cannot read (such as "#FFF") leaves no
                // background colour, as the item list shows its placeholder then.
                try {
                    logoImage.setBackgroundColor(Color.parseColor(item.getItemColor()));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        // Action codes run 0 to 8 in this order: back, pick image, colour wheel, the five preset
        // colours, then setting_more.
        backButton.setOnClickListener(new ItemImageManageClickListener(this, 0));
        pickImageButton.setOnClickListener(new ItemImageManageClickListener(this, 1));
        pickColorButton.setOnClickListener(new ItemImageManageClickListener(this, 2));
        color1View.setOnClickListener(new ItemImageManageClickListener(this, 3));
        color2View.setOnClickListener(new ItemImageManageClickListener(this, 4));
        color3View.setOnClickListener(new ItemImageManageClickListener(this, 5));
        color4View.setOnClickListener(new ItemImageManageClickListener(this, 6));
        color5View.setOnClickListener(new ItemImageManageClickListener(this, 7));
        messageView.setOnClickListener(new ItemImageManageClickListener(this, 8));
    }

    /**
     * The image is cleared first so the colour is not hidden behind the old picture. parseColor
     * throws before colorHex is updated, so an unreadable string leaves the view image-less but
     * keeps the previous colorHex.
     */
    public final void setColorBackground(ImageView imageView, String color) {
        imageView.setImageURI(null);
        imageView.setBackgroundColor(Color.parseColor(color));
        colorHex = color;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the title bar and applies the popup animation through the window attributes that
        // PosHelper returns.
        PosHelper.windowAttributes(dialog, Window.FEATURE_NO_TITLE).windowAnimations = R.style.PopupAnimation;
        dialog.setCanceledOnTouchOutside(true);
        // The uploader comes from the host activity's result dispatcher, and pickImage relies on
        // this field.
        imageUploader = activity.getResultDispatcher();
        return dialog;
    }

    /**
     * The item and handler are kept in plain fields, not in the argument bundle.
     */
    public static ItemImageManageFragment newInstance(ItemDetail item, CreateItemManageActionHandler callback) {
        ItemImageManageFragment fragment = new ItemImageManageFragment();
        fragment.callback = callback;
        fragment.item = item;
        return fragment;
    }

}
