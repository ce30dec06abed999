/*
 * Shows system notifications as an expandable list. Each group is a map entry: its key message
 * fills the group row, and its value list supplies the child rows. Both row kinds inflate the same
 * layout and choose an icon and label from the message category. The group row also shows the
 * total count, and it switches between a rounded card and a stacked background depending on
 * whether it is collapsed with hidden children.
 */
package cn.cyvinex.sing.adapter.im;

import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cyvinex.sing.R;

import com.fenteria.lib.chat.message.ChatMessage;
import com.alnemex.library.abs.AbsExpandableListAdapter;
import com.alnemex.library.utils.DateUtil;
import com.alnemex.library.utils.DipUtils;

import java.util.List;
import java.util.Map;

public class ImSystemExpandAdapter extends AbsExpandableListAdapter<Map.Entry<ChatMessage, List<ChatMessage>>, ChatMessage> {

    /**
     * Sizes in pixels. padding20 is used only as the bottom padding of a collapsed group that has
     * children.
     */
    int padding = DipUtils.getIntDip(10);
    int padding20 = DipUtils.getIntDip(20);

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_group_layout, parent, false);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            // The cast assumes a recycled group row carries the GroupViewHolder tag set above.
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        // The entry key is the group's own message; its children come from getChildList.
        ChatMessage message = getGroup(groupPosition).getKey();
        // A category outside these four leaves the icon and label already on the row, which may be
        // from a recycled row.
        switch (message.getMessageCategory()) {
            case GOLD:
                groupViewHolder.iv_msg_icon.setImageResource(R.mipmap.icon_coin);
                groupViewHolder.txtMsgName.setText("金币");
                break;
            case RANKING:
                groupViewHolder.iv_msg_icon.setImageResource(R.mipmap.icon_composition_rank);
                groupViewHolder.txtMsgName.setText("上榜");
                break;
            case COMPOSITION:
                groupViewHolder.iv_msg_icon.setImageResource(R.mipmap.icon_composition_upload);
                groupViewHolder.txtMsgName.setText("作品");
                break;
            case UPGRADE:
                groupViewHolder.iv_msg_icon.setImageResource(R.mipmap.icon_user_upgrad);
                groupViewHolder.txtMsgName.setText("升级");
                break;
        }

        // Counts the key message plus its children, so an entry with 2 children shows a total of
        // 3.
        int count = getGroup(groupPosition).getValue().size() + 1;
        groupViewHolder.txt_count.setText("一共有" + count + "个通知");
        groupViewHolder.txtContent.setText(message.getBody());
        groupViewHolder.txtTime.setText(DateUtil.getChatTimeDetail(message.getCreateTime()));

        // Expanded or childless groups get the rounded card with even padding. A collapsed group
        // with children gets the stacked background and a 20dp bottom padding instead of 10dp.
        if (count < 2 || isExpanded) {//没有子内容或已展开
            groupViewHolder.system_bg
                    .setBackgroundResource(R.drawable.round_white_13dp);
            groupViewHolder.system_bg.setPadding(padding, padding, padding, padding);
        }else {
            groupViewHolder.system_bg
                    .setBackgroundResource(R.mipmap.icon_system_bg);
            groupViewHolder.system_bg.setPadding(padding, padding, padding, padding20);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            // Child rows inflate the group layout too, so the same ids bind, and the count label
            // is hidden below.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_system_group_layout, parent, false);
            holder = new ChildViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // The cast assumes a recycled child row carries the ChildViewHolder tag set above.
            holder = (ChildViewHolder) convertView.getTag();
        }
        ChatMessage message = getChild(groupPosition, childPosition);
        // As in the group row, a category outside these four keeps whatever icon and label the row
        // already had.
        switch (message.getMessageCategory()) {
            case GOLD:
                holder.iv_msg_icon.setImageResource(R.mipmap.icon_coin);
                holder.txtMsgName.setText("金币");
                break;
            case RANKING:
                holder.iv_msg_icon.setImageResource(R.mipmap.icon_composition_rank);
                holder.txtMsgName.setText("上榜");
                break;
            case COMPOSITION:
                holder.iv_msg_icon.setImageResource(R.mipmap.icon_composition_upload);
                holder.txtMsgName.setText("作品");
                break;
            case UPGRADE:
                holder.iv_msg_icon.setImageResource(R.mipmap.icon_user_upgrad);
                holder.txtMsgName.setText("升级");
                break;
        }
        // Child rows never show the count; only group rows fill txt_count.
        holder.txt_count.setVisibility(View.GONE);
        holder.txtContent.setText(message.getBody());
        // Only the padding is reset here. The background stays as the layout sets it, because only
        // the group path changes it.
        holder.system_bg.setPadding(padding, padding, padding, padding);
        holder.txtTime.setText(DateUtil.getChatTimeDetail(message.getCreateTime()));
        return convertView;
    }

    @Override
    public List<ChatMessage> getChildList(Map.Entry<ChatMessage, List<ChatMessage>> groupItem) {
        return groupItem.getValue();
    }

    /**
     * Holder stored as the row's tag so recycled rows skip the lookups; ButterKnife fills its
     * fields by id.
     */
    public static class ChildViewHolder {

        @BindView(R.id.iv_msg_icon)
        ImageView iv_msg_icon;
        @BindView(R.id.txtMsgName)
        TextView txtMsgName;
        @BindView(R.id.txtTime)
        TextView txtTime;
        @BindView(R.id.txtContent)
        TextView txtContent;
        @BindView(R.id.txt_count)
        TextView txt_count;
        @BindView(R.id.system_bg)
        View system_bg;

        public ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the same fields as ChildViewHolder, but types the background as ConstraintLayout.
     */
    public static class GroupViewHolder {

        @BindView(R.id.iv_msg_icon)
        ImageView iv_msg_icon;
        @BindView(R.id.txtMsgName)
        TextView txtMsgName;
        @BindView(R.id.txtTime)
        TextView txtTime;
        @BindView(R.id.txtContent)
        TextView txtContent;
        @BindView(R.id.txt_count)
        TextView txt_count;
        @BindView(R.id.system_bg)
        ConstraintLayout system_bg;

        public GroupViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
