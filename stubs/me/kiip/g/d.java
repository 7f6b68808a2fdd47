/* Stand-in for Kiip's request callback (me.kiip.g.d): the service's answer to a request, or its error. */
package me.kiip.g;

import org.json.JSONObject;

public interface d {
	void a(JSONObject response);

	void a(int code, String message);
}
