// Stand-in for PLDroidPlayer 2.x (com.pili.pldroid.player), written for this project from the callers' use.
// No stream is opened or decoded: PLVideoView keeps path, options and listeners and never calls the listeners.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;

/** Video view: state is "idle", "started", "paused" or "stopped"; shows nothing. */
public class PLVideoView extends FrameLayout {
    public String videoPath;
    public AVOptions avOptions;
    public int displayAspectRatio;
    public String state = "idle";
    public PLOnPreparedListener onPreparedListener;
    public PLOnInfoListener onInfoListener;
    public PLOnCompletionListener onCompletionListener;
    public PLOnVideoSizeChangedListener onVideoSizeChangedListener;
    public PLOnErrorListener onErrorListener;

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAVOptions(AVOptions options) { avOptions = options; }

    public void setDisplayAspectRatio(int ratio) { displayAspectRatio = ratio; }

    public void setVideoPath(String path) { videoPath = path; }

    public void setOnPreparedListener(PLOnPreparedListener l) { onPreparedListener = l; }

    public void setOnInfoListener(PLOnInfoListener l) { onInfoListener = l; }

    public void setOnCompletionListener(PLOnCompletionListener l) { onCompletionListener = l; }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener l) { onVideoSizeChangedListener = l; }

    public void setOnErrorListener(PLOnErrorListener l) { onErrorListener = l; }

    /**
     * Only records the state: no stream is opened, so isPlaying turns true even with no path set
     * and no listener is ever called, where PLVideoView reports actual playback.
     */
    public void start() { state = "started"; }

    public void pause() { state = "paused"; }

    public void stopPlayback() { state = "stopped"; }

    public boolean isPlaying() { return "started".equals(state); }
}
