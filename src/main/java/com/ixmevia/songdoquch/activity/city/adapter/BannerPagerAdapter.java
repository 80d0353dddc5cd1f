/*
 * Feeds ViewPager pages for a looping image banner. Each page inflates an image view and loads the
 * URL at position modulo the list size, prefixed with the resource base URL. The page count is
 * made huge so swiping can go on in either direction.
 */
package com.ixmevia.songdoquch.activity.city.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.KUIUtils;
import com.ixmevia.songdoquch.utils.ToastUtil;

import java.util.List;

//首页顶部轮播图适配器
public class BannerPagerAdapter extends PagerAdapter {
    Context mContext;
    List<String> mList;

    public BannerPagerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Call this before the pager asks for pages, because getCount and instantiateItem read mList
     * without a null check.
     */
    public void setData(List<String> list) {
        this.mList = list;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = KUIUtils.inflate(mContext, R.layout.item_home_vp_img);
        ImageView mIvImg = view.findViewById(R.id.iv_img);
        // With an empty list the single page gets no image, and tapping it shows a toast.
        if (mList.size() > 0) {
            // Example: with three URLs, position 7 gives index 7 % 3 = 1, the second URL.
            String bannerUrl = mList.get(position % mList.size());
            ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + bannerUrl, mIvImg, R.drawable.img_loading_default);
        }

        mIvImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mList.size() <= 0) {
                    ToastUtil.showMessage("请求失败");
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // An empty list still yields one page, one URL yields one page with no looping, and two or
        // more yield Integer.MAX_VALUE pages.
        if (mList.size() == 0)
            return 1;
        return mList.size() > 1 ? Integer.MAX_VALUE : mList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
