/*
 * Shows every top-level goods category as a five-column grid of icons, each icon opening a
 * category screen with its sub-types. The list view holds a single row whose adapter hosts the
 * grid, and the grid's adapter reads the shared industries list. At start, the list saved under
 * the cache key home_classify is shown at once if it exists; then the server is asked for
 * categories with parentId 0. The reply replaces industries, builds or refreshes the grid, and is
 * written back to the cache when it is non-empty. The waiting dialog appears only when no cached
 * categories exist.
 */
package com.ixmevia.songdoquch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.base.BaseListAdapter;
import com.ixmevia.songdoquch.bean.IndustryBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.ACache;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.utils.ViewHolder;
import de.hdodenhof.circleimageview.CircleImageView;
import com.ixmevia.songdoquch.view.PullListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllHomeClassifyActivity extends BaseActivity {

    private PullListView listView;
    private ClassifyListAdapter listAdapter;
    private IndustryAdapter industryAdapter;
    private ArrayList<String> classifyNames = new ArrayList<>();
    private ArrayList<String> classifyTitles = new ArrayList<>();
    /**
     * Backing data for the grid; it is replaced by a new list object on each successful reply,
     * while the grid adapter keeps the list it was last given and updateList copies new items into
     * it.
     */
    private ArrayList<IndustryBeen> industries = new ArrayList<>();
    private Context mContext;
    private ACache cache;

    @Override
    protected void onCreate(Bundle savedInstanceState, int state) {
        setContentView(R.layout.activity_all_home_classify);
        mContext = this;
        cache = ACache.get(mContext);
        setStatus(0);
        initView();
        requestIndustries();
    }

    private void initView() {
        showBack();
        hideLine();
        setTitltName("全部分类");
        listView = (PullListView) findViewById(R.id.plv_content);
        initPullListView(listView);
        // Pull to refresh is turned off, so categories are fetched once per creation.
        listView.setPullRefreshEnable(false);

        loadCachedIndustries();

        // The single empty string gives the list exactly one row, which carries the whole grid;
        // the title text is hidden in that row.
        if (industries.size() > 0) {
            Log.e("行业分类", "--2-----mIndustryList.size--");
            List<String> list = new ArrayList<>();
            list.add("");
            listAdapter = new ClassifyListAdapter(this, list);
            listView.setAdapter(listAdapter);
        }
    }

    private void loadCachedIndustries() {
        ArrayList<IndustryBeen> industryBeen = null;
        Log.e("行业分类", "--2---1--industryBeen.size--");
        // The cast expects an ArrayList of IndustryBeen under this key, as requestIndustries
        // writes it; a null or empty result leaves industries untouched.
        industryBeen = (ArrayList<IndustryBeen>) cache.getAsObject("home_classify");
        if (industryBeen != null && industryBeen.size() != 0) {
            Log.e("行业分类", "--2---2--industryBeen.size--" + industryBeen.size());
            industries.clear();
            industries.addAll(industryBeen);
            Log.e("行业分类", "--2---3--mIndustryList.size--" + industries.size());
        }
    }

    private void requestIndustries() {
        String url = ApiUrls.goodTypeListUrl;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("parentId", "0");

        // The dialog depends on there being no cached data; industries does not change until
        // onSuccess runs, so the same test in both callbacks matches the one made here.
        if (industries == null || industries.size() == 0) {
            showWaitingDialog();
        }

        HttpClient.getInstance(getActivity()).postForm(url, builder, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServiceException) {
                toastServerEx(isServiceException);
                if (industries == null || industries.size() == 0) {
                    dismissWaitingDialog();
                }
            }

            @Override
            public void onSuccess(String response) {
                if (industries == null || industries.size() == 0) {
                    dismissWaitingDialog();
                }
                Log.e("行业分类 ===== ", response);
                try {
                    JSONObject json = new JSONObject(response);
                    // opt returns the raw value, so this passes only when the code field equals
                    // SUCCESS_CODE as an object, not merely as text.
                    if (json.opt(CODE).equals(SUCCESS_CODE)) {
                        if (!json.isNull("data")) {
                            Log.e("行业分类", "--9-----onSuccess--");
                            JSONArray ja = json.optJSONArray("data");

                            // Clearing empties the old list object in place; the grid adapter may
                            // still hold that same object, which updateList then refills with the
                            // new items.
                            if (industries.size() > 0) {
                                industries.clear();
                            }

                            // industries now points to the freshly parsed list, so later binds of
                            // the row use it.
                            industries = JsonUtils.jsonParse2Array(ja.toString(),
                                    new TypeToken<List<IndustryBeen>>() {
                                    }.getType());


                            // No row adapter means no cached categories were shown; creating it
                            // now lets the row's getView build the grid from the new list.
                            if (listAdapter == null) {
                                Log.e("行业分类", "--10-----mIndustryList.size--" + industries.size());
                                List<String> list = new ArrayList<>();
                                list.add("");
                                listAdapter = new ClassifyListAdapter(AllHomeClassifyActivity.this, list);
                                listView.setAdapter(listAdapter);
                                Log.e("行业分类", "--11-----mIndustryList.size--" + industries.size());
                            } else {
                                // Reached when the row adapter exists but its row has not been
                                // bound yet, so the field that getView sets is still null.
                                if (industryAdapter == null) {
                                    Log.e("行业分类", "--12-----mIndustryList.size--" + industries.size());
                                    industryAdapter = new IndustryAdapter(mContext);
                                    industryAdapter.setList(industries);
                                    industryAdapter.notifyDataSetChanged();
                                    Log.e("行业分类", "--13-----mIndustryList.size--" + industries.size());
                                } else {
                                    Log.e("行业分类", "--14-----mIndustryList.size--" + industries.size());
                                    // Otherwise the grid adapter that getView set copies the new
                                    // categories into its list and redraws.
                                    industryAdapter.updateList(industries);
                                    industryAdapter.notifyDataSetChanged();
                                    Log.e("行业分类", "--15-----mIndustryList.size--" + industries.size());
                                }
                            }

                            // Only a non-empty result is cached, so an empty reply never
                            // overwrites earlier categories.
                            if (industries != null && industries.size() > 0) {
                                cache.put("home_classify", industries);
                            }

                        }
                    } else {
                        ToastUtil.showOnceMessage(json.optString(RMSG));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adapter for the outer list; each row shows a hidden title and a grid of all categories, not
     * a per-row subset.
     */
    private class ClassifyListAdapter extends BaseListAdapter {

        Context context;
        List<String> mList;

        public ClassifyListAdapter(Context context, List list) {
            super(context, list);
            this.mList = list;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = ViewHolder.get(getActivity(), convertView, R.layout.item_all_home_classify_lv);

            CircleImageView iv_icon = (CircleImageView) vh.getView(R.id.iv_icon);
            TextView tv_title = (TextView) vh.getView(R.id.tv_title);
            RecyclerView rv_content = (RecyclerView) vh.getView(R.id.rv_content);

            final String model = mList.get(position);

            tv_title.setVisibility(View.GONE);
            tv_title.setText(model);

            // Each bind creates a fresh five-column grid adapter over the current industries and
            // stores it in the activity field, which is the adapter requestIndustries later
            // refreshes.
            rv_content.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            industryAdapter = new IndustryAdapter(context);
            industryAdapter.setList(industries);
            rv_content.setAdapter(industryAdapter);


            return vh.getConvertView();
        }
    }

    /**
     * Holds the name, icon and clickable area of one grid cell from item_near_rv_classify.
     */
    class IndustryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        CircleImageView avatarView;
        LinearLayout itemLayout;

        public IndustryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            avatarView = (CircleImageView) itemView.findViewById(R.id.civ_img);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_rv);
        }
    }

    private class IndustryAdapter extends RecyclerView.Adapter {

        private List<IndustryBeen> list;
        Context mContext;

        public IndustryAdapter(Context context) {
            mContext = context;
        }

        /**
         * Keeps the given list object itself rather than a copy, so later changes to that object
         * show after the next notify.
         */
        public void setList(List<IndustryBeen> listArray) {
            this.list = listArray;
            notifyDataSetChanged();
        }

        /**
         * setList must have run first, since this clears and refills the list already held.
         */
        public void updateList(List<IndustryBeen> listArray) {
            this.list.clear();
            this.list.addAll(listArray);
            notifyDataSetChanged();
        }

        @Override
        public IndustryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public IndustryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            return new IndustryViewHolder(KUIUtils.inflate(getActivity(), R.layout.item_near_rv_classify, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((IndustryViewHolder) holder, position);
        }

        public void bindItem(IndustryViewHolder holder, int position) {
            final IndustryBeen industry = list.get(position);
            holder.nameView.setText(industry.goodTypeName);
            // The icon URL is the resource base URL followed by the category's icon path; the
            // loading image shows until the icon arrives.
            ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + industry.goodTypeIcon, holder.avatarView, R.drawable.img_loading_default);

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AllHomeClassifyActivity.this, LoveHomeActivity.class);
                    // Only categories flagged as having children open the next screen, passing the
                    // child types, name and id; others show a no-data message.
                    if (industry.isChild) {
                        intent.putParcelableArrayListExtra("two_type", industry.childType);
                        intent.putExtra("name", industry.goodTypeName);
                        intent.putExtra("id", industry.getId());
                        startActivity(intent);
                    } else {
                        ToastUtil.showMessage("暂无数据");
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            // Zero until setList supplies a list.
            return list == null ? 0 : list.size();
        }
    }

}
