/*
 * Lets the signed-in user edit their profile (avatar, nickname, sex, age and city) and save it to
 * the server, then copies the server's answer into the application preferences. The fields are
 * filled from the preferences on start. Sex, age and city are all chosen through one shared wheel
 * picker, and currentText records which row the picker is editing. Saving first fetches temporary
 * storage credentials. Without a new avatar the profile is posted directly; with one, the image is
 * uploaded and the storage service calls the profile endpoint with the profile encoded in the
 * callback URL. Both paths end in mHandler, which stores the answer or shows a failure toast.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.duanqu.qupai.utils.BitmapUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.renbevo.vapp.R;
import com.renbevo.vapp.city.WheelBaseActivity;
import com.renbevo.vapp.entity.ExtendBean;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.imageloader.GlideImageLoader;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.utils.AppConfig;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.utils.Utils;
import com.renbevo.vapp.utils.xUtilsImageUtils;
import com.renbevo.vapp.view.BitmapUtils;
import com.renbevo.vapp.view.RoundImageView;
import com.renbevo.vapp.view.StatusBarUtil;
import com.renbevo.vapp.wheel.ArrayWheelAdapter;
import com.renbevo.vapp.wheel.OnWheelChangedListener;
import com.renbevo.vapp.wheel.WheelView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_edit_data)
public class EditDataActivity extends WheelBaseActivity implements View.OnClickListener, OnWheelChangedListener, HttpCallback, org.xutils.common.Callback.CommonCallback<Drawable> {

    @ViewInject(R.id.background_img)
    ImageView background_img;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.back)
    ImageView backView;
    @ViewInject(R.id.right_keeps)
    TextView right_keeps;
    @ViewInject(R.id.headImage)
    RoundImageView headImage;
    @ViewInject(R.id.nickname)
    TextView nickname;
    @ViewInject(R.id.layout_pick)
    View layout_pick;
    @ViewInject(R.id.tv_city)
    TextView tv_city;
    @ViewInject(R.id.tv_age)
    TextView tv_age;
    @ViewInject(R.id.text_age)
    TextView text_age;
    @ViewInject(R.id.tv_sex)
    TextView tv_sex;
    @ViewInject(R.id.tv_ok)
    TextView tv_ok;
    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;
    @ViewInject(R.id.id_province)
    WheelView mViewProvince;
    @ViewInject(R.id.id_city)
    private WheelView mViewCity;

    @ViewInject(R.id.lyout_city)
    RelativeLayout lyout_city;
    @ViewInject(R.id.layout_age)
    RelativeLayout layout_age;
    @ViewInject(R.id.layout_nickname)
    RelativeLayout layout_nickname;
    @ViewInject(R.id.layout_sex)
    RelativeLayout layout_sex;
    @ViewInject(R.id.im_sex)
    ImageView im_sex;
    @ViewInject(R.id.ll_sex)
    LinearLayout ll_sex;
    @ViewInject(R.id.text_nickname)
    TextView text_nickname;

    /**
     * Points at tv_sex, tv_age or tv_city for the row the shared picker is editing; tv_ok,
     * setUpData and onChanged compare it by reference to pick their branch.
     */
    private TextView currentText;
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Only checked together with result code 1005 in onActivityResult.
     */
    public static final int REQUEST_CODE_PREVIEW = 101;
    public static final int REQUEST_CODE_NICKNAME = 102;
    /**
     * Stays null until an avatar is picked in onActivityResult, and asyncPutAvatarServerCallback
     * uses that to choose between a plain post and an image upload.
     */
    String imagespath;//读取文件路径
    String objectName;//文件名

    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    private OSS oss;
    private PaishouApplication application;
    /**
     * City names for the selected province, indexed by the city wheel's current item when tv_ok is
     * pressed.
     */
    String[] cities;
    private boolean isFirst;
    /**
     * Blurred copy of the loaded avatar, set in onSuccess(Drawable) and applied as the page
     * background by handler message 1.
     */
    Drawable head_bg;
    String nickName;
    String age;
    String sex;
    String city;
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because every listener and text set there needs the injected
        // views.
        x.view().inject(this);
        AppManager.getInstance().addActivity(this);
        application = (PaishouApplication) getApplication();
        if (!TextUtils.isEmpty(application.getmPreferences().getAvatar())) {
            Log.e("IMAGERUL",application.getmPreferences().getAvatar());
        }
        initView();
    }

    private void initView() {
        headImage.setOnClickListener(this);
        backView.setOnClickListener(this);
        layout_nickname.setOnClickListener(this);
        lyout_city.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        layout_age.setOnClickListener(this);
        layout_sex.setOnClickListener(this);
        right_keeps.setOnClickListener(this);
         // Passing null gives no view to offset, so content can draw under the transparent status
         // bar.
         StatusBarUtil.setTransparentForImageView(this, null);
        initImagePicker();
        setData();
    }

    private void setData() {
        if (!TextUtils.isEmpty(application.getmPreferences().getAvatar())) {
            xUtilsImageUtils.display(headImage, "http://vapp.demoapp.example" + application.getmPreferences().getAvatar(),this);
        } else {
            headImage.setBackgroundResource(R.mipmap.default_avatar);
        }
        // A missing nickname becomes an empty string, so both name views show blank and not
        // "null".
        nickName =TextUtils.isEmpty(application.getmPreferences().getNickName())?"":application.getmPreferences().getNickName();
        nickname.setText(nickName);
        text_nickname.setText(nickName);
        // 0 is shown as female and any other value as male, which matches the 0/1 mapping the save
        // path sends.
        int sex = application.getmPreferences().getSex();
        if (sex==0) {
            im_sex.setBackgroundResource(R.mipmap.girl);
            ll_sex.setBackgroundResource(R.drawable.shape_sex_pink_radio);
            tv_sex.setText("女");
        } else {
            im_sex.setBackgroundResource(R.mipmap.man);
            ll_sex.setBackgroundResource(R.drawable.shape_sex_blue_radio);
            tv_sex.setText("男");
        }
        // Without a city the layout's hint "请选择城市" shows: it is no city, so it is neither
        // checked nor sent as one.
        tv_city.setText(application.getmPreferences().getCity());
        // getAge returns a number, so this string holds digits, for example "25", which becomes
        // "25岁" here and "25" in text_age.
        String age = String.valueOf(application.getmPreferences().getAge());
        tv_age.setText(TextUtils.isEmpty(age) ? "请选择年龄" : age + "岁");
        text_age.setText(TextUtils.isEmpty(age) ? "18" : age);
    }


    /**
     * Sets up the shared picker for a single image with a camera entry and an 800x800 rectangular
     * crop frame, and saves the cropped image at 1000x1000 pixels.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setMultiMode(false);                      //是否多选
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                            //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    @Override
    public void onClick(View v) {
        // A fresh Intent is built on every click, but only the nickname branch uses it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back://返回
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.right_keeps://保存
                //第一次更改资料必须完善资料
                isFirst = application.getmPreferences().getIS_First();
                if (isFirst) {
                    if (!TextUtils.isEmpty(nickname.getText().toString().trim()) &&
                            !TextUtils.isEmpty(tv_sex.getText().toString().trim()) &&
                            !TextUtils.isEmpty(tv_age.getText().toString().trim()) &&
                            !TextUtils.isEmpty(tv_city.getText().toString().trim())) {
                        application.getmPreferences().setIS_First(false);
                        getAccessKey();
                    } else {
                        Toast.makeText(this,"请先确保资料全部完善后再保存",Toast.LENGTH_LONG).show();
                    }
                } else {
                    getAccessKey();
                }
                break;
            case R.id.headImage://上传头像
                showCustomDialog();
                break;
            case R.id.layout_nickname://改昵称
                intent.setClass(this, EditNickActivity.class);
                intent.putExtra("flag","0");
                // EditNickActivity answers with result code 102 and a "nickname" extra, which
                // onActivityResult copies into both name views.
                startActivityForResult(intent,REQUEST_CODE_NICKNAME);
                break;
            case R.id.layout_sex: //改性别
                currentText = tv_sex;
                // Order matters: tv_ok turns index 0 into changeSex(1) (男) and index 1 into
                // changeSex(2) (女).
                String[] sexArr = {"男", "女"};
                setDialog(sexArr);
                break;
            case R.id.layout_age://改年龄
                currentText = tv_age;
                // Ages 18 to 50 inclusive give 33 entries, "18岁" through "50岁". The trailing 岁 is
                // cut off again in tv_ok and when saving.
                List<String> list_age = new ArrayList<String>();
                for (int i = 18; i <= 50; i++) {
                    list_age.add(i + "岁");
                }
                String[] ageArr = new String[list_age.size()];
                list_age.toArray(ageArr);
                setDialog(ageArr);
                break;
            case R.id.lyout_city://改城市
                currentText = tv_city;
                // The array is ignored for the city row, because setUpData reloads the provinces
                // itself.
                setDialog(new String[]{});
                break;
            case R.id.tv_cancel:
                layout_pick.setVisibility(View.GONE);
                break;
            case R.id.tv_ok:
                // The first wheel holds the provinces in city mode and the sex or age options
                // otherwise, so mCurrentProviceName can end up holding an option such as "25岁".
                int pCurrent = mViewProvince.getCurrentItem();
                mCurrentProviceName = mProvinceDatas[pCurrent];

                if (currentText == tv_city) {
                    int cityid = mViewCity.getCurrentItem();
                    // cities was set by updateCities for the province now selected, so the city
                    // wheel's index is valid in it.
                    String cityName = cities[cityid];
                    currentText.setText(cityName);
                } else {
                    currentText.setText(mCurrentProviceName);
                }
                if (currentText == tv_sex) {
                    // Converts the wheel index into changeSex's 1/2 codes, which also swaps the
                    // icon and its coloured background.
                    changeSex(pCurrent + 1);
                }
                if(currentText==tv_age){
                    String age = tv_age.getText().toString().trim();
                    // Drops the last character, so "25岁" becomes "25" for the large age label.
                    text_age.setText(age.substring(0,age.length()-1));
                }
                layout_pick.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 更改性别
     *
     * @param type 1 为男，2 为女
     */
    private void changeSex(int type) {
        // Any value other than 1 or 2 leaves the views unchanged.
        if (type == 1) {
            im_sex.setBackgroundResource(R.mipmap.man);
            ll_sex.setBackgroundResource(R.drawable.shape_sex_blue_radio);
            tv_sex.setText("男");
        } else if (type == 2) {
            im_sex.setBackgroundResource(R.mipmap.girl);
            ll_sex.setBackgroundResource(R.drawable.shape_sex_pink_radio);
            tv_sex.setText("女");
        }
    }


    /**
     * 获取accessKey等信息
     **/
    private void getAccessKey() {
        // progressDialog is shown here, and every outcome below dismisses it: credential failure,
        // parse error, upload result, or the direct post's callbacks.
        progressDialog.show();
        HttpApi.requestOSSKey("GETKEY", HttpApi.fullUrl(), new HttpCallback() {
            @Override
            public void onSuccess(String result, String whereRequest) {
                try {
                    org.json.JSONObject object = new org.json.JSONObject(result);
                    String status = object.getString("status");
                    // The credential endpoint reports success as "200", unlike the "100" the
                    // profile responses use.
                    if (status.equals("200")) {
                        AppConfig.accessKeyId = object.getString("AccessKeyId");
                        AppConfig.accessKeySecret = object.getString("AccessKeySecret");
                        AppConfig.securityToken = object.getString("SecurityToken");
                        // The temporary key, secret and token are kept in static AppConfig fields,
                        // and a new storage client is built from them on each save.
                        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(AppConfig.accessKeyId, AppConfig.accessKeySecret, AppConfig.securityToken);
                        oss = new OSSClient(getApplicationContext(), AppConfig.endpoint, credentialProvider);
                        asyncPutAvatarServerCallback();
                    } else {
                        progressDialog.dismiss();
                        ToastUtils.showToast(EditDataActivity.this, R.string.upload_error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    ToastUtils.showToast(EditDataActivity.this, R.string.upload_error);
                }
            }

            @Override
            public void onError(String errorMsg, String whereRequest) {
                progressDialog.dismiss();
                ToastUtils.showToast(EditDataActivity.this, R.string.upload_error);

            }
        });
    }

    /**
     * oss上传回调
     **/
    public void asyncPutAvatarServerCallback() {
        // Values are read from the views, not the preferences, so choices made in the picker but
        // not yet saved are sent.
        nickName = nickname.getText().toString().trim();
        sex = tv_sex.getText().toString().trim();
        String ageText = tv_age.getText().toString().trim();
        // Like tv_ok, this assumes the text ends in 岁: "25岁" becomes "25".
        age = ageText.substring(0, ageText.length() - 1);
        city = tv_city.getText().toString().trim();
        // The current time in milliseconds names the object, for example N becomes "N.jpg", so
        // repeated uploads get different names.
        objectName = new Date().getTime() + ".jpg";
        // The same profile map is used by both the direct post and the upload callback.
        final Map<String, Object> main = new HashMap<String, Object>();//业务
        main.put("persionid", application.getmPreferences().getPid());
        main.put("nikename", nickName);
        // 男 is sent as "1" and 女 as "0". Any other text leaves out the "sex" key.
        if (sex.equals("男")) {
            main.put("sex", "1");
        } else if (sex.equals("女")) {
            main.put("sex", "0");
        }
        main.put("age", age);
        main.put("city", city);
        if (imagespath == null) {
            // no avatar picked here: the profile goes to EDIT_DATA itself, answered in onSuccess
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("main", main);
            // The activity is the callback here, and return keeps the storage client from being
            // used at all.
            HttpApi.requestHttpPost("editdata", HttpApi.EDIT_DATA, map, this);
            return;
        }
        // The avatar key is added only on the upload path, and it must be put before the callback
        // map below is built, since that serializes main at construction.
        main.put("avatar", "/avatar/" + objectName);
        PutObjectRequest put = new PutObjectRequest("your-bucket-name", objectName, imagespath);
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("image/jpeg");//图片格式
        put.setMetadata(metadata);
        // Replaces the key given in the constructor, placing the file under "avatar/" so it
        // matches the avatar value sent in main.
        put.setObjectKey("avatar/" + objectName);//文件上传的文件夹名字
        // The instance block of this anonymous HashMap runs while it is being constructed, so the
        // callback URL is fixed from main's current contents at that point.
        put.setCallbackParam(new HashMap<String, String>() {
            {
                Map map = new HashMap();
                map.put("main", main);
                ExtendBean extend = new ExtendBean();
                // The extend part carries the MD5 of the endpoint URL string as its secret.
                extend.setSecret(Utils.getMD5(HttpApi.EDIT_DATA));
                map.put("extend", extend);
                // With the second argument true, the JSON is pretty-printed before it is
                // Base64-encoded.
                String json = JSON.toJSONString(map, true);
                Log.e(">>>>>>>>>>>>>>>>>>>", HttpApi.EDIT_DATA + "/" + Base64.encodeToString(json.getBytes(), Base64.NO_WRAP));
                // The profile travels inside the callback URL. URL_SAFE swaps '+' and '/' for '-'
                // and '_' so the payload stays one path segment, and NO_WRAP keeps out line
                // breaks. The logged line above uses the standard alphabet, so it can differ from
                // the URL actually sent.
                put("callbackUrl", HttpApi.EDIT_DATA + "/" + Base64.encodeToString(json.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE));
                put("callbackBody"
                        , "{filename:" + 77777 + "}");
            }
        });
        // Progress is only logged, and the UI shows just the progress dialog.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        // The upload is asynchronous, and its results are passed to mHandler so that every view
        // and preference update happens in handleMessage.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                progressDialog.dismiss();
                Log.d("PutObject", "UploadSuccess");
                //返回给用户的数据
                String serverCallbackReturnJson = result.getServerCallbackReturnBody();
                Log.e("servercallback", serverCallbackReturnJson);
                try {
                    org.json.JSONObject callbackAnswer = new org.json.JSONObject(serverCallbackReturnJson);
                    Log.e("11111111", callbackAnswer.getString("status"));
                    // "100" sends message 33 with the whole JSON string, and anything else sends
                    // 32.
                    if("100".equals(callbackAnswer.getString("status"))){
                        Message message = new Message();
                        message.what = 33;
                        message.obj = serverCallbackReturnJson;
                        mHandler.sendMessage(message);
                    }else{
                        mHandler.sendEmptyMessage(32);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                progressDialog.dismiss();
                // Upload failures post 32, so the user sees the same failure toast as when the
                // server rejects the profile.
                mHandler.sendEmptyMessage(32);
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }
    /**
     * 和拍手的SERVER通讯
     * 同步修改
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 33:
                    String jsonResult = (String) msg.obj;
                    try {
                        // The answer is parsed with org.json to pull out "result", then parsed
                        // again with the other JSON library. The catch covers only org.json's
                        // exception.
                        JSONObject json = JSON.parseObject(new org.json.JSONObject(jsonResult).get("result").toString());
                        application.getmPreferences().setNickName(TextUtils.isEmpty(json.getString("nikename")) ? "" : json.getString("nikename"));
                        application.getmPreferences().setPid(json.getIntValue("persionId"));
                        // A server sex of 0 stays 0, and any other value is stored as 1.
                        application.getmPreferences().setSex(json.getIntValue("sex") == 0 ? 0 : 1);
                        application.getmPreferences().setPhone(json.getLong("phone").toString());
                        application.getmPreferences().setAvatar(TextUtils.isEmpty(json.getString("avatar")) ? "" : json.getString("avatar"));
                        application.getmPreferences().setCity(TextUtils.isEmpty(json.getString("city")) ? "" : json.getString("city"));
                        // An age of 0 or a missing age is stored as 18, the lowest value the
                        // picker offers.
                        application.getmPreferences().setAge(json.getIntValue("age") == 0 ? 18 : json.getIntValue("age"));
                        ToastUtils.showToast(EditDataActivity.this,"修改资料成功");
                        // The caller gets result code 104 before this page closes.
                        setResult(104);
                        AppManager.getInstance().finishActivity(EditDataActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 32:
                    ToastUtils.showToast(EditDataActivity.this,"修改资料失败");
                    break;
                case 1:
                    if (head_bg != null) {
                        // setBackground exists from API 16. Older versions use the deprecated
                        // setBackgroundDrawable.
                        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
                            background_img.setBackground(head_bg);
                        } else {
                            background_img.setBackgroundDrawable(head_bg);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * 显示自定义对话框
     */
    public void showCustomDialog() {
        // Builds a bottom sheet: bottom gravity, full width, a transparent window background, and
        // no dismissal from taps outside.
        final Dialog mDialog = new Dialog(this, R.style.CustomDialogTheme);
        mDialog.setContentView(R.layout.upload_avatar_dialog);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp;

        dialogWindow.setGravity(Gravity.BOTTOM);
        lp = dialogWindow.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT; //宽高可设置具体大小
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        TextView uploadAvatar = mDialog.findViewById(R.id.upload_avatar);
        TextView cancel = mDialog.findViewById(R.id.cancel);
        uploadAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditDataActivity.this, ImageGridActivity.class);
                // The picker's result returns through onActivityResult with REQUEST_CODE_SELECT.
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                mDialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    //剪切后返回图片路径
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CODE_ITEMS is the code the picker returns with its chosen images.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    //取最后一个数据（用户可能进行了裁剪操作）
                    imagespath = images.get(images.size() - 1).path;
                    // Decodes the file at full size, which the picker settings make up to
                    // 1000x1000 pixels, for the preview.
                    Bitmap bmp = BitmapFactory.decodeFile(imagespath);
                    headImage.setImageBitmap(bmp);
                    application.getmPreferences().setImagepath(imagespath);
                }
            }

        } else if (resultCode == 1005) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    selImageList.clear();
                    selImageList.addAll(images);
                }
            }
        } else if (resultCode == 102) {
            if (data != null) {
                nickName = data.getStringExtra("nickname");
                nickname.setText(nickName);
                text_nickname.setText(nickName);
            }
        }
    }

    /**
     * 显示选择器（性别、年龄或城市）
     *
     * @param data 选项列表，选择城市时不使用
     */

    public void setDialog(String[] data) {
        // The decor view can still be missing, and then there is no window token to hide the
        // keyboard with.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // The base class's province and city data is reloaded on every open, because setUpData
        // replaces mProvinceDatas with the sex or age options.
        initProvinceDatas();
        if (currentText == tv_city) {
            mViewCity.setVisibility(View.VISIBLE);
            // The change listeners are attached only in city mode, so moving the province wheel
            // refreshes the city wheel.
            setUpListener();
        } else {
            mViewCity.setVisibility(View.GONE);
        }
        setUpData(data);
        layout_pick.setVisibility(View.VISIBLE);
    }

    private void setUpData(String[] mDatas) {
        // Each open starts at the first entry: "男", "18岁" or the first province.
        mViewProvince.setCurrentItem(0);
        if (currentText == tv_city) {
            initProvinceDatas();
        } else {
            // The sex or age options go into mProvinceDatas so that tv_ok and onChanged can read
            // the choice the same way as a province.
            mProvinceDatas = mDatas;
        }
        //mProvinceDatas  这就是要设的数组
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(3);
        if (currentText == tv_city) {
            mViewCity.setVisibleItems(3);
            // Fills the city wheel for the province at index 0, which was just selected.
            updateCities();
        }
    }

    private void setUpListener() {
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
    }

    /**
     * Looks up the selected province's name in mCitisDatasMap to get its cities.
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        cities = mCitisDatasMap.get(mCurrentProviceName);

        // A province with no city list gets one empty entry, so the wheel and cities[0] stay valid
        // and tv_ok sets the city text to "".
        if (cities == null) {
            cities = new String[]{""};
        }

        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        // Moving to another province resets the city wheel to its first city.
        mViewCity.setCurrentItem(0);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only the province wheel matters. A change on the city wheel is read only when tv_ok is
        // pressed.
        if (wheel == mViewProvince) {
            int pCurrent = mViewProvince.getCurrentItem();
            mCurrentProviceName = mProvinceDatas[pCurrent];
            if (currentText == tv_city) {
                updateCities();
            }
        }

    }

    @Override
    public void onSuccess(String result, String whereRequest) {
        progressDialog.dismiss();
        // Profile post from the no-avatar path: status "100" sends 33 with the raw response as
        // obj, and anything else sends 32, the same as the upload path.
        mHandler.obtainMessage("100".equals(JSON.parseObject(result).getString("status")) ? 33 : 32, result).sendToTarget();
    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        progressDialog.dismiss();
        // The direct post's network error shows the same failure text straight away, without going
        // through mHandler.
        Toast.makeText(EditDataActivity.this, "修改资料失败",Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(Drawable result) {
        // Receives the avatar loaded by xUtilsImageUtils.display in setData, blurs it with radius
        // 20, and lets message 1 set it as the page background.
        head_bg = new BitmapDrawable(BitmapUtils.fastblur(getActivity(), BitmapUtil.drawableToBitmap(result), 20));
        mHandler.sendEmptyMessage(1);
    }

    /**
     * If the avatar fails to load, the background is left as it is.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
