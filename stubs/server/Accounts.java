// Stand-in for the backend's account side: SMS login, profiles, follows, search, blacklist, ID approval, wallet, records, payments.
package server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static server.Backend.*;

/**
 * Answers the account routes that routes() registers in Backend's ROUTES map. Each handler takes
 * the request's "main" object and returns a status/result envelope built with ans or ok, and
 * Backend.api calls every handler while holding a lock on Backend.class. All state lives in
 * Backend's shared tables ("user", "att", "black", "record", "cash", "charge") and its code maps.
 * Login succeeds only after sendCode has stored a code for the phone, and the first login creates
 * the user row. Balance changes go through move, which updates the user's amount and adds a record
 * row whose seqFlag marks money going out; Market reuses move, paidOnly and ZERO.
 */
public class Accounts {

    static final BigDecimal ZERO = BigDecimal.ZERO.setScale(2);
    static final long DAY = 24 * 3600 * 1000L;

    static void routes() {
        ROUTES.put("/sms/send", Accounts::sendCode);
        ROUTES.put("/login/login", Accounts::login);
        ROUTES.put("/persion/updatePersion", Accounts::update);
        ROUTES.put("/persion/getPersion", Accounts::persion);
        ROUTES.put("/persion/getOtherPersion", Accounts::otherPersion);
        ROUTES.put("/persion/getAttOrFans", Accounts::attOrFans);
        ROUTES.put("/persion/search", Accounts::search);
        ROUTES.put("/persion/getPersionId", m -> {
            JSONObject u = find("user", "phone", s(m, "phone"));
            return u == null ? ans("201", null) : ok(u.get("persionId"));
        });
        ROUTES.put("/attention/addAtt", Accounts::follow);
        ROUTES.put("/blacklist/addBlackList", Accounts::blacklist);
        ROUTES.put("/blacklist/getMyBlackList", m -> ok(page(newest(where("black", "persionId", i(m, "persionid"))), m,
                b -> userRow(user(b.get("byId"))).fluentPut("updatetime", b.get("time")))));
        ROUTES.put("/approve/addApprove", Accounts::approve);
        ROUTES.put("/account/getAccount", Accounts::account);
        ROUTES.put("/account/getRedPacket", m -> records(m, "7"));
        ROUTES.put("/account/getSub", m -> records(m, null));
        ROUTES.put("/account/getCashRecord", m -> ok(page(where("cash", "persionId", i(m, "persionid")), m,
                c -> pick(c, "amount", "cashtime"))));
        ROUTES.put("/pay/recharge", Accounts::recharge);
        ROUTES.put("/pay/transfer", Accounts::transfer);
        ROUTES.put("/pay/charge", Accounts::charge);
    }

    // ---- sign-in

    static JSONObject sendCode(JSONObject m) {
        String phone = s(m, "phone");
        if (!phone.matches("1\\d{10}")) return ans("201", null);
        List<Long> times = sent.computeIfAbsent(phone, k -> new ArrayList<>());
        times.removeIf(t -> t < now() - DAY);
        if (times.size() >= 10) return ans("4085", null); // daily limit per phone
        times.add(now());
        int low = (int) Math.pow(10, 3 + RND.nextInt(3)); // 4 to 6 digits
        String code = "" + (low + RND.nextInt(9 * low));
        codes.put(phone, code);
        // Instead of being sent by SMS, the code is only printed to the console; Backend.lastCode
        // returns the same stored code.
        System.out.println("SMS code for " + phone + ": " + code);
        return ans("2", null);
    }

    static JSONObject login(JSONObject m) {
        String phone = s(m, "phone"), code = codes.get(phone);
        if (code == null) return ans("201", null);
        if (!code.equals(s(m, "code"))) return ans("202", null);
        JSONObject u = find("user", "phone", phone);
        if (u == null) {
            int id = nextId("user");
            u = row("persionId", id, "phone", Long.parseLong(phone), "nikename", "", "sex", 0, "age", 0, "avatar", "",
                    "city", "", "miyuenum", 100000 + id, "amount", ZERO, "approvestatus", 0);
            table("user").add(u);
        }
        u.put("updatetime", now());
        return ok(profile(u));
    }

    // ---- people

    static JSONObject profile(JSONObject u) {
        return pick(u, "persionId", "phone", "nikename", "sex", "age", "avatar", "city", "miyuenum");
    }

