// Stand-in for the UniWebView plug-in's Java side: records the frame each web view is given and logs
// it under the tag "UniWebView"; it shows no web page.
package com.onevcat.uniwebview;

import android.graphics.Rect;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UniWebViewInterface {
    public static final Map<String, Rect> frames = new HashMap<>();

    public static void init(String name, int x, int y, int width, int height) {
        setFrame(name, x, y, width, height);
    }

    public static void setFrame(String name, int x, int y, int width, int height) {
        frames.put(name, new Rect(x, y, x + width, y + height));
        Log.i("UniWebView", name + " frame " + x + "," + y + " " + width + "x" + height);
    }
}
