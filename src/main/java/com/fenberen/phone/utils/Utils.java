/*
 * Keeps the Application passed to init and, through lifecycle callbacks registered there, tracks
 * live activities. Activities go into a list from creation to destruction, and a weak reference
 * points at the one most recently created, started, or resumed. init must run before getApp, and
 * the tracking only happens after init. getFriendlyDistance formats a distance in meters
 * independently of this state.
 */
package com.fenberen.phone.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("unused")
public final class Utils {

    @SuppressLint("StaticFieldLeak")
    private static Application sApplication;
    /**
     * The "##0.0" pattern always shows one decimal place.
     */
    private static DecimalFormat fnum = new DecimalFormat("##0.0");

    private Utils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 初始化工具类
     *
     * @param app 应用
     */
    public static void init(@NonNull final Application app) {
        Utils.sApplication = app;
        // These callbacks are registered only here, so the activity list and the top reference
        // stay empty until init is called.
        app.registerActivityLifecycleCallbacks(mCallbacks);
    }

    public static String getFriendlyDistance(int distance) {
        String str = "";
        // Below 1000 the value is shown in meters. Otherwise it is divided by 1000, so 1500 gives
        // "1.5公里" and 1000 gives "1.0公里".
        if (distance < 1000) {
            str = distance + "米";
        } else {
            str = fnum.format(distance / 1000f) + "公里";
        }
        return str;
    }

    /**
     * 获取Application
     *
     * @return Application
     */
    public static Application getApp() {
        // getApp throws if init has not been called yet.
        if (sApplication != null) return sApplication;
        else throw new NullPointerException("u should init first");
    }

    ///////////////////////////////////////////////////////////////////////////
    // manage activity's lifecycle
    ///////////////////////////////////////////////////////////////////////////

    static WeakReference<Activity> sTopActivityWeakRef;
    /**
     * The list holds strong references from onActivityCreated until onActivityDestroyed. Both
     * fields are package-private, so other classes in this package can read them.
     */
    static List<Activity> sActivityList = new LinkedList<>();

    private static Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Each activity is added on creation, and its matching removal happens in
            // onActivityDestroyed.
            sActivityList.add(activity);
            setTopActivityWeakRef(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            setTopActivityWeakRef(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setTopActivityWeakRef(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            sActivityList.remove(activity);
        }
    };

    private static void setTopActivityWeakRef(Activity activity) {
        // A new WeakReference is made only when the activity differs from the one held, or when
        // the held one has been collected. Repeated start and resume calls for the same activity
        // therefore reuse the existing reference.
        if (sTopActivityWeakRef == null || !activity.equals(sTopActivityWeakRef.get())) {
            sTopActivityWeakRef = new WeakReference<>(activity);
        }
    }

}
