/*
 * Edits one text value and returns it to the caller. The field is prefilled from the "explain"
 * extra, and a TextWatcher keeps a length counter up to date and shows the save button only while
 * the field is non-empty. Saving returns the trimmed text as the "result" extra with RESULT_OK.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renbevo.vapp.R;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_edit)
public class EditActivity extends SwipeBackActivity implements View.OnClickListener{
    @ViewInject(R.id.back)
    LinearLayout backView;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.right_txt)
    TextView right_txt;
    @ViewInject(R.id.edit_view)
    EditText edit_view;
    @ViewInject(R.id.text_size)
    TextView text_size;
    /**
     * Limit shown after the slash in the counter; in this class it only feeds that label.
     */
    private int textLenght = 20;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        AppManager.getInstance().addActivity(this);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        title.setText(R.string.explain);
        right_txt.setText(R.string.save);
        right_txt.setOnClickListener(this);
        // The watcher is attached before the prefill below, so setText() already runs it and the
        // counter and save button match the incoming text.
        edit_view.addTextChangedListener(watcher);
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("explain"))) {
            edit_view.setText(getIntent().getStringExtra("explain"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.right_txt:
                String text = edit_view.getText().toString().trim();
                // Text made only of spaces still shows the save button, since the watcher counts
                // the untrimmed length, but it trims to empty here and gets a prompt instead of
                // being returned.
                if (!TextUtils.isEmpty(text)) {
                    Intent intent = new Intent();
                    intent.putExtra("result", text);
                    setResult(Activity.RESULT_OK, intent);
                    AppManager.getInstance().finishActivity(this);
                } else {
                    Toast.makeText(this, R.string.please_edit_content, Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                right_txt.setVisibility(View.VISIBLE);
            } else {
                right_txt.setVisibility(View.GONE);
            }
            // The counter uses the untrimmed length; for example, "hello" gives "5/20".
            text_size.setText(s.length() + "/" + textLenght);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
