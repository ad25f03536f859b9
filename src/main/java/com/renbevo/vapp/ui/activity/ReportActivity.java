/*
 * Lets the signed-in user report another user with a free-text reason and posts the report to the
 * server. onCreate reads the reported user's id from the intent and closes the screen when that id
 * is missing or 0. The text watcher keeps a character counter current and shows the submit text
 * only once the reason is long enough. Tapping submit shows a progress dialog, builds a nested
 * request map and posts it. The HTTP callbacks dismiss the dialog; onSuccess closes the screen on
 * status "100" and shows an error toast on any other status.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renbevo.vapp.R;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_report)
public class ReportActivity extends SwipeBackActivity implements View.OnClickListener,HttpCallback{


    @Override
    public Activity getActivity() {
        return this;
    }

    @ViewInject(R.id.back)
    LinearLayout backView;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.right_txt)
    TextView right_txt;
    @ViewInject(R.id.report_edit)
    EditText report_edit;
    @ViewInject(R.id.text_text_length)
    TextView text_text_length;
    private PaishouApplication application;
    /**
     * Id of the user being reported, from the "beinformer" extra; 0 means absent, because 0 is the
     * default passed to getIntExtra.
     */
    private int beinformer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        application = (PaishouApplication) getApplication();
        AppManager.getInstance().addActivity(this);
        // A missing extra and an explicit 0 both take the finish branch, so a report is only built
        // for a nonzero id.
        if(getIntent()!=null&&getIntent().getIntExtra("beinformer",0)!=0){
            beinformer = getIntent().getIntExtra("beinformer",0);
        }else{
            AppManager.getInstance().finishActivity(this);
        }
        backView.setVisibility(View.VISIBLE);
        title.setText(R.string.report);
        backView.setOnClickListener(this);
        report_edit.addTextChangedListener(watcher);
        right_txt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.right_txt:
                // Dismissed again in onSuccess or onError, whichever the request ends in.
                progressDialog.show();
                Map<String ,Object> paramsMap = new HashMap<>();
                Map<String,Object> map = new HashMap<>();
                map.put("informer",application.getmPreferences().getPid());
                map.put("beinformer",beinformer);
                map.put("reason",report_edit.getText().toString());
                // The fields are wrapped under a "main" key, e.g.
                // {"main":{"informer":pid,"beinformer":42,"reason":"..."}}.
                paramsMap.put("main",map);
                // "userreport" comes back as whereRequest; this screen sends only this one
                // request, so the callbacks never check the tag.
                HttpApi.requestHttpPost("userreport",HttpApi.USER_REPORT,paramsMap,this);
                break;
        }
    }

    @Override
    public void onSuccess(String result, String whereRequest) {
        progressDialog.dismiss();
        // An empty reply only dismisses the dialog, with no toast and no finish.
        if(!TextUtils.isEmpty(result)){
            Log.e("USERREPORT",result);
            // The status is turned into a string before the comparison, so a numeric 100 and a
            // string "100" both count as success.
            String status = JSON.parseObject(result).get("status").toString();
            if("100".equals(status)){
                ToastUtils.showToast(this,R.string.report_success);
                AppManager.getInstance().finishActivity(this);
            }else{
                ToastUtils.showToast(this,R.string.report_error);
            }
        }

    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        progressDialog.dismiss();
        ToastUtils.showToast(this,R.string.request_error);
    }

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2,
                                  int arg3) {
            String lenght = getResources().getString(R.string.text_length_hint);
            // The hint resource is a format pattern; the current length is filled into it.
            String lenghtTest = String.format(lenght, s.length());
            text_text_length.setText(lenghtTest);
            // Strictly greater than five: a reason of 5 characters hides the submit text, and one
            // of 6 characters shows it.
            if(s.length()>5){
                right_txt.setVisibility(View.VISIBLE);
            }else{
                right_txt.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
