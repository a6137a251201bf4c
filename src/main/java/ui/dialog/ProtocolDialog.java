/*
 * Agreement dialog built on the AnyLayer DialogLayer that neither outside touch nor the back key
 * can dismiss. Agree tells the listener and dismisses; disagree only dismisses. The
 * child-protection and privacy texts open MineProtocalActivity with a URL and title read from
 * string resources.
 */
package ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.strings.ViewUtils;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.business.mine.MineProtocalActivity;

import per.goweii.anylayer.DialogLayer;

public class ProtocolDialog extends DialogLayer {
    /**
     * Kept for building and launching intents to the protocol page.
     */
    public Activity activity;
    public ProtocolListener listener;

    public ProtocolDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        contentView(R.layout.dialog_protocol);
    }

    public void setListener(ProtocolListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach() {
        super.onAttach();
        cancelableOnTouchOutside(false);
        cancelableOnClickKeyBack(false);
        outsideInterceptTouchEvent(false);
        getView(R.id.dialog_protocol_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener is called without a null check, so setListener must be called before
                // the user can press agree.
                listener.onAgree();
                dismiss();
            }
        });
        getView(R.id.dialog_protocol_btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disagree only dismisses; the listener has no callback for it.
                dismiss();
            }
        });
        getView(R.id.dialog_protocol_text_child).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The resource ids are turned into strings in startWebPage, not here.
                startWebPage(R.string.protocol_child_url, R.string.dialog_protocol_text_child_protection);
            }
        });
        getView(R.id.dialog_protocol_text_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebPage(R.string.privacy_agreement_url, R.string.dialog_protocol_text_private);
            }
        });
    }

    public final void startWebPage(int urlResId, int titleResId) {
        // Both extras are resolved to strings before launch, so the target activity gets the text
        // under "url" and "title", not resource ids.
        Intent intent = new Intent(activity, MineProtocalActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", ViewUtils.getString(urlResId));
        bundle.putString("title", ViewUtils.getString(titleResId));
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public interface ProtocolListener {
        void onAgree();
    }
}
