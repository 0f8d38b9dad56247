/*
 * Wraps Fresco for loading images into a SimpleDraweeView. The constructor initializes Fresco, and
 * the two static methods build an image request for a URL-like path, optionally resized, then set
 * a controller on the view. Paths without "http", and any failure, clear the view by setting an
 * empty URI.
 */
package com.norrevik.fabi.bussiness.util;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageLoaderBussiness {

    private static final String logTag = ImageLoaderBussiness.class.getSimpleName();
    /**
     * Width and height in pixels passed to ResizeOptions in loadResizedImage, so the decode
     * targets about 100 by 100.
     */
    private static final int resizeSize = 100;

    /**
     * Fresco must be initialized here before the static load methods build controllers. The build
     * carries Fresco's Java memory chunks (memory-type-java), so the pipeline uses buffer memory.
     */
    public ImageLoaderBussiness(Context context) {
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }

    /**
     * Resizes the image and loads into the given view.
     *
     * @param imagePath Image path to be loaded in image view.
     * @param draweeView SimpleDraweeView, where the resized image will be loaded.
     */
    public static void loadResizedImage(String imagePath, SimpleDraweeView draweeView) {
        try {
            // Any path containing "http" anywhere passes, which includes https URLs; null, local
            // paths and other strings clear the view instead.
            if (imagePath != null && imagePath.contains("http")) {
                Uri imgUri = Uri.parse(imagePath);
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(imgUri)
                        .setResizeOptions(new ResizeOptions(resizeSize, resizeSize))
                        .build();

                // Passing the view's current controller lets Fresco reuse it rather than build a
                // new one for each load.
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(draweeView.getController())
                        .setImageRequest(imageRequest)
                        .build();
                draweeView.setController(controller);
            } else {
                draweeView.setImageURI("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            draweeView.setImageURI("");
        }
    }

    public static void loadImage(String imagePath, SimpleDraweeView draweeView) {
        try {
            if (imagePath != null && imagePath.contains("http")) {
                // Prints each URL to standard output, unlike loadResizedImage.
                System.out.println("Url image: " + imagePath);
                Uri imgUri = Uri.parse(imagePath);
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(imgUri)
                        .build();

                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(draweeView.getController())
                        .setImageRequest(imageRequest)
                        .build();
                draweeView.setController(controller);
            } else {
                draweeView.setImageURI("");
            }
        } catch (Exception e) {
            e.printStackTrace();
            draweeView.setImageURI("");
        }
    }
}
