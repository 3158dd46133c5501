/*
 * Keeps the application as a static Context and one shared video proxy cache server, and registers
 * ActivityHolder for activity lifecycle callbacks when the app starts.
 */
package com.liquid.box;

import android.app.Application;
import android.content.Context;

import app.core.ActivityHolder;
import com.danikula.videocache.HttpProxyCacheServer;

public class BaseApplication extends Application {

    /**
     * Null until onCreate runs, so getContext() called before that returns null.
     */
    private static Context context;
    /**
     * Built when the class loads, before onCreate, and the same instance is handed to every
     * getProxy() caller.
     */
    private static final HttpProxyCacheServer proxy = new HttpProxyCacheServer();

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        registerActivityLifecycleCallbacks(ActivityHolder.getInstance());
    }

    public static Context getContext() {
        return context;
    }

    public static HttpProxyCacheServer getProxy() {
        return proxy;
    }
}
