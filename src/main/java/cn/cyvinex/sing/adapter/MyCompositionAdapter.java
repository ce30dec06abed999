/*
 * Fills a three-column RecyclerView of compositions from the CompositionEntity items held by
 * AbsRecyclerAdapter. onBindViewHolder writes the name and counts, then picks a cover path by
 * media type. Video items load frontCover straight into iv_cover. Other items show an avatar
 * overlay and fill iv_cover with a blurred copy of the same image, taken from CacheImageManager or
 * made on ThreadPoolManager and posted back to the view. Clicks go to the inherited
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

public class MyCompositionAdapter extends AbsRecyclerAdapter<CompositionEntity, MyCompositionAdapter.MyCompositionHolder>{
    @Override
    public MyCompositionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_composition_layout, parent, false);
        return new MyCompositionHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyCompositionHolder holder, final int position) {
        final CompositionEntity compositionEntity = getItem(position);
        holder.txtSongName.setText(compositionEntity.songName);
        holder.txt_play_count.setText(StringUtils.FormatNumber(compositionEntity.recordCount));
        holder.txt_parise_count.setText(StringUtils.FormatNumber(compositionEntity.collectCount));
        // Only the exact video type string counts as video; every other mediaType takes the
        // overlay branch.
        if(compositionEntity.mediaType.equals(Constants.MediaType.video.getType())){
            holder.fl_audio_cover.setVisibility(View.GONE);
            AsyncImageManager.downloadAsync(holder.iv_cover,compositionEntity.frontCover, R.mipmap.default_head);
        }else {
            holder.fl_audio_cover.setVisibility(View.VISIBLE);
            // The avatar and the blurred background both come from frontCover; the listener
            // receives the downloaded bitmap, which becomes the input to the blur.
            AsyncImageManager.downloadAsync(holder.iv_avatar, compositionEntity.frontCover, R.mipmap.default_head,new AsyncImageListener(){

                @Override
                public void onLoadFinish(ImageView imageView, final Bitmap bitmap) {
                    if(null != bitmap){
                        //现在缓存中获取
                        final Bitmap tempBitmap = CacheImageManager.getBitmap(compositionEntity.frontCover);
                        if(tempBitmap != null){
                            holder.iv_cover.setImageBitmap(tempBitmap);
                        }else{
                            //执行模糊并返回和设置
                            ThreadPoolManager.cacheExecute(new Runnable() {
                                @Override
                                public void run() {

                                    final Bitmap blurBitmap = BlurUtils.doBlur(bitmap, 10, 5);
                                    CacheImageManager.put(compositionEntity.frontCover, blurBitmap);
                                    if(null != blurBitmap && holder.iv_cover != null){
                                        holder.iv_cover.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The holder may have been recycled for another row
                                                // while the blur ran; comparing getAdapterPosition
                                                // with the bound position drops a result meant for
                                                // an earlier item.
                                                if(holder.iv_cover != null && holder.getAdapterPosition() == position)
                                                    holder.iv_cover.setImageBitmap(blurBitmap);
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


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    // position is the value captured at bind time, not re-read when the click
                    // happens.
                    onItemClickListener.onItemClick(holder, position);
                }
            }
        });

    }

    public static class MyCompositionHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_cover)
        ImageView iv_cover;
        @BindView(R.id.txtSongName)
        TextView txtSongName;
        @BindView(R.id.txt_play_count)
        TextView txt_play_count;
        @BindView(R.id.txt_parise_count)
        TextView txt_parise_count;
        @BindView(R.id.fl_audio_cover)
        FrameLayout fl_audio_cover;
        @BindView(R.id.iv_avatar)
        RoundImageView iv_avatar;
        public MyCompositionHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            ViewGroup.LayoutParams layoutParams = iv_cover.getLayoutParams();
            // Three columns across the screen minus a margin, with height 1.56 times width. With a
            // screen width of 1080 and getIntDip(20) returning 60, width is (1080 - 60) / 3 = 340
            // and height is (int) 530.4 = 530.
            layoutParams.width = (DipUtils.getScreenWidth() -  DipUtils.getIntDip(20))/3;
            layoutParams.height = (int) (layoutParams.width * 1.56f);
            iv_cover.requestLayout();

            layoutParams = fl_audio_cover.getLayoutParams();
            // The overlay is a square one getIntDip(20) narrower than the cover. It reads the
            // cover width set just above, so this order matters: in the example it is 340 - 60 =
            // 280.
            layoutParams.width = iv_cover.getLayoutParams().width - DipUtils.getIntDip(20);
            layoutParams.height = layoutParams.width;
            fl_audio_cover.requestLayout();

            layoutParams = iv_avatar.getLayoutParams();
            // The avatar is a square one getIntDip(40) narrower than the overlay, 280 - 120 = 160
            // in the example where getIntDip(40) returns 120.
            layoutParams.width = fl_audio_cover.getLayoutParams().width - DipUtils.getIntDip(40);
            layoutParams.height = layoutParams.width;
            iv_avatar.requestLayout();
        }
    }
}
