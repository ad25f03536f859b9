/*
 * Shows a two-page reward screen. Each page is a MyRewardListFragment, built with the argument 1
 * or 2. The two tab labels switch pages when tapped, and the selected page paints its label blue
 * through the pager's change listener. A thin indicator line under the tabs is sized once in
 * initTabLine and then slid by onPageScrolled. Both steps use the screen width stored in a field,
 * and the label colouring uses the Resources that initView stores.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.ui.adapter.FragmentPageAdapter;
import com.renbevo.vapp.ui.fragment.MyRewardListFragment;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类名:VideoRewardActivity
 * 功能：视频悬赏
 */

@ContentView(R.layout.activity_video_rewar)
public class VideoRewardActivity extends SwipeBackActivity implements View.OnClickListener {
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.back)
    LinearLayout backView;
    @ViewInject(R.id.rewardPager)
    ViewPager rewardPager;
    @ViewInject(R.id.text_initiate)
    TextView text_initiate;
    @ViewInject(R.id.text_partake)
    TextView text_partake;
    @ViewInject(R.id.id_tab_line)
    private ImageView mTabLine;
    private FragmentPageAdapter pageAdapter; // 对应的page适配器
    /**
     * The order of the list fixes the page index: position 0 is the initiate page and position 1
     * is the partake page, matching the two cases in onClick and onPageSelected.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();// fragment容器
    /**
     * Width of the display in pixels, set by initTabLine. Until then it is 0, and onPageScrolled
     * would place the line at margin 0.
     */
    private int screenWidth;
    /**
     * Assigned in initView and read by resetTextView and onPageSelected, so neither may run before
     * initView.
     */
    private Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected view fields stay null until this call, so every line below that touches a
        // view must come after it.
        x.view().inject(this);
        AppManager.getInstance().addActivity(this);

        title.setText(R.string.reward_activities);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);

        text_initiate.setOnClickListener(this);
        text_partake.setOnClickListener(this);

        initView();
    }

    private void initView() {
        res = getResources();
        // Page 0 gets argument 1 and page 1 gets argument 2.
        fragmentList.add(MyRewardListFragment.getInstance(1));
        fragmentList.add(MyRewardListFragment.getInstance(2));

        pageAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragmentList);
        rewardPager.setAdapter(pageAdapter);
        rewardPager.setOnPageChangeListener(new TabOnPageChangeListener());

        // Runs after the adapter and listener are set, and fills screenWidth for onPageScrolled.
        initTabLine();
    }


    private void initTabLine() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getActivity returns this activity, so this reads the metrics of its own window's default
        // display.
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
        // Each tab spans half the screen, and the line is a sixth of it. For example, a width of
        // 1080 gives a 180-pixel line.
        lp.width = screenWidth / 6;
        mTabLine.setLayoutParams(lp);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Goes through AppManager rather than calling finish directly, so the manager
                // drops this activity from its records.
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.text_initiate:
                rewardPager.setCurrentItem(0);
                break;
            case R.id.text_partake:
                rewardPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Paints both labels black so that onPageSelected only has to colour the selected one.
     */
    public void resetTextView() {
        text_initiate.setTextColor(res.getColor(R.color.black_text_color));
        text_partake.setTextColor(res.getColor(R.color.black_text_color));
    }

    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
            // The margin is (position + offset) × half the width, plus a sixth of the width. With
            // a width of 1080, page 0 gives 0 + 180 = 180. Halfway through the swipe gives 270 +
            // 180 = 450, and page 1 gives 540 + 180 = 720. The 180-pixel line therefore stays
            // centred in each 540-pixel half and moves smoothly between them.
            lp.leftMargin = (int) ((position + positionOffset) * screenWidth / 2.0f) + screenWidth / 6;
            mTabLine.setLayoutParams(lp);
        }

        @Override
        public void onPageSelected(int position) {
            // Clears both labels first. Any position other than 0 or 1 leaves both black.
            resetTextView();
            switch (position) {
                case 0:
                    text_initiate.setTextColor(res.getColor(R.color.blue));
                    break;
                case 1:
                    text_partake.setTextColor(res.getColor(R.color.blue));
                    break;
            }

        }

    }
}
