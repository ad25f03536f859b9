/*
 * Fills a ListView with comment rows from a list of VideoCommentBean, each row showing an avatar,
 * one colored comment line and a time. getView reuses the row view it is given when there is one,
 * and otherwise inflates item_videocomment. The comment line is a SpannableStringBuilder. A plain
 * comment colors the author name blue and the rest dark. A reply also inserts a fixed reply word
 * and the target's name, and colors each part by computed character offsets.
 */
package com.renbevo.vapp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.VideoCommentBean;
import com.renbevo.vapp.utils.Utils;
import com.renbevo.vapp.utils.xUtilsImageUtils;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private List<VideoCommentBean> list;
	private Context context;

	public CommentAdapter(Context context, List<VideoCommentBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id does not stay with an item if the list is
		// reordered.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoCommentBean cb = list.get(position);
		if (convertView == null) {
			// Inflating with a null parent skips the list's layout parameters for the row root;
			// the lint warning about that is suppressed on the method.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_videocomment, null);
		}
		TextView comment_content = convertView.findViewById(R.id.comment_content);
		TextView comment_time = convertView.findViewById(R.id.comment_time);
		ImageView headImage = convertView.findViewById(R.id.headImage);
		xUtilsImageUtils.display(headImage, "http://app.example" + cb.getAvatar(), 45);
		String nick;
		// A null or empty nickname falls back to a fixed placeholder, so nick always has
		// characters when its length is used as a span offset below.
		if (TextUtils.isEmpty(cb.getNikeName())) {
			nick= "匿名";
		} else {
			nick = cb.getNikeName();
		}
		
		// Each color gets two separate span objects because a span instance can be attached to a
		// Spannable only once; setting the same object again moves it instead of adding a second
		// range.
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#FF1c9aff"));
		ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(Color.parseColor("#FF1c9aff"));
		ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#FF2a2a2a"));
		ForegroundColorSpan blackSpan1 = new ForegroundColorSpan(Color.parseColor("#FF2a2a2a"));
		
		// A getByPersionId() of 0 gives the plain comment layout; any other value renders the
		// comment as a reply to getByNikeName().
		if(cb.getByPersionId()==0){
			String str=nick+" : "+cb.getContent();
			SpannableStringBuilder style=new SpannableStringBuilder(str);
			style.setSpan(blueSpan, 0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			// Example: nick "Ann" and content "hi" give "Ann : hi" (length 8); blue covers 0..3
			// and black covers 4..8, so the space at index 3 keeps the view's default color.
			style.setSpan(blackSpan, nick.length()+1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			comment_content.setText(style);
		}else{
			String targetNick ;
			if (TextUtils.isEmpty(cb.getByNikeName())) {
				targetNick= "匿名";
			} else {
				targetNick = cb.getByNikeName();
			}
			// The offsets below assume the reply word between the two spaces is exactly two
			// characters long.
			String str=nick+" 回复 "+targetNick+" : "+cb.getContent();
			SpannableStringBuilder style = new SpannableStringBuilder(str);
			style.setSpan(blueSpan, 0, nick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			int replyStart = nick.length()+1;  
			int replyEnd = nick.length()+1+2;
			style.setSpan(blackSpan, replyStart, replyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// For nick "Ann" (3) and targetNick "Bo" (2), the reply word spans 4..6 and the target spans
			// 6..9. That blue range includes the space before "Bo"; the black tail runs from 9.
			int targetEnd = nick.length()+1+2+1+targetNick.length();  
			style.setSpan(blueSpan1, replyEnd, targetEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(blackSpan1, targetEnd, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			comment_content.setText(style);
		}
		comment_time.setText(Utils.showDate(cb.getTime()));
		return convertView;
	}

}
