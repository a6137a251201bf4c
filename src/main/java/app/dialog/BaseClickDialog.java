/*
 * Abstract dialog base that listens for clicks and passes null to SafeDialog's constructor.
 */
package app.dialog;

import android.view.View;

import app.ui.SafeDialog;

public abstract class BaseClickDialog extends SafeDialog implements View.OnClickListener {

    protected BaseClickDialog() {
        super(null);
    }


}
