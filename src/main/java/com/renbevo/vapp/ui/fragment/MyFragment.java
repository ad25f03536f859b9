/*
 * Builds the account page. The header shows nickname, ID and avatar from the application's stored
 * preferences, and a getaccount request fills in the balance and red packet. Each row click opens
 * a screen, or the login screen when no phone is stored. Returning screens report changes through
 * result codes handled in onActivityResult, and EventBus string events reset the page on logout or
 * reload it after login. The application reference set in onViewCreated is used by the later
 * callbacks that read preferences.
 */
package com.renbevo.vapp.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renbevo.vapp.R;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.ui.activity.InvitationActivity;
import com.renbevo.vapp.ui.activity.LoginActivity;
import com.renbevo.vapp.ui.activity.MessageActivity;
import com.renbevo.vapp.ui.activity.MyWalletActivity;
import com.renbevo.vapp.ui.activity.OrderCenterActivity;
import com.renbevo.vapp.ui.activity.SetupActivity;
import com.renbevo.vapp.ui.activity.TaskCenterActivity;
import com.renbevo.vapp.ui.activity.UserInforActivity;
import com.renbevo.vapp.ui.activity.VideoRewardActivity;
import com.renbevo.vapp.utils.xUtilsImageUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_my)
public class MyFragment extends BaseFragment implements View.OnClickListener, HttpCallback {
    @ViewInject(R.id.im_head)
    ImageView im_head;
    @ViewInject(R.id.tv_nickname)
    TextView tv_nickname;
    @ViewInject(R.id.tv_amount)
    TextView tv_amount;
    @ViewInject(R.id.tv_redpacket)
    TextView tv_redpacket;
    @ViewInject(R.id.tv_id)
    TextView tv_id;
    @ViewInject(R.id.layout_information)
    RelativeLayout layout_information;
    @ViewInject(R.id.layout_wallet)
    RelativeLayout layout_wallet;
    @ViewInject(R.id.layout_message)
    RelativeLayout layout_message;
    @ViewInject(R.id.layout_order)
    RelativeLayout layout_order;
    @ViewInject(R.id.layout_invite)
    RelativeLayout layout_invite;
    @ViewInject(R.id.layout_video)
    RelativeLayout layout_video;
    @ViewInject(R.id.layout_task)
    RelativeLayout layout_task;
    @ViewInject(R.id.layout_setup)
    RelativeLayout layout_setup;
    /**
     * Last known balance as text, filled by a getaccount reply or a wallet result and passed on to
     * the wallet screen. It is null until one of those arrives.
     */
    String amount;
    /**
     * Shown by getAccount and dismissed in onSuccess or onError.
     */
    public ProgressDialog progressDialog;
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if(application.getmPreferences().getPid()>0) {
                setData();
                getAccount();
            }
        }
    }
    /**
     * Set in onViewCreated; every preference read goes through it.
     */
    private PaishouApplication application;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        application = (PaishouApplication) getActivity().getApplication();
        // Registering enables onEvent, which matches the received strings exactly; onDestroyView
        // unregisters.
        EventBus.getDefault().register(this);
        // The dialog can be cancelled with back, but not by touching outside it.
        progressDialog = new ProgressDialog(getActivity(), R.style.dialog);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * All eight rows share this fragment as their click listener. setData then fills the header
     * without a network call.
     */
    private void initView() {
        layout_information.setOnClickListener(this);
        layout_wallet.setOnClickListener(this);
        layout_order.setOnClickListener(this);
        layout_invite.setOnClickListener(this);
        layout_video.setOnClickListener(this);
        layout_task.setOnClickListener(this);
        layout_setup.setOnClickListener(this);
        layout_message.setOnClickListener(this);
        setData();
    }

    /**
     * A stored phone counts as logged in. Otherwise the nickname shows the not-logged-in text, and
     * the ID and avatar are left as they are.
     */
    private void setData() {
        if(TextUtils.isEmpty(application.getmPreferences().getPhone())){
            tv_nickname.setText("未登录");
        }else{
            if(!TextUtils.isEmpty(application.getmPreferences().getNickName())){
                tv_nickname.setText(application.getmPreferences().getNickName());
            }else{
                tv_nickname.setText("昵称");
            }
            // The ID text is set only when a number is stored, so an earlier value stays
            // otherwise.
            if(!TextUtils.isEmpty(application.getmPreferences().getRenbevoNum())) {
                tv_id.setText("ID:" + application.getmPreferences().getRenbevoNum());
            }
            if(!TextUtils.isEmpty(application.getmPreferences().getAvatar())) {
                // The stored avatar is a path appended to the image host.
                xUtilsImageUtils.display(im_head, "http://img.example" + application.getmPreferences().getAvatar(), 5);
            }else{
                im_head.setBackgroundResource(R.mipmap.default_avatar);
            }
        }
    }

    /**
     * Sends the stored person id under persionid and tags the reply getaccount for onSuccess. It
     * shows progressDialog, so the view must already have been created.
     */
    public void getAccount(){
        progressDialog.show();
        HashMap<String, Object> map_request=new HashMap<>();
        Map<String,Object> data = new HashMap<>();
        data.put("persionid",application.getmPreferences().getPid());
        map_request.put("main",data);
        HttpApi.requestHttpPost("getaccount", HttpApi.GET_ACCOUNT,map_request,this);
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        // Without a stored phone, any row opens the login screen instead of its own target.
        if(TextUtils.isEmpty(application.getmPreferences().getPhone())){
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
        }else {
            switch (v.getId()) {
                case R.id.layout_information:
                    intent.setClass(getActivity(), UserInforActivity.class);
                    intent.putExtra("flag","1");
                    // Only the information and wallet rows expect a result. onActivityResult goes
                    // by resultCode, not by these request codes.
                    startActivityForResult(intent, 0);
                    break;
                case R.id.layout_wallet:
                    intent.setClass(getActivity(), MyWalletActivity.class);
                    // Passes the current balance, which is null if no account reply has arrived
                    // yet.
                    intent.putExtra("amount",amount);
                    startActivityForResult(intent,5);
                    break;
                case R.id.layout_message:
                    intent.setClass(getActivity(), MessageActivity.class);
                    startActivity(intent);
                    break;
                case R.id.layout_order:
                    intent.setClass(getActivity(), OrderCenterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.layout_invite:
                    intent.setClass(getActivity(), InvitationActivity.class);
                    startActivity(intent);
                    break;
                case R.id.layout_video:
                    intent.setClass(getActivity(), VideoRewardActivity.class);
                    startActivity(intent);
                    break;
                case R.id.layout_task:
                    intent.setClass(getActivity(), TaskCenterActivity.class);
                    startActivity(intent);
                    break;
                case R.id.layout_setup:
                    intent.setClass(getActivity(), SetupActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void onSuccess(String result, String whereRequest) {
        // The dialog is dismissed before any parsing, so it closes even when the body is empty.
        progressDialog.dismiss();
        if(!TextUtils.isEmpty(result)) {
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = JSON.parseObject(result);
                // status is read for every tag, but only getaccount replies with status 100 update
                // the figures. amount is kept for the wallet screen.
                String status = jsonObject.get("status").toString();
                if ("getaccount".equals(whereRequest)) {
                    Log.e("GETACCOUNT", result);
                    if (status.equals("100")) {
                        JSONObject account = jsonObject.getJSONObject("result");
                        amount = account.get("amount").toString();
                        String red = account.get("redPacket").toString();
                        tv_amount.setText(amount);
                        tv_redpacket.setText(red);
                    }
                }
            }
        }
    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        progressDialog.dismiss();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==100){
            if(!TextUtils.isEmpty(application.getmPreferences().getAvatar())) {
                xUtilsImageUtils.display(im_head, "http://img.example" + application.getmPreferences().getAvatar(), 5);
            }
        }else if(resultCode==37){
            amount=data.getStringExtra("amount");
            tv_amount.setText(amount);
        }else if(resultCode == 106){
            if(!TextUtils.isEmpty(application.getmPreferences().getAvatar())) {
                xUtilsImageUtils.display(im_head, "http://img.example" + application.getmPreferences().getAvatar(), 5);
            }
            // Same nickname fallback as in setData.
            if(!TextUtils.isEmpty(application.getmPreferences().getNickName())){
                tv_nickname.setText(application.getmPreferences().getNickName());
            }else{
                tv_nickname.setText("昵称");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(String message) {
        // Logout resets the figures, ID, nickname and avatar.
        if(message.equals(SetupActivity.ACTION_LOG_OUT)){
            tv_amount.setText("0");
            tv_redpacket.setText("0");
            tv_id.setText("ID:");
            tv_nickname.setText("未登录");
            im_head.setImageDrawable(null);
            im_head.setBackgroundResource(R.mipmap.default_avatar);
        }else if(message.equals(LoginActivity.ACTION_UPDATE_MYINFO)){
            setData();
            getAccount();
        }
    }
}
