/*
 * Lets the user edit one text value, chosen by the "flag" intent extra: "0" for a nickname, "1"
 * for a real name, "2" for an ID card number. onCreate sets the title, hint and keyboard for that
 * mode. Tapping the save text runs checkAndReturn, which rejects empty input with a toast.
 * Otherwise it sends the value back through setResult and closes the screen through AppManager.
 * Going back closes the screen without setting a result.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevo.vapp.R;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.IDCard;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;

import java.text.ParseException;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_edit_nick)
public class EditNickActivity extends SwipeBackActivity implements View.OnClickListener {
    @Override
    public Activity getActivity() {
        return this;
    }
    @ViewInject(R.id.back)
    LinearLayout backView;
    @ViewInject(R.id.right_txt)
    TextView right_txt;
    @ViewInject(R.id.text_hint)
    TextView text_hint;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.edittext)
    EditText edittext;
    /**
     * Mode read from the intent in onCreate and checked again in checkAndReturn; any other value
     * leaves the default title and hint.
     */
    private String flag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        AppManager.getInstance().addActivity(this);
        flag = getIntent().getStringExtra("flag");
        if (flag != null){
            if (flag.equals("0")){
                title.setText(R.string.nike_name);
                text_hint.setText("请输入一个响亮的名字");
            }else if (flag.equals("1")){
                title.setText("姓名");
                text_hint.setText("请输入真实姓名");
            }else if (flag.equals("2")){
                title.setText("身份证");
                text_hint.setText("请输入真实身份证号码");
                // Only the ID card mode limits the keys, to digits and the check letter X.
                edittext.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
            }
        }
        // Save and back are wired whatever the flag, so the save button is live even when no mode
        // matched.
        right_txt.setText(R.string.keep);
        right_txt.setVisibility(View.VISIBLE);
        right_txt.setTextColor(getResources().getColor(R.color.blue));
        right_txt.setOnClickListener(this);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.right_txt:
                // Trimming first means input made only of spaces counts as empty and is rejected
                // below.
                String text = edittext.getText().toString().trim();
                checkAndReturn(text);
                break;
        }
    }

    /**
     * Each mode uses its own extra key and result code: nickname returns key "nickname" with code
     * 102, real name returns "name" with RESULT_OK, and ID card returns "idcard" with RESULT_OK
     * after it passes IDCard.IDCardValidate.
     */
    private void checkAndReturn(String text) {
        if (flag.equals("0")){
            if (text==null || "".equals(text)){
                Toast.makeText(this,R.string.please_edit_nickname,Toast.LENGTH_LONG).show();
            }else {
                Intent data =new Intent();
                data.putExtra("nickname",text);
                // The caller tells a nickname result apart by this custom code 102 rather than
                // RESULT_OK.
                setResult(102, data);
                AppManager.getInstance().finishActivity(this);
            }
        }else if (flag.equals("1")){
            if (text==null || "".equals(text)){
                Toast.makeText(this,"请输入姓名",Toast.LENGTH_LONG).show();
            }else {
                Intent data =new Intent();
                data.putExtra("name",text);
                setResult(RESULT_OK, data);
                AppManager.getInstance().finishActivity(this);
            }
        }else if (flag.equals("2")){
            if (text==null || "".equals(text)){
                Toast.makeText(this,"请身份证号",Toast.LENGTH_LONG).show();
            }else {
                try {
                    // The validator may throw ParseException; a number it rejects shows a toast
                    // and leaves the screen open for another try.
                    if (!IDCard.IDCardValidate(text)){
                        ToastUtils.showToast(this,"身份证号码不正确，请重新输入");
                    }else {
                        Intent data =new Intent();
                        data.putExtra("idcard",text);
                        setResult(RESULT_OK, data);
                        AppManager.getInstance().finishActivity(this);
                    }
                } catch (ParseException e) {
                    // On a parse failure the trace is only printed: no result is set, no toast is
                    // shown, and the screen stays open.
                    e.printStackTrace();
                }
            }
        }
    }
}
