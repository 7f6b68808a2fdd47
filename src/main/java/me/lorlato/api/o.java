package me.lorlato.api;

/**
 * A leaderboard of the app.
 */
final class o {
    /** No more reward is given for it. */
    boolean c;

    o(boolean c) {
        this.c = c;
    }
}
