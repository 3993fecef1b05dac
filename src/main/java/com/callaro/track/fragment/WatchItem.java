/*
 * One entry of the backend's watch list, read from a JSON object's "pnumber" and "name". optString
 * gives "" for a missing field, so the getters never return null.
 */
package com.callaro.track.fragment;

import org.json.JSONObject;

/** A watched number and its name. */
public class WatchItem {
    private final String pnumber;
    private final String name;

    WatchItem(JSONObject jsonObject) {
        pnumber = jsonObject.optString("pnumber");
        name = jsonObject.optString("name");
    }

    public String getPnumber() {
        return pnumber;
    }

    public String getName() {
        return name;
    }
}
