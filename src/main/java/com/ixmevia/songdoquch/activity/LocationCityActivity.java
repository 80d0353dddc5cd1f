/*
 * Lets the user pick a city and hands it back to the caller as "cityname" and "citycode" extras
 * with RESULT_OK. On create it requests the city list from the server. The parsed cities are
 * sorted by first pinyin letter and cached in the local database, and that cache is read back when
 * the request fails, the response code is not a success or the JSON is malformed. A ListView shows
 * a header row (current, recent and hot cities) followed by cities grouped under letter headings,
 * and a side letter bar jumps to a group through letterIndexMap, which each new CityListAdapter
 * rebuilds. Typing in the search box filters allCities on a background thread and switches the
 * list into a flat, header-less search mode. Picking a city outside search mode opens a county
 * popup instead of returning directly. On destroy the current city is stored as a recent entry
 * unless one with that name already exists.
 */
package com.ixmevia.songdoquch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.activity.city.popup.CountyPopup;
import com.ixmevia.songdoquch.bean.City;
import com.ixmevia.songdoquch.bean.County;
import com.ixmevia.songdoquch.bean.HotCityBean;
import com.ixmevia.songdoquch.bean.LatelyBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.StringFormatUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.MyLetterListView;
import com.ixmevia.songdoquch.view.SlidingLeftLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class LocationCityActivity extends BaseActivity {

	private TextView letterHintText;
	private ListView cityListView;
	private MyLetterListView letterListView;
	private EditText searchEdit;
	private View headerView;
	private LinearLayout qxContainer, refreshLayout;
	private RecyclerView qxRecycler, nearRecycler, hotRecycler;
	private ImageView loadMoreImage;
	private TextView currentCityText;
	CountyPopup cityPopup;
	ImageView backButton;

	/**
	 * 用于返回的城市列表
	 */
	private ArrayList<City> displayCities = new ArrayList<City>();
	/**
	 * Last full city list loaded from the server or the database. onDestroy looks up the recent
	 * city's code in it and saves nothing while it is null or empty.
	 */
	private ArrayList<City> loadedCities;
	/**
	 * Maps a section letter to the index in displayCities of the first city under that letter. The
	 * adapter constructor rebuilds it, and the letter bar adds 1 to the index to step over the
	 * header row.
	 */
	private HashMap<String, Integer> letterIndexMap;
	/**
	 * Sized like displayCities when the adapter was built; it holds a letter only at indexes where
	 * a new letter run starts and null elsewhere.
	 */
	private String[] sectionLetters;
	/**
	 * Full unfiltered list. Search filters it, and clearing the search box copies it back into
	 * displayCities.
	 */
	private ArrayList<City> allCities;
	/**
	 * Overwritten by the "curcity" intent extra, shown in the header, and saved as a recent city
	 * in onDestroy.
	 */
	private String currentCity = "";
	/**
	 * From the "isFist" extra. When true, onDestroy finds the recent city's code by name among
	 * loadedCities instead of using cityCode.
	 */
	boolean isFirst;
	String cityCode;
	ArrayList<HotCityBean> hotCities = new ArrayList<>();
	private CityListAdapter cityAdapter;
	/**
	 * True while displayCities holds search results. In that mode the list has no header row,
	 * positions map straight to displayCities, and the letter bar is hidden and ignored.
	 */
	private boolean searching = false;
	/**
	 * Recent-city records queued in onDestroy and written with saveAll.
	 */
	ArrayList<LatelyBeen> latelyToSave = new ArrayList<>();
	ArrayList<LatelyBeen> latelyBeens = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState, int bundle) {
		setContentView(R.layout.activity_location_city);
		loadCityData();
		setStatus(0);
		// 左滑退出
		SlidingLeftLayout sall = new SlidingLeftLayout(this);
		sall.bindActivity(this);

		// bindViews must run before initView, which attaches managers and listeners to the views
		// it finds, and before readIntentExtras, which writes into currentCityText.
		bindViews();
		initView();
		loadLatelyBeens();
		readIntentExtras();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();

		currentCity = intent.getStringExtra("curcity");
		cityCode = intent.getStringExtra("city_code");
		isFirst = intent.getBooleanExtra("isFist", false);
		currentCityText.setText(currentCity);

	}

	private void loadLatelyBeens() {
		latelyBeens = (ArrayList<LatelyBeen>) DataSupport.findAll(LatelyBeen.class);
		if (latelyBeens == null || latelyBeens.size()==0)
			return;
		// Reverses the stored order before display, and the adapter shows at most the first six of
		// the reversed list. With no records, nearRecycler never gets an adapter and stays empty.
		Collections.reverse(latelyBeens);
		LatelyBeenAdapter adapter = new LatelyBeenAdapter(latelyBeens);
		nearRecycler.setAdapter(adapter);
	}

	private void initView() {
		bindSearchWatcher();
		// 初始化三列
		GridLayoutManager qxManager = new GridLayoutManager(this, 3);
		GridLayoutManager hotManager = new GridLayoutManager(this, 3);
		GridLayoutManager nearManager = new GridLayoutManager(this, 3);
		qxRecycler.setLayoutManager(qxManager);
		hotRecycler.setLayoutManager(hotManager);
		nearRecycler.setLayoutManager(nearManager);

		backButton = (ImageView) findViewById(R.id.titlt_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});

		// Starts empty; the request callbacks insert the loaded cities at index 0.
		allCities = new ArrayList<City>();

		letterListView = (MyLetterListView) findViewById(R.id.mllv_search);//右边A-Z
		letterHintText = (TextView) findViewById(R.id.tv_show_position);//A B C D E....
		letterListView
				.setOnTouchingLetterChangedListener(new LetterTouchListener());
		letterIndexMap = new HashMap<>();

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// In search mode there is no header row, so the position indexes displayCities
				// directly and the chosen city is returned at once.
				if (searching) {
					Intent intent = new Intent();
					intent.putExtra("cityname", displayCities.get(position).getName());
					intent.putExtra("citycode", displayCities.get(position).getCode());
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					// Outside search, row 0 is the header view and is ignored; row n shows
					// displayCities[n-1].
					if (position - 1 < 0)
						return;
					// Status 1 holds while the county popup is open, and popupCallback sets it
					// back to 0 on dismiss. The popup receives that city's county list, code and
					// name.
					setStatus(1);
					cityPopup = new CountyPopup(LocationCityActivity.this, displayCities.get(position - 1).getContents(), displayCities.get(position - 1).getCode(), displayCities.get(position - 1).getName(), popupCallback);

					cityPopup.showAtBottom(view);

				}
			}
		});

	}

	private void bindViews() {

		cityListView = (ListView) getID(R.id.list_view);
		searchEdit = (EditText) getID(R.id.searh_name_edit);
		// The header is inflated once here and returned as row 0 by the adapter's getView. The
		// current-city, recent and hot views all live inside it.
		headerView = KUIUtils.inflate(this, R.layout.item_city_lv_type1);
		qxContainer = (LinearLayout) headerView.findViewById(R.id.ll_qx);
		qxRecycler = (RecyclerView) headerView.findViewById(R.id.rv_qx);
		nearRecycler = (RecyclerView) headerView.findViewById(R.id.rv_near);
		hotRecycler = (RecyclerView) headerView.findViewById(R.id.rv_hot);
		loadMoreImage = (ImageView) headerView.findViewById(R.id.img_load_more);
		refreshLayout = (LinearLayout) headerView.findViewById(R.id.ll_refresh);
		currentCityText = (TextView) headerView.findViewById(R.id.tv_now_city);
		currentCityText.setText("");

	}

	private void bindSearchWatcher() {
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				LogUtil.i("afterTextChanged---", s.toString() + "--");
				// Empty text leaves search mode: the full list is restored, the letter bar
				// reappears, and the existing adapter is notified, so letterIndexMap keeps the
				// indexes from its construction.
				if (TextUtils.isEmpty(s.toString())) {
					displayCities.clear();
					displayCities.addAll(allCities);
					searching = false;
					cityAdapter.notifyDataSetChanged();
					letterListView.setVisibility(View.VISIBLE);
					return;
				}

				final String query = s.toString();
				Observable.just(s.toString()).map(new Function<String, ArrayList<City>>() {
					@Override
					public ArrayList<City> apply(String s) {
						// The query is trimmed. A city matches when the lowercased query occurs in
						// its pinyin, or the query as typed occurs in its name. For example, "Bei
						// " becomes "bei" and matches pinyin "beijing".
						String temp = s.trim();
						ArrayList<City> matches = new ArrayList<City>();

						for (int i = 0; i < allCities.size(); i++) {
							City city = allCities.get(i);
							boolean isPinyin = city.getPinyin().indexOf(
									temp.toLowerCase()) > -1;
							boolean isStr = city.getName().indexOf(temp) > -1;
							if (isPinyin || isStr) {
								matches.add(city);
							}
						}
						return matches;
					}
				}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<City>>() {
					@Override
					public void accept(ArrayList<City> result) {
						// Drops stale results. If the text changed while filtering ran (say the
						// result for "be" arrives after "bei" was typed), only the latest query's
						// matches are shown. The untrimmed query is compared with the full current
						// text.
						if (!query.equals(searchEdit.getText().toString())) {
							return;
						}
						displayCities.clear();
						displayCities.addAll(result);
						letterListView.setVisibility(View.GONE);
						searching = true;
						cityAdapter.notifyDataSetChanged();
					}
				});

			}
		});
	}

	// 加载所有城市到 ListView 中并显示
	public void loadCityData() {

		requestCityList();
	}

	private ArrayList<City> loadCitiesFromDb() {
		return (ArrayList<City>) DataSupport.findAll(City.class);
	}

	ArrayList<City> dataList = new ArrayList<>();
	/**
	 * 加载城市
	 */
	private void requestCityList() {

		showWaitingDialog();
		new FormBody.Builder().add("zip", SpUtil.getSputil().getCityCode());
		HttpClient.getInstance(this).postForm(ApiUrls.cityListUrl, (FormBody.Builder) null, new HttpClient.ResultCallback() {

			@Override
			public void onFailure(IOException exception, boolean isNetErr) {
				// Falls back to the cities last cached in the database. On this path the hot-city
				// grid gets no adapter.
				toastServerEx(isNetErr);
				dismissWaitingDialog();
				// 从数据库直接读取出来所有城市
				loadedCities = loadCitiesFromDb();
				// 为显示的城市数组添加所有城市
				allCities.addAll(0, loadedCities);
				// 设置为显示的城市数组(默认显示全部)
				displayCities.addAll(allCities);
				cityAdapter = new CityListAdapter(LocationCityActivity.this);
				cityListView.setAdapter(cityAdapter);
			}

			@Override
			public void onSuccess(String responseStr) {
				LogUtil.e("城市列表--", responseStr);

				// Parsing runs on an io thread, and the adapters are created afterwards on the
				// main thread. Every branch inserts the loaded cities at the front of allCities
				// and appends allCities to displayCities.
				Observable.just(responseStr).subscribeOn(Schedulers.io()).map(new Function<String, ArrayList<City>>() {
					@Override
					public ArrayList<City> apply(String s) {
						JSONObject json;
						try {
							json = new JSONObject(s);
							String code = json.optString(BaseActivity.CODE);
							// Only a CODE equal to SUCCESS_CODE leads to parsing "data" and
							// "hotCity". Any other code shows the RMSG text and falls back to the
							// database cache.
							if (code.equals(BaseActivity.SUCCESS_CODE)) {
								if (json.has("data")) {
									JSONArray cityList = json.optJSONArray("data");
									for (int i = 0; i < cityList.length(); i++) {
										JSONObject object = cityList
												.optJSONObject(i);
										City city = new City();
										// Fields that are absent or JSON null stay unset on the
										// City. Each entry in "contents" becomes a County in the
										// city's contents list, which the county popup later
										// receives.
										if (!object.isNull("code"))
											city.code = object.optString("code");
										if (!object.isNull("name"))
											city.name = object.optString("name");
										if (!object.isNull("pinyin"))
											city.pinyin = object.optString("pinyin");
										if (!object.isNull("contents")) {
											JSONArray county = object.optJSONArray("contents");
											for (int j = 0; j < county.length(); j++) {
												County coun = new County();
												JSONObject cObject = county.optJSONObject(j);
												if (!cObject.isNull("code"))
													coun.code = cObject.optString("code");
												if (!cObject.isNull("name"))
													coun.name = cObject.optString("name");
												city.getContents().add(coun);

											}
										}
										dataList.add(city);
									}
									// Sorting happens before caching, so both the display and the
									// stored copy are grouped by first letter.
									Collections.sort(dataList, comparator);
									loadedCities = dataList;
									allCities.addAll(0, loadedCities);
									displayCities.addAll(allCities);
									// Replaces the whole cached City table with the new list; this
									// is what later failure paths read back.
									DataSupport.deleteAll(City.class);
									DataSupport.saveAll(displayCities);

								}
								if (json.has("hotCity")) {
									JSONArray hotCityArray = json.optJSONArray("hotCity");
									Type hotListType = new TypeToken<List<HotCityBean>>() {
									}.getType();
									// If "hotCity" is absent, hotCities stays the initial empty
									// list and the hot grid shows nothing.
									hotCities = JsonUtils.jsonParse2Array(hotCityArray.toString(), hotListType);

								}
							} else {
								ToastUtil.showMessage(json
										.optString(BaseActivity.RMSG));
								loadedCities = loadCitiesFromDb();
								allCities.addAll(0, loadedCities);
								displayCities.addAll(allCities);

							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Malformed JSON falls back to the database cache, the same way a
							// non-success code does.
							loadedCities = loadCitiesFromDb();
							allCities.addAll(0, loadedCities);
							displayCities.addAll(allCities);
						}
						// The returned list is the displayCities field itself; the subscriber
						// ignores its argument and works from the fields.
						return displayCities;
					}

				}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<City>>() {
					@Override
					public void accept(ArrayList<City> fromDb) {
						dismissWaitingDialog();
						hotRecycler.setAdapter(new HotCityAdapter(hotCities));
						// Building a new CityListAdapter rebuilds letterIndexMap from the
						// now-filled displayCities.
						cityAdapter = new CityListAdapter(LocationCityActivity.this);
						cityListView.setAdapter(cityAdapter);
					}
				});

			}

		});
	}

	/**
	 * Only the first character after trimming counts, and only ASCII letters get their own
	 * section. Examples: " beijing" gives "B", "1hao" gives "#", exactly "-" gives "&", and null
	 * or blank gives "#".
	 */
	private String getSectionLetter(String pinyin) {
		if (pinyin == null) {
			return "#";
		}
		if(pinyin.equals("-")){
			return "&";
		}
		if (pinyin.trim().length() == 0) {
			return "#";
		}
		char c = pinyin.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}

	private class LetterTouchListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			// The bar is inert during search, because search results carry no section indexes or
			// header offset.
			if (searching) {
				return;
			}
			if (letterIndexMap.get(s) != null) {

				int position = letterIndexMap.get(s);

				// Adds 1 for the header row. For example, if B starts at displayCities index 2,
				// list row 3 is selected.
				cityListView.setSelection(position + 1);
				letterHintText.setText(s);

				letterHintText.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void onTouchingLetterUp() {
			if (!searching) {
				letterHintText.setVisibility(View.GONE);
			}

		}

	}

	public class CityListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		final int viewTypeCount = 3;
		final int typeHeader = 0;
		final int typeItem = 1;

		public CityListAdapter(Context context) {
			inflater = LayoutInflater.from(context);

			// Walks displayCities once, recording the index where each new letter run begins.
			// Example: pinyins anshan, aomen, beijing give A→0 and B→2, with sectionLetters [A,
			// null, B]. If the same letter starts two separate runs, the later index overwrites
			// the earlier one.
			letterIndexMap = new HashMap<String, Integer>();
			if (displayCities != null) {
				sectionLetters = new String[displayCities.size()];
				for (int i = 0; i < displayCities.size(); i++) {
					String currentLetter = getSectionLetter(displayCities.get(i).getPinyin());
					String previousLetter = i - 1 >= 0 ? getSectionLetter(displayCities
							.get(i - 1).getPinyin()) : " ";
					if (!previousLetter.equals(currentLetter)) {
						String firstLetter = getSectionLetter(displayCities.get(i)
								.getPinyin());
						letterIndexMap.put(firstLetter, i);
						sectionLetters[i] = firstLetter;
					}
				}

				Log.i("长度--", displayCities.size() + "--");
			}
		}

		@Override
		public int getCount() {
			// Adds one extra row for the header outside search mode.
			return null == displayCities ? 0 : displayCities.size() + (searching ? 0 : 1);
		}

		@Override
		public Object getItem(int position) {
			return displayCities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			if (type == typeHeader) {
				// The header view is returned as is. Because it has its own view type, the
				// ListView never hands it to getView as convertView for a city row.
				return headerView;
			}
			CityItemHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_location_city_lv, null);
				holder = new CityItemHolder();
				holder.alphaText = (TextView) convertView
						.findViewById(R.id.alpha);

				holder.nameText = (TextView) convertView
						.findViewById(R.id.name);

				convertView.setTag(holder);
			} else {
				holder = (CityItemHolder) convertView.getTag();
			}
			if (!searching) {
				// Removes the header offset so position indexes displayCities.
				position--;
			}
			holder.nameText.setText(displayCities.get(position).getName());
			String currentLetter = getSectionLetter(displayCities.get(position).getPinyin());
			String previousLetter = position - 1 >= 0 ? getSectionLetter(displayCities
					.get(position - 1).getPinyin()) : " ";
			// A heading shows only on the first city of a letter run, found by comparing with the
			// previous city's letter. The "#" group is labelled 综合.
			if (!previousLetter.equals(currentLetter)) {
				holder.alphaText.setVisibility(View.VISIBLE);
				if(currentLetter.equals("#")){    //综合
					currentLetter = "综合";
				}
				holder.alphaText.setText(currentLetter);
			} else {
				holder.alphaText.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class CityItemHolder {
			TextView nameText;
			TextView alphaText;

		}

		@Override
		public int getViewTypeCount() {
			return viewTypeCount;
		}

		@Override
		public int getItemViewType(int position) {
			if (!searching) {
				if (position == 0) {
					return typeHeader;
				}
			}
			return typeItem;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Runs on a separate thread so the database read and write stay off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (loadedCities != null && loadedCities.size() > 0) {
					LatelyBeen been = new LatelyBeen();
					been.name = currentCity;
					if (isFirst) {
						// The loop does not stop at the first match, so the last city whose name
						// contains currentCity supplies the code. With no match, the code stays
						// unset.
						for (City city : loadedCities) {
							if (city.name.contains(been.name)) {
								been.code = city.code;
							}
						}
					} else {
						been.code = cityCode;
					}

					List<LatelyBeen> cities = DataSupport.findAll(LatelyBeen.class);
					// A recent entry with the same name already exists, so nothing is saved.
					for (LatelyBeen be : cities) {
						if (be.name.equals(been.name))
							return;
					}
					latelyToSave.add(been);
					DataSupport.saveAll(latelyToSave);
				}
			}
		}).start();


	}

	class HotCityViewHolder extends RecyclerView.ViewHolder {
		public HotCityViewHolder(View itemView) {
			super(itemView);
			nameText = (TextView) itemView.findViewById(R.id.tv_name);
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// getPosition gives the row's adapter position; hotCities is the same list
					// HotCityAdapter was built with.
					intent.putExtra("cityname", hotCities.get(getPosition()).name);
					intent.putExtra("citycode", hotCities.get(getPosition()).code);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});
		}

		TextView nameText;
	}

	private class HotCityAdapter extends RecyclerView.Adapter {
		private ArrayList<HotCityBean> hotList;

		public HotCityAdapter(ArrayList<HotCityBean> hotList) {
			this.hotList = hotList;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			HotCityViewHolder holder = new HotCityViewHolder(KUIUtils.inflate(LocationCityActivity.this, R.layout.item_city_lv_son, null));
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			HotCityViewHolder viewHolder = (HotCityViewHolder) holder;
			viewHolder.nameText.setText(hotList.get(position).name);
		}

		@Override
		public int getItemCount() {
			return hotList == null ? 0 : hotList.size();
		}
	}

	class LatelyBeenViewHolder extends RecyclerView.ViewHolder {
		public LatelyBeenViewHolder(View itemView) {
			super(itemView);
			nameText = (TextView) itemView.findViewById(R.id.tv_name);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Indexes latelyBeens, the reversed list the recent-city adapter was built
					// with, so row n returns the nth displayed entry.
					intent.putExtra("cityname", latelyBeens.get(getPosition()).name);
					intent.putExtra("citycode", latelyBeens.get(getPosition()).code);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});

		}

		TextView nameText;
	}

	private class LatelyBeenAdapter extends RecyclerView.Adapter {
		public ArrayList<LatelyBeen> latelyList;

		public LatelyBeenAdapter(ArrayList<LatelyBeen> latelyList) {
			this.latelyList = latelyList;
		}

		@Override
		public LatelyBeenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LatelyBeenViewHolder holder = new LatelyBeenViewHolder(KUIUtils.inflate(LocationCityActivity.this, R.layout.item_city_lv_son, null));
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			LatelyBeenViewHolder viewHolder = (LatelyBeenViewHolder) holder;
			viewHolder.nameText.setText(latelyList.get(position).name);
		}


		@Override
		public int getItemCount() {
			// Caps the recent grid at six rows. With nine stored records, only the first six after
			// reversal show.
			return latelyList == null ? 0 : latelyList.size() > 6 ? 6 : latelyList.size();
		}
	}

	CountyPopup.DismissCallback popupCallback = new CountyPopup.DismissCallback() {
		@Override
		public void onDismissed() {
			// Restores status 0 once the county popup closes, undoing the setStatus(1) done before
			// it opened.
			setStatus(0);
		}
	};
	/**
	 * Compares only the first pinyin character, by char value, so lowercase letters sort after
	 * uppercase ones. Example: "beijing" against "anshan" gives 'b' minus 'a' = 1, so anshan comes
	 * first. Equal first characters, or an empty pinyin on either side, return 0; Collections.sort
	 * is stable, so such cities keep their server order.
	 */
	Comparator comparator = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			City p1 = (City) o1;
			City p2 = (City) o2;
			return a(p1, p2);
		}

		public int a(City p1, City p2) {
			if (StringFormatUtil.isStringEmpty(p1.getPinyin()) || StringFormatUtil.isStringEmpty(p2.getPinyin()))
				return 0;
			else {
				String temp = p1.getPinyin().substring(0, 1);
				String temp1 = p2.getPinyin().substring(0, 1);
				int gt = temp.compareTo(temp1);
				if (gt == 0) {
					return temp.compareTo(temp1);
				} else {
					return gt;
				}

			}
		}

	};
}
