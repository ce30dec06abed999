/*
 * Groups a song, its user, an open flag and a player set for one upload.
 */
package cn.cyvinex.sing.model;

import java.util.HashSet;

public final class UploadSongEntity {
	public SongsAudioEntity song;
	public UserInfo user;
	public boolean isOpen;
	public HashSet<Player> set_friends;
}
