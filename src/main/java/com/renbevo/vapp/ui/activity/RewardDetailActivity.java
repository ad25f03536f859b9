/*
 * Shows one reward whose details arrive as intent extras, with a per-second countdown to its end,
 * share actions and a paged list of ranking, all and "my" entries. onCreate fills the header from
 * the extras and calls requestIsRelease, which asks the server whether the current user has
 * already released for this reward. On a "100" reply, onSuccess stores that answer in isRelease
 * and sends message 56 to the handler. Only then are the refresh delegate, the three fragments and
 * the pager adapter set up, so the number of tabs depends on that reply. One refresh layout serves
 * every page: its refresh and load-more callbacks are passed on to the fragment at the pager's
 * current position.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renbevo.vapp.R;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.ui.fragment.RewardAllFragment;
import com.renbevo.vapp.ui.fragment.RewardMyFragment;
import com.renbevo.vapp.ui.fragment.RewardRankingFragment;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.utils.Utils;
import com.renbevo.vapp.utils.xUtilsImageUtils;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.DeviceConfig;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_reward_detail)
public class RewardDetailActivity extends SwipeBackActivity implements View.OnClickListener,BGARefreshLayout.BGARefreshLayoutDelegate,HttpCallback{

    @Override
    public Activity getActivity() {
        return this;
    }

    @ViewInject(R.id.back)
    LinearLayout backView;
    @ViewInject(R.id.title)
    TextView title;


    @ViewInject(R.id.right_view)
    LinearLayout right_view;

    @ViewInject(R.id.text_amount)
    TextView text_amount;
    @ViewInject(R.id.text_end)
    TextView text_end;
    @ViewInject(R.id.text_all)
    TextView text_all;
    @ViewInject(R.id.user_avatar)
    ImageView user_avatar;
    @ViewInject(R.id.place_order)
    Button place_order;
    @ViewInject(R.id.text_nickname)
    TextView text_nickname;
    @ViewInject(R.id.text_time)
    TextView text_time;
    @ViewInject(R.id.text_content)
    TextView text_content;
    @ViewInject(R.id.vp_viewpager_content)//viewpager
    private ViewPager rewardPager;
    private Fragment[] mFragments;

    @ViewInject(R.id.reward_tab)
    LinearLayout reward_tab;
    @ViewInject(R.id.layout_wechat_friends)
    LinearLayout layout_wechat_friends;
    @ViewInject(R.id.layout_wechat_circle)
    LinearLayout layout_wechat_circle;
    @ViewInject(R.id.layout_qq_friends)
    LinearLayout layout_qq_friends;

    @ViewInject(R.id.linear_ranking)
    LinearLayout linear_ranking;
    @ViewInject(R.id.linear_all)
    LinearLayout linear_all;
    @ViewInject(R.id.linear_my)
    LinearLayout linear_my;
    @ViewInject(R.id.text_ranking)
    TextView text_ranking;
    @ViewInject(R.id.text_my)
    TextView text_my;
    @ViewInject(R.id.layout_nodata)
    LinearLayout layout_nodata;
    @ViewInject(R.id.id_tab_line)
    private ImageView mTabLine;
    @ViewInject(R.id.btn_release)
    Button btn_release;
    /**
     * Screen width in pixels, measured in initTabLine and used both to size the tab indicator and
     * to move it in onPageScrolled.
     */
    private int screenWidth;
    private String rewardid;
    private float amount;
    private long endtime;
    private String avatar;
    private String nickname;
    private String content;
    private long starttime;
    /**
     * From the "is_content" extra; chooses between showing the tabs and pager or the no-data
     * layout.
     */
    private boolean isContent;
    /**
     * Set from the server reply. When true, the "my" tab is shown, the adapter reports three pages
     * and the order button is greyed.
     */
    private boolean isRelease = false;
    private boolean isMe = false;
    /**
     * Assigned in initView; resetTextView and onPageSelected read it, so they rely on initView
     * having run first.
     */
    private Resources res;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout mRefreshLayout;
    private String count;
    /**
     * Share payload built once in initView and reused by the inline share buttons and by the share
     * dialog.
     */
    private UMWeb web;

    /**
     * Created on the main thread, so handleMessage runs there and may touch views; 56 is the only
     * message code it acts on.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Sent by onSuccess once isRelease is known. Pager setup waits for it so that getCount
            // and the "my" tab already reflect the final value.
            if(msg.what == 56){
                if(isRelease){
                    linear_my.setVisibility(View.VISIBLE);
                }else{
                    linear_my.setVisibility(View.GONE);
                }
                setListener();
                processLogic();
            }
        }
    };
    /**
     * Refreshes the remaining-time text once per second. It stops rescheduling once the formatted
     * text equals the literal checked below, or when the screen is destroyed.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String time = Utils.getTimeDifference(System.currentTimeMillis(),endtime,2);
            text_end.setText(Utils.getTimeDifference(System.currentTimeMillis(),endtime,2));
            if(!time.equals("已结束")){
                handler.postDelayed(this,1000);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        AppManager.getInstance().addActivity(this);
        // Extras that are absent keep their defaults: 0 for the amount and the times, null for the
        // strings, false for the flags.
        if(getIntent()!=null){
            rewardid = getIntent().getStringExtra("rewardid");
            amount = getIntent().getFloatExtra("amount",0);
            endtime = getIntent().getLongExtra("endtime",0);
            avatar = getIntent().getStringExtra("avatar");
            nickname = getIntent().getStringExtra("nickname");
            starttime = getIntent().getLongExtra("starttime",0);
            content = getIntent().getStringExtra("content");
            isContent = getIntent().getBooleanExtra("is_content",false);
            isMe = getIntent().getBooleanExtra("isMe",false);
            count = getIntent().getStringExtra("count");
            // With count "12" the tab reads the "all" string followed by "(12)"; a null or empty
            // count shows the bare string.
            text_all.setText(TextUtils.isEmpty(count)?getResources().getString(R.string.all):getResources().getString(R.string.all)+"("+count+")");
            initView();
            if(isContent){
                reward_tab.setVisibility(View.VISIBLE);
                rewardPager.setVisibility(View.VISIBLE);
                layout_nodata.setVisibility(View.GONE);
            }else{
                reward_tab.setVisibility(View.GONE);
                rewardPager.setVisibility(View.GONE);
                layout_nodata.setVisibility(View.VISIBLE);
            }

            // Only a "100" reply to this request leads to pager setup. An error or any other
            // status leaves the pager without an adapter.
            requestIsRelease();
        }else{
            AppManager.getInstance().finishActivity(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending countdown tick so it does not update views after the screen is
        // destroyed.
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.place_order:
                // endtime is compared directly with epoch milliseconds; at or past it the order is
                // refused.
                if((new Date()).getTime()>=endtime){
                    ToastUtils.showToast(this,"活动已经结束啦！");

                }else{
                    // RecordActivity opens with type 2 and the reward id only while the reward is
                    // running and the user has not released yet.
                    if(isRelease){
                        ToastUtils.showToast(this,"你已经发布过啦！");
                    }else{
                        Intent intent = new Intent(getActivity(),RecordActivity.class);
                        intent.putExtra("type",2);
                        intent.putExtra("rewardId",rewardid);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.layout_wechat_friends:
                new ShareAction(RewardDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener).withMedia(web).share();
                break;
            case R.id.layout_wechat_circle:
                new ShareAction(RewardDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener).withMedia(web).share();
                break;
            case R.id.layout_qq_friends:
                new ShareAction(RewardDetailActivity.this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener).withMedia(web).share();
                break;
            case R.id.linear_ranking:
                // Page indexes match mFragments: 0 ranking, 1 all, 2 my.
                rewardPager.setCurrentItem(0);
                break;
            case R.id.linear_all:
                rewardPager.setCurrentItem(1);
                break;
            case R.id.linear_my:
                // Index 2 exists only when getCount returns 3; linear_my is made visible only in
                // that case.
                rewardPager.setCurrentItem(2);
                break;
            case R.id.btn_release://去发布
                Intent intent = new Intent(RewardDetailActivity.this,ReleaseRewardActivity.class);
                startActivity(intent);
                break;
            case R.id.right_view:
                showShareDialog();
                break;
            default:
                break;
        }
    }

    protected void initView(){
        title.setText(R.string.reward_details);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);

        right_view.setVisibility(View.VISIBLE);
        linear_ranking.setOnClickListener(this);
        linear_all.setOnClickListener(this);
        linear_my.setOnClickListener(this);
        btn_release.setOnClickListener(this);
        place_order.setOnClickListener(this);
        right_view.setOnClickListener(this);
        layout_wechat_friends.setOnClickListener(this);
        layout_wechat_circle.setOnClickListener(this);
        layout_qq_friends.setOnClickListener(this);

        text_amount.setText(amount+"元");
        // First countdown tick comes after one second; the runnable then reposts itself.
        handler.postDelayed(runnable,1000);
        xUtilsImageUtils.display(user_avatar, "http://vapp.portal.example"+avatar,true);
        text_nickname.setText(nickname);
        text_time.setText(Utils.showDate(starttime));//发布日期
        text_content.setText(content);//活动内容
        // Ended rewards get the grey button here; setListener greys it as well once the user turns
        // out to have already released.
        if((new Date()).getTime()>=endtime){
            place_order.setBackgroundResource(R.drawable.shape_button_gray_radio);
        }

        res = getResources();

        UMImage thumb =  new UMImage(this, R.mipmap.icon);
        web = new UMWeb("http://www.portal.example/");
        web.setTitle(getResources().getString(R.string.share_hint_title));//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(getResources().getString(R.string.share_hint_text));//描述

        // Must run before any onPageScrolled call, because that method reads screenWidth.
        initTabLine();
    }

    protected void setListener(){
        if(isRelease){//如果已经发布过 置灰
            place_order.setBackgroundResource(R.drawable.shape_button_gray_radio);
        }
        // Set only once the handler fires, so refresh callbacks cannot reach mFragments before
        // processLogic fills it.
        mRefreshLayout.setDelegate(this);
    }

    protected void processLogic(){
        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        //创建fragment
        mFragments = new Fragment[3];
        // All three fragments are created even when only two pages are shown; getItem hands them
        // out by position.
        mFragments[0] = RewardRankingFragment.getInstance(rewardid,isMe,endtime);
        mFragments[1] = RewardAllFragment.getInstance(rewardid,isMe);
        mFragments[2] = RewardMyFragment.getInstance(rewardid,isMe);
        //设置adapter
        rewardPager.setAdapter(new ContentViewPagerAdapter(getSupportFragmentManager()));
        //设置监听
        rewardPager.setOnPageChangeListener(new TabOnPageChangeListener());
    }

    private void initTabLine() {

        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine.getLayoutParams();
        // The indicator is one sixth of the screen wide; on a 1080 px screen it is 180 px.
        lp.width = screenWidth / 6;
        mTabLine.setLayoutParams(lp);
    }

    public void resetTextView() {
        // All three labels go back to black first, so that onPageSelected leaves only the chosen
        // one blue.
        text_ranking.setTextColor(res.getColor(R.color.black_text_color));
        text_all.setTextColor(res.getColor(R.color.black_text_color));
        text_my.setTextColor(res.getColor(R.color.black_text_color));
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Each cast matches the fragment type stored at that index in processLogic.
        switch (rewardPager.getCurrentItem()) {
            case 0:
                ((RewardRankingFragment)mFragments[0]).onBGARefreshLayoutBeginRefreshing(refreshLayout);
                break;
            case 1:
               ((RewardAllFragment)mFragments[1]).onBGARefreshLayoutBeginRefreshing(refreshLayout);
                break;
            case 2:
                ((RewardMyFragment)mFragments[2]).onBGARefreshLayoutBeginRefreshing(refreshLayout);
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Stays false for any position outside 0 to 2, which tells the layout there is nothing
        // more to load.
        boolean hasMore = false;
        switch (rewardPager.getCurrentItem()) {
            case 0:
                hasMore = ((RewardRankingFragment)mFragments[0]).onBGARefreshLayoutBeginLoadingMore(refreshLayout);
                break;
            case 1:
                hasMore = ((RewardAllFragment)mFragments[1]).onBGARefreshLayoutBeginLoadingMore(refreshLayout);
                break;
            case 2:
                hasMore = ((RewardMyFragment)mFragments[2]).onBGARefreshLayoutBeginLoadingMore(refreshLayout);
                break;
            default:
                break;
        }
        return hasMore;
    }

    public void requestIsRelease(){
        progressDialog.show();
        Map<String, Object> paramsMap = new HashMap<>();
        Map<String, Object> map = new HashMap<>();
        map.put("rewardid", rewardid);
        // The user id is sent as a string by concatenating it with an empty string; rewardid is
        // already a string.
        map.put("persionid", ""+PaishouApplication.getApplication().getmPreferences().getPid());
        paramsMap.put("main", map);
        HttpApi.requestHttpPost("isRelease", HttpApi.IS_RELEASE, paramsMap, this);
    }
    class ContentViewPagerAdapter extends FragmentPagerAdapter {

        public ContentViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Two pages leave out the "my" fragment at index 2; the pager reads this count when
            // the adapter is attached.
            return isRelease?3:2;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments[position];
        }

    }


    public void beginRefreshing(){
        // Shows the refresh header and also forwards to the current fragment directly, so that
        // fragment reloads its data.
        mRefreshLayout.beginRefreshing();
        onBGARefreshLayoutBeginRefreshing(mRefreshLayout);
    }
    public void endRefreshing(){
        mRefreshLayout.endRefreshing();
    }
    public void endLoadingMore(){
        mRefreshLayout.endLoadingMore();
    }
    public class TabOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLine
                    .getLayoutParams();
            // Three tabs: each tab is screenWidth/3 wide and the line screenWidth/6, so
            // screenWidth/12 centres it. On 1080 px, position 1 at offset 0 gives 360+90=450.
            if(isRelease){
                lp.leftMargin = (int) ((position + positionOffset)
                        * screenWidth / 3) + screenWidth / 12;
            }else{
                // Two tabs: each tab is screenWidth/2 wide, and screenWidth/6 centres the
                // screenWidth/6 line. On 1080 px, position 1 gives 540+180=720.
                lp.leftMargin = (int) ((position + positionOffset)
                        * screenWidth / 2) + screenWidth / 6;
            }
            mTabLine.setLayoutParams(lp);
        }

        @Override
        public void onPageSelected(int position) {
            // Only positions 0 to 2 turn a label blue; the reset above has already cleared the
            // rest.
            resetTextView();
            switch (position) {
                case 0:
                    text_ranking.setTextColor(res.getColor(R.color.blue));
                    break;
                case 1:
                    text_all.setTextColor(res.getColor(R.color.blue));
                    break;
                case 2:
                    text_my.setTextColor(res.getColor(R.color.blue));
                    break;
                default:
                    break;
            }
        }

    }


    @Override
    public void onSuccess(String result, String whereRequest) {
        progressDialog.dismiss();
        if(!TextUtils.isEmpty(result)){
            JSONObject jsonObject = JSON.parseObject(result);
            // Only the "isRelease" tag is handled; replies to any other tag are parsed and
            // ignored.
            if("isRelease".equals(whereRequest)){
                Log.e("ISRELEASE",result);
                String status = jsonObject.get("status").toString();
                if(status.equals("100")){
                    // A result of 1 means already released; any other integer, including the 0
                    // that getIntValue returns for a missing key, means not released.
                    isRelease = jsonObject.getIntValue("result")==1?true:false;
                    handler.sendEmptyMessage(56);
                }
            }
        }
    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        progressDialog.dismiss();
        // The toast uses the share library's DeviceConfig.context rather than this activity.
        ToastUtils.showToast(DeviceConfig.context, R.string.request_error);
    }

    private void showShareDialog(){
        final Dialog mDialog = new Dialog(this, R.style.CustomDialogTheme);
        mDialog.setContentView(R.layout.pop_share);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // With the bottom gravity above, the dialog spans the full width and is only as tall as
        // its content.
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // A transparent window background, so only the pop_share layout's own background
        // shows.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();

        // These are the dialog's own views and shadow the activity fields of the same names; each
        // one shares and then dismisses the dialog.
        LinearLayout layout_wechat_friends = mDialog.findViewById(R.id.layout_wechat_friends);
        LinearLayout layout_wechat_circle = mDialog.findViewById(R.id.layout_wechat_circle);
        LinearLayout layout_qq_friends = mDialog.findViewById(R.id.layout_qq_friends);
        layout_wechat_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(RewardDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener).withMedia(web).share();
                mDialog.dismiss();
            }
        });
        layout_wechat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(RewardDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener).withMedia(web).share();
                mDialog.dismiss();
            }
        });
        layout_qq_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(RewardDetailActivity.this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener).withMedia(web).share();
                mDialog.dismiss();
            }
        });
    }
    /**
     * 友盟分享
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            // Called when the share library reports that the chosen platform completed the share.
            ToastUtils.showToast(RewardDetailActivity.this,"分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The throwable may be null, so its message is logged only when one is present.
            ToastUtils.showToast(RewardDetailActivity.this," 分享失败");
            if (t != null) {
                Log.e("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showToast(RewardDetailActivity.this, "取消分享");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to UMShareAPI so the share library gets the outcome of the screen
        // it opened and can call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
