/*
 * Shows the detail page of a published rent offer or invitation, chosen by the releaseType extra:
 * 1 loads a rent detail, and any other value loads an invitation detail. onCreate reads the
 * extras, and initData posts one detail request. onSuccess and onError handle every response by
 * the tag string passed as the first argument of requestHttpPost. A successful detail response
 * fills detailBean and the views, stores the poster's persionid and starts the paged comment list;
 * only then are the order, chat and head-image clicks wired, so those handlers can rely on
 * detailBean. From this page the user can order a rent, say they are interested in an invitation,
 * chat, or open a red packet dialog whose claim result also comes back through onSuccess.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renbevo.vapp.R;
import com.renbevo.vapp.chat.ui.ChatActivity;
import com.renbevo.vapp.entity.RentDetailBean;
import com.renbevo.vapp.entity.VideoCommentBean;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.ui.adapter.PersionCommentAdapter;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.utils.Utils;
import com.renbevo.vapp.utils.xUtilsImageUtils;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;
import com.renbevo.vapp.widget.xrecyclerview.XLinearLayoutManager;
import com.renbevo.vapp.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_releasedetail)
public class ReleaseDetailActivity extends SwipeBackActivity
        implements View.OnClickListener,HttpCallback{
    private PaishouApplication application;
    /**
     * Holds a rent id when releaseType is 1, otherwise an invite id; initData sends it under
     * "rentid" or "inviteid" to match. A missing extra reads as 0.
     */
    private int rentid;
    private String skillName;
    /**
     * 1 means a rent offer, and any other non-zero value means an invitation; only 2 can show the
     * red packet. 0 comes from a missing extra.
     */
    private int releaseType;
    @ViewInject(R.id.back)
    LinearLayout backView;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.headImage)
    ImageView headImage;
    @ViewInject(R.id.linear_sex_bg)
    LinearLayout linear_sex_bg;
    @ViewInject(R.id.view_sex)
    View view_sex;
    @ViewInject(R.id.text_age)
    TextView text_age;
    @ViewInject(R.id.text_nickname)
    TextView text_nickname;
    @ViewInject(R.id.text_skillname)
    TextView text_skillname;
    @ViewInject(R.id.text_price)
    TextView text_price;
    @ViewInject(R.id.text_city)
    TextView text_city;
    @ViewInject(R.id.text_time)
    TextView text_time;
    @ViewInject(R.id.text_skill)
    TextView text_skill;
    @ViewInject(R.id.text_city1)
    TextView text_city1;
    @ViewInject(R.id.text_time1)
    TextView text_time1;
    @ViewInject(R.id.imageView)
    ImageView imageView;
    @ViewInject(R.id.text_order_numbers)
    TextView text_order_numbers;
    @ViewInject(R.id.text_evaluation_grade)
    TextView text_evaluation_grade;
    @ViewInject(R.id.text_explain)
    TextView text_explain;
    @ViewInject(R.id.text_partner)
    TextView text_partner;
    @ViewInject(R.id.text_price1)
    TextView text_price1;
    @ViewInject(R.id.text_whenlong)
    TextView text_whenlong;
    @ViewInject(R.id.text_total)
    TextView text_total;
    @ViewInject(R.id.text_address)
    TextView text_address;
    @ViewInject(R.id.place_order)
    Button place_order;
    @ViewInject(R.id.btn_chat)
    Button btn_chat;
    /**
     * Null until a detail response parses; every click listener that reads it is set only after
     * that point in onSuccess.
     */
    private RentDetailBean detailBean;

    @ViewInject(R.id.layout_rent)
    LinearLayout layout_rent;
    @ViewInject(R.id.layout_invitation)
    LinearLayout layout_invitation;
    @ViewInject(R.id.layout_address)
    RelativeLayout layout_address;
    @ViewInject(R.id.redpacket)
    ImageView redpacket;

    /**
     * avatar and userid are filled only by the invitation detail branch and are read back when the
     * interest request succeeds.
     */
    private String avatar;
    private String userid;
    /**
     * The poster's id as a string, set from the detail response; it is sent with every comment
     * page request and passed to the chat screen.
     */
    private String persionid;
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before any of the annotated fields below are touched.
        x.view().inject(this);
        AppManager.getInstance().addActivity(this);
        application = (PaishouApplication) this.getApplication();
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        if(getIntent() != null) {
            rentid = getIntent().getIntExtra("rentid",0);
            skillName = getIntent().getStringExtra("skillName");
            releaseType = getIntent().getIntExtra("releaseType",0);
            // The page cannot load without a type, an id and a title, so it asks the activity
            // manager to finish. The code after this still runs.
            if(releaseType == 0 || rentid == 0 || TextUtils.isEmpty(skillName)) {
                AppManager.getInstance().finishActivity(this);
            }
            // Only invitations of type 2 may offer a red packet; it stays hidden here and is shown
            // later only if the invitation detail reports a reward.
            if (releaseType != 2) {
                redpacket.setVisibility(View.GONE);
            }
        }
        title.setText(skillName);
        // vertical orientation
        mRecyclerView.setLayoutManager(new XLinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.mipmap.iconfont_downgrey);
        // The adapter wraps moreList itself, so adding to or clearing that list followed by a
        // notify call is how the comment list changes.
        mAdapter = new PersionCommentAdapter(moreList);
        // The comment list is not attached to the adapter yet; getComments does that once the
        // detail response supplies the poster's id.
        initData();
    }

    @ViewInject(R.id.release_recycler)
    XRecyclerView mRecyclerView;
    private PersionCommentAdapter mAdapter;
    private List<VideoCommentBean> moreList = new ArrayList<>();
    /**
     * Page index before the first request: getComment pre-increments it, so the first call asks
     * for startRow 0, then 10, 20 and so on.
     */
    private int pageNo = -1;
    @ViewInject(R.id.text_comment_count)
    TextView text_comment_count;

    /**
     * The open button's frame animation in the most recent red packet dialog; it is started on tap
     * and stopped when the claim response or error arrives.
     */
    private AnimationDrawable animationDrawable;
    ImageView btn_open;
    TextView text_redhint;
    /*
    获取用户的评论
     */
    private void getComments() {
        // Refresh starts over from page 0, dropping loaded comments and enabling load-more again,
        // because an empty page may have turned it off; load-more asks for the next page of 10.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageNo = -1;
                moreList.clear();
                mAdapter.notifyDataSetChanged();
                getComment(persionid);
                mRecyclerView.setLoadingMoreEnabled(true);
            }

            @Override
            public void onLoadMore() {
                getComment(persionid);
            }
        });
        // The loading listener and the adapter are both set before refresh() is called.
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.refresh();
    }

    private void initData(){
        // The dialog is dismissed by whichever callback, onSuccess or onError, receives the
        // response.
        progressDialog.show();
        Map<String,Object> params = new HashMap<>();
        Map<String,Object> maps = new HashMap<>();
        if(releaseType == 1) {
            place_order.setText(R.string.place_order);
            maps.put("rentid",rentid);
            params.put("main",maps);
            // The tag "rentetail" is what onSuccess matches to pick the rent branch; it must stay
            // identical on both sides.
            HttpApi.requestHttpPost("rentetail",HttpApi.RENT_DETAIL,params,this);
        }else {
            // The address row is shown at first for invitations; the invitation response then
            // shows or hides it by the invitation type.
            layout_address.setVisibility(View.VISIBLE);
            place_order.setText("感兴趣");
            maps.put("inviteid",rentid);
            // The viewer's own id is sent too, and the response's islike field decides whether the
            // interest button stays active.
            maps.put("persionid",application.getmPreferences().getPid());
            params.put("main",maps);
            HttpApi.requestHttpPost("invitationdetail",HttpApi.INVITAION_DETAIL,params,this);
        }
    }

    private void getComment(String persionid) {
        Map<String,Object> params = new HashMap<>();
        Map<String,Object> maps = new HashMap<>();
        maps.put("persionid",persionid);
        // Pre-increment turns the page index into a row offset: from pageNo -1 this sends startRow
        // 0, and the next call sends 10.
        maps.put("startRow",++pageNo * 10);
        maps.put("pageSize","10");
        params.put("main",maps);
        HttpApi.requestHttpPost("getusercomment",HttpApi.GET_USER_COMMENT,params,this);
    }

    /**
     * Only reachable from the order button of an invitation, which is clickable only after
     * detailBean is loaded and only when islike is not "1".
     */
    private void be_Interested() {
        progressDialog.show();
        Map<String,Object> params = new HashMap<>();
        Map<String,Object> maps = new HashMap<>();
        maps.put("persionid",application.getmPreferences().getPid());
        // The invitation's id from the loaded detail, not the id received in the intent, is sent
        // as the invite order id.
        maps.put("inviteorderid",detailBean.getInviteId());
        params.put("main",maps);
        HttpApi.requestHttpPost("beinterested",HttpApi.BE_INTERESTED,params,this);
    }
    /*
    领红包
     */
    private void getRed() {
        Map<String,Object> params = new HashMap<>();
        Map<String,Object> maps = new HashMap<>();
        maps.put("persionid",application.getmPreferences().getPid());
        maps.put("inviteid",detailBean.getInviteId());
        params.put("main",maps);
        HttpApi.requestHttpPost("receivered",HttpApi.RECEIVE_RED,params,this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.headImage:
                Intent infoIntent = new Intent(this,UserInforActivity.class);
                // Flag "1" tells the profile screen it is the viewer's own profile, "0" that it is
                // someone else's.
                if(detailBean.getPersionId() == application.getmPreferences().getPid()) {
                    infoIntent.putExtra("flag","1");
                }else {
                    infoIntent.putExtra("flag", "0");
                }
                infoIntent.putExtra("persionId", ""+detailBean.getPersionId());
                startActivity(infoIntent);
                break;
            case R.id.redpacket:
                showDialog();
                break;
            case R.id.btn_chat:
                // An empty stored phone is treated as not logged in, so chatting is blocked.
                if(TextUtils.isEmpty(application.getmPreferences().getPhone())) {
                    ToastUtils.showToast(getActivity(),R.string.please_login);
                    return;
                } else if (application.getmPreferences().getPhone()
                        .equals(detailBean.getPhone() + "")) {
                    ToastUtils.showToast(getActivity(),
                            R.string.cant_chat_with_myself);
                    return;
                }
                if(!TextUtils.isEmpty(detailBean.getPhone() + "")) {
                    Intent intent = new Intent(ReleaseDetailActivity.this, ChatActivity.class);
                    intent.putExtra("userId", detailBean.getPhone()+"");
                    intent.putExtra("persionId",detailBean.getPersionId()+"");
                    // The "myNikeName" and "myAvatar" extras carry the poster's data, and the "to"
                    // extras carry the current user's data.
                    intent.putExtra("chatType", 1);
                    intent.putExtra("myNikeName", detailBean.getNikename());
                    intent.putExtra("myAvatar", "http://vapp.example/" +detailBean.getAvatar());
                    intent.putExtra("toNickName", application.getmPreferences().getNickName());
                    intent.putExtra("toAvatar", "http://vapp.example/"+application.getmPreferences().getAvatar());
                    startActivity(intent);
                }else {
                    ToastUtils.showToast(this,"获取个人信息失败");
                }
                break;
            case R.id.place_order:
                 // Same login and self checks as chat, with a different toast for trying to book
                 // yourself.
                 if(TextUtils.isEmpty(application.getmPreferences().getPhone())) {
                     ToastUtils.showToast(this,R.string.please_login);
                     return;
                } else if (application.getmPreferences().getPhone()
                        .equals(detailBean.getPhone() + "")) {
                    ToastUtils.showToast(this,
                            R.string.cant_about_myself);
                    return;
                }
                // A rent goes to the purchase screen with the offer's data, while an invitation
                // sends an interest request and waits for its reply.
                if(releaseType == 1) {
                    Intent orderIntent = new Intent(getActivity(), PurchaseActivity.class);
                    orderIntent.putExtra("rentid", "" + detailBean.getRentId());
                    orderIntent.putExtra("avatar", detailBean.getAvatar());
                    orderIntent.putExtra("nickName", detailBean.getNikename());
                    orderIntent.putExtra("skillName", detailBean.getSkillname());
                    orderIntent.putExtra("money", detailBean.getCost());
                    orderIntent.putExtra("skillType", detailBean.getType());
                    orderIntent.putExtra("userid", "" + detailBean.getPhone());
                    orderIntent.putExtra("persionId",detailBean.getPersionId()+"");
                    startActivity(orderIntent);
                }else {
                    be_Interested();
                }
                break;
        }
    }

    public void showDialog() {
        // Each call builds a new dialog and replaces btn_open, animationDrawable and text_redhint,
        // so the claim response always updates the latest dialog.
        final Dialog mDialog = new Dialog(this, R.style.CustomDialogTheme);
        mDialog.setContentView(R.layout.pop_redpacket);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // A full-width window with a transparent background lets the red packet layout give the
        // dialog its shape.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        ImageView close = mDialog.findViewById(R.id.image_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        btn_open = mDialog.findViewById(R.id.btn_open);
        // The open button's background must be an AnimationDrawable in the layout, otherwise this
        // cast throws.
        animationDrawable = (AnimationDrawable) btn_open.getBackground();
        btn_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animationDrawable.start();
                // The listener is removed before the request so repeated taps cannot send more
                // than one claim from this dialog.
                btn_open.setOnClickListener(null);
                getRed();
            }
        });
        ImageView image_header  = mDialog.findViewById(R.id.image_header);
        xUtilsImageUtils.display(image_header,
                "http://vapp.example" + detailBean.getAvatar(), true);
        TextView text_nickname = mDialog.findViewById(R.id.text_nickname);
        text_nickname.setText(detailBean.getNikename());
        text_redhint = mDialog.findViewById(R.id.text_redhint);
    }

    @Override
    public void onSuccess(String result,String whereRequest) {
        // Every response, whatever its tag, closes the progress dialog and ends any running
        // refresh or load-more state on the list.
        progressDialog.dismiss();
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
        // An empty body leaves the page as it is, with no toast.
        if(TextUtils.isEmpty(result))return;
        JSONObject jsonObject = JSON.parseObject(result);
        if("rentetail".equals(whereRequest)) {
            Log.e("RENTDETAIL",result);
            // Status "100" counts as success; any other status leaves the page as it was before
            // the request.
            if (jsonObject.get("status").toString().equals("100")) {
                com.alibaba.fastjson.JSONObject object = jsonObject
                        .getJSONObject("result");
                detailBean = JSON.parseObject(object.toJSONString(),
                        RentDetailBean.class);
                // If the result does not parse into a bean, no listeners are wired, so the order
                // and chat buttons stay inactive.
                if (detailBean == null)return;
                if(!TextUtils.isEmpty(detailBean.getAvatar())) {
                    xUtilsImageUtils.display(headImage,
                            "http://vapp.example" + detailBean.getAvatar(), true);
                }
                headImage.setOnClickListener(this);
                layout_rent.setVisibility(View.VISIBLE);
                layout_invitation.setVisibility(View.GONE);
                layout_address.setVisibility(View.GONE);
                text_nickname.setText(detailBean.getNikename());
                // Sex 0 selects the pink background and girl icon, and any other value selects
                // blue and man.
                linear_sex_bg.setBackgroundResource(detailBean.getSex() == 0 ?
                        R.drawable.shape_sex_pink_radio : R.drawable.shape_sex_blue_radio);
                view_sex.setBackgroundResource(detailBean.getSex() == 0 ?
                        R.mipmap.girl : R.mipmap.man);
                text_age.setText(detailBean.getAge() + "");
                xUtilsImageUtils.display(imageView,
                        "http://vapp.example" + detailBean.getPath(), false);
                text_skillname.setText(detailBean.getSkillname());
                // Builds text such as "¥25/1hour", with the currency sign, cost, "/1" and the unit
                // in a row.
                SpannableString styledText = new SpannableString("¥"+detailBean.getCost()
                        +"/1" + detailBean.getUnit());
                // The currency sign, index 0 to 1, is set to 20 pixels.
                styledText.setSpan(new AbsoluteSizeSpan(20), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The start index skips the sign and the cost digits: for a cost of 25 it is 2 + 1
                // = 3, so "/1" and the unit are set to 20 pixels and the cost keeps the view's own
                // size.
                styledText.setSpan(new AbsoluteSizeSpan(20), (detailBean.getCost()+"").length() + 1, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text_price.setText(styledText, TextView.BufferType.SPANNABLE);
                text_city.setText(detailBean.getCity());
                text_time.setText(Utils.showDate(detailBean.getUpdatetime()));
                String hint = getResources().getString(R.string.orders_count_hint);
                // The count is passed as a string, so the format resource has to use a string
                // placeholder.
                text_order_numbers.setText(String.format(hint,detailBean.getCount()+""));
                text_evaluation_grade.setText(detailBean.getStar() + "");
                text_explain.setText(TextUtils.isEmpty(detailBean.getDetails()) ?
                        getResources().getString(R.string.explain_hint) : detailBean.getDetails());
                persionid = detailBean.getPersionId() + "";
                // The comment list is started only now, because it needs persionid from this
                // response.
                getComments();
                place_order.setOnClickListener(this);
                btn_chat.setOnClickListener(this);
            }
        }else if("invitationdetail".equals(whereRequest)) {
            Log.e("INVITAIONDETAIL",result);
            if (jsonObject.get("status").toString().equals("100")) {
                com.alibaba.fastjson.JSONObject object = jsonObject
                        .getJSONObject("result");
                detailBean = JSON.parseObject(object.toJSONString(),
                        RentDetailBean.class);
                if(detailBean == null) return;
                avatar = detailBean.getAvatar();
                userid = detailBean.getPhone()+"";
                if(!TextUtils.isEmpty(detailBean.getAvatar())) {
                    xUtilsImageUtils.display(headImage,
                            "http://vapp.example" + detailBean
                                    .getAvatar(), true);
                }
                headImage.setOnClickListener(this);
                text_nickname.setText(detailBean.getNikename());
                linear_sex_bg.setBackgroundResource(detailBean.getSex() == 0 ?
                        R.drawable.shape_sex_pink_radio : R.drawable.shape_sex_blue_radio);
                view_sex.setBackgroundResource(detailBean.getSex() == 0 ?
                        R.mipmap.girl : R.mipmap.man);
                text_age.setText(detailBean.getAge() + "");
                xUtilsImageUtils.display(imageView,
                        "http://vapp.example" + detailBean.getPath(), false);
                layout_rent.setVisibility(View.GONE);
                layout_invitation.setVisibility(View.VISIBLE);
                // Invitation type 1 shows the address row; any other type hides it.
                if(detailBean.getType() == 1) {
                    layout_address.setVisibility(View.VISIBLE);
                }else {
                    layout_address.setVisibility(View.GONE);
                }
                text_skill.setText(detailBean.getSkillname());
                text_city1.setText(detailBean.getCity());
                text_time1.setText(Utils.showDate(detailBean
                        .getUpdatetime()));
                // Xb 0 picks the woman partner text, and any other value picks man.
                text_partner.setText(detailBean.getXb() == 0 ? R.string.partner_woman : R.string.partner_man);
                text_price1.setText(ReleaseDetailActivity.this.getString(R.string.price) + ":" + "¥" + (detailBean
                                .getCost()) + "/1" + detailBean.getUnit());
                text_whenlong.setText(ReleaseDetailActivity.this.getString(R.string.when_long) + ":" + (detailBean
                        .getCount()) + detailBean.getUnit());
                // The total is cost times count, for example cost 50 and count 3 show ¥150.
                text_total.setText(ReleaseDetailActivity.this.getString(R.string.total) + ":" + "¥" +
                        (detailBean.getCost()*detailBean.getCount()));
                text_address.setText(TextUtils.isEmpty(detailBean.getAddress())
                        ? "不详" : detailBean.getAddress());
                text_explain.setText(TextUtils.isEmpty(detailBean.getDetails()) ?
                        ReleaseDetailActivity.this.getString(R.string.explain_hint) : detailBean.getDetails());
                // Both conditions are needed: the page type must allow red packets and this
                // invitation must carry a reward above zero.
                if (releaseType == 2 && detailBean.getReward() > 0){
                    redpacket.setVisibility(View.VISIBLE);
                }
                persionid = detailBean.getPersionId()+"";
                getComments();
                // An islike of "1" greys the order button and removes its listener, so interest
                // cannot be sent twice; any other value keeps it active.
                if("1".equals(detailBean.getIslike())) {
                    place_order.setBackgroundResource(R.drawable.shape_button_gray_radio);
                    place_order.setOnClickListener(null);
                }else {
                    place_order.setBackgroundResource(R.drawable.shape_blue_radio);
                    place_order.setOnClickListener(this);
                }
                btn_chat.setOnClickListener(this);
                redpacket.setOnClickListener(this);
            }
        }else if("getusercomment".equals(whereRequest)) {
            Log.e("GETUSERCOMMENT",result);
            if (jsonObject.get("status").toString().equals("100")) {
                JSONArray array = jsonObject.getJSONArray("result");
                Log.e("FINDDATA",result);
                // An empty page means there are no more comments, so load-more is switched off
                // until the next pull to refresh turns it back on.
                if(array.size() > 0) {
                    List<VideoCommentBean> comments = JSON.parseArray(array.toJSONString(), VideoCommentBean.class);
                    if(comments.size() > 0 && null != comments) {
                        // Pages are appended to the adapter's list; the count shown is the total
                        // loaded so far, not a total reported by the server.
                        moreList.addAll(comments);
                        text_comment_count.setText("共产生评价(" + moreList.size() + ")");
                    }
                }else {
                    mRecyclerView.setLoadingMoreEnabled(false);
                }
            }
        }else if("beinterested".equals(whereRequest)) {
            if (jsonObject.get("status").toString().equals("100")) {
                // After one successful interest request the button stops responding, and the user
                // is taken straight into the chat.
                place_order.setOnClickListener(null);
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("userId", userid);
                intent.putExtra("persionId",persionid);
                intent.putExtra("chatType", 1);
                // The nickname comes from the view already filled by the invitation response, and
                // userid and avatar come from the fields stored there.
                intent.putExtra("myNikeName", text_nickname.getText().toString().trim());
                intent.putExtra("myAvatar", "http://vapp.example/" + avatar);
                intent.putExtra("toNickName", application.getmPreferences().getNickName());
                intent.putExtra("toAvatar", "http://vapp.example/"+application.getmPreferences().getAvatar());
                intent.putExtra("flag","1");
                startActivity(intent);
            }else {
                ToastUtils.showToast(this,"发送失败");
            }
        }else if("receivered".equals(whereRequest)) {
            Log.e("111",result);
            String status = jsonObject.get("status").toString();
            // The animation was started when the open button was tapped; it is stopped before any
            // result is shown.
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            if (status.equals("100")) {
                // On success the page's red packet icon stops opening new dialogs, and the claimed
                // amount from "result" replaces the hint text.
                redpacket.setOnClickListener(null);
                btn_open.setVisibility(View.GONE);
                text_redhint.setText("¥" + jsonObject.get("result"));
                ToastUtils.showToast(this, "领取成功～");
            } else if (status.equals("201")) {
                btn_open.setVisibility(View.GONE);
                ToastUtils.showToast(this, "你已经领取过了哟～");
            } else {
                ToastUtils.showToast(this, "打开失败");
            }
        }
    }

    @Override
    public void onError(String errorMsg,String whereRequest) {
        // Errors end the list's loading state and close the progress dialog just as successes do.
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
        progressDialog.dismiss();
        // A failed claim only stops the open animation and shows a toast; the open button keeps no
        // listener, so a new dialog is needed to try again.
        if("receivered".equals(whereRequest)) {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            ToastUtils.showToast(this, "打开失败");
        }else {
            ToastUtils.showToast(getActivity(), R.string.request_error);
        }
    }
}
