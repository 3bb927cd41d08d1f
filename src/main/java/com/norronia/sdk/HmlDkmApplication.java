/*
 * Application subclass whose startup work is done entirely by the parent class.
 */
package com.norronia.sdk;

import com.brivozo.aysdk.api.APP;

public class HmlDkmApplication extends APP {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
