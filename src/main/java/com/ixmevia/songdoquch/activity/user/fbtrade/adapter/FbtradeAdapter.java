/*
 * Binds FbpublishBeen transfer listings to rows from item_fb_trade and gives each row two actions.
 * One opens UserSeeDataActivity with the record and the poster's names. The other posts a transfer
 * application to the server. The status field, set by the owner, decides whether the request
 * button can appear at all. When status is 0 it appears only if the poster is not the signed-in
 * user known to SpUtil. The server's answer is reported only through toasts, and the list itself
 * is never changed.
 */
package com.ixmevia.songdoquch.activity.user.fbtrade.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.fbtrade.UserSeeDataActivity;
import com.ixmevia.songdoquch.activity.user.fbtrade.been.FbpublishBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.http.HttpClient;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.SpUtil;
import com.ixmevia.songdoquch.utils.StringFormatUtil;
import com.ixmevia.songdoquch.utils.ToastUtil;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FbtradeAdapter extends BaseAdapter {
    ArrayList<FbpublishBeen> items;
    int status = 0;
    private LayoutInflater inflater;
    private Context mContext;
    public static String CODE = "code";
    public static String SUCCESS_CODE = "200";
    public static String RMSG = "rmsg";//rmsg数据
    /**
     * Fetched once, when the adapter is created. Its user id is compared with each row's poster
     * id.
     */
    SpUtil sputil = SpUtil.getSputil();

    public FbtradeAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Stores the list by reference, and the owner must trigger the redraw.
     */
    public void setList(ArrayList<FbpublishBeen> items) {
        this.items = items;
    }

    /**
     * getView reads this value when a row is bound. The detail listener reads it at click time, so
     * the intent carries the value current when tapped.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_fb_trade, viewGroup, false);
            vh = new ViewHolder();
            vh.headImage = (CircleImageView) convertView.findViewById(R.id.user_head_comment);
            vh.nameText = (TextView) convertView.findViewById(R.id.user_name_comment);
            vh.dateText = (TextView) convertView.findViewById(R.id.user_date_comment);
            vh.contentText = (TextView) convertView.findViewById(R.id.user_content_comment);
            vh.zailaiText = (TextView) convertView.findViewById(R.id.item_order_zailai_tv);
            vh.requestText = (TextView) convertView.findViewById(R.id.item_request_text);
            vh.watchText = (TextView) convertView.findViewById(R.id.user_whatch_comment);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final FbpublishBeen been = items.get(position);

        // Every branch sets visibility explicitly, because recycled rows keep their last setting.
        // With status 0, poster "u1" and signed-in user "u2", the button shows. If both ids are
        // "u1" it is hidden. An empty poster id shows it. Any status other than 0 hides it.
        if (status == 0){
            if (!StringFormatUtil.isStringEmpty(been.user.getUserId())) {
                if (been.user.getUserId().equals(sputil.getUserId())) {
                    vh.requestText.setVisibility(View.GONE);
                } else {
                    vh.requestText.setVisibility(View.VISIBLE);
                }
            } else {
                vh.requestText.setVisibility(View.VISIBLE);
            }
        }else {
            vh.requestText.setVisibility(View.GONE);
        }
        ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + been.user.getHeadImage(), vh.headImage, R.drawable.img_loading_default);
        vh.nameText.setText(been.user.getNickName());
        vh.dateText.setText(been.createTime);
        // The text is built from the listing amount, for example number 50 gives "转让F币50个".
        vh.contentText.setText("转让F币" + been.number + "个");
        // Concatenating with an empty string turns the count into text, so the CharSequence
        // overload of setText is used.
        vh.watchText.setText("" + been.likeCount);
        // Listeners are replaced on every bind. This makes a recycled row act on its current
        // record, captured as the final local been.
        vh.zailaiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, UserSeeDataActivity.class);
                // Passing the record as an extra requires FbpublishBeen to be Serializable or
                // Parcelable.
                intent.putExtra("fb_data", been);
                intent.putExtra("name",been.user.getNickName());
                intent.putExtra("realname",been.user.getRealName());
                intent.putExtra("head",been.user.getHeadImage());
                intent.putExtra("status", status);
                mContext.startActivity(intent);
            }
        });
        vh.requestText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies for the listing shown in this row, identified by its fbId.
                applyTransfer(been.fbId);
            }
        });
        return convertView;
    }
    //申请转让
    private void applyTransfer(String fbId) {
        SpUtil sputil = SpUtil.getSputil();
        FormBody.Builder builder = new FormBody.Builder();
        // The form holds three fields: the signed-in user as applicant, the listing id as
        // ftradingId, and type "2". Type 2 is the value ApplyDialog titles as a transfer request.
        builder.add("userId",sputil.getUserId());
        builder.add("ftradingId",fbId);
        builder.add("type","2");
        HttpClient.getInstance(mContext).postForm(ApiUrls.applyForAddUrl, builder, new HttpClient.ResultCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    Log.e("申请转让====",data);
                    JSONObject json = new JSONObject(data);
                    // On code "200" a fixed success toast appears; otherwise the server's rmsg
                    // text is shown.
                    if (json.opt(CODE).equals(SUCCESS_CODE)){
                        ToastUtil.showOnceMessage("申请受让成功");
                    }else {
                        ToastUtil.showOnceMessage(json.optString(RMSG));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e, boolean b) {
                // Any network failure shows the same generic server-error toast, and the boolean
                // argument is not read.
                ToastUtil.showOnceMessage("服务器异常,请稍后再试");

            }
        });
    }
    /**
     * Per-row cache of child views, reused when rows are recycled.
     */
    class ViewHolder {
        CircleImageView headImage;//用户头像
        TextView nameText;//用户姓名
        TextView dateText;//时间
        TextView contentText;//帖子内容
        TextView zailaiText;//再来一单
        TextView requestText;//申请转让
        TextView watchText;//查看
    }
}
