/*
 * Tests the voice-package screens against the test server after each test's setup logs the device
 * in and loads the config. openPack builds IxmeLinDetailActivity from a JSON item extra and waits
 * until its list is filled, and row measures and lays out a RecyclerView to return one child view
 * for clicking. The tests go from the category tabs and pack lists to a pack's detail, then to
 * playback that downloads into the cache, favourites shown in FavoriteActivity, paging and
 * refresh, liking, sharing and the infringement report. A test that edits the server's data puts
 * it back in a finally block.
 */
package com.selvono.youth.voice.business.voicepackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.selvono.youth.R;
import com.selvono.youth.voice.ServerTest;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.data.items.ConfigItem;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.business.favorite.FavoriteActivity;
import com.selvono.youth.voice.business.favorite.packagevoice.PackageVoiceActivity;
import com.selvono.youth.voice.business.mine.minevoice.MineVoiceActivity;
import com.selvono.youth.voice.business.voicepackage.anchor.IxmeLinAnchorFragment;
import com.selvono.youth.voice.business.voicepackage.detail.IxmeLinDetailActivity;
import com.selvono.youth.voice.business.voicepackage.detail.IxmeLinDetailAdapter;
import com.selvono.youth.voice.business.voicepackage.detail.IxmeLinDetailItem;
import com.selvono.youth.voice.business.voicepackage.detail.VoicePackageInfringeActivity;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.net.AppConfig;
import com.selvono.youth.voice.net.bean.TokenBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import app.applist.AppShareTest;
import app.extra.ExtraFragment;
import app.user.UserSession;
import json.JsonUtils;
import server.AppServer;

public class VoicePackageTest extends ServerTest {

    /** The splash screen's start: device login, then the server's config. */
    @Before
    public void logInWithConfig() {
        // A one-slot array lets the callback lambda record the result; null means no answer yet.
        Boolean[] loggedIn = {null};
        NetWork.splashRequestUserInfo((ok, msg) -> loggedIn[0] = ok);
        await(() -> loggedIn[0] != null);
        Answer<BaseItem> config = new Answer<>();
        NetWork.getConfig(config);
        // The parsed config is set on the ConfigInfo singleton before any screen under test opens.
        ConfigInfo.getInstance().setConfigItem(JsonUtils.fromJson(config.get().value.getData(), ConfigItem.class));
    }


    /** The main screen's voice-package page: the server's categories as tabs, the first one's packages listed. */
    @Test
    public void voicePackageTabListsCategoriesAndPacks() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is set before the fragment inflates, since TabLayout needs an AppCompat-based
        // theme.
        host.setTheme(R.style.AppTheme);
        // commitNow adds the fragment synchronously, so its views exist right after this line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ExtraFragment()).commitNow();
        TabLayout tabs = host.findViewById(R.id.tl_category);
        // Categories load asynchronously; the server data yields two tabs.
        await(() -> tabs.getTabCount() == 2);
        assertEquals("热门", tabs.getTabAt(0).getText().toString());
        assertEquals("搞笑", tabs.getTabAt(1).getText().toString());

        RecyclerView list = packList(host);
        // The first category's pack list is awaited until its adapter counts 3.
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("甜美女声", ((TextView) row(list, 0).findViewById(R.id.tv_voice_name)).getText().toString());
        assertEquals("2", ((TextView) row(list, 0).findViewById(R.id.tv_voicepackage_num)).getText().toString());

        row(list, 1).performClick();
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(IxmeLinDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the clicked pack as a JSON string extra named item.
        assertTrue(detail.getStringExtra("item").contains("游戏开黑"));
    }

