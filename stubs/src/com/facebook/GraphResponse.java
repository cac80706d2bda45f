// Stand-in for the Facebook SDK's com.facebook.GraphResponse: the JSON answer of a Graph request
// (null when the request failed).
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {

    private final JSONObject myJsonObject;

    GraphResponse(JSONObject aJsonObject) {
        myJsonObject = aJsonObject;
    }

    public JSONObject getJSONObject() {
        return myJsonObject;
    }
}
