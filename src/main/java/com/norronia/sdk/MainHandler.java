package com.norronia.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, from whatever thread Unity calls on.
 */
public class MainHandler extends Handler {
    private static MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MainHandler getInstance() {
        if (instance == null) {
            instance = new MainHandler();
        }
        return instance;
    }
}
