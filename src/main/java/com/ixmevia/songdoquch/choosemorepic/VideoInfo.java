package com.ixmevia.songdoquch.choosemorepic;

import android.graphics.Bitmap;

/**
 * A video found on the device: name, file path (data), thumbnail, duration (ms) and size (bytes).
 * Two VideoInfo are equal when they name the same file.
 */
public class VideoInfo {

	private String vedioName;
	private String data;
	private Bitmap thumImage;
	private long duration;
	private long size;

	public void setVedioName(String vedioName) {
		this.vedioName = vedioName;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public Bitmap getThumImage() {
		return thumImage;
	}

	public void setThumImage(Bitmap thumImage) {
		this.thumImage = thumImage;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof VideoInfo)) {
			return false;
		}
		String other = ((VideoInfo) o).data;
		return data == null ? other == null : data.equals(other);
	}

	@Override
	public int hashCode() {
		return data == null ? 0 : data.hashCode();
	}
}
