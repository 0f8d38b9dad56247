/*
 * Loads the vice screen's background into a Fresco view from the app's store info. Mode 0 uses the
 * plain background and any other mode uses the effective background. A fixed URL is used when the
 * chosen path is empty. Loading runs on construction and again on every mode change.
 */
package com.norrevik.fabi.vicescreen.display;

import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.fabi.app.App;
import com.norrevik.fabi.bussiness.util.ImageLoaderBussiness;
import com.norrevik.fabi.model.store.StoreInfo;

public class ScreenImageLoader {
    private SimpleDraweeView imageView;
    private int width, height;

    private int mode = 0;

    public ScreenImageLoader(SimpleDraweeView imageView, int width, int height) {
        this.imageView = imageView;
        this.width = width;
        this.height = height;
        // The view must be ready when the constructor runs, since the image is requested
        // immediately.
        loadImage();
    }

    public final SimpleDraweeView getImageView() {
        return imageView;
    }

    public final void loadImage() {
        ImageLoaderBussiness imageLoader = App.getInstance().getUtilHelper();
        StoreInfo posInfo = App.getInstance().getPosData();
        String path = mode == 0 ? posInfo.getBackground() : posInfo.getEffectiveBackground();
        // Covers both null and empty paths.
        if (TextUtils.isEmpty(path)) {
            path = "https://img.cdn.example/images/20200227/1582798996990-man_hinh_sau.png";
        }
        ImageLoaderBussiness.loadResizedImage(path, this.getImageView());
    }

    public final void setMode(int mode) {
        this.mode = mode;
        loadImage();
    }
}
