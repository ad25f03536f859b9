// Stand-in for the backend's skill market: skills, dictionary, rent offers, invitations, orders and their steps, reviews, red packets, chat panel.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static server.Backend.*;

/**
 * Answers the skill-market routes and keeps offers, orders, applications, reviews and red packets
 * as rows in Backend's shared tables; Backend.start calls seed after it clears the store. Rent
 * offers and invitations draw their ids from one "offer" sequence, so offer can look an id up in
 * either table. The order-step routes change a status through step, which changes a row only when
 * its current status matches the expected one; finish and refund then move money with
 * Accounts.move. Answers join rows with person and skill fields through who and skill, and page
 * cuts the lists.
 */
public class Market {

    static final int RED_PACKETS = 10; // packets per invitation reward: the app never says how many
    static final List<String> CLOSED = Arrays.asList("0", "5", "6"); // orders the chat panel leaves out: unpaid, rated, refunded

    /** Seeded: no screen can create skills or the reward-amount range. */
    static void seed() {
        Object[][] skills = {{"游戏陪玩", 0, 10, 100}, {"语音聊天", 0, 5, 50}, {"在线辅导", 0, 20, 150},
                {"陪逛街", 1, 20, 200}, {"摄影跟拍", 1, 50, 300}, {"健身陪练", 1, 30, 200}};
        for (Object[] k : skills) {
            table("skill").add(row("id", nextId("skill"), "skillname", k[0], "type", k[1], "start", k[2], "end", k[3], "unit", "小时"));
        }
        table("dict").add(row("type", "REWARDSUM", "dataKey", "start", "dataValue", "1"));
        table("dict").add(row("type", "REWARDSUM", "dataKey", "end", "dataValue", "100"));
    }

    static void routes() {
        ROUTES.put("/skill/getSkill", m -> ok(page(s(m, "type").isEmpty() ? table("skill") : where("skill", "type", i(m, "type")),
                new JSONObject(), k -> k)));
        ROUTES.put("/dict/getDict", m -> ok(page(where("dict", "type", s(m, "type")), new JSONObject(), d -> pick(d, "dataKey", "dataValue"))));
        ROUTES.put("/rent/addRent", Market::addRent);
        ROUTES.put("/rent/getRentList", m -> ok(page(offers("rent", m), m, Market::rentBean)));
        ROUTES.put("/rent/getRent", m -> {
            JSONObject r = find("rent", "rentId", i(m, "rentid"));
            return r == null ? ans("201", null) : ok(rentBean(r).fluentPut("details", r.get("details")).fluentPut("star", star(r)));
        });
        ROUTES.put("/inviteOrder/addInviteOrder", Market::addInvite);
        ROUTES.put("/inviteOrder/getInviteList", m -> ok(page(offers("invite", m), m, Market::inviteBean)));
        ROUTES.put("/inviteOrder/getInvite", Market::invite);
        ROUTES.put("/rent/getMyRelease", Market::myRelease);
        ROUTES.put("/rentOrder/addRentOrder", Market::addOrder);
        ROUTES.put("/rentOrder/getMyOrder", Market::myOrders);
        ROUTES.put("/inviteApply/addInviteApply", Market::apply);
        // order steps; status: 0 unpaid, 1 to confirm, 2 running, 8 refund asked, 4 done, 5 rated, 6 refunded, 7 refund refused
        ROUTES.put("/rentOrder/ackRentOrder", m -> done(step("rentOrder", s(m, "ordernum"), "1", "2")));
        ROUTES.put("/rentOrder/applyRefund", m -> done(step("rentOrder", s(m, "ordernum"), "2", "8")));
        ROUTES.put("/rentOrder/repulseRefund", m -> done(step("rentOrder", s(m, "ordernum"), "8", "7")));
        ROUTES.put("/rentOrder/finishRentOrder", m -> finish(step("rentOrder", s(m, "ordernum"), "2", "4"), "ownerId"));
        ROUTES.put("/inviteOrder/agreeInvite", Market::agree);
        ROUTES.put("/inviteOrder/inviteApplyRefund", m -> done(step("invite", s(m, "ordernum"), "2", "8")));
        ROUTES.put("/inviteOrder/inviteRepulseRefund", m -> done(step("invite", s(m, "ordernum"), "8", "7")));
        ROUTES.put("/inviteOrder/finishInviteOrder", m -> finish(step("invite", s(m, "ordernum"), "2", "4"), "partnerId"));
        ROUTES.put("/refund/refund", Market::refund);
        ROUTES.put("/evaluate/addEvaluate", Market::evaluate);
        ROUTES.put("/evaluate/getEvaluateList", m -> ok(page(where("evaluate", "byPersionId", i(m, "persionid")), m, e -> {
            JSONObject u = user(e.get("persionId"));
            return pick(e, "content", "time", "star").fluentPut("avatar", u.get("avatar")).fluentPut("nikeName", u.get("nikename"));
        })));
        ROUTES.put("/redbag/getLuckyRedBag", Market::redBag);
        ROUTES.put("/message/getDialog", Market::dialog);
    }

