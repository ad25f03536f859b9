/*
 * Lets the user rate and review another person for an order, given the "avatar", "ordernum" and
 * "persionid" intent extras. onCreate shows the person's avatar and makes the star bar tappable
 * with whole-star marks. Submit is refused while the review text is empty; otherwise addEvaluate
 * posts the order, both person ids, the text and the star mark. The HTTP callback closes the
 * shared progress dialog, and only a status of "100" leads to result code 137 and the screen
 * closing.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renbevo.vapp.R;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.utils.xUtilsImageUtils;
import com.renbevo.vapp.view.StarBar;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_evaluate)
public class EvaluateActivity extends SwipeBackActivity implements View.OnClickListener, HttpCallback {
    private PaishouApplication application;
    /**
     * All three come from the launching intent in onCreate and go unchanged into the request;
     * persionid is the person being rated, sent as "bypersionid".
     */
    private String avatar, ordernum, persionid;
    @ViewInject(R.id.image_head)
    ImageView image_head;
    @ViewInject(R.id.edit_evaluate)
    EditText edit_evaluate;
    @ViewInject(R.id.starBar)
    StarBar starBar;
    @Override
    public Activity getActivity() {
        return this;
    }
    @ViewInject(R.id.back)
    LinearLayout backView;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.button_submit)
    Button button_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        application=(PaishouApplication)getApplication();
        AppManager.getInstance().addActivity(this);
        title.setText(R.string.evaluate);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        avatar =getIntent().getStringExtra("avatar");
        ordernum =getIntent().getStringExtra("ordernum");
        persionid=getIntent().getStringExtra("persionid");
        // The avatar extra is a path joined to a fixed media host, so an empty or missing path
        // loads no image.
        if (!TextUtils.isEmpty(avatar)) {
            xUtilsImageUtils.display(image_head, "http://media.example" + avatar, true);
        }
        starBar.setClickable(true);
        // Integer marks keep getStarMark whole, so the value sent as "star" has no fractional
        // part.
        starBar.setIntegerMark(true);
        button_submit.setOnClickListener(this);
    }
    private void addEvaluate(){
        progressDialog.show();
        // The server expects the fields nested under a single "main" key; the caller's own id
        // comes from the stored preferences.
        HashMap map=new HashMap();
        Map params = new HashMap();
        params.put("ordernum", ordernum);
        params.put("bypersionid", persionid);
        params.put("persionid", application.getmPreferences().getPid());
        params.put("content", edit_evaluate.getText().toString().trim());
        params.put("star", starBar.getStarMark());
        map.put("main", params);
        HttpApi.requestHttpPost("addevaluate", HttpApi.ADD_EVALUATE, map, this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.button_submit:
                // This check also trims, so a review of only spaces is refused before any request
                // is sent.
                if (TextUtils.isEmpty(edit_evaluate.getText().toString().trim())){
                    ToastUtils.showToast(this,"请输入评价内容");
                }else {
                    addEvaluate();
                }

                break;
        }
    }

    @Override
    public void onSuccess(String result, String whereRequest) {
        // Dismissed first so the dialog closes whatever the response holds.
        progressDialog.dismiss();
        if (!TextUtils.isEmpty(result)) {
            Log.e("GETRELEASE", result);
            // The status field is read before the request tag is checked, so every non-empty
            // response must be JSON with a "status" field.
            String status = JSON.parseObject(result).get("status").toString();
            if ("addevaluate".equals(whereRequest)) {
                Log.e("FINDVIDEO", result);
                // Any other status gives no message and leaves the screen open with its input in
                // place.
                if (status.equals("100")){
                    ToastUtils.showToast(this, "提交成功");
                    setResult(137);
                    AppManager.getInstance().finishActivity(this);
                }
            }
        }
    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        // Any failure keeps the screen open, so the user can submit again.
        progressDialog.dismiss();
        ToastUtils.showToast(this, "请求失败");
    }
}
