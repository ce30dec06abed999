/*
 * Collects a recorded work's details from its launch extras, lets the user write a remark, choose
 * public or private, refresh the location and, for a video, pick a cover, then posts an
 * UploadCompositionEvent on EventBus and closes back to the main screen. For an MTV record it
 * extracts a 55dp cover frame and a full-size first frame into the video's frame cache folder. For
 * a song it saves the user's head picture to a cache file and uses it as both cover and first
 * frame. mCoverPath and mFirstFramePath are filled by these asynchronous callbacks and by the
 * cover event, and are read only when publish is clicked.
 */
package cn.cyvinex.sing.ui.publish

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import cn.cyvinex.sing.R
import cn.cyvinex.sing.ZMApplication
import cn.cyvinex.sing.abs.ZMBaseActivity
import cn.cyvinex.sing.common.Constants
import cn.cyvinex.sing.event.UploadCompositionEvent
import cn.cyvinex.sing.manager.MyActivityManager
import cn.cyvinex.sing.models.EventCode
import cn.cyvinex.sing.models.MessageEvent
import cn.cyvinex.sing.utils.FileUtils
import cn.cyvinex.sing.utils.FrameUtils
import cn.cyvinex.sing.utils.LogUtil
import cn.cyvinex.sing.utils.ToastUtils
import cn.cyvinex.sing.video_util_impl.rui_dong.RdFrameGeneratorImpl
import cn.cyvinex.sing.video_util_interface.FrameGeneratorInterface
import cn.cyvinex.sing.video_util_interface.model.RecordType

import com.jakewharton.rxbinding3.widget.afterTextChangeEvents
import com.alnemex.library.listener.AsyncImageListener
import com.alnemex.library.manager.AsyncImageManager
import com.alnemex.library.manager.MyLocationManager
import com.alnemex.library.manager.OkHttpManager
import com.alnemex.library.utils.DipUtils

import java.io.File
import java.io.FileOutputStream

