/*
 * Serves as the base for fragments that inflate their layout once and keep it. On first creation
 * `onCreateView` stores the inflater and calls the subclass's `initView2`, which is expected to
 * call `setContentView`. Later calls return the cached view, and `onDestroyView` detaches it from
 * its old parent so it can be attached again. Shared helpers cover view lookup, server-error
 * toasts, list setup and a spinning animation.
 */
package com.ixmevia.songdoquch.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.ixmevia.songdoquch.utils.ToastUtil;
import com.ixmevia.songdoquch.view.PullListView;

import java.io.File;

public abstract class MyBaseFragment extends Fragment {
    /**
     * 主布局对象
     */
    protected LayoutInflater layoutInflater;
    /**
     * Cached across view recreations. If `initView2` never calls `setContentView`, it stays null
     * and `onCreateView` returns null.
     */
    private View mContentView = null;
    public static String CODE = "code";
    public static String RMSG = "rmsg";
    public AppCompatActivity activity;
    public static String SUCCESS = "success";
    public static String SUCCESS_CODE = "200";
    public static String NOLOGIN_CODE = "101";

    // 关于广告

    private File advertFile = new File(Environment.getExternalStorageDirectory(),
            "advert.jpg");

    /**
     * 初始化需要重写
     *
     * @param inflater           从act中获得View对象
     * @param container          fragment中好像没起到作用,布局默认仍然叠加在activity上
     * @param savedInstanceState 记录fragment的状态及数据,由系统自动传入
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates. Later calls reuse the same view and ignore the new
        // inflater and container.
        if (mContentView == null) {
            layoutInflater = inflater;
            initView2();
        }
        return mContentView;

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is an `AppCompatActivity`; any other host throws
        // `ClassCastException` here.
        activity = (AppCompatActivity) context;
    }

    public AppCompatActivity getHostActivity() {
        return activity;
    }


    /**
     * 实现这个方法去初始化布局工作
     */
    protected abstract void initView2();

    public void initPullListView(PullListView listView) {
        listView.getLayoutParams();
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);

    }

    /**
     * 直接传入布局文件修改当前View对象的内容
     *
     * @param layoutId 布局资源id
     */
    protected void setContentView(int layoutId) {
        // Inflating with a null root means the layout's own root layout params are not applied
        // from a parent.
        mContentView = layoutInflater.inflate(layoutId, null);
    }

    @Override
    public void onDestroyView() {
        if (mContentView != null) {
            // The cached view must be detached so the next `onCreateView` can attach it to a new
            // parent. A view with no parent throws a `NullPointerException`, which is caught and
            // printed.
            try {
                ((ViewGroup) mContentView.getParent()).removeView(mContentView);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        super.onDestroyView();
    }

    /**
     * 获取具体某个对象,简洁快速
     *
     * @param id 控件id
     * @return 找到的控件
     */
    protected <T extends View> T getID(int id) {
        // Unchecked cast: the caller's expected type must match the view's real class, or a
        // `ClassCastException` occurs where the result is used. This only works after
        // `setContentView`.
        return (T) mContentView.findViewById(id);
    }

    public void toastServerEx(boolean isToast) {
        if(isToast)ToastUtil.showOnceMessage("服务器异常,请稍后再试");
    }

    public void toastSerEx() {
        ToastUtil.showOnceMessage("服务器异常,请稍后再试");
    }

    public void rotateView(View view) {
        // Rotates around the view's own center. A repeat count of -1 repeats forever, so the view
        // spins once every 400 ms until its animation is cleared.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(400L);
        view.startAnimation(rotateAnimation);

    }
    /**
     * Does nothing here; subclasses may override it to refresh their data.
     */
    public void reloadData() {
    }

}
