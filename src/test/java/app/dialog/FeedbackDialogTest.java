package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.ServerTest;
import com.selvono.youth.voice.business.effects.VoiceEffectsActivity;
import com.selvono.youth.voice.net.NetWork;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AccountApi;

/** The report dialog of the result and effect screens: the voice-changer screen's report reaches NetWork.URL_REPORT ("content" and "ty"). */
public class FeedbackDialogTest extends ServerTest {
    private String sentText;

    private FeedbackDialog show() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        FeedbackDialog dialog = new FeedbackDialog(activity, (type, text) -> sentText = text);
        dialog.show();
        return dialog;
    }

    private static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastText)).getText().toString();
    }

    @Test
    public void aReportFromTheEffectScreenReachesTheServerWithItsTypeAndText() {
        Boolean[] ok = {null};
        NetWork.splashRequestUserInfo((success, msg) -> ok[0] = success);
        await(() -> ok[0] != null);
        Robolectric.setupActivity(VoiceEffectsActivity.class).findViewById(R.id.ico_report).performClick();
        FeedbackDialog dialog = (FeedbackDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.voice_feedback_type_layout_3).performClick();
        assertTrue(dialog.typeCheck3.isSelected());
        assertFalse(dialog.typeCheck1.isSelected());
        dialog.contentInput.setText("  声音刺耳  ");
        assertEquals("8/200", dialog.wordCountView.getText().toString());
        dialog.findViewById(R.id.dialog_submit).performClick();

        assertFalse(dialog.isShowing());
        await(() -> AccountApi.reports.stream().anyMatch(r -> "声音刺耳".equals(r.getString("content"))));
        JSONObject report = AccountApi.reports.stream().filter(r -> "声音刺耳".equals(r.getString("content"))).findFirst().get();
        assertEquals("3", report.getString("ty"));
        assertEquals(server().lastRequest("/user/info").user.id, report.getString("user"));
    }

    @Test
    public void noTypeOrABlankTextIsRefusedAndTheDialogStays() {
        FeedbackDialog dialog = show();
        dialog.contentInput.setText("内容");
        dialog.findViewById(R.id.dialog_submit).performClick();
        assertEquals(dialog.getContext().getString(R.string.mine_feedback_select_none), lastToast());

        dialog.findViewById(R.id.voice_feedback_type_layout_1).performClick();
        dialog.contentInput.setText("   ");
        dialog.findViewById(R.id.dialog_submit).performClick();
        assertEquals(dialog.getContext().getString(R.string.mine_feedback_empty), lastToast());

        assertNull(sentText);
        assertTrue(dialog.isShowing());
    }
}
