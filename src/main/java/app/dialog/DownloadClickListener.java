/*
 * Click handler for the update dialog's download button: it shows a short toast, reveals the
 * dialog's progress bar and hides its button row, and starts no transfer itself.
 */
package app.dialog;

import android.view.View;

import com.cytaria.memo.easy.util.ToastUtils;

public class DownloadClickListener implements View.OnClickListener{

    public final DownloadDialog dialog;

    public DownloadClickListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ToastUtils.showShort("开始下载");
        // progressBar and actionLayout are assigned in DownloadDialog.onCreate, which is also
        // where this listener is attached, so both are set by the time a click arrives.
        dialog.progressBar.setVisibility(View.VISIBLE);
        dialog.actionLayout.setVisibility(View.GONE);
    }
}
