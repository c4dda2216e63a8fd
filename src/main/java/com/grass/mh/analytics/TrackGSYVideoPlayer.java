package com.grass.mh.analytics;

import android.content.Context;
import android.widget.SeekBar;

import com.norvoTro.eventreporter.EventReporter;
import com.norvoTro.eventreporter.event.BaseEvent;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.HashMap;
import java.util.Map;

import app.video.PlayerSeekBarListener;
import app.video.VideoAnalyticsListener;

/**
 * The player with analytics: its callbacks go through VideoAnalyticsListener and its seek bar
 * through PlayerSeekBarListener, which tell its events to trackEvent.
 */
public class TrackGSYVideoPlayer extends StandardGSYVideoPlayer {

    /** The position when the current seek-bar drag began. */
    public long seekStartPosition;

    private final VideoAnalyticsListener analyticsListener = new VideoAnalyticsListener(this);

    public TrackGSYVideoPlayer(Context context) {
        super(context);
        super.setVideoAllCallBack(analyticsListener);
        getSeekBar().setOnSeekBarChangeListener(new PlayerSeekBarListener(this));
    }

    /** A callback set from outside still gets every callback, after the analytics listener. */
    @Override
    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        analyticsListener.nextListener = callBack;
    }

    public void trackEvent(String eventName) {
        Map<String, Object> params = new HashMap<>();
        params.put("video_url", getUrl());
        params.put("position", getCurrentPositionWhenPlaying());
        params.put("duration", getDuration());
        EventReporter.INSTANCE.reportEvent(new BaseEvent(eventName, params));
    }

    /** Hands the seek-bar release on to the base player's own seek handling. */
    public void finishSeek(SeekBar seekBar) {
        onStopTrackingTouch(seekBar);
    }

    public void finishSeekWithoutDuration(SeekBar seekBar) {
        finishSeek(seekBar);
    }
}
