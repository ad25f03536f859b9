/*
 * Hosts four tab fragments in frame_layout_main and switches between them when one of the four
 * injected LinearLayout tabs is tapped. Index i in layoutList, fragmentList and loaded always
 * refers to the same tab, so all three must keep the same order. When the activity is recreated,
 * onCreate restores the current page and the per-tab loaded flags from the Bundle. It also reuses
 * the fragments the FragmentManager already restored instead of the fresh field instances. The
 * loaded flags decide whether selectFragment adds a fragment or only shows it, and
 * onSaveInstanceState writes them back. Back needs two presses within 2 seconds to exit.
 */
package com.renbevo.vapp.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.renbevo.vapp.R;
import com.renbevo.vapp.ui.fragment.MyFragment;
import com.renbevo.vapp.ui.fragment.ReleaseFragment;
import com.renbevo.vapp.ui.fragment.RewardFragment;
import com.renbevo.vapp.ui.fragment.VideoFragment;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends AppCompatActivity {

    @ViewInject(R.id.one)
    LinearLayout one;
    @ViewInject(R.id.two)
    LinearLayout two;
    @ViewInject(R.id.three)
    LinearLayout three;
    @ViewInject(R.id.four)
    LinearLayout four;

    /**
     * Index 0 to 3 of the tab now shown; selectFragment updates it and it is saved under "page" so
     * the same tab is reselected after recreation.
     */
    private int page = 0;

    /**
     * True once that tab's fragment has been added to the container; keys are tab indices 0 to 3,
     * saved as Bundle keys "0" to "3".
     */
    private Map<Integer, Boolean> loaded = new HashMap<Integer, Boolean>();
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private List<LinearLayout> layoutList = new ArrayList<LinearLayout>();

    /**
     * Fresh instances are used on a first launch only; on recreation onCreate swaps in the
     * restored ones, so each tab's fragment is not added a second time.
     */
    private VideoFragment oneFragment = new VideoFragment();
    private ReleaseFragment twoFragment = new ReleaseFragment();
    private RewardFragment threeFragment = new RewardFragment();
    private MyFragment fourFragment = new MyFragment();

    private FragmentManager fm;
    private boolean isExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 进行xUtils的依赖注入
        x.view().inject(this);
        // 添加进队列
        AppManager.getInstance().addActivity(this);
        // 初始化fragmentManager
        fm = getSupportFragmentManager();
        // A non-null Bundle means the activity is being recreated and the FragmentManager already
        // holds the fragments added before.
        if (savedInstanceState != null) {
            // fragment stack保存了，所以不要重复加载，也就是说，防止重复加载
            page = savedInstanceState.getInt("page", 0);
            // A missing key reads as false, so that tab's fragment will be added on its first
            // selection.
            loaded.put(0, savedInstanceState.getBoolean("0", false));
            loaded.put(1, savedInstanceState.getBoolean("1", false));
            loaded.put(2, savedInstanceState.getBoolean("2", false));
            loaded.put(3, savedInstanceState.getBoolean("3", false));
            // 取回FragmentManager恢复的fragment，每个标签只保留一个
            List<Fragment> fragments = fm.getFragments();
            if (fragments != null) {
                // Fragments are matched by class; if several of one class were restored, the last
                // one in the list is kept.
                for (Fragment fragment : fragments) {
                    if (fragment instanceof VideoFragment) {
                        oneFragment = (VideoFragment) fragment;
                    } else if (fragment instanceof ReleaseFragment) {
                        twoFragment = (ReleaseFragment) fragment;
                    } else if (fragment instanceof RewardFragment) {
                        threeFragment = (RewardFragment) fragment;
                    } else if (fragment instanceof MyFragment) {
                        fourFragment = (MyFragment) fragment;
                    }
                }
            }
        }

        // Must run after the fragment fields are reassigned, because initView copies their current
        // values into fragmentList.
        initView();

    }

    private void initView() {
        // Tab one pairs with oneFragment, two with twoFragment and so on; the add order here and
        // below is the index mapping.
        layoutList.add(one);
        layoutList.add(two);
        layoutList.add(three);
        layoutList.add(four);

        fragmentList.add(oneFragment);
        fragmentList.add(twoFragment);
        fragmentList.add(threeFragment);
        fragmentList.add(fourFragment);

        // Selects the restored page, or 0 on a first launch.
        initData(page);
    }

    private void initData(int position) {
        for (int i = 0; i < layoutList.size(); i++) {
            layoutList.get(i).setSelected(false);
            // 恢复的标签保持已加载
            if (loaded.get(i) == null) {
                loaded.put(i, false);
            }
            if (i == position) {
                layoutList.get(i).setSelected(true);
            }
            // Each listener keeps its own copy of i, so a tap on the third tab calls setTab(2).
            layoutList.get(i).setOnClickListener(new ItemClickListener(i));
        }
        setTab(position);
    }

    /**
     * Runs on every tap, including a tap on the tab already selected, which commits the same show
     * and hide again.
     */
    private void setTab(int index) {
        for (int i = 0; i < layoutList.size(); i++) {
            layoutList.get(i).setSelected(false);
            if (i == index) {
                layoutList.get(i).setSelected(true);
            }
        }
        selectFragment(index);
    }

    /**
     * Each fragment gets its own transaction. The chosen one is added to frame_layout_main on
     * first use and only shown after that; all others are hidden. loaded must hold a key for
     * position, which initData fills for 0 to 3.
     */
    private void selectFragment(int position) {
        // Updated before any transaction, so onSaveInstanceState always records the last tab
        // chosen.
        page = position;
        for (int i = 0; i < fragmentList.size(); i++) {
            if (i == position) {
                if (loaded.get(position)) {// 已加载过了，直接显示

                    fm.beginTransaction().show(fragmentList.get(position))
                            .commit();
                } else {
                    // Set here so the next selection of this tab takes the show-only branch; add
                    // followed by show makes the fragment visible on first use.
                    loaded.put(position, true);
                    fm.beginTransaction()
                            .add(R.id.frame_layout_main, fragmentList.get(position))
                            .show(fragmentList.get(position))
                            .commit();
                }
            } else {
                fm.beginTransaction().hide(fragmentList.get(i)).commit();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page", page);
        for (int i = 0; i < layoutList.size(); i++) {
            // The keys come from "" + i and match the getBoolean keys read in onCreate; every
            // index has an entry after initData.
            outState.putBoolean("" + i, loaded.get(i));
        }
    }

    /**
     * Holds the tab index the listener was built with and selects that tab on click.
     */
    class ItemClickListener implements View.OnClickListener {
        private int index = 0;

        public ItemClickListener(int index) {
            this.index = index;
        }

        public void onClick(View v) {
            setTab(index);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exitBy2Click();
                break;

            default:
                break;
        }
        // Only back is consumed; other keys (volume, menu) go on to the default Activity handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    /**
     * Example: a back press at 0 s shows the toast, and a second press at 1.5 s exits; if the
     * second press comes at 2.5 s, the Timer has already cleared isExit, so it shows the toast
     * again.
     */
    private void exitBy2Click() {
        if (!isExit) {
            isExit = true;
            ToastUtils.showToast(this, "再按一次退出程序");
            // A new Timer is started on each first press, and its task clears isExit on the
            // Timer's own thread 2000 ms later.
            Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000); // 2秒后重置退出标记
        } else {
            // 两秒内再次按返回键，退出程序
            AppManager.getInstance().finishActivity();
            // After AppManager finishes the activities, the process is ended outright.
            System.exit(0);
        }
    }
}