    /**
     * A pack's detail lists its voices; playing one downloads it into the cache. The favourite pack
     * and voice, and the self-made sounds, show in my collection (the home card's screen), where the
     * first tap on a favourite voice not yet cached downloads and plays it.
     */
    @Test
    public void packDetailPlaysVoicesAndFavouritesReachMyCollection() throws IOException {
        IxmeLinDetailActivity detail = openPack101();
        RecyclerView voices = detail.findViewById(R.id.ixmelin_detail_list);
        // The label shows two voices, matching the voiceCount of 2 that openPack101 waited for.
        assertEquals("共2条语音", ((TextView) detail.findViewById(R.id.tv_anchor_content_count)).getText().toString());

        File cached = new File(AudioFileManager.getDownloadFilePath(10101));
        // Deleting the cached file first forces the play click to download it again.
        cached.delete();
        row(voices, 0).findViewById(R.id.play).performClick();
        long served = new File("stubs/server/static/voice/voice1.mp3").length();
        // The download is complete when the cached file reaches the length of the file the server
        // serves from its static folder.
        await(() -> cached.length() == served);

        detail.findViewById(R.id.tv_favorite).performClick();
        assertEquals("已收藏", ((TextView) detail.findViewById(R.id.tv_favorite)).getText().toString());
        row(voices, 1).findViewById(R.id.favorite).performClick();
        // A 44-byte zero-filled file in the favourites folder is written as one self-made sound.
        File selfMade = new File(AudioFileManager.getFavoriteFilePath("我的变声.wav"));
        selfMade.getParentFile().mkdirs();
        Files.write(selfMade.toPath(), new byte[44]);

        FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class)).setup().get();
        ListView packs = favorites.findViewById(R.id.lv_favorite_package);
        assertEquals(1, packs.getAdapter().getCount());
        // One favourited voice and one self-made file give each counter one voice.
        assertEquals("1条语音", ((TextView) favorites.findViewById(R.id.tv_favorite_detail_size)).getText().toString());
        assertEquals("1条语音", ((TextView) favorites.findViewById(R.id.tv_self_made_sounds_detail_size)).getText().toString());
        // Tapping the favourite pack reopens its detail with the same item JSON.
        packs.performItemClick(null, 0, 0);
        Intent again = shadowOf(favorites).getNextStartedActivity();
        assertTrue(again.getStringExtra("item").contains("甜美女声"));

        favorites.findViewById(R.id.rl_favorite_voice).performClick();
        PackageVoiceActivity favoriteVoices = Robolectric.buildActivity(PackageVoiceActivity.class,
                shadowOf(favorites).getNextStartedActivity()).setup().get();
        ListView voiceList = favoriteVoices.findViewById(R.id.lv_package_voice);
        // The only favourite voice is the one favourited at row 1 of the pack.
        IxmeLinDetailItem goodnight = (IxmeLinDetailItem) voiceList.getAdapter().getItem(0);
        assertEquals("晚安", goodnight.title);
        File notCached = new File(AudioFileManager.getDownloadFilePath(goodnight.id));
        notCached.delete();
        // Media info is set here so the freshly downloaded file can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        voiceList.getAdapter().getView(0, null, voiceList).findViewById(R.id.imgPlayTopLeft).performClick();
        // Waiting for isPlay first means the file has been fetched before the cache check.
        await(() -> goodnight.isPlay);
        assertTrue(notCached.exists());

        favorites.findViewById(R.id.rl_self_made_sounds).performClick();
        MineVoiceActivity selfMadeList = Robolectric.buildActivity(MineVoiceActivity.class,
                shadowOf(favorites).getNextStartedActivity()).setup().get();
        ListView files = selfMadeList.findViewById(R.id.listview);
        // The self-made list's first item is the File written above.
        assertEquals(selfMade, files.getAdapter().getItem(0));
    }

    /** A voice playing while the next page loads keeps playing; a refresh after the pack lost that voice lists what is left. */
    @Test
    public void aPlayingVoiceOutlastsTheNextPageAndARefreshedShorterPack() {
        IxmeLinDetailActivity detail = openPack101();
        LRecyclerView voices = detail.findViewById(R.id.ixmelin_detail_list);
        IxmeLinDetailAdapter adapter = ReflectionHelpers.getField(detail, "adapter");
        // A 60-second duration keeps the voice playing through the paging and refresh below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        row(voices, 1).findViewById(R.id.play).performClick();
        await(() -> adapter.getItem(1).isPlay);

        AppServer.Request firstPage = server().lastRequest("/voice/package");
        // A 200-pixel-high layout scrolled by 1000 pixels reaches the list's end, which loads the
        // next page.
        voices.layout(0, 0, 1080, 200);
        voices.scrollBy(0, 1000);
        // The next page shows up as a request object different from the first page's.
        await(() -> server().lastRequest("/voice/package") != firstPage);
        shadowOf(Looper.getMainLooper()).idle();
        // Loading that page must not stop the voice already playing.
        assertTrue(adapter.getItem(1).isPlay);

        JSONArray packVoices = server().data.getJSONObject("voicePackages").getJSONArray("voices");
        // Removing the second voice from the server's pack data makes the refresh return a shorter
        // pack.
        Object goodnight = packVoices.remove(1);
        try {
            ((OnRefreshListener) ReflectionHelpers.getField(detail, "refreshListener")).onRefresh();
            // The list's adapter counts 2 once the refreshed, shorter pack is shown.
            await(() -> voices.getAdapter().getItemCount() == 2);
            assertEquals("你好呀", adapter.getItem(0).title);
        } finally {
            // Restored in finally so the pack has its voice again for later tests even if an
            // assertion failed.
            packVoices.add(1, goodnight);
        }
    }

    /** Liking a pack reaches the server once; the second tap finds it liked already. */
    @Test
    public void likingReachesTheServerOnce() {
        IxmeLinDetailActivity detail = openPack101();
        detail.findViewById(R.id.tv_appreciate).performClick();
        // The toast confirming the like comes after the server answers.
        await(() -> "点赞成功".equals(AppShareTest.latestToast()));
        AppServer.Request like = server().lastRequest("/user/behavior");
        detail.findViewById(R.id.tv_appreciate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The same request object shows the second tap sent no new /user/behavior request.
        assertSame(like, server().lastRequest("/user/behavior"));
    }

    /** "Share" on a pack recommends the app: WeChat gets the app's link through ACTION_SEND. */
    @Test
    public void shareRecommendsTheAppThroughActionSend() {
        IxmeLinDetailActivity detail = openPack101();
        detail.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        // The share Intent is started from the application context, so it is read from the
        // application's shadow.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The Intent is addressed to the chosen app's package and carries the app's share link as
        // its text.
        assertEquals("com.tencent.mm", send.getPackage());
        assertEquals(detail.getString(R.string.app_share_link), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static RecyclerView packList(AppCompatActivity host) {
        ViewPager pager = host.findViewById(R.id.vp_category);
        // instantiateItem returns the fragment for position 0, the first category.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        assertTrue(page instanceof IxmeLinAnchorFragment);
        return page.getView().findViewById(R.id.list_mine_desc);
    }

    private static IxmeLinDetailActivity openPack101() {
        // Pack 101 has two voices; the tests above open it through here.
        return openPack("{\"Id\":101,\"Title\":\"甜美女声\",\"Author\":\"小美\"}", 2);
    }

    /** Opens a pack's detail the way its list does, once its voices (laid out) are there. */
    public static IxmeLinDetailActivity openPack(String itemJson, int voiceCount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IxmeLinDetailActivity.class);
        intent.putExtra("item", itemJson);
        IxmeLinDetailActivity detail = Robolectric.buildActivity(IxmeLinDetailActivity.class, intent).setup().get();
        RecyclerView voices = detail.findViewById(R.id.ixmelin_detail_list);
        // The adapter counts one item more than the pack's voices, so voiceCount + 1 means every
        // voice is in.
        await(() -> voices.getAdapter().getItemCount() == voiceCount + 1);
        return detail;
    }

    /** A list's row at position, laid out afresh. */
    public static View row(RecyclerView list, int position) {
        // measure(0, 0) passes unspecified specs; the 1080×1920 layout then creates the child
        // rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // A child's index matches its adapter position only while the list is scrolled to its top.
        return list.getChildAt(position);
    }

    /** An infringement report with no text is refused with a prompt; a written one is sent with its text and the form cleared; one the server refuses with 401 clears the session, says so and gives the text back. */
    @Test
    public void infringementReportNeedsTextAndIsSent() {
        VoicePackageInfringeActivity report = Robolectric.buildActivity(VoicePackageInfringeActivity.class).setup().get();
        // Submitting empty text must send nothing and show a prompt dialog.
        report.findViewById(R.id.rcbSubmit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server().lastRequest("/user/Question"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        EditText text = report.findViewById(R.id.edit);
        text.setText("这个语音包侵犯了我的版权");
        // Twelve characters are typed, out of the 120 allowed.
        assertEquals("12/120", ((TextView) report.findViewById(R.id.infringe_content)).getText().toString());
        report.findViewById(R.id.rcbSubmit).performClick();
        await(() -> server().lastRequest("/user/Question") != null);
        assertEquals(UserSession.getAccountId(), server().lastRequest("/user/Question").user.id);
        // A sent report clears the text field.
        assertEquals("", text.getText().toString());

        AppServer.Request sent = server().lastRequest("/user/Question");
        assertEquals("这个语音包侵犯了我的版权", JSON.parseObject(sent.data).getString("content"));
        // The device model is sent along as SystemModel.
        assertEquals(Build.MODEL, JSON.parseObject(sent.data).getString("SystemModel"));
        TokenBean forged = new TokenBean();
        forged.setTokenType("Bearer");
        forged.setAccessToken("forged");
        // Saving a token the server never issued makes the next report be refused with 401.
        AppConfig.saveToken(forged);
        text.setText("再报一次");
        report.findViewById(R.id.rcbSubmit).performClick();
        // Waits for both the new request and the session being cleared.
        await(() -> server().lastRequest("/user/Question") != sent && UserSession.getAccountId() == null);
        // With the session cleared, the formatted token is blank.
        assertEquals("", NetWork.getFormattedToken().trim());
        assertEquals("举报失败，请稍候再试", toast());
        // The refused text is kept for another try.
        assertEquals("再报一次", text.getText().toString());
    }
}
