package me.lorlato.api;

/**
 * The answer to closing the session.
 */
final class CloseSessionCallback extends RequestCallback {
    CloseSessionCallback(Kiip kiip, Kiip.RequestListener<?> listener) {
        super(kiip, listener);
    }
}
