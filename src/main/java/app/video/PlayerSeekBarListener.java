/*
 * Classifies seek-bar drags on a player as forward or rewind: the playing position at drag start
 * is stored on the player, and on release the target position is derived from the bar's
 * percentage, compared with it, tracked, and the player then completes the seek.
 */
package app.video;

import android.widget.SeekBar;

import com.grass.mh.analytics.TrackGSYVideoPlayer;

public class PlayerSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    public final TrackGSYVideoPlayer player;

    public PlayerSeekBarListener(TrackGSYVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Saved on the player so onStopTrackingTouch can compare against it after the drag.
        player.seekStartPosition = player.getCurrentPositionWhenPlaying();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = player.getDuration();
        // Without a positive duration no target position can be computed, so no direction event is
        // sent.
        if (duration <= 0) {
            player.finishSeekWithoutDuration(seekBar);
            return;
        }

        // Seek bar progress is a percentage of the duration
        long targetPosition = (duration * seekBar.getProgress()) / 100;
        long previousPosition = player.seekStartPosition;

        // Equal positions send no event.
        if (targetPosition > previousPosition) {
            player.trackEvent("video_forward");
        } else if (targetPosition < previousPosition) {
            player.trackEvent("video_rewind");
        }

        player.finishSeek(seekBar);
    }
}
