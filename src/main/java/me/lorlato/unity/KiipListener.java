/*
 * Receives the Kiip SDK callbacks and relays each one to a Unity object through
 * UnityPlayer.UnitySendMessage, with the method name naming the event and a string as the payload.
 * One eager instance is shared: KiipInterface passes its request listeners into SDK calls and
 * registers the instance for view, swarm and content events. Resource results are kept in public
 * fields so that the show calls can display them later. Multi-field payloads are joined with
 * KiipInterface.DELIMITER, and request errors from all five listeners funnel into onError.
 */
package me.lorlato.unity;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

import me.lorlato.api.Kiip;
import me.lorlato.api.Kiip.RequestListener;
import me.lorlato.api.KiipException;
import me.lorlato.api.Resource;

/**
 * Singleton that handles message from Kiip SDK
 */
public class KiipListener implements Kiip.ViewListener, Kiip.ContentListener, Kiip.SwarmListener {

	private static final String TAG = "KiipListener";
	public static final KiipListener sInstance = new KiipListener();
	public static KiipListener getInstance() {
		return sInstance;
	}
	private KiipListener() {}
    /**
     * Name of the Unity GameObject that receives every message sent from this class.
     */
    private static final String UNITY_LISTENER = "KiipCallbackListener";

	/**
	 * Written by startSessionListener and read by KiipInterface.showLatestPromoResource; it is
	 * null until the first session start finishes.
	 */
	public Resource latestPromoResource;
	public final RequestListener<Resource> startSessionListener = new RequestListener<Resource>() {
		@Override
		public void onError(Kiip kiip, KiipException exception) {
			KiipListener.this.onError(exception);
		}

		@Override
		public void onFinished(final Kiip kiip, final Resource result) {
			// Stored before Unity is notified, so a showLatestPromoResource call made in response
			// to OnSessionStart finds it.
			latestPromoResource = result;
	        UnityPlayer.UnitySendMessage(UNITY_LISTENER, "OnSessionStart", serializeResource(result));
		}
	};

	public final RequestListener<Void> endSessionListener = new RequestListener<Void>() {
		@Override
		public void onError(Kiip kiip, KiipException exception) {
			KiipListener.this.onError(exception);
		}

		@Override
		public void onFinished(final Kiip kiip, final Void result) {
	        // A finished session end carries no data, so the payload is null.
	        UnityPlayer.UnitySendMessage(UNITY_LISTENER, "OnSessionEnd", null);
		}
	};

	public final RequestListener<Void> setUserLocationListener = new RequestListener<Void>() {
		@Override
		public void onError(Kiip kiip, KiipException exception) {
			KiipListener.this.onError(exception);
		}

		@Override
		public void onFinished(final Kiip kiip, final Void result) {
	        UnityPlayer.UnitySendMessage(UNITY_LISTENER, "OnSetUserLocation", null);
		}
	};

	public Resource latestAchievementResource;
	public final RequestListener<Resource> unlockAchievementListener = new RequestListener<Resource>() {
		@Override
		public void onError(Kiip kiip, KiipException exception) {
			KiipListener.this.onError(exception);
		}

		@Override
		public void onFinished(final Kiip kiip, final Resource result) {
			// Kept for showLatestAchievementResource and replaced by each later unlock.
			latestAchievementResource = result;
	        UnityPlayer.UnitySendMessage(UNITY_LISTENER, "OnUnlockAchievement", serializeResource(result));
		}
	};

	public Resource latestLeaderboardResource;
	public final RequestListener<Resource> saveLeaderboardListener = new RequestListener<Resource>() {
		@Override
		public void onError(Kiip kiip, KiipException exception) {
			KiipListener.this.onError(exception);
		}

		@Override
		public void onFinished(final Kiip kiip, final Resource result) {
			latestLeaderboardResource = result;
	        UnityPlayer.UnitySendMessage(UNITY_LISTENER, "OnSaveLeaderboard", serializeResource(result));
		}
	};
	


	/**
	 * Joins id, title, message and position. A resource with id 5, title "Hi", message "Won" and
	 * position 2 becomes "5{{{Hi{{{Won{{{2", and a null resource yields a null payload.
	 */
	private static String serializeResource(Resource result) {
		return result == null ? null : TextUtils.join(KiipInterface.DELIMITER, new String[] {
				String.valueOf(result.getId()),
				result.title, 
				result.message,
				String.valueOf(result.position)
		});
	}
	
    /**
     * Payload is the code, the exception's class name, then its message, joined the same way; a
     * null exception yields null.
     */
    private static String serializeException(KiipException exception) {
    	return exception == null ? null : TextUtils.join(KiipInterface.DELIMITER, new String[] {
    				String.valueOf(exception.getCode()),
    				exception.getClass().getName(),
    				exception.getMessage()
    	});
    	
    }

    /**
     * Field order is tag, quantity, transaction, signature, so tag "gem" with quantity 3 starts
     * "gem{{{3{{{", followed by the transaction and signature.
     */
    private static String serializeContent(String tag, int quantity, String transaction, String signature) {
    	return TextUtils.join(KiipInterface.DELIMITER, new String[] {
    		tag,
    		String.valueOf(quantity),
    		transaction,
    		signature
    	});
    }
    
    /**
     * Shared error sink for the five request listeners above, each of which calls it through
     * KiipListener.this.
     */
    public void onError(KiipException exception) {
        UnityPlayer.UnitySendMessage(UNITY_LISTENER, "OnError", serializeException(exception));
    }

	@Override
	public void onReceiveContent(String tag, int quantity, String transaction, String signature) {
        UnityPlayer.UnitySendMessage(UNITY_LISTENER, "OnReceiveContent", serializeContent(tag, quantity, transaction, signature));
	}

	@Override
	public void onSwarm(String leaderboardId) {
        // The leaderboard id goes out as the raw payload, without joining.
        UnityPlayer.UnitySendMessage(UNITY_LISTENER, "OnSwarm", leaderboardId);
	}

	/**
	 * Both the Will and the Did message are sent here, one right after the other, each carrying
	 * only the resource id as a string. The other view callbacks below follow the same pattern.
	 */
	@Override
	public void onNotificationDidShow(Resource view) {
        UnityPlayer.UnitySendMessage(UNITY_LISTENER, "OnNotificationWillShow", String.valueOf(view.getId()));
        UnityPlayer.UnitySendMessage(UNITY_LISTENER, "OnNotificationDidShow", String.valueOf(view.getId()));
	}

	@Override
	public void onNotificationDidDismiss(Resource view, boolean hasBeenFulfilled) {
        // The fulfilment flag is not forwarded; Unity receives only the resource id.
        UnityPlayer.UnitySendMessage(UNITY_LISTENER, "OnNotificationWillDismiss", String.valueOf(view.getId()));
        UnityPlayer.UnitySendMessage(UNITY_LISTENER, "OnNotificationDidDismiss", String.valueOf(view.getId()));
	}

	@Override
	public void onFullscreenDidShow(Resource view) {
        UnityPlayer.UnitySendMessage(UNITY_LISTENER, "OnFullscreenWillShow", String.valueOf(view.getId()));
        UnityPlayer.UnitySendMessage(UNITY_LISTENER, "OnFullscreenDidShow", String.valueOf(view.getId()));
	}

	@Override
	public void onFullscreenDidDismiss(Resource view) {
        UnityPlayer.UnitySendMessage(UNITY_LISTENER, "OnFullscreenWillDismiss", String.valueOf(view.getId()));
        UnityPlayer.UnitySendMessage(UNITY_LISTENER, "OnFullscreenDidDismiss", String.valueOf(view.getId()));
	}
}
