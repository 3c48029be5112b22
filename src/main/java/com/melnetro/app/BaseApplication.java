/*
 * Application base that creates one Session per instance and exposes it to callers.
 */
package com.melnetro.app;

import android.app.Application;

public class BaseApplication extends Application{

    private final Session session = new Session();

    public Session getSession(){
        return session;
    }

}
