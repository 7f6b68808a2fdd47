/*
 * Turns the promos answer into a list of string maps and passes it to the listener.
 */
package me.lorlato.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The active promos, each a map of its fields.
 */
final class ActivePromosCallback extends RequestCallback {
    ActivePromosCallback(Kiip kiip, Kiip.RequestListener<List<Map<String, String>>> listener) {
        super(kiip, listener);
    }

    @Override
    public void a(JSONObject response) {
        List<Map<String, String>> promos = new ArrayList<Map<String, String>>();
        // With no promos array, the loop never runs and the listener gets an empty list.
        JSONArray list = response.optJSONArray("promos");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject promo = list.optJSONObject(i);
            Map<String, String> fields = new HashMap<String, String>();
            for (Iterator<String> keys = promo.keys(); keys.hasNext();) {
                String key = keys.next();
                // optString turns every value into text; for example, {"id":3} gives the entry
                // id="3".
                fields.put(key, promo.optString(key));
            }
            promos.add(fields);
        }
        listener.onFinished(kiip, promos);
    }
}
