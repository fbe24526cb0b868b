// Stand-in for Vitamio's VideoView (outside library), a renderer: it decodes nothing and draws a
// dark rectangle. It keeps the path it is given (getVideoPath()), reports buffering start (701) to
// its OnInfoListener on the main thread once a path is set, and keeps the play/pause state and a
// play clock for getCurrentPosition().
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends View {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final MediaPlayer mMediaPlayer = new MediaPlayer();

    /**
     * The completion, error and seek listeners are kept but never called, and info reports only
     * buffering start, whereas Vitamio calls them as playback ends, fails, seeks or stops
     * buffering.
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;
    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;

    private String mPath;
    private boolean mPlaying;
    private long mPlayedMs;
    private long mStartedAt;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    public void setVideoURI(Uri uri) {
        setVideoPath(uri.toString());
    }

    public void setVideoPath(String path) {
        mPath = path;
        mPlayedMs = 0;
        mStartedAt = SystemClock.uptimeMillis();
        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(mMediaPlayer, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                }
            }
        });
    }

    /** The path or URI last given to setVideoPath/setVideoURI, or null. */
    public String getVideoPath() {
        return mPath;
    }

    public boolean isPlaying() {
        return mPath != null && mPlaying;
    }

    public void start() {
        if (!mPlaying) {
            mPlaying = true;
            mStartedAt = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        if (mPlaying) {
            mPlayedMs = getCurrentPosition();
            mPlaying = false;
        }
    }

    public void resume() {
    }

    public void stopPlayback() {
        pause();
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Both arguments are ignored here, unlike Vitamio, which sizes the picture by layout mode and
     * aspect ratio.
     */
    public void setVideoLayout(int layout, float aspectRatio) {
        requestLayout();
    }

    public long getCurrentPosition() {
        if (isPlaying()) {
            return mPlayedMs + SystemClock.uptimeMillis() - mStartedAt;
        }
        return mPlayedMs;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFF101010);
    }
}
