/*
 * Records the session from authentication's answer, clears the pending flag on success and failure
 * alike, refreshes the app data, and hands the listener the starting reward, or null when the
 * answer has none.
 */
package me.lorlato.api;

import org.json.JSONObject;

/**
 * Authentication's answer: the session, and the reward that starting it gives.
 */
final class AuthenticateCallback extends RequestCallback {
    AuthenticateCallback(Kiip kiip, Kiip.RequestListener<Resource> listener) {
        super(kiip, listener);
    }

    @Override
    public void a(JSONObject response) {
        kiip.requestManager.a_3 = response.optString("session");
        kiip.authPending = false;
        Kiip.refreshData(kiip);
        listener.onFinished(kiip, Resource.from(response.optJSONObject("resource")));
    }

    @Override
    public void a(int code, String message) {
        kiip.authPending = false;
        super.a(code, message);
    }
}
