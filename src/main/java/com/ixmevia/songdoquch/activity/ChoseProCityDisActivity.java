/*
 * Lets the user pick a province, then a city, then a district from server lists, and returns the
 * three names as result extras. Each tap posts the chosen region's id as parentid to the region
 * endpoint; state changes only when the reply arrives. Before the reply replaces regionList, the
 * handler saves the current list so that going back can restore it without a request. Names sent
 * under "zhixiashi" in the top-level reply skip the city level, so their districts follow the
 * province list directly. Back, from the title button or the system key, steps up one level or
 * finishes at the top.
 */
package com.ixmevia.songdoquch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.base.BaseListAdapter;
import com.ixmevia.songdoquch.bean.ProvinceBean;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.ViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoseProCityDisActivity extends BaseActivity {
//省 0  市 1 区 2

    private ListView listView;
    private ImageView backButton;
    /**
     * Stays -1 until the first reply, then holds 0, 1 or 2 for the level that regionList shows;
     * the reply handler raises it and goBack2 lowers it.
     */
    private int state = -1;
    private final int provinceLevel = 0;
    private final int cityLevel = 1;
    private final int districtLevel = 2;
    private ProvinceAdapter adapter;
    private ArrayList<ProvinceBean> regionList = new ArrayList<>();
    /**
     * Copy of the province list, saved when a province's children arrive and restored by goBack2.
     */
    private ArrayList<ProvinceBean> savedProvinces = new ArrayList<>();
    /**
     * Copy of the city list, saved when a city's districts arrive and restored by goBack2.
     */
    private ArrayList<ProvinceBean> savedCities = new ArrayList<>();


    // Selection results
    private String province = "";
    private String city = "";
    /**
     * Name of the last tapped region, held until its child list arrives and then copied into
     * province or city.
     */
    private String pendingName = "";

    /**
     * Filled only from the top-level reply; it decides whether a province skips the city level.
     */
    private ArrayList<String> municipalityNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState, int paramInt) {

        setContentView(R.layout.activity_chose_pro_city_dis);
        setStatus(0);
        initView();
    }

    private void initView() {
        setTitltName("选择地区");
        listView = (ListView) findViewById(R.id.lv_Content);
        backButton = (ImageView) findViewById(R.id.titlt_back);
        backButton.setVisibility(View.VISIBLE);
        adapter = new ProvinceAdapter(this, regionList);
        listView.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack2();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // At the province and city levels, a tap requests the children and remembers the
                // name, leaving state for the reply handler to change; at the district level, a
                // tap ends the activity with the result.
                switch (state) {
                    case provinceLevel:
                        loadRegions(regionList.get(position).getId());
                        pendingName = regionList.get(position).getName();
                        break;
                    case cityLevel:
                        loadRegions(regionList.get(position).getId());
                        pendingName = regionList.get(position).getName();
                        break;
                    case districtLevel:
                        // city is still empty here for a municipality, because the city level was
                        // skipped.
                        Intent i = new Intent();
                        i.putExtra("province", province);
                        i.putExtra("city", city);
                        i.putExtra("district", regionList.get(position).getName());
                        setResult(RESULT_OK, i);
                        finish();
                        break;
                }
            }
        });
        // parentid 0 requests the top level; that reply also carries the municipality names.
        loadRegions("0");
    }

    /**
     * Steps back one level from the saved lists, without a network request; at the top level, or
     * before the first reply, it finishes the activity.
     */
    private void goBack2() {
        switch (state) {
            case -1:
                finish();
                break;
            case provinceLevel:
                finish();
                break;
            case cityLevel:
                // Only the city is cleared; province is overwritten by the next province reply.
                city = "";
                regionList.clear();
                regionList.addAll(savedProvinces);
                adapter.notifyDataSetChanged();
                state = 0;
                break;
            case districtLevel:
                regionList.clear();
                if (municipalityNames.contains(province)) {
                    // Municipality skipped the city level, so go back to provinces
                    regionList.addAll(savedProvinces);
                    state = 0;
                } else {
                    regionList.addAll(savedCities);
                    state = 1;
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        goBack2();
    }

    /**
     * parentId is final so the callback can recognise the top-level request by comparing it with
     * "0".
     */
    private void loadRegions(final String parentId) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("parentid", "" + parentId);
        showWaitingDialog();
        HttpClient.getInstance(this).postForm(ApiUrls.regionUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerClosed) {
                // A failed request leaves state and the list unchanged, so the user can tap again.
                toastServerEx(isServerClosed);
                dismissWaitingDialog();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String obj) {
                LogUtil.i("获取省市区--" + state, obj);
                dismissWaitingDialog();
                try {
                    JSONObject resultObj = new JSONObject(obj);
                    if (resultObj.optString(CODE).equals(SUCCESS_CODE)) {
                        if (parentId.equals("0")) {
                            municipalityNames.clear();
                            JSONArray jsonArray = resultObj.optJSONArray("zhixiashi");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    municipalityNames.add(jsonArray.getString(i));
                                }
                            }
                        }

                        JSONArray dataArray = resultObj.optJSONArray("data");
                        ArrayList<ProvinceBean> list = JsonUtils.jsonParse2Array(dataArray.toString(), new TypeToken<List<ProvinceBean>>() {
                        }.getType());
                        // The transition depends on the level shown when the reply arrives. For
                        // example, at state 0 with pendingName in municipalityNames, state becomes
                        // 2 and the province list is saved, so a later back press returns straight
                        // to provinces.
                        switch (state) {
                            case -1:
                                state = provinceLevel;
                                break;
                            case provinceLevel:
                                // A province was selected; prepare to load cities
                                province = pendingName;
                                if (municipalityNames.contains(pendingName)) {
                                    // Municipality: skip city level, go directly to districts
                                    state = districtLevel;
                                } else {
                                    state = cityLevel;
                                }
                                savedProvinces.clear();
                                savedProvinces.addAll(regionList);
                                break;
                            case cityLevel:
                                city = pendingName;
                                state = districtLevel;
                                savedCities.clear();
                                savedCities.addAll(regionList);
                                break;
                        }
                        // The list is refilled in place because the adapter was built over this
                        // same regionList object.
                        regionList.clear();
                        regionList.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        toastServerMsg(resultObj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure leaves state and the list as they were.
                    toastSerEx();
                }
            }
        });
    }

    /**
     * Draws each row from regionList, the same list given to the super constructor, showing only
     * the region name.
     */
    private class ProvinceAdapter extends BaseListAdapter {
        public ProvinceAdapter(Context context, List dataList) {
            super(context, dataList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(ChoseProCityDisActivity.this, convertView, R.layout.item_chosepcd_lv);
            TextView tv_Name = (TextView) holder.getView(R.id.tv_name);
            //获取对应的数据
            tv_Name.setText(regionList.get(position).getName());
            return holder.getConvertView();
        }
    }
}
