/*
 * Shows release entries from two HTTP requests as two grids of three items each, under a
 * lease/invitation tab pair. Loading is chained: the constructor requests the first grid's list
 * (type 0), and onSuccess fills that grid, sets type to 1 and requests the second list, whose
 * reply fills the second grid. A tab click clears both grids and restarts the chain at type 0
 * against the other endpoint. The shared fields type and releaseType choose the request tag, the
 * tag a reply must carry, and the grid that reply fills. The page-change and "more" buttons get
 * their listeners only once their grid has received data.
 */
package com.renbevo.vapp.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renbevo.vapp.R;
import com.renbevo.vapp.entity.RentBean;
import com.renbevo.vapp.http.HttpApi;
import com.renbevo.vapp.http.HttpCallback;
import com.renbevo.vapp.ui.activity.MoreReleaseActivity;
import com.renbevo.vapp.ui.adapter.ReleaseGridAdapter;
import com.renbevo.vapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener and HTTP callback, so every button and both requests come back
 * through onClick and onSuccess.
 */
public class SkillTab extends FrameLayout implements View.OnClickListener, HttpCallback {
    // 0: first grid (online), 1: second grid (line); also sent as request "type"
    private int type = 0;
    /**
     * Page counter for the first grid. 0 means no page is shown yet; lineCurrentPage does the
     * same for the second grid.
     */
    private int onlineCurrentPage = 0;
    /**
     * Second grid, paged from lineRents into lineList the same way the first grid is.
     */
    private GridView line_grid;
    private GridView online_grid;
    /**
     * Visible page of the first grid, refilled from onlineRents by setOnlineGrid.
     */
    private List<RentBean> onlineList = new ArrayList<>();
    /**
     * Every item received for the first grid since the last tab switch; setOnlineGrid copies one
     * page of it into onlineList.
     */
    private List<RentBean> onlineRents = new ArrayList<>();
    // 1: lease tab, 2: invitation tab
    private int releaseType = 1;
    private LinearLayout linear_change_line;
    private LinearLayout linear_change_online;

    private ReleaseGridAdapter lineGridAdapter;
    private int lineCurrentPage = 0;
    /**
     * Items received for the second grid; lineList holds the three currently shown.
     */
    private List<RentBean> lineRents = new ArrayList<>();
    private List<RentBean> lineList = new ArrayList<>();
    private RelativeLayout linear_lease;
    private TextView text_lease;
    private RelativeLayout linear_invitation;
    private TextView text_invitation;
    /**
     * Indicator lines under the two tabs; exactly one is visible.
     */
    private ImageView mTabLine, mTabLine1;
    private TextView online_more, line_more;
    /**
     * Kept to start MoreReleaseActivity and to show the error toast.
     */
    private Context context;

    public SkillTab(Context context) {
        this(context, null);
    }


