/*
 * Checks the editor's media paths: camera capture, the gallery picker, voice recording with
 * playback, and drawing. Each flow starts from a function-bar tap in NewNoteActivityWy and
 * captures the intent the editor started. Where the flow needs its own screen, that activity is
 * built from the same intent. The result goes back through receiveResult, and the editor then
 * inserts the attachment. Native graphics mode gives bitmaps real pixels, so written JPEGs decode
 * at their true sizes.
 */
package com.cytaria.memo.easy.wyui.input

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.children
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.common.editData
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.view.NoteAudioLayout
import com.cytaria.memo.easy.view.PaintView
import com.cytaria.memo.easy.wyui.home.PictureActivityWy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = stopKoin()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** For work that the host does on its own threads (timers, Glide). */
    private fun waitFor(done: () -> Boolean) {
        // This version returns silently after 60 rounds of about 50 ms, so callers assert the
        // condition again afterwards.
        for (i in 0 until 60) {
            idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    /**
     * Permissions are granted before the activity starts, so no permission request interrupts the
     * flows.
     */
    private fun openNote(): NewNoteActivityWy {
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val note = Robolectric.buildActivity(NewNoteActivityWy::class.java).setup().get()
        idle()
        return note
    }

    /**
     * Does no layout of its own and relies on setup() and idle() having laid the list out; !!
     * fails the test if the row is not bound.
     */
    private fun item(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    /**
     * Returns the intent the editor started for a result; the tests use entry 2 for the camera, 3
     * for the gallery and 5 for drawing.
     */
    private fun tapFunc(note: NewNoteActivityWy, position: Int): Intent {
        item(note.findViewById(R.id.rv_func), position).performClick()
        idle()
        return shadowOf(note).nextStartedActivityForResult.intent
    }

    private fun imagePaths(note: NewNoteActivityWy) = note.findViewById<View>(R.id.editor).let { it as android.view.ViewGroup }
        .children.filter { it.editData.attachMentType == "image" }.map { it.editData.localPath!! }.toList()

    /**
     * Always writes JPEG at quality 90 whatever the extension, so the shot*.png files hold JPEG
     * bytes too.
     */
    private fun writeImage(file: File, w: Int, h: Int) {
        file.parentFile!!.mkdirs()
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    private fun decode(path: String) = File(path).inputStream().use { BitmapFactory.decodeStream(it) }

    @Test
    fun cameraPhotoIsAddedToTheNote() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val controller = Robolectric.buildActivity(NewNoteActivityWy::class.java).setup()
        val capture = tapFunc(controller.get(), 2)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // The path is read before the rebuild, so the assertion proves the rebuilt editor kept the
        // same camera output path.
        val photo = controller.get().file!!
        writeImage(photo, 40, 30) // what the camera app does
        val note = controller.recreate().get() // the editor may be rebuilt meanwhile
        idle()
        // The result carries no data; the image must come from the kept file path.
        shadowOf(note).receiveResult(capture, Activity.RESULT_OK, Intent())
        assertEquals(listOf(photo.path), imagePaths(note))
    }

    /** MediaStore's image rows, as the host would give them. */
    class MediaRows : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query gets the same shared cursor whatever its arguments; rows must be set first
         * or the !! throws.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor = rows!!
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0

        companion object {
            /**
             * Kept in the companion so the test can fill it before Robolectric creates the
             * provider.
             */
            var rows: MatrixCursor? = null
        }
    }

    @Test
    fun galleryPicksByAlbumUpToNineWithPreviewAndAddsThemUpright() {
        val dir = File(app.cacheDir, "dcim")
        val shots = (1..2).map { File(dir, "shot$it.png") }
        val photos = (1..10).map { File(dir, "photo$it.jpg") }
        (shots + photos).forEach { writeImage(it, 40, 20) }
        // Only photo1 is tagged as rotated 90 degrees; its 40 by 20 pixels should arrive upright
        // as 20 by 40.
        ExifInterface(photos[0].path).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
            saveAttributes()
        }
        // Bucket ids come from the album name's hashCode; the screenshots are added first and the
        // DCIM photos last.
        MediaRows.rows = MatrixCursor(arrayOf("_id", "bucket_id", "_data", "bucket_display_name", "_display_name")).apply {
            (shots.map { it to "Screenshots" } + photos.map { it to "DCIM" }).forEachIndexed { i, (f, album) ->
                addRow(arrayOf(i, album.hashCode(), f.path, album, f.name))
            }
        }
        // Registered under the media authority, so the MediaStore URIs the picker queries resolve
        // to MediaRows.
        Robolectric.setupContentProvider(MediaRows::class.java, "media")

        val note = openNote()
        val pick = tapFunc(note, 3)
        val picker = Robolectric.buildActivity(PictureActivityWy::class.java, pick).setup().get()
        idle()
        val title = picker.findViewById<TextView>(R.id.tv_photo_name)
        val grid = picker.findViewById<RecyclerView>(R.id.rv_pic)
        val count = picker.findViewById<TextView>(R.id.tv_pic_count)
        assertEquals("DCIM", title.text) // newest rows first
        assertEquals(10, grid.adapter!!.itemCount)

        title.performClick()
        idle()
        val albums = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rv_options)
        item(albums, 1).performClick()
        idle()
        assertEquals("Screenshots", title.text)
        assertEquals(2, grid.adapter!!.itemCount)
        title.performClick()
        idle()
        item(shadowOf(app).latestPopupWindow.contentView.findViewById(R.id.rv_options), 0).performClick()
        idle()

        // Grid position 0 is photo10, so photo10 down to photo2 are taken, and the tenth tap, on
        // photo1, is refused with a toast.
        for (i in 0 until 10) {
            item(grid, i).findViewById<View>(R.id.iv_choose_state).performClick()
            idle()
        }
        assertEquals("9", count.text)
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast())

        item(grid, 0).findViewById<View>(R.id.iv_pic).performClick() // preview photo10
        idle()
        val preview = shadowOf(app).latestPopupWindow.contentView
        val pager = preview.findViewById<ViewPager>(R.id.view_pager_picture)
        // Page 9 is photo1 and page 0 is photo10; dropping photo10 frees a place, so photo1 can
        // then be taken.
        pager.currentItem = 9
        preview.findViewById<View>(R.id.iv_choose_state).performClick() // a tenth is refused
        assertEquals("9", preview.findViewById<TextView>(R.id.tv_pic_count).text)
        pager.currentItem = 0
        preview.findViewById<View>(R.id.iv_choose_state).performClick() // drop photo10
        pager.currentItem = 9
        preview.findViewById<View>(R.id.iv_choose_state).performClick() // take photo1
        assertEquals("9", preview.findViewById<TextView>(R.id.tv_pic_count).text)
        preview.findViewById<View>(R.id.tv_done).performClick()
        idle()

        val chosen = shadowOf(picker).resultIntent
        // The picker answers with its own result code rather than RESULT_OK, and the editor
        // accepts that code below.
        assertEquals(58353, shadowOf(picker).resultCode)
        // Order follows choosing: photo9 to photo2 stay from the grid, photo10 was dropped and
        // photo1 came last.
        assertEquals((9 downTo 2).map { photos[it - 1].path } + photos[0].path, chosen.getStringArrayListExtra("picList"))

        shadowOf(note).receiveResult(pick, 58353, chosen)
        val added = imagePaths(note)
        assertEquals(9, added.size)
        // BitmapFactory ignores EXIF, so decoding photo1's added copy at 20 by 40 shows its pixels
        // were rotated.
        val upright = decode(added.last())
        assertEquals(20 to 40, upright.width to upright.height)
    }

    @Test
    fun recordingShowsItsTimerIsAddedAndShortClipPlaysWithProgressThenLongOnePauses() {
        // Each read sleeps 20 ms and fills the buffer with a repeating byte pattern, so recording
        // yields steady nonzero data.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                Thread.sleep(20)
                for (i in offset until offset + size) data[i] = (i % 64).toByte()
                return size
            }
        })
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(900, 0) }
        val note = openNote()
        note.findViewById<View>(R.id.iv_audio).performClick()
        idle()
        val popup = shadowOf(app).latestPopupWindow.contentView
        val clock = popup.findViewById<TextView>(R.id.tv_time)
        // The clock runs on a timer thread, so the test polls until two seconds have been
        // recorded.
        waitFor { clock.text == "00:00:02" }
        assertEquals("00:00:02", clock.text)
        popup.findViewById<View>(R.id.ll_finish_action).performClick()
        idle()

        val editor = note.findViewById<android.view.ViewGroup>(R.id.editor)
        val audio = editor.children.filterIsInstance<NoteAudioLayout>().single()
        val wav = File(audio.editData.localPath!!)
        // Beyond the RIFF tag, the file must exceed a 44-byte WAV header plus 16000 bytes of
        // samples.
        assertEquals("RIFF", String(wav.readBytes().copyOf(4)))
        assertTrue(wav.length() > 44 + 16000)
        assertEquals(900, audio.editData.duration)

        val play = audio.findViewById<View>(R.id.iv_play)
        play.performClick()
        idle()
        assertTrue(audio.mediaPlayer!!.isPlaying)
        // 450 ms of looper time into the 900 ms clip should put the progress bar near its middle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450))
        waitFor { audio.progressBar!!.progress >= 50 }
        assertEquals(View.VISIBLE, audio.progressBar!!.visibility)
        assertTrue(audio.progressBar!!.progress in 50..70) // about half way through a 0.9 s clip
        // 600 ms more passes the clip's end at 900 ms, so playback stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertFalse(audio.playing)
        val finished = audio.mediaPlayer!!

        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        // The next clip lasts 3000 ms; pressing play first releases the player that played out.
        play.performClick()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(finished).state) // the played-out player is freed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        play.performClick()
        idle()
        assertFalse(audio.mediaPlayer!!.isPlaying)
        assertTrue(audio.pause)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        play.performClick() // resumes, then the clip leaves the editor
        val playing = audio.mediaPlayer!!
        // Taking the view out of the editor must cancel its timer and release the playing player.
        editor.removeView(audio)
        assertEquals(null, audio.mTimer)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).state)
    }

    /**
     * One stroke runs from (from, from) to (to, to) and becomes one entry of undoStack.
     */
    private fun stroke(view: PaintView, from: Float, to: Float) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, from, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, to, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, to, 0))
    }

    @Test
    fun drawingIsSavedIntoTheNote() {
        val note = openNote()
        val draw = tapFunc(note, 5)
        val paint = Robolectric.buildActivity(PaintActivityWy::class.java, draw).setup().get()
        idle()
        val canvas = paint.findViewById<PaintView>(R.id.paint_view)
        stroke(canvas, 10f, 100f)
        assertEquals(14f, canvas.undoStack[0].paint.strokeWidth)
        paint.findViewById<View>(R.id.iv_color).performClick()
        idle()
        item(paint.findViewById(R.id.rv_paint_color), 1).performClick()
        // Paint swatch 1 gives the same colour as the editor's font swatch 1.
        assertEquals(Color.parseColor("#E93323"), canvas.brushColor)
        stroke(canvas, 20f, 120f)
        paint.findViewById<View>(R.id.iv_rubber).performClick()
        paint.findViewById<SeekBar>(R.id.sb_rubber_stroke).progress = 5
        stroke(canvas, 30f, 60f)
        // The third path takes its width from the rubber seek bar, where progress 5 is expected to
        // give 15.
        assertEquals(15f, canvas.undoStack[2].paint.strokeWidth)
        paint.findViewById<View>(R.id.iv_previous).performClick()
        // Undo moves the last path to redoStack and redo moves it back; deleting after the confirm
        // dialog empties both stacks.
        assertEquals(2 to 1, canvas.undoStack.size to canvas.redoStack.size)
        paint.findViewById<View>(R.id.iv_next).performClick()
        assertEquals(3 to 0, canvas.undoStack.size to canvas.redoStack.size)
        paint.findViewById<View>(R.id.iv_delete).performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals(0 to 0, canvas.undoStack.size to canvas.redoStack.size)
        paint.findViewById<View>(R.id.iv_brush).performClick()
        stroke(canvas, 40f, 90f)

        paint.findViewById<View>(R.id.iv_photo).performClick()
        val pickBackground = shadowOf(paint).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pickBackground.action)
        val photo = File(paint.cacheDir, "bg.jpg").also { writeImage(it, 60, 60) }
        shadowOf(paint).receiveResult(pickBackground, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val background = paint.findViewById<android.widget.ImageView>(R.id.iv_background)
        // The picked background loads into iv_background asynchronously, hence the wait.
        waitFor { background.drawable != null }
        assertTrue(background.drawable != null)

        paint.findViewById<View>(R.id.tv_save).performClick()
        val result = shadowOf(paint).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(paint).resultCode)
        val saved = result.getSerializableExtra(PaintActivityWy.RESULT_FILE) as File
        // The saved image is as wide as the fl_paint frame, and the File in RESULT_FILE becomes
        // the note's image.
        assertEquals(paint.findViewById<View>(R.id.fl_paint).width, decode(saved.path).width)
        shadowOf(note).receiveResult(draw, Activity.RESULT_OK, result)
        assertEquals(listOf(saved.path), imagePaths(note))
    }
}
