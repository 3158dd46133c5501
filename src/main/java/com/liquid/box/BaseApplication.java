package com.liquid.box;

import android.app.Application;
import android.content.Context;

import app.core.ActivityHolder;
import videocache.VideoCacheProxy;

public class BaseApplication extends Application {

    private static Context context;
    private static final VideoCacheProxy proxy = new VideoCacheProxy();

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        registerActivityLifecycleCallbacks(ActivityHolder.getInstance());
    }

    public static Context getContext() {
        return context;
    }

    public static VideoCacheProxy getProxy() {
        return proxy;
    }
}
