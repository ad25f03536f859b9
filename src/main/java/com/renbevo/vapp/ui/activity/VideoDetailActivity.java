/*
 * Shows one video with its uploader's details, like, reward and share counts and a comment list,
 * and sends the viewer's actions to the server. onCreate reads the video path and id from the
 * Intent, sets up playback and asks for the details. onSuccess is the single callback for every
 * request made here, and it tells responses apart by the tag string given to
 * HttpApi.requestHttpPost. A status "100" detail response fills detailBean and persionId, attaches
 * most action listeners and then loads the first comment page, so the detail request has to come
 * before the others. Actions that change data need a stored phone number, and a reward passes
 * through a grid dialog and a confirm dialog before its request is sent.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.VideoCommentBean;
import com.renbevo.vapp.entity.VideoDetailBean;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.ui.adapter.CommentAdapter;
import com.renbevo.vapp.ui.adapter.RedGiftAdapter;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.utils.Utils;
import com.renbevo.vapp.view.ExpandListView;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_videodetail)
public class VideoDetailActivity extends SwipeBackActivity implements View.OnClickListener, HttpCallback,View.OnLayoutChangeListener {

    /**
     * Holds the preferences used throughout: getPid() is the viewer's id and getPhone() decides
     * whether the viewer counts as logged in.
     */
    private PaishouApplication application;
    private String viewoPath;
    @ViewInject(R.id.rootView)
    View activityRootView;
    @ViewInject(R.id.videoview)
    VideoView videoView;
    @ViewInject(R.id.image_header)
    ImageView image_header;
    @ViewInject(R.id.text_nick)
    TextView text_nick;
    @ViewInject(R.id.image_ather)
    ImageView image_ather;
    @ViewInject(R.id.text_time)
    TextView text_time;
    @ViewInject(R.id.text_count)
    TextView text_count;
    @ViewInject(R.id.videoName)
    TextView videoName;
    @ViewInject(R.id.layout_ather)
    View layout_ather;
    @ViewInject(R.id.layout_report)
    LinearLayout layout_report;
    @ViewInject(R.id.layout_blacklist)
    LinearLayout layout_blacklist;
    @ViewInject(R.id.text_follow)
    TextView text_follow;
    @ViewInject(R.id.layout_follow)
    RelativeLayout layout_follow;
    //举报拉黑关注点赞打赏分享评论
    @ViewInject(R.id.layout_likes)
    LinearLayout layout_likes;
    @ViewInject(R.id.layout_reward)
    LinearLayout layout_reward;
    @ViewInject(R.id.layout_share)
    LinearLayout layout_share;
    @ViewInject(R.id.text_send)
    TextView text_send;
    @ViewInject(R.id.text_comment_count)
    TextView text_comment_count;
    @ViewInject(R.id.edit_comment)
    EditText edit_comment;
    @ViewInject(R.id.layout_send)
    LinearLayout layout_send;
    @ViewInject(R.id.purchase)
    Button purchase;
    @ViewInject(R.id.list_comment)
    ExpandListView list_comment;
    @ViewInject(R.id.sample)
    TextView sample;
    //播放框
    @ViewInject(R.id.playvideo_frame)
    LinearLayout playvideo_frame;
    //点赞打赏分享
    @ViewInject(R.id.image_likes)
    ImageView image_likes;
    @ViewInject(R.id.like_count)
    TextView like_count;
    @ViewInject(R.id.reward_money)
    TextView reward_money;
    @ViewInject(R.id.share_count)
    TextView share_count;
    //关闭按钮
    @ViewInject(R.id.image_close)
    ImageView image_close;
    //代购
    @ViewInject(R.id.layout_purchase)
    LinearLayout layout_purchase;

    /**
     * Null until a status "100" detail response is parsed; follow, like, blacklist, report,
     * purchase, avatar and reward all read the uploader or video from it.
     */
    private VideoDetailBean detailBean;
    /**
     * The uploader's id as text, taken from detailBean; it is compared with the viewer's pid
     * turned into text to block self-rewards and to hide follow and purchase.
     */
    private String persionId;
    /**
     * Starts at -1 because getCommentById increments it before use, so the first request asks for
     * startRow 0, the next for 10, then 20.
     */
    private int pageNo = -1;
    private int videoId;//视频ID
    private int screenHeight = 0;
    /**
     * One third of the screen height; for a 1920 pixel screen it is 640, and onLayoutChange treats
     * a growth of the root view's bottom above that as the keyboard closing.
     */
    private int keyHeight = 0;
    /**
     * Indexed by the grid position in showRedDialog, so position 3 pays "10"; the grid's positions
     * must stay within 0..7.
     */
    private String[] rewardNum={"1","2","5","10","20","50","80","100"};
    private CommentAdapter commentAdapter;
    /**
     * The same list object is given to CommentAdapter, so it is changed in place and followed by
     * notifyDataSetChanged, and item clicks index into it by position.
     */
    private List<VideoCommentBean> commList = new ArrayList<VideoCommentBean>();
    /**
     * 0 means a plain comment; any other value is the id of the commenter being replied to and is
     * sent as bypersionid. It is set by a comment click and reset to 0 when the box empties or the
     * keyboard closes with an empty box.
     */
    private int replyPersionId;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any injected view is touched below, or every view field is still null.
        x.view().inject(this);
        AppManager.getInstance().addActivity(this);
        application = (PaishouApplication) this.getApplication();
        // Without a non-empty "url" extra the activity is handed to AppManager to finish instead
        // of loading a video.
        if (null != getIntent() && !TextUtils.isEmpty(getIntent().getStringExtra("url"))) {//url：视屏地址，videoId：视屏ID
            viewoPath = getIntent().getStringExtra("url");
            // A missing "videoId" extra gives 0, which is then sent as the video id in the
            // requests.
            videoId = getIntent().getIntExtra("videoId", 0);
            videoView.setVideoPath(viewoPath);
            // Puts the video surface above the rest of the window so the picture is not hidden by
            // the layout drawn over it.
            videoView.setZOrderOnTop(true);
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Showing the play frame again at the end lets the next tap on it restart
                    // playback through onClick.
                    playvideo_frame.setVisibility(View.VISIBLE);
                }
            });
        } else {
            AppManager.getInstance().finishActivity(this);
        }

        layout_ather.setOnClickListener(this);
        layout_report.setOnClickListener(this);
        layout_blacklist.setOnClickListener(this);
        // The watcher decides whether layout_send has a click listener, so sending is only
        // possible while the box holds text.
        edit_comment.addTextChangedListener(watcher);
        playvideo_frame.setOnClickListener(this);
        image_close.setOnClickListener(this);
        commentAdapter = new CommentAdapter(this,commList);
        list_comment.setAdapter(commentAdapter);
        list_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The click position is used directly as the index into commList.
                VideoCommentBean commentBean = commList.get(position);
                replyPersionId = commentBean.getCommentPersionId();
                String nickName = commentBean.getNikeName();
                // The hint shows which commenter the next comment will answer, while the box
                // itself stays empty.
                edit_comment.setHint("回复 "+nickName+":");
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // Forces the keyboard open so the reply can be typed at once after tapping a
                // comment.
                imm.showSoftInput(edit_comment,InputMethodManager.SHOW_FORCED);
            }
        });
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // Integer division, so a 1000 pixel screen gives 333.
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
        // Only the detail request starts here; the comment list and most listeners wait for its
        // successful response.
        getDetailById();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The root view's layout changes are how this screen notices the keyboard closing, see
        // onLayoutChange.
        activityRootView.addOnLayoutChangeListener(this);
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Non-empty text turns the send label blue, but the send listener is attached only
            // once detailBean holds a non-zero uploader id, so typing before the details arrive
            // leaves sending off.
            if (charSequence.length() > 0) {
                text_send.setTextColor(getResources().getColor(R.color.blue));
                if (detailBean != null && detailBean.getPersionId() != 0) {
                    layout_send.setOnClickListener(VideoDetailActivity.this);
                }
            } else {
                // Emptying the box also cancels a reply: the target is cleared and the hint goes
                // back to the default text.
                replyPersionId = 0;
                edit_comment.setHint(R.string.write_comments);
                text_send.setTextColor(getResources().getColor(R.color.text_gray));
                // Removing the listener makes taps on send do nothing while the box is empty.
                layout_send.setOnClickListener(null);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onClick(View view) {
        if (R.id.image_close == view.getId()){
            // Playback is paused before the activity is finished.
            if (videoView.isPlaying()){
                videoView.pause();
            }
            AppManager.getInstance().finishActivity(this);
        }else if(R.id.playvideo_frame == view.getId()) {//播放框
            // The frame hides on every tap and the same tap toggles playback, so a tap during play
            // pauses and a tap while paused starts.
            playvideo_frame.setVisibility(View.GONE);
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        }else if (R.id.image_ather == view.getId()) {//更多
            // image_ather opens the overlay holding report and blacklist, and a tap on the overlay
            // itself hides it again.
            layout_ather.setVisibility(View.VISIBLE);
        }else if (R.id.layout_ather == view.getId()){
            layout_ather.setVisibility(View.GONE);
        } else if (R.id.layout_share == view.getId()) {//分享
            showShareDialog();
        } else if (R.id.layout_reward == view.getId() && !TextUtils.isEmpty(application.getmPreferences().getPhone())) {//赏
            // The viewer's numeric pid is turned into text to match persionId, and a match shows a
            // toast instead of the reward dialog.
            if (persionId.equals(application.getmPreferences().getPid() + "")){
                ToastUtils.showToast(this,"自己不能给自己打赏哦");
                return;
            }else
                showRedDialog();
        }else if (TextUtils.isEmpty(application.getmPreferences().getPhone())){
            ToastUtils.showToast(this,R.string.please_login);
            return;
        }
        // Only clicks that passed the chain above reach this switch. The close, play-frame, more,
        // overlay, share and reward ids have no case here, so they end after their branch. Every
        // other id, and reward too, first needs a stored phone number, or it returns with a login
        // toast.
        switch (view.getId()) {
            case R.id.layout_follow://关注
                changeFollow();
                break;
            case R.id.layout_likes://点赞
                addLikes();
                break;
            case R.id.layout_send:
                // Checked again here because the send listener may still be attached from earlier
                // typing.
                if (!TextUtils.isEmpty(edit_comment.getText())) {
                    submitComment();
                } else {
                    ToastUtils.showToast(VideoDetailActivity.this, R.string.please_edit_comments);
                }
                break;
            case R.id.layout_blacklist://拉黑
                layout_ather.setVisibility(View.GONE);
                // Ints are compared here, while the reward check above compares the same ids as
                // text.
                if (detailBean.getPersionId() == application.getmPreferences().getPid())
                    ToastUtils.showToast(this,"不能拉黑自己哟");
                else
                    addBlackList();
                break;
            case R.id.layout_report://举报
                Intent intent = new Intent(this, ReportActivity.class);
                // The reported user's id goes as an int extra, unlike the purchase and profile
                // screens, which get it as text.
                intent.putExtra("beinformer", detailBean.getPersionId());
                startActivity(intent);
                layout_ather.setVisibility(View.GONE);
                break;
            case R.id.purchase://代购
                Intent orderIntent = new Intent(this, MyMoreReleaseActivity.class);
                // The next screen gets the uploader's id, nickname and avatar path as text extras.
                orderIntent.putExtra("pid",""+detailBean.getPersionId());
                orderIntent.putExtra("nickname",detailBean.getNikename());
                orderIntent.putExtra("avatar",detailBean.getAvatar());
                startActivity(orderIntent);
                break;
            case R.id.image_header://头像
                Intent infoIntent = new Intent(VideoDetailActivity.this,UserInforActivity.class);
                // Flag "1" tells the profile screen it shows the viewer's own profile, "0" someone
                // else's.
                if (detailBean.getPersionId() == application.getmPreferences().getPid())
                    infoIntent.putExtra("flag", "1");
                else
                    infoIntent.putExtra("flag", "0");
                infoIntent.putExtra("persionId", persionId);
                startActivity(infoIntent);
                break;
        }
    }

    /**
     * 获取视屏详情
     */
    public void getDetailById() {
        // progressDialog is dismissed again in onSuccess or onError when the response comes back.
        progressDialog.show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> main = new HashMap<String, Object>();
        main.put("persionid", application.getmPreferences().getPid());
        main.put("videoid", videoId);
        // Every request body here has the same shape: a "main" map of fields under the "params"
        // key.
        params.put("main", main);
        // The "findVideo" tag is what onSuccess matches to route this response.
        HttpApi.requestHttpPost("findVideo", HttpApi.FIND_VIDEO, params, this);
    }

    /**
     * 获取视屏的评论
     */
    public void getCommentById() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> main = new HashMap<String, Object>();
        // The page index rises before it is multiplied, so calls give startRow 0, 10, 20 and a
        // fixed page size of 10.
        main.put("startRow", ++pageNo * 10);
        main.put("pageSize", 10);
        main.put("videoid", videoId);
        params.put("main", main);
        HttpApi.requestHttpPost("getvideocomment", HttpApi.GET_VIDEO_COMMENT, params, this);
    }

    /**
     * 修改关注接口
     */
    public void changeFollow() {
        progressDialog.show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> main = new HashMap<String, Object>();
        main.put("persionid", application.getmPreferences().getPid());
        // The viewer's id goes as a number and the followed user's id as text.
        main.put("attpersionid", detailBean.getPersionId() + "");
        params.put("main", main);
        HttpApi.requestHttpPost("userfollow", HttpApi.USER_FOLLOW, params, this);
    }

    /**
     * 添加点赞
     */
    public void addLikes() {
        progressDialog.show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        Map<String, Object> main = new HashMap<String, Object>();
        main.put("persionid", application.getmPreferences().getPid());
        // The viewer toggles a like on this video; the response handler disables the button on
        // success.
        main.put("videoid", videoId+"");
        params.put("main", main);
        HttpApi.requestHttpPost("addlikes", HttpApi.ADD_LIKES, params, this);
    }

    /**
     * 添加评论
     */
    public void submitComment() {
        progressDialog.show();
        HashMap<String,Object> params = new HashMap<String,Object>();
        Map<String,Object> main = new HashMap<String,Object>();
        main.put("persionid",application.getmPreferences().getPid());
        main.put("videoid",videoId+"");
        // The whole current text of the box is sent.
        main.put("content",edit_comment.getText().toString());
        // An empty string marks a plain comment; replying to commenter 7 sends "7".
        main.put("bypersionid",replyPersionId==0?"":(replyPersionId+""));
        params.put("main",main);
        HttpApi.requestHttpPost("addcomment",HttpApi.ADD_COMMENT,params,this);
    }

    /**
     * 添加黑名单
     */
    public void addBlackList() {
        progressDialog.show();
        HashMap<String,Object> params = new HashMap<String,Object>();
        Map<String,Object> main = new HashMap<String,Object>();
        main.put("persionid",application.getmPreferences().getPid());
        main.put("bypersionid",detailBean.getPersionId()+"");
        params.put("main",main);
        HttpApi.requestHttpPost("addblacklist",HttpApi.ADD_BLACKLIST,params,this);
    }

    /**
     * 视频打赏
     * @param money 打赏金额
     */
    private void videoReward(String money){
        progressDialog.show();
        HashMap<String,Object> params = new HashMap<>();
        Map<String,Object> main = new HashMap<>();
        // The amount is the text chosen from rewardNum, for example "5".
        main.put("amount",money);
        main.put("persionid",application.getmPreferences().getPid());
        // The video id comes from detailBean here, not from the videoId field read from the
        // Intent.
        main.put("videoid",detailBean.getVideoId()+"");
        params.put("main",main);
        HttpApi.requestHttpPost("videoreward",HttpApi.VIDEO_REWARD,params,this);
    }

    @Override
    public void onSuccess(String result, String whereRequest) {
        // Dismissed for every response, including the comment load, which never shows the dialog.
        progressDialog.dismiss();
        // An empty result body ends the handling here, with no toast.
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject = JSON.parseObject(result);
            // The status is read as text and compared with codes such as "100" and "201".
            String status = jsonObject.get("status").toString();
            if ("findVideo".equals(whereRequest)) {
                Log.e("FINDVIDEO",result);
                if (status.equals("100")) {
                    JSONObject object = jsonObject.getJSONObject("result");
                    // The "result" object is turned back into JSON text and parsed into
                    // VideoDetailBean.
                    detailBean = JSON.parseObject(object.toJSONString(), VideoDetailBean.class);
                    if(detailBean !=null){
                        // The more button is hidden on the viewer's own video, so report and
                        // blacklist are not offered there.
                        if(application.getmPreferences().getPid() == detailBean.getPersionId()){
                            image_ather.setVisibility(View.GONE);
                        }else{
                            image_ather.setVisibility(View.VISIBLE);
                        }
                        // The avatar field holds a path that is appended to a fixed host before
                        // loading.
                        x.image().bind(image_header,"http://cdn.example" + detailBean.getAvatar());
                        if (!TextUtils.isEmpty(detailBean.getNikename())) {
                            text_nick.setText(detailBean.getNikename());
                        }
                        text_time.setText(Utils.showDate(detailBean.getCreatetime()));
                        text_count.setText(detailBean.getCount() + "");
                        if (!TextUtils.isEmpty(detailBean.getVideoName())) {
                            videoName.setText(detailBean.getVideoName());
                        }
                        // "1" is treated as not yet liked: the plain icon shows and the like
                        // listener is attached; any other value shows the selected icon and leaves
                        // liking off.
                        if ("1".equals(detailBean.getIsLike())) {//判断是否点赞
                            image_likes.setImageResource(R.mipmap.likes_default);
                            layout_likes.setOnClickListener(this);
                        } else {//已点赞
                            image_likes.setImageResource(R.mipmap.likes_selected);
                        }
                        like_count.setText(detailBean.getLikeCount()+"");
                        reward_money.setText(detailBean.getRewardCount()+"");
                        share_count.setText(detailBean.getTurnCount()+"");
                        persionId = detailBean.getPersionId()+"";
                        // Per the status note, "0" means already following: the button shows the
                        // unfollow text with a gray shape and is hidden.
                        if ("0".equals(detailBean.getIsAtt())) {//状态：0-表示关注，1-表示未关注
                            sample.setText("-");
                            text_follow.setText(R.string.unfollow);
                            layout_follow.setBackgroundResource(R.drawable.shape_edittext_gray_radio);
                            layout_follow.setVisibility(View.GONE);
                        } else {
                            sample.setText("+");
                            text_follow.setText(R.string.follow);
                            layout_follow.setBackgroundResource(R.drawable.shape_blue_radio);
                            layout_follow.setVisibility(View.VISIBLE);

                        }
                        // For the viewer's own video both follow and purchase are hidden; for
                        // anyone else both are made visible, which replaces the visibility chosen
                        // from isAtt above.
                        if (persionId != null && persionId.equals((application.getmPreferences().getPid()+""))){
                            layout_follow.setVisibility(View.GONE);
                            layout_purchase.setVisibility(View.GONE);
                        }else{
                            layout_follow.setVisibility(View.VISIBLE);
                            layout_purchase.setVisibility(View.VISIBLE);
                        }
                    }
                    // These listeners are attached only after a status "100" detail response.
                    // Because of that, reward, share, follow, purchase, more and the avatar cannot
                    // fire before persionId and detailBean have been filled.
                    layout_reward.setOnClickListener(this);
                    image_header.setOnClickListener(this);
                    image_ather.setOnClickListener(this);
                    layout_share.setOnClickListener(this);
                    layout_follow.setOnClickListener(this);
                    purchase.setOnClickListener(this);
                    // The first comment page is requested only after a successful detail response.
                    getCommentById();
                }
            }
            else if ("userfollow".equals(whereRequest)) {
                Log.e("USERFOLLOW",result);
                // The result code is read before the status check because both the success and the
                // failure branches pick their toast from it.
                String followResult = jsonObject.get("result").toString();
                if (status.equals("100")) {
                    // "0" means the viewer now follows the uploader, so the button takes the
                    // unfollow state and hides; "1" means the follow was removed and the button
                    // returns to the blue follow state.
                    if ("0".equals(followResult)) {
                        sample.setText("-");
                        text_follow.setText(R.string.unfollow);
                        layout_follow.setBackgroundResource(R.drawable.shape_button_gray_radio);
                        layout_follow.setVisibility(View.GONE);
                        ToastUtils.showToast(this, R.string.follow_success);
                    } else if ("1".equals(followResult)) {
                        sample.setText("+");
                        text_follow.setText(R.string.follow);
                        layout_follow.setBackgroundResource(R.drawable.shape_blue_radio);
                        ToastUtils.showToast(this, R.string.unfollow_success);
                    }
                } else {
                    if ("0".equals(followResult))
                        ToastUtils.showToast(this, R.string.unfollow_error);
                    else if ("1".equals(followResult))
                        ToastUtils.showToast(this, R.string.follow_error);

                }

            }else if("addlikes".equals(whereRequest)){
                Log.e("ADDLIKES",result);
                if (status.equals("100")){
                    // detailBean's likeCount is not changed, so the shown count is the loaded
                    // value plus one.
                    like_count.setText((detailBean.getLikeCount()+1)+"");
                    image_likes.setImageResource(R.mipmap.likes_selected);
                    // Removing the listener keeps a second like from being sent after success.
                    layout_likes.setOnClickListener(null);
                }else
                    ToastUtils.showToast(this,R.string.request_error);

            }else if ("addcomment".equals(whereRequest)){
                Log.e("ADDCOMMENT",result);
                if (status.equals("100")){
                    // Clearing the text also runs the watcher, which resets replyPersionId and the
                    // hint. pageNo is then reset so the new comment appears on a fresh first page.
                    edit_comment.setText("");
                    edit_comment.clearFocus();
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit_comment.getWindowToken(), 0);
                    ToastUtils.showToast(this,R.string.submit_success);
                    // Back to -1 so the reload asks for startRow 0 and the new comment list starts
                    // from the first page.
                    pageNo = -1;
                    getCommentById();
                }else
                    ToastUtils.showToast(this,R.string.submit_error);

            }else if ("getvideocomment".equals(whereRequest)){
                Log.e("GETVIDEOCOMMENT",result);
                if (status.equals("100")){
                    String count_comment = getResources().getString(R.string.comment_count);
                    // The total from "count" is put into the comment_count format string, not the
                    // size of the page received.
                    String commentText = String.format(count_comment,jsonObject.getIntValue("count"));
                    text_comment_count.setText(commentText);
                    JSONArray commentArray = jsonObject.getJSONArray("result");
                    // An empty page leaves the list already shown unchanged.
                    if (commentArray.size()>0){
                        List<VideoCommentBean> comments = JSON.parseArray(commentArray.toJSONString(),VideoCommentBean.class);
                        if (comments != null){
                            // Each page replaces the shown list instead of being appended, so
                            // loading startRow 10 removes the first ten comments from view.
                            if (commList.size()>0)
                                commList.clear();
                            commList.addAll(comments);
                            commentAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }else if("addblacklist".equals(whereRequest)){
                if (status.equals("100")){
                    Log.e("ADDBLACKLIST",result);
                    // A result of 0 is reported as the user now blocked; any other value as the
                    // user removed from the blacklist.
                    int res = (int) jsonObject.get("result");
                    if (res==0)
                        ToastUtils.showToast(this,"拉黑成功");
                    else
                        ToastUtils.showToast(this,"移除成功!");
                }else{
                    ToastUtils.showToast(this,"添加失败");
                }
            }else if ("videoreward".equals(whereRequest)){
                if (status.equals("100")){
                    ToastUtils.showToast(this,"打赏成功!");
                }else{
                    // "201" gets the low-balance toast; any other status besides "100" gets the
                    // general failure toast.
                    if(status.equals("201")){
                        ToastUtils.showToast(this,"账户余额不足，请充值!");
                    }else {
                        ToastUtils.showToast(this, "打赏失败!");
                    }
                }
            }
        }
    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        // Every failed request, whatever its tag, ends with the same dismissal and generic error
        // toast.
        progressDialog.dismiss();
        ToastUtils.showToast(this, R.string.request_error);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // 布局高度增加超过 1/3屏幕高时，认为软键盘已收起
        if(oldBottom != 0 && bottom != 0 &&(bottom - oldBottom > keyHeight)){
            // The reply target is dropped only when nothing was typed, so an unfinished reply
            // keeps its target.
            if(TextUtils.isEmpty(edit_comment.getText())) {
                replyPersionId = 0;
                edit_comment.setHint(R.string.write_comments);
            }
        }
    }

    /**
     * 弹出分享
     */
    private void showShareDialog() {
        // The dialog is anchored to the bottom, full width, with a transparent window background,
        // and a tap outside closes it.
        final Dialog mDialog = new Dialog(this, R.style.CustomDialogTheme);
        mDialog.setContentView(R.layout.pop_share);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        LinearLayout layout_wechat_friends = mDialog.findViewById(R.id.layout_wechat_friends);
        LinearLayout layout_wechat_circle = mDialog.findViewById(R.id.layout_wechat_circle);
        LinearLayout layout_qq_friends = mDialog.findViewById(R.id.layout_qq_friends);
        // The shared page, title, thumbnail and description are fixed values, the same for every
        // video.
        UMImage thumb = new UMImage(this, R.mipmap.icon);
        final UMWeb web = new UMWeb("http://www.site.example/");
        web.setTitle(getResources().getString(R.string.share_hint_title));//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(getResources().getString(R.string.share_hint_text));//描述
        //微信好友
        layout_wechat_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the three targets builds its own ShareAction with the same web page and
                // listener, and the dialog closes right after the share starts.
                new ShareAction(VideoDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withMedia(web)
                        .share();
                mDialog.dismiss();
            }
        });
        //微信朋友圈
        layout_wechat_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareAction(VideoDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withMedia(web)
                        .share();
                mDialog.dismiss();
            }
        });
        //QQ好友
        layout_qq_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ShareAction(VideoDetailActivity.this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .withMedia(web)
                        .share();
                mDialog.dismiss();
            }
        });

    }

    /**
     * 分享回调
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The share result reports the target platform in the log and shows a success toast.
            Log.d("plat","platform"+platform);
            ToastUtils.showToast(VideoDetailActivity.this,"分享成功");

            ToastUtils.showToast(VideoDetailActivity.this, "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // A failure shows a toast and logs the throwable's message when one is given.
            ToastUtils.showToast(VideoDetailActivity.this, " 分享失败");
            if(t!=null){
                Log.e("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showToast(VideoDetailActivity.this, "取消分享");
        }
    };

    /**
     * 弹出打赏
     */
    private void showRedDialog(){
        // Built with the same bottom-anchored, full-width, transparent layout as the share dialog.
        final Dialog mDialog = new Dialog(this, R.style.CustomDialogTheme);
        mDialog.setContentView(R.layout.pop_gift);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        GridView red_grid = mDialog.findViewById(R.id.red_grid);
        // The adapter decides how many amounts the grid shows; a tap maps its position to
        // rewardNum.
        red_grid.setAdapter(new RedGiftAdapter(VideoDetailActivity.this));
        red_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid dialog closes before the confirm dialog opens, so only one is on
                // screen.
                mDialog.dismiss();
                showPayHint(rewardNum[position]);
            }
        });
    }

    private void showPayHint(final String money){
        // Only the positive button sends the reward request; cancel just closes the dialog.
        AlertDialog dialog=new AlertDialog.Builder(VideoDetailActivity.this).
                setTitle("支付提示").
                setMessage("余额打赏红包 ¥"+money+"元?").
                setPositiveButton("支付", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                videoReward(money);
                            }
                        }).
                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).
                show();
        // getButton only returns the buttons after show() has run, which is why the colors are set
        // after the builder chain.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.blue));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.text_gray));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs the activity result forwarded here to finish a share and call
        // umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
