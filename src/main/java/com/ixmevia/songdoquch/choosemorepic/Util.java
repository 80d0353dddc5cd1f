/*
 * Builds media lists from the device's MediaStore for a picker screen: video entries with
 * thumbnails, and image paths grouped by their parent folder name. It also decodes images scaled
 * down to a requested size, either directly or on a background task that hands the result to an
 * ImgCallBack on the UI thread. The instance methods read through the Context given to the
 * constructor, so it must be set before any query. The static videoInfo field carries the video
 * the picker chose.
 */
package com.ixmevia.songdoquch.choosemorepic;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.ixmevia.songdoquch.utils.UriUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class Util {

	Context context;

	public Util(Context context) {
		this.context = context;
	}

	/**
	 * Shared slot for the chosen video: VideoActivity writes it before finishing, so a caller
	 * reads it after the result comes back.
	 */
	public static VideoInfo videoInfo;

	public   ArrayList<VideoInfo> getVideo() {

		// The column order here fixes the cursor indices 0 to 3 read in both loops below.
		String[] proj = { MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.DATA };
		ArrayList<VideoInfo> vedioList = new ArrayList<VideoInfo>();
		ContentResolver resolver = context.getContentResolver();

		// External videos are queried only while storage is mounted, but the internal query below
		// always runs.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Cursor externalCursor = resolver.query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null,
					null, null);
			while (externalCursor.moveToNext()) {
				String vedioName = externalCursor.getString(0);
				long size = externalCursor.getLong(1);
				long duration = externalCursor.getLong(2);
				String data = externalCursor.getString(3);
				// A null bitmap is stored when no thumbnail can be made; the shrink step below
				// checks for that.
				Bitmap bit = ThumbnailUtils.createVideoThumbnail(data, 1);
				VideoInfo vInfo = new VideoInfo();
				vInfo.setVedioName(vedioName);

				vInfo.setData(data);
				vInfo.setDuration(duration);
				vInfo.setSize(size);
				vInfo.setThumImage(bit);

				// 缩略图过大时缩小一半
				if (bit != null && bit.getByteCount() / 1024 > 900) {
					Matrix matrix = new Matrix();
					matrix.setScale(0.5F, 0.5F);
					bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(),
							bit.getHeight(), matrix, true);
					vInfo.setThumImage(bit);

				}
				vedioList.add(vInfo);


			}
			externalCursor.close();
		}
		Cursor internalCursor = resolver.query(
				MediaStore.Video.Media.INTERNAL_CONTENT_URI, proj, null, null,
				null);
		while (internalCursor.moveToNext()) {
			String vedioName = internalCursor.getString(0);
			long size = internalCursor.getLong(1);
			long duration = internalCursor.getLong(2);
			String data = internalCursor.getString(3);
			Bitmap bit = ThumbnailUtils.createVideoThumbnail(data, 1);
			VideoInfo vInfo = new VideoInfo();
			vInfo.setData(data);
			vInfo.setVedioName(vedioName);
			vInfo.setDuration(duration);
			vInfo.setSize(size);
			vInfo.setThumImage(bit);
			vedioList.add(vInfo);

		}
		internalCursor.close();

		return vedioList;

	}

	public   ArrayList<String> listAlldir() {
		// 相册本地文件图片
		Uri mImageUri = null;
		// The Intent is only built to carry the external images URI, which getData returns for the
		// query; nothing is started.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		mImageUri = intent.getData();
		// 文件绝对路径
		ArrayList<String> filepathlist = new ArrayList<String>();

		String[] filePathColumn = { MediaStore.Images.Media.DATA };

		// Each row holds one image's file path, which is made absolute before it is added.
		Cursor cursor = context.getContentResolver().query(mImageUri,
				filePathColumn, null, null, null);
	
		while (cursor.moveToNext()) {

			String picturePath = cursor.getString(0);
			File f=new File(picturePath);
			filepathlist.add(f.getAbsolutePath());
		

		}
		cursor.close();

		return filepathlist;
	}

	// 文件实体
	public   List<FileTraversal> LocalImgFileList() {

		List<FileTraversal> fileList = new ArrayList<FileTraversal>();
	
			List<String> filepathlist=listAlldir();
		List<String> imgfileList = new ArrayList<String>();

		if (filepathlist != null) {
		
			Set<String> sets = new TreeSet<String>();
       
			for (int i = 0; i < filepathlist.size(); i++) {
				imgfileList.add(getfileinfo(filepathlist.get(i)));
			}

			// 分组后的目录
			for (int i = 0; i < imgfileList.size(); i++) {
				sets.add(imgfileList.get(i));
			}
			
			String[] imgfileInfo = sets.toArray(new String[0]);

			for (int i = 0; i < imgfileInfo.length; i++) {

				String filename = imgfileInfo[i];
				FileTraversal traversal = new FileTraversal();
				traversal.filename=filename;
				fileList.add(traversal);
			}
			for (int i = 0; i < fileList.size(); i++) {
				for (int j = 0; j < filepathlist.size(); j++) {
					if (fileList.get(i).filename.equals(getfileinfo(filepathlist
							.get(j)))) {
						fileList.get(i).filecontent.add(filepathlist.get(j));
						
					}
				}
			
			}

		}
	
	
		return fileList;

	}

	/**
	 * 取图
	 * 
	 * @param profileUri
	 * @param reqWidth
	 * @param reqHeight
	 * @throws FileNotFoundException
	 */
	public Bitmap getPathBitmap(Uri profileUri, int reqWidth, int reqHeight)
			throws FileNotFoundException {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream boundsStream = context.getContentResolver()
				.openInputStream(profileUri);
		try {
			BitmapFactory.decodeStream(boundsStream, null, options);
		} finally {
			UriUtil.closeQuietly(boundsStream);
		}

		// Ceil rounds the ratio up, so 1000x600 with a 200x200 request gives widthRatio 5 and
		// heightRatio 3.
		int widthRatio = (int) Math.ceil(options.outWidth / (float) reqWidth);
		int heightRatio = (int) Math
				.ceil(options.outHeight / (float) reqHeight);

		// Sampling happens only when both sides exceed the request. The larger ratio is used, so 5
		// in the example. A 300x150 image gives ratios 2 and 1 and is decoded at full size.
		if (widthRatio > 1 && heightRatio > 1) {
			if (widthRatio > heightRatio) {
				options.inSampleSize = widthRatio;
			} else {
				options.inSampleSize = heightRatio;
			}
		}
		// The stream from the bounds pass has been used up, so a second stream is opened for the
		// real decode.
		options.inJustDecodeBounds = false;

		InputStream stream = context.getContentResolver()
				.openInputStream(profileUri);
		try {
			return BitmapFactory.decodeStream(stream, null, options);
		} finally {
			UriUtil.closeQuietly(stream);
		}
	}

	/**
	 * Returns the second-to-last path segment, the parent folder name: "/sdcard/DCIM/Camera/a.jpg"
	 * gives "Camera".
	 */
	public String getfileinfo(String filepath) {

		// 截取String
		String[] strArray = filepath.split("/");
		if (strArray != null) {

			return strArray[strArray.length - 2];
		}

		return null;

	}

	// 异步执行
	public void imgExcute(ImageView imageView, ImgCallBack imgCallBack,
			String... path) {
		LoadBitAsynk bitAsynk = new LoadBitAsynk(imageView, imgCallBack);
		bitAsynk.execute(path);

	}

	public class LoadBitAsynk extends AsyncTask<String, Integer, Bitmap> {
		ImageView imageView;
		ImgCallBack imgCallBack;

		LoadBitAsynk(ImageView imageView, ImgCallBack imgCallBack) {
			this.imageView = imageView;
			this.imgCallBack = imgCallBack;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			// Each path is decoded at up to 200x200, but only the last bitmap is kept. A missing
			// file ends the loop, and the last good bitmap or null is returned.
			if (params != null) { // 依次解码，返回最后一张
				try {
					for (int i = 0; i < params.length; i++) {
						Uri uri = Uri.fromFile(new File(params[i]));
						bitmap = getPathBitmap(uri, 200, 200);
					}

				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Runs on the UI thread, and a null result means the callback is never called.
			if (result != null) {
				imgCallBack.resultImgCall(imageView, result);
			}

		}
	}
}
