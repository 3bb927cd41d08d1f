// Stand-in for the Facebook SDK (sign-in, graph "me", app events, share dialog); no network.
// Sign-in and share run as the real ones do: an activity is started for a result, and the result
// data the caller passes back (access_token, name, id, post_id, error) reaches the registered callback.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Answers "me" with the requested fields of the signed-in profile, on the main thread. */
    public void executeAsync() {
        JSONObject me = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                if (field.equals("id")) {
                    me.put("id", token.userId);
                } else if (field.equals("name")) {
                    me.put("name", token.name);
                }
            }
        } catch (JSONException e) {
            me = null;
        }
        final JSONObject result = me;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(result, new GraphResponse(result)));
    }
}
