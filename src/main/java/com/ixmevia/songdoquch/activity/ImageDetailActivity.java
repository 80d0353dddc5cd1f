/*
 * Shows a list of image paths in a full-screen swipe pager, opening with a scale-up animation from
 * the tapped view and closing with a shrink-out animation. launch puts the paths and the start
 * index into the Intent, and onCreate reads them back. onCreate finishes at once if the list is
 * missing or empty, and otherwise builds the pager at the start index. Each page is an
 * ImageDetailFragment that gets its path through arguments, loads resourceUrl plus that path into
 * a PhotoView and closes the activity when tapped.
 */
package com.ixmevia.songdoquch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.base.BaseActivity;
import uk.co.senab.photoview.PhotoView;
import com.ixmevia.songdoquch.photoview.PhotoViewPager;
import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;
import com.ixmevia.songdoquch.utils.ImageUtil;
import com.ixmevia.songdoquch.http.ApiUrls;

import java.util.ArrayList;

/**
 * 图片查看界面
 *
 */
public class ImageDetailActivity extends BaseActivity {

    private ArrayList<String> imagePaths;//图片列表
    private int startIndex;//起始图片
    private PhotoViewPager pager;
    private ImageDetailAdapter adapter;

    /**
     * The extra keys must match the ones onCreate reads. The scale animation grows from the
     * anchor's centre at the anchor's size, so a 200x100 view starts the new activity at (100, 50)
     * with size 200x100.
     */
    public static void launch(Activity activity,View anchor, ArrayList<String> imagePaths, int startIndex) {
        Intent intent = new Intent(activity, ImageDetailActivity.class);
        intent.putStringArrayListExtra("extra_image_path_list", imagePaths);
        intent.putExtra("extra_image_index", startIndex);
        ActivityOptionsCompat compat= ActivityOptionsCompat.makeScaleUpAnimation(anchor, anchor.getWidth()/2, anchor.getHeight()/2, anchor.getWidth(), anchor.getHeight());
        ActivityCompat.startActivity(activity, intent,compat.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, int pageId) {
        setContentView(R.layout.activity_image_detail);
        Intent intent = getIntent();
        imagePaths = intent.getStringArrayListExtra("extra_image_path_list");
        if (imagePaths != null && !imagePaths.isEmpty()) {//参数允许
            startIndex = intent.getIntExtra("extra_image_index", 0);
            initPager();
        } else {//参数不允许
            // Calls super.finish, so an invalid launch skips the shrink-out animation added by the
            // overridden finish.
            super.finish();
        }
    }

    /**
     * 初始化
     */
    private void initPager() {
        adapter = new ImageDetailAdapter(getSupportFragmentManager());
        pager = (PhotoViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);
        // Set after setAdapter, because the pager can only select an item once it knows the item
        // count.
        pager.setCurrentItem(startIndex);
    }

    /**
     * The page count comes straight from imagePaths. Each position gets a new fragment that holds
     * only its own path.
     */
    private class ImageDetailAdapter extends FragmentStatePagerAdapter {

        public ImageDetailAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Fragment getItem(int position) {
            return ImageDetailFragment.newInstance(imagePaths.get(position));
        }
    }

    /**
     * Static and built through newInstance with arguments, so the framework can recreate it
     * through its no-argument constructor and still find its path.
     */
    public static class ImageDetailFragment extends Fragment {
        private String imageData;
        private PhotoView photoView;

        public static ImageDetailFragment newInstance(String imageData) {
            final ImageDetailFragment f = new ImageDetailFragment();
            final Bundle args = new Bundle();
            args.putString("extra_image_data", imageData);
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // imageData stays null when the argument is missing.
            imageData = getArguments() != null && getArguments().getString("extra_image_data") != null
                    ? getArguments().getString("extra_image_data").toString() : null;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
            photoView = (PhotoView) v.findViewById(R.id.photoView);
            photoView.setOnViewTapListener(new OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // A tap anywhere on the image closes the whole viewer.
                    getActivity().finish();
                }
            });
            return v;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            //加载图片
            if (ImageDetailActivity.class.isInstance(getActivity())) {
                ImageUtil.getInstance().loadImg(getContext(), ApiUrls.resourceUrl + imageData, photoView, R.drawable.img_loading_default);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish to replace the default exit transition with
        // activity_narrow_out and no enter animation for the screen below.
        overridePendingTransition(0, R.anim.activity_narrow_out);
    }
}
