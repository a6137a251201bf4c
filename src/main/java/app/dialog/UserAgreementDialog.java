/*
 * Non-cancelable agreement dialog. onCreate builds a spannable copy of dialog_agreement_content in
 * which the user_protocal and privact_book substrings become blue links without underline. Each
 * link opens MineProtocalActivity with a fixed content and title resource. Accepting stores the
 * agreement flag, dismisses and notifies the AgreementListener; quitting finishes every activity
 * and kills the process.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.business.mine.MineProtocalActivity;
import com.selvono.youth.voice.utils.AppPrefs;

import app.strings.ViewUtils;
import app.ui.SafeDialog;

public class UserAgreementDialog extends SafeDialog implements View.OnClickListener {

    public AgreementListener listener;
    public TextView okButton;
    public TextView exitButton;
    /**
     * Kept on the instance and built only when null, so a second onCreate reuses the same spans
     * instead of adding new ones.
     */
    public SpannableStringBuilder protocolText;

    public Activity activity;

    public UserAgreementDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    // 打开协议页面
    public final void startProtocolActivity(int contentStrRes, int titleStrRes) {

        // Resolves both resource ids to strings with ViewUtils.getString and passes them as the
        // url and title extras, starting from the activity given to the constructor.
        Intent intent = new Intent(activity, MineProtocalActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", ViewUtils.getString(contentStrRes));
        bundle.putString("title", ViewUtils.getString(titleStrRes));
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.dialog_agreement_ok_tv:
                // The flag is saved before the listener runs. listener must have been set through
                // setListener, or this path throws after the dialog is already dismissed.
                AppPrefs.setAgreement(true);
                dismiss();
                listener.OnAgreenClick();
                break;
            case R.id.dialog_agreement_quit_tv:
                // Finishes every activity through ActivityUtils and then ends this process; the
                // dialog is not dismissed on this path.
                com.blankj.utilcode.util.ActivityUtils.finishAllActivities();
                Process.killProcess(Process.myPid());
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dia_user_agreement);
        if (protocolText == null) {
            // 创建协议文字
            protocolText = new SpannableStringBuilder();
            String content = ViewUtils.getString(R.string.dialog_agreement_content);
            protocolText.append(content);

            // 检索协议信息所在位置
            String userProtocalStr = ViewUtils.getString(R.string.user_protocal);
            String privactBookStr = ViewUtils.getString(R.string.privact_book);
            // indexOf finds only the first occurrence, and a string missing from content gives -1,
            // so the guards below skip its link. Example: if user_protocal is 4 characters long
            // and starts at index 10, its span covers 10 up to 14.
            int protocolIndex = content.indexOf(userProtocalStr);
            int protocolEndIndex = protocolIndex + userProtocalStr.length();

            int privactIndex = content.indexOf(privactBookStr);
            int privactEndIndex = privactIndex + privactBookStr.length();
            // 设置颜色

            if (privactIndex > -1) {

                ClickableSpan ouclickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        // Both numbers are passed straight through as the string resource ids for
                        // the page content and title.
                        UserAgreementDialog.this.startProtocolActivity(2131755585, 2131755583);//隐私协议
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Overrides the default link look with a fixed blue color, no underline
                        // and no shadow.
                        ds.setColor(Color.parseColor("#0066FF"));
                        ds.setUnderlineText(false);
                        ds.clearShadowLayer();
                    }
                };
                // 设置内容
                protocolText.setSpan(ouclickSpan, privactIndex, privactEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (protocolIndex > -1) {

                ClickableSpan ouclickSpan1 = new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        UserAgreementDialog.this.startProtocolActivity(2131755754, 2131755752);//用户协议
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(Color.parseColor("#0066FF"));
                        ds.setUnderlineText(false);
                        ds.clearShadowLayer();
                    }
                };

                protocolText.setSpan(ouclickSpan1, protocolIndex, protocolEndIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        okButton = findViewById(R.id.dialog_agreement_ok_tv);
        okButton.setOnClickListener(this);
        exitButton = findViewById(R.id.dialog_agreement_quit_tv);
        exitButton.setOnClickListener(this);
        TextView contentView = findViewById(R.id.dialog_agreement_content_tv);
        // Without a LinkMovementMethod, touches never reach the ClickableSpans. The transparent
        // highlight then hides the box that would be drawn behind a pressed link.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());//只有加这句才能点击
        // 透明背景
        contentView.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        contentView.setText(protocolText);

        setCancelable(false);
    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    public interface AgreementListener {
        void OnAgreenClick();
    }




}
