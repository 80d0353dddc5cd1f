/*
 * Shows the signed-in user's delivery addresses in a pull-to-refresh list and returns the tapped
 * one to the calling screen. loadAddresses posts the stored user id to the address endpoint,
 * replaces mList with the parsed result, pushes it into the adapter and saves the default (or
 * first) address text through SpUtil. It runs on every onResume and on each pull refresh, so
 * addresses added on the add screen appear when the user comes back. mList is shared by the
 * network callback, the adapter and the item-click handler, which reads it by row position.
 */
package com.ixmevia.songdoquch.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.adapter.AddressAdapter;
import com.ixmevia.songdoquch.activity.user.been.UserAddressBeen;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.http.HttpClient.ResultCallback;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.PullListView;
import com.ixmevia.songdoquch.view.PullListView.PullListViewListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAddressActivity extends BaseActivity implements OnClickListener, PullListViewListener {
	
	PullListView addressListView;
	AddressAdapter addressAdapter;
	Button addButton;
	List<UserAddressBeen> mList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState, int type) {
		setContentView(R.layout.activity_user_address);
		initView();
	}
	
	/**
	 * Both callbacks end the refresh and load indicators first, so the spinner stops even when the
	 * response fails to parse or reports an error code.
	 */
	private void loadAddresses() {
		final SpUtil spUtil = SpUtil.getSputil();
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("userId", spUtil.getUserId());
		HttpClient.getInstance(getActivity()).postForm(ApiUrls.addressUrl, builder, new ResultCallback() {
			
			@Override
			public void onSuccess(String result) {
				Log.e("查询收货地址 ===== ", result);
				addressListView.onRefreshFinish();
				addressListView.onLoadFinish();
				try {
					JSONObject jObject = new JSONObject(result);
					// A response whose code differs from SUCCESS_CODE shows its RMSG text once; a
					// response without a data field changes nothing on screen.
					if (jObject.opt(CODE).equals(SUCCESS_CODE)) {
						if (jObject.has("data")) {
							JSONArray jsonArray = jObject.optJSONArray("data");
							// A data field that is present but not an array is treated as empty,
							// which clears the list and leaves the saved address unchanged because
							// findDefaultIndex then returns -1.
							if (jsonArray == null) {
								jsonArray = new JSONArray();
							}
							mList = JsonUtils.jsonParse2Array(jsonArray.toString(),
									new TypeToken<List<UserAddressBeen>>() {
									}.getType());
							
							int index = findDefaultIndex(mList);
							Log.e("查询收货地址 ===== ", "--index---" + index);
							if (index != -1) {
								// The saved text is address followed directly by region, with no
								// separator; comit persists the change.
								spUtil.saveAddress(mList.get(index).address + mList.get(index).region);
								spUtil.comit();
								Log.e("查询收货地址 ===== ", "--address---" + mList.get(index).address + mList.get(index).region);
							}
							
							Log.e("查询收货地址 ===== ", "--index---" + index);
							if (addressAdapter != null) {
								addressAdapter.setData(mList);
								addressAdapter.notifyDataSetChanged();
							}
						}
					}else {
						ToastUtil.showOnceMessage(jObject.optString(RMSG));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(IOException arg0, boolean isServerClosed) {
				toastServerEx(isServerClosed);
				addressListView.onRefreshFinish();
				addressListView.onLoadFinish();
			}
		});
	}

	/**
	 * Returns the index of the first entry whose isDefaultAddress is "1", else 0 for a non-empty
	 * list with no default, else -1 for a null or empty list; flags "0","1","1" give 1, and
	 * "0","0" give 0.
	 */
	private int findDefaultIndex(List<UserAddressBeen> mList2) {
		if (mList2 != null && mList2.size() > 0) {
			for (int i = 0; i < mList2.size(); i++) {
				if (!TextUtils.isEmpty(mList2.get(i).isDefaultAddress) 
						&& mList2.get(i).isDefaultAddress.equals("1") ) {
					return i;
				}
			}
			return 0;
		}
		return -1;
	}

	private void initView() {
		initTitleBar();
		addressListView = (PullListView) findViewById(R.id.user_address_list_view);
		addressListView.setHeaderDividersEnabled(false);
		addressListView.setFooterDividersEnabled(false);
		addressListView.setPullListener(this);
		// Only refresh is used; load-more is turned off and onPullLoadMore does nothing.
		addressListView.setPullLoadEnable(false);
		addressListView.startOnRefresh();
		
		addressAdapter = new AddressAdapter(this);
		addressAdapter.setData(mList);
		addressListView.setAdapter(addressAdapter);
		
		addButton = (Button) findViewById(R.id.user_add_new_btn);
		addButton.setOnClickListener(this);
		
		addressListView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The row position is shifted down by one, so row 1 returns mList element 0; the
				// chosen address goes back as a parcelable extra with RESULT_OK.
				intent.putExtra("user_address_data", mList.get(position - 1));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	private void initTitleBar() {
		setStatus(0);
		setTitltName("收货地址");
		showBack();
	}

	@Override
	public void onPullLoadMore() {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		loadAddresses();
	}

	@Override
	public void onPullRefresh() {
		loadAddresses();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_add_new_btn:
			// The add screen is started without asking for a result; the list reloads through
			// onResume when it closes.
			Intent intent = new Intent(UserAddressActivity.this, UserAddAdressActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
