/*
 * Lets the user pick up to nine images from the device's MediaStore, browse them album by album,
 * and return the chosen file paths as the "picList" extra. initWyView builds a four-column grid
 * backed by ImageSelectAdapter and fills it through getSystemPhotoList, which loads every
 * supported image into picInfoList, collects album names into photoNameList and puts the first
 * album's paths into picList. Selected paths are kept in choosePictureList, keyed by path. The
 * grid, the album switcher popup and the full-screen preview from showPicPopup all read and change
 * that same map. setChooseCount keeps the complete button and the counter in step with it.
 */
package com.cytaria.memo.easy.wyui.home

import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.bean.PicBean
import com.cytaria.memo.easy.util.SPUtils
import com.cytaria.memo.easy.util.StatusBarUtil
import com.cytaria.memo.easy.util.ToastUtils
import com.cytaria.memo.easy.wyui.base.WyBaseActivity
import app.dialog.OptionsPopupWindow
import memo.adapter.ImageSelectAdapter
import java.io.File

class PictureActivityWy : WyBaseActivity() {


    override fun setWyLayoutId(): Int = R.layout.activity_picture

    /**
     * Created in initWyView; every other use dereferences it with !!, so those paths need
     * initWyView to have run first.
     */
    var pictureAdapter: ImageSelectAdapter? = null

    /**
     * Result code given to setResult by both completion paths, the grid's complete button and the
     * preview's done button.
     */
    val REQ_PICTURE = 58353
    /**
     * Lazy, so one popup is built on first open and reused for every later open.
     */
    private val singleSelectPopup: OptionsPopupWindow by lazy { OptionsPopupWindow(this) }
    var isNight = false
    /**
     * Paths of the album now on screen; the grid adapter and MyAdapter both index into it, so grid
     * positions and pager positions refer to the same path.
     */
    var picList = mutableListOf<String>()
    /**
     * Values are always true and only the keys matter; being a map, a path can count once however
     * many times it is tapped, and insertion order is kept.
     */
    val choosePictureList = mutableMapOf<String, Boolean>()
    /**
     * Every kept image from all albums, in reverse of cursor order after getSystemPhotoList
     * finishes.
     */
    var picInfoList = mutableListOf<PicBean>()

    /**
     * Distinct album names in first-seen order; the popup's selected index is used directly as an
     * index into this list.
     */
    var photoNameList = mutableListOf<String>()

    /**
     * Returns all kept paths in cursor order, or null when the cursor is null or has no rows; in
     * the null case the adapter is not touched, so its empty view stays.
     */
    fun getSystemPhotoList(): List<String>? {
        picList.clear()
        picInfoList.clear()
        photoNameList.clear()

        val resultList: MutableList<String> = ArrayList()
        val imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val contentResolver = contentResolver
        // No selection and no sort order: every external image, in the provider's own order;
        // columns are read by index below, DATA as 2 and BUCKET_DISPLAY_NAME as 3.
        val cursor = contentResolver.query(
            imgUri, arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DISPLAY_NAME
            ), null, null, null
        )

        //遍历
        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val path = cursor.getString(2)

                var album =
                    cursor.getString(3)
                // Images with a null or empty bucket name are grouped under one fixed fallback
                // album name.
                if (album == null || album.isEmpty()) {
                    album = "相机"
                }

                // Text after the last dot, e.g. "/dcim/IMG_1.JPG" gives "JPG", which lowercases to
                // "jpg" and is kept; a path with no dot yields the whole path and is dropped by
                // the check below.
                val imgType = path.substring(path.lastIndexOf(".") + 1, path.length)
                //获取图片类型完毕

