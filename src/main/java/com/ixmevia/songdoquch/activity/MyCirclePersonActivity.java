/*
 * Shows three member lists, classes A, B and C, that arrive as parcelable extras. Each list has
 * its own MyListView and adapter. A search popup can replace what all three adapters show.
 * readIntentData must run before initView, because initView hands those lists to the adapters. The
 * popup is built on the first tap and reused after that, and its result callback swaps the data of
 * all three adapters at once.
 */
package com.ixmevia.songdoquch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixmevia.songdoquch.R;
import com.ixmevia.songdoquch.activity.user.adapter.UserClassAAdapter;
import com.ixmevia.songdoquch.activity.user.adapter.UserClassBAdapter;
import com.ixmevia.songdoquch.activity.user.adapter.UserClassCAdapter;
import com.ixmevia.songdoquch.activity.user.popup.MemberSearchPopup;
import com.ixmevia.songdoquch.activity.user.been.UserClassA;
import com.ixmevia.songdoquch.activity.user.been.UserClassB;
import com.ixmevia.songdoquch.activity.user.been.UserClassC;
import com.ixmevia.songdoquch.base.BaseActivity;
import com.ixmevia.songdoquch.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class MyCirclePersonActivity extends BaseActivity implements View.OnClickListener {

    FrameLayout emptyView;
    LinearLayout contentLayout;
    RelativeLayout titleLayout;
    MyListView classAListView;
    MyListView classBListView;
    MyListView classCListView;
    UserClassAAdapter classAAdapter;
    UserClassBAdapter classBAdapter;
    UserClassCAdapter classCAdapter;
    MemberSearchPopup classPopup;

    /**
     * These empty lists are replaced in readIntentData. getParcelableArrayListExtra returns null
     * for a missing extra, so each field may end up null.
     */
    List<UserClassA> classAList = new ArrayList<>();
    List<UserClassB> classBList = new ArrayList<>();
    List<UserClassC> classCList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState, int isLocked) {
        setContentView(R.layout.activity_my_circle_person);
        readIntentData();
        initView();
    }

    private void readIntentData(){
        Intent intent = getIntent();
        classAList = intent.getParcelableArrayListExtra("member_list_a");
        classBList =  intent.getParcelableArrayListExtra("member_list_b");
        classCList =  intent.getParcelableArrayListExtra("member_list_c");
    }

    private void initView() {
        initTitleBar();
        emptyView = (FrameLayout) findViewById(R.id.fl_empty);
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        classAListView = (MyListView)findViewById(R.id.class_a_listview);
        classBListView= (MyListView)findViewById(R.id.class_b_listview);
        classCListView= (MyListView)findViewById(R.id.class_c_listview);
        classAAdapter=new UserClassAAdapter(this);
        classAAdapter.setData(classAList);
        classAListView.setAdapter(classAAdapter);
        classBAdapter=new UserClassBAdapter(this);
        classBAdapter.setData(classBList);
        classBListView.setAdapter(classBAdapter);
        classCAdapter=new UserClassCAdapter(this);
        classCAdapter.setData(classCList);
        classCListView.setAdapter(classCAdapter);
        findViewById(R.id.title_search).setOnClickListener(this);
        titleLayout = (RelativeLayout)findViewById(R.id.user_member_title_layout);
    }


    private void initTitleBar() {
        setStatus(0);
        showBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_search:
                // The popup is created once and then kept, so later taps reuse the same popup and
                // listener.
                if(classPopup==null){
                    classPopup=new MemberSearchPopup(this,selectListener);
                }
                // Dropped down below the title layout found in initView.
                classPopup.showDropDown(titleLayout);
                break;
        }
    }

    /**
     * Field initializers run before onCreate, so the listener exists when the popup is built. It
     * only touches the adapters, which exist once initView has run.
     */
    MemberSearchPopup.MemberSearchListener selectListener = new MemberSearchPopup.MemberSearchListener() {
        @Override
        public void onResult(ArrayList<UserClassA> listA, ArrayList<UserClassB> listB,ArrayList<UserClassC> listC) {
            // Search results go only to the adapters. The three class list fields still hold the
            // lists from the intent.
            classAAdapter.setData(listA);
            classAAdapter.notifyDataSetChanged();
            classBAdapter.setData(listB);
            classBAdapter.notifyDataSetChanged();
            classCAdapter.setData(listC);
            classCAdapter.notifyDataSetChanged();
        }
    };
}
