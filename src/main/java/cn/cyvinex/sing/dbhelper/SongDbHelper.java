/*
 * Data access for the song table, ordered newest first by currentTime. saveOrUpdateSong stamps the
 * current time before saving, so the saved song sorts first. queryIsDown checks rows flagged as
 * downloaded against the files on disk and corrects the flag when a file is missing.
 */
package cn.cyvinex.sing.dbhelper;

import cn.cyvinex.sing.ui.songs.models.SongsEntity;
import cn.cyvinex.sing.utils.FileUtils;

import com.alnemex.library.abs.AbsDbHelper;
import com.alnemex.library.manager.FileDownLoadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SongDbHelper extends AbsDbHelper<SongsEntity> {
    public SongDbHelper() {
        super();
    }

    public SongDbHelper(String primaryKey) {
        super(primaryKey);
    }

    @Override
    protected String getTabName() {
        return "table_song";
    }

    @Override
    protected String getDefaultOrderBy() {
        return "currentTime desc";
    }

    public boolean saveOrUpdateSong(SongsEntity song,boolean isUpdateTime) {
        // Changes the caller's object in place before it is saved.
        song.currentTime = System.currentTimeMillis();
        return saveOrUpdate(song,isUpdateTime);
    }
    public List<SongsEntity> querySelectedSong(){
        Map<String,Object> mapQueryKey = new HashMap<>();
        mapQueryKey.put("isSelected",true);
        return super.query(mapQueryKey,0,100);
    }
    /**
     * Returns a list that is never null, containing downloaded rows whose file exists.
     */
    public ArrayList<SongsEntity> queryIsDown() {
        Map<String,Object> mapQueryKey = new HashMap<>();
        mapQueryKey.put("isDown","1");
        List<SongsEntity> result = super.search(mapQueryKey,null,null);
        ArrayList<SongsEntity> data = new ArrayList<>();
        if (result != null && !result.isEmpty()) {
            for (SongsEntity dm : result) {
                String savepath = FileUtils.urlToFilename(dm.getFilePath(), false);
                File file = new File(savepath);
                // 判断文件是否存在
                if (!file.exists()) {
                    // Falls back to the file name from the one-argument urlToFilename. If that
                    // file exists, it is renamed to the two-argument name and the row is kept. If
                    // neither file exists, isDown is reset to "0" and the row is saved and
                    // dropped.
                    file = new File(FileUtils.urlToFilename(dm.getFilePath()));
                    if (file.exists()) {
                        FileUtils.renameTo(file, new File(savepath));
                        data.add(dm);
                    } else {
                        dm.isDown = "0";
                        super.saveOrUpdate(dm, false);
                    }
                } else {
                    data.add(dm);
                }
                // Lyric paths of 10 characters or fewer are skipped. For longer paths with no
                // local file, a download is started, even for rows dropped above.
                if (dm.getLyricPath().length() > 10) {
                    String lycpath = FileUtils.urlToFilename(dm.getLyricPath(),
                            false);
                    File flyc = new File(lycpath);
                    if (!flyc.exists()) {
                        FileDownLoadManager.download(dm.getLyricPath(), false);
                    }
                }
            }
        }
        return data;
    }


    public boolean updateAllIsDown() {
        // Passes the isDown column with "1" and "0" to the base update and returns its result.
        return update("isDown","1","0");
    }
}