import kotlinx.android.synthetic.main.activity_publish.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PublishActivity : ZMBaseActivity() {

    private val TAG = "PublishActivity"
    private lateinit var mSongId: String
    private lateinit var mRecordType: RecordType
    lateinit var mSongName: String
    lateinit var mSongPath: String
    private var mIsPublic = true//是否公开
    private var mCoverPath = ""//封面地址
    /**
     * Cache file the head picture is written to as PNG in the song branch; each load overwrites
     * it.
     */
    private var mHeadPicPath = File(ZMApplication.getInstance().cacheDir, "user_headpic.png")
    /**
     * Stays -1 when the extra is missing, and is then uploaded as the string "-1".
     */
    private var mStartTime: Long = -1
    private var mEndTime: Long = -1
    private var mFirstFramePath = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish)
        // Needed so onCoverReceiveEvent gets the cover chosen in SelectCoverActivity; undone in
        // onDestroy.
        EventBus.getDefault().register(this)

        // The result arrives later as a "location" broadcast handled by mGpsReceiver; tapping
        // either location view asks again.
        MyLocationManager.requestLocation()
        tv_location.setOnClickListener(mLocationClickListener)
        iv_location.setOnClickListener(mLocationClickListener)

        val filter = IntentFilter()
        filter.addAction("location")
        registerReceiver(mGpsReceiver, filter)


        // These extras are required, and the !! throws if one is absent; create always puts all
        // three.
        mSongName = intent.getStringExtra(param_song_name)!!
        mSongPath = intent.getStringExtra(param_song_path)!!
        mSongId = intent.getStringExtra(param_song_id)!!
        mStartTime = intent.getLongExtra(param_start_time, -1)
        mEndTime = intent.getLongExtra(param_end_time, -1)
        // Falls back to SONG when no record type was passed.
        val recordTypeCode = intent.getIntExtra(param_record_type, RecordType.SONG.code)
        mRecordType = RecordType.findByCode(recordTypeCode)

        title = mSongName
        tv_song_name.text = mSongName
        tv_singer.text = "演唱者:" + Constants.getUser().nickName

        // Shows the current length over 140, e.g. 37 characters gives "37/140"; the subscription
        // is kept in mRecycleBin.
        mRecycleBin.add(et_content.afterTextChangeEvents()
                .subscribe { textViewAfterTextChangeEvent -> tv_text_count.text = "${textViewAfterTextChangeEvent.editable?.length ?: 0}/140" })

        // Checked means public, which is later sent as isShare "1", otherwise "0".
        switch_privacy.setOnCheckedChangeListener { buttonView, isChecked ->
            mIsPublic = isChecked
            tv_privacy.text = if (mIsPublic) "公开" else "私密"
        }

        tv_publish.setOnClickListener {
            // Without network nothing is posted and the screen stays open.
            if (!OkHttpManager.isNetworkAvailable()) {
                ToastUtils.s(this@PublishActivity, "网络不可用,请检查网络!")
                return@setOnClickListener
            }

            val uploadEvent = UploadCompositionEvent()
            uploadEvent.compositionPath = mSongPath
            uploadEvent.coverPath = mCoverPath
            uploadEvent.songId = mSongId
            uploadEvent.startTime = mStartTime.toString()
            uploadEvent.endTime = mEndTime.toString()
            uploadEvent.firstFramePath = mFirstFramePath

            var remark = et_content.text.toString()
            // An empty remark is replaced by the field's hint text.
            if (remark.isEmpty()) {
                remark = et_content.hint.toString()
            }
            uploadEvent.remark = remark
            uploadEvent.songName = mSongName
            uploadEvent.isShare = if (mIsPublic) "1" else "0"
            uploadEvent.mediaType = mRecordType.code
            // Only MTV uploads carry the video's width and height, read from the file itself.
            if (mRecordType == RecordType.MTV) {
                val pair = FileUtils.getVideoWidthAndHeight(mSongPath)
                uploadEvent.videoWidth = pair.first
                uploadEvent.videoHeight = pair.second
            }

            LogUtil.e(TAG, "post upload CompositionEvent")
            EventBus.getDefault().post(uploadEvent)
            // The activity stack is closed right after posting, so no upload result comes back to
            // this screen.
            MyActivityManager.getInstance().finishActivitiesToMain()
        }

        // Built for every record type but used only by the MTV branch below.
        val videoFrameGeneratorImpl = RdFrameGeneratorImpl(this, mSongPath)

        if(mRecordType == RecordType.MTV){
            iv_head.setOnClickListener {
                SelectCoverActivity.create(this, mSongPath)
            }
            val frameCacheFolder = FrameUtils.getFrameCacheFolder(mSongPath)
            tv_set_cover.visibility = View.VISIBLE
            tv_mv_icon.visibility = View.VISIBLE

            // Frame 1 as a 55dp square thumbnail with the big-frame suffix; the callback records
            // that frame's path as the default cover and shows the image.
            FrameUtils.obtainLargeBmpFrom(videoFrameGeneratorImpl as FrameGeneratorInterface, DipUtils.getIntDip(55f)
                    , DipUtils.getIntDip(55f), 1, frameCacheFolder
                    , FrameUtils.big_frame_suffix, mRecycleBin, true
                    , true
            ) { image ->
                    mCoverPath = FrameUtils.getFramePath(mSongPath, 1, true).absolutePath
                iv_head.setImageBitmap(image)
            }

            // Same frame 1 with width and height 0 and the first-frame suffix; its path is rebuilt
            // from the cache folder and suffix rather than taken from the callback.
            FrameUtils.obtainLargeBmpFrom(videoFrameGeneratorImpl as FrameGeneratorInterface, 0, 0
                    , 1, frameCacheFolder
                    , FrameUtils.first_frame_suffix, mRecycleBin, true
                    , true
            ) { image ->
                mFirstFramePath = FrameUtils.getCommonFramePath(1, frameCacheFolder.absolutePath, FrameUtils.first_frame_suffix).absolutePath
                LogUtil.e(TAG, "mFirstFramePath:" + mFirstFramePath)
            }

        }else{
            // Song branch: the user's head image is downloaded into iv_head, with default_head as
            // the placeholder.
            AsyncImageManager.downloadAsync(iv_head, Constants.getUser().headImgPath
                , R.mipmap.default_head, object : AsyncImageListener {
                override fun onLoadFinish(imageView: ImageView?, bitmap: Bitmap?) {
                    FileOutputStream(mHeadPicPath).use { fos ->
                        bitmap?.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    }
                    mCoverPath = mHeadPicPath.absolutePath
                    // A song has no video frame: its picture stands as the first frame, so the
                    // work, cover and first frame are all uploaded.
                    mFirstFramePath = mCoverPath
                }

                override fun onLoadFailed(url: String?) {
                    // On failure the bundled default head is decoded and passed through
                    // onLoadFinish, so the cover file and both paths are still set.
                    onLoadFinish(iv_head, BitmapFactory.decodeResource(resources, R.mipmap.default_head))
                }

                override fun onLoadStart(url: String?) {

                }
            })
            tv_set_cover.visibility = View.GONE
            tv_mv_icon.visibility = View.GONE
        }
    }

    /**
     * Ignores the intent's contents and reads the latest fix, province and city from
     * MyLocationManager; when either name is null or empty the label shows "火星", otherwise
     * province and city joined with no separator.
     */
    val mGpsReceiver = object : BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            mLat = MyLocationManager.getLocation().latitude
            mLon = MyLocationManager.getLocation().longitude
            mProvince = MyLocationManager.getProvince()
            mCity = MyLocationManager.getCity()
            if (mProvince.isNullOrEmpty() || mCity.isNullOrEmpty())
                tv_location.text = "火星"
            else
                tv_location.text = mProvince + mCity
            LogUtil.e(TAG, "onReceive $mLat $mLon $mProvince $mCity")
        }
    }
    private var mLat = 0.0
    private var mLon = 0.0
    private var mProvince: String? = null
    private var mCity: String? = null
    /**
     * A Kotlin function value, handed to setOnClickListener for both location views in onCreate.
     */
    val mLocationClickListener: (View) -> Unit = { MyLocationManager.requestLocation() }


    /**
     * Runs on the main thread because it updates views; any other event code is ignored, as is a
     * message whose simpleMsg or its first part is null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCoverReceiveEvent(event: MessageEvent) {
        if (event.eventCode == EventCode.VIDEO_COVER.code) {
            val simpleMsg = event.simpleMsg ?: return
            val path = simpleMsg.first ?: return

            tv_set_cover.visibility = View.GONE

            // A chosen cover replaces the frame-1 default, and the set-cover hint is hidden.
            mCoverPath = path
            LogUtil.e(TAG, "onCoverReceiveEvent path:" + mCoverPath)
            // decodeFile returns null for an unreadable file, and iv_head is then cleared.
            val bmp = BitmapFactory.decodeFile(mCoverPath)
            if (bmp == null) {
                LogUtil.e(TAG, "onCoverReceiveEvent !!!!!!!!!!! bmp is null !!!!!!!!!!!!!!!")
            }
            iv_head.setImageBitmap(bmp)
        }
    }

    override fun onDestroy() {
        // Undoes both registrations made in onCreate before the base class tears down.
        unregisterReceiver(mGpsReceiver)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        val param_song_name = "PublishActivity_song_name"
        val param_song_path = "PublishActivity_song_path"
        val param_record_type = "PublishActivity_record_type"
        val param_song_id = "PublishActivity_song_id"
        val param_start_time = "PublishActivity_start_time"
        val param_end_time = "PublishActivity_end_time"

        /**
         * Puts every extra onCreate reads; recordType defaults to SONG's code, so callers that
         * omit it get the song branch.
         */
        @JvmStatic
        fun create(context: Context, songId: String
                   , songName: String, songPath: String, startTime: Long, endTime: Long, recordType: Int = RecordType.SONG.code) {
            LogUtil.e("PublishActivity", "create context:$context   songId:$songId   songName:$songName   songPath:$songPath   startTime:$startTime   endTime:$endTime   recordType:$recordType")
            val intent = Intent(context, PublishActivity::class.java)
            intent.putExtra(param_song_name, songName)
            intent.putExtra(param_song_path, songPath)
            intent.putExtra(param_record_type, recordType)
            intent.putExtra(param_song_id, songId)
            intent.putExtra(param_start_time, startTime)
            intent.putExtra(param_end_time, endTime)
            context.startActivity(intent)
        }
    }

}
