package me.lorlato.api;

/**
 * The answer to saving the user's location.
 */
final class i extends n {
    i(Kiip kiip, Kiip.RequestListener<?> listener) {
        super(kiip, listener);
    }
}
