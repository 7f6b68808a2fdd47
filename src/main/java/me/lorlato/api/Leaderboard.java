package me.lorlato.api;

/**
 * A leaderboard of the app.
 */
final class Leaderboard {
    /** No more reward is given for it. */
    boolean rewarded;

    Leaderboard(boolean rewarded) {
        this.rewarded = rewarded;
    }
}
