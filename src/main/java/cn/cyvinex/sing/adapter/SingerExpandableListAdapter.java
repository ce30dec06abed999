/*
 * Shows singers grouped under string keys in an expandable list. Each group is a map entry whose
 * key is the header text and whose value list supplies the children. Each child row shows one
 * singer's name.
 */
package cn.cyvinex.sing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.ui.songs.models.SingersEntity;

import com.alnemex.library.abs.AbsExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SingerExpandableListAdapter extends AbsExpandableListAdapter<Map.Entry<String, ArrayList<SingersEntity>>, SingersEntity> {

    @Override
    public List<SingersEntity> getChildList(Map.Entry<String, ArrayList<SingersEntity>> group) {
        return group.getValue();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Rows are reused through convertView; the cast below needs the group layout's root to be
        // a TextView, and the same holds for the singer layout.
        if (null == convertView){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_im_friend_list_group, parent, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(getGroup(groupPosition).getKey());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (null == convertView){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_singer, parent, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(getChild(groupPosition, childPosition).singerName);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on singer rows reach the list's child click listener.
        return true;
    }
}
