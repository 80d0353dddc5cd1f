/*
 * Screen for picking a province, city and district, one level at a time from a single list.
 * loadRegions posts a parent id and, only after a successful response, moves state forward and
 * swaps the regions into that list. Before the swap, it copies the list being replaced into
 * provincesBackup or citiesBackup. goBack3, called from the title back button and from the system
 * back key, restores those copies without another request. Names listed as direct-controlled skip
 * the city level. Choosing a district returns the province, city and district names with RESULT_OK
 * and closes the screen.
 */
package com.ixmevia.songdoquch.activity.user;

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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择省市县
 */
public class ChoseProCityDisActivity extends BaseActivity {

    private final int levelProvince = 0;
    private final int levelCity = 1;
    private final int levelDistrict = 2;
    /**
     * -1 means the top-level list has not loaded yet; it only becomes levelProvince when the first
     * response arrives.
     */
    private int state = -1;

    /**
     * Holds whichever level is currently shown, despite its name. The adapter was given this same
     * object, so the code changes it in place with clear and addAll and never reassigns it.
     */
    private ArrayList<ProvinceBean> provinces = new ArrayList<>();
    private ProvinceAdapter provinceAdapter;
    private ListView listView;
    private ImageView backButton;

    /**
     * Snapshots of the province list and city list, taken just before a deeper level replaces
     * them, so that going back needs no request.
     */
    private ArrayList<ProvinceBean> provincesBackup = new ArrayList<>();
    private ArrayList<ProvinceBean> citiesBackup = new ArrayList<>();

    private String province = "";
    private String city = "";
    /**
     * Name of the most recently tapped entry, read by the success handler to fill province or
     * city.
     */
    private String selectedName = "";

