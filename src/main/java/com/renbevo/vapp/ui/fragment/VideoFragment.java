/*
 * Holds three video feeds in a ViewPager, built from VideoDetailFragment with types 1, 2 and 3 at
 * positions 0, 1 and 2. Above them sit three text tabs and an underline image. Tapping a tab moves
 * the pager. The pager's listener recolours the tabs on each page change and slides the underline
 * while scrolling. The search icon opens search, and the floating button opens recording only when
 * a phone number is stored, otherwise it shows a login toast. The view opens on the middle feed.
 */
package com.renbevo.vapp.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.ui.activity.RecordActivity;
import com.renbevo.vapp.ui.activity.SearchActivity;
import com.renbevo.vapp.ui.adapter.FragmentPageAdapter;
import com.renbevo.vapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_video)
public class VideoFragment extends BaseFragment implements View.OnClickListener {

    @ViewInject(R.id.linear_follow) LinearLayout follow;
    @ViewInject(R.id.text_follow) TextView text_follow;
    @ViewInject(R.id.linear_find) LinearLayout find;
    @ViewInject(R.id.text_find) TextView text_find;
    @ViewInject(R.id.linear_city) LinearLayout city;
    @ViewInject(R.id.text_city) TextView text_city;
    @ViewInject(R.id.videoPager) ViewPager videoPager;
    @ViewInject(R.id.id_tab_line) private ImageView mTabLine;
    @ViewInject(R.id.fab) FloatingActionButton fab;
    @ViewInject(R.id.image_search)ImageView image_search;
    private FragmentPageAdapter pageAdapter;
    /**
     * Its order is the pager position that onClick and onPageSelected rely on: follow, find, city.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private Resources res;
    private PaishouApplication application;
    /**
     * Set by initTabLine and used by onPageScrolled to place the underline.
     */
    private int screenWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        application = PaishouApplication.getApplication();
        res = getResources();
        fragmentList.add(VideoDetailFragment.getInstance(1));
        fragmentList.add(VideoDetailFragment.getInstance(2));
        fragmentList.add(VideoDetailFragment.getInstance(3));
        pageAdapter = new FragmentPageAdapter(getChildFragmentManager(), fragmentList);
        videoPager.setAdapter(pageAdapter);
        videoPager.setOnPageChangeListener(new TabOnPageChangeListener());
        fab.setOnClickListener(this);
        follow.setOnClickListener(this);
        find.setOnClickListener(this);
        city.setOnClickListener(this);
        image_search.setOnClickListener(this);
        // Runs before setCurrentItem so screenWidth is known by the time the pager reports scroll
        // offsets.
        initTabLine();
        videoPager.setCurrentItem(1);
    }

    private void initTabLine() {
        DisplayMetrics outMetrics = new DisplayMetrics();

        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
                .getLayoutParams();
        // The underline is a sixth of the screen wide, for example 180 px on a 1080 px screen.
        lp.width = screenWidth / 6;
        mTabLine.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.linear_follow) {
            videoPager.setCurrentItem(0);
        } else if (v.getId() == R.id.linear_find) {
            videoPager.setCurrentItem(1);
        } else if (v.getId() == R.id.linear_city) {
            videoPager.setCurrentItem(2);
        }else if (v.getId() == R.id.image_search) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            startActivity(intent);
        } else if (TextUtils.isEmpty(application.getmPreferences().getPhone())) {
            ToastUtils.showToast(getActivity(), R.string.please_login);
        } else if (R.id.fab == v.getId()) {
            Intent intent = new Intent(getActivity(), RecordActivity.class);
            // Starts RecordActivity with a type extra of 1.
            intent.putExtra("type", 1);
            startActivity(intent);
        }
    }

    /**
     * Sets all three tabs to black so that onPageSelected can then turn just one blue.
     */
    public void resetTextView() {
        text_follow.setTextColor(res.getColor(R.color.black_text_color));
        text_find.setTextColor(res.getColor(R.color.black_text_color));
        text_city.setTextColor(res.getColor(R.color.black_text_color));
    }

    // Tab页面切换的监听事件
    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
                    .getLayoutParams();
            // Every branch uses the same formula, (position + offset) * width / 4 + width / 6. On
            // a 1080 px screen the margin is 180 at page 0, 450 at page 1 and 720 at page 2, and
            // half-way between 0 and 1 it is 315.
            if (position == 0) {
                lp.leftMargin = (int) ((position + positionOffset) * screenWidth / 4) + (screenWidth / 6);
            } else if (position == 1) {
                lp.leftMargin = (int) ((position + positionOffset) * screenWidth / 4) + (screenWidth / 6);
            } else {
                lp.leftMargin = (int) ((position + positionOffset) * screenWidth / 4) + (screenWidth / 6);
            }
            mTabLine.setLayoutParams(lp);
        }

        @Override
        public void onPageSelected(int position) {
            resetTextView();
            switch (position) {
                case 0:
                    text_follow.setTextColor(res.getColor(R.color.blue));
                    break;
                case 1:
                    text_find.setTextColor(res.getColor(R.color.blue));
                    break;
                case 2:
                    text_city.setTextColor(res.getColor(R.color.blue));
                    break;
            }
        }
    }

}
