package me.lorlato.api;

import org.json.JSONObject;

/**
 * The answer to saving the user's location.
 */
final class i extends n {
    i(Kiip kiip, Kiip.RequestListener<?> listener) {
        super(kiip, listener);
    }

    @Override
    public void a(JSONObject response) {
        listener.onFinished(kiip, null);
    }
}
