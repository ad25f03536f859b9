/*
 * Lets the user find other users by keyword and open a chosen result's profile. Past keywords are
 * kept in preferences as one comma-joined string and copied into historyKeywords for the history
 * list, which shows only while the search box is empty. Pressing the keyboard's search key saves
 * the keyword, hides the keyboard and calls the recycler's refresh. Refresh and load-more both
 * call getData, which posts a paged request whose reply arrives in onSuccess or onError. Each page
 * of users is appended to mList, which backs the result adapter and is read again on item click to
 * pick the profile to open.
 */
package com.renbevo.vapp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.SearchBean;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.PaishouApplication;
import com.renbevo.vapp.ui.adapter.SearchAdapter;
import com.renbevo.vapp.utils.AppManager;
import com.renbevo.vapp.utils.ToastUtils;
import com.renbevo.vapp.widget.swipeback.SwipeBackActivity;
import com.renbevo.vapp.widget.xrecyclerview.XLinearLayoutManager;
import com.renbevo.vapp.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_search)
public class SearchActivity extends SwipeBackActivity implements View.OnClickListener, HttpCallback {

    @Override
    public Activity getActivity() {
        return this;
    }

    @ViewInject(R.id.search_recycler)
    XRecyclerView mRecyclerView;
    @ViewInject(R.id.edit_search)
    EditText edit_search;
    @ViewInject(R.id.list_history)
    ListView list_history;
    @ViewInject(R.id.text_cancel)
    TextView text_cancel;
    @ViewInject(R.id.clear_history)
    LinearLayout clear_history;
    @ViewInject(R.id.linear_history)
    LinearLayout linear_history;

    private SearchAdapter adapter;

