/*
 * Shows a confirmation dialog with an optional no-longer-notice toggle row. The confirm button
 * notifies an optional listener and saves the toggle state as the no-longer-notice preference.
 * When the row is shown and sendNow is false, it then sends the audio through
 * ShareAppDialog.sendAudio before closing. Tapping the row flips the state and swaps its icon.
 */
package app.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.widget.button.RoundCornerButton;

import app.ui.SafeDialog;

public class ToggleDialog extends SafeDialog implements View.OnClickListener {
    private RoundCornerButton confirmButton;
    private RelativeLayout toggleLayout;
    /**
     * ShareAppDialog passes the target package name into audioFile and the audio path into
     * audioName, which is the argument order sendAudio expects.
     */
    private String audioFile;
    private String audioName;
    private ConfirmListener listener;
    /**
     * Starts false, so confirming without touching the row stores false.
     */
    private boolean checked = false;
    private boolean showToggle;
    private boolean sendNow;
    private ImageView toggleIcon;

    public ToggleDialog(Activity context) {
        super(context);
    }

    public ToggleDialog(Activity context, boolean showToggle, boolean sendNow) {
        super(context);
        this.showToggle = showToggle;
        this.sendNow = sendNow;
    }

    /**
     * Leaves sendNow false, so when showToggle is true the confirm button sends the audio.
     */
    public ToggleDialog(Activity context, boolean showToggle, String fileName, String shareItem) {
        super(context);
        this.showToggle = showToggle;
        this.audioFile=fileName;
        this.audioName=shareItem;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnConfirm) {
            if (this.listener != null) {
                this.listener.onConfirm();
            }
            // Saved on every confirm; when the row is hidden it cannot be tapped, so the saved
            // value is false.
            AppPrefs.setNoLongerNotice(checked);
            if (this.showToggle && !this.sendNow) {
                ShareAppDialog.sendAudio(audioFile,audioName);
            }
            dismiss();
        } else if (v.getId() == R.id.nolongerLayout) {
            if(checked)
            {
                toggleIcon.setImageResource(R.drawable.ic_toggle_off);
                checked=false;
            }
            else {
                toggleIcon.setImageResource(R.drawable.ic_toggle_on);
                checked=true;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_toggle);
        this.confirmButton = findViewById(R.id.btnConfirm);
        this.confirmButton.setOnClickListener(this);
        this.toggleLayout = findViewById(R.id.nolongerLayout);
        this.toggleLayout.setOnClickListener(this);
        this.toggleIcon = findViewById(R.id.nolongerToggle);
        if (this.showToggle) {
            toggleLayout.setVisibility(View.VISIBLE);
        } else {
            toggleLayout.setVisibility(View.GONE);
        }
    }

    public void setOnClickListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
