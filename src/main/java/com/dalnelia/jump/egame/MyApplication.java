/*
 * Application subclass that adds nothing to the default start-up behaviour.
 */
package com.dalnelia.jump.egame;

import android.app.Application;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