    /**
     * Holds the stored history string split on commas, newest first. The same list object is
     * handed to mArrAdapter, so it is cleared and refilled in place rather than replaced.
     */
    private List<String> historyKeywords = new ArrayList<>();
    /**
     * Collects results across pages and is cleared only on refresh; item clicks look up their
     * position in this list.
     */
    private List<SearchBean> mList = new ArrayList<>();
    private ArrayAdapter mArrAdapter;
    private PaishouApplication application;
    /**
     * Reset to -1 on every refresh. getData pre-increments it, so the first request asks for
     * startRow 0.
     */
    private int pageNo = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        AppManager.getInstance().addActivity(this);
        application = (PaishouApplication) getApplication();
        initView();
        initHistory();
    }

    public void initView() {
        text_cancel.setOnClickListener(this);
        clear_history.setOnClickListener(this);
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action saves and searches. Any other editor action shows a
                // prompt to enter content and returns false, which leaves the default handling in
                // place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    saveRecord();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mRecyclerView.refresh();
                    return true;
                } else {
                    ToastUtils.showToast(SearchActivity.this, R.string.enter_search_content);
                    return false;
                }
            }
        });
        edit_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every edit hides the previous results; they come back only when getData runs
                // again.
                mRecyclerView.setVisibility(View.GONE);
                // History is shown only when the box is empty and at least one keyword is saved;
                // typing any character hides it.
                if (s.length() == 0 && historyKeywords.size() > 0) {
                    linear_history.setVisibility(View.VISIBLE);
                    clear_history.setVisibility(View.VISIBLE);
                    mArrAdapter.notifyDataSetChanged();
                } else {
                    linear_history.setVisibility(View.GONE);
                    clear_history.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mRecyclerView.setLayoutManager(new XLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        adapter = new SearchAdapter(mList, this);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Setting pageNo to -1 and emptying mList makes the next getData ask for startRow
                // 0 and start a fresh list. Load-more is switched back on because an empty page in
                // onSuccess turns it off.
                pageNo = -1;
                mList.clear();
                adapter.notifyDataSetChanged();
                getData();
                mRecyclerView.setLoadingMoreEnabled(true);
            }

            @Override
            public void onLoadMore() {
                // Asks for the next page of the same keyword. The results are appended to mList.
                getData();
            }
        });
        adapter.setOnItemClickListener(new SearchAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String data) {
                // The adapter passes the clicked position as a string, which is parsed back into
                // an index into mList.
                SearchBean bean = mList.get(Integer.parseInt(data));
                Intent infoIntent = new Intent(SearchActivity.this, UserInforActivity.class);
                // The flag tells the profile screen whether the result is the logged-in user: "1"
                // when its id matches the pid stored in preferences, "0" otherwise.
                if (bean.getPersionId() == application.getmPreferences().getPid()) {
                    infoIntent.putExtra("flag", "1");
                } else {
                    infoIntent.putExtra("flag", "0");
                }
                infoIntent.putExtra("persionId", bean.getPersionId() + "");
                startActivity(infoIntent);
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    public void initHistory() {
        String history = application.getmPreferences().getSearchHistory();
        // split drops trailing empty strings, so a stored value such as "g," (left by a first
        // save) yields just ["g"]. An empty or null value adds nothing.
        if (!TextUtils.isEmpty(history)) {
            for (String s : history.split(",")) {
                historyKeywords.add(s);
            }
        }
        mArrAdapter = new ArrayAdapter(this, R.layout.item_history_search, historyKeywords);
        list_history.setAdapter(mArrAdapter);
        if (historyKeywords.size() > 0) {
            linear_history.setVisibility(View.VISIBLE);
            clear_history.setVisibility(View.VISIBLE);
            mArrAdapter.notifyDataSetChanged();
        } else {
            linear_history.setVisibility(View.GONE);
            clear_history.setVisibility(View.GONE);
        }
        list_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Picking a past keyword only fills the box, and the non-empty text hides the
                // history again through onTextChanged; the user still has to press search.
                edit_search.setText(historyKeywords.get(position));
            }
        });
    }

    public void saveRecord() {
        String search = edit_search.getText().toString();
        String history = application.getmPreferences().getSearchHistory();
        // contains is a substring test on the whole stored string. A keyword already present is
        // not added again, and neither is one that is part of a longer stored keyword (for example
        // "ca" when "cat" is stored). The adapter is still notified below.
        if (!TextUtils.isEmpty(search) && !history.contains(search)) {
            // With six keywords the oldest is dropped before the new one goes in front. First the
            // last character is removed, which takes off a trailing comma if there is one, then
            // everything from the last comma on. Trace: "f,e,d,c,b,a," becomes "f,e,d,c,b,a", then
            // "f,e,d,c,b", and searching "g" stores "g,f,e,d,c,b".
            if (historyKeywords.size() >= 6) {
                history = history.substring(0, history.length() - 1);
                history = history.substring(0, history.lastIndexOf(","));
            }
            // The newest keyword goes first. With empty history this stores "g,", and split
            // ignores the trailing comma.
            String historys = search + "," + history;
            application.getmPreferences().setSearchHistory(historys);
            // The list is rebuilt from the new string, so it matches exactly what was stored.
            historyKeywords.clear();
            for (String s : historys.split(",")) {
                historyKeywords.add(s);
            }
        }
        mArrAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_history:
                // Empties both the stored string and the in-memory list, so the next saveRecord
                // starts from nothing; does nothing when there is no history.
                if (historyKeywords.size() > 0) {
                    application.getmPreferences().setSearchHistory("");
                    historyKeywords.clear();
                    mArrAdapter.notifyDataSetChanged();
                    linear_history.setVisibility(View.GONE);
                    clear_history.setVisibility(View.GONE);
                }
                break;
            case R.id.text_cancel:
                // Closes through AppManager, which this screen registered with in onCreate.
                AppManager.getInstance().finishActivity(this);
                break;
        }
    }


    /**
     * Request body is {"main": {"arg": keyword, "startRow", "pageSize"}}. The "userSearch" tag
     * comes back as whereRequest in onSuccess.
     */
    private void getData() {
        mRecyclerView.setVisibility(View.VISIBLE);
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> main = new HashMap<>();
        main.put("arg", edit_search.getText().toString());
        // Ten rows per page: the first call after a refresh asks for startRow 0, and each
        // load-more after that asks for 10, 20 and so on.
        main.put("startRow", ++pageNo * 10);
        main.put("pageSize", 10);
        map.put("main", main);
        HttpApi.requestHttpPost("userSearch", HttpApi.SEARCH_USER, map, this);
    }

    @Override
    public void onSuccess(String result, String whereRequest) {
        // Both indicators are stopped on every reply, because either a refresh or a load-more may
        // have sent the request.
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
        if (!TextUtils.isEmpty(result)) {
            JSONObject jsonObject = JSON.parseObject(result);
            if ("userSearch".equals(whereRequest)) {
                String status = jsonObject.get("status").toString();
                // Only status "100" with a result key adds rows. Status "200" hides the list and
                // shows an error, and any other status leaves the screen unchanged.
                if (status.equals("100") && result.contains("result")) {
                    JSONArray resultArray = jsonObject.getJSONArray("result");
                    Log.e("SEARCHUSER", result);
                    if (resultArray.size() > 0) {
                        List<SearchBean> users = JSON.parseArray(resultArray.toJSONString(), SearchBean.class);
                        if (users.size() > 0) {
                            mList.addAll(users);
                        }
                    } else {
                        // An empty page means there are no more results, so load-more stays off
                        // until the next refresh turns it back on.
                        mRecyclerView.setLoadingMoreEnabled(false);
                    }
                } else if (status.equals("200")) {
                    mRecyclerView.setVisibility(View.GONE);
                    ToastUtils.showToast(getActivity(), R.string.request_error);
                }
            }
        }
    }

    @Override
    public void onError(String errorMsg, String whereRequest) {
        mRecyclerView.refreshComplete();
        mRecyclerView.loadMoreComplete();
        // A failed request hides the results and shows the same toast as status "200". pageNo has
        // already advanced, so a later load-more asks for the page after the failed one.
        mRecyclerView.setVisibility(View.GONE);
        ToastUtils.showToast(getActivity(), R.string.request_error);
    }
}
