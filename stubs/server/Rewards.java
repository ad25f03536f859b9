// Stand-in for the backend's video rewards (bounties): posting, lists, entries and ranking, screening, prizes at the end.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.Backend.*;

public class Rewards {

    // prize shares in percent of the sum for rank 1, 2, 3, each of 4..10, 11 and after
    static final int[] SHARE = {30, 20, 15, 5, 0};

    static void routes() {
        ROUTES.put("/reward/addReward", Rewards::add);
        ROUTES.put("/reward/getRewardList", Rewards::list);
        ROUTES.put("/reward/getRewardDetails", Rewards::details);
        ROUTES.put("/reward/getMyRewardList", Rewards::mine);
        ROUTES.put("/reward/updateVideoStatus", Rewards::screen);
        ROUTES.put("/reward/getIsRelease", m -> {
            JSONObject r = find("reward", "rewardId", i(m, "rewardid"));
            return ok(r != null && entry(r, i(m, "persionid")) != null ? 1 : 0);
        });
    }

    /** status "0" unpaid, "1" paid and running, "2" ended and prizes paid; result = order number. */
    static JSONObject add(JSONObject m) {
        JSONObject u = user(i(m, "persionid"));
        BigDecimal sum = dec(m, "sum");
        long end;
        try {
            end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s(m, "endtime")).getTime();
        } catch (ParseException e) {
            end = 0;
        }
        if (u == null || sum == null || sum.signum() <= 0 || s(m, "motif").isEmpty() || end <= now()) return ans("200", null);
        String no = orderNo();
        table("reward").add(row("rewardId", nextId("reward"), "ordernum", no, "persionId", u.get("persionId"),
                "motif", s(m, "motif"), "createtime", now(), "endtime", end, "rewardsum", sum, "money", sum, "status", "0"));
        return ok(no);
    }

    static List<JSONObject> entries(JSONObject r) {
        return where("video", "rewardId", r.get("rewardId"));
    }

    static JSONObject entry(JSONObject r, int pid) {
        for (JSONObject v : entries(r)) if (v.getIntValue("persionId") == pid) return v;
        return null;
    }

    /** Entries not passed, those the owner liked first, then by likes, then the earliest. */
    static List<JSONObject> ranked(JSONObject r) {
        List<JSONObject> l = entries(r);
        l.removeIf(v -> v.getBooleanValue("pass"));
        l.sort(Comparator.comparing((JSONObject v) -> !"1".equals(v.getString("like"))).thenComparing(v -> -Videos.likes(v)));
        return l;
    }

    static BigDecimal prize(JSONObject r, int tier) {
        return r.getBigDecimal("rewardsum").multiply(BigDecimal.valueOf(SHARE[tier])).divide(BigDecimal.valueOf(100), 2, RoundingMode.DOWN);
    }

    static int tier(int position) {
        return position < 3 ? position : position < 10 ? 3 : 4;
    }

    /** RewardBean; video = the entries in rank order (first five). */
    static JSONObject bean(JSONObject r) {
        JSONObject u = user(r.get("persionId"));
        JSONArray video = new JSONArray();
        for (JSONObject v : ranked(r)) if (video.size() < 5) video.add(pick(v, "path"));
        return pick(r, "rewardId", "createtime", "endtime", "motif", "rewardsum").fluentPut("nikename", u.get("nikename"))
                .fluentPut("avatar", u.get("avatar")).fluentPut("count", "" + entries(r).size()).fluentPut("video", video);
    }

    /** flag 0: most entries, 1: newest, 2: largest sum. */
    static JSONObject list(JSONObject m) {
        int flag = i(m, "flag");
        List<JSONObject> l = Accounts.paidOnly(newest(table("reward")));
        if (flag == 0) l.sort(Comparator.comparingInt(r -> -entries(r).size()));
        if (flag == 2) l.sort((a, b) -> b.getBigDecimal("rewardsum").compareTo(a.getBigDecimal("rewardsum")));
        return ok(page(l, m, Rewards::bean));
    }

    /** flag 0: ranking, 1: all entries newest first, 2: my entry; always with the prize table "ranking". */
    static JSONObject details(JSONObject m) {
        JSONObject r = find("reward", "rewardId", i(m, "rewardid"));
        if (r == null) return ans("201", null);
        int flag = i(m, "flag"), me = i(m, "persionid");
        List<JSONObject> l = flag == 0 ? ranked(r) : newest(entries(r));
        if (flag == 2) l.removeIf(v -> v.getIntValue("persionId") != me);
        return ok(page(l, m, v -> pick(v, "videoId", "path", "like").fluentPut("count", Videos.likes(v))
                .fluentPut("avatar", user(v.get("persionId")).get("avatar"))
                .fluentPut("nikename", user(v.get("persionId")).get("nikename"))))
                .fluentPut("ranking", row("first", prize(r, 0), "second", prize(r, 1), "third", prize(r, 2),
                        "four", prize(r, 3), "five", prize(r, 4)));
    }

    /** flag 0: rewards I posted (sum offered), 1: rewards I entered (with my rank and prize; sum won). */
    static JSONObject mine(JSONObject m) {
        int me = i(m, "persionid");
        boolean joined = i(m, "flag") == 1;
        List<JSONObject> l = new ArrayList<>();
        BigDecimal sum = Accounts.ZERO;
        if (joined) {
            for (JSONObject v : newest(where("video", "persionId", me))) {
                JSONObject r = find("reward", "rewardId", v.get("rewardId"));
                if (r == null) continue;
                int rank = "2".equals(r.getString("status")) ? v.getIntValue("rank") : ranked(r).indexOf(v) + 1;
                l.add(bean(r).fluentPut("rank", rank).fluentPut("money", v.get("money")));
                sum = sum.add(v.getBigDecimal("money"));
            }
        } else {
            for (JSONObject r : Accounts.paidOnly(newest(where("reward", "persionId", me)))) {
                l.add(bean(r));
                sum = sum.add(r.getBigDecimal("rewardsum"));
            }
        }
        return ok(page(l, m, b -> b)).fluentPut("countandsum", row("count", "" + l.size(), "rewardsum", sum));
    }

    /** The owner likes (flag 0) or passes (flag 1) an entry while the reward runs. */
    static JSONObject screen(JSONObject m) {
        JSONObject r = find("reward", "rewardId", i(m, "rewardid")), v = find("video", "videoId", i(m, "videoid"));
        if (r == null || v == null || v.getIntValue("rewardId") != r.getIntValue("rewardId") || !"1".equals(r.getString("status"))
                || r.getLongValue("endtime") <= now()) return ans("201", null);
        boolean pass = i(m, "flag") == 1;
        v.put("pass", pass);
        v.put("like", pass ? "0" : "1");
        return ok(null);
    }

    /** Ends the rewards whose time is up: prizes by rank (changeType 8), the unawarded rest back to the poster. */
    static void settle() {
        for (JSONObject r : table("reward")) {
            if (!"1".equals(r.getString("status")) || r.getLongValue("endtime") > now()) continue;
            r.put("status", "2");
            BigDecimal left = r.getBigDecimal("rewardsum");
            List<JSONObject> l = ranked(r);
            for (int k = 0; k < l.size(); k++) {
                BigDecimal p = prize(r, tier(k));
                l.get(k).put("rank", k + 1);
                l.get(k).put("money", p);
                if (p.signum() > 0) Accounts.move(l.get(k).getIntValue("persionId"), p, 8);
                left = left.subtract(p);
            }
            if (left.signum() > 0) Accounts.move(r.getIntValue("persionId"), left, 5);
        }
    }
}