                //支持的图片格式才进行添加到列表
                val imgTypeLower = imgType.lowercase()
                if (imgTypeLower == "jpg" || imgTypeLower == "png" || imgTypeLower == "jpeg" || imgTypeLower == "bmp") {
                    val file = File(path)
                    // Rows whose file no longer exists on disk are skipped.
                    if (file.exists()) {
                        resultList.add(path)
                        picInfoList.add(PicBean(album, path))
                    }
                }
            }
            cursor.close()
            // Reversing first means album order, and so the default album, follows the last rows
            // the cursor returned.
            val mutableList = picInfoList.reversed().toMutableList()
            picInfoList.clear()
            mutableList.forEach {
                picInfoList.add(it)
                if (!photoNameList.contains(it.photoName)) {
                    photoNameList.add(it.photoName!!)
                }
            }
            // Reached when the cursor had rows but none passed the filters; the placeholder keeps
            // index 0 valid for the title below.
            if (photoNameList.size == 0) {
                photoNameList.add("Camera")
            }

            // The first album is shown by default and picList is filled with only its paths.
            val currentTitle = photoNameList[0]
            findViewById<TextView>(R.id.tv_photo_name).text = currentTitle
            picInfoList.forEach {
                if (currentTitle == it.photoName) {
                    picList.add(it.path)
                }
            }
            pictureAdapter!!.setNewInstance(picList)
            pictureAdapter!!.notifyDataSetChanged()
            return resultList
        }

        cursor?.close()
        return null
    }

    /**
     * Wires back, cancel, complete, the album switcher and the grid's child clicks.
     */
    override fun initWyData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()

        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_complete).setOnClickListener {
            // The label doubles as the "nothing selected" flag; it must match the exact text
            // setChooseCount writes.
            if (findViewById<TextView>(R.id.tv_complete).text == "请选择") {
                ToastUtils.showLong("请先选择图片")
            } else {

                showProgressDialog(R.string.searching)
                val pathList = arrayListOf<String>()
                // Keys come out in selection order, so the caller receives paths in the order they
                // were picked.
                choosePictureList.entries.forEach {
                    pathList.add(it.key)
                }
                // The result is placed on this activity's own intent before it is returned.
                intent.putExtra("picList", pathList)
                setResult(REQ_PICTURE, intent)
                dismissProgressDialog()
                finish()
            }
        }

        findViewById<TextView>(R.id.tv_photo_name).setOnClickListener {
            if (!singleSelectPopup.isShowing) {
                if (isNight) {
                    findViewById<ImageView>(R.id.iv_arrows).setImageResource(R.drawable.ic_arrows_up_orange)
                } else {
                    findViewById<ImageView>(R.id.iv_arrows).setImageResource(R.drawable.ic_arrows_up_blue)

                }
                // The list is pushed again on every open because the popup instance is reused.
                singleSelectPopup.adapter.setList(photoNameList)
                // it is the chosen album index; picList is rebuilt from picInfoList, while
                // selections made in other albums stay in choosePictureList because it is keyed by
                // path.
                singleSelectPopup.onItemSelected = {
                    findViewById<TextView>(R.id.tv_photo_name).text = photoNameList[it]
                    picList.clear()
                    picInfoList.forEach {
                        if (findViewById<TextView>(R.id.tv_photo_name).text == it.photoName) {
                            picList.add(it.path)
                        }
                    }
                    pictureAdapter!!.setNewInstance(picList)
                    pictureAdapter!!.notifyDataSetChanged()
                    setChooseCount()
                }
                // Restores the down arrow however the popup closes.
                singleSelectPopup.setOnDismissListener {
                    if (isNight) {
                        findViewById<ImageView>(R.id.iv_arrows).setImageResource(R.drawable.ic_arrows_down_orange)
                    } else {
                        findViewById<ImageView>(R.id.iv_arrows).setImageResource(R.drawable.ic_arrows_down_blue)

                    }
                }
                singleSelectPopup.showAtAnchor(findViewById<TextView>(R.id.tv_photo_name))
            }
        }
        // Both the check mark and the thumbnail report through the same child-click listener
        // below.
        pictureAdapter!!.addChildClickViewIds(R.id.iv_choose_state)
        pictureAdapter!!.addChildClickViewIds(R.id.iv_pic)
        pictureAdapter!!.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // Toggles the tapped path: an already chosen path is removed; otherwise it is
                // added only while fewer than nine are chosen, e.g. at nine a tenth tap shows a
                // toast and changes nothing.
                R.id.iv_choose_state -> {
                    //如果在里面，删除
                    //不在里面，加入
                    if (choosePictureList.containsKey(picList[position])) {
                        pictureAdapter!!.updateSelection(picList[position], false)
                        choosePictureList.remove(picList[position])
                        pictureAdapter!!.notifyItemChanged(position)
                    } else {
                        //超过9张不能再选择
                        if (choosePictureList.size < 9) {
                            choosePictureList[picList[position]] = true
                            pictureAdapter!!.updateSelection(picList[position], true)

                            pictureAdapter!!.notifyItemChanged(position)
                        } else {
                            ToastUtils.showLong("最多选择9张图片")
                        }
                    }
                }
                R.id.iv_pic -> {
                    // Opens the preview at the same index, since grid position and picList index
                    // match.
                    showPicPopup(position)
                }
            }
            // Runs after either child click, refreshing the complete label and counter.
            setChooseCount()

        }
    }

    override fun initWyView(saveInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.ll))
        // Read once; decides whether the arrow icons are orange or blue.
        isNight = SPUtils.getInstance().getBoolean("isNight", false)

        val gridLayoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.rv_pic).layoutManager = gridLayoutManager
        pictureAdapter = ImageSelectAdapter()
        findViewById<RecyclerView>(R.id.rv_pic).adapter = pictureAdapter
        // Inflated without a parent; the adapter shows it while the list is empty.
        var emptyView = LayoutInflater.from(this).inflate(R.layout.layout_no_data, null)
        pictureAdapter!!.setEmptyView(emptyView)
        // Needs pictureAdapter set above, because getSystemPhotoList hands the loaded paths to it.
        getSystemPhotoList()
    }

    /**
     * 选择图片数量
     */
    fun setChooseCount() {
        // Besides updating the counter, this writes the label text that both done handlers compare
        // against.
        if (choosePictureList.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_complete).text = "已完成"
            findViewById<TextView>(R.id.tv_complete).setTextColor(resources.getColor(R.color.color_text_theme))
            findViewById<TextView>(R.id.tv_pic_count).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_pic_count).text = choosePictureList.size.toString()
        } else {
            findViewById<TextView>(R.id.tv_complete).text = "请选择"
            findViewById<TextView>(R.id.tv_complete).setTextColor(resources.getColor(R.color.tv_gray))
            findViewById<TextView>(R.id.tv_pic_count).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_pic_count).text = "0"

        }

    }

    /**
     * 显示图片popup
     */
    fun showPicPopup(position: Int) {
        val picPopWindow =
            LayoutInflater.from(this).inflate(R.layout.pop_show_picture, null)
        // -1 for both sizes is MATCH_PARENT, so the preview covers the screen; false makes the
        // popup non-focusable.
        val pw = PopupWindow(picPopWindow, -1, -1, false)
        val ivBack = picPopWindow.findViewById<ImageView>(R.id.iv_back)
        val ivChooseState = picPopWindow.findViewById<ImageView>(R.id.iv_choose_state)
        val viewPagerPicture = picPopWindow.findViewById<ViewPager>(R.id.view_pager_picture)
        val tvDone = picPopWindow.findViewById<TextView>(R.id.tv_done)
        val tvPicCount = picPopWindow.findViewById<TextView>(R.id.tv_pic_count)
        val myAdapter = MyAdapter()
        viewPagerPicture.adapter = myAdapter
        viewPagerPicture.currentItem = position
        // The check mark starts from the tapped image's state; later pages update it in
        // onPageSelected.
        if (choosePictureList.containsKey(picList[position])) {
            ivChooseState.setImageResource(R.drawable.icon_picture_selected)
        } else {
            ivChooseState.setImageResource(R.drawable.icon_picture_select)

        }
        ivBack.setOnClickListener {
            pw.dismiss()
        }
        tvDone.setOnClickListener {
            if (tvDone.text == "请选择") {
                ToastUtils.showLong("请先选择图片")
            } else {
                showProgressDialog(R.string.searching)

                val pathList = arrayListOf<String>()
                choosePictureList.entries.forEach {
                    pathList.add(it.key)
                }
                intent.putExtra("picList", pathList)
                setResult(REQ_PICTURE, intent)
                dismissProgressDialog()
                pw.dismiss()
                finish()
            }
        }
        ivChooseState.setOnClickListener {
            // Uses the pager's current page, not the opening position, so toggling follows the
            // user's swipes.
            val path = picList[viewPagerPicture.currentItem]
            if (choosePictureList.containsKey(path)) {
                choosePictureList.remove(path)
                pictureAdapter!!.updateSelection(path, false)
                ivChooseState.setImageResource(R.drawable.icon_picture_select)
            } else if (choosePictureList.size >= 9) {
                ToastUtils.showLong("最多选择9张图片")
            } else {
                choosePictureList[path] = true
                pictureAdapter!!.updateSelection(path, true)
                ivChooseState.setImageResource(R.drawable.icon_picture_selected)

            }
            // The pager index is used as a grid position, which works because both index picList.
            pictureAdapter!!.notifyItemChanged(viewPagerPicture.currentItem)
            setChooseCount()

            // Mirrors setChooseCount for the popup's own done button and counter, which are views
            // separate from the activity's.
            if (choosePictureList.isNotEmpty()) {
                tvDone.text = "已完成"
                tvDone.setTextColor(resources.getColor(R.color.color_text_theme))
                tvPicCount.visibility = View.VISIBLE
                tvPicCount.text = choosePictureList.size.toString()
            } else {
                tvDone.text = "请选择"
                tvDone.setTextColor(resources.getColor(R.color.tv_gray))
                tvPicCount.visibility = View.INVISIBLE
                tvPicCount.text = "0"

            }
        }
        viewPagerPicture.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Keeps the check mark in step with the selection state of each page swiped to.
            override fun onPageSelected(position: Int) {
                val path = picList[position]
                if (choosePictureList.containsKey(path)) {
                    ivChooseState.setImageResource(R.drawable.icon_picture_selected)
                } else {
                    ivChooseState.setImageResource(R.drawable.icon_picture_select)

                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        pw.showAtLocation(
            picPopWindow,
            Gravity.CENTER,
            0,
            0
        )
    }

    /**
     * Builds one ImageView per page on demand from picList; because instantiateItem returns the
     * view itself, isViewFromObject can compare by identity.
     */
    inner class MyAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return picList.size
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view === o
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            var view = ImageView(this@PictureActivityWy)
            var layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            view.layoutParams = layoutParams
            // Glide loads the file path asynchronously into the page's view.
            Glide.with(this@PictureActivityWy)
                .load(picList[position])
                .into(view)
            view.scaleType = ImageView.ScaleType.CENTER_INSIDE
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes exactly the view that instantiateItem added for this page.
            container.removeView(`object` as View?)
        }
    }
}
