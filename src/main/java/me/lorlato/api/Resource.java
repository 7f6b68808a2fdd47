package me.lorlato.api;

import org.json.JSONObject;

/**
 * A reward that Kiip gives: what its view shows, where, and the content or swarm that claiming it
 * brings.
 */
public class Resource {
    private final int id;
    public final String title;
    public final String message;
    /** The ordinal of a {@link Kiip.Position}. */
    public final int position;
    final JSONObject content;
    final String swarm;

    private Resource(JSONObject json) {
        this.id = json.optInt("id");
        this.title = json.optString("title");
        this.message = json.optString("message");
        this.position = json.optInt("position");
        this.content = json.optJSONObject("content");
        this.swarm = json.optString("swarm", null);
    }

    /** A missing reward gives null. */
    static Resource from(JSONObject json) {
        return json == null ? null : new Resource(json);
    }

    public int getId() {
        return id;
    }
}