    public SkillTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkillTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initUI(this.context);

    }

    private void initUI(Context context) {
        // attachToRoot is true, so the inflated views become children of this FrameLayout and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.item_release_tab, this, true);
        mTabLine = findViewById(R.id.id_tab_line);
        mTabLine1 = findViewById(R.id.id_tab_line1);
        linear_lease = findViewById(R.id.linear_lease);
        linear_lease.setOnClickListener(this);
        text_lease = findViewById(R.id.text_lease);
        linear_invitation = findViewById(R.id.linear_invitation);
        linear_invitation.setOnClickListener(this);
        text_invitation = findViewById(R.id.text_invitation);
        online_grid = findViewById(R.id.online_grid);
        linear_change_online = findViewById(R.id.linear_change_online);

        online_more = findViewById(R.id.online_more);
        line_more = findViewById(R.id.line_more);

        // The adapters hold these list objects, so later code must change onlineList and lineList
        // in place and never replace them.
        onlineGridAdapter = new ReleaseGridAdapter(context, onlineList);
        online_grid.setAdapter(onlineGridAdapter);
        line_grid = findViewById(R.id.line_grid);
        linear_change_line = findViewById(R.id.linear_change_line);
        lineGridAdapter = new ReleaseGridAdapter(context, lineList);
        line_grid.setAdapter(lineGridAdapter);
        // Starts the chain with the first grid of the lease tab; the second grid's request is sent
        // only from onSuccess.
        initLeaseData(type);

    }

    /**
     * Asks for up to 15 lease items. The tag carries the grid, so onSuccess can drop a response
     * that is no longer awaited.
     */
    private void initLeaseData(int type) {
        HashMap<String, Object> map = new HashMap<>();
        Map<String, Object> main = new HashMap<>();
        main.put("flag", "2");
        main.put("skillid", "");
        main.put("type", type);
        main.put("startRow", 0);
        main.put("pageSize", "15");
        map.put("main", main);
        // The tag is "getrelease0" or "getrelease1"; onSuccess compares it with the same string
        // rebuilt from releaseType and type.
        HttpApi.requestHttpPost("getrelease" + type, HttpApi.GET_RELEASE, map, this);
    }

    private void initInvitation(int type) {
        HashMap<String, Object> map = new HashMap<>();
        Map<String, Object> main = new HashMap<>();
        main.put("flag", "2");
        main.put("type", type);
        main.put("startRow", 0);
        main.put("pageSize", "15");
        map.put("main", main);
        // Same body as initLeaseData without skillid; the tag's spelling must match the one
        // onSuccess rebuilds, or every reply is dropped.
        HttpApi.requestHttpPost("getinvitaion" + type, HttpApi.GET_INVITATION, map, this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.linear_lease) {
            // Switching tab drops the loaded and the shown lists and page counters before reloading.
            onlineCurrentPage = 0;
            lineCurrentPage = 0;
            onlineRents.clear();
            lineRents.clear();
            onlineList.clear();
            lineList.clear();
            onlineGridAdapter.notifyDataSetChanged();
            lineGridAdapter.notifyDataSetChanged();
            // releaseType and type are set before the request because onSuccess rebuilds the
            // expected tag from them; a reply still on its way for the old tab then fails that
            // check.
            releaseType = 1;
            onlineGridAdapter.setReleaseType(1);
            lineGridAdapter.setReleaseType(1);
            mTabLine.setVisibility(VISIBLE);
            mTabLine1.setVisibility(GONE);
            text_lease.setTextColor(getResources().getColor(R.color.blue));
            text_invitation.setTextColor(getResources().getColor(R.color.black_text_color));
            type = 0;
            initLeaseData(type);
        } else if (view.getId() == R.id.linear_invitation) {
            onlineCurrentPage = 0;
            lineCurrentPage = 0;
            onlineRents.clear();
            lineRents.clear();
            onlineList.clear();
            lineList.clear();
            // Same reset as the lease branch, but against the invitation endpoint.
            releaseType = 2;
            onlineGridAdapter.notifyDataSetChanged();
            lineGridAdapter.notifyDataSetChanged();
            onlineGridAdapter.setReleaseType(2);
            lineGridAdapter.setReleaseType(2);
            mTabLine1.setVisibility(VISIBLE);
            mTabLine.setVisibility(GONE);
            text_lease.setTextColor(getResources().getColor(R.color.black_text_color));
            text_invitation.setTextColor(getResources().getColor(R.color.blue));
            type = 0;
            initInvitation(type);
        } else if (view.getId() == R.id.linear_change_online) {
            // Shows the next three items; this listener is attached only after the first grid has
            // data.
            setOnlineGrid();
        } else if (view.getId() == R.id.linear_change_line) {
            setLineGrid();
        } else if (view.getId() == R.id.online_more) {
            // Opens the full list for grid 0 under the current tab; releaseType is only ever 1 or
            // 2, so exactly one releaseType extra is set.
            Intent intent = new Intent(context, MoreReleaseActivity.class);
            intent.putExtra("type", 0);
            if (releaseType == 1) {
                intent.putExtra("releaseType", 1);
            } else if (releaseType == 2) {
                intent.putExtra("releaseType", 2);
            }
            context.startActivity(intent);
        } else if (view.getId() == R.id.line_more) {
            Intent intent = new Intent(context, MoreReleaseActivity.class);
            intent.putExtra("type", 1);
            if (releaseType == 1) {
                intent.putExtra("releaseType", 1);
            } else if (releaseType == 2) {
                intent.putExtra("releaseType", 2);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void onSuccess(String result, String whereRequest) {
        List<RentBean> rents;
        // An empty body, a status other than 100 or an empty result array changes nothing; type
        // then stays 0, so the second grid's request is never sent.
        if (!TextUtils.isEmpty(result)) {
            Log.e("GETRELEASE", result);
            JSONObject jsonObject = JSON.parseObject(result);
            if (jsonObject.get("status").toString().equals("100")) {
                JSONArray rentArray = jsonObject.getJSONArray("result");
                if (rentArray.size() > 0) {
                    rents = JSON.parseArray(rentArray.toJSONString(), RentBean.class);
                    if (rents != null) {
                        // The response is routed by the current type; one sent for another tab or
                        // grid (the tab switched while it was on its way) is dropped.
                        if (!whereRequest.equals((releaseType == 1 ? "getrelease" : "getinvitaion") + type)) {
                            return;
                        }
                        if (type == 0) {
                            onlineRents.addAll(rents);
                            if (onlineRents.size() > 0) {
                                linear_change_online.setOnClickListener(this);
                                setOnlineGrid();
                                online_more.setOnClickListener(this);
                                // first grid loaded, now request the second one
                                type = 1;
                                // type is already 1 here, so the reply to this request is expected
                                // to carry a tag ending in 1 and is routed to the second grid.
                                if (releaseType == 1) {
                                    initLeaseData(type);
                                } else if (releaseType == 2) {
                                    initInvitation(type);
                                }
                            }
                        } else if (type == 1) {
                            // Appends rather than replaces; onClick clears lineRents before a reload.
                            lineRents.addAll(rents);
                            if (lineRents.size() > 0) {
                                linear_change_line.setOnClickListener(this);
                                setLineGrid();
                                line_more.setOnClickListener(this);
                            }
                        }
                    }

                }
            }
        }
    }


    private ReleaseGridAdapter onlineGridAdapter;

    // shows the next page of 3 items, cycling through at most 5 pages
    public void setOnlineGrid() {
        // The counter wraps after five pages or past the end. With 7 items: page 1 shows items
        // 0–2, page 2 shows 3–5, page 3 shows item 6; next, 3*3=9 ≥ 7 resets to 0, so page 1 shows
        // 0–2 again. With 20 items, 15–19 are never shown.
        if (onlineCurrentPage >= 5 || onlineCurrentPage * 3 >= onlineRents.size()) {
            onlineCurrentPage = 0;
        }
        if (onlineList.size() > 0) {
            onlineList.clear();
        }
        onlineCurrentPage++;
        int currentMax = onlineCurrentPage * 3;
        // The loop also stops at the list end, so the last page can hold fewer than three items.
        for (int i = currentMax - 3; i < currentMax && i < onlineRents.size(); i++) {
            onlineList.add(onlineRents.get(i));
        }
        onlineGridAdapter.notifyDataSetChanged();

    }

    /**
     * Same paging as setOnlineGrid, applied to lineRents and lineList with its own counter.
     */
    public void setLineGrid() {
        if (lineCurrentPage >= 5 || lineCurrentPage * 3 >= lineRents.size()) {
            lineCurrentPage = 0;
        }
        if (lineList.size() > 0) {
            lineList.clear();
        }
        lineCurrentPage++;
        int currentMax = lineCurrentPage * 3;
        for (int i = currentMax - 3; i < currentMax && i < lineRents.size(); i++) {
            lineList.add(lineRents.get(i));
        }
        lineGridAdapter.notifyDataSetChanged();
    }


    @Override
    public void onError(String errorMsg, String whereRequest) {
        // Only shows a toast; no field is reset, so a failed first request leaves the second grid
        // unrequested until a tab is clicked.
        ToastUtils.showToast(context, R.string.request_error);
    }


}
