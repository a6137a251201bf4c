/*
 * Creates a dialog that adds nothing to SafeDialog; its click handler ignores every click.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

import app.ui.SafeDialog;

public class SuccessDialog extends SafeDialog implements View.OnClickListener {

    public SuccessDialog(Activity context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
    }

}
