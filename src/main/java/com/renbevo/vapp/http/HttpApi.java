/*
 * Sends the app's HTTP requests through xUtils and reports the results to an HttpCallback.
 * Endpoint URLs are built once from a host and port that system properties can override. Every
 * request first passes through checked, so it uses the default SSL socket factory. GET requests
 * send each parameter Base64-encoded on its own, while POST requests add an extend object,
 * serialize the whole map to JSON and append its Base64 form to the URL path. Each path echoes the
 * caller's whereRequest tag back and turns both errors and cancellations into onError.
 */
package com.renbevo.vapp.http;

import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.renbevo.vapp.entity.ExtendBean;
import com.renbevo.vapp.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpApi {

    public static final String HTTPHEADER = "http://web.appserver.example";
    /**
     * Read once at class load from the vapp.host system property. It must stay declared above the
     * URL constants, because their initializers call fullUrl during the same static initialization
     * and would otherwise see null.
     */
    public static String HOST = System.getProperty("vapp.host", "api.appserver.example");
    /**
     * Integer.getInteger returns the default 9088 when the vapp.port property is missing or does
     * not parse as an integer.
     */
    public static int HOST_PORT = Integer.getInteger("vapp.port", 9088);

    /**接口请求命令**/
    //登录和发短信校验
    public static final String CHECkCODE = "checkCode";
    /**
     * These command tags are short names, separate from the full endpoint URLs further down; one
     * can be passed as whereRequest so the callback can tell which request answered.
     */
    public static final String LOGIN = "login";
    //发表视频
    public static final String ISRELEASE = "isRelease";
    public static final String UPDATESTATUS = "updatestate";
    public static final String FINDVIDEO = "findVideo";
    public static final String GETVIDEO = "getVideo";
    //个人主页
    public static final String GETPERSION = "getpersion";
    public static final String GETOTHERPERSION = "getotherpersion";
    public static final String GETPERSIONID = "getpersionid";
    public static final String USERREPORT = "userreport";
    public static final String GETSKILL = "getskill";
    public static final String USERFOLLOW = "userfollow";
    public static final String GETATTORFANS = "getattorfans";
    public static final String GETUSERCOMMENT = "getusercomment";
    public static final String GETMYVIDEO = "getmyvideo";
    //视频评论点赞
    public static final String ADDLIKES = "addlikes";
    public static final String ADDAPPROVE = "addapprove";
    public static final String GETVIDEOCOMMENT = "getvideocomment";
    public static final String ADDCOMMENT = "addcomment";
    public static final String ADDEVALUATE = "addevaluate";
    //发布租约
    public static final String ADDREWARD = "addreward";
    public static final String GETRELEASE = "getrelease";
    public static final String RENTDETAIL = "rentetail";
    public static final String AMOUNTRANGE = "amountrange";
    public static final String ADDORDER = "addorder";
    public static final String GETMYRELEASE = "getmyrelease";
    public static final String GETMYORDER = "getmyorder";
    public static final String RECEIVERED = "receivered";
    public static final String GETBLACKLIST = "getblacklist";
    public static final String ADDBLACKLIST = "addblacklist";
    public static final String GETDIALOG = "getdialog";
    public static final String ACKRENTORDER = "ackrentorder";
    public static final String FINISHRENTORDER = "finishrentorder";
    public static final String RENTAPPLYREFUND = "applyrefund";
    public static final String RENTREPULSERENFUND = "repulserefund";
    public static final String RENTREFUND = "refund";
    public static final String BEINTERESTED = "beinterested";
    public static final String INVITAIONDETAIL = "invitationdetail";
    //邀约
    public static final String GETINVITATION = "getinvitaion";
    public static final String INVITEAGREEINVITE = "agreeinvite";
    public static final String FINISHINVITEORDER = "finishinviteorder";
    public static final String INVITEREPULSEREFUND = "inviterepulserefund";
    public static final String INVITEAPPLYRENFUND = "inviteapplyrefund";
    //打赏
    public static final String GETREWARD = "getreward";
    public static final String GETMYREWARD = "getmyreward";
    public static final String REWARDDETAIL = "rewarddetail";
    public static final String VIDEOREWARD = "videoreward";
    //搜索用户
    public static final String SEARCHUSER = "userSearch";
    //提现充值
    public static final String GETACCOUNT = "getaccount";
    public static final String GETREDPACKET = "getredpacket";
    public static final String GETSUB = "getsub";
    public static final String GETCASHRECORD = "getcashrecord";
    public static final String PAYRECHARGE = "payrecharge";
    public static final String PAYTRANSFER = "paytransfer";
    //支付渠道
    public static final String PAYCHARGE = "paycharge";
    public static final String CHANNEL_ALIPAY = "alipay";
    public static final String CHANNEL_WECHAT = "wx";
    public static final String CHANNEL_YE = "ye";

    /**接口地址**/
    public static String fullUrl() {
        // Always uses the https scheme and joins host and port with a colon, with no trailing
        // slash, so each endpoint below begins its path with one.
        return "https://" + HOST + ":" + HOST_PORT;
    }

    /**
     * Each endpoint is concatenated once during class initialization, so later changes to HOST or
     * HOST_PORT do not reach these finals; only fresh fullUrl calls see them.
     */
    public static final String CHECK_CODE = fullUrl()+"/sms/send";
    public static final String USER_LOGIN = fullUrl()+"/login/login";
    public static final String ADD_VIDEO = fullUrl()+"/video/addVideo";
    public static final String GET_VIDEO = fullUrl()+"/video/getFindVideo";
    public static final String EDIT_DATA = fullUrl()+"/persion/updatePersion";
    public static final String FIND_VIDEO = fullUrl()+"/video/getVideo";
    public static final String USER_FOLLOW = fullUrl()+"/attention/addAtt";
    public static final String ADD_LIKES = fullUrl()+"/video/addVideoPraise";
    public static final String ADD_COMMENT = fullUrl()+"/comment/addVideoComment";
    public static final String GET_VIDEO_COMMENT = fullUrl()+"/comment/getVideoComment";
    public static final String GET_ACCOUNT = fullUrl()+"/account/getAccount";
    public static final String USER_REPORT = fullUrl()+"/reportManage/addReport";
    public static final String GET_SKILL = fullUrl()+"/skill/getSkill";
    public static final String AMOUNT_RANGE = fullUrl()+"/dict/getDict";
    public static final String RELEASE_RENT = fullUrl()+"/rent/addRent";
    public static final String ADD_REWARD = fullUrl()+"/reward/addReward";
    public static final String GET_RELEASE = fullUrl()+"/rent/getRentList";
    public static final String GET_INVITATION = fullUrl()+"/inviteOrder/getInviteList";
    public static final String RELEASE_INVITATION = fullUrl()+"/inviteOrder/addInviteOrder";
    public static final String RENT_DETAIL = fullUrl()+"/rent/getRent";
    public static final String INVITAION_DETAIL = fullUrl()+"/inviteOrder/getInvite";
    public static final String GET_PERSION = fullUrl()+"/persion/getPersion";
    public static final String GET_OTHERPERSION = fullUrl()+"/persion/getOtherPersion";
    public static final String GET_ATTORFANS = fullUrl()+"/persion/getAttOrFans";
    public static final String GET_USER_COMMENT = fullUrl()+"/evaluate/getEvaluateList";
    public static final String GET_MYVIDEO = fullUrl()+"/video/getMyVideo";
    public static final String GET_REWARD = fullUrl()+"/reward/getRewardList";
    public static final String GET_MYRELEASE = fullUrl()+"/rent/getMyRelease";
    public static final String GET_MYORDER = fullUrl()+"/rentOrder/getMyOrder";
    public static final String REWARD_DETAIL = fullUrl()+"/reward/getRewardDetails";
    public static final String GET_MY_REWARD = fullUrl()+"/reward/getMyRewardList";
    public static final String ADD_REWARD_VIDEO = fullUrl()+"/video/addRewardVideo";
    public static final String ADD_APPROVE = fullUrl()+"/approve/addApprove";
    public static final String SEARCH_USER = fullUrl()+"/persion/search";
    public static final String GET_REDPACKET = fullUrl()+"/account/getRedPacket";
    public static final String GET_SUB = fullUrl()+"/account/getSub";
    public static final String GET_CASHRECORD = fullUrl()+"/account/getCashRecord";
    public static final String PAY_RECHARGE = fullUrl()+"/pay/recharge";
    public static final String PAY_TRANSFER = fullUrl()+"/pay/transfer";
    public static final String ADD_ORDER = fullUrl()+"/rentOrder/addRentOrder";
    public static final String PAY_CHARGE = fullUrl()+"/pay/charge";
    public static final String IS_RELEASE = fullUrl()+"/reward/getIsRelease";
    public static final String GET_DIALOG = fullUrl()+"/message/getDialog";
    public static final String ADD_BLACKLIST = fullUrl()+"/blacklist/addBlackList";
    public static final String GET_BLACKLIST = fullUrl()+"/blacklist/getMyBlackList";
    public static final String ACK_RENTORDER = fullUrl()+"/rentOrder/ackRentOrder";
    public static final String RENT_APPLYREFUND = fullUrl()+"/rentOrder/applyRefund";
    public static final String FINISH_RENTORDER = fullUrl()+"/rentOrder/finishRentOrder";
    public static final String RENT_REFUND = fullUrl()+"/refund/refund";
    public static final String RENT_REPULSERENFUND = fullUrl()+"/rentOrder/repulseRefund";
    public static final String INVITE_AGREEINVITE = fullUrl()+"/inviteOrder/agreeInvite";
    public static final String INVITE_APPLYRENFUND = fullUrl()+"/inviteOrder/inviteApplyRefund";
    public static final String FINISH_INVITEORDER = fullUrl()+"/inviteOrder/finishInviteOrder";
    public static final String INVITE_REPULSEREFUND = fullUrl()+"/inviteOrder/inviteRepulseRefund";
    public static final String BE_INTERESTED = fullUrl()+"/inviteApply/addInviteApply";
    public static final String ADD_EVALUATE = fullUrl()+"/evaluate/addEvaluate";
    public static final String UPDATE_STATUS = fullUrl()+"/reward/updateVideoStatus";
    public static final String RECEIVE_RED = fullUrl()+"/redbag/getLuckyRedBag";
    public static final String GET_PERSIONID = fullUrl()+"/persion/getPersionId";
    public static final String VIDEO_REWARD = fullUrl()+"/videoreward/reward";

    /**网络请求方法**/

    /** Has the request check the server's certificate against the trust store (xUtils trusts any by default). */
    private static RequestParams checked(RequestParams requestParams) {
        // Mutates and returns the same RequestParams instance, so callers can wrap the constructor
        // inline; it must run before the params are handed to x.http().
        requestParams.setSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
        return requestParams;
    }

    /**
     * params must be non-null and hold no null values, because getBytes on a null value throws
     * before any request starts.
     */
    public static void requestHttpGet(final String whereRequest, final String router, HashMap<String, String> params, final HttpCallback callback) {

        RequestParams requestParams = checked(new RequestParams(router));

        // Iteration follows HashMap order, so the parameter order on the wire is not the insertion
        // order.
        Iterator<String> iterator = params.keySet().iterator();
        while(iterator.hasNext()) {
            String key = iterator.next();
            String value = params.get(key);
            // getBytes uses the platform default charset, so non-ASCII values encode differently
            // if that charset differs.
            byte [] valueBytes = value.getBytes();
            // URL_SAFE swaps + and / for - and _, NO_WRAP drops line breaks, and padding stays;
            // for example "1" (byte 0x31) becomes "MQ==" and "ab" becomes "YWI=".
            String base64Value = Base64.encodeToString(valueBytes, Base64.NO_WRAP | Base64.URL_SAFE);
            requestParams.addBodyParameter(key,base64Value);
            // Logs the key with the raw, unencoded value at error level.
            Log.e(key,value);
        }
        Log.e("HttpGet",router);
        // The callback only forwards outcomes: the response text goes to onSuccess unchanged, so
        // the caller must parse it.
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result,whereRequest);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The Throwable is dropped, so callers get only a fixed message and the tag, not
                // the cause.
                callback.onError("出错了onError",whereRequest);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Cancellation reaches the caller as an ordinary onError, with a different fixed
                // message.
                callback.onError("出错了onCancelled",whereRequest);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Mutates the caller's map by putting an extend entry before serialization, replacing any
     * existing extend value, so the map must be mutable and accept an ExtendBean value.
     */
    public static void requestHttpPost(final String whereRequest, String router, Map params, final HttpCallback callback) {

        ExtendBean extend = new ExtendBean();
        // The secret is derived from the full router URL through Utils.getMD5, so it changes
        // whenever HOST, the port or the path changes.
        extend.setSecret(Utils.getMD5(router));
        params.put("extend", extend);
        // The true flag asks fastjson for pretty-printed output, so indentation and line breaks
        // become part of the encoded text and lengthen the URL.
        String jsonStr = JSON.toJSONString(params, true);
        byte[] jsonBytes = jsonStr.getBytes();
        // Base64 grows the payload by a third; for example, 300 JSON bytes become 400 characters.
        // The URL-safe alphabet keeps / and + out, so the encoded text cannot split the path.
        String base64Json = Base64.encodeToString(
                jsonBytes, Base64.NO_WRAP | Base64.URL_SAFE);

        // The request body stays empty; the whole payload travels as one path segment after the
        // router and a slash.
        RequestParams requestParams = checked(new RequestParams(router+"/"+base64Json));
        Log.e("HttpPost",requestParams.getUri());

        // Same outcome mapping as requestHttpGet: success passes the raw text, and both errors and
        // cancellations become onError with the caller's tag.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result,whereRequest);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError("出错了onError",whereRequest);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                callback.onError("出错了onCancelled",whereRequest);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**获取OSS授权信息**/
    public static void requestOSSKey(final String whereRequest, String router, final HttpCallback callback) {
        // Posts to router unchanged, with no parameters, no extend secret and no Base64 encoding,
        // unlike requestHttpPost.
        RequestParams requestParams = checked(new RequestParams(router));
        // Logged under the same HttpPost tag as requestHttpPost, so a log filter on that tag shows
        // both.
        Log.e("HttpPost",requestParams.getUri());

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result,whereRequest);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onError("出错了onError",whereRequest);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                callback.onError("出错了onCancelled",whereRequest);
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
