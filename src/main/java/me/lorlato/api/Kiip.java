package me.lorlato.api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Kiip {

    public static final String VERSION_NAME = "1.0.14-2 2012-05-24";
    public static final int VERSION_CODE = 11;

    public static enum Position {
        
        NOTIFICATION_TOP_CENTER,
        NOTIFICATION_BOTTOM_CENTER,
        FULLSCREEN,
    }

    // =============
    // Listener interfaces

    /**
     * Implement {@code RequestListener} to receive success and failure callbacks for API calls.
     * 
     * @param <T> type of object returned from API call
     */
    public interface RequestListener<T> {
        void onFinished(Kiip kiip, T result);
        void onError(Kiip kiip, KiipException e);
    }
    
    /**
     * Implement {@code ViewListener} to receive callbacks for {@link Resource} views.
     */
    public interface ViewListener {
        void onNotificationDidShow(Resource resource);
        void onNotificationDidDismiss(Resource resource, boolean clicked);
        void onFullscreenDidShow(Resource resource);
        void onFullscreenDidDismiss(Resource resource);
    }
    
    public interface SwarmListener {
        void onSwarm(String promoId);
    }

    public interface ContentListener {
        void onReceiveContent(String type, int amount, String transaction, String message);
    }

    // =============
    // Instance variables

    private static Kiip instance;

    final Handler mainHandler;
    private final Context appContext;
    final me.kiip.g.a requestManager;
    final me.kiip.g.b dataStore;
    final me.kiip.g.g resourceResolver;

    ViewListener viewListener;
    SwarmListener swarmListener;
    ContentListener contentListener;
    private int notificationLayout = -1;

    Map<String, Achievement> achievementsById;
    Map<String, Leaderboard> leaderboardsById;

    float screenDensity;
    Activity activity;
    int sessionDepth = 0;
    private Runnable endSessionTask;
    private int endSessionDelayMs;

    me.kiip.g.f sessionTracker;
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
    volatile boolean authPending = false;

    // =============
    // Setup

    public static void init(Context context, String key, String secret) {
        instance = new Kiip(context, key, secret);
    }

    /**
     * @return {@code Kiip} instance
     */
    public static Kiip getInstance() {
        return instance;
    }

    private Kiip(Context context, String key, String secret) {
        String userAgent = buildUserAgent(context);
        File cacheDir = new File(context.getFilesDir(), "kiip");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        me.kiip.e.b.c(userAgent);
        me.kiip.d.a.a(cacheDir);

        this.appContext = context.getApplicationContext();
        this.mainHandler = new Handler();
        this.requestManager = new me.kiip.g.a(context, key, secret);
        this.dataStore = new me.kiip.g.b();
        this.resourceResolver = new me.kiip.g.g(resourceCallback);

        this.achievementsById = new HashMap<String, Achievement>();
        this.leaderboardsById = new HashMap<String, Leaderboard>();

        this.endSessionDelayMs = 1000;
        this.screenDensity = context.getResources().getDisplayMetrics().density;

        me.kiip.c.a.a(new me.kiip.c.a(context, "kiip"));
        me.kiip.e.i.a(new me.kiip.e.i(context.getCacheDir() + "/KiipDownloadCache"));
        this.appContext.registerReceiver(this.connectivityReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    // =============
    // Helpers for the callback classes

    static void forwardEvent(String event) {
        if (event != null) {
            me.kiip.g.h.a().a(event, null, null);
        }
    }

    /**
     * Ends the authenticated session and clears the stored authentication.
     */
    static void closeSession(Kiip kiip, RequestListener listener) {
        if (kiip.isAuthenticated()) {
            kiip.requestManager.b(listener != null ? new CloseSessionCallback(kiip, listener) : null);
            kiip.requestManager.a_3 = null;
        }
    }

    static void refreshData(Kiip kiip) {
        kiip.requestManager.d(new RefreshDataCallback(kiip));
    }

    // =============
    // Public methods

    public final Kiip setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
        return this;
    }

    public final Kiip setSwarmListener(SwarmListener swarmListener) {
        this.swarmListener = swarmListener;
        return this;
    }

    public final Kiip setContentListener(ContentListener contentListener) {
        this.contentListener = contentListener;
        return this;
    }

    public final Kiip setNotificationResource(int layoutResource) {
        this.notificationLayout = layoutResource;
        return this;
    }

    public final int getNotificationResource() {
        return this.notificationLayout;
    }

    /**
     * Authenticate current session.
     *
     * @param listener listener to consume events for this method call
     */
    public final void startSession(Activity activity, RequestListener<Resource> listener) {
        this.sessionDepth += 1;
        this.mainHandler.removeCallbacks(endSessionTask);

        if (!activity.equals(this.activity)) {
            this.activity = activity;
            this.setInterfaceOrientation(this.activity.getResources().getConfiguration().orientation);
            if (this.sessionTracker == null) {
                this.sessionTracker = new me.kiip.g.f(activity, mainHandler, sessionCallback);
            } else {
                this.sessionTracker.a();
                this.sessionTracker.a(activity, mainHandler);
                this.sessionTracker.d();
            }
        }
        authenticate(listener);
    }

    /**
     * Schedules the end of the session once no activity holds it.
     */
    public final void endSession(Activity activity, RequestListener<?> listener) {
        this.sessionDepth -= 1;
        if (this.sessionDepth == 0) {
            this.mainHandler.removeCallbacks(this.endSessionTask);
            endSessionTask = new EndSessionTask(this, listener);
            this.mainHandler.postDelayed(endSessionTask, this.endSessionDelayMs);
        }

        if (this.activity == activity) {
            this.activity = null;
            this.sessionTracker.a();
        }
    }

    /**
     * @param listener listener to consume events for this method call
     */
    private synchronized void authenticate(RequestListener<Resource> listener) {
        if (authPending)
            return;
        if (!this.isAuthenticated()) {
            authPending = true;
            this.requestManager.a(new AuthenticateCallback(this, listener));
        }
    }

    
    /**
     * Passes the user's location to Kiip.
     * @param loc any {@link Location} you want to pass
     * @param listener listener to consume events for this method call
     */
    public final void setUserLocation(Location loc, RequestListener<?> listener) {
        if (this.isAuthenticated() && loc != null) {
            this.requestManager.a(loc, new UserLocationCallback(this, listener));
        }
    }

    /**
     * Saves user information.
     * @param info {@code Map} of user information
     */
    public final void setUserInfo(Map<String, String> info) {
        if (this.isAuthenticated()) {
            this.requestManager.a(info);
        }
    }

    /**
     * Unlock achievement
     *
     * @param achievementId id of the achievement
     * @param listener listener to consume events for this method call
     * @param tags optional tags for this achievement
     */
    public final void unlockAchievement(String achievementId, RequestListener<Resource> listener,
            String... tags) {
        if (this.isAuthenticated()) {
            Achievement achievement = achievementsById.get(achievementId);
            if (achievement == null) {
                listener.onError(this, new KiipException(0, "Invalid achievement_id: " + achievementId));
            } else if (achievement.rewarded) {
                listener.onFinished(this, null);
            } else {
                this.requestManager.a(achievementId, new UnlockAchievementCallback(this, listener), tags);
            }
        }
    }

    /**
     * Save a score to a leaderboard
     *
     * @param leaderboardId id of the leaderboard
     * @param score score to save
     * @param listener listener to consume events for this method call
     * @param tags optional tags for this leaderboard
     */
    public final void saveLeaderboard(String leaderboardId, int score,
            RequestListener<Resource> listener, String... tags) {
        if (this.isAuthenticated()) {
            Leaderboard lb = leaderboardsById.get(leaderboardId);
            if (lb == null) {
                listener.onError(this, new KiipException(0, "Invalid leaderboard_id: " + leaderboardId));
            } else if (lb.rewarded) {
                listener.onFinished(this, null);
            } else {
                this.requestManager.a(leaderboardId, score, new SaveLeaderboardCallback(this, listener), tags);
            }
        }
    }

    /**
     * Requests the active promos.
     *
     * @param listener listener to consume events for this method call
     */
    public final void getActivePromos(RequestListener<List<Map<String, String>>> listener) {
        if (this.isAuthenticated()) {
            this.requestManager.c(listener != null ? new ActivePromosCallback(this, listener) : null);
        }
    }

    /**
     * Display the resource in the current activity if it has a view
     *
     * @param resource {@link Resource} object to display
     * @return {@code true} if the resource is successfully displayed and {@code false} otherwise
     */
    public final boolean showResource(Resource resource) {
        if (this.activity != null && !this.activity.isFinishing()) {
            me.kiip.g.c v = resourceResolver.a(resource);
            if (v != null) {
                return sessionTracker.a(v);
            }
        }
        return false;
    }

    /**
     * Set Kiip Promo view's orientation
     * @param orientation configuration orientation
     */
    public final void setInterfaceOrientation(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_UNDEFINED:
            case Configuration.ORIENTATION_PORTRAIT:
            case Configuration.ORIENTATION_SQUARE:
                this.requestManager.b_3 = "portrait";
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                this.requestManager.b_3 = "landscape";
                break;
            default:
                throw new RuntimeException("Invalid Orientation");
        }
    }

    public final boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }

    public final boolean isAuthenticated() {
        return this.requestManager.a_3 != null;
    }

    // =============
    // Initialize listeners

    me.kiip.g.g.a resourceCallback = new ResourceCallback(this);

    private me.kiip.g.f.a sessionCallback = new SessionCallback(this);

    private static final String buildUserAgent(Context context) {
        String appPkg = "";
        String appVersion = "";
        int appVersionCode = -1;

        try {
            appPkg = context.getPackageName();
            appVersionCode = context.getPackageManager().getPackageInfo(appPkg, 0).versionCode;
            appVersion = context.getPackageManager().getPackageInfo(appPkg, 0).versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
            // do nothing
        }

        return "Android " + Build.VERSION.RELEASE + "; "
                + Locale.getDefault().toString() + "; "
                + Build.MODEL + "/" + Build.DEVICE + "; "
                + appPkg + " " + appVersionCode + " " + appVersion + "; "
                + "Kiip/Java " + VERSION_CODE + " " + VERSION_NAME;
    }
}
