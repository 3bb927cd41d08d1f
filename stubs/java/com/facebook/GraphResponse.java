// Stand-in for the Facebook SDK (sign-in, graph "me", app events, share dialog); no network.
// Sign-in and share run as the real ones do: an activity is started for a result, and the result
// data the caller passes back (access_token, name, id, post_id, error) reaches the registered callback.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    public JSONObject getJSONObject() {
        return object;
    }
}
