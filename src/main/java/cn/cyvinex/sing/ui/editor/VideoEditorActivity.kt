/*
 * Previews a recorded video with the Qiniu short-video editor on a GLSurfaceView, offers an effect
 * panel, and on publish saves an edited copy before opening the publish screen. onCreate reads the
 * extras that createBy writes, builds the editor with a destination file in the record folder and
 * registers a save listener. The publish button calls save(), and its success callback either asks
 * for a song name or calls gotoPublish directly. mShortVideoEditorStatus tracks playback so that
 * onResume, onStop and onDestroy start, resume, pause or stop the editor without restarting it
 * twice.
 */
package cn.cyvinex.sing.ui.editor

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import cn.cyvinex.sing.R
import cn.cyvinex.sing.ZMApplication
import cn.cyvinex.sing.abs.ZMBaseActivity
import cn.cyvinex.sing.ui.publish.PublishActivity
import cn.cyvinex.sing.ui.recorder.ZMBuildInFilterHelper
import cn.cyvinex.sing.utils.FileUtils
import cn.cyvinex.sing.utils.LogUtil
import cn.cyvinex.sing.video_util_interface.model.RecordType
import cn.cyvinex.sing.widget.BaseDialog
import com.qiniu.pili.droid.shortvideo.PLMediaFile
import com.qiniu.pili.droid.shortvideo.PLShortVideoEditor
import com.qiniu.pili.droid.shortvideo.PLVideoEditSetting
import com.qiniu.pili.droid.shortvideo.PLVideoFilterListener
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener
import java.io.File
import java.util.Locale
import kotlin.jvm.JvmStatic

/**
 * 视频剪辑
 */
class VideoEditorActivity : ZMBaseActivity() {
    val TAG = "EditorActivity"

    /**
     * Both stay -1 when the caller passed no time extras, and they are forwarded unchanged to
     * PublishActivity.
     */
    var mStartTime = -1L
    var mEndTime = -1L

    lateinit var mVideoSourcePath: String
    lateinit var mVideoDestPath: String

    lateinit var mVideoEditor: PLShortVideoEditor

    lateinit var mBottomDialog: EffectBottomView

    /**
     * Starts Idle, so the first onResume starts playback instead of resuming it.
     */
    private var mShortVideoEditorStatus = PLShortVideoEditorStatus.Idle

    lateinit var mSongId: String
    lateinit var mSongName: String

    /**
     * Empty until onSaveVideoSuccess stores the saved file path, so gotoPublish only has a real
     * path after a successful save.
     */
    var mEditPath: String = "";

