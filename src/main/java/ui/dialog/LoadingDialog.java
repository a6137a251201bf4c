/*
 * Transparent, untitled, wrap-content loading dialog that the user cannot dismiss. The two helpers
 * check isShowing first, so callers can call them repeatedly without showing twice or dismissing a
 * hidden dialog.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;

import com.selvono.youth.voice.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false); //不可取消
        setCanceledOnTouchOutside(false); //触外无效
        // requestWindowFeature has to come before setContentView, or the window throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void dismissIfShowing() {
        if (isShowing())
            dismiss();
    }

    public void showIfHidden() {
        if (!isShowing())
            show();
    }
}
