/*
 * Shows a swipeable series of full-bleed images whose drawable resource ids come from the list
 * given to setList. Pages removed by the pager go into a spare set, and instantiateItem takes one
 * of them before it creates a new ImageView. A page's object is its ImageView itself, which is why
 * isViewFromObject compares them by identity.
 */
package cn.cyvinex.sing.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GuideViewPagerAdapter extends PagerAdapter {

    private List<Integer> list;

    /**
     * ImageViews detached in destroyItem wait here until instantiateItem picks one up again. Each
     * one keeps the CENTER_CROP scale type it was given when it was created.
     */
    private Set<ImageView> views = new HashSet<>();

    @Override
    public int getCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public void setList(List<Integer> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView image = (ImageView) object;
        container.removeView(image);
        views.add(image);
    }

    @Override
    public ImageView instantiateItem(ViewGroup container, int position) {
        ImageView view;
        // A new view is made only when no detached view is waiting. Otherwise any pooled view is
        // taken and removed from the set, so no view is attached twice.
        if (views.isEmpty()) {
            view = new ImageView(container.getContext());
            //设置填充属性
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            view = views.iterator().next();
            views.remove(view);
        }
        view.setImageResource(getItem(position));
        container.addView(view);
        return view;
    }

    /**
     * Returns 0 when no list has been set, and otherwise the drawable id stored at that position.
     */
    public int getItem(int position) {
        if (list != null) {
            return list.get(position);
        }
        return 0;
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
