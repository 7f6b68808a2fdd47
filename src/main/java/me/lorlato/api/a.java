package me.lorlato.api;

/**
 * An achievement of the app.
 */
final class a {
    /** No more reward is given for it. */
    boolean c;

    a(boolean c) {
        this.c = c;
    }
}
