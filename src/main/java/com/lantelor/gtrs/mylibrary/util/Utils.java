/*
 * init registers lifecycle callbacks that reapply the stored language to each new activity and
 * keep a shared list ordered by recency. Creating or resuming an activity moves it to the front;
 * destroying it removes it. Every access to the list locks on the list, and readers receive a
 * copy.
 */
package com.lantelor.gtrs.mylibrary.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds the Application for the other utils and tracks the open activities (most recently resumed
 * first). Call {@link #init(Application)} first thing in Application.onCreate.
 */
public final class Utils {

    private static Application sApp;
    private static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();

    public static void init(Application app) {
        // Set before anything else, so the language step and every later getApp call have an
        // application.
        sApp = app;
        synchronized (ACTIVITIES) {
            // Clearing makes a repeated init start from an empty list.
            ACTIVITIES.clear();
        }
        LanguageUtils.applySavedLanguage(app);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Applies the stored locale to this activity's own resources, which otherwise keep
                // their own configuration.
                LanguageUtils.applySavedLanguage(activity);
                moveToTop(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                moveToTop(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (ACTIVITIES) {
                    ACTIVITIES.remove(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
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
        });
    }

    public static Application getApp() {
        return sApp;
    }

    private static void moveToTop(Activity activity) {
        synchronized (ACTIVITIES) {
            // Removing first keeps each activity in the list only once; for example, with [B, A],
            // resuming A gives [A, B].
            ACTIVITIES.remove(activity);
            ACTIVITIES.addFirst(activity);
        }
    }

    /**
     * Open activities, the most recently resumed first.
     */
    static List<Activity> getActivityList() {
        synchronized (ACTIVITIES) {
            // Returns a copy, so callers can iterate while callbacks change the list.
            return new ArrayList<>(ACTIVITIES);
        }
    }
}
