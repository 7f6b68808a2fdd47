/*
 * Stand-in for Kiip's resource resolver (me.kiip.g.g): makes the view of a resource, which tells
 * the resolver's callback when it is shown, claimed and dismissed.
 */
package me.kiip.g;

import me.lorlato.api.Resource;

public class g {
	public interface a {
		/** The resource's view is shown. */
		void a(Resource resource);

		/** The resource's view is dismissed, claimed or not. */
		void a(Resource resource, boolean claimed);

		/** The resource is claimed. */
		void b(Resource resource);
	}

	private final a callback;

	public g(a callback) {
		this.callback = callback;
	}

	public c a(Resource resource) {
		return resource == null ? null : new c(resource, callback);
	}
}
