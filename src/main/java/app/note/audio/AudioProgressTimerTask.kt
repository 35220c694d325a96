/*
 * Drives the elapsed-time clock of a NoteAudioLayout. Each tick adds one second to the layout's
 * hour, minute and second fields and formats them as HH:MM:SS. It sends that text to the layout's
 * startTimehandler and sets the progress bar from the player's position. All state lives in the
 * layout, and nothing happens unless it is playing and has a player.
 */
package app.note.audio

import android.os.Message
import app.common.editData
import com.cytaria.memo.easy.util.DateUtil
import com.cytaria.memo.easy.util.ThreadUtils
import com.cytaria.memo.easy.view.NoteAudioLayout
import java.util.TimerTask

class AudioProgressTimerTask(private val audioLayout: NoteAudioLayout) : TimerTask() {
    override fun run() {
        ThreadUtils.runOnUiThread {
            if (audioLayout.playing && null != audioLayout.mediaPlayer) {
                // Seconds carry into minutes at 60, so a tick from 00:00:59 shows 00:01:00.
                audioLayout.second++
                if (audioLayout.second > 59) {
                    audioLayout.second = 0
                    audioLayout.minute++
                }
                if (audioLayout.minute > 59) {
                    audioLayout.hour++
                    audioLayout.minute = 0
                }
                // Single digits get a leading zero: 5 h 3 min 7 s gives 05:03:07.
                var hour_str =
                    if (audioLayout.hour.toString().length == 1) "0${audioLayout.hour}" else
                        audioLayout.hour.toString()

                hour_str +=
                    if (audioLayout.minute.toString().length == 1) ":0${audioLayout.minute}" else
                        ":${audioLayout.minute}"

                hour_str +=
                    if (audioLayout.second.toString().length == 1) ":0${audioLayout.second}" else
                        ":${audioLayout.second}"

                // The timers stop once the text matches the clip length as DateUtil formats it.
                if (hour_str.equals(DateUtil.formatDuration(audioLayout.editData.duration))){
                    audioLayout.cancelTimers()
                    hour_str = DateUtil.formatDuration(audioLayout.editData.duration)
                }
                val kelapsedTime = Message()
                kelapsedTime.obj = hour_str
                audioLayout.startTimehandler.sendMessage(kelapsedTime)
                // The played share of the clip, worked out in milliseconds: at 20 s of a 40 s clip, 50.
                val progress = (100L * audioLayout.mediaPlayer!!.currentPosition /
                        audioLayout.mediaPlayer!!.duration.coerceAtLeast(1)).toInt()
                // The divisor's floor of 1 avoids division by zero, and this cap holds the bar at
                // 100.
                audioLayout.progressBar!!.progress = if (progress > 100) 100 else progress
            }
        }
    }
}
