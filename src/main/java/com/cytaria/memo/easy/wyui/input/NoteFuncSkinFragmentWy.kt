/*
 * Lets the user pick a note background, either from bundled asset wallpapers or from an image on
 * the device, and passes the choice as a string to onSkinSelectorListener. Tapping the first grid
 * item asks for storage read permission and, when it is granted, opens the system document picker.
 * The picked image comes back in onActivityResult under request code 0. Every other item sends its
 * asset URI straight to the listener.
 */
package com.cytaria.memo.easy.wyui.input

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cytaria.memo.easy.R
import com.cytaria.memo.easy.util.PermissionUtil
import com.cytaria.memo.easy.util.ToastUtils
import com.cytaria.memo.easy.wyui.base.WyBaseFragment
import app.dialog.PermissionTipDialog
import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions

class NoteFuncSkinFragmentWy : WyBaseFragment() {

    var permissionsDialog: PermissionTipDialog? = null
    /**
     * Holds asset URIs for images 1 through 15; the entry at position 0 is the item that opens the
     * picker instead of being applied.
     */
    private val wallpaperList = ArrayList<String>().apply {
        for (i in 1..15) add("file:///android_asset/ic_note_wallpaper_$i.png")
    }
    val ss1 = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    companion object {
        fun newInstance(): NoteFuncSkinFragmentWy {
            val args = Bundle()
            val fragment = NoteFuncSkinFragmentWy()
            fragment.arguments = args
            return fragment
        }
    }

    @SuppressLint("CheckResult")
    private fun checkRequestPermission() {
        val rxPermissions =
           RxPermissions(this@NoteFuncSkinFragmentWy)
        // requestEachCombined emits a single result, which is granted only when every permission
        // in ss1 is granted; otherwise a toast is shown and the picker does not open.
        rxPermissions
            .requestEachCombined(*ss1)
            .subscribe({
                if (it.granted) {
                    val intent =
                        Intent(Intent.ACTION_OPEN_DOCUMENT)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = "image/*"
                    // Request code 0 must match the check in onActivityResult.
                    startActivityForResult(intent, 0)
                } else {
                    ToastUtils.showLong("请在权限设置中打开存储权限")

                }
            })
    }


    /**
     * The dialog is created once and reused, but its listener is replaced on every call. A
     * requestType of 1 runs the permission request again, and any other value opens the app
     * settings.
     */
    private fun showPermissionDialog1(requestType: Int) {
        if (null == permissionsDialog) {
            permissionsDialog = PermissionTipDialog("", activity!!)
        }
        permissionsDialog!!.listener = object :
            PermissionTipDialog.PermissionListener {
            override fun sure() {
                if (requestType == 1) checkRequestPermission() else PermissionUtil.GoToSetting(
                    activity!!
                )
            }

        }
        permissionsDialog!!.show()
    }

    override fun setWyLayoutResId(): Int = R.layout.fragment_note_skin

    var onSkinSelectorListener: ((String) -> Unit)? = null

    override fun initWyData() {

    }

    override fun initWyView() {
        val skinAdapter = SkinAdapter(wallpaperList)
        skinAdapter.setOnItemClickListener { _, _, position ->
            // The first item lets the user pick an image of their own
            if (position == 0) {
                checkRequestPermission()
            } else {
                onSkinSelectorListener?.invoke(skinAdapter.getItem(position))
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_skin)
            .adapter = skinAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0) {
            // The block runs only when an Intent comes back; its data URI is passed on as text.
            data?.run {
                onSkinSelectorListener?.invoke(data.data.toString())
            }
        }
    }

    class SkinAdapter(data: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_skin, data) {

        override fun convert(holder: BaseViewHolder, item: String) {
            val ivSkin = holder.getView<ImageView>(R.id.iv_skin)
            // Glide loads each row's image from its URI string into that row's view.
            Glide.with(ivSkin)
                .load(getItem(holder.adapterPosition))
                .into(ivSkin)
        }
    }
}
