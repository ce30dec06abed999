/*
 * Binds the generic AbsDbHelper storage to DownloadInfo records under the fixed table name
 * table_download_info.
 */
package com.alnemex.library.dbHelper;

import com.alnemex.library.abs.AbsDbHelper;
import com.alnemex.library.model.DownloadInfo;

public class DownloadInfoDbHelper extends AbsDbHelper<DownloadInfo> {

    public DownloadInfoDbHelper() {
    }

    public DownloadInfoDbHelper(String tabName) {
        super(tabName);
    }

    @Override
    protected String getTabName() {
        return "table_download_info";
    }
}
