/*
 * Robolectric tests for three screens: the usage-tutorial list, whose rows start their own pages;
 * the FAQ list, whose rows show and hide an answer; and the consult web page. Each test builds its
 * activity with setupActivity and reaches list rows through the row helper. The tests then check
 * the started intents or view state. Only the tutorial test goes further and launches each started
 * intent, to see that the page shows its row's title.
 */
package com.selvono.youth.voice.business.usingtutorial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selvono.youth.LaunchScreenshot;
import com.selvono.youth.R;
import com.selvono.youth.activity.ConsultActivity;
import com.selvono.youth.voice.base.BaseApplication;
import com.selvono.youth.voice.business.tutorial.TutorialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Mine's consult and tutorial rows, and the FAQ page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TutorialPagesTest {

    /**
     * Under Robolectric a ListView has no child views until populateItems builds them from the
     * adapter. The helper calls it on every use, so a row read after a click reflects the
     * adapter's current state. getChildAt gives null for a position with no built child.
     */
    private static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    @Test
    public void eachTutorialRowOpensItsPage() throws Exception {
        UsingTutorialActivity activity = Robolectric.setupActivity(UsingTutorialActivity.class);
        ListView list = activity.findViewById(R.id.lv_using_tutorial);
        // Pins the row order before the loop relies on it: row 0 must be the no-voice tutorial.
        assertEquals(activity.getString(R.string.no_voice_tutorial), ((TextView) row(list, 0).findViewById(R.id.tv_using_tutorial_title)).getText().toString());

        // Index i is the page that row i must start, so the order must match the list's rows. The
        // loop's bound of 2 is this array's length.
        Class<?>[] pages = {NoVoiceTutorialActivity.class, ChatTutorialActivity.class};
        for (int position = 0; position < 2; position++) {
            list.performItemClick(row(list, position), position, position);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(pages[position].getName(), next.getComponent().getClassName());
            String title = ((TextView) row(list, position).findViewById(R.id.tv_using_tutorial_title)).getText().toString();
            ArrayList<View> titled = new ArrayList<>();
            // With FIND_VIEWS_WITH_TEXT, findViewsWithText matches any view whose text contains
            // the title, ignoring case. Expecting exactly 1 therefore fails both a page without
            // the title and one that shows it twice.
            LaunchScreenshot.start(next).getWindow().getDecorView().findViewsWithText(titled, title, View.FIND_VIEWS_WITH_TEXT);
            assertEquals("the page does not show its title " + title, 1, titled.size());
        }
    }

    @Test
    public void aQuestionTapShowsItsAnswerAndASecondTapHidesIt() {
        TutorialActivity activity = Robolectric.setupActivity(TutorialActivity.class);
        ListView list = activity.findViewById(R.id.lv_tutorial);
        // The answer view is fetched once and checked after both taps, so the test expects the
        // taps to change this same view in place rather than rebuild the row.
        View answer = row(list, 0).findViewById(R.id.tv_tutorial_answer);
        assertEquals(View.GONE, answer.getVisibility());

        // First tap: GONE becomes VISIBLE, holding the answer_1 text. The second tap turns it back
        // to GONE.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals(activity.getString(R.string.answer_1), ((TextView) answer).getText().toString());
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals(View.GONE, answer.getVisibility());
    }

    @Test
    public void consultPageLoadsTheConsultUrl() {
        ConsultActivity activity = Robolectric.setupActivity(ConsultActivity.class);
        // Reads the activity's webView field directly; the shadow records the last URL passed to
        // loadUrl.
        assertEquals(activity.getString(R.string.consult_url), shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.item_mine_title_06), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }
}
