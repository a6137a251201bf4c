package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FeedbackDialogTest {
    private int sentType = -1;
    private String sentText;

    private FeedbackDialog show() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        FeedbackDialog dialog = new FeedbackDialog(activity, (type, text) -> {
            sentType = type;
            sentText = text;
        });
        dialog.show();
        return dialog;
    }

    private static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastText)).getText().toString();
    }

    @Test
    public void theChosenTypeAndTextAreHandedOnAndTheDialogCloses() {
        FeedbackDialog dialog = show();
        dialog.findViewById(R.id.voice_feedback_type_layout_3).performClick();
        assertTrue(dialog.typeCheck3.isSelected());
        assertFalse(dialog.typeCheck1.isSelected());
        dialog.contentInput.setText("  声音刺耳  ");
        assertEquals("8/200", dialog.wordCountView.getText().toString());
        dialog.findViewById(R.id.dialog_submit).performClick();

        assertEquals(3, sentType);
        assertEquals("声音刺耳", sentText);
        assertFalse(dialog.isShowing());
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
