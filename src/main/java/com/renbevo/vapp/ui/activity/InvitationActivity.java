/*
 * Shows the invitation screen. It sets a fixed line saying that zero people were invited and
 * styles the count digit. The back button closes the screen through AppManager.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_invite)
public class InvitationActivity extends SwipeBackActivity implements View.OnClickListener{

	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.back)
	LinearLayout backView;
	@ViewInject(R.id.tv_invite)
	TextView tv_invite;


	@Override
	public Activity getActivity() {
		return this;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before title, backView or tv_invite are used.
		x.view().inject(this);
		AppManager.getInstance().addActivity(this);
		title.setText(R.string.invitation_courtesy);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);
		setText();
	}

	private void setText() {
		// The count is fixed text, not loaded from anywhere.
		tv_invite.setText("成功邀请0人");
		tv_invite.setTextSize(16);
		tv_invite.setTextColor(getResources().getColor(R.color.text_gray));
		Spannable span=new SpannableString(tv_invite.getText());
		// Offsets 4 to 5 select the single character "0" in the five-character prefix plus count,
		// so changing the prefix means changing these offsets. The digit is drawn at 90 pixels
		// while the rest of the line stays at 16sp.
		span.setSpan(new AbsoluteSizeSpan(90), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Colours that same single character yellow; the rest keeps the gray set above.
		span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_yellow)),4,5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_invite.setText(span);
	}

	@Override
	public void onClick(View v) {
		// Only the back view has this listener, so only that case is handled.
		switch (v.getId()) {
		case R.id.back:
			AppManager.getInstance().finishActivity(this);
			break;
		}
		
	}

}
