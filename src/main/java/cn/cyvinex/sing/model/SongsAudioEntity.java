/*
 * Stores a recorded song's metadata and saves it to, or loads it from, a one-line "<uid>.rec"
 * file. writeToFile joins 25 values with "@@@" in a fixed order (uid first, uploadType last). The
 * static getSongsAudioByFile splits the first line of that file and fills the fields back by the
 * same indexes. Because the two methods must agree on that order, a new value has to be appended
 * at the end of the string, with a length guard added in the reader so older files still load.
 */
package cn.cyvinex.sing.model;

import android.text.TextUtils;

import cn.cyvinex.sing.ZMApplication;
import cn.cyvinex.sing.abs.ZMBaseModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public final class SongsAudioEntity extends ZMBaseModel{
	public String name;
	public String nickName;
	public String ktvWifiName="";
	public String ktvRoomId="";
	public String frontCover="";
	
	public Integer progress;
	/**
	 * Never returns null: a null or empty nickName comes back as "".
	 */
	public String getNickName() {
		if(!TextUtils.isEmpty(nickName)){
			return nickName;
		}else{
			return "";
		}
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	private static final long serialVersionUID = -1903697555412285003L;
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String singerId;
	public String singerName;
	public String songName;
	public String fileSize;
	public String filePath;
	public String lyricPath;
	public String playedTimes;
	public String mediaType;
	public String remark;
	public String playerId;
	public String recordtime;
	public String isUpload;
	public String shareUid;
	public String songId;
	public String outFilePath;
	public String isCar;
	public String userId;
	public String getSingerId() {
		return singerId;
	}

	public void setSingerId(String singerId) {
		this.singerId = singerId;
	}
	
	public String parentId; //主秀作品ID
	public Integer parentsCount; //跟秀数
	public String chorusJson; //合唱作品JSON
	public Boolean isChorus; //是否合唱
	public String ktvId;
	public String uploadType;//上传类型
	
	public void setFrontCover(String frontCover){
		this.frontCover = frontCover;
	}
	public String getFrontCover(){
		return this.frontCover;
	}
	
	public void setKtvId(String ktvId){
		this.ktvId = ktvId;
	}
	public void setKtvWifiName(String ktvWifiName){
		this.ktvWifiName = ktvWifiName;
	}
	public void setKtvRoomId(String ktvRoomId){
		this.ktvRoomId = ktvRoomId;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getLyricPath() {
		return lyricPath;
	}

	public void setLyricPath(String lyricPath) {
		this.lyricPath = lyricPath;
	}

	public String getPlayedTimes() {
		return playedTimes;
	}

	public void setPlayedTimes(String playedTimes) {
		this.playedTimes = playedTimes;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPlayerId() {
		return playerId;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public String getRecordtime() {
		return recordtime;
	}

	public void setRecordtime(String recordtime) {
		this.recordtime = recordtime;
	}

	public String getIsUpload() {
		return isUpload;
	}

	public void setIsUpload(String isUpload) {
		this.isUpload = isUpload;
	}

	public String getShareUid() {
		return shareUid;
	}

	public void setShareUid(String shareUid) {
		this.shareUid = shareUid;
	}

	public String getSongId() {
		return songId;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	public String getOutFilePath() {
		return outFilePath;
	}

	public void setOutFilePath(String outFilePath) {
		this.outFilePath = outFilePath;
	}

	public String getIsCar() {
		return isCar;
	}

	public void setIsCar(String isCar) {
		this.isCar = isCar;
	}

	public long startTime = 0L;
	public long endTime = 0L;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * Leaves every field unset apart from those with initialisers: the three KTV and cover strings
	 * start as "", the two times as 0.
	 */
	public SongsAudioEntity() {
	}

	/**
	 * The flag is not read. All serialised string fields become "", the upload, car and
	 * upload-type flags become "0", and isChorus becomes false. nickName, chorusJson, parentsCount
	 * and ktvId are not set.
	 */
	public SongsAudioEntity(boolean object) {
		this.uid = "";
		this.singerId = "";
		this.singerName = "";
		this.songName = "";
		this.fileSize = "";
		this.filePath = "";
		this.lyricPath = "";
		this.playedTimes = "";
		this.mediaType = "";
		this.remark = "";
		this.playerId = "";
		this.recordtime = "";
		this.isUpload = "0";
		this.shareUid = "";
		this.songId = "";
		this.outFilePath = "";
		this.isCar = "0";
		this.userId = "";
		this.uploadType = "0";
		this.startTime = 0;
		this.endTime = 0;
		this.isChorus = false;
	}

	/**
	 * Builds the one-line record that getSongsAudioByFile parses. String concatenation turns a
	 * null field into the text "null", so it reads back as "null" rather than null. isChorus is
	 * stored as "1" or "0", and null counts as "0".
	 */
	private String getSongsAudioStr(SongsAudioEntity s) {
		String songsAudioStr = "";
		String  _isChorus = "0";
		if(s.isChorus!=null && s.isChorus) _isChorus="1";
		songsAudioStr = s.uid + "@@@" + s.singerId + "@@@" + s.singerName + "@@@"
				+ s.songName + "@@@" + s.fileSize + "@@@" + s.filePath + "@@@"
				+ s.lyricPath + "@@@" + s.playedTimes + "@@@" + s.mediaType
				+ "@@@" + s.remark + "@@@" + s.playerId + "@@@" + s.recordtime
				+ "@@@" + s.isUpload + "@@@" + s.shareUid + "@@@" + s.songId
				+ "@@@" + s.outFilePath + "@@@" + s.isCar + "@@@" + _isChorus
				+ "@@@" + s.chorusJson + "@@@" + s.parentsCount + "@@@" + s.ktvId + "@@@" + s.ktvWifiName + "@@@" + s.ktvRoomId 
				+ "@@@" + s.frontCover 
				+ "@@@" + s.uploadType;
		return songsAudioStr;
	}

	/**
	 * Serialises the argument s, not this. The file is named after s.uid, so writing the same uid
	 * again replaces the earlier record.
	 */
	public void writeToFile(SongsAudioEntity s) {
		File path = ZMApplication.getInstance().getPersonal();
		File recFile = new File(path, s.uid + ".rec");
		// The file is deleted and created again so that no bytes from a longer earlier record are
		// left at its end.
		if (recFile.exists())
			recFile.delete();
		OutputStream out = null;
		try {
			recFile.createNewFile();
			out = new FileOutputStream(recFile);
			// Uses the platform default charset, which is also the one the InputStreamReader in
			// getSongsAudioByFile decodes with.
			out.write(getSongsAudioStr(s).getBytes());

		} catch (Exception e) {
			// Failures are only printed. The caller gets no signal, and the file may be left
			// empty.
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns null when the file is missing, when its first line is empty, when it has 16 or fewer
	 * fields, or when reading throws.
	 */
	public static SongsAudioEntity getSongsAudioByFile(String uid) {
		File qijing = new File(ZMApplication.getInstance().getPersonalPath(),
				uid + ".rec");
		if (!qijing.exists())
			return null;

		try {
			InputStream instream = new FileInputStream(qijing);
			InputStreamReader inputreader = new InputStreamReader(instream);
			BufferedReader buffreader = new BufferedReader(inputreader);
			// 只读取第一行
			String result = buffreader.readLine();
			instream.close();
			if (result != null && result.length() > 0) {
				// split drops trailing empty strings. For example, a record whose last five values
				// are all empty gives only 20 items, so the guards below leave those fields at
				// their defaults.
				String[] items = result.split("@@@");
				// At least 17 items (indexes 0 to 16) are needed for the base fields.
				if (items.length > 16) {
					SongsAudioEntity song = new SongsAudioEntity();
					song.uid = items[0];
					song.singerId = items[1];
					song.singerName = items[2];
					song.songName = items[3];
					song.fileSize = items[4];
					song.filePath = items[5];
					song.lyricPath = items[6];
					song.playedTimes = items[7];
					song.mediaType = items[8];
					song.remark = items[9];
					song.playerId = items[10];
					song.recordtime = items[11];
					song.isUpload = items[12];
					song.shareUid = items[13];
					song.songId = items[14];
					song.outFilePath = items[15];
					song.isCar = items[16];
					song.isChorus = false;
					// The chorus group needs at least 20 items. With exactly 20, fields up to
					// parentsCount are set, ktvId stays null, and ktvWifiName stays "".
					if (items.length > 19) {
						song.isChorus = items[17].equals("1");
						song.chorusJson = items[18].toString();
						try{
							song.parentsCount = Integer.parseInt(items[19]);
						}catch(Exception ex){
							// A non-numeric count, such as the "null" written for a null
							// parentsCount, becomes 0.
							song.parentsCount = 0;
						}
						if (items.length > 20) song.ktvId = items[20];
						if (items.length > 21) song.ktvWifiName = items[21];
						if (items.length > 22) song.ktvRoomId = items[22];
						if (items.length > 23) song.frontCover = items[23];
						if (items.length > 24) song.uploadType = items[24];
					}

					// Keeps only the file name and moves it under the personal directory, e.g.
					// ".../cyvinex/a.wav" becomes "<personal>/a.wav".
					if (song.filePath.contains("cyvinex/")) {
						File voicePath = new File(song.filePath);
						File file = new File(ZMApplication.getInstance()
								.getPersonal(), voicePath.getName());
						song.filePath = file.getPath();
					}

					return song;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
}
