package me.lorlato.api;

/**
 * The session tracker's events, passed on to the event log.
 */
final class SessionCallback implements me.kiip.g.f.a {
    SessionCallback(Kiip kiip) {
    }

    @Override
    public void a(String event) {
        Kiip.forwardEvent(event);
    }
}
