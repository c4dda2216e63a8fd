// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (served only as an AAR): a start button and a
// seek bar of 0 to 100 over android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.io.IOException;

public class StandardGSYVideoPlayer extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    private final Button mStartButton;
    private final SeekBar mProgressBar;
    private VideoAllCallBack callBack;
    private MediaPlayer mediaPlayer;
    private String url;
    private boolean prepared;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        mStartButton = new Button(context);
        mStartButton.setText("Play");
        mStartButton.setOnClickListener(v -> clickStart());
        mProgressBar = new SeekBar(context);
        mProgressBar.setMax(100);
        mProgressBar.setOnSeekBarChangeListener(this);
        addView(mStartButton);
        addView(mProgressBar);
    }

    public void setUp(String url, boolean cacheWithPlay, String title) {
        // cacheWithPlay and title are ignored here, unlike the library, which caches while playing
        // when the flag is true and shows the title.
        this.url = url;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public String getUrl() {
        return url;
    }

    public Button getStartButton() {
        return mStartButton;
    }

    public SeekBar getSeekBar() {
        return mProgressBar;
    }

    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPositionWhenPlaying() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** Idle starts from the thumb and prepares; playing pauses; paused resumes. */
    private void clickStart() {
        if (url == null) {
            return;
        }
        if (mediaPlayer == null) {
            // With no callback set, this and every later report throw NullPointerException, unlike
            // the library, which checks for one; the first press also reports onClickStartThumb
            // and never onStartPrepared, where the library reports onClickStartIcon and
            // onStartPrepared.
            callBack.onClickStartThumb(url);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(mp -> {
                prepared = true;
                mp.start();
                callBack.onPrepared(url);
            });
            mediaPlayer.setOnCompletionListener(mp -> {
                callBack.onAutoComplete(url);
                release();
            });
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            } catch (IOException | RuntimeException e) {
                release();
                callBack.onPlayError(url);
            }
        } else if (!prepared) {
            return;
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            callBack.onClickStop(url);
        } else {
            mediaPlayer.start();
            callBack.onClickResume(url);
        }
    }

    private void release() {
        mediaPlayer.release();
        mediaPlayer = null;
        prepared = false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /** A release seeks to that percent of the duration. */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (prepared) {
            mediaPlayer.seekTo((int) ((long) getDuration() * seekBar.getProgress() / 100));
        }
        callBack.onClickSeekbar(url);
    }
}