    /** A user row of the follow, fans, blacklist and search lists; the flags say what the user has posted. */
    static JSONObject userRow(JSONObject u) {
        Object id = u.get("persionId");
        JSONObject r = pick(u, "persionId", "avatar", "nikename", "sex", "age", "city", "updatetime");
        r.put("video", flag(where("video", "persionId", id)));
        r.put("rent", flag(where("rent", "persionId", id)));
        r.put("invite", flag(paidOnly(where("invite", "persionId", id))));
        r.put("reward", flag(paidOnly(where("reward", "persionId", id))));
        return r;
    }

    static String flag(List<JSONObject> l) {
        return l.isEmpty() ? "0" : "1";
    }

    static List<JSONObject> paidOnly(List<JSONObject> l) {
        l.removeIf(o -> "0".equals(o.getString("status")));
        return l;
    }

    static JSONObject update(JSONObject m) {
        JSONObject u = user(i(m, "persionid"));
        if (u == null) return ans("201", null);
        for (String k : new String[]{"avatar", "nikename", "city"}) if (m.containsKey(k)) u.put(k, s(m, k));
        if (m.containsKey("sex")) u.put("sex", i(m, "sex"));
        if (m.containsKey("age")) u.put("age", i(m, "age"));
        u.put("updatetime", now());
        return ok(profile(u));
    }

    static JSONObject counted(JSONObject u) {
        Object id = u.get("persionId");
        return profile(u).fluentPut("attCount", where("att", "persionId", id).size())
                .fluentPut("fansCount", where("att", "attId", id).size());
    }

    static JSONObject persion(JSONObject m) {
        JSONObject u = user(i(m, "persionid"));
        return u == null ? ans("201", null) : ok(counted(u).fluentPut("approvestatus", u.get("approvestatus")));
    }

    static JSONObject otherPersion(JSONObject m) {
        JSONObject u = user(i(m, "otherpersionid"));
        if (u == null) return ans("201", null);
        return ok(counted(u).fluentPut("isAtt", att(i(m, "mypersionid"), i(m, "otherpersionid")) != null ? "0" : "1"));
    }

    /** The row saying that follower follows followed, or null. */
    static JSONObject att(int follower, int followed) {
        for (JSONObject r : where("att", "persionId", follower)) if (r.getIntValue("attId") == followed) return r;
        return null;
    }

    static JSONObject attOrFans(JSONObject m) {
        boolean follows = "1".equals(s(m, "flag"));
        List<JSONObject> l = newest(where("att", follows ? "persionId" : "attId", i(m, "persionid")));
        if (l.isEmpty()) return ans("100", null); // no result key: the screen says "none yet"
        return ok(page(l, m, r -> userRow(user(r.get(follows ? "attId" : "persionId")))));
    }

