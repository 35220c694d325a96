package com.cytaria.memo.easy.util.audio

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.cytaria.memo.easy.wyapp.WyMyApplication
import com.cytaria.memo.easy.wyui.input.AudioRecordCallback
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Records the microphone as 16 kHz mono 16-bit PCM into files/audio/<name>.pcm and, on stop,
 * wraps it into <name>.wav.
 */
class AudioRecorder private constructor() {

    companion object {
        private const val SAMPLE_RATE = 16000
        private const val CHANNEL = AudioFormat.CHANNEL_IN_MONO
        private const val ENCODING = AudioFormat.ENCODING_PCM_16BIT
        private val recorder by lazy { AudioRecorder() }

        @JvmStatic
        fun getInstance(): AudioRecorder = recorder
    }

    private var audioRecord: AudioRecord? = null
    private var bufferSize = 0
    private var pcmFile: File? = null
    private var wavPath = ""
    private var recordThread: Thread? = null
    @Volatile
    private var recording = false

    @SuppressLint("MissingPermission")
    fun createDefaultAudio(fileName: String) {
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING)
        audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize)
        val dir = File(WyMyApplication.CONTEXT.filesDir, "audio")
        dir.mkdirs()
        pcmFile = File(dir, "$fileName.pcm")
        wavPath = ""
    }

    fun startRecord(callback: AudioRecordCallback) {
        val record = audioRecord!!
        try {
            record.startRecording()
        } catch (e: IllegalStateException) {
            record.release()
            audioRecord = null
            callback.onError("录音失败")
            return
        }
        recording = true
        val out = FileOutputStream(pcmFile!!)
        recordThread = Thread {
            val buffer = ByteArray(bufferSize)
            out.use {
                while (recording) {
                    val read = record.read(buffer, 0, bufferSize)
                    if (read > 0) it.write(buffer, 0, read)
                }
            }
        }.apply { start() }
    }

    /** Stops the microphone and returns once the WAV file is written. */
    fun stop() {
        recording = false
        recordThread?.join()
        recordThread = null
        audioRecord?.let {
            it.stop()
            it.release()
        }
        audioRecord = null
        val pcm = pcmFile ?: return
        val wav = File(pcm.parentFile, pcm.nameWithoutExtension + ".wav")
        try {
            writeWav(pcm, wav)
            wavPath = wav.absolutePath
        } catch (e: IOException) {
            wavPath = ""
        }
        pcm.delete()
    }

    fun getWavPath(): String = wavPath

    private fun writeWav(pcm: File, wav: File) {
        val dataLength = pcm.length().toInt()
        val byteRate = SAMPLE_RATE * 2
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        header.put("RIFF".toByteArray()).putInt(36 + dataLength).put("WAVE".toByteArray())
        header.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
        header.putInt(SAMPLE_RATE).putInt(byteRate).putShort(2).putShort(16)
        header.put("data".toByteArray()).putInt(dataLength)
        DataOutputStream(FileOutputStream(wav)).use { out ->
            out.write(header.array())
            pcm.inputStream().use { it.copyTo(out) }
        }
    }
}
