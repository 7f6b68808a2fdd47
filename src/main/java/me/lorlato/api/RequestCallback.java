package me.lorlato.api;

import me.kiip.g.d;

import org.json.JSONObject;

/**
 * The answer to a request of Kiip's. Unless a subclass reads the answer, the request's listener is
 * told that it finished, with no result; a failure goes to the listener, if it has one.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
abstract class RequestCallback implements d {
    final Kiip kiip;
    final Kiip.RequestListener listener;

    RequestCallback(Kiip kiip, Kiip.RequestListener listener) {
        this.kiip = kiip;
        this.listener = listener;
    }

    @Override
    public void a(JSONObject response) {
        listener.onFinished(kiip, null);
    }

    @Override
    public void a(int code, String message) {
        if (listener != null) {
            listener.onError(kiip, new KiipException(code, message));
        }
    }
}
