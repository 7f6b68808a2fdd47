package me.lorlato.api;

/**
 * An achievement of the app.
 */
final class Achievement {
    /** No more reward is given for it. */
    boolean rewarded;

    Achievement(boolean rewarded) {
        this.rewarded = rewarded;
    }
}
