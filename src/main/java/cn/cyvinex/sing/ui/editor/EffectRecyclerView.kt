/*
 * RecyclerView that shows effects as icon and description and reports gestures on them to an
 * OnStartEffectListener. The gesture mode, read from styled attributes or set later, decides how
 * MyAdapter wires each row. In click mode a tap is reported. In press mode it reports a start,
 * then about every 33 ms a pressing update from a background thread posted to the main thread,
 * then a stop. Setting a mode builds a new adapter refilled from mData, and that adapter has no
 * listener until one is set on it.
 */
package cn.cyvinex.sing.ui.editor

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import cn.cyvinex.sing.R
import cn.cyvinex.sing.utils.LogUtil

import com.alnemex.library.utils.MainHandlerUtil

import java.util.concurrent.Executors

class EffectRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    enum class GestureMode(val code: Int) {
        pendding(-1), click(0), press(1);

        companion object {
            /**
             * Unknown codes fall back to pendding, which makes setupAdapter leave the adapter
             * unset; for example a styled value of 1 gives press and 5 gives pendding.
             */
            fun findByCode(code: Int): GestureMode {
                for (i in values()) {
                    if (i.code == code) {
                        return i
                    }
                }
                return pendding
            }
        }
    }

    var mGestureMode = GestureMode.click
    val mData: ArrayList<EffectInterface> = ArrayList()

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.EffectRecyclerView)
        // Index 0 is the styleable's first attribute; when absent, the click code 0 is used.
        mGestureMode = GestureMode.findByCode(array.getInt(0, GestureMode.click.code))
        array.recycle()

        setupAdapter()
    }

    fun setGestureMode(gestureMode: GestureMode) {
        mGestureMode = gestureMode
        setupAdapter()
    }

    private fun setupAdapter() {
        // In pendding mode no adapter exists, so add only stores rows and nothing shows; otherwise
        // a fresh adapter replaces the old one and is refilled from mData, so rows survive a mode
        // change.
        if (mGestureMode != GestureMode.pendding) {
            adapter = EffectRecyclerView.MyAdapter(mGestureMode)
            val myAdapter = adapter as MyAdapter

            myAdapter.add(mData)
        }
    }

    /**
     * Replaces rather than appends; the cast assumes the adapter came from setupAdapter.
     */
    fun add(data: List<EffectInterface>) {
        mData.clear()
        mData.addAll(data)

        if (adapter != null) {
            val myAdapter = adapter as MyAdapter
            myAdapter.add(mData)
        }
    }

    interface EffectInterface {
        val icon: Drawable
        val desc: String
    }

    class MyAdapter(var gestureMode: GestureMode) : RecyclerView.Adapter<MyAdapter.EffectViewHolder>() {
        private val TAG = "MyAdapter"
        /**
         * Last row touched, taken from the row view's tag that bindData sets; the pressing loop
         * reads it.
         */
        var mClickedModel: EffectInterface? = null
        var mStartPressTime: Long = 0
        /**
         * Held for the whole pressing loop, so a runnable started by the next press waits until
         * the previous one exits.
         */
        private val mLocker = Object()

        private val mData: MutableList<EffectInterface> = ArrayList()

        var mStartEffectListener: OnStartEffectListener? = null

        private var mPressedRunnable: PressedRunnable? = null

        /**
         * This replaces the existing rows with the given list.
         */
        fun add(data: List<EffectInterface>) {
            this.mData.clear()
            this.mData.addAll(data)
            this.notifyDataSetChanged()
        }

        fun setListener(listener: OnStartEffectListener) {
            this.mStartEffectListener = listener
        }

        override fun onCreateViewHolder(vg: ViewGroup, viewType: Int): EffectViewHolder {
            val root = LayoutInflater.from(vg.context).inflate(R.layout.effect_item, vg, false)

            // Listeners are attached once per created row view and find their model through the
            // view tag, because holders are reused for other positions.
            when (gestureMode) {
                GestureMode.click -> {
                    root.setOnClickListener {
                        mClickedModel = it.tag as EffectInterface
                        mStartEffectListener?.onStartClick(this.mClickedModel!!)
                    }
                }
                GestureMode.press -> {
                    root.setOnTouchListener { view, motionEvent ->
                        mClickedModel = view.tag as EffectInterface
                        when (motionEvent.actionMasked) {
                            MotionEvent.ACTION_DOWN -> {
                                mStartPressTime = System.currentTimeMillis()
                                mStartEffectListener?.onPressStart(mClickedModel!!, mStartPressTime)

                                // Asks the previous press loop, if any, to end before the new one
                                // starts.
                                mPressedRunnable?.stop = true

                                mPressedRunnable = PressedRunnable()
                                // A new cached pool is created on every press, and its thread runs
                                // the loop.
                                val executorService = Executors.newCachedThreadPool()
                                executorService.execute(mPressedRunnable)
                            }
                            MotionEvent.ACTION_MOVE -> {
                            }
                            // Cancel is handled like release, so the loop still stops and an end
                            // time is reported when the gesture is taken away.
                            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                                mPressedRunnable?.stop = true
                                mStartEffectListener?.onPressStop(mClickedModel!!, mStartPressTime, System.currentTimeMillis())
                            }
                            else -> {
                            }
                        }
                        // Returning true consumes the touch sequence so later MOVE and UP events
                        // reach this listener.
                        true
                    }
                }
                else -> {

                }
            }

            return EffectViewHolder(root)
        }

        override fun getItemCount(): Int {
            LogUtil.e(TAG,"getItemCount ${mData.size}")

            return mData.size
        }

        override fun onBindViewHolder(viewholder: EffectViewHolder, position:Int) {
            viewholder.bindData(mData[position])
        }

        inner class PressedRunnable : Runnable {
            var stop = false

            override fun run() {
                synchronized(mLocker) {
                    // Ends when stop is set by release or the next press, or when no listener is
                    // set.
                    while (!stop) {
                        if (mStartEffectListener == null) {
                            break
                        }

                        // Each update carries the fixed start time and the current time; start
                        // 1000 and now 1330 mean a 330 ms press.
                        MainHandlerUtil.post {
                            mStartEffectListener?.onPressing(mClickedModel!!, mStartPressTime, System.currentTimeMillis())
                        }

                        // About 30 updates per second.
                        Thread.sleep(33)
                    }
                }
            }
        }

        inner class EffectViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
            private val TAG = "EffectViewHolder"
            val icon: ImageView
            val name: TextView

            init {
                this.icon = mView.findViewById<View>(R.id.icon) as ImageView
                this.name = mView.findViewById<View>(R.id.name) as TextView
            }

            fun bindData(effect: EffectInterface) {
                LogUtil.e(TAG,"bindData ${effect.desc}")

                // Links the row view back to its model for the click and touch listeners.
                mView.tag = effect
                this.icon.setImageDrawable(effect.icon)
                this.name.setText(effect.desc)
            }
        }
    }

    interface OnStartEffectListener {
        fun onStartClick(model: EffectInterface)
        fun onPressStart(model: EffectInterface, startTime: Long)
        fun onPressing(model: EffectInterface, startTime: Long, nowTime: Long)
        fun onPressStop(model: EffectInterface, startTime: Long, endTime: Long)
    }
}
