package handlers;

import android.content.DialogInterface;
import android.widget.ImageView;

import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.norrevik.fabi.fragment.menumanage.itemmanage.ItemImageManageFragment;

/**
 * OK button of the item image colour picker: the picked colour, as "#RRGGBB", becomes the image
 * background and the item colour.
 */
public final class ColorPickListener implements ColorPickerClickListener {
    public final int kind;
    public final ItemImageManageFragment fragment;
    public final ImageView imageView;

    public ColorPickListener(int kind, ItemImageManageFragment fragment, ImageView imageView) {
        this.kind = kind;
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        fragment.setColorBackground(imageView, String.format("#%06X", 0xFFFFFF & selectedColor));
    }
}
