package com.ixmevia.songdoquch.choosemorepic;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Receives, on the UI thread, a bitmap decoded in the background for imageView.
 */
public interface ImgCallBack {
	void resultImgCall(ImageView imageView, Bitmap bitmap);
}
