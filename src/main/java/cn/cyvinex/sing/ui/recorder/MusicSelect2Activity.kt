/*
 * Shows a screen whose lyric view is filled from the file "ourtime.lrcx" in the application's
 * lyric directory. The file is parsed in onCreate and passed straight to the MultiLineLyricView.
 */
package cn.cyvinex.sing.ui.recorder

import android.app.Activity
import android.os.Bundle

import cn.cyvinex.sing.R
import cn.cyvinex.sing.ZMApplication

import com.fenteria.extensions.MultiLineLyricView
import com.fenteria.lyric.Lyric
import com.fenteria.lyric.Parser
import com.fenteria.lyric.Sentence
import com.alnemex.library.utils.DipUtils

import java.io.File

class MusicSelect2Activity : Activity() {
    private val TAG = "MusicSelect2Activity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_music_select2)
        val parser = Parser()
        // Sentence.paint is reached through the type rather than an instance, so this 24dp size is
        // shared by every Sentence that draws with it.
        Sentence.paint.setTextSize(DipUtils.getFloatDip(24F))
        val ourtime:Lyric = parser.readLyricsFile(File(ZMApplication.getInstance().LYRIC, "ourtime.lrcx").absolutePath)
        findViewById<MultiLineLyricView>(R.id.lyricList).setLyric(ourtime)
    }

    /**
     * Returns the whole file as text. On any exception it prints the stack trace and returns an
     * empty string.
     */
    private fun getLrcText(filePath: String): String {
        return try {
            var file = File(filePath)
            file.readText()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
