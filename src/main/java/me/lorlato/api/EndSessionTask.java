package me.lorlato.api;

/**
 * The end of the session, run once the delay after the last endSession has passed.
 */
final class EndSessionTask implements Runnable {
    private final Kiip kiip;
    private final Kiip.RequestListener<?> listener;

    EndSessionTask(Kiip kiip, Kiip.RequestListener<?> listener) {
        this.kiip = kiip;
        this.listener = listener;
    }

    @Override
    public void run() {
        Kiip.closeSession(kiip, listener);
    }
}
