/*
 * Shows a user's profile page in one of two modes, chosen by the "flag" extra. The string "1"
 * shows the signed-in user's own profile with an edit action and links to the follow and fan
 * lists. Any other value shows another user, whose id comes from the "persionId" extra, with
 * follow, chat and order actions. onCreate picks the mode and sends HTTP POST requests, and every
 * reply comes back to the single onSuccess, which branches on the tag given as the first argument
 * of each request. Avatar loads report to the Drawable callback, which blurs the image and hands
 * it to a main-thread Handler that paints the header background.
 */
package com.renbevo.vapp.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.duanqu.qupai.utils.BitmapUtil;
import com.renbevo.vapp.R;
import com.renbevo.vapp.chat.ui.ChatActivity;
import com.renbevo.vapp.entity.RentBean;
import com.renbevo.vapp.entity.VideoBean;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.ui.adapter.MyReleaseAdapter;
import com.renbevo.vapp.ui.adapter.MyVideoGridAdapter;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.utils.xUtilsImageUtils;
import com.renbevo.vapp.view.BitmapUtils;
import com.renbevo.vapp.view.RoundImageView;
import com.renbevo.vapp.view.StatusBarUtil;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;
import com.renbevo.vapp.widget.xrecyclerview.XLinearLayoutManager;
import com.renbevo.vapp.widget.xrecyclerview.XRecyclerView;
import com.umeng.socialize.utils.DeviceConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Listens for clicks, for every HTTP reply and for avatar image loads, so each callback tells its
 * source apart in its own way: clicks by view id, HTTP replies by tag, and image loads are the
 * only Drawable callbacks.
 */
@ContentView(R.layout.activity_userinfo)
public class UserInforActivity extends SwipeBackActivity implements View.OnClickListener, HttpCallback, Callback.CommonCallback<Drawable> {
    @ViewInject(R.id.back)
    ImageView backView;
    @ViewInject(R.id.right_txt)
    TextView right_txt;

    @ViewInject(R.id.user_avatar)
    RoundImageView user_avatar;
    @ViewInject(R.id.background_img)
    ImageView background_img;

    @ViewInject(R.id.layout_follow)
    RelativeLayout layout_follow;
    @ViewInject(R.id.tv_nickname)
    TextView tv_nickname;
    @ViewInject(R.id.tv_id)
    TextView tv_id;
    @ViewInject(R.id.sample)
    TextView sample;
    @ViewInject(R.id.text_follow)
    TextView text_follow;
    @ViewInject(R.id.tv_follow)
    TextView tv_follow;
    @ViewInject(R.id.tv_fans)
    TextView tv_fans;
    @ViewInject(R.id.layout_sex)
    LinearLayout layout_sex;
    @ViewInject(R.id.im_sex)
    ImageView im_sex;
    @ViewInject(R.id.tv_age)
    TextView tv_age;

    @ViewInject(R.id.grid_view)
    GridView grid_view;

    @ViewInject(R.id.layout_bottom)
    LinearLayout layout_bottom;
    @ViewInject(R.id.btn_chat)
    Button btn_chat;
    @ViewInject(R.id.place_order)
    Button place_order;
    @ViewInject(R.id.more_works)
    RelativeLayout more_works;

    @ViewInject(R.id.layout_release)
    RelativeLayout layout_release;


    @ViewInject(R.id.my_release_recycler)
    XRecyclerView mRecyclerView;


    private MyVideoGridAdapter mMyVideoGridAdapter;
    private List<VideoBean> videoList = new ArrayList<>();
    private List<VideoBean> vList = new ArrayList<>();


    private MyReleaseAdapter mMyReleaseAdapter;
    private List<RentBean> releaseList = new ArrayList<>();
    private List<RentBean> rList = new ArrayList<>();

