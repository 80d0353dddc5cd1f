/*
 * Shows a three-level category browser: a list of top-level types, a grid of the chosen type's
 * children, and a grid fed by the chosen child's own children. onCreate takes one of two paths.
 * With a merchantId extra, it posts to the merchant type endpoint. Without one, it first draws any
 * list cached under "fb_classify", then requests the full list with parentId 0 and writes a
 * non-empty reply back to the cache. Each successful reply replaces industryList, resets the
 * selection to index 0 and calls setData to build the adapters. Later row and child taps flip
 * isSelect flags in industryList and push the lists into the existing adapters, so taps depend on
 * setData having built goodsAdapter.
 */
package com.ixmevia.songdoquch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.adapter.ChildTypeAdapter;
import com.ixmevia.songdoquch.adapter.ClassifyGoodsAdapter;
import com.ixmevia.songdoquch.adapter.IndustryAdapter;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.bean.IndustryBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.ACache;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.MyGridView;
import com.ixmevia.songdoquch.view.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BabyTypeActivity extends BaseActivity {

    private Context mContext;
    private ACache dataCache;
    /**
     * Set only from the "merchantId" intent extra; when it is null or empty, onCreate takes the
     * cache-then-general-list path instead of the merchant request.
     */
    String merchantId;

    MyListView industryListView;
    MyGridView selectTypeGridView;
    MyGridView goodsTypeGridView;
    IndustryAdapter industryAdapter;
    ClassifyGoodsAdapter goodsAdapter;
    ChildTypeAdapter childTypeAdapter;
    /**
     * Each successful reply assigns a newly parsed list to this field rather than filling the
     * existing one, while the cache path copies its items into it; the isSelect flags on its items
     * record the chosen industry and child.
     */
    ArrayList<IndustryBeen> industryList = new ArrayList<>();
    /**
     * Type code of the chosen industry, set to the first industry's type when a reply is drawn and
     * to the tapped row's type on click.
     */
    String selectedType = "";
    /**
     * Index of the industry whose children are shown. It is -1 until a list is first drawn, 0
     * each time a cached or loaded list is drawn, and the tapped row after a click.
     * childTypeSelectListener uses it to find the industry.
     */
    int currentPosition = -1;

    FrameLayout emptyLayout;
    LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState, int paramInt) {

        setContentView(R.layout.activity_baby_type);

        mContext = this;
        dataCache = ACache.get(mContext);
        // The extra has to be read before the branch below, because merchantId alone decides which
        // endpoint is used.
        loadMerchantId();
        initView();
        if(!TextUtils.isEmpty(merchantId)){
            loadIndustryByMerchant(merchantId);
        }else {
            // The cached list is drawn at once so the screen has content while loadIndustryList
            // runs; because industryList is then non-empty, loadIndustryList skips the waiting
            // dialog.
            loadIndustryFromCache();

            if(industryList.size() > 0){
                currentPosition = 0;
                setData();
            }
            loadIndustryList();
        }
    }

    private void loadMerchantId(){
        Intent data = getIntent();
        if(data.hasExtra("merchantId")){
            merchantId = data.getStringExtra("merchantId");
        }
    }

    /**
     * Copies the cached list into industryList, leaving industryList untouched when there is no
     * cache entry or the entry is empty.
     */
    private void loadIndustryFromCache(){
        Log.e("行业分类", "--2---1--industryBeen.size--");
        // The cast is unchecked; the entry is written as an ArrayList of IndustryBeen by
        // loadIndustryList under the same key.
        ArrayList<IndustryBeen> industryBeen = (ArrayList<IndustryBeen>) dataCache.getAsObject("fb_classify");
        if (industryBeen == null || industryBeen.size() == 0) {
            return;
        }

        Log.e("行业分类", "--2---2--industryBeen.size--" + industryBeen.size());
        industryList.clear();
        industryList.addAll(industryBeen);
        Log.e("行业分类", "--2---3--mIndustryList.size--" + industryList.size());
    }

    private void initView(){

        setupTitleBar();
        emptyLayout = (FrameLayout) findViewById(R.id.fl_empty);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);

        industryListView = (MyListView) findViewById(R.id.type_list_view);
        selectTypeGridView = (MyGridView) findViewById(R.id.baby_select_type);
        goodsTypeGridView = (MyGridView) findViewById(R.id.baby_goods_type);

        // Handles a tap on an industry row: it points both grids at that industry and resets the
        // selection flags at both levels.
        industryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // childTypeAdapter is otherwise built only by setData on a non-empty list; an
                // instance made here gets no item-select listener and is not set on a grid.
                if(childTypeAdapter == null){
                    childTypeAdapter = new ChildTypeAdapter(BabyTypeActivity.this);
                }

                childTypeAdapter.setData(industryList.get(position).childType);
                childTypeAdapter.notifyDataSetChanged();

                // The goods grid follows the first child of the tapped industry, or is cleared
                // with nulls when the industry has no children.
                if(industryList.get(position).childType != null && industryList.get(position).childType.size() > 0){
                    goodsAdapter.setTypeData(industryList.get(position).childType.get(0).childType, industryList.get(position).childType.get(0).goodTypeName);
                    goodsAdapter.notifyDataSetChanged();
                }else {
                    goodsAdapter.setTypeData(null, null);
                    goodsAdapter.notifyDataSetChanged();
                }

                if(industryList.get(position).childType != null && industryList.get(position).childType.size() > 0) {

                    // Moves the child highlight to the first child, matching the goods grid set
                    // above; for example, with children A, B, C and B chosen earlier, only A ends
                    // up selected.
                    for (int i = 0; i < industryList.get(position).childType.size(); i++) {
                        if (i == 0) {
                            industryList.get(position).childType.get(i).isSelect = true;
                        } else {
                            industryList.get(position).childType.get(i).isSelect = false;
                        }
                    }

                    childTypeAdapter.setData(industryList.get(position).childType);
                    childTypeAdapter.notifyDataSetChanged();

                }

                // Leaves exactly one industry flagged, the tapped one.
                for(int i=0;i< industryList.size(); i++){
                    if(position == i){
                        industryList.get(i).isSelect = true;
                    }else {
                        industryList.get(i).isSelect = false;
                    }
                }

                industryAdapter.setData(industryList);
                industryAdapter.notifyDataSetChanged();

                selectedType = industryList.get(position).type;

                // childTypeSelectListener indexes industryList with this value, so it must change
                // here for later child taps to reach the tapped industry.
                currentPosition =position;
            }
        });

    }

    private void setupTitleBar() {

        setStatus(0);

        setTitltName("宝贝分类");

        showBack();
    }

    /**
     * Sends the merchant id with empty firstType and secondType fields; on failure, the empty
     * layout replaces the content.
     */
    private void loadIndustryByMerchant(String merchantId){
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("merchantId", merchantId);
        builder.add("firstType", "");
        builder.add("secondType", "");

        showWaitingDialog();

        HttpClient.getInstance(getActivity()).postForm(ApiUrls.merchantGoodTypeUrl, builder, new HttpClient.ResultCallback() {

            @Override
            public void onFailure(IOException e, boolean isServerClosed) {
                toastServerEx(isServerClosed);

                dismissWaitingDialog();
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String obj) {

                Log.e("行业分类 ===== ", obj);

                dismissWaitingDialog();

                try {

                    JSONObject resultObj = new JSONObject(obj);

                    // Only a code equal to SUCCESS_CODE is handled as success; any other code
                    // shows the server's RMSG text and leaves the screen as it was.
                    if (resultObj.opt(CODE).equals(SUCCESS_CODE)) {

                        // A null or missing data field leaves the list and both layouts as they
                        // were.
                        if (!resultObj.isNull("data")) {

                            JSONArray dataArray = resultObj.optJSONArray("data");
                            // This reply is never written to the cache, unlike the reply in
                            // loadIndustryList.
                            industryList = JsonUtils.jsonParse2Array(dataArray.toString(), new TypeToken<List<IndustryBeen>>() {
                            }.getType());

                            currentPosition = 0;

                            if(industryList != null && industryList.size() > 0){
                                // Flags the first industry so its row is drawn as selected when
                                // setData runs.
                                industryList.get(0).isSelect = true;
                                selectedType = industryList.get(0).type;
                            }

                            setData();

                            emptyLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                        }

                    } else {
                        ToastUtil.showOnceMessage(resultObj.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the top-level types with parentId 0. The waiting dialog is shown only when nothing
     * came from the cache, so a cached screen stays usable during the refresh.
     */
    private void loadIndustryList() {

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("parentId", "0");

        if (industryList == null || industryList.size() == 0) {
            showWaitingDialog();
        }

        HttpClient.getInstance(getActivity()).postForm(ApiUrls.goodTypeListUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerClosed) {

                toastServerEx(isServerClosed);

                // This repeats the test used when the dialog was shown, so the dialog is dismissed
                // only when this request showed it.
                if (industryList == null || industryList.size() == 0) {
                    dismissWaitingDialog();
                }

                // A failure hides the content even when a cached list was already drawn.
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);

            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String obj) {

                Log.e("行业分类 ===== ", obj);

                if (industryList == null || industryList.size() == 0) {
                    dismissWaitingDialog();
                }
                try {

                    JSONObject resultObj = new JSONObject(obj);

                    if (resultObj.opt(CODE).equals(SUCCESS_CODE)) {

                        if (!resultObj.isNull("data")) {

                            JSONArray dataArray = resultObj.optJSONArray("data");

                            if (industryList.size() > 0) {
                                industryList.clear();
                            }
                            industryList = JsonUtils.jsonParse2Array(dataArray.toString(), new TypeToken<List<IndustryBeen>>() {
                            }.getType());

                            currentPosition = 0;

                            if(industryList != null && industryList.size() > 0){
                                industryList.get(0).isSelect = true;
                                selectedType = industryList.get(0).type;
                            }

                            // All three grids are rebuilt so the child and goods grids match the
                            // new list.
                            setData();

                            emptyLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            // Only a non-empty reply is cached, so an empty reply leaves the
                            // earlier "fb_classify" entry for the next launch.
                            if (industryList != null && industryList.size() > 0) {
                                dataCache.put("fb_classify", industryList);
                            }
                        }

                    } else {
                        ToastUtil.showOnceMessage(resultObj.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Builds new adapters every time it is called and marks the first child of the first industry
     * as selected when that industry has at least one child.
     */
    private void setData() {

        industryAdapter = new IndustryAdapter(this);
        industryAdapter.setData(industryList);
        industryListView.setAdapter(industryAdapter);

        // The child adapter is built only for a non-empty list; when the list is empty, the grids
        // keep whatever adapters they had before.
        if(industryList != null && industryList.size() > 0){
            if(industryList.get(0).childType != null && industryList.get(0).childType.size() > 0){
                industryList.get(0).childType.get(0).isSelect = true;
            }

            childTypeAdapter = new ChildTypeAdapter(this);
            childTypeAdapter.setData(industryList.get(0).childType);
            // Child taps reach childTypeSelectListener only through this adapter.
            childTypeAdapter.setOnItemSelectListener(childTypeSelectListener);
            selectTypeGridView.setAdapter(childTypeAdapter);
        }

        if(industryList != null && industryList.size() > 0){

            goodsAdapter = new ClassifyGoodsAdapter(this);
            // The goods grid shows the first child's own children under that child's goodTypeName,
            // or nothing when the first industry has no children.
            if(industryList.get(0).childType != null && industryList.get(0).childType.size() > 0){
                goodsAdapter.setTypeData(industryList.get(0).childType.get(0).childType, industryList.get(0).childType.get(0).goodTypeName);
            }else {
                goodsAdapter.setTypeData(null, null);
            }
            goodsTypeGridView.setAdapter(goodsAdapter);
        }
    }

    /**
     * Handles a tap on a child cell within the industry at currentPosition: it shows that child's
     * own children in the goods grid and moves the isSelect flag to that child. For example, with
     * currentPosition 2 and position 1, the goods grid gets the children of the second child of
     * the third industry.
     */
    ChildTypeAdapter.OnItemSelectListener childTypeSelectListener = new ChildTypeAdapter.OnItemSelectListener() {
        @Override
        public void onItemSelect(int position) {

            goodsAdapter.setTypeData(industryList.get(currentPosition).childType.get(position).childType, industryList.get(currentPosition).childType.get(position).goodTypeName);
            goodsAdapter.notifyDataSetChanged();

            // Leaves exactly one child of this industry flagged, the tapped one.
            for(int i=0;i< industryList.get(currentPosition).childType.size(); i++){
                if(position == i){
                    industryList.get(currentPosition).childType.get(i).isSelect = true;
                }else {
                    industryList.get(currentPosition).childType.get(i).isSelect = false;
                }
            }

            childTypeAdapter.setData(industryList.get(currentPosition).childType);
            childTypeAdapter.notifyDataSetChanged();
        }
    };

}
