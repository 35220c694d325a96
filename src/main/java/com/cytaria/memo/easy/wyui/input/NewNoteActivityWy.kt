/*
 * Lets the user create or edit a note made of text, image and audio blocks held in the `editor`
 * view, then hands the assembled NoteDetailsBean to NoteViewModel for saving. initWyView fills
 * noteBean from saved instance state, from an EXTRA_NOTE intent extra, or as a new bean. The
 * function buttons in rv_func swap fragments into fl_func or launch the camera, gallery or paint
 * screens, whose results come back through onActivityResult. The audio icon instead records inside
 * a full-screen popup. Most user actions set tv_save to "保存" and isEdit to true, and onBackPressed
 * reads both to decide whether to ask about saving. A save finishes the activity once
 * operationResult emits, and the categories LiveData fills both the category picker and the title.
 */
package com.cytaria.memo.easy.wyui.input

import android.Manifest
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.bean.AudioData
import com.cytaria.memo.easy.bean.NoteCategoryBean
import com.cytaria.memo.easy.bean.NoteDetailsBean
import com.cytaria.memo.easy.util.CalendarReminderUtils
import com.cytaria.memo.easy.util.DateUtil
import com.cytaria.memo.easy.util.PermissionUtil
import com.cytaria.memo.easy.util.RxUtils
import com.cytaria.memo.easy.util.SPUtils
import com.cytaria.memo.easy.util.ToastUtils
import com.cytaria.memo.easy.util.UploadingImageUtils
import com.cytaria.memo.easy.util.audio.AudioRecorder
import com.cytaria.memo.easy.vm.NoteViewModel
import com.cytaria.memo.easy.wyui.base.WyBaseVMActivity
import com.cytaria.memo.easy.wyui.home.PictureActivityWy

import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import app.common.KeyboardHeightListener
import app.common.editData
import app.dialog.OptionsPopupWindow
import app.dialog.PermissionTipDialog
import app.dialog.TagColorDialog
import core.ext.saveBitmapToFile
import core.ext.setSelected
import core.ext.showSaveConfirmDialog

import kotlinx.android.synthetic.main.activity_new_note.*

import org.jetbrains.anko.startActivityForResult
import org.koin.androidx.viewmodel.ext.android.getViewModel

import java.io.File
import java.util.Date
import java.util.Timer
import java.util.TimerTask

import kotlin.jvm.internal.Ref

/**
 * 新建便签
 */
class NewNoteActivityWy : WyBaseVMActivity<NoteViewModel>() {
    /**
     * Output file for the camera. gotoImageCapture first points it at the output directory, then
     * at the new png inside that directory.
     */
    var file: File? = null
    private var imageUri: Uri? = null

    /**
     * Created in initRecyclerView, which initWyView calls before it registers the keyboard
     * listener that writes adapter.selectedPosition.
     */
    private lateinit var adapter: NoteFuncAdapter
    /**
     * Each entry is passed to setImageResource in NoteFuncAdapter.convert. An entry's position
     * selects the action in initRecyclerView's `when`: 0 opens the tag dialog and 6 opens the skin
     * panel. Reordering the list therefore changes which action each icon triggers.
     */
    private val funcList = mutableListOf(
        2131231010,
        2131231006,
        2131231005,
        2131231008,
        2131231004,
        2131231007,
        2131231009
    )

    /**
     * Assigned in all three branches of initWyView. saveNote, the reminder methods, the category
     * code and onSaveInstanceState all read it, so they rely on initWyView having run first.
     */
    private lateinit var noteBean: NoteDetailsBean

    /**
     * 是否编辑过便签需要保存
     */
    var isEdit = false

    // 离开监听（判断是否需要保存）
    override fun onBackPressed() {
        // The tv_save label doubles as a mode flag. "编辑" means an existing note was opened and the
        // save button has not been tapped since. In any other label state, isEdit being true
        // routes the back press through the save-confirm dialog.
        if (tv_save.text != "编辑" && isEdit) {
            showSaveConfirmDialog(this, BackPressedAction(this))
        } else {
            finish()
        }
    }

    /**
     * 显示日间还是夜间模式
     */
    var isNight = false

    /**
     * 加锁的东西
     */
    var currentLock = false

    /**
     * Bundle keys for saved state and intent extras, plus the request codes that onActivityResult
     * uses to tell apart the paint, camera and gallery results.
     */
    companion object {
        const val STATE_KEY_NOTE = "STATE_KEY_NOTE"
        const val STATE_KEY_IMAGE_URI = "STATE_KEY_IMAGE_URI"
        const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        const val EXTRA_NOTE = "EXTRA_NOTE"

        const val REQ_PAINT = 58351
        const val REQ_CAPTURE = 58352
        const val REQ_PICTURE = 58353
    }