    /**
     * Id of the profile owner, as a string. In own mode it is the stored pid converted with + "".
     * Otherwise it is the extra, which is null if the caller left it out.
     */
    private String persionId;
    /**
     * Mode switch, read once in onCreate; only the exact string "1" selects the own profile.
     */
    private String flag;
    /**
     * Follow state from the last getotherpersion reply; "0" is drawn as already followed.
     */
    private String isAtt;
    /**
     * Avatar path of the viewed user, joined with the media host when URLs are built; set to ""
     * when the reply lacks it.
     */
    private String avatar;
    /**
     * Phone of the viewed user as text, used as the chat user id; it stays null until
     * getotherpersion succeeds.
     */
    private String phone;
    private PaishouApplication application;

    /**
     * Blurred avatar written by the image callback and read by the handler; the handler paints
     * nothing while it is null.
     */
    Drawable head_bg;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before any view field is used below, because every view field is
        // null until xUtils fills it from the annotations.
        x.view().inject(this);
        application = (PaishouApplication) getApplication();
        // Registers the activity so that the back and place_order actions can close it through
        // AppManager.
        AppManager.getInstance().addActivity(this);
        Intent intent = getIntent();
        flag = intent.getStringExtra("flag");
        // Own mode hides the follow button and the bottom bar, and makes the follow and fan counts
        // clickable links to their lists.
        if (flag != null && flag.equals("1")) {
            right_txt.setVisibility(View.VISIBLE);
            layout_follow.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.GONE);
            persionId = application.getmPreferences().getPid() + "";
            tv_follow.setOnClickListener(this);
            tv_fans.setOnClickListener(this);
            setData();
        } else {
            persionId = intent.getStringExtra("persionId");
            right_txt.setVisibility(View.GONE);
            layout_follow.setVisibility(View.VISIBLE);
            layout_bottom.setVisibility(View.VISIBLE);
            btn_chat.setOnClickListener(this);
            place_order.setOnClickListener(this);
            tv_follow.setOnClickListener(null);
            tv_fans.setOnClickListener(null);
            tv_follow.setTextColor(getResources().getColor(R.color.text_gray));
            tv_fans.setTextColor(getResources().getColor(R.color.text_gray));
            getOtherPersion();
            getVideo(persionId);
            getRelease(persionId);
        }
        initView();
    }

    /**
     * Wires the shared click listener, a video grid and a vertical release list; both lists are
     * backed by the collections that onSuccess appends to.
     */
    private void initView() {
        backView.setOnClickListener(this);
        right_txt.setOnClickListener(this);
        more_works.setOnClickListener(this);
        layout_release.setOnClickListener(this);


        StatusBarUtil.setTransparentForImageView(this, null);
        mMyVideoGridAdapter = new MyVideoGridAdapter(this, videoList);
        grid_view.setAdapter(mMyVideoGridAdapter);
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the tapped video, passing its path joined to the media host, the video id
                // and the owner's id.
                if (position >= 0) {
                    VideoBean bean = (VideoBean) mMyVideoGridAdapter.getItem(position);
                    Intent intent = new Intent(UserInforActivity.this, VideoDetailActivity.class);
                    intent.putExtra("url", "http://media.example" + bean.getPath());
                    intent.putExtra("videoId", bean.getVideoId());
                    intent.putExtra("persionId", persionId);
                    startActivity(intent);
                }
            }
        });


        mRecyclerView.setLayoutManager(new XLinearLayoutManager(this, XLinearLayoutManager.VERTICAL, false));
        mMyReleaseAdapter = new MyReleaseAdapter(releaseList);
        mRecyclerView.setAdapter(mMyReleaseAdapter);
        mMyReleaseAdapter.setOnItemClickListener(new MyReleaseAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                // The adapter reports the row as a decimal string, which is parsed back into an
                // index into releaseList. A release whose flag is "1" opens as type 1, and any
                // other flag opens as type 2.
                int position = Integer.parseInt(data);
                RentBean rent = releaseList.get(position);
                Intent intent = new Intent(getActivity(), ReleaseDetailActivity.class);
                intent.putExtra("rentid", rent.getId());
                int type = rent.getFlag().equals("1") ? 1 : 2;
                intent.putExtra("releaseType", type);
                intent.putExtra("skillName", rent.getSkillname());
                getActivity().startActivity(intent);
            }
        });
        // Pull-to-refresh and load-more only stop their spinners at once. No further page is
        // requested, so the list keeps the rows from the first request.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
            }

            @Override
            public void onLoadMore() {
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();

            }
        });

    }

    /**
     * Loader for own mode: the profile, then the first videos and releases for the same id. Each
     * reply is matched by its tag in onSuccess, so the order in which they arrive does not matter.
     */
    private void setData() {
        getMyInfo();
        getVideo(this.persionId);
        getRelease(this.persionId);
    }

    /**
     * 获取个人信息
     */

    private void getMyInfo() {
        // The dialog is closed by the first reply or error of any request, not only by this
        // request's own reply.
        progressDialog.show();
        HashMap<String, Object> param = new HashMap<String, Object>();
        HashMap<String, Object> main = new HashMap<String, Object>();
        // Sends the stored pid as its raw value, not the persionId string.
        main.put("persionid", application.getmPreferences().getPid());
        param.put("main", main);
        HttpApi.requestHttpPost("getpersion", HttpApi.GET_PERSION, param, this);
    }

    /**
     * 获取视频
     */

    private void getVideo(String persionId) {
        progressDialog.show();
        HashMap<String, Object> param = new HashMap<String, Object>();
        HashMap<String, Object> main = new HashMap<String, Object>();
        main.put("persionid", persionId);
        // Asks for the first four videos from row 0, which matches the four slots that onSuccess
        // fills.
        main.put("startRow", 0);
        main.put("pageSize", "4");
        param.put("main", main);
        HttpApi.requestHttpPost("getmyvideo", HttpApi.GET_MYVIDEO, param, this);
    }

    /**
     * Same request shape as getVideo, but for the first three releases and without showing the
     * progress dialog.
     */
    private void getRelease(String persionId) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        HashMap<String, Object> main = new HashMap<String, Object>();
        main.put("persionid", persionId);
        main.put("startRow", 0);
        main.put("pageSize", "3");
        param.put("main", main);
        HttpApi.requestHttpPost("getmyrelease", HttpApi.GET_MYRELEASE, param, this);
    }


    /**
     * Sends the viewed id together with the signed-in id, so the reply can carry whether the
     * viewer already follows this user (isAtt).
     */
    private void getOtherPersion() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        HashMap<String, Object> main = new HashMap<String, Object>();
        main.put("otherpersionid", persionId + "");
        main.put("mypersionid", application.getmPreferences().getPid());
        param.put("main", main);
        HttpApi.requestHttpPost("getotherpersion", HttpApi.GET_OTHERPERSION, param, this);
    }

    /**
     * 关注
     */
    private void userFollow() {
        // One request serves both follow and unfollow; the result field of the reply tells
        // onSuccess which of the two happened.
        progressDialog.show();
        HashMap<String, Object> param = new HashMap<String, Object>();
        HashMap<String, Object> main = new HashMap<String, Object>();
        main.put("persionid", application.getmPreferences().getPid());
        main.put("attpersionid", persionId + "");
        param.put("main", main);
        HttpApi.requestHttpPost("userfollow", HttpApi.USER_FOLLOW, param, this);
    }

    @Override
    public void onClick(View v) {
        // A single Intent is built up front and filled by whichever case launches a screen; cases
        // that launch nothing leave it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                // Result 106 tells MyFragment my own profile was left through the back button. Another
                // user's profile keeps the 101 of an unfollow, which FansActivity waits for.
                if ("1".equals(flag)) setResult(106);
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.btn_chat:
                // Chat needs a signed-in user, shown by a stored phone, and the viewed user's
                // phone from getotherpersion. The viewed user's nickname and avatar go into the
                // my* extras, and the signed-in user's go into the to* extras.
                if (TextUtils.isEmpty(application.getmPreferences().getPhone())) {
                    ToastUtils.showToast(getActivity(), R.string.please_login);
                    return;
                }
                if (!TextUtils.isEmpty(phone)) {
                    intent.setClass(this, ChatActivity.class);
                    intent.putExtra("persionId", persionId);
                    intent.putExtra("userId", phone);
                    intent.putExtra("chatType", 1);
                    intent.putExtra("myNikeName", tv_nickname.getText().toString().trim());
                    intent.putExtra("myAvatar", "http://media.example" + "/" + avatar);
                    intent.putExtra("toNickName", application.getmPreferences().getNickName());
                    intent.putExtra("toAvatar", "http://media.example" + "/" + application.getmPreferences().getAvatar());
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(this, "获取个人信息失败");
                }

                break;
            case R.id.place_order:
                intent.setClass(this, MyMoreReleaseActivity.class);
                intent.putExtra("pid", persionId);
                intent.putExtra("nickname", tv_nickname.getText().toString().trim());
                intent.putExtra("avatar", avatar);
                startActivity(intent);
                // Closes the profile after opening the release list, so going back from that list
                // skips this page.
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.tv_follow:
                intent.setClass(this, FansActivity.class);
                intent.putExtra("persionId", persionId);
                intent.putExtra("flag", "1");
                // Only the follow list is opened for a result, so returning from it can deliver a
                // result code here. The fan list is started without one.
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_fans:
                intent.setClass(this, FansActivity.class);
                intent.putExtra("persionId", persionId);
                intent.putExtra("flag", "2");
                startActivity(intent);
                break;
            // Reachable only after getotherpersion has succeeded, because that is where this
            // listener is attached.
            case R.id.layout_follow:
                userFollow();
                break;
            case R.id.right_txt:
                intent.setClass(this, EditDataActivity.class);
                // This and the follow list both use request code 0, so onActivityResult tells them
                // apart only by the result code.
                startActivityForResult(intent, 0);
                break;
            case R.id.more_works:
                intent.setClass(this, MoreWorksActivity.class);
                intent.putExtra("persionId", persionId);
                startActivity(intent);
                break;
            case R.id.layout_release:
                intent.setClass(this, MyMoreReleaseActivity.class);
                intent.putExtra("persionId", persionId);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 104 redraws avatar, nickname, sex and age from the locally stored preferences
        // rather than from the server. Result 102 fetches the viewed profile again, and any other
        // code changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 104) {
            if (!TextUtils.isEmpty(application.getmPreferences().getAvatar())) {
                xUtilsImageUtils.display(user_avatar, "http://media.example" + application.getmPreferences().getAvatar(), this);
            }
            //设置昵称
            tv_nickname.setText(TextUtils.isEmpty(application.getmPreferences().getNickName()) ? application.getmPreferences().getPhone() : application.getmPreferences().getNickName());
            //设置性别
            int sex = application.getmPreferences().getSex();
            // Sex 0 shows the girl icon and a pink badge; any other value shows the man icon and a
            // blue badge.
            if (sex == 0) {
                im_sex.setBackgroundResource(R.mipmap.girl);
                layout_sex.setBackgroundResource(R.drawable.shape_sex_pink_radio);
            } else {
                im_sex.setBackgroundResource(R.mipmap.man);
                layout_sex.setBackgroundResource(R.drawable.shape_sex_blue_radio);
            }
            //设置年龄
            String age = String.valueOf(application.getmPreferences().getAge());
            if (!TextUtils.isEmpty(age)) {
                tv_age.setText(age);
            }
        } else if (resultCode == 102) {
            getOtherPersion();
        }
    }

    @Override
    public void onSuccess(String result, String whereRequest) {
        // Every reply closes the shared progress dialog. An empty body returns here without
        // touching the UI.
        progressDialog.dismiss();
        if (TextUtils.isEmpty(result)) return;
        Log.e("GETRELEASE", result);
        JSONObject jsonObject = JSON.parseObject(result);
        // Status is read as text, and every branch below treats only "100" as success.
        String status = jsonObject.get("status").toString();
        if ("getmyvideo".equals(whereRequest)) {
            Log.e("MYVIDEO", result);
            if (status.equals("100")) {
                JSONArray videoArray = jsonObject.getJSONArray("result");
                // An empty result hides the more-works entry. A non-empty one shows it and appends
                // the parsed videos to videoList.
                if (videoArray.size() > 0) {
                    more_works.setVisibility(View.VISIBLE);
                    List<VideoBean> videos = JSON.parseArray(videoArray.toJSONString(), VideoBean.class);
                    if (videos != null) {
                        videoList.addAll(videos);
                        if (videoList.size() > 0) {
                            vList.clear();
                            final int currentMax = 4; //显示视频的长度
                            // Copies at most the first four videos into vList: with six loaded, i
                            // runs from 0 to 3; with two loaded, only 0 and 1 are copied.
                            for (int i = currentMax - 4; i < currentMax && i < videoList.size(); i++) {
                                vList.add(videoList.get(i));
                            }
                            // Refreshes the grid, whose adapter was built on videoList.
                            mMyVideoGridAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    more_works.setVisibility(View.GONE);
                }
            }
        } else if ("getmyrelease".equals(whereRequest)) {
            Log.e("MYRELEASE", result);
            if (status.equals("100")) {
                JSONArray releaseArray = jsonObject.getJSONArray("result");
                if (releaseArray.size() > 0) {
                    layout_release.setVisibility(View.VISIBLE);
                    List<RentBean> rents = JSON.parseArray(releaseArray.toJSONString(), RentBean.class);
                    if (rents != null) {
                        releaseList.addAll(rents);
                        if (releaseList.size() > 0) {
                            rList.clear();
                            final int currentMax = 3; //显示发布的长度
                            // Same window for releases, with three slots: with five loaded, i runs
                            // from 0 to 2.
                            for (int i = currentMax - 3; i < currentMax && i < releaseList.size(); i++) {
                                rList.add(releaseList.get(i));
                            }
                            mMyReleaseAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    layout_release.setVisibility(View.GONE);
                }
            }
        } else if ("getotherpersion".equals(whereRequest)) {
            Log.e("FINDVIDEO", result);
            if (status.equals("100")) {
                JSONObject json = JSON.parseObject(jsonObject.get("result").toString());
                // A missing avatar becomes "", so the URL below is just the media host prefix.
                avatar = json.getString("avatar") == null ? "" : json.getString("avatar");
                xUtilsImageUtils.display(user_avatar, "http://media.example" + avatar, this);
                // getIntValue returns 0 for a missing key, so an absent sex shows the girl icon
                // and pink badge, and an absent age shows "0".
                layout_sex.setBackgroundResource(json.getIntValue("sex") == 0 ? R.drawable.shape_sex_pink_radio : R.drawable.shape_sex_blue_radio);
                im_sex.setBackgroundResource(json.getIntValue("sex") == 0 ? R.mipmap.girl : R.mipmap.man);
                tv_age.setText(json.getIntValue("age") + "");
                tv_id.setText("ID:" + json.getIntValue("miyuenum"));
                tv_nickname.setText(TextUtils.isEmpty(json.getString("nikename")) ? "" : json.getString("nikename"));
                // A missing or empty count shows 0; otherwise the count is appended straight after
                // the label, with no space.
                tv_follow.setText(TextUtils.isEmpty(json.getString("attCount")) ? "关注 0" : "关注" + json.getString("attCount"));
                tv_fans.setText(TextUtils.isEmpty(json.getString("fansCount")) ? "粉丝 0" : "粉丝" + json.getString("fansCount"));
                isAtt = json.getString("isAtt");
                // isAtt "0" draws the followed state with the unfollow label. Any other value,
                // including a missing one, draws the follow button.
                if ("0".equals(isAtt)) {
                    sample.setText("-");
                    layout_follow.setBackgroundResource(R.drawable.shape_button_gray_radio);
                    text_follow.setText(R.string.unfollow);
                } else {
                    layout_follow.setBackgroundResource(R.drawable.shape_blue_radio);
                    text_follow.setText("关注");
                }
                // The follow control becomes clickable only here, so it cannot be pressed before
                // the follow state is known.
                layout_follow.setOnClickListener(this);
                // The phone is read as a number and kept as its decimal text, for use as the chat
                // id.
                phone = json.getLongValue("phone") + "";
            }
        } else if ("userfollow".equals(whereRequest)) {
            Log.e("USERFOLLOW", result);
            // On success, result "0" means the user is now followed and "1" means unfollowed. On
            // failure, the same value picks which error toast is shown.
            String followResult = jsonObject.get("result").toString();
            if (status.equals("100")) {
                if ("0".equals(followResult)) {
                    sample.setText("-");
                    text_follow.setText(R.string.unfollow);
                    layout_follow.setBackgroundResource(R.drawable.shape_button_gray_radio);
                    ToastUtils.showToast(this, R.string.follow_success);
                } else if ("1".equals(followResult)) {
                    sample.setText("+");
                    text_follow.setText(R.string.follow);
                    layout_follow.setBackgroundResource(R.drawable.shape_blue_radio);
                    ToastUtils.showToast(this, R.string.unfollow_success);
                    // Result 101 tells the caller that an unfollow happened. It stays set even if
                    // the user follows again before leaving.
                    setResult(101);
                }
            } else {
                if ("0".equals(followResult)) {
                    ToastUtils.showToast(this, R.string.unfollow_error);
                } else if ("1".equals(followResult)) {
                    ToastUtils.showToast(this, R.string.follow_error);
                }
            }
        } else if ("getpersion".equals(whereRequest)) {
            Log.e("GETPERSION", result);
            if (status.equals("100")) {
                JSONObject json = JSON.parseObject(jsonObject.get("result").toString());
                // With no avatar, the default image is set and no load starts, so no blurred
                // header is produced.
                if (!TextUtils.isEmpty(json.getString("avatar"))) {
                    xUtilsImageUtils.display(user_avatar, "http://media.example" + json.getString("avatar"), this);
                } else {
                    user_avatar.setBackgroundResource(R.mipmap.default_avatar);
                }
                //设置ID号
                String id = String.valueOf(json.getString("miyuenum"));
                tv_id.setText("ID:" + id);
                //设置昵称
                if (!TextUtils.isEmpty(json.getString("nikename"))) {
                    tv_nickname.setText(json.getString("nikename"));
                } else {
                    tv_nickname.setText("昵称");
                }
                //设置性别
                int sex = json.getIntValue("sex");
                if (sex == 0) {
                    im_sex.setBackgroundResource(R.mipmap.girl);
                    layout_sex.setBackgroundResource(R.drawable.shape_sex_pink_radio);
                } else {
                    im_sex.setBackgroundResource(R.mipmap.man);
                    layout_sex.setBackgroundResource(R.drawable.shape_sex_blue_radio);
                }
                //设置年龄
                String age = String.valueOf(json.getIntValue("age"));
                if (TextUtils.isEmpty(age)) {
                    tv_age.setText("18");
                } else {
                    tv_age.setText(age);
                }
                // Unlike the other-user branch, the own counts put a space between label and
                // number, for example "关注 12".
                if (!TextUtils.isEmpty(json.getString("attCount"))) {
                    tv_follow.setText("关注 " + json.getString("attCount"));
                } else {
                    tv_follow.setText("关注 0");
                }

                if (!TextUtils.isEmpty(json.getString("fansCount"))) {
                    tv_fans.setText("粉丝 " + json.getString("fansCount"));
                } else {
                    tv_fans.setText("粉丝 0");
                }
            }
        }
    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        // Any failed request closes the shared dialog and shows one generic toast, whatever its
        // tag; the views keep their previous content.
        progressDialog.dismiss();
        ToastUtils.showToast(DeviceConfig.context, R.string.request_error);
    }

    @Override
    public void onSuccess(Drawable result) {
        // Converts the loaded avatar to a bitmap, blurs it and wraps it as a drawable, then posts
        // message 99 so the handler applies it.
        head_bg = new BitmapDrawable(BitmapUtils.fastblur(getActivity(), BitmapUtil.drawableToBitmap(result), 30));
        handler.sendEmptyMessage(99);
    }

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it is
     * bound to the main thread's looper and handleMessage runs there.
     */
    private Handler handler = new Handler() {

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 99 is handled. setBackground exists from Jelly Bean on, and older
            // releases use setBackgroundDrawable.
            if (msg.what == 99) {
                if (null != head_bg) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        background_img.setBackground(head_bg);
                    } else {
                        background_img.setBackgroundDrawable(head_bg);
                    }
                }
            }
        }
    };

    /**
     * A failed avatar load is ignored, so the header background stays as it was.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }

}
