/*
 * Splits the emoji set into pages of 27 for a ViewPager and reports taps to a listener as emoji
 * text or delete. The page count is fixed in the constructor from EmojiManager's display count.
 * Each page is a 7-column GridView backed by an EmojiAdapter that starts at position × 27, and one
 * shared click listener maps a tapped cell back to its emoji by global id.
 */
package cn.cyvinex.sing.adapter.im;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.manager.EmojiManager;

public class ImEmojPagerAdapter extends PagerAdapter {
    /**
     * GridViews are cached by page position and reused when that page is created again.
     * destroyItem only detaches them, so entries stay here.
     */
    private SparseArray<GridView> views = new SparseArray<>();
    private int pageCount;
    public static final int EMOJI_PER_PAGE = 27;
    private OnExpressionInputListener onExpressionInputListener;

    public ImEmojPagerAdapter(OnExpressionInputListener onExpressionInputListener) {
        this.onExpressionInputListener = onExpressionInputListener;
        // Rounds up: 60 emoji give ceil(60 / 27) = 3 pages, and the last page holds 6 emoji plus
        // the delete cell.
        pageCount = (int) Math.ceil(EmojiManager.getDisplayCount() / (float) EMOJI_PER_PAGE);
    }

    @Override
    public int getCount() {
        // Reports at least one page even when there are no emoji.
        return pageCount == 0 ? 1 : pageCount;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        GridView gridView = views.get(position);

        if (gridView == null) {

            gridView = new GridView(container.getContext());
            views.put(position, gridView);
        }

        gridView.setOnItemClickListener(emojiListener);
        // A new EmojiAdapter is set each time, even on a cached grid, so the page follows the
        // current emoji count from EmojiManager.
        gridView.setAdapter(new EmojiAdapter(position * EMOJI_PER_PAGE));
        gridView.setNumColumns(7);
        gridView.setHorizontalSpacing(5);
        gridView.setVerticalSpacing(5);
        gridView.setGravity(Gravity.CENTER);
        gridView.setSelector(R.drawable.selector_button);
        // Re-adding a cached grid relies on destroyItem having removed it first, since a view can
        // have only one parent.
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page.
        return POSITION_NONE;
    }

    /**
     * One listener is shared by all pages, and it does nothing when the adapter was given a null
     * listener.
     */
    public AdapterView.OnItemClickListener emojiListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (onExpressionInputListener != null) {
                // The last cell of each page is the delete cell. Otherwise getItemId
                // gives the emoji index across pages, and empty text sends nothing.
                if (position == parent.getAdapter().getCount() - 1) {
                    onExpressionInputListener.onExpressionDelete();
                } else {
                    String emojiStr = EmojiManager.getDisplayText((int) parent.getAdapter().getItemId(position));
                    if (!TextUtils.isEmpty(emojiStr))
                        onExpressionInputListener.onExpressionInput(emojiStr);
                }
            }
        }
    };

    public interface OnExpressionInputListener {

        void onExpressionInput(String str);

        void onExpressionDelete();
    }
}
