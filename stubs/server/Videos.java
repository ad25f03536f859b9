// Stand-in for the backend's video side: feeds, video details, likes, comments, tips, reports, posting videos and reward entries.
package server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;

import static server.Backend.*;

public class Videos {

    static void routes() {
        ROUTES.put("/video/getFindVideo", Videos::feed);
        ROUTES.put("/video/getVideo", Videos::detail);
        ROUTES.put("/video/getMyVideo", m -> ok(page(newest(where("video", "persionId", i(m, "persionid"))), m, Videos::bean)));
        ROUTES.put("/video/addVideoPraise", Videos::like);
        ROUTES.put("/comment/addVideoComment", Videos::comment);
        ROUTES.put("/comment/getVideoComment", Videos::comments);
        ROUTES.put("/videoreward/reward", Videos::tip);
        ROUTES.put("/reportManage/addReport", Videos::report);
        // not called in the app's tree: main {persionid, path, videoName, lng, lat} (+ rewardid); result = videoId
        ROUTES.put("/video/addVideo", m -> add(m, null));
        ROUTES.put("/video/addRewardVideo", Videos::addRewardVideo);
    }

    static int likes(JSONObject v) {
        return where("praise", "videoId", v.get("videoId")).size();
    }

    /** VideoBean: a feed or works-grid cell. */
    static JSONObject bean(JSONObject v) {
        JSONObject u = user(v.get("persionId"));
        return pick(v, "videoId", "path", "createtime", "type").fluentPut("avatar", u.get("avatar"))
                .fluentPut("nikename", u.get("nikename")).fluentPut("likeCount", likes(v));
    }

    /** type 1: videos of people I follow, newest first; 2: most liked; 3: nearest to lng/lat (unknown places last). */
    static JSONObject feed(JSONObject m) {
        int type = i(m, "type"), me = i(m, "persionid");
        double lng = dbl(m, "lng"), lat = dbl(m, "lat");
        List<JSONObject> l = newest(table("video"));
        if (type == 1) {
            l.removeIf(v -> Accounts.att(me, v.getIntValue("persionId")) == null);
        } else if (type == 3) {
            l.sort(Comparator.comparingDouble(v -> v.get("lat") == null ? Double.MAX_VALUE : km(v, lng, lat)));
        } else {
            l.sort(Comparator.comparingInt(v -> -likes(v)));
        }
        return ok(page(l, m, v -> bean(v).fluentPut("distance", type != 3 || v.get("lat") == null ? 0 : (float) km(v, lng, lat))));
    }

