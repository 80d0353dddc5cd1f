/*
 * Binds a list of FbpublishBeen records to list rows inflated from item_fb_request. Each row shows
 * the poster's avatar, nickname, creation time and content text, plus a label for the record's
 * state. The owner hands the list over with setData and must ask the list to redraw itself,
 * because setData only stores the reference. getView reuses recycled rows through a ViewHolder
 * kept as the row's tag, so child views are looked up once per inflated row.
 */
package com.ixmevia.songdoquch.activity.user.fbtrade.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.fbtrade.been.FbpublishBeen;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FbpublishAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied. It may be null, and getCount then reports zero rows.
     */
    ArrayList<FbpublishBeen> items;
    int status = 0;
    private LayoutInflater inflater;
    private Context mContext;
    public static String CODE = "code";
    public static String SUCCESS_CODE = "200";
    public static String RMSG = "rmsg";//rmsg数据
     int type;

    public FbpublishAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the backing list without notifying observers, so the caller must trigger the
     * redraw.
     */
    public void setData(ArrayList<FbpublishBeen> items) {
        this.items = items;
    }
    public void setType ( int type) {
        this.type = type;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the widget can render before any data arrives.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects a position below getCount(), with the list already set.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        // A null convertView means there is no recycled row. Inflating with attachToRoot false
        // leaves adding the row to the parent list.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_fb_request, viewGroup, false);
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
            // The holder was attached as the tag when this row was first inflated.
            vh = (ViewHolder) convertView.getTag();
        }
        final FbpublishBeen been = items.get(position);

        // State 0 shows "processing", 1 shows "agreed" and 2 shows "refused".
        if (been.state == 0){
           vh.watchText.setText("处理中");
        }else if (been.state == 1){
            vh.watchText.setText("同意");
        }else if (been.state == 2){
            vh.watchText.setText("拒绝");
        }
        // The avatar URL is ApiUrls.resourceUrl followed by the user's image path, and
        // img_loading_default is shown while it loads.
        ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + been.user.getHeadImage(), vh.headImage, R.drawable.img_loading_default);
        vh.nameText.setText(been.user.getNickName());
        vh.dateText.setText(been.createTime);
        vh.contentText.setText(been.context);
        return convertView;
    }

    /**
     * Caches one row's child views, so a recycled row skips repeated findViewById calls.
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
