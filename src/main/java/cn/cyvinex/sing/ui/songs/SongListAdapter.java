/*
 * Binds SongsEntity rows into list items that show the song name, singer, badges, file size and
 * one action button chosen by the item's download state. A tap on the sing button does one of two
 * things. In box mode with a box id, it marks the song selected in the local song database.
 * Otherwise it starts the lyric and audio downloads through FileDownLoadManager. down_holder links
 * each song's unique uid to the holder of the row now showing it, so SongDownloadObserver
 * callbacks can update that row's buttons and progress bar. A finished download sets isDown to "1"
 * and saves the song, and a failed one resets it to "0".
 */
package cn.cyvinex.sing.ui.songs;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.cyvinex.sing.R;
import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.common.Constants;
import cn.cyvinex.sing.dbhelper.SongDbHelper;
import cn.cyvinex.sing.model.UserInfo;
import cn.cyvinex.sing.ui.songs.models.SongsEntity;

import com.alnemex.library.abs.AbsAdapter;
import com.alnemex.library.dialog.ContextMenuDialog;
import com.alnemex.library.manager.FileDownLoadManager;
import com.alnemex.library.utils.ToastUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.concurrent.ConcurrentHashMap;

public final class SongListAdapter extends AbsAdapter<SongsEntity> implements
		View.OnClickListener {
	/**
	 * Keyed by unique uid. Entries are added by getView for items in state "2" and by onClick
	 * before a download starts, and removed when a row is recycled. A callback for a song no
	 * longer on screen therefore finds no holder and only updates the entity.
	 */
	private final ConcurrentHashMap<String, Holder> down_holder = new ConcurrentHashMap<>();
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					  R.layout.item_music_list, null);
			holder = new Holder();
			holder.txt_songname = (TextView) convertView
					.findViewById(R.id.songname);
			holder.txt_singername = (TextView) convertView
					.findViewById(R.id.singername);
			holder.btn_sing = (TextView) convertView
					.findViewById(R.id.btn_sing);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
			holder.btn_singing = (TextView) convertView
					.findViewById(R.id.btn_user_sing);
			holder.btn_down= (TextView) convertView
					.findViewById(R.id.btn_down);
			holder.txt_file_size = (TextView) convertView.findViewById(R.id.txt_file_size);
			holder.img_chrous = convertView.findViewById(R.id.img_chrous);
			holder.img_lrcx = convertView.findViewById(R.id.img_lrcx);
			holder.img_recommand = convertView.findViewById(R.id.img_recommand);
			holder.img_hq = (ImageView) convertView.findViewById(R.id.img_hq);
			// btn_sing carries the holder as its plain tag and the position under
			// R.string.tag_first, because onClick needs both. btn_singing carries only the
			// position.
			holder.btn_sing.setOnClickListener(this);
			holder.btn_singing.setOnClickListener(this);
			holder.btn_sing.setTag(holder);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// The recycled row last showed another song, so its old uid is dropped here. Without
			// this, that song's download callbacks would keep drawing on this row.
			down_holder.remove(holder.uid);
		}
		final SongsEntity item = getItem(position);
		holder.uid = item.getUniqueUid();
		// This fixed uid hides the singer and clears the badge. Otherwise songType 1 or 2 picks a
		// badge icon and any other value clears it.
		if(item.getUid().equals("ffffffffffffffffffffff0")){
			holder.txt_singername.setVisibility(View.GONE);
			holder.img_hq.setImageDrawable(null);
		}else{
			holder.txt_singername.setVisibility(View.VISIBLE);
			switch (item.songType){
				case 1:
					holder.img_hq.setImageResource(R.drawable.icon_dujia);
					break;
				case 2:
					holder.img_hq.setImageResource(R.drawable.icon_yuanchang);
					break;
				default:
					holder.img_hq.setImageDrawable(null);
			}
		}
		holder.btn_sing.setTag(R.string.tag_first, Integer.valueOf(position));
		holder.btn_singing.setTag(Integer.valueOf(position));
		holder.txt_songname.setText(item.getSongName());
		holder.txt_singername.setText(item.getSingerName());
		if(item.chorusCount!=null && item.chorusCount>0){
			holder.img_chrous.setVisibility(View.VISIBLE);
		}else{
			holder.img_chrous.setVisibility(View.GONE);
		}
		if(item.attention!=null && item.attention==1){
			holder.img_recommand.setVisibility(View.VISIBLE);
		}else{
			holder.img_recommand.setVisibility(View.GONE);
		}
		// The lyric badge shows only while source is below 2, and only when noLrcx is true.
		if(source< 2 && item.noLrcx!=null && item.noLrcx){
			holder.img_lrcx.setVisibility(View.VISIBLE);
		}else{
			holder.img_lrcx.setVisibility(View.GONE);
		}
		String fileSize= item.getFileSize();
		// With source above 1 the size is hidden. Otherwise the text is parsed as a byte count and
		// divided by 1024*1024, so "1572864" shows "1.5M". Because the pattern ".##" needs no
		// integer digit, "524288" shows ".5M". Text that is not a number makes parseDouble throw.
		if(source > 1){
			holder.txt_file_size.setVisibility(View.GONE);
		}else{
			holder.txt_file_size.setVisibility(View.VISIBLE);
			if (fileSize != null && fileSize.length() >0){
				DecimalFormat df = new DecimalFormat(".##");
				double size = Double.parseDouble(fileSize) /(1024*1024);
				holder.txt_file_size.setText(df.format(size) + "M");
			}else{
				holder.txt_file_size.setText("");
			}
		}
		// The buttons switch only outside box mode. Null or "0" shows sing, "1" shows btn_singing,
		// and "2" shows the progress bar and registers this holder for download callbacks.
		if(!ktvBox){
			String isDown= item.getIsDown();
			if (isDown == null || isDown.equals("0")) {
				holder.btn_singing.setVisibility(View.GONE);
				holder.btn_down.setVisibility(View.GONE);
				holder.btn_sing.setVisibility(View.VISIBLE);
				holder.progressBar.setVisibility(View.GONE);
			}else if(isDown.equals("1")) {
				holder.btn_down.setVisibility(View.GONE);
				holder.btn_singing.setVisibility(View.VISIBLE);
				holder.btn_sing.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
			}else if(isDown.equals("2")) {
				// A holder already stored for this uid is kept.
				if(!down_holder.containsKey(item.getUniqueUid())){
					down_holder.put(item.getUniqueUid(),holder);
				}
				holder.btn_down.setVisibility(View.VISIBLE);
				holder.btn_singing.setVisibility(View.GONE);
				holder.btn_sing.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}
	@SuppressWarnings("deprecation")
	public void onDownFileInfo(int index) {

		final SongsEntity singsAudioEntity = getItem(index);
		if(down_holder.containsKey(singsAudioEntity.getUniqueUid())){
			down_holder.get(singsAudioEntity.getUniqueUid()).btn_sing.setVisibility(View.GONE);
			down_holder.get(singsAudioEntity.getUniqueUid()).btn_down.setVisibility(View.VISIBLE);
		}
		FileDownLoadManager.download(singsAudioEntity.getLyricPath(), false);
		String to = singsAudioEntity.getFilePath();

		FileDownLoadManager.download(to, false,
				new SongDownloadObserver(index));
	}
	/**
	 * uid records which song the row shows now, so the next bind can remove that song's
	 * down_holder entry.
	 */
	private final class Holder {
		TextView txt_songname;
		TextView txt_singername;
		View img_chrous, img_recommand,img_lrcx;
		ImageView img_hq;
		TextView btn_sing, btn_singing,btn_down, txt_file_size;
		ProgressBar progressBar;
		private String uid;
	}

	@Override
	public void onClick(final View v) {
		// Each click disables the view for two seconds so repeated taps are ignored until the
		// posted Runnable enables it again.
		v.setEnabled(false);
		v.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (v != null) {
					v.setEnabled(true);
				}
			}
		}, 2*1000);
		int id = v.getId();
		if (id == R.id.btn_sing) {
			final int index = (Integer) v.getTag(R.string.tag_first);
			SongsEntity songsAudioEntity = getItem(index);
			// Box mode with a box id only marks the song selected and saves it through a new
			// SongDbHelper, closed at once. No download starts.
			if(ktvBox && boxId!=null){
				songsAudioEntity.isSelected = true;
				SongDbHelper helper = new SongDbHelper();
				helper.saveOrUpdateSong(songsAudioEntity, true);
				helper.close();		
			}else{
				// v is btn_sing here, whose plain tag is the Holder set in getView. Storing it
				// first lets onDownFileInfo and the observer find the row.
				final Holder holder = (Holder) v.getTag();
				down_holder.put(songsAudioEntity.getUniqueUid(),holder);
				onDownFileInfo(index);
				v.setEnabled(false);
				v.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (v != null) {
							v.setEnabled(true);
						}
					}
				}, 2*1000);
			}
		} else if (id == R.id.btn_user_sing) {
			v.setEnabled(false);
			v.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (v != null) {
						v.setEnabled(true);
					}
				}
			}, 1*1000);
			// btn_singing's plain tag is its row position, recorded before startActivity runs.
			clickedIndex = (Integer) v.getTag();
			startActivity(false);
		}
	}

	private void startActivity(boolean forChorus) {
		
	}

	private int clickedIndex;

	@Override
	public void onCreateMenuDialog(final ContextMenuDialog menuDialog,
			final View v) {
		// Item id 0 maps to startActivity(false) and id 1 to startActivity(true) in
		// onMenuDialogItemSelected.
		menuDialog.add(Menu.NONE,0, "录制作品");
		menuDialog.add(Menu.NONE, 1, "发起合唱");
	}

	@Override
	public void onMenuDialogItemSelected(final View v,
			final CharSequence titile, final int groupId, final int menuItemId,
			final int index) {
		// Only items added in the Menu.NONE group are handled. Any other group or id is ignored.
		if (groupId != Menu.NONE)
			return;
		switch (menuItemId) {
		case 0:
			startActivity(false);
			return;
		case 1:
			startActivity(true);
			return;
		}
	}
	private String groupId;
	private String boxId;
	private UserInfo user;
	private String playerId;
	private int source;
	private Context mContext;
	/**
	 * A null bundle changes nothing. A missing "source" defaults to 1, which shows the size and
	 * lyric badge. playerId is set only when Constants.getUser returns a user.
	 */
	public void setArgs(Bundle args) {
		if (args != null) {
			boxId = args.getString("boxId");
			groupId = args.getString("groupId");
			source = args.getInt("source", 1);
			user = Constants.getUser();
			if(user!=null) {
				playerId = user.uid;
			}
		}
	}

	/**
	 * The list redraws only when the value really changes, as in setIsKtvBox.
	 */
	public void setSource(int source) {
		if (this.source == source)
			return;
		this.source = source;
		notifyDataSetChanged();
	}

	private boolean ktvBox;
	private boolean mCarModeOnly;
	private boolean isFamily;


	public SongListAdapter(Context context,boolean ktvBox,boolean mCarModeOnly) {
		mContext = context;
		this.ktvBox = ktvBox;
		this.mCarModeOnly = mCarModeOnly;
	}
	public SongListAdapter(Context context,boolean ktvBox,boolean mCarModeOnly,boolean isFamily) {
		mContext = context;
		this.ktvBox = ktvBox;
		this.mCarModeOnly = mCarModeOnly;
		this.isFamily = isFamily;
	}
	
	public void setIsKtvBox(boolean ismode){
		if(this.ktvBox==ismode)
			return;
		this.ktvBox = ismode;
		notifyDataSetChanged();
	}
	/**
	 * Each instance follows one song for one download. It looks up the row through down_holder on
	 * every callback, so it updates whichever row shows that uid at that moment.
	 */
	private final class SongDownloadObserver extends FileDownLoadManager.DownloadObserver{


		private final SongsEntity downSong;

		public SongDownloadObserver(int param) {
			super(param);
			downSong = getItem(param);
		}

		@Override
		public void onDownloadFinish(String saveDir, File saveFile) {
			// object holds the index given to the constructor. The song is the one looked up by
			// that index when the download starts, not when the callback runs.
			SongsEntity song  = downSong;
			if(song!=null){
				String uuid = song.getUniqueUid();
				// After updating the row if shown, it marks the song "1" and saves it with a
				// SongDbHelper built from songType as text.
				if(down_holder.containsKey(uuid)){
					Holder holder = down_holder.get(uuid);
					holder.btn_singing.setVisibility(View.VISIBLE);
					holder.btn_down.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
				}
				song.isDown = "1";
				SongDbHelper helper = new SongDbHelper(song.songType + "");
				helper.saveOrUpdateSong(song, false);
				helper.close();
			}
		}

		@Override
		public void onDownloadStart(String workingDir, long contentLength) {
			SongsEntity song  = downSong;
			if(song!=null){
				String uuid = song.getUniqueUid();
				if(down_holder.containsKey(uuid)){
					Holder holder = down_holder.get(uuid);
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.btn_sing.setVisibility(View.GONE);
					holder.btn_down.setVisibility(View.VISIBLE);
				}

				// The "2" state is set only on the entity, not saved, so getView shows the
				// progress bar if the row is rebound.
				song.setIsDown("2");
			}
			// contentLength is logged in readable units.
			Log.d("songlist", Formatter.formatFileSize(ZMApplication.getInstance(), contentLength));
		}

		@Override
		public void onDownloadInProgress(String saveDir, int progress) {
			SongsEntity song  = downSong;
			if(song!=null){
				String uuid = song.getUniqueUid();
				if(down_holder.containsKey(uuid)){
					Holder holder = down_holder.get(uuid);
					Log.i("songlist","onDownloadInProgress:" + progress);
					holder.progressBar.setProgress(progress);
				}
			}
		}

		@Override
		public void onDownloadFail(String workingDir, int errorCode,
                                   String errorMessage) {
			Log.i("songlist",errorMessage);
			ToastUtil.showErrorToast(errorMessage);
			// After the error toast and changeMediaUrl, the row returns to the sing button and
			// isDown is reset to "0" in memory only.
			Constants.changeMediaUrl();
			SongsEntity song  = downSong;
			if(song!=null){
				String uuid = song.getUniqueUid();
				if(down_holder.containsKey(uuid)){
					Holder holder = down_holder.get(uuid);
					holder.btn_sing.setVisibility(View.VISIBLE);
					holder.btn_singing.setVisibility(View.GONE);
					holder.btn_down.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
				}
				song.setIsDown("0");
			}
		}
	}
}
