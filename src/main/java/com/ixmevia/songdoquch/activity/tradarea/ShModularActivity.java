/*
 * Lets the user choose which trade-area sections they follow. The intent supplies every section
 * and the banners. splitModules sorts the sections by isAdd into dragList, shown in a
 * long-press-draggable four-column grid, and otherList, shown in a second grid. Tapping an item in
 * the second grid asks the server to add that section and, on success, moves it into dragList;
 * tapping an added item does the reverse. Close and back return both lists with RESULT_OK. A
 * banner carousel runs through WaypointUtil until onDestroy stops it.
 */
package com.ixmevia.songdoquch.activity.tradarea;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.tradarea.adapter.BannerPagerAdapter;
import com.ixmevia.songdoquch.activity.tradarea.adapter.ModularDragAdapter;
import com.ixmevia.songdoquch.activity.tradarea.adapter.ModularOtherAdapter;
import com.ixmevia.songdoquch.activity.tradarea.been.ModularDragBeen;
import com.ixmevia.songdoquch.activity.tradarea.been.ModularOtherBeen;
import com.ixmevia.songdoquch.activity.tradarea.drag.DragCallback;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.ShBannerBean;
import com.ixmevia.songdoquch.bean.ShClassInfoBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.utils.WaypointUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ShModularActivity extends BaseActivity implements View.OnClickListener,ModularDragAdapter.OnDragItemClickListener,ModularOtherAdapter.OnOtherItemClickListener{

	RecyclerView dragView;

	RecyclerView addView;

	ViewPager pager;

	LinearLayout pagerLayout;

	ImageView closeButton;

	ModularDragAdapter dragAdapter;

	ModularOtherAdapter otherAdapter;

	BannerPagerAdapter bannerAdapter;

	/**
	 * Sections the user has added; edited in place by addModular and removeModular and returned to
	 * the caller on close or back.
	 */
	ArrayList<ModularDragBeen> dragList = new ArrayList<>();

	/**
	 * Sections not yet added, kept as the counterpart of dragList.
	 */
	ArrayList<ModularOtherBeen> otherList = new ArrayList<>();

	/**
	 * Full section list from the "modulList" extra; splitModules calls size() on it, so the extra
	 * is required.
	 */
	ArrayList<ShClassInfoBeen> classList;

	/**
	 * The initial empty list is replaced by the "banner" extra, and initBanner calls size() on
	 * whatever that returns.
	 */
	List<ShBannerBean> bannerList = new ArrayList<>();

	WaypointUtil waypoint;

	SpUtil spUtil = SpUtil.getSputil();

	@Override
	protected void onCreate(Bundle arg0, int arg1) {
		setContentView(R.layout.activity_sh_modular);
		parseIntent();
		// The lists must be split before initView hands them to the adapters.
		splitModules();
		initView();
	}

	private void parseIntent() {
		Intent intent = getIntent();
		classList = intent.getParcelableArrayListExtra("modulList");
		bannerList = intent.getParcelableArrayListExtra("banner");
	}

	private void initView() {
		dragView = (RecyclerView) findViewById(R.id.modular_drag_view);
		addView = (RecyclerView) findViewById(R.id.modular_add_modular_view);
		pager = (ViewPager) findViewById(R.id.modular_pager);
		pagerLayout = (LinearLayout) findViewById(R.id.modular_pager_layout);
		closeButton = (ImageView) findViewById(R.id.moudle_close);
		closeButton.setOnClickListener(this);

		initDragView();
		initOtherView();
		initBanner();
	}

	//初始化轮播图
	private void initBanner() {
		bannerAdapter = new BannerPagerAdapter(this);
		bannerAdapter.setData(bannerList);
		pager.setAdapter(bannerAdapter);
		// The two mipmaps serve as the indicator dots, the dot count equals the banner count, and
		// startThread begins the automatic page turning.
		waypoint = new WaypointUtil(pager, pagerLayout, this, R.mipmap.home_vp_point_y, R.mipmap.home_vp_point_n);
		waypoint.setImgSize(bannerList.size());
		waypoint.startThread();
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Manual and automatic page changes both move the selected dot.
				waypoint.initIcon(position);
			}
		});
	}

	//分类已添加和未添加的板块
	private void splitModules() {
		for(int i = 0; i < classList.size(); i++) {
			ShClassInfoBeen infoBeen = classList.get(i);
			// isAdd 1 marks an added section and every other value goes to otherList, with input
			// order kept, e.g. isAdd values 1, 0, 1 put the first and third sections in dragList
			// and the second in otherList; order copies isAdd.
			if(infoBeen.isAdd == 1) {
				ModularDragBeen dragBeen = new ModularDragBeen();
				dragBeen.modularName = infoBeen.name;
				dragBeen.modularId = infoBeen.id;
				dragBeen.order = infoBeen.isAdd;
				dragList.add(dragBeen);
			}
			else {
				ModularOtherBeen otherBeen = new ModularOtherBeen();
				otherBeen.modularName = infoBeen.name;
				otherBeen.modularId = infoBeen.id;
				otherBeen.order = infoBeen.isAdd;
				otherList.add(otherBeen);
			}
		}
	}

	/**
	 * 初始化已添加板块
	 */
	private void initDragView() {
		// Long-press dragging on this grid comes from ItemTouchHelper with DragCallback, which
		// decides what a drop changes.
		GridLayoutManager dragManager = new GridLayoutManager(this, 4);
		dragView.setLayoutManager(dragManager);

		DragCallback callback = new DragCallback() {
			@Override
			public boolean isLongPressDragEnabled() {
				return true;
			}
		};
		ItemTouchHelper helper = new ItemTouchHelper(callback);
		helper.attachToRecyclerView(dragView);

		// The activity serves as both context and click listener.
		dragAdapter = new ModularDragAdapter(this,this);
		dragAdapter.setData(dragList);
		dragView.setAdapter(dragAdapter);
	}

	/**
	 * 初始化未添加板块
	 */
	private void initOtherView() {
		GridLayoutManager otherManager = new GridLayoutManager(this, 4);
		addView.setLayoutManager(otherManager);
		otherAdapter = new ModularOtherAdapter(this,this);
		otherAdapter.setData(otherList);
		addView.setAdapter(otherAdapter);
	}

	/**
	 * 添加板块
	 */
	private void addModular(final ModularOtherBeen otherBeen) {
		FormBody.Builder builder = new FormBody.Builder();
		// Asks the server to add the section for the stored user; the lists change only after a
		// success code, and a failure only shows a toast.
		builder.add("userId",spUtil.getUserId());
		builder.add("categoryId",otherBeen.modularId);
		HttpClient.getInstance(getActivity()).postForm(ApiUrls.addUserCategoryUrl, builder, new HttpClient.ResultCallback() {
			@Override
			public void onFailure(IOException e, boolean isServerError) {
				toastServerEx(isServerError);
			}

			@Override
			public void onSuccess(String string) {
				try {
					Log.e("商圈栏目添加====", string);
					JSONObject obj = new JSONObject(string);
					if(obj.opt(CODE).equals(SUCCESS_CODE)) {
						ModularDragBeen dragBeen = new ModularDragBeen();
						dragBeen.modularName = otherBeen.modularName;
						dragBeen.modularId = otherBeen.modularId;
						// The moved entry gets order 1 and is appended after the existing added
						// sections, and the tapped object is removed from otherList by reference
						// before both grids refresh.
						dragBeen.order = 1;
						dragList.add(dragBeen);
						otherList.remove(otherBeen);
						dragAdapter.notifyDataSetChanged();
						otherAdapter.notifyDataSetChanged();
					} else
						ToastUtil.showOnceMessage(obj.optString(RMSG));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 删除板块
	 */
	private void removeModular(final ModularDragBeen dragBeen) {
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("userId",spUtil.getUserId());
		builder.add("categoryId",dragBeen.modularId);
		HttpClient.getInstance(getActivity()).postForm(ApiUrls.deleteUserCategoryUrl, builder, new HttpClient.ResultCallback() {
			@Override
			public void onFailure(IOException e, boolean isServerError) {
				toastServerEx(isServerError);
			}

			@Override
			public void onSuccess(String string) {
				try {
					Log.e("商圈栏目删除====", string);
					JSONObject obj = new JSONObject(string);
					if(obj.opt(CODE).equals(SUCCESS_CODE)) {
						ModularOtherBeen otherBeen = new ModularOtherBeen();
						otherBeen.modularName = dragBeen.modularName;
						otherBeen.modularId = dragBeen.modularId;
						// Same as addModular in reverse: order 0, the entry goes to the end of
						// otherList and the tapped bean leaves dragList.
						otherBeen.order = 0;
						dragList.remove(dragBeen);
						otherList.add(otherBeen);
						dragAdapter.notifyDataSetChanged();
						otherAdapter.notifyDataSetChanged();
					} else
						ToastUtil.showOnceMessage(obj.optString(RMSG));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The two overloads come from the two adapter listener interfaces; the bean type decides
	 * whether a tap adds or removes, and a null bean is ignored.
	 */
	@Override
	public void onItemClick(ModularOtherBeen bean) {
		if(bean != null)
			addModular(bean);
	}

	@Override
	public void onItemClick(ModularDragBeen bean) {
		if(bean != null)
			removeModular(bean);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.moudle_close:
				// Close returns RESULT_OK with the current lists under "modular_drag" and
				// "modular_other" and finishes.
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("modular_drag",dragList);
				intent.putParcelableArrayListExtra("modular_other",otherList);
				setResult(RESULT_OK,intent);
				finish();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called; back sets the same result as close and finishes directly, so
		// leaving by back also delivers the edited lists.
		Intent intent = new Intent();
		intent.putParcelableArrayListExtra("modular_drag",dragList);
		intent.putParcelableArrayListExtra("modular_other",otherList);
		setResult(RESULT_OK,intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The banner keeps turning until it is stopped.
		if (waypoint != null) {
			waypoint.destroyPointUtil();
		}
	}
}
