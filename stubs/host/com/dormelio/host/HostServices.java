/*
 * Stand-in for the part of the Android system that creates a bound service: Robolectric does not
 * create a Service on bindService, so the host builds it and hands its binder to the app.
 */
package com.dormelio.host;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

public class HostServices {

    /** Creates the service and answers the app's bindService calls for it with its binder. */
    public static <T extends Service> T register(Class<T> serviceClass) {
        Application app = RuntimeEnvironment.getApplication();
        T service = Robolectric.buildService(serviceClass).create().get();
        Intent intent = new Intent(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(app, serviceClass), service.onBind(intent));
        return service;
    }
}
