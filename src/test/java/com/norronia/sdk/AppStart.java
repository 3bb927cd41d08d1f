package com.norronia.sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * The README's start command: starts the stand-in server, launches the app and its main activity as
 * Android does, and prints every message the app sends to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        AppTestSupport.launch();
        for (String message : AppTestSupport.unity()) {
            System.out.println("to Unity: " + message);
        }
    }
}