    lateinit var mRecordType: RecordType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_editor);
        // The !! throws if the extra is missing; createBy always puts it, as it does the song id
        // and name read below.
        mVideoSourcePath = intent.getStringExtra(param_video_path)!!;

        val filename = FileUtils.getFilename(mVideoSourcePath);
        // The output goes into RECORD_FOLDER and is named "edit_" followed by the name
        // FileUtils.getFilename returns for the source path.
        mVideoDestPath = File(ZMApplication.getInstance().RECORD_FOLDER, String.format(Locale.getDefault(), "edit_%s", filename))
                .absolutePath
        mSongId = intent.getStringExtra(param_song_id)!!
        mSongName = intent.getStringExtra(param_song_name)!!
        // A missing record type falls back to the SONG code before the lookup.
        mRecordType = RecordType.findByCode(intent.getIntExtra(param_record_type,RecordType.SONG.code))
        mStartTime = intent.getLongExtra(param_startTime, -1L)
        mEndTime = intent.getLongExtra(param_endTime, -1L)

        val setting = PLVideoEditSetting()
        // Keeps the source recording on disk after the edited copy is written.
        setting.setKeepOriginFile(true)
        setting.setSourceFilepath(mVideoSourcePath)
        setting.setDestFilepath(mVideoDestPath)

        // 得到 PLShortVideoEditor 对象，也可直接实例化
        mVideoEditor = PLShortVideoEditor(findViewById<GLSurfaceView>(R.id.glSurfaceView), setting)
        mVideoEditor.setVideoSaveListener(object : PLVideoSaveListener {
            override fun onSaveVideoSuccess(p0: String) {
                mEditPath = p0
                // With no song name, the user must enter one before publishing. Cancel, or
                // confirming an empty field, only closes the dialog, so the user has to tap
                // publish again, which saves again.
                if (mSongName.isEmpty()) {
                    val vSongName = EditText(this@VideoEditorActivity)
                    vSongName.setHint("请输入歌曲名称")
                    val dialog = BaseDialog(this@VideoEditorActivity)
                    dialog.showContentView(vSongName)
                    dialog.setTitle("请输入")
                    dialog.setMessage("")
                    dialog.setButton1("取消", DialogInterface.OnClickListener { _, _ ->
                        dialog.dismiss()
                    })
                    dialog.setButton2("确定", DialogInterface.OnClickListener { _, _ ->
                        val name = vSongName.text.toString()
                        // Only a non-empty name is stored and published. For example, entering
                        // "abc" sets mSongName to "abc" and opens the publish screen.
                        if (name.length > 0) {
                            mSongName = name
                            gotoPublish()
                            dialog.dismiss()
                        } else {
                            dialog.dismiss()
                        }
                    })
                    dialog.show()
                } else {
                    gotoPublish()
                }
                LogUtil.e(TAG, "onSaveVideoSuccess p0:" + p0)
            }

            override fun onSaveVideoFailed(p0: Int) {
                LogUtil.e(TAG, "onSaveVideoFailed p0:" + p0)
            }

            override fun onSaveVideoCanceled() {
                LogUtil.e(TAG, "onSaveVideoCanceled ")
            }

            override fun onProgressUpdate(p0: Float) {
                LogUtil.e(TAG, "onProgressUpdate p0:" + p0)
            }

        })
        // The filter helper gets the same editor instance that drives the preview.
        mBottomDialog = EffectBottomView(this, ZMBuildInFilterHelper(null, mVideoEditor))
        val mvideofile = PLMediaFile(mVideoSourcePath)
        val fc = mvideofile.getVideoFrameCount(true)
        mvideofile.release()

        findViewById<TextView>(R.id.tv_effect).setOnClickListener {
            LogUtil.e(TAG, "create effect pannel")
            mBottomDialog.show()
        }
        findViewById<TextView>(R.id.tv_publish).setOnClickListener {
            // The result arrives asynchronously through the PLVideoSaveListener registered in
            // onCreate.
            mVideoEditor.save()

        }
    }

    /**
     * Passes the stored song data, the saved path and the record type code on to the publish
     * screen.
     */
    fun gotoPublish(){
        PublishActivity.create(this,mSongId, mSongName,mEditPath, mStartTime, mEndTime,mRecordType.code)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume. The first time it starts playback, and after onStop it resumes the
        // paused editor.
        startPlayback()
    }

    override fun onStop() {
        super.onStop()
        mVideoEditor.pausePlayback()
        // Marks the editor Paused so that the next onResume calls resumePlayback rather than
        // startPlayback.
        mShortVideoEditorStatus = PLShortVideoEditorStatus.Paused
    }

    override fun onDestroy() {
        mVideoEditor.stopPlayback()
        // The status is reset after stopping, which keeps it in step with the editor until the
        // activity is gone.
        mShortVideoEditorStatus = PLShortVideoEditorStatus.Idle
        super.onDestroy()
    }

    private fun startPlayback() {
        LogUtil.e(TAG, "startPlayback")
        // From Idle, playback starts with a filter listener. From Paused, it resumes. When already
        // Playing, nothing happens, so repeated calls never start playback twice.
        if (mShortVideoEditorStatus == PLShortVideoEditorStatus.Idle) {
            LogUtil.e(TAG, "startPlayback idle")
            mVideoEditor.startPlayback(object : PLVideoFilterListener {
                override fun onSurfaceCreated() {
                    LogUtil.e(TAG, "onSurfaceCreated ")
                }

                override fun onSurfaceChanged(width: Int, height: Int) {
                    LogUtil.e(TAG, "onSurfaceChanged width:" + width + "   height:" + height)
                }

                override fun onSurfaceDestroy() {
                    LogUtil.e(TAG, "onSurfaceDestroy")
                }

                override fun onDrawFrame(texId: Int, texWidth: Int, texHeight: Int, timestampNs: Long, transformMatrix: FloatArray): Int {
                    // Returning the input texture unchanged draws each frame without extra
                    // processing here.
                    return texId
                }
            });
            mShortVideoEditorStatus = PLShortVideoEditorStatus.Playing
        } else if (mShortVideoEditorStatus == PLShortVideoEditorStatus.Paused) {
            mVideoEditor.resumePlayback()
            mShortVideoEditorStatus = PLShortVideoEditorStatus.Playing
        }
    }

    private enum class PLShortVideoEditorStatus {
        Idle, Playing, Paused
    }

    companion object {
        val param_video_path = "EditorActivity_video_path"
        val param_song_id = "EditorActivity_song_id"
        val param_song_name = "EditorActivity_song_name"
        val param_record_type = "EditorActivity_record_type"
        val param_startTime = "VideoEditorActivity_startTime"
        val param_endTime = "VideoEditorActivity_endTime"

        /**
         * Writes every extra that onCreate reads, so starting the editor through this helper
         * satisfies the !! reads there. recordType defaults to the SONG code.
         */
        @JvmStatic
        fun createBy(context: Context, songId: String, songName: String, songPath: String , startTime:Long,endTime:Long,recordType:Int = RecordType.SONG.code) {
            LogUtil.e("---", "createBy " + songPath);
            val intent = Intent(context, VideoEditorActivity::class.java);
            intent.putExtra(param_song_id, songId)
            intent.putExtra(param_song_name, songName)
            intent.putExtra(param_video_path, songPath)
            intent.putExtra(param_record_type, recordType)
            intent.putExtra(param_startTime, startTime)
            intent.putExtra(param_endTime, endTime)

            context.startActivity(intent);
        }

    }
}