    // ---- joins

    /** Adds the person's public fields (empty ones when there is none). */
    static JSONObject who(JSONObject b, Object pid) {
        JSONObject u = user(pid);
        if (u == null) return b.fluentPut("persionId", 0).fluentPut("nikename", "").fluentPut("sex", 0).fluentPut("age", 0)
                .fluentPut("avatar", "").fluentPut("city", "").fluentPut("phone", 0);
        b.putAll(pick(u, "persionId", "nikename", "sex", "age", "avatar", "city", "phone"));
        return b;
    }

    /** Adds skillname, unit and type (0 online, 1 offline) of the skill. */
    static JSONObject skill(JSONObject b, Object skillid) {
        b.putAll(pick(find("skill", "id", skillid), "skillname", "unit", "type"));
        return b;
    }

    /** The rent offer or invitation with this id. */
    static JSONObject offer(Object id) {
        JSONObject r = find("rent", "rentId", id);
        return r != null ? r : find("invite", "inviteId", id);
    }

    static List<JSONObject> paidOrders(JSONObject rent) {
        List<JSONObject> l = where("rentOrder", "rentId", rent.get("rentId"));
        l.removeIf(o -> "0".equals(o.getString("status")));
        return l;
    }

    static List<JSONObject> applies(JSONObject invite) {
        return where("apply", "inviteId", invite.get("inviteId"));
    }

    static JSONObject applied(JSONObject invite, int pid) {
        for (JSONObject a : applies(invite)) if (a.getIntValue("persionId") == pid) return a;
        return null;
    }

    /** RentBean; count = paid orders. */
    static JSONObject rentBean(JSONObject r) {
        return skill(who(pick(r, "rentId", "path", "cost", "updatetime"), r.get("persionId")), r.get("skillid"))
                .fluentPut("count", paidOrders(r).size());
    }

    /** RentBean of an invitation; count = people interested. */
    static JSONObject inviteBean(JSONObject v) {
        return skill(who(pick(v, "inviteId", "path", "cost", "updatetime"), v.get("persionId")), v.get("skillid"))
                .fluentPut("count", applies(v).size());
    }

    static BigDecimal star(JSONObject rent) {
        BigDecimal sum = BigDecimal.ZERO;
        int n = 0;
        for (JSONObject o : paidOrders(rent)) {
            if ("5".equals(o.getString("status"))) {
                sum = sum.add(o.getBigDecimal("star"));
                n++;
            }
        }
        return n == 0 ? BigDecimal.ZERO : sum.divide(BigDecimal.valueOf(n), 1, RoundingMode.HALF_UP);
    }

    /** Offers of skill type `type` (and skill `skillid` if given); flag 0 most ordered first, else newest first. */
    static List<JSONObject> offers(String kind, JSONObject m) {
        List<JSONObject> l = newest(table(kind));
        if ("invite".equals(kind)) l.removeIf(v -> !"1".equals(v.getString("status"))); // paid, no partner yet
        l.removeIf(o -> find("skill", "id", o.get("skillid")).getIntValue("type") != i(m, "type")
                || !s(m, "skillid").isEmpty() && o.getIntValue("skillid") != i(m, "skillid"));
        if (i(m, "flag") == 0) {
            l.sort(Comparator.comparingInt(o -> "rent".equals(kind) ? -paidOrders(o).size() : -applies(o).size()));
        }
        return l;
    }

    // ---- posting

