/*
 * Shows one audio attachment as a card with its duration, creation time and a play button, and
 * plays the recording through a MediaPlayer. Two flags steer the tap handler: with neither set it
 * starts a new player, with pause set it resumes, and with playing set it pauses. While audio
 * runs, a Timer fires an AudioProgressTimerTask every second, and startTimehandler rewrites the
 * duration text. Completion and detachment both cancel the timer and reset the card. bindAudio
 * reads duration and createTime from the view's editData, so that data must be filled in before it
 * is called.
 */
package com.cytaria.memo.easy.view

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.editData
import app.note.audio.AudioProgressTimerTask
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.util.DateUtil
import com.cytaria.memo.easy.util.RxUtils
import com.cytaria.memo.easy.util.SPUtils
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class NoteAudioLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


     var hour:Int = 0
    var minute:Int= 0
    var second:Int = 0

    var mTimer: Timer? = null//计时器类
    var mTimerTask: TimerTask? = null//该类表示由Timer运行的任务。
    var mediaPlayer: MediaPlayer?= null
    /**
     * playing and pause are never both true: starting sets playing and clears pause, pausing does
     * the reverse, and completion or detachment clears both.
     */
    var playing:Boolean = false
    var pause:Boolean = false
    private var durationText: TextView? = null
    private val createTimeText: TextView
    var cl: ConstraintLayout? = null
    var progressBar: ProgressBar? = null
    private val playButton: ImageView
    init {
        LayoutInflater.from(context).inflate(R.layout.item_audio,this,true)
        durationText = findViewById(R.id.duration_text)
        cl = findViewById(R.id.container)
        createTimeText = findViewById(R.id.tv_audio_time)
        progressBar = findViewById(R.id.progressbar)
        playButton = findViewById(R.id.iv_play)

        // The night flag is read only here, so the background does not follow a later theme change
        // until the view is built again.
        if(SPUtils.getInstance().getBoolean("isNight",false) == false){
            cl!!.setBackgroundResource(R.drawable.rich_text_audio_bg)
        }else{
            cl!!.setBackgroundResource(R.drawable.rich_text_audio_bg_dark)
        }
    }


    fun bindAudio(localPath: String) {

        // Both labels come from the view's editData; localPath only feeds the player.
        durationText!!.text = DateUtil.formatDuration(editData.duration)
        createTimeText.text = DateUtil.dateToStr(Date(editData.createTime), "yyyy/MM/dd HH:mm")
        RxUtils.doubleClick(playButton,object : RxUtils.OnEvent{
            override fun onEventClick() {
                // A paused player resumes where it stopped. Otherwise any earlier player is
                // released and a new one is prepared synchronously from localPath, so the tap
                // blocks until the file is ready.
                if(!playing){
                    //没在播放音频
                    if(pause){
                        //暂停中
                        mediaPlayer!!.start()
                    }else{
                        //开始播放
                        mediaPlayer?.release()
                        mediaPlayer = MediaPlayer()
                        mediaPlayer!!.setDataSource(localPath)
                        mediaPlayer!!.prepare();
                        mediaPlayer!!.start();
                    }
                    playing = true
                    pause = false
                    playButton.setImageResource(R.mipmap.svg_note_pause)
                    //设置当前播放的进度条
                    progressBar!!.setVisibility(View.VISIBLE)
                    // cancelTimers nulls both fields, so each run builds a fresh Timer and task. A
                    // cancelled Timer, or a TimerTask that was already scheduled, cannot be
                    // scheduled again.
                    if (mTimer == null) {
                        mTimer = Timer()
                    }

                    if (mTimerTask == null) {
                        mTimerTask = AudioProgressTimerTask(this@NoteAudioLayout)
                    }

                    if (mTimer != null) {
                        if (mTimerTask != null) {
                            mTimer!!.schedule(mTimerTask!!, 0, 1000)
                        }
                    }

                }else{
                    if (mediaPlayer!=null){
                        if (mediaPlayer!!.isPlaying()){
                            mediaPlayer!!.pause()
                        }
                    }
                    playing=false
                    pause=true
                    // Pausing stops the ticks but keeps the player, so the next tap takes the
                    // resume branch.
                    cancelTimers()
                    playButton.setImageResource(R.drawable.svg_note_play)
                }

                mediaPlayer!!.setOnCompletionListener(object : MediaPlayer.OnCompletionListener{
                    override fun onCompletion(player: MediaPlayer?) {
                        playing=false
                        pause=false
                        //释放计时类
                        cancelTimers()
                        // These are reset so a replay starts clean, and the card shows the full
                        // duration again with the progress bar hidden at zero.
                        hour = 0
                        minute = 0
                        second = 0
                        playButton.setImageResource(R.drawable.svg_note_play)
                        durationText!!.text = DateUtil.formatDuration(editData.duration)
                        progressBar!!.setVisibility(View.GONE)
                        progressBar!!.progress = 0
                    }

                })

            }
        })
    }





    /**
     * A view taken off the window stops playing: its timer and player are freed, and a later tap
     * starts afresh.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelTimers()
        mediaPlayer?.release()
        // Nulled so the next tap, with pause cleared, skips the release and builds a new player.
        mediaPlayer = null
        playing = false
        pause = false
        playButton.setImageResource(R.drawable.svg_note_play)
    }

    /**
     * 取消定时器
     */
    fun cancelTimers() {
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
        }
        if (mTimerTask != null) {
            mTimerTask!!.cancel()
            mTimerTask = null
        }
    }


    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the view. While playing it shows msg.obj, which must be a String. Otherwise it
     * restores the full duration, so a late tick after pausing leaves no elapsed time on screen.
     */
    var startTimehandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if(playing){
                durationText!!.text = msg.obj as String
            }else{
                durationText!!.text = DateUtil.formatDuration(editData.duration)
            }
        }
    }

}
