/*
 * Hosts three RewardListFragment pages in a ViewPager, with three tab labels, a sliding indicator
 * line and a floating button that opens ReleaseRewardActivity for a logged-in user. Clicking a
 * label sets the pager page. TabOnPageChangeListener then moves the indicator while the pager
 * scrolls, and colours the selected page's label blue after resetting all three to black. Page 0
 * holds type 2 under the newest label, page 1 type 1 under hottest, and page 2 type 3 under money;
 * the pager opens on page 1.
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
import com.renbevo.vapp.ui.activity.ReleaseRewardActivity;
import com.renbevo.vapp.ui.adapter.FragmentPageAdapter;
import com.renbevo.vapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_reward)
public class RewardFragment extends BaseFragment implements View.OnClickListener {
    @ViewInject(R.id.fab)
    FloatingActionButton fab;
    // 最热
    @ViewInject(R.id.linear_hottest)
    LinearLayout hottest;
    // 最新
    @ViewInject(R.id.linear_newest)
    LinearLayout newest;
    // 有赏金
    @ViewInject(R.id.linear_money)
    LinearLayout money_reward;
    @ViewInject(R.id.rewardPager)
    ViewPager rewardPager;
    @ViewInject(R.id.id_tab_line)
    private ImageView mTabLine;
    @ViewInject(R.id.text_hottest)
    TextView text_hottest;
    @ViewInject(R.id.text_newest)
    TextView text_newest;
    @ViewInject(R.id.text_money)
    TextView text_money;
    private FragmentPageAdapter pageAdapter;
    /**
     * The order fixes the page index (0 is type 2, 1 is type 1, 2 is type 3), and both onClick and
     * onPageSelected rely on it.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private PaishouApplication application;
    private Resources res;
    /**
     * Set by initTabLine and used by every indicator offset; it is 0 until then.
     */
    private int screenWidth;

    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        return x.view().inject(this , inflater , container);
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view , savedInstanceState);
        application = PaishouApplication.getApplication();
        res = getResources();
        fragmentList.add(RewardListFragment.getInstance(2));
        fragmentList.add(RewardListFragment.getInstance(1));
        fragmentList.add(RewardListFragment.getInstance(3));
        // Uses the child fragment manager, so the pages are managed by this fragment rather than
        // by the activity.
        pageAdapter = new FragmentPageAdapter(getChildFragmentManager() , fragmentList);
        rewardPager.setAdapter(pageAdapter);
        rewardPager.setOnPageChangeListener(new TabOnPageChangeListener());
        fab.setOnClickListener(this);
        newest.setOnClickListener(this);
        hottest.setOnClickListener(this);
        money_reward.setOnClickListener(this);
        // Must run before setCurrentItem so that screenWidth is known when the scroll callbacks
        // start moving the line.
        initTabLine();
        // Opens on the hottest page; the listener set above handles the selection change this
        // causes.
        rewardPager.setCurrentItem(1);
    }

    private void initTabLine() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
        // One sixth of the screen: on a 1080 px screen the line is 180 px, half of the 360 px slot
        // each of the three tabs gets.
        lp.width = screenWidth / 6;
        mTabLine.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        // Built for every click but used only in the fab case.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.linear_hottest:
                rewardPager.setCurrentItem(1);
                break;
            case R.id.linear_newest:
                rewardPager.setCurrentItem(0);
                break;
            case R.id.fab:
                // An empty stored phone number means nobody is logged in, so only a toast is
                // shown.
                if (TextUtils.isEmpty(application.getmPreferences().getPhone())) {
                    ToastUtils.showToast(getActivity() , R.string.please_login);
                } else {
                    intent.setClass(getActivity() , ReleaseRewardActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.linear_money:
                rewardPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * Paints all three labels black so that onPageSelected can colour just one.
     */
    public void resetTextView() {
        text_newest.setTextColor(res.getColor(R.color.black_text_color));
        text_hottest.setTextColor(res.getColor(R.color.black_text_color));
        text_money.setTextColor(res.getColor(R.color.black_text_color));
    }

    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // With screenWidth 1080, page 1 at rest gives 1 * 360 + 90 = 450, centring the 180 px
            // line in the 360–720 slot. Halfway to page 2 (offset 0.5) gives 540 + 90 = 630.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();

            // 指示线随滑动偏移：每页占屏幕宽度的1/3，再居中偏移屏幕宽度的1/12
            lp.leftMargin = (int) ((position + positionOffset) * screenWidth / 3.0f) + screenWidth / 12;
            mTabLine.setLayoutParams(lp);
        }

        @Override
        public void onPageSelected(int position) {
            resetTextView();
            // The cases follow fragmentList order: 0 is newest, 1 is hottest, 2 is money.
            switch (position) {
                case 0:
                    text_newest.setTextColor(res.getColor(R.color.blue));
                    break;
                case 1:
                    text_hottest.setTextColor(res.getColor(R.color.blue));
                    break;
                case 2:
                    text_money.setTextColor(res.getColor(R.color.blue));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
