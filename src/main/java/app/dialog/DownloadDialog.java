/*
 * Builds an update dialog that shows a version label and a message, has a download button and an
 * optional cancel button, and cannot be closed by back press or outside taps. The constructor only
 * stores its arguments; onCreate inflates the layout, stores the looked-up views in public fields
 * and attaches DismissClickListener and DownloadClickListener, which act on those fields. Before
 * the dialog shows, onCreate deletes any earlier copy of the file named by apkUrl's last path
 * segment from the sampleapp folder on external storage.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cytaria.memo.easy.R;
import com.cytaria.memo.easy.util.ToastUtils;

import java.io.File;

public class DownloadDialog extends Dialog {

    public Activity activity;
    public String versionName;
    public String message;
    public String apkUrl;
    public String showCancel;
    public ProgressBar progressBar;
    public TextView downloadButton;
    public TextView cancelButton;
    public LinearLayout actionLayout;

    public DownloadDialog(Activity activity, String versionName, String message, String apkUrl, String showCancel) {
        super(activity, R.style.update_dialog);
        this.activity = activity;
        this.versionName = versionName;
        this.message = message;
        this.showCancel = showCancel;
        this.apkUrl = apkUrl;
    }

    /**
     * Recursive delete: a plain file is removed at once; a directory has its children removed
     * depth-first before itself, because a non-empty directory cannot be deleted. A missing path
     * is neither file nor directory and is left alone, and the boolean results of delete are not
     * checked.
     */
    public void deleteFile(File file) {
        if(file.isFile()){
            file.delete();
            return;
        }
        if(file.isDirectory()){
            File[] childFiles = file.listFiles();
            // listFiles returns null when the directory cannot be listed; that case is treated
            // like an empty folder and goes straight to deleting the directory.
            if(childFiles == null || childFiles.length == 0){
                file.delete();
                return;
            }
            for(File childFile:childFiles){
                deleteFile(childFile);
            }
            file.delete();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_update_dialog);
        // With cancelable off, back press and outside taps do not close the dialog, so the cancel
        // button, when visible, is how the user leaves it.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadButton = (TextView) findViewById(R.id.download_button);
        cancelButton = (TextView) findViewById(R.id.cancel_button);
        TextView versionNameTv = (TextView) findViewById(R.id.version_name);
        TextView messageTv = (TextView) findViewById(R.id.message);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        actionLayout = (LinearLayout) findViewById(R.id.action_layout);
        // For example versionName "1.2" shows as "V1.2"; a null versionName shows as "Vnull"
        // through string concatenation.
        versionNameTv.setText("V" + versionName);
        messageTv.setText(message);
        cancelButton.setOnClickListener(new DismissClickListener(this));
        // Keeps the text after the last '/': "a/b/app-2.apk" gives "app-2.apk". With no '/'
        // present, lastIndexOf returns -1, so the whole URL is used; a null apkUrl throws here.
        String fileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1, apkUrl.length());

        // remove a previously downloaded copy of the package
        File folderFile = new File(
                Environment.getExternalStorageDirectory() + "/sampleapp/"
                + fileName);
        deleteFile(folderFile);

        String pathLocal = "";
        // The deletion above runs whatever the storage state is; this check only decides whether
        // pathLocal is built or a toast is shown instead.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 获取本地apk的路径
            pathLocal = activity.getFilesDir().getAbsolutePath() + "/sampleapp/" + "sampleapp.apk";
            new File(pathLocal);
        } else {
            ToastUtils.showShort("SDCard不存在或者写保护");
        }
        // Only the exact string "true" shows the cancel button; null, "TRUE" or any other value
        // hides it, because equals is case-sensitive.
        if("true".equals(showCancel)){
            cancelButton.setVisibility(View.VISIBLE);
        }else{
            cancelButton.setVisibility(View.GONE);
        }
        downloadButton.setOnClickListener(new DownloadClickListener(this));
    }
}
