/*
 * One shared observer, got through getInstance, stores the created activity and its fully
 * qualified class name in volatile companion fields, then hands the activity to ActivityTracker;
 * its other six callbacks do nothing.
 */
package com.norvoTro.eventreporter.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.norvoTro.eventreporter.tracker.ActivityTracker

/** Records each activity's creation: it becomes the current one and is tracked as a page view. */
class ActivityLifecycleObserver private constructor() : Application.ActivityLifecycleCallbacks {

    companion object {
        private val instance = ActivityLifecycleObserver()

        /**
         * Volatile makes a write here visible to readers on other threads without locking.
         */
        @Volatile
        var currentActivityName: String? = null

        @Volatile
        var currentActivity: Activity? = null

        fun getInstance(): ActivityLifecycleObserver = instance
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The name is fully qualified, e.g. com.grass.mh.MainActivity, while ActivityTracker
        // reports the simple name as the page name.
        currentActivityName = activity.javaClass.name
        currentActivity = activity
        ActivityTracker.instance.trackActivity(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