    static JSONObject addRent(JSONObject m) {
        JSONObject u = user(i(m, "persionid")), k = find("skill", "id", i(m, "skillid"));
        BigDecimal cost = dec(m, "cost");
        if (u == null || k == null || cost == null || s(m, "path").isEmpty()) return ans("201", null);
        int id = nextId("offer"); // rent offers and invitations share one id sequence
        table("rent").add(row("rentId", id, "persionId", u.get("persionId"), "skillid", k.get("id"), "path", s(m, "path"),
                "cost", cost.intValue(), "details", s(m, "details"), "updatetime", now()));
        return ok(id);
    }

    /** An invitation is also the poster's order: money = cost × count + reward, paid with /pay/charge. */
    static JSONObject addInvite(JSONObject m) {
        JSONObject u = user(i(m, "persionid")), k = find("skill", "id", i(m, "skillid"));
        int cost = i(m, "cost"), count = i(m, "count");
        BigDecimal reward = dec(m, "reward") == null ? Accounts.ZERO : dec(m, "reward");
        if (u == null || k == null || cost <= 0 || count <= 0 || reward.signum() < 0 || s(m, "path").isEmpty()) return ans("201", null);
        String no = orderNo();
        BigDecimal commission = BigDecimal.valueOf(cost * count).setScale(2);
        table("invite").add(row("inviteId", nextId("offer"), "ordernum", no, "persionId", u.get("persionId"), "skillid", k.get("id"),
                "path", s(m, "path"), "cost", cost, "count", count, "xb", i(m, "sex"), "reward", reward, "redLeft", reward,
                "redNum", RED_PACKETS, "address", s(m, "address"), "lng", dbl(m, "lng"), "lat", dbl(m, "lat"),
                "details", s(m, "details"), "commission", commission, "money", commission.add(reward), "status", "0",
                "partnerId", 0, "applyId", 0, "star", 0, "updatetime", now(), "createtime", now()));
        return ok(no);
    }

    /** RentDetailBean of an invitation: count = duration, islike "1" = I am interested already. */
    static JSONObject invite(JSONObject m) {
        JSONObject v = find("invite", "inviteId", i(m, "inviteid"));
        if (v == null) return ans("201", null);
        return ok(inviteBean(v).fluentPut("count", v.get("count")).fluentPut("xb", v.get("xb")).fluentPut("address", v.get("address"))
                .fluentPut("reward", v.get("reward")).fluentPut("details", v.get("details"))
                .fluentPut("islike", applied(v, i(m, "persionid")) != null ? "1" : "0"));
    }

