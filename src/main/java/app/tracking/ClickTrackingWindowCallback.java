/*
 * Wraps an activity window's existing callback so that each finger-up touch is also posted as a
 * page-click analytics event. dispatchTouchEvent takes the raw screen position, scales it against
 * the full physical display size, looks up the page name and event code for the activity's class,
 * and posts them through AnalyticsUtil before handing the event to the delegate. Most other
 * callbacks pass straight through to the delegate, so the window otherwise behaves as it did
 * before wrapping.
 */
package app.tracking;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.Display;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.androidx.lv.base.utils.AnalyticsUtil;
import com.grass.mh.utils.PageMapUtil;

import java.lang.ref.WeakReference;
import java.util.List;

import kotlin.Pair;

public class ClickTrackingWindowCallback implements Window.Callback {
    /**
     * Callback that was on the window before wrapping; touch dispatch returns false when it is
     * null, while the other forwarding methods call it directly.
     */
    public final Window.Callback delegate;
    /**
     * Held weakly so the wrapper does not keep the activity alive; once the reference is cleared,
     * touches are forwarded without any tracking.
     */
    public final WeakReference<Activity> activityRef;

    public ClickTrackingWindowCallback(Window.Callback delegate, Activity activity) {
        this.delegate = delegate;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Activity activity = activityRef.get();
        if (activity == null) return delegate != null && delegate.dispatchTouchEvent(event);

        // Only the lift of a finger is tracked, so a tap produces one event rather than one each
        // for down, move and up.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float rawX = event.getRawX();
            float rawY = event.getRawY();

            // 获取整个屏幕尺寸（包括导航栏/状态栏）
            DisplayMetrics dm = new DisplayMetrics();
            Display display = activity.getWindowManager().getDefaultDisplay();
            // Real metrics include the status and navigation bars, matching raw coordinates, which
            // are measured from the physical screen's origin rather than the app's content area.
            display.getRealMetrics(dm);           // 关键：使用真实屏幕尺寸
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            // Fractions of the screen: rawX 540 on a 1080-pixel-wide display gives 0.5. A zero
            // dimension yields 0 instead of the Infinity or NaN that float division by zero would
            // give.
            float xPercent = screenWidth > 0 ? rawX / screenWidth : 0f;
            float yPercent = screenHeight > 0 ? rawY / screenHeight : 0f;

            Log.d("GlobalClick", "activity=" + activity.getClass().getSimpleName()
                    + ", x=" + rawX + ", y=" + rawY
                    + ", xPercent=" + xPercent + ", yPercent=" + yPercent);
            String simpleName = activity.getClass().getSimpleName();
            // Maps the activity's simple class name to a pair of page name and event code.
            Pair<String, String> pageInfo = PageMapUtil.INSTANCE.getPageInfo(simpleName);
            String pageName = pageInfo.getFirst();
            String eventCode = pageInfo.getSecond();

            // Coordinates are truncated to whole pixels and fractions to whole percent, so 0.5
            // becomes 50 and 0.999 becomes 99, never rounded up.
            AnalyticsUtil.postPageClickEvent(
                    pageName,
                    eventCode,
                    (int) rawX,
                    (int) rawY,
                    (int) (xPercent * 100),
                    (int) (yPercent * 100),
                    screenWidth,
                    screenHeight,
                    ""
            );
        }
        // Tracking never consumes the event; whether it counts as handled depends only on the
        // delegate's result.
        return delegate != null && delegate.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) { return delegate.dispatchKeyEvent(event); }
    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) { return delegate.dispatchKeyShortcutEvent(event); }
    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) { return delegate.dispatchTrackballEvent(event); }
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) { return delegate.dispatchGenericMotionEvent(event); }
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) { return delegate.dispatchPopulateAccessibilityEvent(event); }
    @Override
    public View onCreatePanelView(int featureId) { return delegate.onCreatePanelView(featureId); }
    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) { return delegate.onCreatePanelMenu(featureId, menu); }
    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) { return delegate.onPreparePanel(featureId, view, menu); }
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) { return delegate.onMenuOpened(featureId, menu); }
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) { return delegate.onMenuItemSelected(featureId, item); }
    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) { delegate.onWindowAttributesChanged(attrs); }
    @Override
    public void onContentChanged() { delegate.onContentChanged(); }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) { delegate.onWindowFocusChanged(hasFocus); }
    @Override
    public void onAttachedToWindow() { delegate.onAttachedToWindow(); }
    @Override
    public void onDetachedFromWindow() { delegate.onDetachedFromWindow(); }
    @Override
    public void onPanelClosed(int featureId, Menu menu) { delegate.onPanelClosed(featureId, menu); }
    @Override
    public boolean onSearchRequested() { return delegate.onSearchRequested(); }
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) { return delegate.onWindowStartingActionMode(callback); }
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return null;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) { delegate.onActionModeStarted(mode); }
    @Override
    public void onActionModeFinished(ActionMode mode) { delegate.onActionModeFinished(mode); }

    @Override public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
        Window.Callback.super.onProvideKeyboardShortcuts(data, menu, deviceId);
    }
    @Override public void onPointerCaptureChanged(boolean hasCapture) {
        Window.Callback.super.onPointerCaptureChanged(hasCapture);
    }
    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return false;
    }
}
