/*
 * Robolectric tests of adding apps to the share list and of sharing a voice file to them. The
 * @Before step installs two fake packages, only one of them with a launcher activity. Each test
 * then drives the real screens and dialogs by clicks, idling the main looper so posted work runs.
 * The tests check SelectedAppManager, toasts, and the activities and services that were started.
 */
package app.applist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.selvono.youth.R;
import com.selvono.youth.voice.business.applicationinfo.ApplicationListActivity;
import com.selvono.youth.voice.business.autosend.AutoSendService;
import com.selvono.youth.voice.utils.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdChannelManager;
import app.dialog.AppShareDialog;
import app.dialog.ShareAppDialog;

@RunWith(RobolectricTestRunner.class)
public class AppShareTest {
    private Application app;

    @Before
    public void installApps() {
        app = RuntimeEnvironment.getApplication();
        // Only this package gets a MAIN/LAUNCHER activity; the other is installed without one, and
        // the share tests rely on that.
        install("com.example.notes", "便签", true);
        install("com.example.nolauncher", "无入口", false);
    }

    private void install(String packageName, String label, boolean launcher) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // Registers the package with Robolectric's package manager and gives it a solid green
        // icon.
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.GREEN));
        if (launcher) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    /** The application list adds an app once; on an ad channel a non-member adds only one. */
    @Test
    public void applicationListAddsAnAppOnceAndANonMemberOnlyOne() {
        // Channel 1 puts the non-member limit in force; channel 0 later lifts it.
        AdChannelManager.getInstance().setAdChannel(1);
        ApplicationListActivity screen = Robolectric.buildActivity(ApplicationListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        int notes = position(list, "com.example.notes");
        int other = position(list, "com.example.nolauncher");

        // Item clicks pass no view and an id of 0, only the adapter position.
        list.performItemClick(null, notes, 0);
        assertEquals(1, SelectedAppManager.getSelectedApps().size());
        // A second click on an app already added is refused with a toast and adds nothing.
        list.performItemClick(null, notes, 0);
        assertEquals("该应用暂不支持", latestToast());
        // A different app is refused too while the limit holds, so the count stays at 1.
        list.performItemClick(null, other, 0);
        assertEquals("Non-members can only add one", latestToast());
        assertEquals(1, SelectedAppManager.getSelectedApps().size());

        AdChannelManager.getInstance().setAdChannel(0);
        // With the limit lifted, the same click adds the second app.
        list.performItemClick(null, other, 0);
        assertEquals(2, SelectedAppManager.getSelectedApps().size());
    }

    /**
     * The share dialog offers QQ and WeChat, then the added apps, last added first. A pick is
     * confirmed in the toggle dialog, then opens the app and hands the file to AutoSendService; an
     * app without a launcher only gets a toast.
     */
    @Test
    public void shareDialogOffersAddedAppsAndSendsThePick() {
        SelectedAppManager.addApp(new AppInfoItem("com.example.notes", "便签", null));
        SelectedAppManager.addApp(new AppInfoItem("com.example.nolauncher", "无入口", null));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShareAppDialog dialog = new ShareAppDialog(host, "/sdcard/voice.wav");
        dialog.show();
        // Idling lets the dialog finish building its pages before the first GridView is read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView page = (GridView) ((ViewPager) dialog.findViewById(R.id.app_viewpager)).getChildAt(0);
        // QQ and WeChat come first, then the added apps, newest first: nolauncher was added last,
        // so it comes before notes, which is at index 3.
        assertEquals("[QQ, 微信, 无入口, 便签]", labels(page));

        page.getAdapter().getView(3, null, page).performClick();
        // The pick opens a confirm dialog. Pressing its confirm button launches the app and starts
        // AutoSendService with the file path as the filepath extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        Intent send = shadowOf(app).getNextStartedService();
        assertEquals(AutoSendService.class.getName(), send.getComponent().getClassName());
        assertEquals("/sdcard/voice.wav", send.getStringExtra("filepath"));

        // With the notice turned off, the tap acts at once, with no confirm dialog to press.
        AppPrefs.setNoLongerNotice(true);
        ShareAppDialog again = new ShareAppDialog(host, "/sdcard/voice.wav");
        again.show();
        shadowOf(Looper.getMainLooper()).idle();
        GridView next = (GridView) ((ViewPager) again.findViewById(R.id.app_viewpager)).getChildAt(0);
        // Index 2 is the app without a launcher: it gets the not-found toast and no activity is
        // started.
        next.getAdapter().getView(2, null, next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未找到该应用", latestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Picking again the app picked first in the voice package's share dialog is refused as already added. */
    @Test
    public void appShareDialogRefusesTheFirstPickedAppAgain() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> picked = new ArrayList<>();
        // Each round builds a fresh dialog, so the refusal in round two comes from state kept
        // across dialogs, not within one dialog.
        for (int round = 0; round < 2; round++) {
            AppShareDialog dialog = new AppShareDialog(host, 1);
            dialog.setPickListener((packageName, icon) -> picked.add(packageName));
            dialog.show();
            shadowOf(Looper.getMainLooper()).idle();
            GridView page = (GridView) dialog.viewPager.getChildAt(0);
            int notes = position(page, "com.example.notes");
            page.getAdapter().getView(notes, null, page).performClick();
        }
        // The listener fires only for the first pick; the second pick just shows the voice_ditto
        // toast.
        assertEquals("[com.example.notes]", picked.toString());
        assertEquals(app.getString(R.string.voice_ditto), latestToast());
    }

    /** An added app that was uninstalled since is left out; the dialog still offers the other targets. */
    @Test
    public void shareDialogLeavesOutAnUninstalledApp() {
        SelectedAppManager.addApp(new AppInfoItem("com.example.notes", "便签", null));
        // added while installed; no longer on the device
        SelectedAppManager.addApp(new AppInfoItem("com.example.removed", "已卸载", null));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShareAppDialog dialog = new ShareAppDialog(host, "/sdcard/voice.wav");
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the installed added app follows QQ and WeChat.
        assertEquals("[QQ, 微信, 便签]", labels((GridView) ((ViewPager) dialog.findViewById(R.id.app_viewpager)).getChildAt(0)));
    }

    /** The text of the last toast the app's ToastUtils showed. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // The message sits in the toastText view of the toast's own view; null means no toast has
        // been shown yet.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toastText)).getText().toString();
    }

    /** The labels of a share page's apps, in order. */
    private static String labels(GridView page) {
        String[] labels = new String[page.getAdapter().getCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((AppInfoItem) page.getAdapter().getItem(i)).getLabel();
        }
        // The result is bracketed and comma-separated, in the same form as the tests' expected
        // strings.
        return java.util.Arrays.toString(labels);
    }

    /**
     * Returns the first adapter index whose item has the given package name; it works for ListView
     * and GridView alike, since both are AdapterViews.
     */
    private static int position(AdapterView<?> list, String packageName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((AppInfoItem) list.getAdapter().getItem(i)).getPackageName().equals(packageName)) {
                return i;
            }
        }
        // Failing with the package name makes a missing app show in the test report, rather than
        // as a later index error.
        throw new AssertionError(packageName + " not listed");
    }
}
