package me.lorlato.api;

import org.json.JSONObject;

/**
 * The answer to closing the session.
 */
final class h extends n {
    h(Kiip kiip, Kiip.RequestListener<?> listener) {
        super(kiip, listener);
    }

    @Override
    public void a(JSONObject response) {
        listener.onFinished(kiip, null);
    }
}
