/*
 * Data access for the local recordings table, ordered newest first by recordtime. The uid and
 * shareUid lookups return the first match or null. queryAll and queryM4a check each row's file on
 * disk and delete any row whose file is gone, so reading from them also prunes the table.
 */
package cn.cyvinex.sing.dbhelper;

import android.util.Log;

import cn.cyvinex.sing.model.SongsAudioEntity;

import com.alnemex.library.abs.AbsDbHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocalRecordDbHelper extends AbsDbHelper<SongsAudioEntity> {
    @Override
    protected String getTabName() {
        return "table_localrecord";
    }

    @Override
    protected String getDefaultOrderBy() {
        return "recordtime desc";
    }

    /**
     * Returns the first matching row in the default order, or null when the search returns null or
     * an empty list.
     */
    public SongsAudioEntity querryByUid(String uid){
        Map<String,Object> mapQueryKey = new HashMap<>();
        mapQueryKey.put("uid",uid);
        List<SongsAudioEntity> songs = search(mapQueryKey,null,null);
        if(songs==null  || songs.size() == 0){
            return null;
        }else{
            return songs.get(0);
        }
    }

    /**
     * Same as querryByUid, but matches on the shareUid column.
     */
    public SongsAudioEntity querryByShareId(String shareId){
        Map<String,Object> mapQueryKey = new HashMap<>();
        mapQueryKey.put("shareUid",shareId);
        List<SongsAudioEntity> songs = search(mapQueryKey,null,null);
        if(songs==null  || songs.size() == 0){
            return null;
        }else{
            return songs.get(0);
        }
    }

    /**
     * Each row whose file no longer exists is deleted from the table and left out of the result.
     * The returned list is never null.
     */
    public List<SongsAudioEntity> queryAll(){
        List<SongsAudioEntity> songsAudios = super.query();
        List<SongsAudioEntity> data = new ArrayList<>();
        if(songsAudios != null){
            for(SongsAudioEntity songsAudio: songsAudios){
                File file = new File(songsAudio.getFilePath());
                Log.i("nero",file.getPath()+":"+file.exists());
                if(!file.exists()){
                    this.delete(songsAudio);
                    continue;
                }
                data.add(songsAudio);
            }
        }
        return data;
    }

    /**
     * Keeps only rows with a .m4a path that are not chorus rows, where an isChorus value of null
     * counts as not chorus. Rows that fail this filter are never checked on disk or deleted.
     */
    public List<SongsAudioEntity> queryM4a(){
        List<SongsAudioEntity> songsAudios = super.query();
        List<SongsAudioEntity> data = new ArrayList<>();
        if(songsAudios != null){
            for(SongsAudioEntity songsAudio: songsAudios){
                if(songsAudio.getFilePath().endsWith(".m4a")
                        && (songsAudio.isChorus == null || !songsAudio.isChorus)){
                    File file = new File(songsAudio.getFilePath());
                    Log.i("nero",file.getPath()+":"+file.exists());
                    if(!file.exists()){
                        this.delete(songsAudio);
                        continue;
                    }
                    data.add(songsAudio);
                }
            }
        }
        return data;
    }
}
