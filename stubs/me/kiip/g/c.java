/*
 * Stand-in for Kiip's resource view (me.kiip.g.c): a plain panel with the reward's title and
 * message, a button to claim it and one to close it, at the top, the bottom or over the whole
 * screen as the resource's position says.
 */
package me.kiip.g;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.lorlato.api.Resource;

public class c {
	final Resource resource;
	final g.a callback;

	c(Resource resource, g.a callback) {
		this.resource = resource;
		this.callback = callback;
	}

	/** Puts the view in the activity and tells the callback that it shows. */
	void a(Activity activity) {
		final LinearLayout panel = new LinearLayout(activity);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(Color.rgb(0, 90, 160));
		for (String text : new String[] { resource.title, resource.message }) {
			TextView view = new TextView(activity);
			view.setTextColor(Color.WHITE);
			view.setText(text);
			panel.addView(view);
		}
		for (final boolean claim : new boolean[] { true, false }) {
			Button button = new Button(activity);
			button.setText(claim ? "Claim" : "Close");
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (claim) callback.b(resource);
					((ViewGroup) panel.getParent()).removeView(panel);
					callback.a(resource, claim);
				}
			});
			panel.addView(button);
		}
		boolean fullscreen = resource.position == 2;
		activity.addContentView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				fullscreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
				resource.position == 0 ? Gravity.TOP : Gravity.BOTTOM));
		callback.a(resource);
	}
}
