/*
 * Supplies the pages of a ViewPager banner from a list of ShBannerBean, one image per page. Page
 * positions are mapped back to list items with a modulo, so a list of two or more banners can be
 * scrolled through repeatedly. Tapping a page opens GoodsDetailUrlActivity with that banner's url
 * and name. setData must be called before the pager asks for its count, because every method reads
 * mList directly.
 */
package com.ixmevia.songdoquch.activity.tradarea.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.GoodsDetailUrlActivity;
import com.ixmevia.songdoquch.bean.ShBannerBean;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    List<ShBannerBean> mList;
    Context mContext;


    public BannerPagerAdapter(Context ctx)
    {
        mContext=ctx;
    }

    public void setData(List<ShBannerBean> data)
    {
        mList=data;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View view = KUIUtils.inflate(mContext, R.layout.item_home_vp_img);
        ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
        // With an empty list, getCount still reports one page, so a single page is shown with no
        // image loaded. Tapping that page shows a toast instead of opening anything.
        if (mList.size()>0){
            // For example, with 3 banners, position 7 gives 7 % 3 = 1, which is the second banner.
            ShBannerBean data = mList.get(position % mList.size());
            ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl+data.getImage(), iv_img, R.drawable.img_loading_default);
        }
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mList.size()>0){
                    Intent intent = new Intent(mContext, GoodsDetailUrlActivity.class);
                    intent.putExtra("url", mList
                            .get(position % mList.size()).getUrl());
                    intent.putExtra("name", mList.get(position % mList.size())
                            .getName());
                    mContext.startActivity(intent);
                }else {
                    ToastUtil.showMessage("请求失败");
                }
            }
        });
        container.addView(view);
        return view;
    }
    @Override
    public int getCount() {
        // Empty list gives 1 placeholder page, one banner gives 1 page with no looping, and two or
        // more give Integer.MAX_VALUE pages. That huge count is what lets the modulo in
        // instantiateItem repeat the banners almost without end.
        if (mList.size() == 0) {
            return 1;
        } else if(mList.size() <=1){
            return mList.size();
        }else{
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object returned by instantiateItem is the page view itself, so it can be removed
        // as is. isViewFromObject depends on this by comparing identity.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