    override fun initVM(): NoteViewModel = getViewModel()

    override fun setWyLayoutId() = 2131492901

    /**
     * Wires the click handlers. Every handler that can change the note also sets the label to "保存"
     * and sets isEdit, which onBackPressed checks.
     */
    override fun initWyData() {
        // 右上角保存或编辑按钮
        tv_save.setOnClickListener {
            //点击编辑
            if (tv_save.text == "编辑") {
                // On a note opened in "编辑" mode, the first tap only switches the label. The note
                // is saved on the next tap.
                tv_save.text = "保存"
            } else {
                saveNote()
            }
        }
        // 功能区
        iv_remind.setOnClickListener {
            // Opens the reminder panel. The label is changed even if no time is then chosen.
            showRemindFunc()
            tv_save.text = "保存"
            isEdit = true
        }
        // 回退键
        iv_back.setOnClickListener(BackClickListener(this))
        // Tapping the title area opens the category picker anchored to it.
        ll_title.setOnClickListener {
            showToggleCategory(it)
            tv_save.text = "保存"
            isEdit = true
        }
        //语音图标显示
        RxUtils.doubleClick(iv_audio, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Recording begins only after the permission request in checkAndRequestPermission
                // succeeds.
                checkAndRequestPermission()
                tv_save.text = "保存"
                isEdit = true
            }
        })
        RxUtils.doubleClick(iv_audio_hide, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // This listener and the one below form a pair. This one slides ll_audio 70px along
                // X over 300 ms, and the other moves it back to translation 0. The two icons swap
                // visibility so only one of them is showing at a time.
                iv_audio_hide.visibility = View.GONE
                iv_audio_show.visibility = View.VISIBLE
                val llAudioAnimator = ObjectAnimator.ofFloat(ll_audio, "translationX", 70f)
                llAudioAnimator.duration = 300
                llAudioAnimator.start()
            }
        })
        RxUtils.doubleClick(iv_audio_show, object : RxUtils.OnEvent {
            override fun onEventClick() {
                iv_audio_hide.visibility = View.VISIBLE
                iv_audio_show.visibility = View.GONE
                val llAudioAnimator = ObjectAnimator.ofFloat(ll_audio, "translationX", 0f)
                llAudioAnimator.duration = 300
                llAudioAnimator.start()
            }
        })

        // 加锁
        iv_lock.setOnClickListener(LockClickListener(this))
    }

    override fun initWyView(savedInstanceState: Bundle?) {
        // 录音器初始化
        audioRecorder = AudioRecorder.getInstance()
        // The "isNight" preference (default false) selects the day or night images for ll_audio
        // and the lock icon. The field is read again by showToggleCategory.
        isNight = SPUtils.getInstance().getBoolean("isNight",false)
        if(isNight){
            ll_audio.setBackgroundResource(2131230945)
            iv_lock.setImageResource(2131230955)
        }else{
            ll_audio.setBackgroundResource(2131230946)
            iv_lock.setImageResource(2131230956)
        }
        // 取出分类
        mViewModel.queryCategoryList()
        // 初始化功能区
        initRecyclerView()

        // 监听键盘高度变化
        val previousHeight = Ref.IntRef()
        previousHeight.element = -1
        val decorView = window.decorView
        decorView.viewTreeObserver.addOnGlobalLayoutListener(
            KeyboardHeightListener(decorView, this, previousHeight) { keyboardHeight ->
                // 键盘弹出
                if (keyboardHeight > 0) {
                    tv_save.text = "保存"
                    isEdit = true
                    hideFunc()
                    adapter.selectedPosition = -1
                }
            }
        )

        // 字数
        editor.onTextCountListener = { count ->
            tv_text_count.text = count.toString()
        }

        // 初始化数据
        val state = savedInstanceState?.getParcelable<NoteDetailsBean>(STATE_KEY_NOTE)
        imageUri = savedInstanceState?.getParcelable(STATE_KEY_IMAGE_URI)
        if (state == null) {
            // A missing category extra falls back to NoteCategoryBean.DEFAULT.
            val initCategory = intent.getParcelableExtra<NoteCategoryBean>(EXTRA_CATEGORY)
                ?: NoteCategoryBean.DEFAULT
            val initNote = intent.getParcelableExtra<NoteDetailsBean>(EXTRA_NOTE)

            // The editor mode comes from the category name: "工作" gives 2, "待办" gives 3, and
            // anything else gives 1. showToggleCategory and the categories observer repeat the
            // same mapping.
            if (initCategory.name == "工作") {
                editor.setEditText(2)
            } else if (initCategory.name == "待办") {
                editor.setEditText(3)
            } else {
                editor.setEditText(1)
            }

            // 检查是否传入数据
            if (initNote != null) {
                // 标题
                if (initNote.title != "无标题笔记") {
                    tv_note_title.setText(initNote.title)
                }
                // 按内容类型依次插入子view
                editor.removeAllViews()
                editor.textCount = 0
                for (bean in initNote.content) {
                    if (bean.attachMentType == "text") {
                        val editText = editor.createEditText()
                        editText.editData = bean
                        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bean.textSize)
                        editText.setTextColor(bean.textColor)
                        // A null text is shown as two spaces, but it adds 0 to textCount on the
                        // next line.
                        editText.setText(bean.editTextStr ?: "  ")
                        editText.setHintTextColor(editor.resources.getColor(2131099712))
                        editText.hint = ""
                        editor.addView(editText)
                        // textCount sums text lengths only. For example, blocks "abc", an image
                        // and a null text give 3.
                        editor.textCount += bean.editTextStr?.length ?: 0
                    } else if (bean.attachMentType == "image") {
                        val imageView = ImageView(editor.context)
                        imageView.adjustViewBounds = true
                        imageView.scaleType = ImageView.ScaleType.FIT_START
                        imageView.editData = bean
                        editor.addView(imageView)
                        // The `!!` requires the editor to already have a current edit text when an
                        // image block is added.
                        editor.editText!!.hint = ""
                        Glide.with(editor).load("file://${bean.localPath}").into(imageView)
                    } else if (bean.attachMentType == "audio") {
                        val audioLayout = editor.createAudioLayout()
                        audioLayout.editData = bean
                        editor.addView(audioLayout)
                        // The `!!` assumes every audio block carries a localPath.
                        audioLayout.bindAudio(audioLayout.editData.localPath!!)
                        editor.editText!!.hint = ""
                    }
                }
                // The listener is called once after the rebuild, so tv_text_count shows the total
                // for all blocks.
                editor.onTextCountListener?.invoke(editor.textCount)
                noteBean = initNote
                // 提醒
                if (noteBean.remindTime != null) {
                    iv_remind.isSelected = true
                    // remindTime is in epoch milliseconds and is shown in the same format used for
                    // the creation time.
                    tv_remind_time.text = DateUtil.dateToStr(Date(noteBean.remindTime!!), "yyyy/MM/dd HH:mm")
                } else {
                    iv_remind.isSelected = false
                }

                // 笔记锁
                currentLock = noteBean.isLock
                // Re-reads the same preference as the isNight field. Lock state and night mode
                // together choose among four lock images.
                val isNight = SPUtils.getInstance().getBoolean("isNight", false)
                if (noteBean.isLock) {
                    if (!isNight) {
                        iv_lock.setImageResource(2131230952)
                    } else {
                        iv_lock.setImageResource(2131230951)
                    }

                } else {
                    if (!isNight) {
                        iv_lock.setImageResource(2131230956)
                    } else {
                        iv_lock.setImageResource(2131230955)
                    }
                }
                // 皮肤
                if (noteBean.wallpaper?.isNotEmpty() == true) {
                    Glide.with(this)
                        .load(noteBean.wallpaper)
                        .centerCrop()
                        .into(iv_skin)
                }
                // Remembers the category at open time so that saveNote can detect a move.
                initCategoryId = noteBean.categoryId
                // An existing note opens in "编辑" mode, so back finishes without a prompt until
                // something marks it edited.
                tv_save.text = "编辑"
            } else {
                //日历进入新建笔记时使用日历时间
                val calendarTime = intent.getLongExtra("calendarTime", 0)
                noteBean = if (calendarTime == 0L) {
                    NoteDetailsBean(
                        createTime = System.currentTimeMillis(),
                        categoryId = initCategory.id
                    )
                } else {
                    NoteDetailsBean(createTime = calendarTime, categoryId = initCategory.id)
                }
                initCategoryId = initCategory.id
            }


            // Only the intent branches set the time, the title and the lock visibility. The
            // restore branch relies on the categories observer to set the title and lock
            // visibility.
            tv_note_time.text = DateUtil.dateToStr(Date(noteBean.createTime), "yyyy/MM/dd HH:mm")
            tv_title.text = initCategory.name
            // Notes in the "待办" category never show the lock button.
            if (initCategory.name == "待办") {
                iv_lock.visibility = View.GONE
            } else {
                iv_lock.visibility = View.VISIBLE
            }
        } else {
            // 取出保存的便签
            noteBean = state
            initCategoryId = noteBean.categoryId

        }
    }

    /**
     * 保存便签
     */
    internal fun saveNote() {
        /**
         * 保存便签逻辑，如果存在标题，使用标题,增加备注内容
         */
        noteBean.title = tv_note_title.text.toString()
        // noteBean.content is replaced only here, from the editor's current blocks.
        noteBean.content = editor.getEditContent()
        var noteText = ""
        // The text of all paragraphs, which the search looks in.
        for (item in noteBean.content) {
            if (item.attachMentType == "text") noteText += item.editTextStr ?: ""
        }
        // 标题
        if (noteBean.title.isNullOrEmpty()) {
            for (item in noteBean.content) {
                if (item.attachMentType == "text") {
                    if (!item.editTextStr.isNullOrEmpty()) {
                        noteBean.title = item.editTextStr!!
                        break
                    }
                } else {
                    noteBean.title = "无标题笔记"
                }
            }
        }
        noteBean.contentText = noteText
        // With no title and no non-text block, nothing is saved and the screen just closes.
        if (noteBean.title.isNullOrEmpty()) {
            finish()
        } else {
            /**
             * 当切换分类的时候，置灰待办事项，星标，上锁
             */
            if (initCategoryId != noteBean.categoryId) {
                noteBean.isDone = false
                noteBean.isStar = false
                noteBean.isLock = false
            }
            /**
             * 当加锁后调用
             */
            if (currentLock != noteBean.isLock) {
                mViewModel.lockNote(noteBean)
                if (!currentLock) {
                    ToastUtils.showLong("解锁成功，首页下拉刷新查看")
                }
            }
            // The activity finishes when operationResult emits, as set up in startObserve.
            mViewModel.saveNote(noteBean)
        }
    }

    /**
     * 初始化功能按钮列表
     */
    private fun initRecyclerView() {
        // The item click position decides the action, so it must match the order of funcList.
        adapter = NoteFuncAdapter(funcList)
        adapter.setOnItemClickListener { _, _, position ->
            when (position) {
                // 显示添加便签对话框
                0 -> showAddNoteDialog()
                // 显示字体视图
                1 -> {
                    showFontFunc()
                    // Only the panel buttons (1, 4, 6) move the highlight. The buttons that open a
                    // dialog or another screen leave it unchanged.
                    adapter.selectedPosition = 1
                }
                // 跳转到相机页面
                2 -> {
                    checkRequestPermission2()
                }
                // 跳转到图库页面
                3 -> {
                    checkRequestPermission()
                }
                // 显示录音视图
                4 -> {
                    showRecordFunc()
                    adapter.selectedPosition = 4
                }

                // 跳转到画笔
                5 ->
                    startActivityForResult<PaintActivityWy>(REQ_PAINT)

                // 设置笔记皮肤
                6 -> {
                    showSkinFunc()
                    adapter.selectedPosition = 6
                }
            }
            // Every button marks the note dirty, including ones whose action is then cancelled or
            // denied.
            tv_save.text = "保存"
            isEdit = true
        }
        rv_func.adapter = adapter
    }

    /**
     * The subscription is not kept, hence the CheckResult suppression.
     */
    @SuppressLint("CheckResult")
    private fun checkRequestPermission() {
        val rxPermissions = RxPermissions(this)
        // requestEachCombined emits one combined result, which counts as granted only when every
        // permission in ss1 is granted.
        rxPermissions
            .requestEachCombined(*ss1)
            .subscribe { permission: Permission ->
                when {
                    permission.granted -> {
                        // 相册调用
                        startActivityForResult<PictureActivityWy>(REQ_PICTURE)
                    }
                    else -> {
                        ToastUtils.showLong("请在权限设置中打开存储权限")
                    }
                }
            }
    }

    @SuppressLint("CheckResult")
    private fun checkRequestPermission2() {
        val rxPermissions = RxPermissions(this)
        // Camera capture needs both CAMERA and WRITE_EXTERNAL_STORAGE from ss2.
        rxPermissions
            .requestEachCombined(*ss2)
            .subscribe { permission: Permission ->
                when {
                    permission.granted -> {
                        // 相机调用
                        gotoImageCapture()
                    }
                    else -> {
                        ToastUtils.showLong("请在权限设置中打开相机权限")
                    }
                }
            }
    }

    /**
     * 录音器及录音文件路径
     */
    var audioRecorder: AudioRecorder? = null
    /**
     * Set in the recording popup's dismiss listener from getWavPath. An empty value means no
     * usable file was produced.
     */
    var audioPath: String = ""
    /**
     * 权限提示对话框
     */
    var permissionsDialog:PermissionTipDialog?=null
    @SuppressLint("CheckResult")
    internal fun checkAndRequestPermission() {
        val rxPermissions = RxPermissions(this)
        // Both RECORD_AUDIO and READ_EXTERNAL_STORAGE must be granted before the popup opens.
        rxPermissions
            .requestEachCombined(*ss)
            .subscribe { permission: Permission ->
                when {
                    permission.granted -> {
                        // 权限通过，弹出录音动画
                        showAudioPopup()
                    }
                    else -> {
                        ToastUtils.showLong("请在权限设置中打开录音权限")
                    }
                }
            }

    }

    /**
     * 录音计时显示
     */
    var tv_time: TextView? = null
    var mTimer: Timer? = null
    var mTimerTask: TimerTask? = null

    /**
     * 显示录音布局
     */
    fun showAudioPopup() {
        val contentView = LayoutInflater.from(this).inflate(2131492917, null)
        // -1 for width and height is MATCH_PARENT, so the popup covers the screen. The false makes
        // it non-focusable.
        val popWindow = PopupWindow(contentView, -1, -1, false)
        //便签录音文件名
        val fileName = System.currentTimeMillis().toString()
        // createDefaultAudio must run before startRecord. The `!!` relies on initWyView having set
        // audioRecorder.
        audioRecorder!!.createDefaultAudio(fileName)
        //开始录音
        audioRecorder!!.startRecord(
            AudioRecordCallback()
        )
        // The elapsed-time display starts together with the recording.
        startTimer()
        tv_time = contentView.findViewById(R.id.tv_time)
        val finishAction = contentView.findViewById<LinearLayout>(R.id.ll_finish_action)
        //录音停止
        finishAction.setOnClickListener (AudioPopupClickListener(this,finishAction,popWindow))
        /**
         * 录音关闭监听
         */
        popWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                audioPath = audioRecorder!!.getWavPath()
                if (audioPath.isNotEmpty()) {
                    // The display name is the last path segment up to its first dot. For example,
                    // "/x/y/rec.wav" gives "rec".
                    val path = audioPath.split("/")
                    val fileName = path[path.size - 1].split(".")
                    val mediaPlayer = MediaPlayer()
                    // A throwaway MediaPlayer is used only to read the duration in milliseconds,
                    // then released.
                    mediaPlayer.setDataSource(audioPath)
                    mediaPlayer.prepare()
                    val duration = mediaPlayer.duration
                    mediaPlayer.release()
                    val audioData = AudioData(audioPath, duration, fileName[0])
                    editor.addAudio(audioData)
                } else {
                    ToastUtils.showLong("音频合成失败")
                }
            }
        })
        popWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0)
    }

    /**
     * 计算录音时间
     */
    var mHour = 0
    var mMin = 0
    var mSecond = 0
     /**
      * The no-argument Handler binds to the looper of the thread that constructs the activity.
      * Each message carries the formatted time string in obj, and tv_time!! requires the popup to
      * have been shown.
      */
     var startTimehandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            tv_time!!.text = msg.obj as String
        }
    }


    //开始计时
     fun startTimer() {
        if (null == mTimer) {
            mTimer = Timer()
        }

        if (null == mTimerTask) {
            mTimerTask = ClockTimerTask(this)
        }
        if (mTimer != null && mTimerTask != null) {
            // A delay of 0 and a period of 1000 ms means the first run happens at once.
            mTimer!!.schedule(mTimerTask!!, 0, 1000) //立即执行，之后每1000ms执行一次
        }
    }

    //取消计时
     fun stopTimer() {
        // Cancels and drops both objects so that startTimer can start cleanly afterwards.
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
     * 录音时间
     */
    fun computeTime(): String {
        // Seconds are incremented before formatting, so the first call returns "00:00:01". From
        // 00:00:59, seconds go to 60, reset to 0 and carry a minute, giving "00:01:00".
        mSecond++
        if (mSecond > 59) {
            mSecond = 0
            mMin++
        }
        if (mMin > 59) {
            mHour++
            mMin = 0
        }
        var mHours = mHour.toString() + ""
        var mMins = mMin.toString() + ""
        var mSeconds = mSecond.toString() + ""
        // Only single digits are padded. Hours above 99 print with three digits.
        if (mHours.length == 1) mHours =
            "0$mHour"
        if (mMins.length == 1) mMins = "0$mMin"
        if (mSeconds.length == 1) mSeconds = "0$mSecond"
        val timer = "$mHours:$mMins:$mSeconds"
        return timer
    }

    /**
     * Removes whatever fragment occupies fl_func. It does nothing when the container is empty.
     */
    internal fun hideFunc() {
        val funcFragment = supportFragmentManager.findFragmentById(R.id.fl_func)
        if (funcFragment != null) {
            supportFragmentManager.commit {
                remove(funcFragment)
            }
        }
    }

    /**
     * 显示便签字体视图
     */
    private fun showFontFunc() {
        replaceFuncFragment("font") {
            // The font panel opens with the color and size of the focused text block, and its
            // callbacks apply changes through the editor.
            val editData = editor.getFocusEditData()
            NoteFuncFontFragmentWy.newInstance(editData.textColor, editData.textSize).apply {
                onColorSelectedListener = { editor.setTextColor(it) }
                onTextSizeListener = { editor.setTextSize(it) }
            }
        }
    }

    /**
     * 显示便签录音视图
     */
    private fun showRecordFunc() {
        // Each call builds a new RecordFuncFragment, tagged "record".
        replaceFuncFragment("record") { RecordFuncFragment() }
    }

    /**
     * 显示便签皮肤视图
     */
    private fun showSkinFunc() {
        replaceFuncFragment("skin") {
            NoteFuncSkinFragmentWy.newInstance().apply {
                // A chosen wallpaper is stored in the bean, to be saved later, and shown at once
                // in iv_skin.
                onSkinSelectorListener = { wallpaper ->
                    noteBean.wallpaper = wallpaper
                    Glide.with(this@NewNoteActivityWy).load(wallpaper).centerCrop().into(iv_skin)
                }
            }
        }
    }

    /**
     * 调用相机
     */
    private fun gotoImageCapture() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The output directory sits under the external storage root and is created if missing.
        val outputPath = Environment.getExternalStorageDirectory().toString() + File.separator + "/wybwl"
        val outDir = (File(outputPath))
        file = outDir
        //检测是否存在目录
        if (!outDir.exists()) {
            outDir.mkdirs()
        }
        // 需要在此处传递文件给intent
        file = File(outDir, System.currentTimeMillis().toString() + ".png")
        imageUri = Uri.fromFile(file)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //如果在Android7.0以上,使用FileProvider获取Uri
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            val contentUri = FileProvider.getUriForFile(
                this,
                "com.cytaria.memo.easy.fileprovider",
                file!!
            )
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri)
        } else { //否则使用Uri.fromFile(file)方法获取Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        }
        startActivityForResult(intent, REQ_CAPTURE)
    }

    /**
     * 提醒事项
     */
    /**
     * 添加提醒
     */
    internal fun addRemind(date: Date) {
        // An empty note title falls back to the category label in tv_title. The same text is
        // passed twice to addCalendarEvent.
        var title: String? = tv_note_title.text.toString()
        if (title!!.isEmpty()) {
            title = null
        }
        if (title == null) {
            title = tv_title.text.toString()
        }
        // 执行操作
        val calendarId = CalendarReminderUtils.addCalendarEvent(
            this@NewNoteActivityWy,
            title,
            title,
            date.time
        )
        // An id of -1 or lower means the event was not created, and the reminder state is then
        // left untouched.
        if (calendarId > -1) {
            // the new event replaces the note's earlier one
            deleteRemind()
            noteBean.remindTime = date.time
            noteBean.remindEventId = calendarId
            // 赋值UI
            iv_remind.isSelected = true
            tv_remind_time.text = DateUtil.dateToStr(
                date,
                "yyyy/MM/dd HH:mm"
            )
        }
    }

    /**
     * 取消提醒
     */
    internal fun deleteRemind() {
        // 撤销日历事件
        noteBean.remindEventId?.let { CalendarReminderUtils.deleteCalendarEvent(this, it) }
        // Clears the bean and the UI even when there was no event id to delete.
        noteBean.remindTime = null
        noteBean.remindEventId = null
        iv_remind.isSelected = false
        tv_remind_time.text = ""
    }

    /**
     * 显示提醒视图
     */
    @SuppressLint("CheckResult")
    private fun showRemindFunc() {
        replaceFuncFragment("remind") {
            // The chosen time is passed straight to addRemind.
            NoteRemindFragmentWy.newInstance().apply { onTimeSelectListener = { addRemind(it) } }
        }
    }

    /**
     * 添加便签对话框
     */
    private fun showAddNoteDialog() {
        val tagColorDialog = TagColorDialog(this)
        tagColorDialog.callback = object : TagColorDialog.TagAddListener {
            override fun onAddSuccessCallback(tagName: String, tagColor: Int) {
                //点击确认回调
                noteBean.tagName = tagName
                noteBean.tagColor = tagColor
            }
        }
        tagColorDialog.show()
    }

    private fun replaceFuncFragment(tag: String, creator: () -> Fragment) {

        // The keyboard is hidden first, because the keyboard listener removes the function
        // fragment whenever the keyboard shows.
        val imm: InputMethodManager = editor!!.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editor.windowToken, 0)

        supportFragmentManager.commit {
            // creator is called inside the transaction, so every call installs a new fragment
            // under the given tag.
            replace(R.id.fl_func, creator(), tag)
        }
    }

    private fun showPermissionDialog(type:Int){
        if(permissionsDialog==null){
            permissionsDialog= PermissionTipDialog("",this)
        }
        permissionsDialog?.listener=object :PermissionTipDialog.PermissionListener{
            override fun sure() {
                // Type 1 retries the recording permission request. Any other type opens the app's
                // settings.
                if(type==1){
                    checkAndRequestPermission()
                }else{
                    PermissionUtil.GoToSetting(this@NewNoteActivityWy)
                }
            }
        }
        permissionsDialog?.show()
    }

    private fun showPermissionDialog1(type:Int){
        if(permissionsDialog==null){
            permissionsDialog= PermissionTipDialog("",this)
        }
        permissionsDialog?.listener=object : PermissionTipDialog.PermissionListener{
            override fun sure() {
                // Same as showPermissionDialog, except that type 1 retries the gallery permission
                // request.
                if(type==1){
                    checkRequestPermission()
                }else{
                    PermissionUtil.GoToSetting(this@NewNoteActivityWy)
                }
            }
        }
        permissionsDialog?.show()
    }

    /**
     * Permission sets for recording (ss), gallery (ss1) and camera (ss2), spread into
     * requestEachCombined.
     */
    val ss = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)
    val ss1 = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    val ss2 = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * Overwritten in every branch of initWyView before saveNote compares it.
     */
    private var initCategoryId = 1L
    /**
     * Built on first use, so one popup instance is reused for every category switch.
     */
    private val singleSelectPopup by lazy { OptionsPopupWindow(this@NewNoteActivityWy) }
    /**
     * Parallel lists: categoryNameList[i] labels categoryBeanList[i], and the picker's position
     * indexes the bean list.
     */
    private var categoryNameList = listOf<String>()
    private var categoryBeanList = listOf<NoteCategoryBean>()
    private fun showToggleCategory(it: View) {
        //解决快速点击导致两次执行
        if (!singleSelectPopup.isShowing) {
            if (isNight) {
                // The arrow image changes while the picker is open and is restored by the dismiss
                // listener below.
                iv_arrows.setImageResource(2131230949)
            } else {
                iv_arrows.setImageResource(2131230950)
            }
            singleSelectPopup.adapter.setList(categoryNameList)
            singleSelectPopup.onItemSelected = { pos ->
                noteBean.categoryId = categoryBeanList[pos].id
                var name = categoryBeanList[pos].name
                if (categoryBeanList[pos].nameCount != 0) {
                    // Example: name "工作" with nameCount 3 shows "工作(3) " with a trailing space.
                    // The picker list itself drops the space and adds the count only when it is
                    // above 0.
                    name = categoryBeanList[pos].name + "(" + categoryBeanList[pos].nameCount + ") "
                }
                tv_title.text = name
                if(categoryBeanList[pos].name=="待办"){
                    iv_lock.visibility= View.GONE
                }else{
                    iv_lock.visibility= View.VISIBLE
                }
                ToastUtils.showLong("已移动到$name")
                if (categoryBeanList[pos].name == "工作") {
                    editor.setEditText(2)
                } else if (categoryBeanList[pos].name == "待办") {
                    editor.setEditText(3)
                } else {
                    editor.setEditText(1)
                }
            }
            singleSelectPopup.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    if (isNight) {
                        iv_arrows.setImageResource(2131230947)
                    } else {
                        iv_arrows.setImageResource(2131230948)
                    }
                }

            })
            singleSelectPopup.showAtAnchor(it)

        }
    }

    override fun startObserve() {
        // Any emission closes the screen, whatever the value.
        mViewModel.operationResult.observe(this, Observer {
            finish()
        })

        mViewModel.categories.observe(this, Observer {

            // Both lists are rebuilt on every emission, so picker positions always match the
            // latest data.
            categoryBeanList = it.toList()
            categoryNameList = categoryBeanList.map {
                var name = it.name
                if (it.nameCount > 0) {
                    name = "${it.name}(${it.nameCount})"
                }
                name
            }

            // For the category that holds the note, sets the title label, the lock visibility and
            // the editor mode, using the same rules as the picker.
            categoryBeanList.forEach {
                if (noteBean.categoryId == it.id) {
                    var name = it.name
                    if (it.nameCount != 0) {
                        name = "${it.name}(${it.nameCount}) "
                    }
                    tv_title.text = name
                    if(it.name=="待办"){
                        iv_lock.visibility= View.GONE
                    }else{
                        iv_lock.visibility= View.VISIBLE
                    }
                    if (it.name == "工作") {
                        editor.setEditText(2)
                    } else if (it.name == "待办") {
                        editor.setEditText(3)
                    } else {
                        editor.setEditText(1)
                    }
                }
            }

        })
    }

    /**
     * 保存笔记布局state防止异常销毁界面
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // The bean and the camera photo's uri are saved. On recreation they are read back in
        // initWyView.
        outState.putParcelable(STATE_KEY_NOTE, noteBean)
        outState.putParcelable(STATE_KEY_IMAGE_URI, imageUri)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQ_PAINT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The paint screen returns a File under "RESULT_FILE".
                editor.addImage(data.getSerializableExtra("RESULT_FILE") as File)
            }
        } else if (requestCode == REQ_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                //调用相机拍照时
                var mImagePath = UploadingImageUtils.getFileByPath(this,imageUri!!.path)
                if (!mImagePath.exists()) {
                    mImagePath = File(imageUri!!.path)
                }
                editor.addImage(mImagePath)
            }
        } else if (requestCode == REQ_PICTURE) {
            // Runs whenever data is present, whatever the resultCode. The `!!` expects the
            // "picList" extra.
            if (data != null) {
                //返回图片列表
                val pathList: ArrayList<String>? =
                    data.getStringArrayListExtra("picList")
                for (i in pathList!!.indices) {
                    // Each picked image is loaded as a small bitmap, rotated when
                    // readPictureDegree reports a non-zero angle, saved as a new
                    // "capture_<millis>.jpg", and then added to the editor.
                    var bitmap = UploadingImageUtils.getSmallBitmap(this, pathList[i])
                    val degree: Int = UploadingImageUtils.readPictureDegree(pathList[i])
                    if (degree != 0) {
                        bitmap = UploadingImageUtils.rotateBitmap(
                            bitmap, degree)
                    }
                    if (bitmap != null) {
                        val savedFile: File =
                            saveBitmapToFile(bitmap, "capture_"+System.currentTimeMillis()+".jpg")
                        editor.addImage(savedFile)
                    }
                }
            }
        }
    }

    /**
     * Activity 退出时停止播放
     */
    override fun onDestroy() {
        super.onDestroy()
        //停止播放音频
        val editAudio = editor.audioLayout
        if (editAudio != null) {
            if (editAudio.mediaPlayer != null) {
                editAudio.mediaPlayer!!.stop()
                editAudio.mediaPlayer!!.release()
            }
            editAudio.cancelTimers()
        }
    }

    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            runOnUiThread(Runnable { })
        }
    }

    /**
     * Shows the function icons, and tracks which one is highlighted.
     */
    class NoteFuncAdapter(data: MutableList<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(
        2131492966,
        data
    ) {
        var selectedPosition = -1
            set(value) {
                val oldPos = field
                field = value
                if (oldPos != -1) notifyItemChanged(oldPos)
                if (value != -1) notifyItemChanged(value)
            }

        override fun convert(holder: BaseViewHolder, item: Int) {
            // The icon is marked selected when the holder's position equals selectedPosition.
            holder.setImageResource(
                R.id.iv_icon,
                item
            ).setSelected(R.id.iv_icon, selectedPosition == holder.adapterPosition)
        }
    }
}
