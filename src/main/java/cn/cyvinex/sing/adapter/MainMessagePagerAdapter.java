/*
 * Supplies the fragments and tab titles for a two-page message pager. getItem builds a page's
 * fragment the first time it is asked for and caches it in a SparseArray by position, so later
 * calls for that position return the same instance. getPageTitle gives fixed labels for the first
 * two pages.
 */
package cn.cyvinex.sing.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import cn.cyvinex.sing.abs.ZMBaseFragment;
import cn.cyvinex.sing.fragment.im.ChatRoomFragment;
import cn.cyvinex.sing.fragment.im.MessageGroupListFragment;
import cn.cyvinex.sing.fragment.im.MessageListFragment;
import cn.cyvinex.sing.utils.MessageUtils;

public class MainMessagePagerAdapter extends FragmentPagerAdapter {
    /**
     * This cache maps each position to its fragment. It lives as long as the adapter and never
     * removes entries.
     */
    private SparseArray<ZMBaseFragment> sparseArray = new SparseArray<ZMBaseFragment>();

    public MainMessagePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        ZMBaseFragment fragment = sparseArray.get(position);
        if (fragment == null) {
            switch (position) {
                case 0:
                    fragment = new ChatRoomFragment();
                    Bundle b1 = new Bundle();
                    // Only the first page gets arguments: a Bundle holding the value from
                    // MessageUtils under the key chat.
                    b1.putSerializable("chat", MessageUtils.getChatMessageMessageListItem());
                    fragment.setArguments(b1);
                    break;
                case 1:
                    fragment = new MessageListFragment();
                    break;
                case 2:
                    fragment = new MessageGroupListFragment();
                    break;
            }
            sparseArray.put(position, fragment);
        }
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "大厅";
            case 1:
                return "消息";
            default:
                // Other positions fall back to the superclass title.
                return super.getPageTitle(position);
        }
    }

    @Override
    public int getCount() {
        // The page count is fixed at two, matching the two titles above.
        return 2;
    }
}
