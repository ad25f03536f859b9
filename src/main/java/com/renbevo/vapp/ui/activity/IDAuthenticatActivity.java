/*
 * Runs identity verification: the user supplies a name, an ID number and photos of both sides of
 * an ID card, then sends them in one POST. onClick routes each tap: the name and ID rows open
 * EditNickActivity for results 3 and 4, and the two images set targetImage and open a picker
 * dialog. The dialog starts the camera (request 1) or the gallery (request 2). onActivityResult
 * fills the matching fields. targetImage and srcPath are set before each launch and read back when
 * the result arrives, so they must not change in between. submit checks every field before
 * addApprove posts, and onSuccess closes the screen on status "100".
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renbevo.vapp.R;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 实名认证
 */
@ContentView(R.layout.activity_idauthenticat)
public class IDAuthenticatActivity extends SwipeBackActivity implements View.OnClickListener, HttpCallback {

    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.back)
    LinearLayout backView;
    @ViewInject(R.id.button_submit)
    Button button_submit;
    @ViewInject(R.id.image_front)
    ImageView image_front;
    @ViewInject(R.id.image_side)
    ImageView image_side;
    @ViewInject(R.id.text_name)
    TextView text_name;
    @ViewInject(R.id.text_idcard)
    TextView text_idcard;
    @ViewInject(R.id.layout_name)
    RelativeLayout layout_name;
    @ViewInject(R.id.layout_idcard)
    RelativeLayout layout_idcard;
    public static final int REQUEST_CODE_SELECT = 100;
    /**
     * Set to 1 for the front image and 2 for the back before the dialog opens; onActivityResult
     * treats 1 as front and any other value as back.
     */
    private int targetImage;
    /**
     * Null until EditNickActivity returns a value; submit rejects null or empty values.
     */
    String name,idcard;
    /**
     * frontPath and sidePath are local file paths sent as img1 and img2; srcPath holds the latest
     * camera or gallery path until it is copied into one of them.
     */
    private String frontPath, sidePath, srcPath;
    private PaishouApplication application;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields, so it must run before title, backView or initView use
        // them.
        x.view().inject(this);
        application = (PaishouApplication) getApplication();
        // Registering with AppManager lets finishActivity close this screen from onClick and
        // onSuccess.
        AppManager.getInstance().addActivity(this);
        title.setText(R.string.identity_authentication);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        initView();
    }

    private void initView() {
        image_front.setOnClickListener(this);
        image_side.setOnClickListener(this);
        button_submit.setOnClickListener(this);
        layout_name.setOnClickListener(this);
        layout_idcard.setOnClickListener(this);
    }

    /**
     * Wraps the fields in {"main": {...}}. The "addapprove" tag comes back as whereRequest so
     * onSuccess can tell this response apart. The person id comes from the application's
     * preferences.
     */
    private void addApprove() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> mainMap = new HashMap<String, Object>();
        mainMap.put("persionid", application.getmPreferences().getPid());
        mainMap.put("name", name);
        mainMap.put("number", idcard);
        mainMap.put("img1", frontPath);
        mainMap.put("img2",sidePath);
        map.put("main", mainMap);
        HttpApi.requestHttpPost("addapprove", HttpApi.ADD_APPROVE, map, this);
    }

    /**
     * Checks run in a fixed order and only the first missing item shows a toast. For example, with
     * a name set and idcard empty, the user sees the ID-number prompt and nothing is sent.
     */
    private void submit() {
        if (name == null || name.equals(""))
            ToastUtils.showToast(this, "请输入姓名");
        else if (idcard == null || idcard.equals(""))
            ToastUtils.showToast(this, "请输入身份证号");
        else if (frontPath == null || frontPath.equals(""))
            ToastUtils.showToast(this, "请上传身份证正面");
        else if (sidePath == null || sidePath.equals(""))
            ToastUtils.showToast(this, "请上传身份证反面");
        else
            addApprove();
    }

    @Override
    public void onClick(View v) {
        // One intent is built per tap, but only the two edit-row cases use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.button_submit:
                submit();
                break;
            case R.id.layout_name:
                intent.setClass(this, EditNickActivity.class);
                // Flag "1" with request code 3; case 3 in onActivityResult reads the "name" extra.
                intent.putExtra("flag", "1");
                startActivityForResult(intent, 3);
                break;
            case R.id.layout_idcard:
                intent.setClass(this, EditNickActivity.class);
                // Flag "2" with request code 4; case 4 reads the "idcard" extra.
                intent.putExtra("flag", "2");
                startActivityForResult(intent, 4);
                break;
            case R.id.image_front:
                // Records which image the picked photo belongs to before the dialog opens.
                targetImage = 1;
                showCustomDialog();
                break;
            case R.id.image_side:
                targetImage = 2;
                showCustomDialog();
                break;
        }
    }

    /**
     * Shows a full-width sheet anchored to the bottom with camera, album and cancel options. Each
     * option dismisses the dialog first.
     */
    public void showCustomDialog() {
        final Dialog mDialog = new Dialog(this, R.style.CustomDialogTheme);
        mDialog.setContentView(R.layout.upload_picture_dialog);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only the three options close the sheet; touches outside it do nothing.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        TextView photograph = mDialog.findViewById(R.id.text_photograph);
        TextView album = mDialog.findViewById(R.id.text_album);
        TextView cancel = mDialog.findViewById(R.id.text_cancel);
        photograph.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // Every capture writes to this same path, whichever side is being taken.
                File f = new File(Environment.getExternalStorageDirectory(), "/Android/data/com.renbevo.vapp/files/upload.jpg");
                // Stored now because case 1 reads the photo location from srcPath, not from the
                // returned intent.
                srcPath = f.getAbsolutePath();
                // EXTRA_OUTPUT tells the camera app to save the full image to this file URI.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                startActivityForResult(intent, 1);
            }
        });
        album.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mDialog.dismiss();
                // The picked image comes back as a content Uri in case 2.
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 2);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child activity leaves all fields unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (targetImage == 1) {
                        frontPath = srcPath;
                        x.image().bind(image_front, frontPath);
                    } else {
                        sidePath = srcPath;
                        x.image().bind(image_side, sidePath);
                    }
                    // Any successful pick or edit turns the button blue. Validation still happens
                    // only in submit.
                    button_submit.setBackgroundResource(R.color.blue);
                    break;
                case 2:
                    Uri uri = data.getData();
                    ContentResolver cr = this.getContentResolver();
                    // Looks up the picked Uri and takes the "_data" column of the first row as the
                    // file path.
                    Cursor c = cr.query(uri, null, null, null, null);
                    c.moveToFirst();
                    srcPath = c.getString(c.getColumnIndex("_data"));
                    if (targetImage == 1) {
                        frontPath = srcPath;
                        x.image().bind(image_front, srcPath);
                    } else {
                        sidePath = srcPath;
                        x.image().bind(image_side, sidePath);
                    }
                    button_submit.setBackgroundResource(R.color.blue);
                    break;
                case 3:
                    // Returns early when no result intent came back.
                    if (data == null || data.equals(""))
                        return;
                    name = data.getStringExtra("name");
                    text_name.setText(name);
                    button_submit.setBackgroundResource(R.color.blue);
                    break;
                case 4:
                    if (data == null || data.equals(""))
                        return;
                    idcard = data.getStringExtra("idcard");
                    text_idcard.setText(idcard);
                    button_submit.setBackgroundResource(R.color.blue);
                    break;
            }
        }
    }

    @Override
    public void onSuccess(String result, String whereRequest) {
        // An empty response is ignored with no toast.
        if (!TextUtils.isEmpty(result)) {
        Log.e("GETRELEASE", result);
        JSONObject jsonObject = JSON.parseObject(result);
        // Status is compared as a string, so a numeric 100 and the text "100" are handled the same
        // way.
        String status = jsonObject.get("status")
                .toString();
        if ("addapprove".equals(whereRequest)) {
            Log.e("FINDVIDEO", result);
            if (status.equals("100")) {
                ToastUtils.showToast(this, "提交成功");
                // Returns result code 105 to the caller before closing.
                setResult(105);
                AppManager.getInstance().finishActivity(this);
            } else
                ToastUtils.showToast(this, "提交失败");
        }
        }

    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        // Every network error shows the same failure toast, whatever the request was.
        ToastUtils.showToast(this, "提交失败");
    }

}
