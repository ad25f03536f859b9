/*
 * Lets the user publish a listing of one of two kinds: the first entry of the release_type array
 * goes through the rent upload, and the second goes through the invitation upload, which also
 * needs a duration, a sex and a reward. At start it loads the skill list, then the reward range.
 * After that, each field is filled through one shared bottom wheel picker, with currentText
 * recording which field the picker writes to. The photo comes from the camera or the gallery, the
 * details come from EditActivity and the address comes from MapActivity. On submit the fields are
 * checked, temporary storage credentials are fetched and the photo is uploaded to OSS with a
 * callback URL that carries the listing as Base64 JSON. The callback's reply reaches the handler,
 * which either closes the screen or opens PaymentActivity.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
import com.renbevo.vapp.R;
import com.renbevo.vapp.city.WheelBaseActivity;
import com.renbevo.vapp.entity.ExtendBean;
import com.renbevo.vapp.entity.SkillBean;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.utils.AppConfig;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.utils.Utils;
import com.renbevo.vapp.wheel.ArrayWheelAdapter;
import com.renbevo.vapp.wheel.OnWheelChangedListener;
import com.renbevo.vapp.wheel.WheelView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 邀约
 */
@ContentView(R.layout.activity_release)
public class ReleaseActivity extends WheelBaseActivity implements View.OnClickListener, OnWheelChangedListener, HttpCallback {
    @ViewInject(R.id.back)
    LinearLayout backView;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.add_picture)
    ImageView add_picture;
    @ViewInject(R.id.layout_explain)
    RelativeLayout layout_explain;
    @ViewInject(R.id.release_type)
    RelativeLayout release_type;
    @ViewInject(R.id.layout_skill)
    RelativeLayout layout_skill;
    @ViewInject(R.id.layout_price)
    RelativeLayout layout_price;
    @ViewInject(R.id.layout_whenlong)
    RelativeLayout layout_whenlong;
    /**
     * Holds the wheel picker. setDialog shows it, and tv_ok, tv_cancel or a tap on this container
     * hides it again.
     */
    @ViewInject(R.id.layout_pick)
    View layout_pick;

    /**
     * First wheel. It lists the options for whichever field is being picked; for the skill field
     * it lists the categories instead.
     */
    @ViewInject(R.id.id_province)
    WheelView mViewProvince;
    /**
     * Second wheel. It is visible only while a skill is picked and lists the skill names of the
     * category selected in the first wheel.
     */
    @ViewInject(R.id.id_city)
    private WheelView mViewCity;

    @ViewInject(R.id.text_price)
    TextView text_price; // 单价
    @ViewInject(R.id.text_type)
    TextView text_type; //服务类型
    @ViewInject(R.id.text_explain)
    TextView text_explain; //详情说明
    @ViewInject(R.id.text_skill)
    TextView text_skill; // 技能
    @ViewInject(R.id.text_whenlong)
    TextView text_whenlong; // 时长
    @ViewInject(R.id.text_sex)
    TextView text_sex; //性别
    @ViewInject(R.id.text_reward)
    TextView text_reward; // 奖励
    @ViewInject(R.id.layout_sex)
    RelativeLayout layout_sex;
    @ViewInject(R.id.layout_a_reward)
    RelativeLayout layout_a_reward;
    @ViewInject(R.id.linear_a_reward)
    LinearLayout linear_a_reward;
    @ViewInject(R.id.text_address)
    TextView text_address; // 地址
    @ViewInject(R.id.release_address)
    RelativeLayout release_address;

    /**
     * Submit action in the title bar. It becomes visible and clickable only after the skill
     * response holds both online and offline skills.
     */
    @ViewInject(R.id.right_txt)
    TextView right_txt;

    /**
     * Local path of the chosen photo. The camera or gallery flow sets it, submit refuses to run
     * while it is empty, and it is the file that gets uploaded.
     */
    private String srcPath;
    /**
     * Built anew on each submit in getAccessKey from fresh temporary credentials, before either
     * upload method uses it.
     */
    private OSS oss;

    @ViewInject(R.id.tv_cancel)
    TextView tv_cancel;
    @ViewInject(R.id.tv_ok)
    TextView tv_ok;

    /**
     * Skill names index-aligned with onlineList and lineList, so a position in the second wheel
     * maps straight to a SkillBean.
     */
    private String[] onlineSkill;
    private String[] lineSkill;
    /**
     * Field the picker writes into. Each picker-opening click sets it before setDialog, and tv_ok,
     * setDialog, setUpData and onChanged all branch on it.
     */
    private TextView currentText;
    private PaishouApplication application;
    /**
     * Object name made from the current time in milliseconds plus .jpg. It is regenerated on each
     * upload and stored under the image/ key prefix.
     */
    private String fileName;
    /**
     * Skills whose type is 0 go here and all other types go into lineList. Both lists are filled
     * only from the getskill response.
     */
    private List<SkillBean> onlineList = new ArrayList<>();
    private List<SkillBean> lineList = new ArrayList<>();
    /**
     * Maps each dataKey to its dataValue from the amountrange response. The reward picker reads
     * only the "start" and "end" keys.
     */
    private Map amountMap = new HashMap();
    /**
     * Price range of the selected skill, copied from its SkillBean on tv_ok. The price picker
     * steps from start to end in fives.
     */
    private int start = 0;
    private int end = 0;
    /**
     * Unit of the selected skill. It is the suffix on price and duration choices and the delimiter
     * later used to parse the duration text back into a number.
     */
    private String price_type = "小时";
    /**
     * Filled from the MapActivity result and sent with an invitation. The getDoubleExtra defaults
     * make them 0 when the extras are absent.
     */
    double latitude;
    double longitude;
    String address;

    /**
     * Upload callbacks post here so that toasts, starting an activity and finishing this one run
     * on the thread that created the handler, which is the main thread during activity
     * construction.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Sent after a rent upload whose callback status is "100"; the screen just closes.
            if (msg.what == 33) {
                ToastUtils.showToast(ReleaseActivity.this, R.string.release_success);
                AppManager.getInstance().finishActivity(ReleaseActivity.this);
            } else if (msg.what == 32) {
                ToastUtils.showToast(ReleaseActivity.this, R.string.release_error);
            } else if (msg.what == 35) {
                ToastUtils.showToast(ReleaseActivity.this, R.string.release_success);
                Intent intent = new Intent(ReleaseActivity.this, PaymentActivity.class);
                intent.putExtra("skill", text_skill.getText());
                intent.putExtra("price", text_price.getText());
                intent.putExtra("whenlong", text_whenlong.getText());
                // Parses the number before the slash, e.g. "50/小时" has indexOf("/") 2, giving "50"
                // and so 50.
                int price = Integer.parseInt(text_price.getText().subSequence(0, text_price.getText().toString().indexOf("/")).toString());
                intent.putExtra("unitprice", price);
                // Parses the number before the unit, e.g. "3小时" with price_type 小时 gives index 1,
                // then "3" and so 3. price_type must still be the unit in which the duration was
                // picked.
                int count = Integer.parseInt(text_whenlong.getText().subSequence(0, text_whenlong.getText().toString().indexOf(price_type)).toString());
                intent.putExtra("count", count);
                // An empty reward is sent as 0; otherwise the text is parsed as an integer.
                intent.putExtra("reward", TextUtils.isEmpty(text_reward.getText()) ? 0 : Integer.parseInt(text_reward.getText().toString()));
                intent.putExtra("explain", text_explain.getText());
                intent.putExtra("orderno", msg.obj.toString());
                startActivity(intent);
                AppManager.getInstance().finishActivity(ReleaseActivity.this);
            }
        }
    };

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The xUtils injection sets the @ContentView layout and binds every @ViewInject field, so
        // it has to run before any field below is touched.
        x.view().inject(this);
        application = (PaishouApplication) getApplication();
        // Registered with AppManager, so the later finishActivity calls can close this screen.
        AppManager.getInstance().addActivity(this);
        title.setText(R.string.release);
        right_txt.setText(R.string.submit);
        backView.setVisibility(View.VISIBLE);

        // Only these few views are clickable at start; type, skill, duration, sex, reward and
        // submit get their listeners after skills load.
        backView.setOnClickListener(this);
        layout_pick.setOnClickListener(this);
        layout_explain.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        add_picture.setOnClickListener(this);

        // Sends an empty type; the type field of each returned skill is what splits the skills
        // into online and offline.
        initData("");
    }

    private void initData(String type) {
        // The progress dialog stays up through the chained amountrange request and is dismissed on
        // its reply, on a failed getskill, or in onError.
        progressDialog.show();

        HashMap reqBody = new HashMap<String, Object>();
        Map hash = new HashMap<String, Object>();
        hash.put("type", type);
        reqBody.put("main", hash);
        // The "getskill" tag is what routes the reply to the right branch of onSuccess.
        HttpApi.requestHttpPost("getskill", HttpApi.GET_SKILL, reqBody, this);
    }

    /**
     * Called only after a successful skill load. It asks for the REWARDSUM range that later bounds
     * the reward picker.
     */
    private void initReward() {
        HashMap reqBody = new HashMap<String, Object>();
        Map hash = new HashMap<String, Object>();
        hash.put("type", "REWARDSUM");
        reqBody.put("main", hash);
        HttpApi.requestHttpPost("amountrange", HttpApi.AMOUNT_RANGE, reqBody, this);
    }

    @Override
    public void onClick(View v) {
        String[] dataArr;
        switch (v.getId()) {
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;

            case R.id.right_txt:
                // Photo, type, skill and price are required for both kinds. The second type entry
                // also needs a duration and a sex, plus an address when the skill text contains
                // 线下. The first type entry goes straight to upload.
                if (!TextUtils.isEmpty(srcPath)) {
                    if (!TextUtils.isEmpty(text_type.getText())) {
                        if (!TextUtils.isEmpty(text_skill.getText())) {
                            if (!TextUtils.isEmpty(text_price.getText())) {
                                String[] typeArr = getResources().getStringArray(R.array.release_type);
                                if (typeArr[1].equals(text_type.getText())) {
                                    if (!TextUtils.isEmpty(text_whenlong.getText())) {
                                        if (!TextUtils.isEmpty(text_sex.getText())) {
                                            if (text_skill.getText().toString().contains("线下")) {
                                                if (!TextUtils.isEmpty(text_address.getText())) {
                                                    getAccessKey();
                                                } else {
                                                    ToastUtils.showToast(ReleaseActivity.this, R.string.select_address);
                                                }
                                            } else {
                                                getAccessKey();
                                            }

                                        } else {
                                            ToastUtils.showToast(ReleaseActivity.this, R.string.select_sex);
                                        }

                                    } else {
                                        ToastUtils.showToast(ReleaseActivity.this, R.string.select_whenlong);
                                    }

                                } else if (typeArr[0].equals(text_type.getText())) {
                                    getAccessKey();
                                }
                            } else {
                                ToastUtils.showToast(ReleaseActivity.this, R.string.select_unitprice);
                            }
                        } else {
                            ToastUtils.showToast(ReleaseActivity.this, R.string.select_skill);
                        }
                    } else {
                        ToastUtils.showToast(ReleaseActivity.this, R.string.select_type);
                    }
                } else {
                    ToastUtils.showToast(ReleaseActivity.this, R.string.select_photos);
                }
                break;

            case R.id.layout_pick:
            // A tap on the picker's dim container closes it just like cancel, and nothing is
            // written.
            case R.id.tv_cancel:
                layout_pick.setVisibility(View.GONE);
                break;
            case R.id.tv_ok:
                // Only the first wheel's index is read for every field; the second wheel is read
                // only for skills.
                int pCurrent = mViewProvince.getCurrentItem();
                mCurrentProviceName = mProvinceDatas[pCurrent];
                if (currentText == text_type) {
                    // Index 0 becomes type 1 and hides the invitation-only rows, and index 1
                    // becomes type 2 and shows them. Skill and price are cleared because both
                    // depend on the type.
                    showHideView(pCurrent + 1);
                    if (!TextUtils.isEmpty(text_skill.getText())) {
                        text_skill.setText("");
                    }
                    if (!TextUtils.isEmpty(text_price.getText())) {
                        text_price.setText("");
                    }
                } else if (currentText == text_skill) {
                    // Builds the shown text as category, space, skill name, e.g. "线上 " plus the
                    // name. The upload code later strips the first three characters to recover the
                    // name.
                    int skillIndex = mViewCity.getCurrentItem();
                    mCurrentProviceName = mCurrentProviceName + " " + skillNames[skillIndex];
                    SkillBean sb = null;
                    if (mCurrentProviceName.contains("线上")) {
                        sb = onlineList.get(skillIndex);
                        showCityView(1);
                    } else if (mCurrentProviceName.contains("线下")) {
                        sb = lineList.get(skillIndex);
                        // An offline skill keeps the address row hidden when the type text
                        // contains 出租; otherwise the row is shown and becomes clickable.
                        if (text_type.getText().toString().contains("出租")) {
                            showCityView(1);
                        } else {
                            showCityView(2);
                            release_address.setOnClickListener(this);
                        }
                    }
                    // sb stays null when the category text contains neither marker, and then the
                    // previous range and unit remain.
                    if (sb != null) {
                        start = sb.getStart();
                        end = sb.getEnd();
                        price_type = sb.getUnit();
                    }
                    // The price is cleared because the range may have changed. The price row
                    // becomes clickable only after a first skill choice.
                    if (!TextUtils.isEmpty(text_price.getText())) {
                        text_price.setText("");
                    }

                    layout_price.setOnClickListener(this);
                }
                // For every field other than skill, the text written is just the selected
                // first-wheel item.
                currentText.setText(mCurrentProviceName);
                layout_pick.setVisibility(View.GONE);
                break;

            case R.id.release_type:
                currentText = text_type;
                dataArr = getResources().getStringArray(R.array.release_type);
                setDialog(dataArr);
                break;

            case R.id.layout_skill:
                currentText = text_skill;
                dataArr = getResources().getStringArray(R.array.release_skill_type);
                setDialog(dataArr);
                break;

            case R.id.layout_price:
                currentText = text_price;
                List<String> list = new ArrayList<>();
                // For example, start 20 and end 40 give "20/小时", "25/小时", "30/小时", "35/小时",
                // "40/小时". start 0 and end 0 give the single entry "0/小时".
                for (int i = start; i <= end; i += 5) {
                    list.add(i + "/" + price_type);
                }

                String[] priceArr = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    priceArr[i] = list.get(i);
                }

                setDialog(priceArr);
                break;

            case R.id.layout_whenlong:
                currentText = text_whenlong;
                // Built from price_type, so the handler and the invitation upload can cut the
                // number off at indexOf(price_type).
                String[] whenlongArr = {"1" + price_type, "2" + price_type, "3" + price_type, "4"
                        + price_type, "8" + price_type, "12" + price_type};
                setDialog(whenlongArr);
                break;

            case R.id.layout_sex:
                currentText = text_sex;
                dataArr = getResources().getStringArray(R.array.release_sex_array);
                setDialog(dataArr);
                break;

            case R.id.layout_explain:
                Intent intent = new Intent(this, EditActivity.class);
                if (!TextUtils.isEmpty(text_explain.getText())) {
                    intent.putExtra("explain", text_explain.getText().toString());
                }
                // Request code 11. Any existing text is passed in as "explain", and the reply's
                // "result" extra replaces it.
                startActivityForResult(intent, 11);
                break;

            case R.id.add_picture:
                showCustomDialog();
                break;

            case R.id.release_address:
                Intent intentAddr = new Intent(this, MapActivity.class);
                // Request code 50; the chosen address and coordinates come back through
                // onActivityResult.
                startActivityForResult(intentAddr, 50);
                break;

            case R.id.layout_a_reward:
                currentText = text_reward;
                // For example, start "0" and end "3" give the choices "0", "1", "2", "3". The
                // picker opens only once both keys are present from amountrange.
                if (amountMap.get("start") != null && amountMap.get("end") != null) {
                    int startM = Integer.parseInt(amountMap.get("start").toString());
                    int endM = Integer.parseInt(amountMap.get("end").toString());
                    String[] amountArr = new String[endM - startM + 1];
                    for (int i = startM; i <= endM; i++) {
                        amountArr[i - startM] = i + "";
                    }
                    if (amountArr.length > 0) {
                        setDialog(amountArr);
                    }
                }

                break;
        }
    }

    /**
     * Fetches temporary credentials, stores them in the static AppConfig fields and builds the OSS
     * client, then starts the upload that matches the selected type. The progress dialog stays
     * open across the upload and is dismissed by its callbacks.
     */
    private void getAccessKey() {
        progressDialog.show();
        HttpApi.requestOSSKey("GETKEY", HttpApi.fullUrl(), new HttpCallback() {
            @Override
            public void onSuccess(String result, String whereRequest) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Only status "200" proceeds. Any other status, or a JSON parse failure, falls
                    // through to dismissing the dialog and showing the upload error.
                    if (object.getString("status").equals("200")) {
                        AppConfig.accessKeyId = object.getString("AccessKeyId");
                        AppConfig.accessKeySecret = object.getString("AccessKeySecret");
                        AppConfig.securityToken = object.getString("SecurityToken");

                        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(AppConfig.accessKeyId, AppConfig.accessKeySecret, AppConfig.securityToken);
                        oss = new OSSClient(getApplicationContext(), AppConfig.endpoint, credentialProvider);

                        String[] typeArr = getResources().getStringArray(R.array.release_type);
                        if (typeArr[1].equals(text_type.getText())) {
                            asyncInvitationServerCallback();
                        } else if (typeArr[0].equals(text_type.getText())) {
                            asyncRentServerCallback();
                        }
                        // Returns early so the dialog stays visible while the upload runs; the
                        // upload's own callbacks dismiss it.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
                ToastUtils.showToast(ReleaseActivity.this, R.string.upload_error);
            }

            @Override
            public void onError(String errorMsg, String whereRequest) {
                progressDialog.dismiss();
                ToastUtils.showToast(ReleaseActivity.this, R.string.upload_error);
            }
        });
    }

    /**
     * 选择照片
     */
    public void showCustomDialog() {
        // A bottom-anchored dialog that cannot be dismissed by an outside touch. Width -1 and
        // height -2 are MATCH_PARENT and WRAP_CONTENT.
        final Dialog mDialog = new Dialog(this, R.style.CustomDialogTheme);
        mDialog.setContentView(R.layout.upload_picture_dialog);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = -1;
        lp.height = -2;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        TextView photograph = mDialog.findViewById(R.id.text_photograph);
        TextView album = mDialog.findViewById(R.id.text_album);
        TextView cancel = mDialog.findViewById(R.id.text_cancel);

        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 指定路径存储图片
                File f = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.renbevo.vapp/files/upload.jpg");
                // The path is recorded before the camera starts because the capture result carries
                // no path; request 1 then shows the image from srcPath.
                srcPath = f.getAbsolutePath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                startActivityForResult(intent, 1);
            }
        });
        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                // Gallery pick with request code 2; the file path is resolved from the returned
                // content URI in onActivityResult.
                Intent local = new Intent("android.intent.action.PICK",
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(local, 2);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Always hides the address row first. Type 2 shows the duration, sex and both reward views,
     * and type 1 hides the duration, sex and linear_a_reward.
     */
    private void showHideView(int type) {
        release_address.setVisibility(View.GONE);
        if (type == 2) {
            layout_whenlong.setVisibility(View.VISIBLE);
            layout_sex.setVisibility(View.VISIBLE);
            linear_a_reward.setVisibility(View.VISIBLE);
            layout_a_reward.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            layout_whenlong.setVisibility(View.GONE);
            layout_sex.setVisibility(View.GONE);
            linear_a_reward.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles only the address row; any value other than 1 or 2 leaves it unchanged.
     */
    private void showCityView(int type) {
        if (type == 1) {
            release_address.setVisibility(View.GONE);
        } else if (type == 2) {
            release_address.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onSuccess(String result, String whereRequest) {
        if (!TextUtils.isEmpty(result)) {
            Log.e("GETSKILL", result);
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
            String status = jsonObject.get("status").toString();
            if ("getskill".equals(whereRequest)) {
                int i;

                // Proceeds only on status "100" with a non-empty result array. Otherwise the
                // dialog is dismissed and the form stays inert.
                if (status.equals("100")) {
                    JSONArray skillArray = jsonObject.getJSONArray("result");
                    if (skillArray.size() > 0) {
                        List<SkillBean> skills = JSON.parseArray(skillArray.toJSONString(), SkillBean.class);
                        if (skills != null && skills.size() > 0) {
                            for (int i1 = 0; i1 < skills.size(); i1++) {
                                SkillBean sb = skills.get(i1);
                                if (sb.getType() == 0) {
                                    onlineList.add(sb);
                                } else {
                                    lineList.add(sb);
                                }
                            }
                        }

                        onlineSkill = new String[onlineList.size()];
                        lineSkill = new String[lineList.size()];
                        // The listeners are attached only when both lists are non-empty. Without
                        // them, the type text and reward range still load, but the picker rows and
                        // submit never respond.
                        if (onlineList.size() > 0 & lineList.size() > 0) {
                            for (i = 0; i < onlineList.size(); i++) {
                                onlineSkill[i] = onlineList.get(i).getSkillname();
                            }
                            for (i = 0; i < lineList.size(); i++) {
                                lineSkill[i] = lineList.get(i).getSkillname();
                            }

                            // The second wheel starts on the online names.
                            skillNames = onlineSkill;
                            release_type.setOnClickListener(this);
                            layout_skill.setOnClickListener(this);
                            layout_whenlong.setOnClickListener(this);
                            right_txt.setVisibility(View.VISIBLE);
                            right_txt.setOnClickListener(this);
                            layout_sex.setOnClickListener(this);
                            layout_a_reward.setOnClickListener(this);
                        }


                        String[] typeArr = getResources().getStringArray(R.array.release_type);
                        // Defaults the type to the first entry, the rent path. showHideView is not
                        // called here, so row visibility is not changed.
                        text_type.setText(typeArr[0]);

                        // Chains the reward-range request. The early return keeps the progress
                        // dialog up until that reply arrives.
                        initReward();
                        return;
                    }

                }
                progressDialog.dismiss();
            } else if ("amountrange".equals(whereRequest)) {
                progressDialog.dismiss();
                if (status.equals("100")) {
                    JSONArray amountArray = jsonObject.getJSONArray("result");
                    if (amountArray.size() > 0) {
                        for (int i = 0; i < amountArray.size(); i++) {
                            // Each entry is stored as dataKey to dataValue; the reward picker
                            // needs "start" and "end" among them.
                            amountMap.put(amountArray.getJSONObject(i).get("dataKey"), amountArray
                                    .getJSONObject(i).get("dataValue"));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        // Handles a failure of either tagged request the same way.
        progressDialog.dismiss();
        ToastUtils.showToast(this, R.string.request_error);
    }

    /**
     * Array shown in the second wheel and indexed by tv_ok to name the chosen skill. It always
     * points at onlineSkill or lineSkill.
     */
    private String[] skillNames;


    public void setDialog(String[] data) {

        // Hides the soft keyboard before the picker appears, whenever the window's decor view
        // already exists.
        View localView = getWindow().peekDecorView();
        if (null != localView) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(localView.getWindowToken(), 0);
        }
        if (currentText == text_skill) {
            mViewCity.setVisibility(View.VISIBLE);
            // Wheel change listeners are added only when a skill picker opens, so onChanged fires
            // only after the first skill selection.
            setUpListener();
        } else {
            mViewCity.setVisibility(View.GONE);
        }
        setUpData(data);
        layout_pick.setVisibility(View.VISIBLE);
    }

    private void setUpListener() {
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
    }

    private void setUpData(String[] mDatas) {
        // The first wheel is reset to item 0 on every open; for the skill field, the categories
        // are loaded instead of the given data.
        mViewProvince.setCurrentItem(0);
        if (currentText == text_skill) {
            initSkillDatas(mDatas);
        } else {
            mProvinceDatas = mDatas;
        }
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(this, mProvinceDatas));
        // Shows five rows of the first wheel at once.
        mViewProvince.setVisibleItems(5);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only the first wheel matters here. It updates the selected name and, while a skill is
        // being picked, swaps the second wheel's list.
        if (wheel == mViewProvince) {
            int pCurrent = mViewProvince.getCurrentItem();
            mCurrentProviceName = mProvinceDatas[pCurrent];
            if (currentText == text_skill) {
                updateSkillNames();
            }

        }
    }

    private void updateSkillNames() {

        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        // Only the exact text 线上 selects online names; any other category selects the offline
        // names.
        if ("线上".equals(mCurrentProviceName)) {
            skillNames = onlineSkill;
        } else {
            skillNames = lineSkill;
        }

        mViewCity.setViewAdapter(new ArrayWheelAdapter<>(this, skillNames));
        // Resets to the first skill so the index read by tv_ok stays within the newly loaded list.
        mViewCity.setCurrentItem(0);
    }

    private void initSkillDatas(String[] mDatas) {
        // Sized for two categories, so the release_skill_type array must hold at most two entries
        // or this copy goes out of bounds.
        mProvinceDatas = new String[2];
        for (int i = 0; i < mDatas.length; i++) {
            mProvinceDatas[i] = mDatas[i];
            String[] names = new String[onlineSkill.length];
            for (int j = 0; j < onlineSkill.length; j++) {
                names[j] = onlineSkill[j];
            }
            // Every category is mapped to a copy of the online names. The second wheel itself is
            // driven by skillNames, not by this map.
            mCitisDatasMap.put(mDatas[i], names);
        }

        skillNames = onlineSkill;
        // The second wheel opens on the online names, matching first-wheel item 0.
        mViewCity.setViewAdapter(new ArrayWheelAdapter<>(this, onlineSkill));
        mViewCity.setCurrentItem(0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 50: address chosen on the map screen
        if (resultCode == 50) {
            if(data != null){
                address = data.getStringExtra("address");
                latitude = data.getDoubleExtra("lat", 0.00);
                longitude = data.getDoubleExtra("long", 0.00);
                if (!TextUtils.isEmpty(address)) {
                    text_address.setText(address);
                }
            }

        } else if (resultCode == -1) {
            switch (requestCode) {
                case 1:
                    // The camera wrote to the path stored before launch, so only the image view
                    // needs updating.
                    x.image().bind(add_picture, srcPath);
                    break;
                case 2:
                    Uri uri = data.getData();
                    ContentResolver cr = getContentResolver();

                    // Resolves the picked content URI to a file path through the MediaStore DATA
                    // column of the first row.
                    Cursor c = cr.query(uri, null, null, null, null);
                    c.moveToFirst();
                    srcPath = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
                    x.image().bind(add_picture, srcPath);
                    break;
                case 11:
                    // Text edited in EditActivity comes back in the "result" extra.
                    String result = data.getStringExtra("result");
                    text_explain.setText(result);
                    break;
                default:
                    // Any other request code returning RESULT_OK clears the photo path, so submit
                    // refuses until a new photo is chosen.
                    srcPath = "";
            }
        }
    }

    /**
     * 上传出租到服务器
     */

    public void asyncRentServerCallback() {
        // Uploads the photo as image/ plus fileName. The listing is registered through the OSS
        // server callback rather than through a separate HTTP call.
        fileName = new Date().getTime() + ".jpg";
        // The object key passed here is replaced two lines below by the prefixed key.
        PutObjectRequest put = new PutObjectRequest("commiyuevapp", fileName, srcPath);
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("image/jpeg");
        put.setMetadata(metadata);
        put.setObjectKey("image/" + fileName);

        // 设置回调参数，OSS在上传成功后会请求该回调参数指定的URL，传递一个json格式的包体
        put.setCallbackParam(new HashMap<String, String>() {
            {
                // This code is the anonymous map's instance initializer, so it reads the form once
                // when the request is built, before the upload starts.
                int skillID = 0;

                HashMap reqBody = new HashMap<String, Object>();
                Map hash = new HashMap<String, Object>();
                hash.put("persionid", application.getmPreferences().getPid());
                if(!TextUtils.isEmpty(text_skill.getText())){
                    if (text_skill.getText().toString().contains(getResources().getString(R.string.online))) {
                        for (int i=0;i<onlineList.size();i++){
                            SkillBean sb = onlineList.get(i);
                            // The shown skill text is category, space, name, so substring(3) drops
                            // the two category characters and the space before matching. If
                            // several names match, the last one wins.
                            if (sb.getSkillname().equals(text_skill.getText().toString().substring(3, text_skill.getText().length()))) {
                                skillID = sb.getId();
                            }
                        }
                    } else if (text_skill.getText().toString().contains(getResources().getString(R.string.line))) {
                        for (int i=0;i<lineList.size();i++){
                            SkillBean sb = lineList.get(i);
                            if (sb.getSkillname().equals(text_skill.getText().toString().substring(3, text_skill.getText().length()))) {
                                skillID = sb.getId();
                            }
                        }
                    }
                }

                // When no skill matches, skillID stays 0, the map stays empty and the upload is
                // sent without callback parameters.
                if (skillID != 0) {
                    hash.put("skillid", skillID);
                    hash.put("path", "/image/" + fileName);
                    // The cost is the raw text before the slash, e.g. "50" from "50/小时".
                    hash.put("cost", text_price.getText().subSequence(0, text_price.getText().toString().indexOf("/")));
                    hash.put("details", text_explain.getText());
                    reqBody.put("main", hash);

                    ExtendBean extend = new ExtendBean();
                    // The extend secret is the MD5 of the endpoint URL that also forms the
                    // callback URL's base.
                    extend.setSecret(Utils.getMD5(HttpApi.RELEASE_RENT));
                    reqBody.put("extend", extend);
                    String jsonText = JSON.toJSONString(reqBody, true);

                    // The pretty-printed JSON is Base64-encoded in URL-safe, unwrapped form so it
                    // can be a single path segment appended to the callback URL.
                    put("callbackUrl", HttpApi.RELEASE_RENT + "/" + Base64.encodeToString(jsonText.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
                    // A fixed callback body; the listing data travels in the callback URL instead.
                    put("callbackBody", "{filename:77777}");
                }

            }
        });

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // Reads the server's reply to the upload callback. Status "100" posts message 33 and any
        // other status posts 32; a parse failure is only logged, and the dialog is already
        // dismissed.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                progressDialog.dismiss();
                String serverCallbackReturnJson = result.getServerCallbackReturnBody();
                Log.e("servercallback", serverCallbackReturnJson);

                try {
                    JSONObject object = new JSONObject(serverCallbackReturnJson);
                    Log.e("11111111", object.getString("status"));
                    if ("100".equals(object.getString("status"))) {
                        Message message = new Message();
                        message.what = 33;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(32);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                progressDialog.dismiss();
                // 发生客户端错误，网络的问题
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }

                // 发生与服务端交互的异常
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
     * 上传服务器
     */
    public void asyncInvitationServerCallback() {
        // Same upload and callback scheme as the rent path, but the JSON also carries duration,
        // sex, reward, location and totals, and a successful reply leads to payment.
        fileName = new Date().getTime() + ".jpg";
        PutObjectRequest put = new PutObjectRequest("commiyuevapp", fileName, srcPath);
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("image/jpeg");
        put.setMetadata(metadata);
        put.setObjectKey("image/" + fileName);

        // 设置回调参数，OSS在上传成功后会请求该回调参数指定的URL，传递一个json格式的包体
        put.setCallbackParam(new HashMap<String, String>() {
            {
                int skillID = 0;

                HashMap reqBody = new HashMap<String, Object>();
                Map hash = new HashMap<String, Object>();
                hash.put("persionid", application.getmPreferences().getPid());
                if(!TextUtils.isEmpty(text_skill.getText())){
                    if (text_skill.getText().toString().contains(getResources().getString(R.string.online))) {
                        for (int i=0;i<onlineList.size();i++){
                            SkillBean sb = onlineList.get(i);
                            if (sb.getSkillname().equals(text_skill.getText().toString().substring(3, text_skill.getText().length()))) {
                                skillID = sb.getId();
                            }
                        }
                    } else if (text_skill.getText().toString().contains(getResources().getString(R.string.line))) {
                        for (int i=0;i<lineList.size();i++){
                            SkillBean sb = lineList.get(i);
                            if (sb.getSkillname().equals(text_skill.getText().toString().substring(3, text_skill.getText().length()))) {
                                skillID = sb.getId();
                            }
                        }
                    }
                }

                if (skillID != 0) {
                    hash.put("skillid", skillID);
                    hash.put("path", "/image/" + fileName);
                    // For example, "50/小时" and "3小时" give price 50 and count 3, then commission
                    // 150. totalsum below adds 0, so it is also 150.
                    int price = Integer.parseInt(text_price.getText().subSequence(0, text_price.getText().toString().indexOf("/")).toString());
                    hash.put("cost", "" + price);
                    int count = Integer.parseInt(text_whenlong.getText().subSequence(0, text_whenlong.getText().toString().indexOf(price_type)).toString());
                    hash.put("count", "" + count);
                    hash.put("commission", "" + (price * count));
                    // 1 when the sex text equals 男, otherwise 0.
                    hash.put("sex", text_sex.getText().equals("男") ? 1 : 0);
                    // An empty reward is sent as the number 0; otherwise it is sent as the reward
                    // text.
                    hash.put("reward", TextUtils.isEmpty(text_reward.getText()) ? 0 : text_reward.getText().toString());
                    // Address and coordinates come from the map result. For online skills none is
                    // required, so they may be null and 0.
                    hash.put("address", address);
                    hash.put("lng", longitude);
                    hash.put("lat", latitude);
                    hash.put("totalsum", "" + ((price * count) + 0));
                    hash.put("details", text_explain.getText());
                    reqBody.put("main", hash);

                    ExtendBean extend = new ExtendBean();
                    extend.setSecret(Utils.getMD5(HttpApi.RELEASE_INVITATION));
                    reqBody.put("extend", extend);
                    String jsonText = JSON.toJSONString(reqBody, true);

                    put("callbackUrl", HttpApi.RELEASE_INVITATION + "/" + Base64.encodeToString(jsonText.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
                    put("callbackBody", "{filename:77777}");
                }
            }
        });

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });

        // Status "100" posts message 35 with the callback's "result" as the order number, any
        // other status posts 32, and parse errors are only logged.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                progressDialog.dismiss();
                String serverCallbackReturnJson = result.getServerCallbackReturnBody();
                Log.e("servercallback", serverCallbackReturnJson);

                try {
                    JSONObject object = new JSONObject(serverCallbackReturnJson);
                    Log.e("11111111", object.getString("status") + "   " + object.toString());
                    if ("100".equals(object.getString("status"))) {
                        Message message = new Message();
                        message.what = 35;
                        message.obj = object.getString("result");
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(32);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                progressDialog.dismiss();
                // 发生客户端错误，网络的问题
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }

                // 发生与服务端交互的异常
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }
}
