// Stand-in for the EaseUI kit's EaseTitleBar: a back button and a title, built in code.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseTitleBar extends LinearLayout {
    private final TextView leftView;
    private final TextView titleView;

    /**
     * Only a back text and a title, with no right button or images as in EaseUI's bar.
     */
    public EaseTitleBar(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        leftView = new TextView(context);
        leftView.setText("<");
        leftView.setPadding(30, 20, 30, 20);
        leftView.setTag("back");
        addView(leftView);
        titleView = new TextView(context);
        addView(titleView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }
}
