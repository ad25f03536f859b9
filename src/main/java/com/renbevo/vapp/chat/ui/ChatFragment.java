/*
 * Chat screen on the EaseUI chat fragment that adds an order-status panel for the peer of the
 * conversation. setUpView saves the peer as a local contact, inflates the panel into the host
 * activity's layout_orderstate container and calls init, which starts a chain of HttpApi posts:
 * the getpersionid reply sets persionId and calls initData, whose getdialog reply fills the panel.
 * Every request shows progressDialog and returns through onSuccess or onError, matched by its tag
 * string. Panel buttons reach onClick, which uses type to pick the rent or invite request; after a
 * success initData redraws the panel and refreshes ordernum, applyid and mBean.
 */
package com.renbevo.vapp.chat.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EasyUtils;
import com.renbevo.vapp.R;
import com.renbevo.vapp.chat.DemoHelper;
import com.renbevo.vapp.chat.db.UserDao;
import com.renbevo.vapp.chat.domain.EmojiconExampleGroupData;
import com.renbevo.vapp.chat.domain.RobotUser;
import com.renbevo.vapp.entity.OrderStatusBean;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.ui.activity.EvaluateActivity;
import com.renbevo.vapp.ui.activity.PurchaseActivity;
import com.renbevo.vapp.ui.activity.UserInforActivity;
import com.renbevo.vapp.ui.activity.VideoDetailActivity;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.utils.Utils;
import com.renbevo.vapp.utils.xUtilsImageUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * chat page fragment
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentHelper, HttpCallback, View.OnClickListener {

    private static final int ITEM_VIDEO = 11;

    private static final int REQUEST_CODE_SELECT_VIDEO = 11;

    private static final int REQUEST_CODE_CONTEXT_MENU = 14;
    private static final int REQUEST_CODE_SELECT_AT_USER = 15;

    /**
     * if it is chatBot
     */
    private boolean isRobot;
    /**
     * Shared by every request in this class: each request method shows it before posting, and both
     * onSuccess and onError dismiss it, so a reply of either kind closes it.
     */
    private ProgressDialog progressDialog;
    private LinearLayout layout_orderstate;
    /**
     * The inflated chat_order_status panel; init looks up every panel widget inside it, so it must
     * be assigned before init runs.
     */
    View view;
    private PaishouApplication application;
    /**
     * Each list holds the parsed beans of one array from the last getdialog reply and is cleared
     * before being refilled; the panel reads only element 0 of whichever list it draws.
     */
    private List<OrderStatusBean> inviteList = new ArrayList<OrderStatusBean>();
    private List<OrderStatusBean> inviteOrderList = new ArrayList<OrderStatusBean>();
    private List<OrderStatusBean> rentList = new ArrayList<OrderStatusBean>();
    private List<OrderStatusBean> rentOrderList = new ArrayList<OrderStatusBean>();
    private ImageView headImage;
    private TextView text_skillname, text_date, text_time, text_unit, text_sure, text_refund, text_finsh;
    /**
     * ordernum is copied from the shown order bean and sent by every order action; avatar is that
     * bean's path and is passed to EvaluateActivity. The offer blocks in onSuccess do not set
     * either, so both keep their earlier values, or null, while an offer is shown.
     */
    private String avatar, ordernum;//路径
    private TextView text_evaluate;//评价
    /**
     * Set from the result field of the getpersionid reply; initData, onAvatarClick and the
     * evaluate button send it, and it stays null until that reply succeeds with status "100".
     */
    private String persionId;//对方ID
    private TextView agree_refund, refuse_refund;//同意退款，拒绝退款
    private View view_one, view_two, view_three, view_four;
    private RadioButton btn_one, btn_two, btn_three;
    private LinearLayout layout_round;
    private TextView text_cost, tv_unit;
    private LinearLayout layout_status;
    private LinearLayout layou_progress;
    private TextView place_order;
    /**
     * 0 while a rent order or offer is shown and 1 while an invite order or offer is shown.
     * onClick uses it to choose between the rent and invite requests and ids.
     */
    private int type;//包养、邀约

    /**
     * Apply id of the shown order bean; only agreeInvite sends it, as a decimal string, so 42 goes
     * out as "42".
     */
    private int applyid;

    /**
     * First bean of the list the panel last drew; the place_order case in onClick reads its skill
     * name, rent or invite id and cost, so it is null until a getdialog reply carries a non-empty
     * array.
     */
    private OrderStatusBean mBean;

    /**
     * Formats the order start time as 24-hour hour and minute in the device's default time zone,
     * so half past two in the afternoon shows as "14:30".
     */
    SimpleDateFormat format = new SimpleDateFormat("HH:mm");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setUpView() {
        // The peer is stored as a contact (place_order reads it). Flag "0" or "1" from the hosting
        // activity also sends a preset text.
        EaseUser mUser = new EaseUser(toChatUsername);
        mUser.setAvatar(toChatUserAvatar1);
        mUser.setNick(toChatUsernick1);
        UserDao dao = new UserDao(PaishouApplication.getApplication());
        List<EaseUser> mList = new ArrayList<EaseUser>();
        mList.add(mUser);
        dao.saveContactList(mList);
        // The flag is read through the static ChatActivity.activityInstance, so the hosting
        // activity must exist and have set it before this runs; any other value, including null,
        // sends no text because the literal is the receiver of equals.
        if ("0".equals(ChatActivity.activityInstance.flag)) {
            sendTextMessage("订单已发，请尽快确认！");
        } else if ("1".equals(ChatActivity.activityInstance.flag)) {
            sendTextMessage("我感兴趣，请尽快确认！");
        }
        // Built before init because init calls getPersionId, which shows this dialog; back can
        // cancel it but a touch outside cannot.
        progressDialog = new ProgressDialog(getActivity(), R.style.dialog);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        application = (PaishouApplication) getActivity().getApplication();

        // The container belongs to the host activity's layout, not to this fragment's view; the
        // panel is inflated without a parent and then added to it on a pale blue background.
        layout_orderstate = (LinearLayout) getActivity().findViewById(R.id.layout_orderstate);
        layout_orderstate.setBackgroundColor(getActivity().getResources().getColor(R.color.pale_blue));
        view = LayoutInflater.from(getActivity()).inflate(R.layout.chat_order_status, null);
        layout_orderstate.addView(view);
        // init needs view inflated above, and it fires the first request of the chain.
        init();
        // set click listener
        setChatFragmentListener(this);
        // For chat type 1 the peer counts as a robot when DemoHelper's robot map contains its
        // username; isRobot then makes onSetMessageAttributes mark outgoing messages.
        if (chatType == 1) {
            Map<String, RobotUser> robotMap = DemoHelper.getInstance().getRobotList();
            if (robotMap != null && robotMap.containsKey(toChatUsername)) {
                isRobot = true;
            }
        }

        super.setUpView();
        // set click listener
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EasyUtils.isSingleActivity(getActivity())) {
                    Intent mIntent = new Intent(getActivity(), VideoDetailActivity.class);
                    startActivity(mIntent);
                }
                onBackPressed();
            }
        });
        ((EaseEmojiconMenu) inputMenu.getEmojiconMenu()).addEmojiconGroup(EmojiconExampleGroupData.getData());
    }

    /**
     * Binds the panel widgets from view, then starts the request chain with getPersionId; no click
     * listener is set here, onSuccess attaches them only to the buttons a reply makes visible.
     */
    private void init() {
        headImage = view.findViewById(R.id.headImage);
        text_skillname = view.findViewById(R.id.text_skillname);
        text_date = view.findViewById(R.id.text_date);
        text_time = view.findViewById(R.id.text_time);
        text_unit = view.findViewById(R.id.text_unit);
        text_sure = view.findViewById(R.id.text_sure);
        text_refund = view.findViewById(R.id.text_refund);
        text_finsh = view.findViewById(R.id.text_finsh);
        text_evaluate = view.findViewById(R.id.text_evaluate);
        agree_refund = view.findViewById(R.id.agree_refund);
        refuse_refund = view.findViewById(R.id.refuse_refund);
        view_one = view.findViewById(R.id.view_one);
        view_two = view.findViewById(R.id.view_two);
        view_three = view.findViewById(R.id.view_three);
        view_four = view.findViewById(R.id.view_four);
        btn_one = view.findViewById(R.id.btn_one);
        btn_two = view.findViewById(R.id.btn_two);
        btn_three = view.findViewById(R.id.btn_three);
        layout_round = view.findViewById(R.id.layout_round);
        text_cost = view.findViewById(R.id.text_cost);
        tv_unit = view.findViewById(R.id.tv_unit);
        layou_progress = view.findViewById(R.id.layou_progress);
        layout_status = view.findViewById(R.id.layout_status);
        place_order = view.findViewById(R.id.place_order);
        getPersionId();

    }

    //获取发送过来用户的persionid（聊天跳转过来）
    private void getPersionId() {
        progressDialog.show();
        HashMap<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> params = new HashMap<>();
        params.put("phone", toChatUsername);
        map.put("main", params);
        HttpApi.requestHttpPost("getpersionid", HttpApi.GET_PERSIONID, map, this);
    }

    //聊天界面对话信息
    private void initData() {
        progressDialog.show();
        HashMap<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> params = new HashMap<>();
        params.put("persionid", persionId);
        params.put("mypersionid", application.getmPreferences().getPid());
        map.put("main", params);
        HttpApi.requestHttpPost("getdialog", HttpApi.GET_DIALOG, map, this);
    }

    //包养确认
    private void ackRentOrder() {
        progressDialog.show();
        HashMap<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> params = new HashMap<>();
        params.put("ordernum", ordernum);
        map.put("main", params);
        HttpApi.requestHttpPost("ackrentorder", HttpApi.ACK_RENTORDER, map, this);
    }

    //包养申请退款
    private void applyRefund() {
        progressDialog.show();
        HashMap<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> params = new HashMap<>();
        params.put("ordernum", ordernum);
        map.put("main", params);
        HttpApi.requestHttpPost("applyrefund", HttpApi.RENT_APPLYREFUND, map, this);
    }

    //包养结束
    private void finishRentOrder() {
        progressDialog.show();
        HashMap<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> params = new HashMap<>();
        params.put("ordernum", ordernum);
        map.put("main", params);
        HttpApi.requestHttpPost("finishrentorder", HttpApi.FINISH_RENTORDER, map, this);
    }

    //包养申请退款之后同意退款
    private void refund() {
        progressDialog.show();
        HashMap<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> params = new HashMap<>();
        params.put("orderno", ordernum);
        map.put("main", params);
        HttpApi.requestHttpPost("refund", HttpApi.RENT_REFUND, map, this);
    }

    //包养申请退款之后拒绝退款
    private void repulseRefund() {
        progressDialog.show();
        HashMap<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> params = new HashMap<>();
        params.put("ordernum", ordernum);
        map.put("main", params);
        HttpApi.requestHttpPost("repulserefund", HttpApi.RENT_REPULSERENFUND, map, this);
    }

    //邀约同意订单
    private void agreeInvite() {
        progressDialog.show();
        HashMap<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> params = new HashMap<>();
        params.put("ordernum", ordernum);
        params.put("applyid", applyid + "");
        map.put("main", params);
        HttpApi.requestHttpPost("agreeinvite", HttpApi.INVITE_AGREEINVITE, map, this);
    }

    //邀约申请退款
    private void inviteApplyRefund() {
        progressDialog.show();
        HashMap<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> params = new HashMap<>();
        params.put("ordernum", ordernum);
        map.put("main", params);
        HttpApi.requestHttpPost("inviteapplyrefund", HttpApi.INVITE_APPLYRENFUND, map, this);
    }

    //邀约完成
    private void finishInviteOrder() {
        progressDialog.show();
        HashMap<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> params = new HashMap<>();
        params.put("ordernum", ordernum);
        map.put("main", params);
        HttpApi.requestHttpPost("finishinviteorder", HttpApi.FINISH_INVITEORDER, map, this);
    }

    //邀约退款之后拒绝退款
    private void inviteRepulseRefund() {
        progressDialog.show();
        HashMap<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> params = new HashMap<>();
        params.put("ordernum", ordernum);
        map.put("main", params);
        HttpApi.requestHttpPost("inviterepulserefund", HttpApi.INVITE_REPULSEREFUND, map, this);
    }

    @Override
    protected void registerExtendMenuItem() {
        super.registerExtendMenuItem();
    }

    /**
     * attach own nickname and avatar to the message and save the peer as a contact
     */
    @Override
    public void onSetMessageAttributes(EMMessage message) {
        if (isRobot) {
            //set message extension
            message.setAttribute("em_robot_message", isRobot);
        }
        message.setAttribute("toNickName", PaishouApplication.getApplication().getmPreferences().getNickName());
        // The avatar attribute is the server prefix joined to the user's stored relative path, so
        // a stored "a/b.jpg" is sent as the prefix followed by "a/b.jpg".
        message.setAttribute("toAvatar", "http://app-server.example/" + PaishouApplication.getApplication().getmPreferences().getAvatar());
        EaseUser mUser = new EaseUser(message.getTo());
        // The peer contact, keyed by the message recipient, is written only when both
        // toChatUserAvatar1 and toChatUsernick1 are non-empty; otherwise only the attributes above
        // are set.
        if (!TextUtils.isEmpty(toChatUserAvatar1) && !TextUtils.isEmpty(toChatUsernick1)) {
            if (toChatUserAvatar1 == null || toChatUserAvatar1.length() == 0) {
                try {
                    JSONObject jsonObject = message.getJSONObjectAttribute("weichat").getJSONObject("agent");
                    mUser.setAvatar("http:" + jsonObject.getString("avatar"));
                    mUser.setNick(jsonObject.getString("userNickname"));
                } catch (HyphenateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                mUser.setAvatar(toChatUserAvatar1);
                mUser.setNick(toChatUsernick1);
            }
            UserDao dao = new UserDao(PaishouApplication.getApplication());
            List<EaseUser> mList = new ArrayList<EaseUser>();
            mList.add(mUser);
            dao.saveContactList(mList);
        }
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new CustomChatRowProvider();
    }

    @Override
    public void onEnterToChatDetails() {

    }

    /**
     * Chat usernames are compared with the stored phone, so a click on the user's own avatar does
     * nothing; any other avatar opens UserInforActivity with the peer's persionId, which is null
     * if getpersionid has not yet succeeded.
     */
    @Override
    public void onAvatarClick(String username) {
        if (!username.equals(application.getmPreferences().getPhone())) {
            Intent mIntent = new Intent(getActivity(), UserInforActivity.class);
            mIntent.putExtra("persionId", persionId);
            startActivity(mIntent);
        }

    }

    @Override
    public void onAvatarLongClick(String username) {
        inputAtUsername(username);
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        //消息框点击事件，demo这里不做覆盖，如需覆盖，return true
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        //消息框长按
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        return false;
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        super.onCmdMessageReceived(messages);
    }

    /**
     * chat row provider
     */
    private final class CustomChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            //number of different custom chat row types
            return 10;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            return 0;
        }

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            //here the position is the position of the item in the adapter
            if (message.getType() == EMMessage.Type.TXT) {

            }
            return null;
        }

    }

    /**
     * mIntent is used only by the evaluate case; the other cases start their own intent or post a
     * request chosen by type. Listeners are attached in onSuccess, so a button reaches here only
     * after a reply made it visible.
     */
    @Override
    public void onClick(View v) {
        Intent mIntent = new Intent();
        switch (v.getId()) {
            case R.id.place_order://下订单
                // Opens PurchaseActivity for the shown offer, then finishes this activity. The
                // contact saved in setUpView supplies avatar and nickname; the server prefix is
                // stripped from the avatar, so the prefix followed by "img/a.jpg" becomes
                // "img/a.jpg", and a path without the prefix passes unchanged.
                Intent intent = new Intent(getActivity(), PurchaseActivity.class);
                // The contact for toChatUsername was saved by setUpView.
                UserDao dao = new UserDao(PaishouApplication.getApplication());
                Map<String, EaseUser> contacts = dao.getContactList();
                EaseUser peer = contacts.get(toChatUsername);
                String path = peer.getAvatar();
                String avatarPath = path.replace("http://app-server.example/", "");
                intent.putExtra("avatar", avatarPath);
                intent.putExtra("nickName", peer.getNickname());
                intent.putExtra("userid", toChatUsername);
                intent.putExtra("skillName", mBean.getSkillname());
                // rentid carries the rent id when type is 0 and the invite id when it is 1, both
                // as strings; money is the offer's cost.
                if (type == 0) {//包养
                    intent.putExtra("rentid", mBean.getRentId() + "");
                } else if (type == 1) {//邀约
                    intent.putExtra("rentid", mBean.getInviteId() + "");
                }
                intent.putExtra("money", mBean.getCost());
                startActivity(intent);
                AppManager.getInstance().finishActivity(getActivity());
                break;
            case R.id.text_sure://确定
                // Confirm: rent orders go to ackRentOrder, invite orders to agreeInvite, which
                // also sends applyid.
                if (type == 0) {//包养
                    ackRentOrder();
                } else if (type == 1) {//邀约
                    agreeInvite();
                }
                break;
            case R.id.text_refund://申请退款
                // Refund request for the current order: applyRefund for rent, inviteApplyRefund
                // for invite.
                if (type == 0) {//包养
                    applyRefund();
                } else if (type == 1) {//邀约
                    inviteApplyRefund();
                }

                break;
            case R.id.text_finsh://完成
                // Finish: finishRentOrder for rent, finishInviteOrder for invite; both replies
                // hide refund and finish.
                if (type == 0) {//包养
                    finishRentOrder();
                } else if (type == 1) {//邀约
                    finishInviteOrder();
                }

                break;
            case R.id.text_evaluate://评价
                // Opened with request code 0; onActivityResult hides this button and reloads when
                // the screen returns result code 137.
                mIntent.setClass(getActivity(), EvaluateActivity.class);
                mIntent.putExtra("avatar", avatar);
                mIntent.putExtra("ordernum", ordernum);
                mIntent.putExtra("persionid", persionId);
                startActivityForResult(mIntent, 0);
                break;
            case R.id.agree_refund://同意退款
                refund();
                break;
            case R.id.refuse_refund://拒绝退款
                // Refuse refund is split by type, unlike agree refund, which always calls refund.
                if (type == 0) {//包养
                    repulseRefund();
                } else if (type == 1) {//邀约
                    inviteRepulseRefund();
                }

                break;
        }
    }

    @Override
    public void onSuccess(String result, String whereRequest) {
        progressDialog.dismiss();
        if (!TextUtils.isEmpty(result)) {
            Log.e("GETRELEASE", result);
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(result);
            String status = object.get("status").toString();
            // The result holds four arrays: rentOrder and inviteOrder are placed orders drawn with
            // a progress bar, rent and invite are offers drawn with a price and an order button.
            // Orders are checked first, rent before invite, and a recognised status returns, so a
            // later block draws only when earlier arrays are empty or their status is unmatched.
            if ("getdialog".equals(whereRequest)) {
                Log.e("FINDVIDEO", result);
                if (status.equals("100")) {//成功
                    com.alibaba.fastjson.JSONObject dialogResult = object.getJSONObject("result");
                    if (dialogResult.size() < 0) {
                        layout_orderstate.setVisibility(View.GONE);
                    } else {
                        JSONArray inviteArray = dialogResult.getJSONArray("invite");
                        JSONArray inviteOrderArray = dialogResult.getJSONArray("inviteOrder");
                        JSONArray rentArray = dialogResult.getJSONArray("rent");
                        JSONArray rentOrderArray = dialogResult.getJSONArray("rentOrder");
                        // Any non-empty array shows the panel; when all four are empty it is
                        // hidden.
                        if (inviteArray.size() > 0 || inviteOrderArray.size() > 0 || rentOrderArray.size() > 0 || rentArray.size() > 0) {
                            layout_orderstate.setVisibility(View.VISIBLE);
//包养订单
                            if (rentOrderArray.size() > 0) {
                                // type is set before parsing so onClick sends rent requests for
                                // this order.
                                type = 0;
                                List<OrderStatusBean> list = JSON.parseArray(rentOrderArray.toJSONString(), OrderStatusBean.class);
                                if (list != null) {
                                    rentOrderList.clear();
                                    rentOrderList.addAll(list);
                                    // Only the first order is drawn; its number, apply id and path
                                    // feed later actions and the evaluate screen.
                                    mBean = rentOrderList.get(0);
                                    ordernum = mBean.getOrdernum();
                                    applyid = mBean.getApplyId();
                                    avatar = mBean.getPath();
                                    if (!TextUtils.isEmpty(avatar)) {
                                        // The relative path is joined directly to the server
                                        // prefix, which here has no trailing slash.
                                        xUtilsImageUtils.display(headImage, "http://app-server.example" + avatar, true);
                                    }
                                    if (!TextUtils.isEmpty(mBean.getSkillname())) {
                                        text_skillname.setText(mBean.getSkillname());
                                    }
                                    // starttime is used as epoch milliseconds: Utils.showDate
                                    // gives the date text and format the hour and minute.
                                    text_date.setText(Utils.showDate(mBean.getStarttime()));
                                    Date date = new Date(mBean.getStarttime());
                                    text_time.setText(format.format(date));
                                    // Count and unit are concatenated, so 2 and "h" show as "2h".
                                    text_unit.setText(mBean.getCount() + mBean.getUnit());
                                    String rentstatus = mBean.getStatus().toString();
                                    // Status "0" or empty stops here, leaving the panel filled
                                    // with data but with no step lit and no button shown.
                                    if (rentstatus.equals("0") || TextUtils.isEmpty(rentstatus)) {
                                        return;
                                    }
                                    // a matched status ends handling; an unknown one falls through to the next list
                                    if (rentstatus.equals("1") && mBean.getType() == 2) {
                                        text_sure.setVisibility(View.VISIBLE);
                                        text_sure.setOnClickListener(this);
                                        view_one.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        btn_one.setBackgroundResource(R.mipmap.hollow_circular);
                                        return;
                                    } else if (rentstatus.equals("1") && mBean.getType() == 1) {
                                        view_one.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        btn_one.setBackgroundResource(R.mipmap.hollow_circular);
                                        return;
                                    } else if (rentstatus.equals("2") && mBean.getType() == 1) {
                                        text_refund.setVisibility(View.VISIBLE);
                                        text_refund.setOnClickListener(this);
                                        text_finsh.setVisibility(View.VISIBLE);
                                        text_finsh.setOnClickListener(this);
                                        view_one.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        view_two.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        btn_one.setBackgroundResource(R.mipmap.disc_circular);
                                        btn_two.setBackgroundResource(R.mipmap.hollow_circular);
                                        return;
                                    } else if (rentstatus.equals("2") && mBean.getType() == 2) {
                                        view_one.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        view_two.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        btn_one.setBackgroundResource(R.mipmap.disc_circular);
                                        btn_two.setBackgroundResource(R.mipmap.hollow_circular);
                                        return;
                                    } else if (rentstatus.equals("8") && mBean.getType() == 2) {
                                        agree_refund.setVisibility(View.VISIBLE);
                                        agree_refund.setOnClickListener(this);
                                        refuse_refund.setVisibility(View.VISIBLE);
                                        refuse_refund.setOnClickListener(this);
                                        view_one.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        view_two.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        btn_one.setBackgroundResource(R.mipmap.disc_circular);
                                        btn_two.setBackgroundResource(R.mipmap.hollow_circular);
                                        return;
                                    } else if (rentstatus.equals("8") && mBean.getType() == 1) {
                                        view_one.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        view_two.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        btn_one.setBackgroundResource(R.mipmap.disc_circular);
                                        btn_two.setBackgroundResource(R.mipmap.hollow_circular);
                                        return;
                                    } else if (rentstatus.equals("3")) {
                                        view_one.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        view_two.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        btn_one.setBackgroundResource(R.mipmap.disc_circular);
                                        btn_two.setBackgroundResource(R.mipmap.hollow_circular);
                                        return;
                                    } else if (rentstatus.equals("4") && mBean.getType() == 1) {
                                        text_evaluate.setVisibility(View.VISIBLE);
                                        text_evaluate.setOnClickListener(this);
                                        view_one.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        view_two.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        view_three.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        btn_one.setBackgroundResource(R.mipmap.disc_circular);
                                        btn_two.setBackgroundResource(R.mipmap.disc_circular);
                                        btn_three.setBackgroundResource(R.mipmap.hollow_circular);
                                        return;
                                    } else if (rentstatus.equals("4") && mBean.getType() == 2) {
                                        layout_orderstate.setVisibility(View.GONE);
                                        return;
                                    } else if (rentstatus.equals("5") || rentstatus.equals("6")) {
                                        layout_orderstate.setVisibility(View.GONE);
                                        return;
                                    } else if (rentstatus.equals("7")) {
                                        view_one.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        view_two.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        btn_one.setBackgroundResource(R.mipmap.disc_circular);
                                        btn_two.setBackgroundResource(R.mipmap.hollow_circular);
                                        return;
                                    }
                                }
                            }
//邀约订单
                            if (inviteOrderArray.size() > 0) {
                                // type 1 makes onClick send invite requests for this order.
                                type = 1;
                                // Invite orders hide the date and time rows and otherwise fill the
                                // panel like rent orders.
                                text_date.setVisibility(View.GONE);
                                text_time.setVisibility(View.GONE);
                                List<OrderStatusBean> list = JSON.parseArray(inviteOrderArray.toJSONString(), OrderStatusBean.class);
                                if (list != null) {
                                    inviteOrderList.clear();
                                    inviteOrderList.addAll(list);
                                    mBean = inviteOrderList.get(0);
                                    ordernum = mBean.getOrdernum();
                                    applyid = mBean.getApplyId();
                                    avatar = mBean.getPath();
                                    if (!TextUtils.isEmpty(avatar)) {
                                        xUtilsImageUtils.display(headImage, "http://app-server.example" + avatar, true);
                                    }
                                    if (!TextUtils.isEmpty(mBean.getSkillname())) {
                                        text_skillname.setText(mBean.getSkillname());
                                    }
                                    text_unit.setText(mBean.getCount() + mBean.getUnit());
                                    String rentstatus = mBean.getStatus().toString();
                                    if (rentstatus.equals("0") || TextUtils.isEmpty(rentstatus)) {
                                        return;
                                    }
                                    // Same status table as the rent block except at status "1":
                                    // here confirm appears for bean type 1 rather than type 2, and
                                    // it calls agreeInvite because type is 1.
                                    if (rentstatus.equals("1") && mBean.getType() == 1) {
                                        text_sure.setVisibility(View.VISIBLE);
                                        text_sure.setOnClickListener(this);
                                        view_one.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        btn_one.setBackgroundResource(R.mipmap.hollow_circular);
                                        return;
                                    } else if (rentstatus.equals("1") && mBean.getType() == 2) {
                                        view_one.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        btn_one.setBackgroundResource(R.mipmap.hollow_circular);
                                        return;
                                    } else if (rentstatus.equals("2") && mBean.getType() == 1) {
                                        text_refund.setVisibility(View.VISIBLE);
                                        text_refund.setOnClickListener(this);
                                        text_finsh.setVisibility(View.VISIBLE);
                                        text_finsh.setOnClickListener(this);
                                        view_one.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        view_two.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        btn_one.setBackgroundResource(R.mipmap.disc_circular);
                                        btn_two.setBackgroundResource(R.mipmap.hollow_circular);
                                        return;
                                    } else if (rentstatus.equals("2") && mBean.getType() == 2) {
                                        view_one.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        view_two.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        btn_one.setBackgroundResource(R.mipmap.disc_circular);
                                        btn_two.setBackgroundResource(R.mipmap.hollow_circular);
                                        return;
                                    } else if (rentstatus.equals("8") && mBean.getType() == 2) {
                                        agree_refund.setVisibility(View.VISIBLE);
                                        agree_refund.setOnClickListener(this);
                                        refuse_refund.setVisibility(View.VISIBLE);
                                        refuse_refund.setOnClickListener(this);
                                        view_one.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        view_two.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        btn_one.setBackgroundResource(R.mipmap.disc_circular);
                                        btn_two.setBackgroundResource(R.mipmap.hollow_circular);
                                        return;
                                    } else if (rentstatus.equals("8") && mBean.getType() == 1) {
                                        view_one.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        view_two.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        btn_one.setBackgroundResource(R.mipmap.disc_circular);
                                        btn_two.setBackgroundResource(R.mipmap.hollow_circular);
                                        return;
                                    } else if (rentstatus.equals("3")) {
                                        view_one.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        view_two.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        btn_one.setBackgroundResource(R.mipmap.disc_circular);
                                        btn_two.setBackgroundResource(R.mipmap.hollow_circular);
                                        return;
                                    } else if (rentstatus.equals("4") && mBean.getType() == 1) {
                                        text_evaluate.setVisibility(View.VISIBLE);
                                        text_evaluate.setOnClickListener(this);
                                        view_one.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        view_two.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        view_three.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        btn_one.setBackgroundResource(R.mipmap.disc_circular);
                                        btn_two.setBackgroundResource(R.mipmap.disc_circular);
                                        btn_three.setBackgroundResource(R.mipmap.hollow_circular);
                                        return;
                                    } else if (rentstatus.equals("4") && mBean.getType() == 2) {
                                        layout_orderstate.setVisibility(View.GONE);
                                        return;
                                    } else if (rentstatus.equals("5") || rentstatus.equals("6")) {
                                        layout_orderstate.setVisibility(View.GONE);
                                        return;
                                    } else if (rentstatus.equals("7")) {
                                        view_one.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        view_two.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
                                        btn_one.setBackgroundResource(R.mipmap.disc_circular);
                                        btn_two.setBackgroundResource(R.mipmap.hollow_circular);
                                        return;
                                    }
                                }
                            }

                            // Offer view: the progress and status rows are hidden and the price
                            // row and place_order button are shown. Rent offers win over invite
                            // offers through the else-if, and neither block updates ordernum,
                            // applyid or avatar.
                            if (rentArray.size() > 0) {
                                text_date.setVisibility(View.GONE);
                                text_time.setVisibility(View.GONE);
                                text_unit.setVisibility(View.GONE);
                                layou_progress.setVisibility(View.GONE);
                                layout_status.setVisibility(View.GONE);
                                layout_round.setVisibility(View.VISIBLE);
                                layout_round.setOnClickListener(this);
                                place_order.setVisibility(View.VISIBLE);
                                place_order.setOnClickListener(this);
                                type = 0;
                                List<OrderStatusBean> list = JSON.parseArray(rentArray.toJSONString(), OrderStatusBean.class);
                                if (list != null) {
                                    rentList.clear();
                                    rentList.addAll(list);
                                    mBean = rentList.get(0);
                                    if (!TextUtils.isEmpty(mBean.getPath())) {
                                        xUtilsImageUtils.display(headImage, "http://app-server.example" + mBean.getPath(), true);
                                    }
                                    if (!TextUtils.isEmpty(mBean.getSkillname())) {
                                        text_skillname.setText(mBean.getSkillname());
                                    }
                                    // Cost and unit form a price such as "200" followed by "/h".
                                    text_cost.setText(mBean.getCost() + "");
                                    tv_unit.setText("/" + mBean.getUnit());
                                }

                            } else if (inviteArray.size() > 0) {
                                text_date.setVisibility(View.GONE);
                                text_time.setVisibility(View.GONE);
                                text_unit.setVisibility(View.GONE);
                                layou_progress.setVisibility(View.GONE);
                                layout_status.setVisibility(View.GONE);
                                layout_round.setVisibility(View.VISIBLE);
                                layout_round.setOnClickListener(this);
                                place_order.setVisibility(View.VISIBLE);
                                place_order.setOnClickListener(this);
                                // type 1 makes place_order send the invite id as rentid.
                                type = 1;
                                List<OrderStatusBean> list = JSON.parseArray(inviteArray.toJSONString(), OrderStatusBean.class);
                                if (list != null) {
                                    inviteList.clear();
                                    inviteList.addAll(list);
                                    mBean = inviteList.get(0);
                                    if (!TextUtils.isEmpty(mBean.getPath())) {
                                        xUtilsImageUtils.display(headImage, "http://app-server.example" + mBean.getPath(), true);
                                    }
                                    if (!TextUtils.isEmpty(mBean.getSkillname())) {
                                        text_skillname.setText(mBean.getSkillname());
                                    }
                                    text_cost.setText(mBean.getCost() + "");
                                    tv_unit.setText("/" + mBean.getUnit());
                                }

                            }
                        } else {
                            layout_orderstate.setVisibility(View.GONE);
                        }

                    }
                }
            } else if ("ackrentorder".equals(whereRequest)) {//包养确认
                // Action replies follow one pattern: on status "100" the buttons for that step are
                // hidden and initData redraws from the server; any other status leaves them
                // visible with no message.
                Log.e("FINDVIDEO", result);
                if (status.equals("100")) {//成功
                    text_sure.setVisibility(View.GONE);
                    initData();
                }
            } else if ("applyrefund".equals(whereRequest)) {//包养申请退款
                Log.e("FINDVIDEO", result);
                if (status.equals("100")) {//成功
                    text_finsh.setVisibility(View.GONE);
                    text_refund.setVisibility(View.GONE);
                    initData();
                }
            } else if ("finishrentorder".equals(whereRequest)) {//包养完成
                Log.e("FINDVIDEO", result);
                if (status.equals("100")) {//成功
                    text_finsh.setVisibility(View.GONE);
                    text_refund.setVisibility(View.GONE);
                    initData();
                }
            } else if ("refund".equals(whereRequest)) {//包养申请退款同意
                Log.e("FINDVIDEO", result);
                if (status.equals("100")) {//成功
                    agree_refund.setVisibility(View.GONE);
                    refuse_refund.setVisibility(View.GONE);
                    initData();
                }
            } else if ("repulserefund".equals(whereRequest)) {//包养申请退款拒绝
                Log.e("FINDVIDEO", result);
                if (status.equals("100")) {//成功
                    agree_refund.setVisibility(View.GONE);
                    refuse_refund.setVisibility(View.GONE);
                    initData();
                }
            } else if ("agreeinvite".equals(whereRequest)) {//邀约同意订单
                Log.e("FINDVIDEO", result);
                if (status.equals("100")) {//成功
                    text_sure.setVisibility(View.GONE);
                    initData();
                }
            } else if ("inviteapplyrefund".equals(whereRequest)) {//邀约申请退款
                Log.e("FINDVIDEO", result);
                if (status.equals("100")) {//成功
                    text_refund.setVisibility(View.GONE);
                    text_finsh.setVisibility(View.GONE);
                    initData();
                }
            } else if ("finishinviteorder".equals(whereRequest)) {//邀约完成
                Log.e("FINDVIDEO", result);
                if (status.equals("100")) {//成功
                    text_refund.setVisibility(View.GONE);
                    text_finsh.setVisibility(View.GONE);
                    initData();
                }
            } else if ("inviterepulserefund".equals(whereRequest)) {//邀约，拒绝退款
                Log.e("FINDVIDEO", result);
                if (status.equals("100")) {//成功
                    agree_refund.setVisibility(View.GONE);
                    refuse_refund.setVisibility(View.GONE);
                    initData();
                }
            } else if ("getpersionid".equals(whereRequest)) {//获取对方ID
                Log.e("FINDVIDEO", result);
                if (status.equals("100")) {//成功
                    // The result field is the peer's id as a string; initData can run only after
                    // it is stored, which completes the start-up chain.
                    persionId = object.get("result").toString();
                    initData();
                }
            }

        } else {
            // A reply with an empty body hides the whole panel.
            layout_orderstate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        // Any failed request dismisses the dialog and shows a generic error toast; the panel keeps
        // its current state and nothing is retried.
        progressDialog.dismiss();
        ToastUtils.showToast(getActivity(), R.string.request_error);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 137, for any request code, hides the evaluate button and reloads the dialog;
        // any other result changes nothing here.
        if (resultCode == 137) {
            text_evaluate.setVisibility(View.GONE);
            initData();
        }
    }
}
