/*
 * Loads the built-in filter list from assets/filters.json once and caches it in a companion field
 * that all helper instances share. Each call to getBuildInFilters also schedules a background copy
 * of the filters' preview images into FILTER_EFFECTS, and returns the cached list before that copy
 * finishes. applyFilter passes the name to whichever of the recorder and editor is non-null.
 */
package cn.cyvinex.sing.ui.recorder

import cn.cyvinex.sing.ZMApplication
import cn.cyvinex.sing.models.ZmFilter
import cn.cyvinex.sing.models.ZmFilterModels
import cn.cyvinex.sing.utils.LogUtil
import cn.cyvinex.sing.video_util_interface.ZmCombineRecorderInterface

import com.google.gson.Gson
import com.alnemex.library.manager.ThreadPoolManager
import com.qiniu.pili.droid.shortvideo.PLShortVideoEditor

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader

class ZMBuildInFilterHelper(
        val recoder: ZmCombineRecorderInterface?,
        val editor: PLShortVideoEditor?
) : VideoFilterApplyableInterface {

    override fun applyFilter(name: String?) {
        LogUtil.e(TAG, "applyFilter name:$name")
        // A null name throws here when a recorder is present; the editor receives the name
        // unchanged.
        recoder?.applyFilter(name!!)
        editor?.let {
            editor.setBuiltinFilter(name)
        }
    }

    companion object {
        /**
         * An empty list means "not loaded yet", so a filters.json with no filters is read again on
         * every call.
         */
        private var filters: List<ZmFilter> = listOf()
    }

    private val TAG = "ZMBuildInFilterHelper"

    override fun getBuildInFilters(): List<ZmFilter> {
        if (filters.isEmpty()) {
            val manager = ZMApplication.getInstance().assets
            val input = manager.open("filters.json")
            // An exception from open or fromJson propagates to the caller, and filters keeps its
            // previous value.
            val filterModels: ZmFilterModels = Gson().fromJson(InputStreamReader(input), ZmFilterModels::class.java)
            input.close()
            filters = filterModels.filters
        }
        val effects_path = ZMApplication.getInstance().FILTER_EFFECTS
        // copy the bundled filter images out of the assets on a background thread
        ThreadPoolManager.cacheExecute {
            // The copy runs only when the directory is absent or has no entries. Once any entry
            // exists, the whole copy is skipped.
            if (!effects_path.exists() || effects_path.list().size == 0) {
                filters.forEach {
                    // Each filter gets its own subdirectory, named by its dir field.
                    val path = File(ZMApplication.getInstance().FILTER_EFFECTS, it.dir)
                    if (!path.exists())
                        path.mkdirs()
                    val file = File(path, "filter.png")
                    if (!file.exists()) {
                        val manager = ZMApplication.getInstance().assets
                        try {
                            // use closes both streams. Passing false to FileOutputStream truncates
                            // any existing content.
                            manager.open("filters/${it.dir}/filter.png").use { input ->
                                FileOutputStream(file, false).use { fos -> input.copyTo(fos) }
                            }
                        } catch (e: IOException) {
                            LogUtil.e(TAG, "copy filter ${it.dir} failed: ${e.message}")
                            // Removes the partly written file so that a later run can copy it
                            // again.
                            file.delete()
                        }
                    }
                }
            }
        }
        return filters
    }
}
