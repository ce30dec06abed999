/*
 * Pages a menu of ImButton entries into GridView pages of three columns and two rows for a
 * ViewPager. The buttons live in one list that addTextView and removeTextView edit. Each such
 * change, like a new height from setHeight, calls notifyDataSetChanged. Because getItemPosition
 * answers POSITION_NONE, the pager then rebuilds every page and slices the list anew. GridViews
 * removed by destroyItem are kept in a set and reused by instantiateItem.
 */
package cn.cyvinex.sing.adapter.im;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.model.im.ImButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InputViewMenuPagerAdapter extends PagerAdapter {
    private static final int NumColumns = 3;
    private static final int NumRows = 2;
    /**
     * Six buttons fit on each page.
     */
    private static final int PAGE_SIZE = InputViewMenuPagerAdapter.NumRows * InputViewMenuPagerAdapter.NumColumns;
    private final List<ImButton> list;
    private final Set<GridView> views;
    private AdapterView.OnItemClickListener onItemClickListener;
    private final Comparator<ImButton> comparator;
    private int height;

    public InputViewMenuPagerAdapter(AdapterView.OnItemClickListener onItemClickListener) {
        list = new ArrayList<>();
        views = new HashSet<>();
        this.onItemClickListener = onItemClickListener;
        list.add(new ImButton(ImButton.ImButtonType.album));
        list.add(new ImButton(ImButton.ImButtonType.video));
        list.add(new ImButton(ImButton.ImButtonType.photo));
        list.add(new ImButton(ImButton.ImButtonType.composition));
        // After each addition, buttons are ordered by the natural order of their type; the four
        // added above are not sorted here.
        comparator = new Comparator<ImButton>() {
            @Override
            public int compare(ImButton lhs, ImButton rhs) {
                return lhs.type.compareTo(rhs.type);
            }
        };
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and recreate all pages.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // Rounds up: 4 buttons make one page, 6 make one and 7 make two, while an empty list gives
        // zero pages.
        if (list.size() % PAGE_SIZE == 0) {
            return list.size() / PAGE_SIZE;
        }
        return list.size() / PAGE_SIZE + 1;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public GridView instantiateItem(ViewGroup container, int position) {
        ImButtonAdapter adapter;
        GridView view;
        // A new GridView is made only when no destroyed one is waiting. A reused one keeps its
        // click listener and its ImButtonAdapter.
        if (views.isEmpty()) {
            view = new GridView(container.getContext());
            view.setNumColumns(InputViewMenuPagerAdapter.NumColumns);
            view.setSelector(R.color.transparent);
            view.setOnItemClickListener(onItemClickListener);
            adapter = new ImButtonAdapter();
            view.setAdapter(adapter);
        } else {
            view = views.iterator().next();
            views.remove(view);
            adapter = (ImButtonAdapter) view.getAdapter();
        }
        // For example, with 7 buttons page 1 spans 6 to 12, clamped to 7, so it holds one button.
        int st = position * PAGE_SIZE;
        int ed = (position + 1) * PAGE_SIZE;
        if (ed > list.size())
            ed = list.size();
        adapter.setList(list.subList(st, ed));
        // Each row gets half the height. Until setHeight is called, height is 0.
        adapter.setViewHeight(height / NumRows);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        GridView view = (GridView) object;
        container.removeView(view);
        views.add(view);
    }

    /**
     * Does nothing for null or for a type already in the list.
     */
    public void addTextView(ImButton.ImButtonType type) {
        if (type == null)
            return;
        for (ImButton imButton : list) {
            if (imButton.type == type)
                return;
        }
        list.add(new ImButton(type));
        Collections.sort(list, comparator);
        notifyDataSetChanged();
    }

    public void removeTextView(ImButton.ImButtonType type) {
        if (type == null)
            return;
        for (ImButton imButton : list) {
            if (imButton.type == type) {
                // Only the first match is removed, and the loop ends right after it.
                list.remove(imButton);
                notifyDataSetChanged();
                return;
            }
        }
    }

    public void setHeight(int height) {
        // Pages are rebuilt only when the height actually changes.
        if (this.height != height) {
            this.height = height;
            notifyDataSetChanged();
        }
    }
}
