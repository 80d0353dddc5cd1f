/*
 * Lets the user pick a single video from external storage and returns it to the caller. When
 * created, it starts a background thread that walks external storage. Each video found is posted
 * to the main thread, added to dataList if not already present, and the grid is refreshed through
 * the handler. Tapping a cell records its position; the complete button, only when the "type"
 * extra is "0", puts that entry in Util.videoInfo and finishes with RESULT_OK.
 */
package com.ixmevia.songdoquch.choosemorepic;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.base.BaseListAdapter;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.SlidingLeftLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择器
 *
 */
public class VideoActivity extends BaseActivity {

	private ArrayList<VideoInfo> dataList = new ArrayList<VideoInfo>();
	private ArrayList<VideoInfo> saveList = new ArrayList<VideoInfo>();
	private ImageView ivBack;
	private TextView titleName;
	private ImageView ivComplete;
	private RelativeLayout relativeLayout1;
	private GridView gvContent;
	private MyAdapter adpter;
	private Util util;
	/**
	 * Position of the one selected cell, and -1 means nothing is chosen yet.
	 */
	private int chosePosition = -1;
	/**
	 * Stays empty unless the launching Intent supplies "type", and then the complete button does
	 * nothing.
	 */
	private String type = "";
	@Override
	protected void onCreate(Bundle savedInstanceState, int SDK_INT) {
		setContentView(R.layout.activity_chose_video);
		setStatus(R.color.red);
		new SlidingLeftLayout(this).bindActivity(this);
		initView();
	}

	private void initView() {
		if (getIntent().hasExtra("type")) {
			type = getIntent().getExtras().getString("type");
		}
		chosePosition = -1;
		util = new Util(VideoActivity.this);
		// 加载中
		new Thread(new Runnable() {
			@Override
			public void run() {
				VideoUtils.getVideoFile(Environment.getExternalStorageDirectory(), new VideoUtils.AddVideoListener() {
					@Override
					public void add(final VideoInfo videoInfo) {
						// The add is posted to the handler so dataList is only changed on the
						// handler's thread, the same one the adapter reads it from.
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Duplicates are left out by List.contains, which relies on
								// VideoInfo's equals.
								if (dataList.contains(videoInfo)) {

								} else {
									dataList.add(videoInfo);
									handler.sendEmptyMessage(0);
								}
								Log.i("add--", "---" + dataList.size());
							}
						});
					}
				});
			}
		}).start();
		ivBack = (ImageView) getID(R.id.iv_back);
		titleName = (TextView) getID(R.id.title_Name);
		ivComplete = (ImageView) getID(R.id.iv_complete);
		relativeLayout1 = (RelativeLayout) getID(R.id.relativeLayout1);
		gvContent = (GridView) getID(R.id.gv_content);
		adpter = new MyAdapter(VideoActivity.this, dataList);
		gvContent.setAdapter(adpter);

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ivComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				if (type.equals("0")) {
					if (chosePosition == -1) {
						ToastUtil.showMessage("请选择视频");
					} else {

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The chosen entry is passed back through the static field, and the bundle
						// put under "data" stays empty.
						Util.videoInfo = dataList.get(chosePosition);
						intent.putExtra("data", bundle);
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		});
		gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cell's checkbox is not set here; the refresh redraws every cell, and getView
				// ticks only the one matching chosePosition.
				chosePosition = position;
				adpter.notifyDataSetChanged();
			}
		});
	}


	/**
	 * Bound to the thread that builds the activity. Any message just refreshes the grid, and
	 * returning false leaves the message unconsumed.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			adpter.notifyDataSetChanged();
			Log.i("handleMessage--", "---");
			return false;
		}
	});

	private class MyAdapter extends BaseListAdapter {

		public MyAdapter(Context context, List list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_chose_video_gv, null);
				holder = new Holder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBox1);
				holder.startImg = (ImageView) convertView
						.findViewById(R.id.iv_start);

				convertView.setTag(holder);
			} else {
				// 拿到holder
				holder = (Holder) convertView.getTag();

			}
			// Square cells a quarter of the screen width minus 3 px, e.g. 1080 px gives 267.
			int width = DPTools.getScreenWith(VideoActivity.this) / 4 - 3;
			ViewGroup.LayoutParams imageViewParams = holder.imageView
					.getLayoutParams();
			imageViewParams.height = width;
			imageViewParams.width = width;
			holder.imageView.setLayoutParams(imageViewParams);
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.imageView.setImageBitmap(dataList.get(position)
					.getThumImage());
			holder.startImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						Intent intent = new Intent(Intent.ACTION_VIEW);
						// The stored value is a plain file path, parsed as a Uri for a video
						// viewer; if none is installed, a toast is shown.
						intent.setDataAndType(
								Uri.parse(dataList.get(position).getData()),
								"video/*");
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(context, "系统没有播放控件", Toast.LENGTH_SHORT)
								.show();
					}
				}

			});
			// Recycled views may still be checked from an earlier position, so the box is cleared
			// before the selection is checked.
			holder.checkBox.setChecked(false);
			if (chosePosition == position) {
				holder.checkBox.setChecked(true);
			}
			return convertView;
		}

		class Holder {
			private CheckBox checkBox;
			private ImageView imageView;
			private ImageView startImg;

		}

	}

}