    /**
     * Filled only by the top-level load from the "zhixiashi" array. A province whose name is in
     * this list goes straight to the district level.
     */
    private ArrayList<String> directControlledCities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState, int previousState) {
        setContentView(R.layout.activity_chose_pro_city_dis);
        setStatus(0);
        initView();
    }

    private void initView() {
        setTitltName("");

        listView = (ListView) findViewById(R.id.lv_Content);
        backButton = (ImageView) findViewById(R.id.titlt_back);
        backButton.setVisibility(View.VISIBLE);

        provinceAdapter = new ProvinceAdapter(this, provinces);
        listView.setAdapter(provinceAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack3();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the list for the current level. While state is -1, taps do
                // nothing because no case matches.
                switch (state) {
                    case levelProvince:
                        loadRegions(provinces.get(i).getId());
                        selectedName = provinces.get(i).getName();
                        break;
                    case levelCity:
                        // The province and city cases are the same here; the state check in the
                        // success handler decides whether the chosen name becomes province or
                        // city.
                        loadRegions(provinces.get(i).getId());
                        selectedName = provinces.get(i).getName();
                        break;
                    case levelDistrict:
                        // At the district level the flow ends. For a direct-controlled province
                        // the city level was skipped, so city still holds its empty value.
                        Intent intent = new Intent();
                        intent.putExtra("province", ChoseProCityDisActivity.this.province);
                        intent.putExtra("city", ChoseProCityDisActivity.this.city);
                        intent.putExtra("district", provinces.get(i).getName());
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                }
            }
        });

        // Parent id "0" requests the top level, and that response also carries the
        // direct-controlled list.
        loadRegions("0");
    }

    /**
     * Moves back one level using the backups, or closes the screen when nothing is loaded or the
     * province list is showing.
     */
    private void goBack3() {
        switch (state) {
            case -1:
                finish();
                break;
            case levelProvince:
                finish();
                break;
            case levelCity:
                // The city choice is cleared so that a later path through a direct-controlled
                // province does not return a stale city.
                city = "";
                provinces.clear();
                provinces.addAll(provincesBackup);
                provinceAdapter.notifyDataSetChanged();
                state = levelProvince;
                break;
            case levelDistrict:
                provinces.clear();
                // A direct-controlled province never had a city list, so going back from its
                // districts returns to the provinces.
                if (directControlledCities.contains(province)) {
                    provinces.addAll(provincesBackup);
                    state = levelProvince;
                } else {
                    provinces.addAll(citiesBackup);
                    state = levelCity;
                }
                provinceAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        goBack3();
    }

    /**
     * Results arrive through the callback. On a failure, or a response that is not a success, the
     * current state, list and backups are left as they were.
     */
    private void loadRegions(final String parentid) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("parentid", "" + parentid);
        showWaitingDialog();
        HttpClient.getInstance(this).postForm(ApiUrls.regionUrl, formBuilder
                , new HttpClient.ResultCallback() {
                    @Override
                    public void onFailure(IOException e, boolean noNet) {
                        toastServerEx(noNet);
                        dismissWaitingDialog();
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.i(state + "", response);
                        dismissWaitingDialog();
                        try {
                            JSONObject resultObj = new JSONObject(response);
                            if (resultObj.optString(CODE)
                                    .equals(SUCCESS_CODE)) {
                                if (resultObj.has("data")) {
                                    JSONObject dataJson = resultObj.optJSONObject("data");
                                    // Only the top-level response rebuilds the direct-controlled
                                    // list; deeper levels keep the one from the first load.
                                    if (parentid.equals("0")) {
                                        directControlledCities.clear();
                                        JSONArray zhixiashi = dataJson.optJSONArray("zhixiashi");
                                        if (zhixiashi != null) {
                                            for (int i = 0; i < zhixiashi.length(); i++) {
                                                directControlledCities.add(zhixiashi.getString(i));
                                            }
                                        }
                                    }
                                    // Regions are read from the "province" key at every level,
                                    // whether they are provinces, cities or districts.
                                    JSONArray regionsJsonArray = dataJson.optJSONArray("province");
                                    Type type = new TypeToken<List<ProvinceBean>>() {
                                    }.getType();
                                    ArrayList<ProvinceBean> regions
                                            = JsonUtils.jsonParse2Array(
                                            regionsJsonArray.toString()
                                            , type);
                                    //根据不同的层级做缓存
                                    switch (state) {
                                        // Transitions: -1 to province; province to city, or to
                                        // district for a direct-controlled name; city to district.
                                        // For example, tapping a non-direct province stores its
                                        // name in province, copies the province list to
                                        // provincesBackup, and sets state to levelCity.
                                        case -1:
                                            state = levelProvince;
                                            break;
                                        case levelProvince:
                                            //选中省级
                                            province = selectedName;
                                            if (directControlledCities.contains(selectedName)) {
                                                state = levelDistrict;
                                            } else {
                                                state = levelCity;
                                            }
                                            provincesBackup.clear();
                                            provincesBackup.addAll(provinces);
                                            break;
                                        case levelCity:
                                            //选中市级
                                            city = selectedName;
                                            state = levelDistrict;
                                            citiesBackup.clear();
                                            citiesBackup.addAll(provinces);
                                            break;
                                    }
                                    // The new level replaces the old one in place, so the adapter
                                    // bound to this list redraws it after the notify call.
                                    provinces.clear();
                                    provinces.addAll(regions);
                                    provinceAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A code other than success shows the server message and leaves
                                // the screen on its current level.
                                toastServerMsg(resultObj);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            toastSerEx();
                        }
                    }
                });
    }

    /**
     * getView reads names from the activity's provinces field, not from the list passed to super;
     * the two are the same object.
     */
    private class ProvinceAdapter extends BaseListAdapter {

        public ProvinceAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = ViewHolder.get(ChoseProCityDisActivity.this, convertView
                    , R.layout.item_chosepcd_lv);
            TextView textView = (TextView) viewHolder.getView(R.id.tv_name);
            textView.setText(provinces.get(position).getName());
            return viewHolder.getConvertView();
        }
    }

}
