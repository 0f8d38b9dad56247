/*
 * Declares the secondary-screen operations. The two show overloads report through IResultCallback,
 * while every other call returns an int or, for the resolution, an int array.
 */
package com.tordedex.component.secondaryScreen;

import android.view.View;

import java.util.ArrayList;

public interface ISecondaryScreen {
    /*2.1.1 显示自定义资源*/
    void show(View view, IResultCallback resultCallback);

    /**
     * Same as the single-view show, but also passes a list of PicData.
     */
    void show(View view, ArrayList<PicData> list, IResultCallback resultCallback);

    /*2.1.2 显示图片*/
    int showPic(String filePath);

    /*2.1.3 显示视频*/
    int showVideo(String filePath);

    /*2.1.4 循环播放轮询图*/
    int showPic(ArrayList<String> listPath, int gapTime);

    /*2.1.5 设置开机显示图片*/
    int setBootLogo(String picPath);

    /*2.1.6 设置亮度*/
    int setBrightness(int value01_100);

    /*2.1.7 获取副屏分辨率*/
    int[] getScreenResolution();

    /*2.1.8 置副屏休眠*/
    int power(boolean blNormal);
}
