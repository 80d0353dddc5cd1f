/*
 * A placeholder overlay inflated from R.layout.loading that switches between a loading/error panel
 * and an empty-data panel. Callers drive it through cortrolLoad with a LoadingType, optionally
 * passing the content view to show or hide. Pressing the retry button restores the loading look
 * and hands control back through the Refresh callback. While visible, it consumes every touch so
 * views beneath it get none.
 */
package com.ixmevia.songdoquch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;

public class LoadingView extends LinearLayout {

    /**
     * Panel that holds the image, progress bar, message and retry button, in contrast to the
     * separate empty-data panel.
     */
    private LinearLayout loadingView;
    private TextView loadingTextView;
    private ImageView loadingImageView;
    /**
     * Must be set through setRefesh before the retry button is pressed, because the click handler
     * calls it directly.
     */
    private Refresh refesh;
    private LinearLayout empty;
    private ProgressBar progress;
    private Button refeshButton;
    public enum LoadingType {
        SUCCESS, NETWORKERROR, FAILURE, NODATA,
        AGAIN
    }

    public interface Refresh {
        void onRefesh(View view);
    }

    public TextView getLoadingTextView() {
        return loadingTextView;
    }

    /**
     * Replaces only the field reference, so later text updates go to the given view instead of the
     * inflated one.
     */
    public void setLoadingTextView(TextView loadingTextView) {
        this.loadingTextView = loadingTextView;
    }

    public LoadingView(Context context, String loadInfo) {
        super(context);
        // The layout is inflated with no parent, so its root's layout_ attributes are not applied.
        // It must be added before initWaitLoading, because findViewById searches this view's
        // children.
        View loadingView = LayoutInflater.from(context).inflate(R.layout.loading, null);
        addView(loadingView);
        initWaitLoading(loadInfo);
    }

    public LoadingView(Context context, AttributeSet attrs, String loadInfo) {
        super(context, attrs);
        View loadingView = LayoutInflater.from(context).inflate(R.layout.loading, null);
        addView(loadingView);
        initWaitLoading(loadInfo);
    }

    public void setRefesh(Refresh refesh) {
        this.refesh = refesh;
    }

    /**
     * loadInfo is captured by the retry handler and becomes the message shown each time retry is
     * pressed. The empty panel starts hidden.
     */
    private void initWaitLoading(final String loadInfo) {
        empty = (LinearLayout) findViewById(R.id.cj_vi_empty);
        empty.setVisibility(View.GONE);
        loadingImageView = ((ImageView) findViewById(R.id.addpic));
        progress = (ProgressBar) findViewById(R.id.progress);
        loadingView = (LinearLayout) findViewById(R.id.cj_vi_add);
        loadingTextView = (TextView) findViewById(R.id.info_title);
        refeshButton = (Button) findViewById(R.id.refesh_ago);
        refeshButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This switches the panel back to its loading appearance, with progress shown and
                // the button hidden, before handing control to the callback, which is expected to
                // reload and then call cortrolLoad again.
                loadingImageView.setImageResource(R.mipmap.no_network);
                loadingImageView.setVisibility(VISIBLE);
                progress.setVisibility(View.VISIBLE);
                loadingTextView.setText(loadInfo);
                refeshButton.setVisibility(View.GONE);
                refesh.onRefesh(v);
            }
        });
    }

    /**
     * The view argument is the content area to toggle, and null skips it. The str argument is used
     * only by FAILURE.
     */
    public void cortrolLoad(View view, LoadingType type, String str) {
        switch (type) {
            case SUCCESS:
                if (view != null)
                    view.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                empty.setVisibility(View.GONE);
                break;
            // NETWORKERROR shows a fixed string resource and leaves both the content view and the
            // empty panel as they were.
            case NETWORKERROR:
                loadingView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                refeshButton.setVisibility(View.VISIBLE);
                loadingTextView.setText(getResources().getString(R.string.network_check));
                loadingImageView.setImageResource(R.mipmap.net_exception);
                loadingImageView.setVisibility(VISIBLE);
                break;
            case FAILURE:
                if (view != null)
                    view.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                refeshButton.setVisibility(View.VISIBLE);
                loadingTextView.setText(str);
                loadingImageView.setImageResource(R.mipmap.net_exception);
                loadingImageView.setVisibility(VISIBLE);
                break;
            // NODATA shows the empty panel alone and hides the loading panel.
            case NODATA:
                if (view != null)
                    view.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                break;
            // AGAIN leaves the progress bar, message and retry button in whatever state they had.
            case AGAIN:
                loadingView.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                loadingImageView.setImageResource(R.mipmap.no_network);
                break;

        }
    }

    /**
     * Returning true while visible swallows every touch, so content underneath cannot be tapped
     * through the overlay.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getVisibility() == View.VISIBLE)
            return true;
        else
            return super.onTouchEvent(event);
    }
}
