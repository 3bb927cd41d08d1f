// Stand-in for Firebase (app start-up and Analytics); no network. Each event is logged under the
// tag "FirebaseAnalytics" as "name params".
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    public static FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
