/*
 * Full-width share sheet with two target icons and a cancel entry. Each icon sends the
 * app_share_link string to one fixed package as a plain-text ACTION_SEND through the static
 * shareToApp. It then copies the same text to the clipboard, whether or not the send succeeded.
 * Any click, including cancel, dismisses the dialog afterwards.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.utils.ToastUtils;

import app.ui.SafeDialog;
import app.util.ClipboardUtil;

public class ShareDialog extends SafeDialog implements View.OnClickListener{

    public ShareDialog(Activity activity) {
        super(activity);

    }

    /**
     * Starts the activity through MainApplication.getInstance2() and adds FLAG_ACTIVITY_NEW_TASK
     * on both paths. One package name goes to an explicit activity class, with CLEAR_TOP added.
     * Every other package is targeted with setPackage, which lets that app pick its own receiver.
     */
    public static void shareToApp(String appPkgName, String message) {
        try {
            MainApplication.getInstance2().getBaseContext();
            if (appPkgName.equals("org.telegram.messenger")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, message);
                intent.setType("text/plain");
                intent.setClassName("org.telegram.messenger", "org.telegram.ui.LaunchActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MainApplication.getInstance2().startActivity(intent);
            } else {
                Intent waIntent = new Intent();
                waIntent.setAction(Intent.ACTION_SEND);

                // Adding text to the intent
                waIntent.putExtra(Intent.EXTRA_TEXT, message);
                // Setting the type of sharing that is to be done
                waIntent.setType("text/plain");

                waIntent.setPackage(appPkgName);

                waIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Starting the instance of the Intent to share
                MainApplication.getInstance2().startActivity(waIntent);
            }
        } catch (Exception e) {
            // If no activity matches, for example because the target package isn't installed,
            // startActivity throws. The user then sees the mine_share_tips toast instead of a
            // crash.
            ToastUtils.showToastResource(R.string.mine_share_tips);
            new StringBuilder().append("==").append(e.getMessage());
            e.printStackTrace();
        }
    }

    public final void shareToQq() {
        shareToApp("com.tencent.mobileqq", getContext().getString(R.string.app_share_link));
        // The copy comes after the send attempt, so the link lands on the clipboard even when
        // shareToApp only showed the toast.
        ClipboardUtil.copyText(getContext(), getContext().getString(R.string.app_share_link), true);
    }

    public final void shareToWeChat() {
        shareToApp("com.tencent.mm", getContext().getString(R.string.app_share_link));
        ClipboardUtil.copyText(getContext(), getContext().getString(R.string.app_share_link), true);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id){
            case R.id.share_wechat:
                shareToWeChat();
                break;
            case R.id.share_qq:
                shareToQq();
                break;
            default:
                break;
        }
        // This runs for every view that uses this listener, so the cancel text view just closes
        // the dialog.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dia_share);

        Window window = getWindow();
        // Clearing the decor padding and setting the width to MATCH_PARENT makes the sheet span
        // the full window width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        ImageView wechatIconView = findViewById(R.id.share_wechat);
        wechatIconView.setOnClickListener(this);
        ImageView qqIconView = findViewById(R.id.share_qq);
        qqIconView.setOnClickListener(this);
        TextView cancelTv = findViewById(R.id.cancel);
        cancelTv.setOnClickListener(this);
    }
}