    static double km(JSONObject v, double lng, double lat) {
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(v.getDoubleValue("lat"));
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(v.getDoubleValue("lng") - lng) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    /** VideoDetailBean; each fetch counts as a view. isLike "1" = not liked yet, isAtt "0" = viewer follows the owner. */
    static JSONObject detail(JSONObject m) {
        JSONObject v = find("video", "videoId", i(m, "videoid"));
        if (v == null) return ans("201", null);
        int me = i(m, "persionid");
        v.put("count", v.getIntValue("count") + 1);
        JSONObject u = user(v.get("persionId"));
        return ok(pick(v, "videoId", "persionId", "createtime", "count", "videoName", "rewardCount", "turnCount")
                .fluentPut("avatar", u.get("avatar")).fluentPut("nikename", u.get("nikename")).fluentPut("likeCount", likes(v))
                .fluentPut("isLike", liked(v, me) ? "0" : "1")
                .fluentPut("isAtt", Accounts.att(me, v.getIntValue("persionId")) != null ? "0" : "1"));
    }

    static boolean liked(JSONObject v, int pid) {
        for (JSONObject p : where("praise", "videoId", v.get("videoId"))) if (p.getIntValue("persionId") == pid) return true;
        return false;
    }

    static JSONObject like(JSONObject m) {
        JSONObject v = find("video", "videoId", i(m, "videoid"));
        int me = i(m, "persionid");
        if (v == null || user(me) == null || liked(v, me)) return ans("201", null);
        table("praise").add(row("videoId", v.get("videoId"), "persionId", me, "time", now()));
        return ok(null);
    }

    /** bypersionid "" = a comment on the video, else the author of the comment answered. */
    static JSONObject comment(JSONObject m) {
        JSONObject v = find("video", "videoId", i(m, "videoid"));
        int me = i(m, "persionid");
        if (v == null || user(me) == null || s(m, "content").isEmpty()) return ans("201", null);
        table("comment").add(row("videoId", v.get("videoId"), "commentPersionId", me, "byPersionId", i(m, "bypersionid"),
                "content", s(m, "content"), "time", now()));
        return ok(null);
    }

    static JSONObject comments(JSONObject m) {
        List<JSONObject> l = newest(where("comment", "videoId", i(m, "videoid")));
        return ok(page(l, m, c -> {
            JSONObject by = user(c.get("byPersionId"));
            return pick(c, "commentPersionId", "content", "byPersionId", "time")
                    .fluentPut("nikeName", user(c.get("commentPersionId")).get("nikename"))
                    .fluentPut("avatar", user(c.get("commentPersionId")).get("avatar"))
                    .fluentPut("byNikeName", by == null ? "" : by.get("nikename"));
        })).fluentPut("count", l.size());
    }

    /** A tip from the tipper's balance to the owner's; "201" = balance too low. */
    static JSONObject tip(JSONObject m) {
        JSONObject v = find("video", "videoId", i(m, "videoid")), u = user(i(m, "persionid"));
        BigDecimal amount = dec(m, "amount");
        if (v == null || u == null || amount == null || amount.signum() <= 0
                || v.getIntValue("persionId") == u.getIntValue("persionId")) return ans("202", null);
        if (u.getBigDecimal("amount").compareTo(amount) < 0) return ans("201", null);
        Accounts.move(u.getIntValue("persionId"), amount.negate(), 2);
        Accounts.move(v.getIntValue("persionId"), amount, 4);
        v.put("rewardCount", v.getBigDecimal("rewardCount").add(amount));
        return ok(null);
    }

    static JSONObject report(JSONObject m) {
        if (user(i(m, "informer")) == null || user(i(m, "beinformer")) == null || s(m, "reason").isEmpty()) return ans("201", null);
        table("report").add(row("informer", i(m, "informer"), "beinformer", i(m, "beinformer"), "reason", s(m, "reason"), "time", now()));
        return ok(null);
    }

    /** Posts a video; with a reward it is an entry of that reward (type 1). */
    static JSONObject add(JSONObject m, JSONObject reward) {
        JSONObject u = user(i(m, "persionid"));
        if (u == null || s(m, "path").isEmpty()) return ans("201", null);
        int id = nextId("video");
        table("video").add(row("videoId", id, "persionId", u.get("persionId"), "path", s(m, "path"),
                "videoName", s(m, "videoName"), "createtime", now(),
                "lng", m.containsKey("lng") ? dbl(m, "lng") : null, "lat", m.containsKey("lat") ? dbl(m, "lat") : null,
                "type", reward == null ? 0 : 1, "rewardId", reward == null ? 0 : reward.get("rewardId"),
                "count", 0, "turnCount", 0, "rewardCount", Accounts.ZERO, "like", "0", "pass", false, "rank", 0, "money", Accounts.ZERO));
        return ok(id);
    }

    /** One entry per person, only while the reward is paid and running ("202" otherwise). */
    static JSONObject addRewardVideo(JSONObject m) {
        JSONObject r = find("reward", "rewardId", i(m, "rewardid"));
        if (r == null || !"1".equals(r.getString("status")) || r.getLongValue("endtime") <= now()) return ans("202", null);
        if (Rewards.entry(r, i(m, "persionid")) != null) return ans("201", null);
        return add(m, r);
    }
}
