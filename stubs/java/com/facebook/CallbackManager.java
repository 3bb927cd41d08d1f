// Stand-in for the Facebook SDK (sign-in, graph "me", app events, share dialog); no network.
// Sign-in and share run as the real ones do: an activity is started for a result, and the result
// data the caller passes back (access_token, name, id, post_id, error) reaches the registered callback.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** Turns an activity result into the matching callback; registered per request code. */
    interface ResultHandler {
        void onResult(int resultCode, Intent data);
    }

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    class Impl implements CallbackManager {
        private final Map<Integer, ResultHandler> handlers = new HashMap<>();

        public void register(int requestCode, ResultHandler handler) {
            handlers.put(requestCode, handler);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            ResultHandler handler = handlers.get(requestCode);
            if (handler == null) {
                return false;
            }
            handler.onResult(resultCode, data);
            return true;
        }

        /** Cancel, error or success, read from the result the way each dialog reports it. */
        public static <T> void deliver(int resultCode, Intent data, FacebookCallback<T> callback, T result) {
            String error = data == null ? null : data.getStringExtra("error");
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode != android.app.Activity.RESULT_OK || result == null) {
                callback.onCancel();
            } else {
                callback.onSuccess(result);
            }
        }
    }
}
