/*
 * Shows a pull-to-refresh list of comments for the id that arrives in the "newsId" extra,
 * requesting pages of 20 from the comment endpoint. Pull-refresh requests page 0 and puts its
 * entries at the top, while load-more increments pageNum and appends. Both paths remove entries
 * already present before adding the new page. refreshMode is shared between the pull callbacks and
 * the response handler, which reads it when the reply arrives. It uses that value to decide
 * whether to prepend or append and whether to roll pageNum back.
 */
package com.ixmevia.songdoquch.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.base.BaseListAdapter;
import com.ixmevia.songdoquch.bean.ShQuCommentListBean;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.DPTools;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.JsonUtils;
import com.ixmevia.songdoquch.utils.LogUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.utils.ViewHolder;
import de.hdodenhof.circleimageview.CircleImageView;
import com.ixmevia.songdoquch.view.PullListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SeeCommentActivity extends BaseActivity implements PullListView.PullListViewListener{
    private PullListView commentList;
    private CommentAdapter commentAdapter;
    private ArrayList<String> placeholders = new ArrayList<String>();
    private ArrayList<ShQuCommentListBean> dataList = new ArrayList<ShQuCommentListBean>();
    private FrameLayout emptyView;

    /**
     * Stays empty when the intent has no "newsId" extra, and is then sent as an empty _id.
     */
    private String newsId = "";
    /**
     * pageNum is the last page requested by load-more, starting at 0. refreshMode is 1 for refresh
     * and 2 for load-more.
     */
    private int pageNum = 0, PAGE_SIZE = 20, refreshMode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState, int resId) {
        setContentView(R.layout.activity_see_comment);
        setStatus(R.color.red);
        initView();
    }

    private void initView(){
        if (getIntent().hasExtra("newsId")){
            newsId = getIntent().getStringExtra("newsId");
        }
        setTitltName("查看评价");
        showBack();
        commentList = (PullListView) findViewById(R.id.plv_content);
        emptyView = (FrameLayout) findViewById(R.id.fl_empty);
        initPullListView(commentList);
        int barHeight  = DPTools.dip2px(this, 50.0F) + DPTools.getStatusBarHeight(this);
        commentList.setBarHeight(barHeight, true);
        commentList.setPullListener(this);
        // Called before the adapter is attached below.
        commentList.startOnRefresh();
        fillPlaceholders();
        commentAdapter = new CommentAdapter(this, dataList);
        commentList.setAdapter(commentAdapter);
    }

    /**
     * Fills placeholders with the seven strings "0" to "6".
     */
    private void fillPlaceholders(){
        for (int i = 0; i < 7; i++){
            placeholders.add(i+"");
        }
    }

    private void updateEmptyView(){
        if (dataList.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
    }

    /**
     * page is sent as currentPage, so pull-refresh always asks for page 0.
     */
    private void loadComments(final int page){
        FormBody.Builder params = new FormBody.Builder();
        params.add("_id", newsId);
        params.add("currentPage", page+"");
        params.add("pageSize", PAGE_SIZE+"");
        LogUtil.i("软文评论列表参数--", "_id--" + newsId);
        HttpClient.getInstance(this).postForm(ApiUrls.advertorialCommentsUrl, params, new HttpClient.ResultCallback() {
            @Override
            public void onFailure(IOException e, boolean isServerError) {
                updateEmptyView();
                toastServerEx(isServerError);
                plvFinish(commentList, refreshMode);
                // A failed load-more rolls pageNum back, so the next pull asks for the same page.
                if (refreshMode == 2){
                    pageNum--;
                }
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.i("软文评论列表--", response);
                plvFinish(commentList, refreshMode);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optString(CODE).equals(SUCCESS_CODE)){
                        ArrayList<ShQuCommentListBean> data = null;
                        if (json.optJSONArray("data") != null){
                            data = JsonUtils.jsonParse2Array(json.optJSONArray("data").toString(),
                                    new TypeToken<List<ShQuCommentListBean>>(){}.getType());
                        }
                        // Load-more is re-enabled after every successful response.
                        commentList.setPullLoadEnable(true);
                        // Refresh removes any entry of the new page that is already in dataList,
                        // matched through contains and remove. It then inserts the whole page at
                        // index 0, so older entries below it are kept rather than cleared.
                        if (refreshMode == 1){
                            if (data != null){
                                for (int i = 0; i < data.size(); i++) {
                                    if (dataList.contains(data.get(i))) {
                                        dataList.remove(data.get(i));
                                    }
                                }
                                dataList.addAll(0, data);                    }

                        }else{
                            // A short or missing page rolls pageNum back. Example: from pageNum 0,
                            // load-more asks for page 1; if that returns 5 items, pageNum goes
                            // back to 0. The next load-more then asks for page 1 again, and the
                            // duplicate check drops the 5 repeated entries before appending.
                            if (data  == null || data.size() < PAGE_SIZE){
                                pageNum--;
                            }
                            if (data != null){
                                for (int i = 0; i < data.size(); i++) {
                                    if (dataList.contains(data.get(i))) {
                                        dataList.remove(data.get(i));
                                    }
                                }
                                dataList.addAll(data);
                            }
                        }
                        commentAdapter.notifyDataSetChanged();
                    }else{
                        // An error code on load-more also rolls pageNum back, and the server
                        // message under RMSG is shown.
                        if (refreshMode == 2){
                            pageNum--;
                        }
                        ToastUtil.showMessage(json.optString(RMSG));
                    }
                    // Runs after both success and error codes, so the empty view follows whatever
                    // dataList holds.
                    updateEmptyView();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (refreshMode == 2){
                        pageNum--;
                    }
                    updateEmptyView();
                    toastSerEx();
                }
            }
        });
    }

    @Override
    public void onPullRefresh() {
        refreshMode = 1;
        loadComments(0);
    }

    @Override
    public void onPullLoadMore() {
        refreshMode = 2;
        pageNum++;
        loadComments(pageNum);
    }

    private class CommentAdapter extends BaseListAdapter {

        public CommentAdapter(Context context, List res) {
            super(context, res);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(SeeCommentActivity.this, convertView, R.layout.item_see_comment_lv);
            CircleImageView headImg = holder.getView(R.id.civ_head_img);
            TextView editName = holder.getView(R.id.tv_edit_name);
            TextView time = holder.getView(R.id.tv_time);
            TextView content = holder.getView(R.id.tv_content);
            View splitLine = holder.getView(R.id.view_line);
            ShQuCommentListBean bean = dataList.get(position);
            if (bean != null){


                content.setText(bean.getContent());
                time.setText(bean.getTime());
                editName.setText(bean.getUserinfo().getNickName());
                // The head image is requested only for a non-empty path, which is appended to
                // resourceUrl, with head_default passed as the fallback image.
                if (!TextUtils.isEmpty(bean.getUserinfo().getHeadImage())){
                    ImageUtil.getInstance().loadImg(getActivity(), ApiUrls.resourceUrl+bean.getUserinfo().getHeadImage(), headImg, R.mipmap.head_default);
                }

            }
            return holder.getConvertView();
        }
    }
}
