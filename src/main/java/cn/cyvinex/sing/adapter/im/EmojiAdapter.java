/*
 * Grid adapter for one page of emoji that begins at a global emoji index. Each cell shows the
 * emoji at startIndex plus its position, and a delete icon fills either the cell just after the
 * last emoji or the page's final cell.
 */
package cn.cyvinex.sing.adapter.im;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.manager.EmojiManager;

public class EmojiAdapter extends BaseAdapter {
    private int startIndex = 0;

    public EmojiAdapter(int startIndex) {
        this.startIndex = startIndex;
    }

    @Override
    public int getCount() {
        // One cell more than the emoji left from startIndex, capped at a full page plus the delete
        // cell: with 30 emoji and startIndex 27, min(30 - 27 + 1, 28) = 4 cells.
        return Math.min(EmojiManager.getDisplayCount() - startIndex + 1, ImEmojPagerAdapter.EMOJI_PER_PAGE + 1);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Returns the global emoji index, which the pager's click listener uses to look up the
        // emoji text.
        return startIndex + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.emoji_item, null);
        ImageView imgEmoji = (ImageView) convertView.findViewById(R.id.imgEmoji);

        int count = EmojiManager.getDisplayCount();

        int gridId = startIndex + position;

        // Position 27 is the delete cell of a full page, and gridId equal to count is the delete
        // cell of a short last page.
        if (position == ImEmojPagerAdapter.EMOJI_PER_PAGE || gridId == count)
            imgEmoji.setImageResource(R.drawable.emoji_del);
        else if (gridId < count) {
            imgEmoji.setImageDrawable(EmojiManager.getDisplayDrawable(parent.getContext(), gridId));
        }

        return convertView;
    }
}
