/*
 * Renders comments in a RecyclerView. Each row shows the author's avatar and nickname, the comment
 * text with emoji replaced and a grey time stamp appended, and an author badge when the
 * commenter's uid equals compostionPlayerId. getItemViewType picks the plain-comment layout or the
 * reply layout, and onCreateViewHolder inflates by that type. Tapping a row goes to the item-click
 * listener; tapping the avatar opens PersonInfoActivity for the commenter.
 */
package cn.cyvinex.sing.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.activity.PersonInfoActivity;
import cn.cyvinex.sing.manager.EmojiManager;
import cn.cyvinex.sing.model.Comment;

import com.alnemex.library.abs.AbsRecyclerAdapter;
import com.alnemex.library.manager.AsyncImageManager;
import com.alnemex.library.utils.DateUtil;
import com.alnemex.library.view.RoundImageView;

public class CommentAdapter extends AbsRecyclerAdapter<Comment, CommentAdapter.CommentViewHolder> {
    /**
     * 普通评论
     */
    public static final int TYPE_COMMENT = 0;
    /**
     * 回复评论
     */
    public static final int TYPE_REPLY = 1;
    /**
     * Uid matched against each comment's player to show the author badge; null hides the badge on
     * every row.
     */
    public String compostionPlayerId;

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any type other than the two constants; getItemViewType only returns those
        // two.
        CommentViewHolder holder = null;
        switch (viewType) {
            case TYPE_COMMENT:
                holder = new CommentViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_comment_layout, parent, false));
                break;
            case TYPE_REPLY:
                holder = new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_reply, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final CommentViewHolder holder, final int position) {
        final Comment comment = getItem(position);
        AsyncImageManager.downloadAsync(holder.iv_avatar
                , comment.player.headImgPath, R.mipmap.default_head);
        // Stays empty if eventDate cannot be parsed as a long or formatting fails, so the grey
        // span then covers only the two spaces.
        String date = "";
        try {
            date = DateUtil.getCreateTime(Long.valueOf(comment.eventDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpannableString spannableString;
        // Length of the raw comment; the offsets below are counted on the raw string, not on the
        // emoji-replaced one.
        int start = comment.comment.length();
        // Type 3 puts 回复@ and the replied-to nickname before the text. Example with nickname "Ann"
        // and comment "hi": the text is 回复@Ann:hi, two spaces, then the date. The first grey span
        // runs from 2 to 6 and covers "@Ann", and dateStart is 2 + 4 + 3 = 9, the first of the two
        // spaces.
        if (comment.commentType == 3) {
            spannableString = EmojiManager.replaceEmoticons(holder.txtContent.getContext(),
                    "回复@" + comment.replyPlayer.nickName + ":" + comment.comment + "  " + date, 0.45f);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 2, comment.replyPlayer.nickName.length() + 3,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // the date part follows the "回复@", the name, ":" and the comment
            int dateStart = start + 4 + comment.replyPlayer.nickName.length();
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), dateStart, dateStart + date.length() + 2,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            // Other types append only the date. Both the grey colour and the 10 dip size span
            // start at the comment's end, so they cover the two spaces and the date; the reply
            // branch gets no size span.
            spannableString = EmojiManager.replaceEmoticons(holder.txtContent.getContext(), comment.comment + "  " + date, 0.45f);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), start, start + date.length() + 2,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(10, true), start, start + date.length() + 2,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        holder.txtContent.setText(spannableString);

        holder.txtName.setText(comment.player.nickName);

        if (compostionPlayerId  != null && compostionPlayerId.equals(comment.player.uid)) {
            holder.txt_author.setVisibility(View.VISIBLE);
        }else {
            holder.txt_author.setVisibility(View.GONE);
        }
        // The listener reports the position captured when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder, position);
                }
            }
        });
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comment.player != null) {
                    Intent intent = new Intent(v.getContext(), PersonInfoActivity.class);
                    intent.putExtra("uid", comment.player.uid);
                    intent.putExtra("userInfo", comment.player.getUserInfo());
                    v.getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        Comment comment = getItem(position);
        // Only commentType 1 is a plain comment; 3 and any other value use the reply layout.
        if (comment.commentType == 1) {
            return TYPE_COMMENT;
        } else {
            return TYPE_REPLY;
        }
    }


    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_avatar)
        RoundImageView iv_avatar;
        @BindView(R.id.txtName)
        TextView txtName;
        @BindView(R.id.txtContent)
        TextView txtContent;
        @BindView(R.id.txt_author)
        TextView txt_author;

        public CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    public void setCompostionPlayerId(String compostionPlayerId) {
        this.compostionPlayerId = compostionPlayerId;
    }
}
