// Stand-in for the Umeng share SDK's WeChat callback screen: the plain Activity that WXEntryActivity builds on.
package com.umeng.weixin.callback;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
