/*
 * Initializes the REST server library with the application, then creates and starts MainServer.
 * The static started flag records whether starting succeeded; an IOException is printed and leaves
 * started false.
 */
package com.norrevik.fabi.service.restapi;

import com.norrevik.fabi.app.App;

import java.io.IOException;

import ru.skornei.restserver.RestServerManager;

public class RestApi {

    public static boolean started = false;

    private MainServer server;

    public final void start() {
        RestServerManager.initialize(App.getInstance());
        this.server = new MainServer();
        try {
            server.start();
            started = true;
        } catch (IOException e) {
            e.printStackTrace();
            started = false;
        }
    }
}
