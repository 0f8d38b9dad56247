package com.tordedex.component.keyboard;

/********************************************************************************
 1.键盘接口
 ********************************************************************************/

public interface IKeyboard {
    /*1.1启动实体键盘*/
    int startPhysicalKeyboard(InputCallback callback);

    /*1.2停止实体键盘*/
    int stopPhysicalKeyboard();

    /*1.3 设置键盘蜂鸣状态*/
    int switchKeyButtonVoiceEnable(boolean blEnable);

    /*1.4 获取键盘蜂鸣状态*/
    int isKeyButtonVoiceEnable();

}
