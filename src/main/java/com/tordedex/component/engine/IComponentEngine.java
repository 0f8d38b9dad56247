/*
 * Declares the client entry point. init takes a Context and reports back through
 * InitListener.onResult; two getters return the secondary-screen and physical-keyboard managers
 * and may throw RemoteException; deInit tears the connection down.
 */
package com.tordedex.component.engine;

import android.content.Context;
import android.os.RemoteException;

import com.tordedex.component.keyboard.IKeyboard;
import com.tordedex.component.secondaryScreen.ISecondaryScreen;

public interface IComponentEngine {
    void init(Context context, InitListener initListener);

    /********************************************************************************
     2.获取功能模块管理类对象
     ********************************************************************************/
    /*2.1副屏管理类对象*/
    ISecondaryScreen getSecondaryScreenManager() throws RemoteException;
    /*2.2实体键盘管理类对象*/
    IKeyboard getKeyboardManager() throws RemoteException;

    /*2.3销毁连接*/
    void deInit();
}
