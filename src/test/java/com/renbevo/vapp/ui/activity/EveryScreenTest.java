/*
 * Opens every activity the manifest declares, each with the extras its callers pass, and reports
 * two kinds of problem in one assertion. These are a screen that throws while being set up, and
 * any @ViewInject field of a screen or its fragments that is left null. The listed screens are
 * struck off the manifest's set, so a declared activity with no entry here fails the test. Visitor
 * screens run first with the prefs cleared, and the first entry marked as needing a login logs the
 * user in for the rest.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.renbevo.vapp.AppTest;
import com.renbevo.vapp.R;
import com.renbevo.vapp.chat.ui.ChatActivity;
import com.renbevo.vapp.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;

public class EveryScreenTest extends AppTest {

    /** A screen, whether its callers have a user logged in, and the extras they put. */
    private static Object[] screen(Class<? extends Activity> type, boolean login, Intent extras) {
        // The test unpacks this array by index, so the order type, login flag, extras must hold.
        return new Object[]{type, login, extras};
    }

    private static Intent extras() {
        // A fresh Intent for each entry, because setClass later changes the intent it is given.
        return new Intent();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyScreenOpensWithTheViewsItLooksUp() throws Exception {
        login("13700000501");
        // The pid is kept as a string before the prefs are cleared, so screens about a user can be
        // given this id while no one is logged in.
        String pid = "" + prefs().getPid();
        // Clearing the prefs logs the user out for the visitor screens at the head of the list.
        prefs().edit.clear().commit();
        // One timestamp, shared by every entry whose extras carry a time.
        long now = System.currentTimeMillis();
        // the screens a visitor reaches first, then those behind a login
        Object[][] screens = {
                screen(MainActivity.class, false, extras()),
                screen(LoginActivity.class, false, extras()),
                screen(SearchActivity.class, false, extras()),
                screen(VideoDetailActivity.class, false, extras().putExtra("url", "http://vapp.example/v/1.mp4")
                        .putExtra("videoId", 1)),
                screen(UserInforActivity.class, false, extras().putExtra("flag", "0").putExtra("persionId", pid)),
                screen(MoreWorksActivity.class, false, extras().putExtra("persionId", pid)),
                screen(FansActivity.class, false, extras().putExtra("flag", "1").putExtra("persionId", pid)),
                screen(MyMoreReleaseActivity.class, false, extras().putExtra("pid", pid).putExtra("nickname", "n")
                        .putExtra("avatar", "a.png")),
                screen(ReportActivity.class, false, extras().putExtra("beinformer", Integer.parseInt(pid))),
                screen(MoreReleaseActivity.class, false, extras().putExtra("type", 0).putExtra("releaseType", 1)),
                screen(ReleaseDetailActivity.class, false, extras().putExtra("rentid", 1).putExtra("releaseType", 1)
                        .putExtra("skillName", "s")),
                screen(WXEntryActivity.class, false, extras()),
                screen(UserInforActivity.class, true, extras().putExtra("flag", "1")),
                screen(EditDataActivity.class, true, extras()),
                screen(EditNickActivity.class, true, extras().putExtra("flag", "0")),
                screen(ImageGridActivity.class, true, extras()),
                screen(MyWalletActivity.class, true, extras().putExtra("amount", "0.00")),
                screen(ClapAccountActivity.class, true, extras().putExtra("amount", "0.00")),
                screen(WithDrawalsActivity.class, true, extras().putExtra("amount", "0.00")),
                screen(TransactionRecordActivity.class, true, extras().putExtra("type", 1)),
                screen(MessageActivity.class, true, extras()),
                screen(ChatActivity.class, true, extras().putExtra("userId", "13700000502").putExtra("persionId", pid)
                        .putExtra("chatType", 1).putExtra("myNikeName", "n").putExtra("myAvatar", "http://vapp.example/a.png")
                        .putExtra("toNickName", "m").putExtra("toAvatar", "http://vapp.example/b.png").putExtra("flag", "1")),
                screen(EvaluateActivity.class, true, extras().putExtra("avatar", "a.png").putExtra("ordernum", "1")
                        .putExtra("persionid", pid)),
                screen(OrderCenterActivity.class, true, extras()),
                screen(OrderDetailsActivity.class, true, extras().putExtra("ordernum", "1").putExtra("path", "a.png")
                        .putExtra("skillname", "s").putExtra("nikename", "n").putExtra("star", "5.0").putExtra("time", now)
                        .putExtra("unit", "小时").putExtra("money", "50.0")),
                screen(OrderStateActivity.class, true, extras().putExtra("avatar", "a.png").putExtra("nickName", "n")
                        .putExtra("sex", 1).putExtra("age", 20).putExtra("skillName", "s").putExtra("time", now)
                        .putExtra("count", 2).putExtra("unit", "小时").putExtra("address", "a").putExtra("explain", "e")
                        .putExtra("money", 50f).putExtra("flag", 0).putExtra("status", "1")),
                screen(InvitationActivity.class, true, extras()),
                screen(VideoRewardActivity.class, true, extras()),
                screen(TaskCenterActivity.class, true, extras()),
                screen(SetupActivity.class, true, extras()),
                screen(IDAuthenticatActivity.class, true, extras()),
                screen(BlacklistActivity.class, true, extras()),
                screen(AboutUsActivity.class, true, extras()),
                screen(ReleaseActivity.class, true, extras()),
                screen(EditActivity.class, true, extras().putExtra("explain", "e")),
                screen(MapActivity.class, true, extras()),
                screen(PaymentActivity.class, true, extras().putExtra("skill", "s").putExtra("price", "50/小时")
                        .putExtra("whenlong", "2小时").putExtra("unitprice", 50).putExtra("count", 2).putExtra("reward", 0)
                        .putExtra("explain", "e").putExtra("orderno", "1")),
                screen(com.pingplusplus.android.PaymentActivity.class, true, extras().putExtra("charge", "{}")),
                screen(PurchaseActivity.class, true, extras().putExtra("rentid", "1").putExtra("avatar", "a.png")
                        .putExtra("nickName", "n").putExtra("skillName", "s").putExtra("money", 50).putExtra("skillType", 1)),
                screen(ReleaseRewardActivity.class, true, extras()),
                screen(RewardDetailActivity.class, true, extras().putExtra("rewardid", "1").putExtra("amount", 10f)
                        .putExtra("endtime", now).putExtra("avatar", "a.png").putExtra("nickname", "n")
                        .putExtra("starttime", now).putExtra("content", "c").putExtra("count", "0")
                        .putExtra("is_content", false).putExtra("isMe", false)),
                screen(RecordActivity.class, true, extras().putExtra("type", 1)),
                screen(ReleaseVideoActivity.class, true, extras().putExtra("filePath", "file:///sdcard/v.mp4")
                        .putExtra("type", 1)),
                screen(MoreMusicActivity.class, true, extras()),
        };

        // A TreeSet keeps the leftover names sorted, so a failure lists them in a stable order.
        Set<String> declared = new TreeSet<>();
        for (ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            declared.add(info.name);
        }
        List<String> problems = new ArrayList<>();
        for (Object[] s : screens) {
            Class<? extends Activity> type = (Class<? extends Activity>) s[0];
            // Striking each listed screen off leaves only declared activities with no entry, and
            // the assertion below prints their names.
            declared.remove(type.getName());
            // The login runs once, at the first entry that needs it, because the pid is nonzero
            // afterward. Any visitor entry placed after that point would run logged in.
            if ((Boolean) s[1] && prefs().getPid() == 0) {
                login("13700000501");
            }
            try {
                // setClass gives the prepared extras a component, and that intent becomes the
                // activity's starting intent.
                Intent intent = ((Intent) s[2]).setClass(RuntimeEnvironment.getApplication(), type);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                if (activity instanceof MainActivity) { // a tab's fragment is made at its first tap
                    // Tapping tabs two, three and four creates their fragments, so missingViews
                    // can reach them through the fragment manager.
                    for (int tab : new int[]{R.id.two, R.id.three, R.id.four}) {
                        click(activity.findViewById(tab));
                    }
                }
                missingViews(activity, problems);
            } catch (Throwable e) {
                // Any Throwable, errors included, is recorded with its top stack frame and the
                // loop goes on, so one crash does not hide the others.
                problems.add(type.getSimpleName() + " crashed: " + e + " at " + e.getStackTrace()[0]);
            }
        }
        // Compared as strings, so a failure prints the activities that have no entry.
        assertEquals("[]", declared.toString());
        // Problems are joined one per line, so a single failure shows every crash and every null
        // view.
        assertEquals("", String.join("\n", problems));
    }

    /** Adds each @ViewInject field left null (no such view, or of another type) of the screen and its fragments. */
    private static void missingViews(Object holder, List<String> problems) throws Exception {
        // Walks up the class chain only while classes stay in the app's own package, so library
        // and framework superclasses are not inspected. The chain ends at the first class outside
        // that package.
        for (Class<?> c = holder.getClass(); c.getName().startsWith("com.renbevo"); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // setAccessible lets private injected fields be read.
                f.setAccessible(true);
                if (f.isAnnotationPresent(ViewInject.class) && f.get(holder) == null) {
                    problems.add(holder.getClass().getSimpleName() + "." + f.getName());
                }
            }
        }
        // An activity's fragments come from its support fragment manager, and a fragment's come
        // from its child manager. Anything else has none, and the recursion below checks nested
        // fragments too.
        List<Fragment> fragments = holder instanceof FragmentActivity
                ? ((FragmentActivity) holder).getSupportFragmentManager().getFragments()
                : holder instanceof Fragment ? ((Fragment) holder).getChildFragmentManager().getFragments()
                : new ArrayList<Fragment>();
        for (Fragment fragment : fragments) {
            missingViews(fragment, problems);
        }
    }
}
