/*
 * Sits in front of another player callback, turning player lifecycle and click callbacks into
 * named events. Each callback other than onStartPrepared, onClickBlank and onClickBlankFullscreen
 * first passes a name to dispatchEvent, which logs it and sends a tracked event for a few names
 * through the player's trackEvent. Every callback is then forwarded to nextListener if one is set,
 * so tracking always runs before the downstream listener sees the callback.
 */
package app.video;

import android.util.Log;

import com.grass.mh.analytics.TrackGSYVideoPlayer;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class VideoAnalyticsListener implements VideoAllCallBack {

    /**
     * Optional downstream callback, assigned from outside after construction; while it is null,
     * callbacks end here after tracking.
     */
    public VideoAllCallBack nextListener;
    /**
     * Player whose trackEvent receives the mapped analytics events.
     */
    public TrackGSYVideoPlayer player;

    public VideoAnalyticsListener(TrackGSYVideoPlayer player) {
        this.player = player;
    }

    /**
     * Logs every name it receives at error level, then maps only five names to tracked events; any
     * other name, such as video_click_seekbar, is logged and nothing more.
     */
    public void dispatchEvent(String event) {
        Log.e("video_event", event);
        // Callers here pass only string literals, so the switch never sees null.
        switch (event) {
            case "video_click_start_thumb":
                player.trackEvent("video_view");
                break;
            case "video_click_resume":
                // A resume click and the player becoming prepared both send video_play, so one
                // viewing can count more than one play.
                player.trackEvent("video_play");
                break;
            case "video_click_stop":
                player.trackEvent("video_pause");
                break;

            // Natural end of playback is reported as video_complete.
            case "video_auto_complete":
                player.trackEvent("video_complete");
                break;
            case "video_prepared":
                player.trackEvent("video_play");
                break;
        }
    }

    @Override
    public void onStartPrepared(String url, Object... objects) {
        // No event is named for the start of preparation; the callback is only forwarded.
        if (nextListener != null) nextListener.onStartPrepared(url, objects);
    }

    @Override
    public void onPrepared(String url, Object... objects) {
        // Tracking happens before forwarding, so the event is recorded even if the next listener
        // throws.
        dispatchEvent("video_prepared");
        if (nextListener != null) nextListener.onPrepared(url, objects);
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
        dispatchEvent("video_auto_complete");
        if (nextListener != null) nextListener.onAutoComplete(url, objects);
    }

    @Override
    public void onClickStartThumb(String url, Object... objects) {
        dispatchEvent("video_click_start_thumb");
        if (nextListener != null) nextListener.onClickStartThumb(url, objects);
    }

    @Override
    public void onClickStartError(String url, Object... objects) {
        // Logged only, since dispatchEvent has no case for this name.
        dispatchEvent("video_click_start_error");
        if (nextListener != null) nextListener.onClickStartError(url, objects);
    }

    @Override
    public void onClickStop(String url, Object... objects) {
        dispatchEvent("video_click_stop");
        if (nextListener != null) nextListener.onClickStop(url, objects);
    }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) {
        // Pause and resume from fullscreen use their own names, which dispatchEvent does not map,
        // so only non-fullscreen pause and resume produce tracked events.
        dispatchEvent("video_click_stop_fullscreen");
        if (nextListener != null) nextListener.onClickStopFullscreen(url, objects);
    }

    @Override
    public void onClickResume(String url, Object... objects) {
        dispatchEvent("video_click_resume");
        if (nextListener != null) nextListener.onClickResume(url, objects);
    }

    @Override
    public void onClickResumeFullscreen(String url, Object... objects) {
        dispatchEvent("video_click_resume_fullscreen");
        if (nextListener != null) nextListener.onClickResumeFullscreen(url, objects);
    }

    @Override
    public void onClickSeekbar(String url, Object... objects) {
        // Seek-bar clicks are logged but not tracked here.
        dispatchEvent("video_click_seekbar");
        if (nextListener != null) nextListener.onClickSeekbar(url, objects);
    }

    @Override
    public void onClickSeekbarFullscreen(String url, Object... objects) {
        dispatchEvent("video_click_seekbar_fullscreen");
        if (nextListener != null) nextListener.onClickSeekbarFullscreen(url, objects);
    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {
        dispatchEvent("video_click_start_icon");
        if (nextListener != null) nextListener.onClickStartIcon(url, objects);
    }

    @Override
    public void onClickBlank(String url, Object... objects) {
        // Blank-area taps are neither logged nor tracked; they only reach the next listener.
        if (nextListener != null) nextListener.onClickBlank(url, objects);
    }

    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {
        if (nextListener != null) nextListener.onClickBlankFullscreen(url, objects);
    }

    @Override
    public void onPlayError(String url, Object... objects) {
        // Play errors are logged but send no tracked event.
        dispatchEvent("video_play_error");
        if (nextListener != null) nextListener.onPlayError(url, objects);
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
        // Fullscreen entry and exit, small-widget changes and the touch-screen seeks below are all
        // logged without a tracked counterpart.
        dispatchEvent("video_enter_fullscreen");
        if (nextListener != null) nextListener.onEnterFullscreen(url, objects);
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        dispatchEvent("video_quit_fullscreen");
        if (nextListener != null) nextListener.onQuitFullscreen(url, objects);
    }

    @Override
    public void onEnterSmallWidget(String url, Object... objects) {
        dispatchEvent("video_enter_small_widget");
        if (nextListener != null) nextListener.onEnterSmallWidget(url, objects);
    }

    @Override
    public void onQuitSmallWidget(String url, Object... objects) {
        dispatchEvent("video_quit_small_widget");
        if (nextListener != null) nextListener.onQuitSmallWidget(url, objects);
    }

    @Override
    public void onTouchScreenSeekVolume(String url, Object... objects) {
        dispatchEvent("video_touch_seek_volume");
        if (nextListener != null) nextListener.onTouchScreenSeekVolume(url, objects);
    }

    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {
        dispatchEvent("video_touch_seek_position");
        if (nextListener != null) nextListener.onTouchScreenSeekPosition(url, objects);
    }

    @Override
    public void onTouchScreenSeekLight(String url, Object... objects) {
        dispatchEvent("video_touch_seek_light");
        if (nextListener != null) nextListener.onTouchScreenSeekLight(url, objects);
    }
}
