/*
 * BaseDialog subclass that provides the popup layout, a width ratio of 0.8 and null show and
 * dismiss animators; initViews wires the close icon and the action text so that each click only
 * dismisses the dialog.
 */
package app.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;

import com.cytaria.memo.easy.R;

public class PopupDialog extends BaseDialog{

    public PopupDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_popup;
    }

    @Override
    public void initViews() {

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The action text performs no action of its own; like the close icon, it only dismisses.
        findViewById(R.id.tv_do).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public float getWidthRatio() {
        return 0.8f;
    }

    @Override
    public AnimatorSet getShowAnimator1() {
        return null;
    }

    @Override
    public AnimatorSet getDismissAnimator1() {
        return null;
    }
}
