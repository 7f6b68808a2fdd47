package me.lorlato.api;

import org.json.JSONObject;

/**
 * The answer to saving a score: the leaderboard's reward, and whether more are given for it.
 */
final class SaveLeaderboardCallback extends RequestCallback {
    SaveLeaderboardCallback(Kiip kiip, Kiip.RequestListener<Resource> listener) {
        super(kiip, listener);
    }

    @Override
    public void a(JSONObject response) {
        Leaderboard leaderboard = kiip.leaderboardsById.get(response.optString("id"));
        if (leaderboard != null) {
            leaderboard.rewarded = response.optBoolean("rewarded");
        }
        listener.onFinished(kiip, Resource.from(response.optJSONObject("resource")));
    }
}
