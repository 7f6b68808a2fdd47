package me.lorlato.api;

/**
 * The answer to saving the user's location.
 */
final class UserLocationCallback extends RequestCallback {
    UserLocationCallback(Kiip kiip, Kiip.RequestListener<?> listener) {
        super(kiip, listener);
    }
}
