/*
 * Click handler that closes the DownloadDialog it was built with; DownloadDialog attaches it to
 * its cancel button in onCreate.
 */
package app.dialog;

import android.view.View;

public class DismissClickListener implements View.OnClickListener{

    public final DownloadDialog dialog;

    public DismissClickListener(DownloadDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
