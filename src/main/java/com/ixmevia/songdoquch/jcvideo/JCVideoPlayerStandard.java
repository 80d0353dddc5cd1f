package com.ixmevia.songdoquch.jcvideo;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Inline video player: shows a cover picture (thumbImageView, which callers fill) with a play
 * button and an optional title; tapping play streams the video set by setUp in place. A tap on the
 * playing video pauses it, another resumes it; at the end the cover comes back. Only one player
 * plays at a time.
 */
public class JCVideoPlayerStandard extends FrameLayout {

    /** The player now playing, or null. */
    private static JCVideoPlayerStandard currentPlayer;

    public ImageView thumbImageView;
    private VideoView videoView;
    private ImageView startButton;
    private TextView titleText;
    private String url;

    public JCVideoPlayerStandard(Context context) {
        super(context);
        init(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        videoView.setVisibility(INVISIBLE);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        titleText.setPadding(padding, padding, padding, padding);
        titleText.setVisibility(GONE);
        addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });

        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    startButton.setVisibility(VISIBLE);
                } else {
                    play();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showCover();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showCover();
                return true;
            }
        });
    }

    /**
     * Sets the video to play. screen is the display mode (0: in place, the only mode there is);
     * objects[0], when a non-empty string, is shown as the title.
     */
    public void setUp(String url, int screen, Object... objects) {
        if (currentPlayer == this) {
            videoView.stopPlayback();
            currentPlayer = null;
        }
        this.url = url;
        String title = objects != null && objects.length > 0 && objects[0] != null ? objects[0].toString() : "";
        titleText.setText(title);
        titleText.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        showCover();
    }

    private void play() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 同一个播放器暂停后继续播放，否则先停掉正在播放的
        if (currentPlayer != this) {
            if (currentPlayer != null) {
                currentPlayer.stop();
            }
            currentPlayer = this;
            videoView.setVideoPath(url);
        }
        thumbImageView.setVisibility(GONE);
        titleText.setVisibility(GONE);
        startButton.setVisibility(GONE);
        videoView.setVisibility(VISIBLE);
        videoView.start();
    }

    private void stop() {
        videoView.stopPlayback();
        showCover();
        if (currentPlayer == this) {
            currentPlayer = null;
        }
    }

    private void showCover() {
        videoView.setVisibility(INVISIBLE);
        thumbImageView.setVisibility(VISIBLE);
        startButton.setVisibility(VISIBLE);
        titleText.setVisibility(TextUtils.isEmpty(titleText.getText()) ? GONE : VISIBLE);
    }

    /**
     * Stops the video that is playing, if any, and shows its cover again.
     */
    public static void releaseAllVideos() {
        if (currentPlayer != null) {
            currentPlayer.videoView.pause();
            currentPlayer.showCover();
        }
    }

    /**
     * Frees the media player of the last video played and forgets that player, so the screen
     * holding it can be freed; call when that screen is destroyed.
     */
    public static void releaseResources() {
        if (currentPlayer != null) {
            currentPlayer.stop();
        }
    }
}
