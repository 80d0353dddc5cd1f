/*
 * Finds video files under a folder by file extension, going into every subfolder. Each match gets
 * a thumbnail and is reported to an AddVideoListener as soon as it is found, so callers get
 * results bit by bit on the scanning thread. The FileFilter is used as a visitor: its accept
 * method does the reporting and the recursion, and the array listFiles returns is ignored.
 */
package com.ixmevia.songdoquch.choosemorepic;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;

/**
 * 工具类
 *
 */
public class VideoUtils {

	/**
	 * 制作缩略图，width和height不参与计算
	 */
	public static Bitmap getVideoThumbnail(String filePath, int width,
			int height, int kind) {
		// 通过ThumbnailUtils来创建一个视频的缩略图
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);

		// The width and height arguments are ignored, and the bitmap may be null if no frame can
		// be extracted.
		return bitmap;
	}

	/*
		获取该文件下所有视频文件,包含子目录
	 */
	public static void getVideoFile(final File file, final AddVideoListener li) { // 参数：要遍历的文件夹

		file.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) { // 该方法刷选视频文件
				// sdCard找到视频名称
				String name = file.getName();
				// 截取最后一个点之后的扩展名
				int i = name.lastIndexOf('.');
				// The extension is the text from the last dot on, matched case-insensitively, so
				// "Clip.MP4" yields ".MP4" and passes. Files with no dot are skipped.
				if (i != -1 && !file.isDirectory()) {
					name = name.substring(i);
					if (
							name.equalsIgnoreCase(".mp4")
									|| name.equalsIgnoreCase(".3gp")
									|| name.equalsIgnoreCase(".wmv")
									|| name.equalsIgnoreCase(".ts")
									|| name.equalsIgnoreCase(".rmvb")
									|| name.equalsIgnoreCase(".mov")
									|| name.equalsIgnoreCase(".m4v")
									|| name.equalsIgnoreCase(".avi")
									|| name.equalsIgnoreCase(".m3u8")
									|| name.equalsIgnoreCase(".3gpp")
									|| name.equalsIgnoreCase(".3gpp2")
									|| name.equalsIgnoreCase(".mkv")
									|| name.equalsIgnoreCase(".flv")
									|| name.equalsIgnoreCase(".divx")
									|| name.equalsIgnoreCase(".f4v")
									|| name.equalsIgnoreCase(".rm")
									|| name.equalsIgnoreCase(".asf")
									|| name.equalsIgnoreCase(".ram")
									|| name.equalsIgnoreCase(".mpg")
									|| name.equalsIgnoreCase(".v8")
									|| name.equalsIgnoreCase(".swf")
									|| name.equalsIgnoreCase(".m2v")
									|| name.equalsIgnoreCase(".asx")
									|| name.equalsIgnoreCase(".ra")
									|| name.equalsIgnoreCase(".ndivx")
									|| name.equalsIgnoreCase(".xvid")
									) {
						// 生成VideoInfo对象
						VideoInfo vi = new VideoInfo();
						vi.setVedioName(file.getName());
						vi.setData(file.getAbsolutePath());
						// The thumbnail is built at once for each match, so the scan slows with
						// every video found.
						vi.setThumImage(VideoUtils.getVideoThumbnail(file.getAbsolutePath(), 0, 0, 1));
						if (li != null) {
							li.add(vi);
						}
						Log.i("tag----","文件名:"+file.getName()+",路径:"+file.getAbsolutePath());
						return true;
					}
				} else {
					// Folders are checked for recursion here, whether or not their name has a dot.
					if (file.isDirectory()) { // 若该文件可进行递归则进行递归
						VideoUtils.getVideoFile(file, li);
					}
				}

				// Returning false for folders and non-videos, and true for videos, only shapes the
				// discarded array.
				return false;
			}
		});

	}

	/**
	 * Called once for each matching file, on whichever thread runs getVideoFile.
	 */
	public interface AddVideoListener {
		void add(VideoInfo videoInfo);
	}
}
