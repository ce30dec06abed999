/*
 * Test screen from layout_test_activity whose record button opens RecorderActivity through its
 * create helper; the lyric button's label is set in code after its listener is attached.
 */
package cn.cyvinex.sing.ui

import android.os.Bundle
import android.view.View
import android.widget.Button

import cn.cyvinex.sing.R
import cn.cyvinex.sing.abs.ZMBaseActivity
import cn.cyvinex.sing.ui.recorder.RecorderActivity

class TesMvActivity : ZMBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_test_activity)
        findViewById<View>(R.id.bt_record).setOnClickListener{
            // this here is the activity, since the lambda does not rebind it.
            RecorderActivity.create(this)
        }
        val bt_lyric = findViewById<Button>(R.id.bt_lyric)
        bt_lyric.setOnClickListener{

        }
        bt_lyric.text = "发布"
        findViewById<View>(R.id.bt_editor).setOnClickListener{

        }
    }
}
