package com.renbevo.vapp.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.RewardBean;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import server.Backend;

import static com.renbevo.vapp.AppTest.api;
import static org.robolectric.Shadows.shadowOf;

/** Test data for the reward tests, made through the backend's HTTP endpoints; and reading rows off the screen. */
public class RewardData {


    /** Signs up (or in) the user with this phone and nickname; returns the person id. */
    public static int user(String phone, String nickname) throws Exception {
        api("/sms/send", "phone", phone);
        int pid = api("/login/login", "phone", phone, "code", Backend.lastCode(phone)).getJSONObject("result").getIntValue("persionId");
        return rename(pid, nickname);
    }

    /** Gives the user a nickname; returns the person id. */
    public static int rename(int pid, String nickname) throws Exception {
        api("/persion/updatePersion", "persionid", pid, "nikename", nickname);
        return pid;
    }

    /** A reward posted and paid from the balance, ending at endMillis; returns its id. */
    public static int reward(int pid, String motif, String sum, long endMillis) throws Exception {
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(endMillis));
        String no = api("/reward/addReward", "persionid", pid, "motif", motif, "endtime", end, "sum", sum).getString("result");
        Backend.credit(pid, sum);
        api("/pay/charge", "orderno", no, "type", 1, "money", sum, "channel", "ye");
        for (Object r : api("/reward/getMyRewardList", "persionid", pid, "flag", 0).getJSONArray("result")) {
            if (motif.equals(((JSONObject) r).getString("motif"))) return ((JSONObject) r).getIntValue("rewardId");
        }
        throw new AssertionError("reward not listed");
    }

    /** An entry of pid in the reward; returns its video id. */
    public static int entry(int pid, int rewardId, String name) throws Exception {
        return api("/video/addRewardVideo", "persionid", pid, "rewardid", "" + rewardId, "path", "/video/" + name + ".mp4",
                "videoName", name).getIntValue("result");
    }

    /** RewardDetailActivity opened on a reward with the extras its list rows put. */
    public static Intent detail(int rewardId, boolean isMe) throws Exception {
        for (Object o : api("/reward/getRewardList", "flag", 1).getJSONArray("result")) {
            RewardBean bean = ((JSONObject) o).toJavaObject(RewardBean.class);
            if (bean.getRewardId() != rewardId) continue;
            return new Intent(RuntimeEnvironment.getApplication(), RewardDetailActivity.class)
                    .putExtra("rewardid", "" + bean.getRewardId()).putExtra("amount", bean.getRewardsum())
                    .putExtra("endtime", bean.getEndtime()).putExtra("avatar", bean.getAvatar())
                    .putExtra("nickname", bean.getNikename()).putExtra("starttime", bean.getCreatetime())
                    .putExtra("content", bean.getMotif()).putExtra("count", bean.getCount())
                    .putExtra("is_content", !TextUtils.isEmpty(bean.getCount()) && !"0".equals(bean.getCount()))
                    .putExtra("isMe", isMe);
        }
        throw new AssertionError("reward not listed");
    }

    /** The reward list of this page of a reward pager. */
    public static RecyclerView list(ViewPager pager, int page) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.reward_recycler);
    }

    /** The texts of the view with this id in each row the list shows, in order. */
    public static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int k = 0; k < list.getChildCount(); k++) {
            View v = list.getChildAt(k).findViewById(id);
            if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** The row of the list whose view with this id shows the text, or null. */
    public static View row(RecyclerView list, int id, String text) {
        for (int k = 0; k < list.getChildCount(); k++) {
            View v = list.getChildAt(k).findViewById(id);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return list.getChildAt(k);
        }
        return null;
    }

    /** The adapter position of the row whose view with this id shows the text, scrolling the list to it; -1 if none. */
    public static int position(RecyclerView list, int id, String text) {
        for (int k = 0; list.getAdapter() != null && k < list.getAdapter().getItemCount(); k++) {
            list.scrollToPosition(k);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            View v = row(list, id, text);
            if (v != null) return list.getChildAdapterPosition(v);
        }
        return -1;
    }
}
