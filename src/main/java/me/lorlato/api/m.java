package me.lorlato.api;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * The app's data: its achievements and leaderboards, and whether more rewards are given for each.
 */
final class m extends n {
    m(Kiip kiip) {
        super(kiip, null);
    }

    @Override
    public void a(JSONObject response) {
        JSONObject achievements = response.optJSONObject("achievements");
        for (Iterator<String> ids = achievements.keys(); ids.hasNext();) {
            String id = ids.next();
            kiip.achievementsById.put(id, new a(achievements.optBoolean(id)));
        }
        JSONObject leaderboards = response.optJSONObject("leaderboards");
        for (Iterator<String> ids = leaderboards.keys(); ids.hasNext();) {
            String id = ids.next();
            kiip.leaderboardsById.put(id, new o(leaderboards.optBoolean(id)));
        }
    }
}
