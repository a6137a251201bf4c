/*
 * Dialog offering seven play-delay choices, 1 to 7, each labelled through the
 * mine_set_delay_format text. A tap on any registered view reports an event with the category and
 * action given to the constructor. For a delay choice it then stores the value through
 * AppPrefs.setPlayDelayDuration, toasts the stored value and updates item 1 of the adapter passed
 * in. Every tap ends in dismiss.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.ui.SafeDialog;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.business.mine.MineSwitchAdapter;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.EventReporter;
import com.selvono.youth.voice.utils.ToastUtils;

public class OptionSelectDialog extends SafeDialog implements View.OnClickListener {

    /**
     * Each option value is both the delay that gets stored and the number shown in that choice's
     * label, so option1 stores 1.
     */
    public final int option1 = 1;
    public final int option2 = 2;
    public final int option3 = 3;
    public final int option4 = 4;
    public final int option5 = 5;
    public final int option6 = 6;
    public final int option7 = 7;
    /**
     * Adapter passed in by the caller; item index 1 is treated as the delay row.
     */
    public MineSwitchAdapter optionAdapter;
    public String trackCategory;
    public String trackAction;

    public OptionSelectDialog(Activity context, MineSwitchAdapter adapter, String category, String action) {
        super(context);
        optionAdapter = adapter;
        this.trackCategory = category;
        this.trackAction = action;
    }

    /**
     * The parameter is a delay value, not a count. It is formatted into the remark, for example 3
     * through mine_set_play_delay_format, and the method makes item 1 visible if it was hidden
     * before notifying the adapter.
     */
    public void updateItemCount(int delayDuration) {
        String title = String.format(getContext().getString(R.string.mine_set_play_delay_format), delayDuration);
        // Requires the adapter to hold at least two items, since index 1 is used directly.
        if (!optionAdapter.getItem(1).isVisible()) {
            optionAdapter.getItem(1).setVisible(true);
        }
        optionAdapter.getItem(1).setRemark(title);
        optionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        EventReporter.reportEvent(trackCategory, trackAction);
        if (viewId == R.id.option_select_delay) {
            AppPrefs.setPlayDelayDuration(option1);
            // The toast reads the value back from AppPrefs instead of using option1, so it shows
            // what was stored.
            ToastUtils.showToast(String.format(getContext().getString(R.string.mine_set_delay_toast), AppPrefs.getPlayDelayDuration()+""));
            // Runs after the preference write, so the adapter row matches the stored delay.
            updateItemCount(option1);
        } else if (viewId == R.id.option_select_delay_2) {
            AppPrefs.setPlayDelayDuration(option2);
            ToastUtils.showToast(String.format(getContext().getString(R.string.mine_set_delay_toast), AppPrefs.getPlayDelayDuration()+""));
            updateItemCount(option2);
        } else if (viewId == R.id.option_select_delay_3) {
            AppPrefs.setPlayDelayDuration(option3);
            ToastUtils.showToast(String.format(getContext().getString(R.string.mine_set_delay_toast), AppPrefs.getPlayDelayDuration()+""));
            updateItemCount(option3);
        } else if (viewId == R.id.option_select_delay_4) {
            AppPrefs.setPlayDelayDuration(option4);
            ToastUtils.showToast(String.format(getContext().getString(R.string.mine_set_delay_toast), AppPrefs.getPlayDelayDuration()));
            updateItemCount(option4);
        } else if (viewId == R.id.option_select_delay_5) {
            AppPrefs.setPlayDelayDuration(option5);
            ToastUtils.showToast(String.format(getContext().getString(R.string.mine_set_delay_toast), AppPrefs.getPlayDelayDuration()));
            updateItemCount(option5);
        } else if (viewId == R.id.option_select_delay_6) {
            AppPrefs.setPlayDelayDuration(option6);
            ToastUtils.showToast(String.format(getContext().getString(R.string.mine_set_delay_toast), AppPrefs.getPlayDelayDuration()));
            updateItemCount(option6);
        } else if (viewId == R.id.option_select_delay_7) {
            AppPrefs.setPlayDelayDuration(option7);
            ToastUtils.showToast(String.format(getContext().getString(R.string.mine_set_delay_toast), AppPrefs.getPlayDelayDuration()));
            updateItemCount(option7);
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_play_delay);
        TextView option1View = findViewById(R.id.option_select_delay);
        // Each label formats its option field, so the text shown and the value stored come from
        // the same field.
        option1View.setText(String.format(getContext().getString(R.string.mine_set_delay_format), option1));
        option1View.setOnClickListener(this);
        TextView option2View = findViewById(R.id.option_select_delay_2);
        option2View.setText(String.format(getContext().getString(R.string.mine_set_delay_format), option2));
        option2View.setOnClickListener(this);
        TextView option3View = findViewById(R.id.option_select_delay_3);
        option3View.setText(String.format(getContext().getString(R.string.mine_set_delay_format), option3));
        option3View.setOnClickListener(this);
        TextView option4View = findViewById(R.id.option_select_delay_4);
        option4View.setText(String.format(getContext().getString(R.string.mine_set_delay_format), option4));
        option4View.setOnClickListener(this);
        TextView option5View = findViewById(R.id.option_select_delay_5);
        option5View.setText(String.format(getContext().getString(R.string.mine_set_delay_format), option5));
        option5View.setOnClickListener(this);
        TextView option6View = findViewById(R.id.option_select_delay_6);
        option6View.setText(String.format(getContext().getString(R.string.mine_set_delay_format), option6));
        option6View.setOnClickListener(this);
        TextView option7View = findViewById(R.id.option_select_delay_7);
        option7View.setText(String.format(getContext().getString(R.string.mine_set_delay_format), option7));
        option7View.setOnClickListener(this);
        // The cancel view shares onClick; its id matches no branch there, so it only reports the
        // event and dismisses.
        TextView cancelView = findViewById(R.id.option_select_delay_cancel);
        cancelView.setOnClickListener(this);
    }

}