    /** A person's rent offers (flag "1", id = rentId) and paid invitations (flag "2", id = inviteId), newest first. */
    static JSONObject myRelease(JSONObject m) {
        int pid = i(m, "persionid");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : where("rent", "persionId", pid)) l.add(rentBean(r).fluentPut("id", r.get("rentId")).fluentPut("flag", "1"));
        for (JSONObject v : Accounts.paidOnly(where("invite", "persionId", pid))) {
            l.add(inviteBean(v).fluentPut("id", v.get("inviteId")).fluentPut("flag", "2"));
        }
        l.sort(Comparator.comparingLong(b -> -b.getLongValue("updatetime")));
        return ok(page(l, m, b -> b));
    }

    // ---- orders

    /** "201" while the buyer has an unfinished order of this offer; an unpaid one is replaced. */
    static JSONObject addOrder(JSONObject m) {
        int me = i(m, "persionid"), count = i(m, "count"), id = i(m, "rentid");
        JSONObject r = offer(id);
        if (user(me) == null || r == null || count <= 0 || r.getIntValue("persionId") == me) return ans("202", null);
        for (JSONObject o : where("rentOrder", "rentId", id)) {
            if (o.getIntValue("persionId") != me) continue;
            if ("0".equals(o.getString("status"))) table("rentOrder").remove(o);
            else if (Arrays.asList("1", "2", "3", "8").contains(o.getString("status"))) return ans("201", null);
        }
        long start;
        try {
            start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s(m, "starttime")).getTime();
        } catch (ParseException e) {
            start = now();
        }
        String no = orderNo();
        table("rentOrder").add(row("ordernum", no, "rentId", id, "persionId", me, "ownerId", r.get("persionId"),
                "starttime", start, "count", count, "address", s(m, "address"), "lat", dbl(m, "lat"), "lng", dbl(m, "lng"),
                "details", s(m, "details"), "money", BigDecimal.valueOf(r.getIntValue("cost") * count).setScale(2),
                "status", "0", "star", 0, "createtime", now()));
        return ok(no);
    }

    /** OrderBean rows of my rent orders (as buyer or provider) and invitations (as poster or partner); flag 1 rent, 2 invitation. */
    static JSONObject myOrders(JSONObject m) {
        int me = i(m, "persionid");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject o : table("rentOrder")) {
            boolean buyer = o.getIntValue("persionId") == me;
            if (!buyer && (o.getIntValue("ownerId") != me || "0".equals(o.getString("status")))) continue;
            JSONObject r = offer(o.get("rentId"));
            l.add(orderBean(o, buyer ? o.get("ownerId") : o.get("persionId"), r.get("path"), r.get("skillid"), r.get("cost"))
                    .fluentPut("flag", 1).fluentPut("time", o.get("starttime")).fluentPut("details", o.get("details")));
        }
        for (JSONObject v : table("invite")) {
            boolean poster = v.getIntValue("persionId") == me;
            if (!poster && v.getIntValue("partnerId") != me) continue;
            JSONObject b = orderBean(v, poster ? v.get("partnerId") : v.get("persionId"), v.get("path"), v.get("skillid"), v.get("cost"))
                    .fluentPut("flag", 2).fluentPut("time", v.get("createtime")).fluentPut("details", v.get("details"));
            if (poster && v.getIntValue("partnerId") == 0) b.put("sex", v.get("xb"));
            l.add(b);
        }
        l.sort(Comparator.comparingLong(b -> -b.getLongValue("createtime")));
        return ok(page(l, m, b -> b));
    }

    static JSONObject orderBean(JSONObject o, Object other, Object path, Object skillid, Object cost) {
        JSONObject b = skill(who(pick(o, "ordernum", "star", "address", "count", "money", "createtime"), other), skillid);
        // the order lists know no "8": a refund asked for shows as 3 (refund in progress)
        return b.fluentPut("status", "8".equals(o.getString("status")) ? "3" : o.get("status")).fluentPut("path", path).fluentPut("cost", cost);
    }

    static JSONObject step(String table, String no, String from, String to) {
        JSONObject o = find(table, "ordernum", no);
        if (o == null || !from.equals(o.getString("status"))) return null;
        o.put("status", to);
        return o;
    }

    static JSONObject done(JSONObject o) {
        return o == null ? ans("201", null) : ok(null);
    }

    /** Done: the provider (rent owner / invitation partner) is paid the order (without the red packets). */
    static JSONObject finish(JSONObject o, String payee) {
        if (o != null) Accounts.move(o.getIntValue(payee), o.containsKey("commission") ? o.getBigDecimal("commission") : o.getBigDecimal("money"), 4);
        return done(o);
    }

    /** The provider agrees to a refund (rent order or invitation): the payer gets it back on the balance. */
    static JSONObject refund(JSONObject m) {
        String no = s(m, "orderno");
        JSONObject o = step("rentOrder", no, "8", "6");
        if (o == null) o = step("invite", no, "8", "6");
        if (o != null) Accounts.move(o.getIntValue("persionId"), o.containsKey("commission") ? o.getBigDecimal("commission") : o.getBigDecimal("money"), 5);
        return done(o);
    }

    static JSONObject apply(JSONObject m) {
        int me = i(m, "persionid");
        JSONObject v = find("invite", "inviteId", i(m, "inviteorderid"));
        if (user(me) == null || v == null || !"1".equals(v.getString("status")) || v.getIntValue("persionId") == me
                || applied(v, me) != null) return ans("201", null);
        table("apply").add(row("applyId", nextId("apply"), "inviteId", v.get("inviteId"), "persionId", me, "time", now()));
        return ok(null);
    }

    /** The poster picks one of the people interested. */
    static JSONObject agree(JSONObject m) {
        JSONObject v = find("invite", "ordernum", s(m, "ordernum")), a = find("apply", "applyId", i(m, "applyid"));
        if (v == null || a == null || a.getIntValue("inviteId") != v.getIntValue("inviteId")) return ans("201", null);
        if (step("invite", v.getString("ordernum"), "1", "2") == null) return ans("201", null);
        v.put("applyId", a.get("applyId"));
        v.put("partnerId", a.get("persionId"));
        return ok(null);
    }

    /** The paying side rates a done order; the review goes to the provider. */
    static JSONObject evaluate(JSONObject m) {
        String no = s(m, "ordernum");
        JSONObject o = find("rentOrder", "ordernum", no);
        String provider = "ownerId";
        if (o == null) {
            o = find("invite", "ordernum", no);
            provider = "partnerId";
        }
        BigDecimal star = dec(m, "star");
        if (o == null || star == null || o.getIntValue("persionId") != i(m, "persionid") || step(o.containsKey("commission")
                ? "invite" : "rentOrder", no, "4", "5") == null) return ans("201", null);
        o.put("star", star.setScale(1, RoundingMode.HALF_UP));
        table("evaluate").add(0, row("ordernum", no, "persionId", o.get("persionId"), "byPersionId", o.get(provider),
                "content", s(m, "content"), "star", o.get("star"), "time", now()));
        return ok(null);
    }

    /** A random share of the invitation's reward; "201" = taken already, "203" = none left. */
    static JSONObject redBag(JSONObject m) {
        int me = i(m, "persionid");
        JSONObject v = find("invite", "inviteId", i(m, "inviteid"));
        if (user(me) == null || v == null || "0".equals(v.getString("status")) || v.getIntValue("persionId") == me
                || v.getBigDecimal("reward").signum() <= 0) return ans("202", null);
        for (JSONObject r : where("red", "inviteId", v.get("inviteId"))) if (r.getIntValue("persionId") == me) return ans("201", null);
        int left = v.getIntValue("redNum");
        long cents = v.getBigDecimal("redLeft").movePointRight(2).longValue();
        if (left == 0 || cents <= 0) return ans("203", null);
        long max = Math.max(1, Math.min(2 * cents / left, cents - (left - 1)));
        long take = left == 1 ? cents : 1 + (long) (RND.nextDouble() * max);
        BigDecimal amount = BigDecimal.valueOf(Math.min(take, cents), 2);
        v.put("redLeft", v.getBigDecimal("redLeft").subtract(amount));
        v.put("redNum", left - 1);
        table("red").add(row("inviteId", v.get("inviteId"), "persionId", me, "amount", amount, "time", now()));
        Accounts.move(me, amount, 7);
        return ok(amount);
    }

    // ---- chat panel

    /**
     * Open orders between me and the peer (type 1 = I pay, 2 = I provide), newest first, and the peer's offers.
     * An invitation shows while it waits for a partner or when the peer / I is its partner.
     */
    static JSONObject dialog(JSONObject m) {
        int me = i(m, "mypersionid"), peer = i(m, "persionid");
        JSONArray rentOrder = new JSONArray(), inviteOrder = new JSONArray(), rent = new JSONArray(), invite = new JSONArray();
        if (peer > 0) {
            for (JSONObject o : newest(table("rentOrder"))) {
                int buyer = o.getIntValue("persionId"), owner = o.getIntValue("ownerId");
                int type = buyer == me && owner == peer ? 1 : buyer == peer && owner == me ? 2 : 0;
                if (type == 0 || CLOSED.contains(o.getString("status"))) continue;
                JSONObject r = offer(o.get("rentId"));
                rentOrder.add(skill(pick(o, "ordernum", "starttime", "count", "status", "rentId"), r.get("skillid"))
                        .fluentPut("path", r.get("path")).fluentPut("cost", r.get("cost")).fluentPut("applyId", 0).fluentPut("type", type));
            }
            for (JSONObject v : newest(table("invite"))) {
                int poster = v.getIntValue("persionId");
                JSONObject a = poster == me ? applied(v, peer) : poster == peer ? applied(v, me) : null;
                if (a == null || CLOSED.contains(v.getString("status"))
                        || v.getIntValue("applyId") != 0 && v.getIntValue("applyId") != a.getIntValue("applyId")) continue;
                inviteOrder.add(skill(pick(v, "ordernum", "count", "status", "inviteId", "path", "cost"), v.get("skillid"))
                        .fluentPut("starttime", v.get("createtime")).fluentPut("applyId", a.get("applyId"))
                        .fluentPut("type", poster == me ? 1 : 2));
            }
            for (JSONObject r : newest(where("rent", "persionId", peer))) {
                rent.add(skill(pick(r, "rentId", "path", "cost"), r.get("skillid")));
            }
            for (JSONObject v : newest(where("invite", "persionId", peer))) {
                if ("1".equals(v.getString("status"))) invite.add(skill(pick(v, "inviteId", "path", "cost"), v.get("skillid")));
            }
        }
        return ok(row("rentOrder", rentOrder, "inviteOrder", inviteOrder, "rent", rent, "invite", invite));
    }
}
