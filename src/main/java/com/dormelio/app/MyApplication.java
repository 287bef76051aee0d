package com.dormelio.app;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.dormelio.service.BluetoothLeService;

import org.litepal.LitePal;

/**
 * The application object: sets up LitePal and offers exitApp() to end the app.
 */
public class MyApplication extends Application {
    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
    }

    /**
     * Stops the band service and ends this process.
     */
    public void exitApp() {
        stopService(new Intent(this, BluetoothLeService.class));
        Process.killProcess(Process.myPid());
    }
}
