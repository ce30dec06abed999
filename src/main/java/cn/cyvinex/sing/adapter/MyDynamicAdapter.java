/*
 * Fills a two-column RecyclerView of compositions with cover, play and praise counts, nickname and
 * song name. onBindViewHolder loads images through AsyncImageManager. For non-video items it sets
 * iv_cover to a blurred copy of frontCover, taken from CacheImageManager or blurred on
 * ThreadPoolManager. The entity bound to a holder is stored as a tag on iv_cover, so a late blur
 * result can check it still belongs there. Taps on fl_cover reach the inherited
 * onItemClickListener.
 */
package cn.cyvinex.sing.adapter;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.manager.CacheImageManager;
import cn.cyvinex.sing.model.CompositionEntity;
import cn.cyvinex.sing.utils.BlurUtils;
import cn.cyvinex.sing.utils.StringUtils;

import com.alnemex.library.abs.AbsRecyclerAdapter;
import com.alnemex.library.listener.AsyncImageListener;
import com.alnemex.library.manager.AsyncImageManager;
import com.alnemex.library.manager.ThreadPoolManager;
import com.alnemex.library.utils.DipUtils;
import com.alnemex.library.view.RoundImageView;

public class MyDynamicAdapter extends AbsRecyclerAdapter<CompositionEntity, MyDynamicAdapter.MyDynamicViewHolder> {

    @Override
    public MyDynamicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_list_rank_item, parent, false);
        return new MyDynamicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyDynamicViewHolder holder, final int position) {
        final CompositionEntity composition = getItem(position);
        // The tag is keyed by R.id.iv_cover and holds this entity. A later bind of the same holder
        // overwrites it, and that is what the posted runnable checks against.
        holder.iv_cover.setTag(R.id.iv_cover, composition);
        // The user-head view is loaded from frontCover as well, for every media type.
        AsyncImageManager.downloadAsync(holder.default_head, composition.frontCover, R.mipmap.default_head);
        if(composition.mediaType.equals(Constants.MediaType.video.getType())){
            holder.fl_audio_cover.setVisibility(View.GONE);
            // Video items hide the overlay and show frontCover directly as the cover.
            AsyncImageManager.downloadAsync(holder.iv_cover,composition.frontCover, R.mipmap.default_head);
        }else {
            holder.fl_audio_cover.setVisibility(View.VISIBLE);
            AsyncImageManager.downloadAsync(holder.iv_avatar, composition.frontCover, R.mipmap.default_head,new AsyncImageListener(){

                @Override
                public void onLoadFinish(ImageView imageView, final Bitmap bitmap) {
                    if(null != bitmap){
                        //现在缓存中获取
                        final Bitmap tempBitmap = CacheImageManager.getBitmap(composition.frontCover);
                        if(tempBitmap != null){
                            holder.iv_cover.setImageBitmap(tempBitmap);
                        }else{
                            //执行模糊并返回和设置
                            ThreadPoolManager.cacheExecute(new Runnable() {
                                @Override
                                public void run() {

                                    // The blur runs on a pool thread, off the main thread, and its
                                    // result is cached before being posted back to the view.
                                    final Bitmap blurBitmap = BlurUtils.doBlur(bitmap, 10, 5);
                                    CacheImageManager.put(composition.frontCover, blurBitmap);
                                    if(null != blurBitmap){
                                        holder.iv_cover.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Compares by reference with the tag: if the holder
                                                // was rebound to another entity in the meantime, the
                                                // stale blur is dropped.
                                                if(holder.iv_cover.getTag(R.id.iv_cover) == composition){
                                                    holder.iv_cover.setImageBitmap(blurBitmap);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }

                }

                @Override
                public void onLoadStart(String url) {

                }

                @Override
                public void onLoadFailed(String url) {

                }
            });
        }
        holder.tv_see.setText(StringUtils.FormatNumber(composition.recordCount));
        holder.tv_praise_count.setText(StringUtils.FormatNumber(composition.collectCount));
        holder.tv_nick_name.setText(composition.nickName);
        holder.tv_song_name.setText(composition.songName);
        // Only the fl_cover area reacts to taps, and it reports the position captured at bind
        // time.
        holder.fl_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(holder, position);
                }
            }
        });
    }


    public static class MyDynamicViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.fl_audio_cover)
        FrameLayout fl_audio_cover;
        @BindView(R.id.iv_avatar)
        RoundImageView iv_avatar;
        @BindView(R.id.iv_cover)
        RoundImageView iv_cover;
        @BindView(R.id.tv_see)
        TextView tv_see;
        @BindView(R.id.tv_song_name)
        TextView tv_song_name;
        @BindView(R.id.iv_user_head)
        RoundImageView default_head;
        @BindView(R.id.tv_nick_name)
        TextView tv_nick_name;
        @BindView(R.id.tv_praise_count)
        TextView tv_praise_count;
        @BindView(R.id.fl_cover)
        FrameLayout fl_cover;


        public MyDynamicViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ViewGroup.LayoutParams layoutParams = iv_cover.getLayoutParams();
            // Two columns across the screen minus a margin, with height 1.3 times width. With a
            // screen width of 1080 and getIntDip(15) returning 45, width is (1080 - 45) / 2 = 517
            // after integer division and height is (int) 672.1 = 672.
            layoutParams.width = (DipUtils.getScreenWidth() - DipUtils.getIntDip(15))/2;
            layoutParams.height = (int) (layoutParams.width * 1.3f);
            iv_cover.requestLayout();
        }
    }
}
