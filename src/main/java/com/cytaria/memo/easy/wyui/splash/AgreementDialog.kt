/*
 * Builds an AlertDialog whose two buttons each call one callback method. setCancelable(false)
 * makes the back key and outside taps do nothing, so the dialog closes only through a button and
 * exactly one of onAgree and onDelay runs.
 */
package com.cytaria.memo.easy.wyui.splash

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.cytaria.memo.easy.R

/**
 * The agreement asked on the first start: agree goes on, decline (onDelay) leaves.
 */
object AgreementDialog {

    interface AgreementCallBack {
        fun onAgree()
        fun onDelay()
    }

    fun showAgreementDialog(activity: Activity, callBack: AgreementCallBack) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.agreement_title)
            .setMessage(R.string.agreement_message)
            .setCancelable(false)
            .setPositiveButton(R.string.agreement_agree) { _, _ -> callBack.onAgree() }
            .setNegativeButton(R.string.agreement_disagree) { _, _ -> callBack.onDelay() }
            .show()
    }
}
