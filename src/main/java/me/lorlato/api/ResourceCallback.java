package me.lorlato.api;

/**
 * A shown resource's events: showing and dismissing go to the view listener by the resource's
 * position, a claimed content reward to the content listener and a swarm to the swarm listener.
 */
final class ResourceCallback implements me.kiip.g.g.a {
    private final Kiip kiip;

    ResourceCallback(Kiip kiip) {
        this.kiip = kiip;
    }

    private boolean fullscreen(Resource resource) {
        return resource.position == Kiip.Position.FULLSCREEN.ordinal();
    }

    @Override
    public void a(Resource resource) {
        if (kiip.viewListener == null) {
            return;
        }
        if (fullscreen(resource)) {
            kiip.viewListener.onFullscreenDidShow(resource);
        } else {
            kiip.viewListener.onNotificationDidShow(resource);
        }
    }

    @Override
    public void a(Resource resource, boolean claimed) {
        if (kiip.viewListener == null) {
            return;
        }
        if (fullscreen(resource)) {
            kiip.viewListener.onFullscreenDidDismiss(resource);
        } else {
            kiip.viewListener.onNotificationDidDismiss(resource, claimed);
        }
    }

    @Override
    public void b(Resource resource) {
        if (resource.content != null && kiip.contentListener != null) {
            kiip.contentListener.onReceiveContent(resource.content.optString("type"),
                    resource.content.optInt("amount"), resource.content.optString("transaction"),
                    resource.content.optString("signature"));
        }
        if (resource.swarm != null && kiip.swarmListener != null) {
            kiip.swarmListener.onSwarm(resource.swarm);
        }
    }
}
