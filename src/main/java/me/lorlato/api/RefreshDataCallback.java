/*
 * Fills Kiip's per-id achievement and leaderboard flags from a refresh answer. Having no listener,
 * it reports nothing, and a failure goes nowhere, since the base class skips a null listener.
 */
package me.lorlato.api;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * The app's data: its achievements and leaderboards, and whether more rewards are given for each.
 */
final class RefreshDataCallback extends RequestCallback {
    RefreshDataCallback(Kiip kiip) {
        super(kiip, null);
    }

    @Override
    public void a(JSONObject response) {
        JSONObject achievements = response.optJSONObject("achievements");
        for (Iterator<String> ids = achievements.keys(); ids.hasNext();) {
            String id = ids.next();
            // Each id replaces any earlier entry, and a value that is not a boolean reads as
            // false; for example, {"first_win":true} marks first_win rewarded.
            kiip.achievementsById.put(id, new Achievement(achievements.optBoolean(id)));
        }
        JSONObject leaderboards = response.optJSONObject("leaderboards");
        for (Iterator<String> ids = leaderboards.keys(); ids.hasNext();) {
            String id = ids.next();
            kiip.leaderboardsById.put(id, new Leaderboard(leaderboards.optBoolean(id)));
        }
    }
}
