package com.tordedex.component.secondaryScreen;

/**
 * A picture shown over a view on the secondary screen: the file and the rectangle it fills, in
 * pixels from the view's top-left corner.
 */
public class PicData {
    private final String path;
    private final int startX;
    private final int startY;
    private final int width;
    private final int height;

    public PicData(String path, int startX, int startY, int width, int height) {
        this.path = path;
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
