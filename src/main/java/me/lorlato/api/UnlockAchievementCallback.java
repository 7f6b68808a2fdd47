package me.lorlato.api;

import org.json.JSONObject;

/**
 * The answer to unlocking an achievement: its reward, and whether more are given for it.
 */
final class UnlockAchievementCallback extends RequestCallback {
    UnlockAchievementCallback(Kiip kiip, Kiip.RequestListener<Resource> listener) {
        super(kiip, listener);
    }

    @Override
    public void a(JSONObject response) {
        Achievement achievement = kiip.achievementsById.get(response.optString("id"));
        if (achievement != null) {
            achievement.rewarded = response.optBoolean("rewarded");
        }
        listener.onFinished(kiip, Resource.from(response.optJSONObject("resource")));
    }
}
