/*
 * Stand-in for RecyclerTabLayout (com.nshmura.recyclertablayout) in its ViewPager2 form, which no
 * registry here serves: the ressort tabs above the HTML reader's pager. A horizontal RecyclerView shows
 * one tab per distinct page, marks the pager's page and scrolls to it, and a tap on a tab turns the
 * pager there. The pager's adapter names the pages: it implements TitleProvider.
 */
package com.nshmura.recyclertablayout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class RecyclerTabLayout extends RecyclerView {

    /**
     * The pages a pager shows, told by its adapter. A pager may repeat them (then it has more items than
     * getCount()); page p then belongs to tab p % getCount().
     */
    public interface TitleProvider {
        int getCount();

        CharSequence getPageTitle(int position);
    }

    private ViewPager2 viewPager;
    private TitleProvider titles;
    private int selectedTab = -1;

    /**
     * The library styles its tabs from its own layout attributes, such as the indicator colour and
     * text appearance; this stub reads none of them.
     */
    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * The library's method takes a classic ViewPager and reads titles from its PagerAdapter; here
     * the ViewPager2 adapter must implement TitleProvider, or the cast fails.
     */
    public void setUpWithViewPager(ViewPager2 viewPager) {
        this.viewPager = viewPager;
        RecyclerView.Adapter<?> pagerAdapter = viewPager.getAdapter();
        titles = (TitleProvider) pagerAdapter;
        setAdapter(new TabAdapter());
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }
        });
        pagerAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                getAdapter().notifyDataSetChanged();
                selectPage(RecyclerTabLayout.this.viewPager.getCurrentItem());
            }
        });
        selectPage(viewPager.getCurrentItem());
    }

    private void selectPage(int page) {
        int count = titles.getCount();
        int tab = count > 0 ? page % count : -1;
        if (tab == selectedTab)
            return;
        int previous = selectedTab;
        selectedTab = tab;
        if (previous >= 0)
            getAdapter().notifyItemChanged(previous);
        if (tab >= 0) {
            getAdapter().notifyItemChanged(tab);
            smoothScrollToPosition(tab);
        }
    }

    private class TabAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return titles.getCount();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tab = new TextView(parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    parent.getResources().getDisplayMetrics());
            tab.setPadding(padding, 0, padding, 0);
            tab.setGravity(Gravity.CENTER);
            tab.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new ViewHolder(tab) {};
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            TextView tab = (TextView) holder.itemView;
            boolean selected = position == selectedTab;
            tab.setText(titles.getPageTitle(position));
            tab.setSelected(selected);
            // Selection shows only as bold text and the selected state, whereas the library draws
            // an indicator line under the chosen tab.
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The nearest page of this tab in the pager's current round of pages.
                    int current = viewPager.getCurrentItem();
                    int count = titles.getCount();
                    viewPager.setCurrentItem(current - current % count + holder.getBindingAdapterPosition(), true);
                }
            });
        }
    }
}
