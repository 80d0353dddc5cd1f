/*
 * Feeds a ViewPager banner. Each page inflates an image layout and loads one relative image path
 * prefixed with the resource base URL. With two or more paths the page count becomes
 * Integer.MAX_VALUE and positions wrap by modulo, so paging appears endless. The page view itself
 * is returned as the page key.
 */
package com.ixmevia.songdoquch.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.http.ApiUrls;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.utils.KUIUtils;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    Context mContext;
    List<String> mList ;

    public BannerPagerAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<String> mList) {
        this.mList = mList;
    }

    /**
     * instantiateItem returns the inflated view as the key, so comparing identities is enough.
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getCount() {
        // more than one image: effectively endless paging
        if (null != mList) {
            // A null or empty list still yields one page: the inflated layout with no image
            // loaded. Exactly one path also gives one page.
            if (mList.size() == 0) {
                return 1;
            }
            return mList.size() <= 1 ? mList.size() : Integer.MAX_VALUE;
        }
        return 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = KUIUtils.inflate(mContext, R.layout.item_home_vp_img);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_img);
        if (mList != null && mList.size() > 0) {
            // Maps the large pager position back into the list. For example, with 3 paths,
            // position 7 gives index 7 % 3 = 1, the second image.
            String url = mList.get(position % mList.size());
            ImageUtil.getInstance().loadImg(mContext, ApiUrls.resourceUrl + url, imageView,R.drawable.img_loading_default);
        }

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
