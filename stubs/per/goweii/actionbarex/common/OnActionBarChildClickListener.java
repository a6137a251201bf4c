// Stand-in for ActionBarEx's OnActionBarChildClickListener (library not served): a click on one child of the action bar.
package per.goweii.actionbarex.common;

import android.view.View;

public interface OnActionBarChildClickListener {
    void onClick(View v);
}