    static JSONObject search(JSONObject m) {
        String arg = s(m, "arg");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject u : table("user")) {
            if (!arg.isEmpty() && (u.getString("nikename").contains(arg) || arg.equals(u.getString("miyuenum"))
                    || arg.equals(u.getString("phone")))) l.add(u);
        }
        return ok(page(l, m, Accounts::userRow));
    }

    /** Toggle; result "0" = now following, "1" = not following. */
    static JSONObject follow(JSONObject m) {
        int me = i(m, "persionid"), other = i(m, "attpersionid");
        if (user(me) == null || user(other) == null || me == other) return ans("201", "1");
        JSONObject a = att(me, other);
        if (a != null) {
            table("att").remove(a);
            return ok("1");
        }
        table("att").add(row("persionId", me, "attId", other, "time", now()));
        return ok("0");
    }

    /** Toggle; result 0 = now blacklisted, 1 = removed. */
    static JSONObject blacklist(JSONObject m) {
        int me = i(m, "persionid"), other = i(m, "bypersionid");
        if (user(me) == null || user(other) == null || me == other) return ans("201", null);
        for (JSONObject b : where("black", "persionId", me)) {
            if (b.getIntValue("byId") == other) {
                table("black").remove(b);
                return ok(1);
            }
        }
        table("black").add(row("persionId", me, "byId", other, "time", now()));
        return ok(0);
    }

    /** approvestatus: 0 none, 1 in review, 2 verified, 3 refused (may apply again). */
    static JSONObject approve(JSONObject m) {
        JSONObject u = user(i(m, "persionid"));
        if (u == null || s(m, "name").isEmpty() || s(m, "number").isEmpty()) return ans("201", null);
        int st = u.getIntValue("approvestatus");
        if (st == 1 || st == 2) return ans("201", null);
        u.put("approvestatus", 1);
        u.put("approve", pick(m, "name", "number", "img1", "img2"));
        return ok(null);
    }

    // ---- wallet

    static JSONObject account(JSONObject m) {
        JSONObject u = user(i(m, "persionid"));
        if (u == null) return ans("201", null);
        BigDecimal red = ZERO;
        for (JSONObject r : where("record", "persionId", u.get("persionId"))) {
            if ("7".equals(r.getString("changeType")) && r.getIntValue("seqFlag") == 0) red = red.add(r.getBigDecimal("dealAmount"));
        }
        return ok(row("amount", u.get("amount"), "redPacket", red));
    }

    /** changeType: 1 recharge, 2 payment, 3 withdrawal, 4 takings, 5 refund, 6 revoked, 7 red packet, 8 reward prize. */
    static JSONObject records(JSONObject m, String changeType) {
        List<JSONObject> l = where("record", "persionId", i(m, "persionid"));
        if (changeType != null) l.removeIf(r -> !changeType.equals(r.getString("changeType")));
        return ok(page(l, m, r -> pick(r, "changeType", "seqFlag", "dealAmount", "createTime")));
    }

    /** Adds amt (negative = out) to the balance and records it. */
    static void move(int pid, BigDecimal amt, int changeType) {
        JSONObject u = user(pid);
        u.put("amount", u.getBigDecimal("amount").add(amt));
        record(pid, amt, changeType);
    }

    static void record(int pid, BigDecimal amt, int changeType) {
        table("record").add(0, row("persionId", pid, "changeType", "" + changeType, "seqFlag", amt.signum() < 0 ? 1 : 0,
                "dealAmount", amt.abs(), "createTime", now()));
    }

    static JSONObject transfer(JSONObject m) {
        JSONObject u = user(i(m, "persionid"));
        BigDecimal money = dec(m, "money");
        if (u == null || money == null || money.signum() <= 0 || s(m, "openid").isEmpty()) return ans("200", "提现失败");
        if (u.getBigDecimal("amount").compareTo(money) < 0) return ans("201", "余额不足");
        move(u.getIntValue("persionId"), money.negate(), 3);
        table("cash").add(0, row("persionId", u.get("persionId"), "amount", money, "cashtime", now(), "openid", s(m, "openid")));
        return ok(null);
    }

    // ---- payments: type 1 from the balance at once; other types answer a Ping++ charge, which the Ping++ stand-in never pays

    static JSONObject recharge(JSONObject m) {
        JSONObject u = user(i(m, "persionid"));
        BigDecimal money = dec(m, "money");
        if (u == null || money == null || money.signum() <= 0) return ans("200", "金额不正确");
        return ok(charge(u.getIntValue("persionId"), money, s(m, "channel"), null, "充值", "充值"));
    }

    /** The rent order, invitation or reward with this order number. */
    static JSONObject order(String no) {
        for (String t : new String[]{"rentOrder", "invite", "reward"}) {
            JSONObject o = find(t, "ordernum", no);
            if (o != null) return o;
        }
        return null;
    }

    // the amount is the order's own (the callers' "money" says the same)
    static JSONObject charge(JSONObject m) {
        JSONObject o = order(s(m, "orderno"));
        if (o == null) return ans("200", "订单不存在");
        if (!"0".equals(o.getString("status"))) return ans("200", "订单已支付");
        BigDecimal money = o.getBigDecimal("money");
        int payer = o.getIntValue("persionId");
        if (i(m, "type") != 1) return ok(charge(payer, money, s(m, "channel"), o.getString("ordernum"), s(m, "subject"), s(m, "body")));
        if (user(payer).getBigDecimal("amount").compareTo(money) < 0) return ans("200", "余额不足");
        paid(o, true);
        return ok(null);
    }

    static JSONObject charge(int pid, BigDecimal money, String channel, String orderno, String subject, String body) {
        String id = "ch_" + orderNo();
        table("charge").add(row("id", id, "persionId", pid, "money", money, "orderno", orderno, "paid", false));
        return row("id", id, "object", "charge", "livemode", false, "paid", false, "channel", channel,
                "order_no", orderno == null ? id.substring(3) : orderno, "amount", money.movePointRight(2).intValue(),
                "currency", "cny", "subject", subject, "body", body, "created", now() / 1000,
                "credential", row("object", "credential", channel, new JSONObject()));
    }

    /** Marks an order paid and books the payment (an invitation's red packets apart). */
    static void paid(JSONObject o, boolean fromBalance) {
        o.put("status", "1");
        int pid = o.getIntValue("persionId");
        BigDecimal money = o.getBigDecimal("money"), red = o.containsKey("reward") ? o.getBigDecimal("reward") : ZERO;
        if (fromBalance) user(pid).put("amount", user(pid).getBigDecimal("amount").subtract(money));
        record(pid, money.subtract(red).negate(), 2);
        if (red.signum() > 0) record(pid, red.negate(), 7);
    }
}
