/*
 * Lists locally recorded songs in a RecyclerView and plays audio inline through one MediaPlayer
 * passed in by the host activity. Each row shows a publish, uploading or share/view button
 * depending on upload state, plus a player strip (rl_player) that is visible only for
 * playing_position. openview points at that visible strip, and its tag holds the owning
 * RecordViewHolder, which the seek, time and completion handlers read back. A long press stores
 * the row in deleteindex and opens a context menu to play, export, rename or delete; the delete
 * confirmation reads deleteindex later. Row actions are forwarded to the activity when it
 * implements NativeRecordLisenter and is not finishing.
 */
package cn.cyvinex.sing.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.activity.CompositionListActivity;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.dbhelper.LocalRecordDbHelper;
import cn.cyvinex.sing.event.CompositionSinglePlayEvent;
import cn.cyvinex.sing.model.CompositionEntity;
import cn.cyvinex.sing.model.SongsAudioEntity;
import cn.cyvinex.sing.ui.editor.VideoEditorActivity;
import cn.cyvinex.sing.ui.publish.PublishActivity;
import cn.cyvinex.sing.utils.FileUtils;
import cn.cyvinex.sing.utils.LogUtil;
import cn.cyvinex.sing.video_util_interface.model.RecordType;

import com.alnemex.library.abs.AbsActivity;
import com.alnemex.library.abs.AbsRecyclerAdapter;
import com.alnemex.library.dialog.ContextMenuDialog;
import com.alnemex.library.manager.AsyncImageManager;
import com.alnemex.library.manager.ThreadPoolManager;
import com.alnemex.library.utils.ToastUtil;
import com.alnemex.library.view.MySeekBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public final class LocalRecordAdapter extends AbsRecyclerAdapter<SongsAudioEntity,RecyclerView.ViewHolder> implements View.OnClickListener,
        MediaPlayer.OnCompletionListener, MySeekBar.OnProgressChangeListener, View.OnLongClickListener {

    private static final String TAG = "LocalRecordAdapter";

    /**
     * The one player strip currently shown, or null. Code that opens a strip hides the previous
     * one first, so at most one strip is visible through this reference.
     */
    public View openview;

    /**
     * Adapter position of the row last picked by long press or by a menu item. listener_back reads
     * it only when the delete dialog is confirmed, so it must still point at that row then.
     */
    public int deleteindex;

    /**
     * Maps a record uid to the holder last bound for it. Entries are added in bindData and removed
     * on delete or in clearDownHolder.
     */
    private final ConcurrentHashMap<String, RecordViewHolder> holders = new ConcurrentHashMap<>();
    private final Activity activiy;
    /**
     * Adapter position whose player strip is open, or -1 when nothing is playing inline.
     */
    public int playing_position = -1;

    private final MediaPlayer mediaPlayer;
    public static final int MODIFY_SONG_NAME = 20030;

    /**
     * Set true while the user drags a row's seek bar and false when the drag ends.
     */
    public boolean isChanging;
    /**
     * Serves both dialog buttons, but only BUTTON_POSITIVE (value -1) acts. It removes the
     * database row by uid, fixes up playback, deletes the file on disk and finally removes the
     * list item.
     */
    private final DialogInterface.OnClickListener listener_back = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == -1) {
                SongsAudioEntity audioEntity = getItem(deleteindex);
                LocalRecordDbHelper db = new LocalRecordDbHelper();
                HashMap<String, Object> condition = new HashMap<String, Object>();
                condition.put("uid", audioEntity.getUid());
                db.delete(condition);
                db.close();
                String _deletespath = audioEntity.getFilePath();
                // Positions after the deleted row shift down by one, so playing_position is moved
                // to keep the same row. Example: playing 5 and deleting 2 leaves playing 4.
                // Deleting the playing row itself stops playback.
                if (deleteindex == playing_position)
                    stopPlay();
                else if (deleteindex < playing_position)
                    playing_position--;
                final File file = new File(_deletespath);
                if (file.exists()) {
                    file.delete();
                }
                holders.remove(audioEntity.uid);
                // Every remaining holder loses its uid field until bindData sets it again. Their
                // map entries stay in place.
                for (String record : holders.keySet()) {
                    holders.get(record).uid = null;
                }
                remove(deleteindex);
            }
        }
    };

    /**
     * Formats milliseconds as minutes:seconds with two-digit seconds. Examples: 65000 gives x=65,
     * mm=1, ss=5 and returns "1:05"; 600000 returns "10:00". Values up to 999 also return "0:00"
     * because of integer division.
     */
    public static String MsToSecond(int m) {
        if (m <= 0)
            return "0:00";
        else {

            int x = m / 1000;
            int mm = x / 60;
            int ss = x % 60;
            String str_ss = String.valueOf(ss);
            // Single-digit seconds get a leading zero, so 5 seconds shows as ":05" and not ":5".
            if (str_ss.length() == 1) {
                return String.valueOf(mm) + ":0" + String.valueOf(ss);
            } else {
                return String.valueOf(mm) + ":" + String.valueOf(ss);
            }
        }
    }

    /**
     * Sets itself as the shared player's completion listener, so the open strip collapses when a
     * track ends.
     */
    public LocalRecordAdapter(Activity activiy, MediaPlayer mediaPlayer) {
        this.activiy = activiy;
        this.mediaPlayer = mediaPlayer;
        this.mediaPlayer.setOnCompletionListener(this);
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(),R.layout.local_record_list_item,null);
        return new RecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecordViewHolder viewHolder = (RecordViewHolder) holder;
        viewHolder.bindData(getItem(position),position);
    }

    /**
     * Each clickable view's tag holds its adapter position, written in bindData. The play button
     * only pauses or resumes the track already loaded, and its selected state mirrors whether
     * audio is playing.
     */
    @Override
    public void onClick(View v) {
        int index = (int) v.getTag();
        SongsAudioEntity entity = getItem(index);
        int id = v.getId();
        if(id == R.id.btn_upload){//发布
            PublishActivity.create(v.getContext(),entity.songId,entity.songName,entity.filePath,entity.startTime
                    ,entity.endTime,Integer.parseInt(entity.mediaType));
        }else if(id == R.id.btn_share){//分享作品
            if (activiy != null && activiy instanceof NativeRecordLisenter && !((AbsActivity) activiy).isFinishing()) {
                ((NativeRecordLisenter) activiy).clickShare(entity);
            }
        }else if(id == R.id.progressBar1){//进度
            if (activiy != null && activiy instanceof NativeRecordLisenter && !((AbsActivity) activiy).isFinishing()) {
                ((NativeRecordLisenter) activiy).clickProgress(entity,index);
            }
        }else if(id == R.id.img_play_status){//点播放键
            if(null != mediaPlayer){
                if (mediaPlayer.isPlaying()) {
                    v.setSelected(false);
                    mediaPlayer.pause();
                }
                else {
                    v.setSelected(true);
                    mediaPlayer.start();
                }
            }
        }else if(id == R.id.topLay){
            LogUtil.e(TAG,"onClick: goto CompositionListActivity");
            Intent intent = new Intent(v.getContext(), CompositionListActivity.class);
            v.getContext().startActivity(intent);
            CompositionSinglePlayEvent event = new CompositionSinglePlayEvent();
            List<CompositionEntity> list = new ArrayList<>();
            CompositionEntity _entity = new CompositionEntity();
            _entity.uid = entity.songId;
            _entity.frontCover = entity.filePath;
            _entity.mediaType = entity.mediaType;
            list.add(_entity);
            event.list = list;
            EventBus.getDefault().postSticky(event);
        }
    }

    /**
     * Listeners are attached once, when the holder is created. The per-position tags they rely on
     * are rewritten on every bind.
     */
    public class RecordViewHolder extends RecyclerView.ViewHolder{

        public TextView txt_flag;
        public String uid;
        public TextView txt_song;
        public TextView txt_singer;
        public TextView btn_upload;
        public TextView btn_share;
        public View rl_player;
        public View img_play;
        public TextView txt_start_time;
        public MySeekBar skb_audio;
        public TextView txt_end_time;
        public View topLay;
        public ImageView icon_head;
        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            btn_upload = itemView.findViewById(R.id.btn_upload);
            btn_share = itemView.findViewById(R.id.btn_share);
            txt_flag = itemView.findViewById(R.id.txt_flag);
            txt_song = itemView.findViewById(R.id.songname);
            txt_singer = itemView.findViewById(R.id.singername);
            rl_player = itemView.findViewById(R.id.rl_player);
            skb_audio = itemView.findViewById(R.id.sb_process);
            img_play = itemView.findViewById(R.id.img_play_status);
            txt_start_time = itemView.findViewById(R.id.txt_starttime);
            txt_end_time = itemView.findViewById(R.id.txt_endtime);
            topLay = itemView.findViewById(R.id.topLay);
            icon_head = itemView.findViewById(R.id.icon_head);

            btn_upload.setOnClickListener(LocalRecordAdapter.this);
            btn_share.setOnClickListener(LocalRecordAdapter.this);
            img_play.setOnClickListener(LocalRecordAdapter.this);
            skb_audio.setOnProgressChangeListener(LocalRecordAdapter.this);
            topLay.setOnClickListener(LocalRecordAdapter.this);
            topLay.setOnLongClickListener(LocalRecordAdapter.this);
            // Under a separate key, the upload button also holds its own holder, apart from its
            // position tag.
            btn_upload.setTag(R.string.tag_first,this);

        }

        /**
         * Re-tags the views with the new position, records the uid mapping, then sets the title
         * icon, upload/share buttons, texts and player strip for this row.
         */
        public void bindData(SongsAudioEntity entity,int position) {
            btn_upload.setTag(position);
            btn_share.setTag(position);
            topLay.setTag(position);
            uid = entity.uid;
            holders.put(entity.uid, this);
            AsyncImageManager.downloadAsync(icon_head,Constants.getUser().headImgPath);
            // The flag label is hidden on every bind; the chorus check below changes only its
            // text.
            txt_flag.setVisibility(View.GONE);
            if(entity.getMediaType().equals("1"))txt_song.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.icon_mv,0);
            else txt_song.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
            if(entity.isChorus != null && entity.isChorus){
                txt_flag.setText("合唱");
            }
            // An uploaded record ("1") with a share uid shows the share button, labelled for
            // viewing when it is a chorus. An upload in progress ("2") shows a disabled-looking
            // label and hands the button to the activity. Any other state offers publishing.
            if(entity.getIsUpload().equals("1") && entity.getShareUid().length() > 0){
                btn_share.setVisibility(View.VISIBLE);
                if(entity.isChorus != null && entity.isChorus){
                    btn_share.setText("查看");
                    btn_share.setCompoundDrawablesWithIntrinsicBounds(activiy.getResources().getDrawable(R.drawable.search),null,null,null);
                }else{
                    btn_share.setText("分享");
                    btn_share.setCompoundDrawablesWithIntrinsicBounds(activiy.getResources().getDrawable(R.drawable.share),null,null,null);
                }
                btn_upload.setVisibility(View.GONE);
            }else if(entity.getIsUpload().equals("2")){
                btn_share.setVisibility(View.GONE);
                btn_upload.setVisibility(View.VISIBLE);
                btn_upload.setText("上传中");
                if (activiy != null && activiy instanceof NativeRecordLisenter && !((AbsActivity) activiy).isFinishing()) {
                    ((NativeRecordLisenter) activiy).isUploading(entity, btn_upload);
                }
            }else{
                btn_share.setVisibility(View.GONE);
                btn_upload.setVisibility(View.VISIBLE);
                btn_upload.setText("发布");
            }
            txt_song.setText(entity.getSongName());
            txt_singer.setText(entity.getRecordtime());
            img_play.setTag(position);
            rl_player.setTag(this);
            // Because rows are recycled, the playing row rebuilds its strip on every bind. The
            // previously tracked strip is hidden, then this row's strip takes over openview and is
            // synced to the player's duration and current position.
            if (position == playing_position) {

                if (openview != null){
                    openview.setVisibility(View.GONE);
                    if(null != mediaPlayer)
                        img_play.setSelected(mediaPlayer.isPlaying());
                    int max = mediaPlayer.getDuration();
                    skb_audio.setMaxProgress(max);
                    txt_end_time.setText(MsToSecond(max));
                    rl_player.setVisibility(View.VISIBLE);
                    openview = rl_player;
                    changeTime(mediaPlayer.getCurrentPosition());
                }
            } else
                rl_player.setVisibility(View.GONE);
        }
    }

    /**
     * Records the row for later menu actions and lets the activity react before the menu shows.
     * Returning true consumes the press so no click fires.
     */
    @Override
    public boolean onLongClick(View v) {
        deleteindex = (int) v.getTag();
        if (activiy != null && activiy instanceof NativeRecordLisenter && !((AbsActivity) activiy).isFinishing()) {
            ((NativeRecordLisenter) activiy).longClickSong(getItem(deleteindex));
        }
        ContextMenuDialog dialog = new ContextMenuDialog(v, true, this);
        onCreateMenuDialog(dialog, v);
        dialog.show();
        return true;
    }

    @Override
    public void onCreateMenuDialog(ContextMenuDialog dialog, View v) {
        int pos = (int) v.getTag();
        SongsAudioEntity entity = getItem(pos);
        dialog.add(0, 0, "播放作品");
        dialog.add(0, 1, "导出到相册");
        dialog.add(0, 2, "更改歌名");
        dialog.add(0, 3, "删除", true);
    }

    @Override
    public void onMenuDialogItemSelected(View v, CharSequence title, int groupId, int id, int index) {
        deleteindex = (int) v.getTag();
        super.onMenuDialogItemSelected(v, title, groupId, id, index);
        switch (id) {
            case 0:
                // Choosing play on the row that is already playing acts as a stop.
                if (deleteindex == playing_position) {//关闭播放

                    if (openview != null) {
                        openview.setVisibility(View.GONE);
                        openview = null;
                    }
                    playing_position = -1;
                    stopPlay();
                } else {
                    SongsAudioEntity entity = getItem(deleteindex);
                    RecordViewHolder holder = holders.get(entity.uid);
                    // A row that has never been bound has no holder, so nothing happens.
                    if (holder == null)
                        return;
                    // Any other strip is closed and the player stopped before the new row opens.
                    if (openview != null) {
                        openview.setVisibility(View.GONE);
                        openview = null;
                        playing_position = -1;
                        if(null != mediaPlayer){
                            try {
                                mediaPlayer.stop();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                    // Video records open the editor instead of playing inline; playback has
                    // already been stopped above.
                    if (Constants.MediaType.video.getType().equals(entity.getMediaType())) {
                        VideoEditorActivity.createBy(activiy,entity.songId,
                                entity.songName,entity.filePath,entity.startTime,entity.endTime, RecordType.MTV.getCode());
                        return;
                    }
                    holder.rl_player.setVisibility(View.VISIBLE);
                    openview = holder.rl_player;
                    playing_position = deleteindex;
                    playMp3(playing_position,holder);

                }
                break;
            case 1:
                final SongsAudioEntity entity = getItem(deleteindex);

                // The copy runs on a pool thread. Synchronizing on the adapter lets only one
                // export run at a time, and any older file with the same name in the export folder
                // is replaced.
                ThreadPoolManager.cacheExecute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (LocalRecordAdapter.this) {
                            if (ZMApplication.hasSdCard()) {
                                File video = new File(entity.filePath);
                                if (video.exists()) {
                                    File export = new File(Environment.getExternalStorageDirectory(), "演唱汇/" + video.getName());
                                    if (export.exists()) export.delete();
                                    boolean result = FileUtils.copyFile(video, export);
                                    if (result) {
                                        FileUtils.saveVideoToSystemAlbum(export, entity.songName);
                                    } else ToastUtil.showErrorToast("导出失败");
                                } else ToastUtil.showErrorToast("文件不存在");
                            } else ToastUtil.showErrorToast("未检测到SD卡");
                        }
                    }
                });
                break;
            case 2:

                final SongsAudioEntity entity1 = getItem(deleteindex);
                // Renaming is allowed only for records with a ktvId, no singer name and no chorus
                // flag, and not while an upload is in progress ("2"). The activity's longClickSong
                // callback then handles it.
                if (TextUtils.isEmpty(entity1.ktvId) || !TextUtils.isEmpty(entity1.singerName) || Boolean.TRUE.equals(entity1.isChorus)) {
                    ToastUtil.showErrorToast("非录像不能修改歌名");
                } else {
                    if(entity1.isUpload.equals("2")){
                        ToastUtil.showErrorToast("上传中,不能修改歌名");
                    }else{
                        if (activiy != null && activiy instanceof NativeRecordLisenter && !((AbsActivity) activiy).isFinishing()) {
                            ((NativeRecordLisenter) activiy).longClickSong(getItem(deleteindex));
                        }
                    }
                }
                break;
            case 3:
                // Both buttons use listener_back, which deletes only when the positive button is
                // pressed.
                AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
                AlertDialog ad = alert.create();
                ad.setMessage("确定要删除吗？");
                ad.setButton(DialogInterface.BUTTON_POSITIVE,
                        "确定",
                        listener_back);
                ad.setButton(DialogInterface.BUTTON_NEGATIVE,
                        "取消",
                        listener_back);
                ad.show();
                break;
        }
    }

    /**
     * Returns null when the map is empty or the id is null. The null check matters because
     * ConcurrentHashMap.get throws on a null key.
     */
    public RecordViewHolder getHolder(String presentationId) {
        if (holders != null && !(holders.size() < 1)) {
            if (presentationId != null) {
                return holders.get(presentationId);
            } else
                return null;
        } else
            return null;
    }

    /**
     * 消毁自己的holder
     */
    public void clearDownHolder() {

        // Resets all row-tracking state, but it does not stop the player.
        if (holders != null)
            holders.clear();
        openview = null;
        playing_position = -1;
        isChanging = false;
    }

    /**
     * Linear search that returns the first entry whose uid matches, or null.
     */
    public SongsAudioEntity getSongsaAudioByUid(String uid) {
        List<SongsAudioEntity> list = getList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                SongsAudioEntity temp = list.get(i);
                if (temp.uid.equals(uid)) {
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * Removes only the first match, then asks the adapter to redraw every row.
     */
    public void removeSongsAudioByUid(String uid) {
        List<SongsAudioEntity> list = getList();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                SongsAudioEntity temp = list.get(i);
                if (temp.uid.equals(uid)) {
                    list.remove(i);
                    notifyDataSetChanged();
                    return;
                }
            }
        }

    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // Hides the open strip, stops the player while catching any exception from stop() (it
        // throws IllegalStateException in invalid states), then clears openview and
        // playing_position.
        if (openview != null)
            openview.setVisibility(View.GONE);
        try{
            if (null != mediaPlayer) {
                try {
                    mediaPlayer.stop();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
        }
        openview = null;
        playing_position = -1;
    }
    /**
     * 播放audio
     */
    public void playMp3(int index,RecordViewHolder holder) {

        // The player is stopped if needed and reset to idle, because setDataSource is only allowed
        // in that state. prepare() then loads the file on the calling thread before start().
        try {
            if (null != mediaPlayer) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
            }
            String path = getItem(index).getFilePath();
            mediaPlayer.setDataSource(path);
            holder.img_play.setSelected(true);
            mediaPlayer.prepare();

            mediaPlayer.start();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }
        // This runs even when preparing failed, and sizes the seek bar to the duration in
        // milliseconds. Example: 200000 ms shows "3:20" as the end time.
        int max = mediaPlayer.getDuration();
        holder.skb_audio.setMaxProgress(max);
        holder.txt_end_time.setText(MsToSecond(max));
    }

    public void changeTime(int time) {
        // Updates the open strip's progress and elapsed time, and does nothing when no strip is
        // open.
        if (openview != null){
            RecordViewHolder holder1 = (RecordViewHolder) openview.getTag();
            holder1.skb_audio.setProgress(time);
            holder1.txt_start_time.setText(MsToSecond(time));
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When playback has really stopped, the play button is unselected, the strip is collapsed
        // and no row counts as playing.
        if (!mp.isPlaying()) {
            if (openview != null) {
                ((RecordViewHolder) openview.getTag()).img_play.setSelected(false);
                openview.setVisibility(View.GONE);
                openview = null;
            }
            playing_position = -1;
        }
    }

    /**
     * 主要用于进处条拖到开始
     */
    @Override
    public void onStartTrackingTouch(MySeekBar seekbar) {
        // Playback is paused while dragging so the position stays put. The play button stays
        // selected, which records that audio was playing before the drag.
        isChanging = true;
        if(mediaPlayer.isPlaying())
            mediaPlayer.pause();
    }

    @Override
    public void onStopTrackingTouch(MySeekBar seekbar) {
        // Seeks to the dragged position in milliseconds, and resumes only if the play button was
        // selected before the drag.
        if (openview != null) {
            RecordViewHolder holder = (RecordViewHolder) openview.getTag();
            mediaPlayer.seekTo(seekbar.getProgress());
            holder.txt_start_time.setText(MsToSecond(seekbar.getProgress()));
            if (holder.img_play.isSelected())
                mediaPlayer.start();
        }
        isChanging = false;
    }

    @Override
    public void onProgressChanged(MySeekBar seebar, int progress, boolean fromUser) {

    }

    /**
     * Callbacks the host activity implements to handle row actions; the adapter calls them only
     * when the activity is not finishing.
     */
    public static interface NativeRecordLisenter {
        public void clickUpload(SongsAudioEntity entity);

        public void clickProgress(SongsAudioEntity entity,int position);
        public void clickShare(SongsAudioEntity entity);

        public void longClickSong(SongsAudioEntity entity);
        public void isUploading(SongsAudioEntity entity,TextView textView);
    }

    /**
     * Plain container of row view references with no behaviour; besides the fields
     * RecordViewHolder has, it also has a ProgressBar.
     */
    public static final class Holder {
        public TextView txt_flag;
        public String uid;
        public TextView txt_song;
        public TextView txt_singer;
        public TextView btn_upload;
        public TextView btn_share;
        public View rl_player;
        public View img_play;
        public TextView txt_start_time;
        public MySeekBar skb_audio;
        public TextView txt_end_time;
        public ProgressBar progressBar1;
        public View topLay;
    }
}
