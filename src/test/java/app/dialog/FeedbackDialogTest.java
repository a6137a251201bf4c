/*
 * Checks that the report dialog refuses to submit without a chosen type or with blank text. Each
 * refusal shows its own toast, the send callback never fires and the dialog stays open.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The report dialog of the result and effect screens: what it refuses to send. */
public class FeedbackDialogTest extends ServerTest {
    /**
     * Set only by the dialog's send callback. It stays null unless a report goes through, which
     * the test asserts never happens.
     */
    private String sentText;

    private FeedbackDialog show() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        FeedbackDialog dialog = new FeedbackDialog(activity, (type, text) -> sentText = text);
        dialog.show();
        return dialog;
    }

    @Test
    public void noTypeOrABlankTextIsRefusedAndTheDialogStays() {
        FeedbackDialog dialog = show();
        // Text is present but no type has been chosen yet, so the first refusal must be the
        // missing type.
        dialog.contentInput.setText("内容");
        dialog.findViewById(R.id.dialog_submit).performClick();
        assertEquals(dialog.getContext().getString(R.string.mine_feedback_select_none), toast());

        dialog.findViewById(R.id.voice_feedback_type_layout_1).performClick();
        // With a type now chosen, text made only of spaces must still count as empty.
        dialog.contentInput.setText("   ");
        dialog.findViewById(R.id.dialog_submit).performClick();
        assertEquals(dialog.getContext().getString(R.string.mine_feedback_empty), toast());

        assertNull(sentText);
        assertTrue(dialog.isShowing());
    }
}
