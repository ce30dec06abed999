package cn.cyvinex.sing.ui.songs

import android.os.Bundle
import cn.cyvinex.sing.abs.ZMBaseActivity
import cn.cyvinex.sing.models.EventCode
import cn.cyvinex.sing.models.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base of the song screens: once a song segment is picked (EventCode.SONG_SEGMENT, posted by
 * MusicSelectActivity) every song screen still open closes, so the recorder comes back on top.
 */
open class CloseWhenReceiveSongEventActivity : ZMBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSongEvent(event: MessageEvent) {
        if (event.eventCode == EventCode.SONG_SEGMENT.code) {
            finish()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
