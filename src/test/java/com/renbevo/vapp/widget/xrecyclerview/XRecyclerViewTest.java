/*
 * Builds an XRecyclerView over a plain adapter of 100 px TextView rows backed by a list. Its
 * LoadingListener appends five rows and calls refreshComplete on refresh, and records each
 * load-more call. The test refreshes, lays out the list at 400 by 2000 px and reports idle scroll
 * states. It then expects one refresh, one load-more call, and the rows shifted one adapter
 * position down.
 */
package com.renbevo.vapp.widget.xrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class XRecyclerViewTest {

    @Test
    public void refreshAndLoadMoreCallTheListener() {
        // The list is effectively final, so the listener below can call refreshComplete on it.
        XRecyclerView list = new XRecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new XLinearLayoutManager(RuntimeEnvironment.getApplication(), XLinearLayoutManager.VERTICAL, false));
        final List<String> rows = new ArrayList<>();
        final List<String> calls = new ArrayList<>();
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(rows.get(position));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
                for (int i = 0; i < 5; i++) {
                    rows.add("row" + i);
                }
                // The rows are added before refreshComplete, so the next layout shows all five.
                list.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });

        list.refresh();
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // Five rows of 100 px fit well inside 2000 px, so the last row is visible without
        // scrolling.
        list.layout(0, 0, 400, 2000);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Two idle states give only one "more" in the expected calls, and onLoadMore never ends
        // its load.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);

        assertEquals("[refresh, more]", calls.toString());
        // Adapter position 5 holding row4 shows the list puts one view ahead of the adapter's
        // rows.
        assertEquals("row4", ((TextView) list.findViewHolderForAdapterPosition(5).itemView).getText().toString());
    }
}
