package me.lorlato.api;

/**
 * The answer to closing the session.
 */
final class h extends n {
    h(Kiip kiip, Kiip.RequestListener<?> listener) {
        super(kiip, listener);
    }
}
