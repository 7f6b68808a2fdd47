package me.lorlato.api;

import me.kiip.g.d;

/**
 * The answer to a request of Kiip's: a failure goes to the request's listener, if it has one.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
abstract class n implements d {
    final Kiip kiip;
    final Kiip.RequestListener listener;

    n(Kiip kiip, Kiip.RequestListener listener) {
        this.kiip = kiip;
        this.listener = listener;
    }

    @Override
    public void a(int code, String message) {
        if (listener != null) {
            listener.onError(kiip, new KiipException(code, message));
        }
    }
}
