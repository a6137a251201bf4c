/*
 * Shows a floating control panel docked to the bottom of the screen and drives it through four
 * pages: voice-effect choice, recording, the user's saved voices, and favorites. The constructors
 * inflate the panel, build the pages through ensurePagerSetup and only then bind the click, pager
 * and adapter listeners, because binding reads views and adapters that page setup creates. The
 * host reacts to user actions through OperationListener, calls show or showTimer to swap the panel
 * for a tips view, and calls refreshAll to rebuild the pages. The favorites page loads either a
 * local list, a purchased order's voices, or a paged remote list, depending on the chosen menu
 * entry.
 */
package com.mivivel.business.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.selvono.youth.R;
import com.mivivel.business.dub.MadeVoiceItem;
import com.mivivel.business.dub.customized.wantcustoized.ApplyOrderItem;
import com.mivivel.business.voicepackage.anchor.IxmeLinAnchorItem;
import com.mivivel.business.voicepackage.detail.IxmeLinDetailItem;
import com.mivivel.widget.button.RoundCornerButton;
import com.tencent.mmkv.MMKV;

import app.voice.main.adapter.EffectAdapter;
import app.voice.main.adapter.MadeVoiceAdapter;
import app.voice.main.adapter.MenuAdapter;
import app.voice.main.adapter.MenuItem2;
import app.voice.main.adapter.VoiceAdapter;
import app.voice.main.adapter.VoiceEffectAdapter;
import app.voice.main.adapter.effect.EffectManager;
import app.voice.main.adapter.pager.EffectNames;
import app.voice.main.adapter.pager.ViewListPagerAdapter;
import app.voice.main.config.FeatureSwitch;
import app.voice.main.data.IxmeLinDataManager;
import app.voice.main.effect.EffectData;
import app.voice.main.effect.EffectItem;
import app.voice.main.material.local.MyVoiceManager;
import app.voice.main.material.local.VoiceItem;
import app.voice.main.pack.favorite.FavoriteManager;
import app.voice.main.user.code.ActivateCodeManager;
import app.voice.res.ResourceText;
import app.voice.state.RuntimeState;
import app.voice.util.Analytics;
import app.voice.util.TimeFormatter;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bytedance.applog.tracker.Tracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//添加操作悬浮窗
public class FloatAllOperationView extends RelativeLayout {
    /**
     * Used for both adding and removing rootView; fetched once in initViews.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private boolean isAttached = false;//是否添加到窗口了
    /**
     * The inflated panel that is actually added to the window; this RelativeLayout itself is never
     * attached.
     */
    private View rootView;
    private Context appContext;
    /**
     * Shown in place of the panel by showTimer and removed again by show.
     */
    private FloatTipsView floatTipsView;

    //操作view
    private ImageView closeButton;
    private ImageView hideButton;

    private TextView realTab;
    private TextView recordTab;
    private TextView voiceTab;
    private TextView favoriteTab;
    private ViewPager pager;
    /**
     * Drawn under the selected tab's text by selectTabStyle.
     */
    private Drawable indicatorDrawable;

    /**
     * One view per pager page, in the order real, record, voice, favorite; replaced wholesale by
     * ensurePagerSetup when the size check fails.
     */
    private List<View> pageViews;

    /**
     * Pager position last chosen by a tab click or by a page swipe.
     */
    private int currentTab = 0;

    // 配置-------------------------------------------------------------
    private int realTabIndex = 0;
    /**
     * ensurePagerSetup resets these indices to 0–3 so that they match the order in which the pages
     * are added.
     */
    private int recordTabIndex = 1;
    private int voiceTabIndex = 2;
    private int favoriteTabIndex = 3;

    private View realPageView;

    // 录音控制页----------------------------------------------------------
    private View recordPageView;
    private ImageView notRecordLayout;
    private RelativeLayout showRecordAnimLayout;
    private TextView recordTimeText;
    private ImageView pauseButton;
    private RelativeLayout operateLayout;
    private RecyclerView effectRecycler;
    private RecyclerView backgroundRecycler;
    /**
     * Filled by initEffectLists with an extra "original" entry at index 0 ahead of the
     * EffectManager items; the same holds for backgroundList.
     */
    private ArrayList<EffectItem> effectList;
    private ArrayList<EffectItem> backgroundList;
    private EffectAdapter effectAdapter;
    private EffectAdapter backgroundAdapter;
    private RoundCornerButton recordAgainButton;
    private RoundCornerButton sendButton;
    /**
     * Set only through the adapter select callbacks and read by the host via getEffect and
     * getBackgroundEffect; resetRecordPage does not clear either field.
     */
    private EffectItem selectedEffect;
    private EffectItem selectedBackground;
    private EffectAdapter.OnEffectSelectListener effectSelectListener;
    private EffectAdapter.OnEffectSelectListener backgroundSelectListener;

    private EffectManager effectManager;
    private OperationListener listener;

    // 我的素材-------------------------------------------------
    private View voicePageView;
    private RecyclerView voiceRecycler;
    private VoiceAdapter voiceAdapter;
    private LinearLayout voiceEmptyLayout;
    private MyVoiceManager voiceManager;
    private ArrayList<VoiceItem> myVoices;

    // 收藏模块
    private View favoritePageView;
    private RecyclerView favoriteRecycler;
    private LRecyclerView favoriteDetailRecycler;
    private RecyclerView menuRecycler;
    private LinearLayout favoriteEmptyLayout;
    private ArrayList<IxmeLinDetailItem> favoriteItems;
    private ArrayList<MenuItem2> menuItems;
    private MenuAdapter menuAdapter;
    private MenuAdapter.OnMenuSelectListener menuSelectListener;
    /**
     * Menu position whose content is on screen; loadMenuPage sets it and show and onPageSelected
     * reload it.
     */
    private int selectedMenuIndex = 0;
    private VoiceAdapter favoriteDetailAdapter;
    private VoiceAdapter.OnFavoriteItemListener favoriteDetailListener;
    private MadeVoiceAdapter madeVoiceAdapter;
    private MadeVoiceAdapter.OnMadeVoiceListener madeVoiceListener;
    private FavoriteManager favoriteManager;
    private LRecyclerViewAdapter favoriteAdapter;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Item count seen after the previous load-more; if a new page leaves the count unchanged, the
     * list is marked as having no more pages.
     */
    private int loadedPageCount = 0;

    /**
     * Kept in a field so that every VoiceAdapter rebuilt by loadMyVoices gets the same callbacks.
     */
    private VoiceAdapter.OnVoiceItemListener adapterItemListener;

    //----------------------------------------------------------
    public interface OperationListener {
        void onCloseClick();

        void onHideClick();

        /**
         * Raised when the record page returns to its idle state, whether by user action or by
         * refreshAll.
         */
        void onRecordReset();

        /**
         * Raised when the user taps the pause control and the record page switches to its effect
         * and send controls.
         */
        void onRecordComplete();

        void onEffectsSelected();

        /**
         * Raised after the idle record image is tapped and the recording animation starts.
         */
        void onRecordStart();

        void onSendClick();

        void onBackgroundSelected();

        /**
         * Raised on every pager page change and when the tips view reports dismissal.
         */
        void onTipsDismissed();

        void onVoiceAdd(String voicePath);

        /**
         * Receives the file path of a local voice, or the source URL of a made voice, together
         * with its new checked state.
         */
        void onVoiceSelectChanged(String voice, boolean isSelected);

        void onFavoriteClick(String pathUrl, int id);

        /**
         * Receives the URL and id of a favorite item and whether it is now selected.
         */
        void onFavoriteSelectChanged(String url,int id,boolean selected);
    }

    /**
     * Each constructor runs the same initViews, so the panel is fully built no matter how the view
     * is created.
     */
    public FloatAllOperationView(Context context) {
        super(context);
        initViews(context);
    }

    public FloatAllOperationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FloatAllOperationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Reads the window service from the view's own context, while the layouts below are
        // inflated with the application context.
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        appContext = context.getApplicationContext();
        // Inflated with no parent, so rootView keeps its own layout parameters until addWindowView
        // hands it to the window manager.
        rootView = LayoutInflater.from(appContext).inflate(R.layout.view_float_all_operation, null);

        floatTipsView = new FloatTipsView(appContext);

        closeButton = rootView.findViewById(R.id.iv_btn_close_float);
        hideButton = rootView.findViewById(R.id.iv_btn_hide_float);
        realTab = rootView.findViewById(R.id.tv_btn_real_tab);
        recordTab = rootView.findViewById(R.id.tv_btn_record_tab);
        voiceTab = rootView.findViewById(R.id.tv_btn_voice_tab);
        favoriteTab = rootView.findViewById(R.id.tv_btn_favorite_tab);
        pager = rootView.findViewById(R.id.vp_float_control);

        indicatorDrawable = getResources().getDrawable(R.drawable.ic_float_indicate_icon);

        // Pages must exist before bindListeners, which dereferences the record-page views,
        // effectAdapter, backgroundAdapter and menuAdapter created during page setup.
        initTipsAndPages(appContext);
        bindListeners();
    }

    private void initTipsAndPages(Context context) {
        if (effectManager == null) {
            effectManager = new EffectManager(getContext());
        }

        // 显示面板
        pageViews = new ArrayList<>();
        ensurePagerSetup();
    }

    private void onCloseButtonClick(View view) {
        Tracker.onClick(view);
        if (listener != null) {
            listener.onCloseClick();
        }
        // Removal runs after the host callback, so the host sees the panel still attached when it
        // is notified.
        removeWindowView();
    }

    private void onHideButtonClick(View view) {
        Tracker.onClick(view);
        if (listener != null) {
            listener.onHideClick();
        }
        removeWindowView();
    }

    // 模拟Tab导航
    private void onRealTabClick(View view) {
        Tracker.onClick(view);
        currentTab = realTabIndex;
        selectTabStyle(currentTab);
        pager.setCurrentItem(currentTab);
    }

    private void onRecordTabClick(View view) {
        Tracker.onClick(view);
        currentTab = recordTabIndex;
        selectTabStyle(currentTab);
        pager.setCurrentItem(currentTab);
    }

    private void onVoiceTabClick(View view) {
        Tracker.onClick(view);
        currentTab = voiceTabIndex;
        selectTabStyle(currentTab);
        pager.setCurrentItem(currentTab);
    }

    private void onFavoriteTabClick(View view) {
        Tracker.onClick(view);
        currentTab = favoriteTabIndex;
        selectTabStyle(currentTab);
        pager.setCurrentItem(currentTab);
    }

    private void onNotRecordClick(View view) {
        Tracker.onClick(view);
        // Fades the recording layout in from fully transparent to opaque over 500 ms as it
        // replaces the idle image.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        notRecordLayout.setVisibility(View.GONE);
        showRecordAnimLayout.setVisibility(View.VISIBLE);
        showRecordAnimLayout.startAnimation(alphaAnimation);
        Analytics.onEvent("2009003","悬浮窗点击录音");
        // The listener is used without a null check, so setListener must be called before the user
        // can reach the record page.
        listener.onRecordStart();
    }

    /**
     * Pausing hides the recording animation and shows the operate layout holding the effect grids
     * and the again and send buttons.
     */
    private void onRecordShowClick(View view) {
        Tracker.onClick(view);
        showRecordAnimLayout.setVisibility(View.GONE);
        operateLayout.setVisibility(View.VISIBLE);
        listener.onRecordComplete();
    }

    /**
     * Returns the record page from its operate state to the idle image, ready for a new recording.
     */
    private void onRecordAgainClick(View view) {
        Tracker.onClick(view);
        operateLayout.setVisibility(View.GONE);
        notRecordLayout.setVisibility(View.VISIBLE);
        listener.onRecordReset();
    }

    private void onSendClick(View view) {
        Tracker.onClick(view);
        listener.onSendClick();
    }

    private void onEffectSelected(EffectItem effectItem) {
        selectedEffect = effectItem;
        listener.onEffectsSelected();
    }

    private void onBackgroundChosen(EffectItem effectItem) {
        selectedBackground = effectItem;
        listener.onBackgroundSelected();
    }

    public void setListener(FloatAllOperationView.OperationListener listener) {
        this.listener = listener;
    }

    /**
     * Formats the given time with TimeFormatter for the recording clock; the record page must
     * already be built.
     */
    public void setTimer(int time) {
        recordTimeText.setText(TimeFormatter.format(time));
    }

    public void addWindowView() {
        // isAttached makes repeated calls harmless, so the same rootView is never added twice.
        if (isAttached) return;

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;

        // From API 26 on, an overlay drawn over other apps must use TYPE_APPLICATION_OVERLAY;
        // older releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the app underneath; not touch-modal, so touches
        // outside the panel pass through to other windows; the panel is also told about outside
        // touches and may lay out across the full screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // Full width with content height at bottom gravity gives a panel docked along the bottom
        // edge of the screen.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.addView(rootView, layoutParams);
        isAttached = true;
    }

    public void removeWindowView() {
        // Guarded by isAttached so that close, hide and showTimer can each call this without
        // knowing whether the panel is on screen.
        if (!isAttached) return;
        windowManager.removeView(rootView);
        isAttached = false;
    }

    /**
     * Detaches the player from each item in effectList; does nothing if the list was never built.
     */
    public void releaseEffects() {
        if (effectList != null) {
            for (int i = 0; i < effectList.size(); i++) {
                EffectItem effectItem = effectList.get(i);
                effectItem.setPlayer(null);
            }
        }
    }

    public EffectItem getEffect() {
        return selectedEffect;
    }
    public EffectItem getBackgroundEffect(){
        return  selectedBackground;
    }

    public boolean isRecordPageSelected() {
        // Compares the pager position with the current record index and returns false while no
        // pager exists.
        return pager != null && pager.getCurrentItem() == recordTabIndex;
    }

    /**
     * Swaps the tips view out for the panel, then defers the list work with post so that it runs
     * on the UI thread after the window add has been queued.
     */
    public void show(boolean resetTime) {
        floatTipsView.detach();
        addWindowView();
        voiceRecycler.post(new Runnable() {
            @Override
            public void run() {
                refreshMyVoices();
                // With resetTime true the selected favorites menu is reloaded from its first page;
                // with false only the existing selections are cleared.
                handleRecordChanged(resetTime);
            }
        });
    }

    /**
     * Rebuilds the pager if the page count no longer fits the unlock state, resets paging and the
     * record page, then recreates the local voice and favorite menu lists.
     */
    public void refreshAll() {
        ensurePagerSetup();
        loadedPageCount = 0;
        favoriteDetailRecycler.setNoMore(false);
        resetRecordPage();
        loadMyVoices();
        loadFavoriteMenu();
    }

    // 录制结束，复位
    private void resetRecordPage() {
        showRecordAnimLayout.setVisibility(View.GONE);
        operateLayout.setVisibility(View.GONE);
        notRecordLayout.setVisibility(View.VISIBLE);
        // Rebuilding the effect lists below recreates both effect adapters, which drops any
        // highlighted effect in the grids.
        listener.onRecordReset();
        initEffectLists();
    }

    // 重置列表选择状态
    private void refreshMyVoices() {
        voiceAdapter.resetSelection();
    }

    private void handleRecordChanged(boolean show) {
        if (show) {
            // Resetting the counter and the no-more flag lets load-more run again for the reloaded
            // menu.
            loadedPageCount = 0;
            favoriteDetailRecycler.setNoMore(false);
            loadMenuPage(selectedMenuIndex);
        } else {
            // madeVoiceAdapter exists only after a custom menu entry has been opened, hence the
            // null check; favoriteDetailAdapter is created whenever a menu page loads.
            favoriteDetailAdapter.resetSelection();
            if (madeVoiceAdapter!=null){
                madeVoiceAdapter.resetSelection();
            }
        }
    }

    /**
     * Hides the panel and shows the tips view at the given step; show reverses this.
     */
    public void showTimer(int time, boolean startIntervalTask) {
        removeWindowView();
        floatTipsView.attach();
        floatTipsView.showStep(time, startIntervalTask);
    }

    private void selectTabStyle(int index) {
        // Restyles every tab except the target to the idle look first, so exactly one tab is
        // highlighted when index matches one of the four indices.
        resetTabStyles(index);

        if (index == realTabIndex) {
            // Selected look: 12 sp bold dark text with the indicator drawable below it, 7 dp under
            // the text.
            realTab.setTextSize(12.0f);
            realTab.setTextColor(Color.parseColor("#111A34"));
            realTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            realTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicatorDrawable);
            realTab.setCompoundDrawablePadding(SizeUtils.dp2px(7.0f));
        }
        if (index == recordTabIndex) {
            recordTab.setTextSize(12.0f);
            recordTab.setTextColor(Color.parseColor("#111A34"));
            recordTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            recordTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicatorDrawable);
            recordTab.setCompoundDrawablePadding(SizeUtils.dp2px(7.0f));
        }
        if (index == voiceTabIndex) {
            voiceTab.setTextSize(12.0f);
            voiceTab.setTextColor(Color.parseColor("#111A34"));
            voiceTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            voiceTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicatorDrawable);
            voiceTab.setCompoundDrawablePadding(SizeUtils.dp2px(7.0f));
        }
        if (index == favoriteTabIndex) {
            favoriteTab.setTextSize(12.0f);
            favoriteTab.setTextColor(Color.parseColor("#111A34"));
            favoriteTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            favoriteTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, indicatorDrawable);
            favoriteTab.setCompoundDrawablePadding(SizeUtils.dp2px(7.0f));
        }
    }

    private void resetTabStyles(int index) {
        if (index != realTabIndex) {
            // Idle look: 10 sp normal grey text with no drawable and no drawable padding.
            realTab.setTextSize(10.0f);
            realTab.setTextColor(Color.parseColor("#999999"));
            realTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            realTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            realTab.setCompoundDrawablePadding(0);
        }

        if (index != recordTabIndex) {
            recordTab.setTextSize(10.0f);
            recordTab.setTextColor(Color.parseColor("#999999"));
            recordTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            recordTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            recordTab.setCompoundDrawablePadding(0);
        }

        if (index != voiceTabIndex) {
            voiceTab.setTextSize(10.0f);
            voiceTab.setTextColor(Color.parseColor("#999999"));
            voiceTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            voiceTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            voiceTab.setCompoundDrawablePadding(0);
        }

        if (index != favoriteTabIndex) {
            favoriteTab.setTextSize(10.0f);
            favoriteTab.setTextColor(Color.parseColor("#999999"));
            favoriteTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            favoriteTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            favoriteTab.setCompoundDrawablePadding(0);
        }
    }

    private void ensurePagerSetup() {
        // The page count expected depends on the feature switch or the runtime state, either of
        // which counts as unlocked.
        boolean audioUnlock = FeatureSwitch.isOpen() || RuntimeState.getInstance().isEnabled();

        int expectedCount = audioUnlock ? 4 : 3;

        // Returns early when the list already holds the expected count, for example 4 pages while
        // unlocked; otherwise the page list is rebuilt and the adapter replaced.
        if (pageViews.size() == expectedCount) {
            return;
        }

        pageViews = new ArrayList<>();
        pageViews.clear();

        realTabIndex = 0;
        recordTabIndex = 1;
        voiceTabIndex = 2;
        favoriteTabIndex = 3;

        realTab.setVisibility(View.VISIBLE);
        // Each page view is inflated only once; a rebuild reuses the existing views, so their
        // lists and listeners carry over.
        if (realPageView == null) {
            initRealPage(appContext);
        }
        pageViews.add(realPageView);

        // 录制页
        if (recordPageView == null) {
            initRecordPage(appContext);
        }
        // 声音页
        if (voicePageView == null) {
            initVoicePage(appContext);
        }
        // 收藏页
        if (favoritePageView == null) {
            initFavoritePage(appContext);
        }

        // The order of these adds must match the index fields above, because tab clicks and
        // onPageSelected compare pager positions against them.
        pageViews.add(recordPageView);
        pageViews.add(voicePageView);
        pageViews.add(favoritePageView);

        // 默认选中第一页
        selectTabStyle(0);

        // Setting a fresh adapter makes the pager take up the rebuilt page list.
        pager.setAdapter(new ViewListPagerAdapter(pageViews));
    }

    private void bindListeners() {
        closeButton.setOnClickListener(view -> {
            onCloseButtonClick(view);
        });

        hideButton.setOnClickListener(view -> {
            onHideButtonClick(view);
        });

        realTab.setOnClickListener(view -> {
            onRealTabClick(view);
        });

        recordTab.setOnClickListener(view -> {
            onRecordTabClick(view);
        });

        voiceTab.setOnClickListener(view -> {
            onVoiceTabClick(view);
        });

        favoriteTab.setOnClickListener(view -> {
            onFavoriteTabClick(view);
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Uses listener without a null check, so any page change before setListener would
                // fail.
                listener.onTipsDismissed();

                currentTab = position;
                selectTabStyle(currentTab);
                // Entering the favorites page restarts paging and reloads the currently chosen
                // menu entry from its first page.
                if (currentTab==favoriteTabIndex){
                    loadedPageCount = 0;
                    favoriteDetailRecycler.setNoMore(false);
                    loadMenuPage(selectedMenuIndex);
                }

                // Playback in both voice lists is stopped on every page change, so audio does not
                // continue from a page that is no longer visible.
                voiceAdapter.stopPlaying();
                favoriteDetailAdapter.stopPlaying();
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });

        floatTipsView.setListener(new FloatTipsView.TipsListener() {
            @Override
            public void onDismiss() {
                listener.onTipsDismissed();
            }

        });

        notRecordLayout.setOnClickListener(view -> {
            onNotRecordClick(view);
        });

        pauseButton.setOnClickListener(view -> {
            onRecordShowClick(view);
        });

        recordAgainButton.setOnClickListener(view -> {
            onRecordAgainClick(view);
        });

        sendButton.setOnClickListener(view -> {
            onSendClick(view);
        });

        effectSelectListener = effectItem -> {
            onEffectSelected(effectItem);
        };

        backgroundSelectListener = effectItem -> {
            onBackgroundChosen(effectItem);
        };
        // These adapters were built during page setup while the listener fields were still null,
        // so they are attached here; later rebuilds in initEffectLists attach the stored fields
        // themselves.
        effectAdapter.setOnEffectSelectListener(effectSelectListener);
        backgroundAdapter.setOnEffectSelectListener(backgroundSelectListener);

        adapterItemListener = new VoiceAdapter.OnVoiceItemListener() {
            @Override
            public void onItemClick(VoiceItem voiceItem) {
                // Clicking a voice turns the item into a file path through voiceManager before
                // handing it to the host.
                listener.onVoiceAdd(voiceManager.getFilePath(voiceItem));
            }

            @Override
            public void onSelectChanged(VoiceItem voiceItem, boolean isChecked) {
                listener.onVoiceSelectChanged(voiceManager.getFilePath(voiceItem),isChecked);
            }
        };

        if (voiceAdapter != null) {
            voiceAdapter.setOnVoiceItemListener(adapterItemListener);
        }

        menuSelectListener = new MenuAdapter.OnMenuSelectListener() {
            @Override
            public void onMenuSelect(int index) {
                // A new menu choice restarts paging: the counter goes back to zero and load-more
                // is re-enabled before loadMenuPage swaps the content.
                loadedPageCount = 0;
                favoriteDetailRecycler.setNoMore(false);
                loadMenuPage(index);
            }
        };

        menuAdapter.setOnMenuSelectListener(menuSelectListener);

        // Stored in a field so that each VoiceAdapter later created by loadMenuPage or
        // getFavoriteDetailList can attach it.
        favoriteDetailListener = new VoiceAdapter.OnFavoriteItemListener() {
            @Override
            public void onItemClick(IxmeLinDetailItem voiceItem) {
                listener.onFavoriteClick(voiceItem.url,voiceItem.id);
            }

            @Override
            public void onSelectChanged(IxmeLinDetailItem voiceItem, boolean isSelected) {
//                选中和取消选中
                listener.onFavoriteSelectChanged(voiceItem.url, voiceItem.id, isSelected);
            }
        };

        loadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks favoriteManager for the next page; appendItems runs from its callback with
                // the manager's accumulated items.
                favoriteManager.nextPage(()->appendItems());
            }

            private void appendItems(){
                favoriteItems = favoriteManager.getItems();
                favoriteDetailAdapter.setData(favoriteManager.getItems());
                // Ends the footer's loading state using the manager's page size before the
                // end-of-list check.
                favoriteDetailRecycler.refreshComplete(favoriteManager.getPageSize());
                // If the count did not grow, for example 40 items before and still 40 after, there
                // are no more pages; starting from 0, the first load of 20 items only records 20.
                if (loadedPageCount==favoriteManager.getItems().size()){
                    favoriteDetailRecycler.setNoMore(true);
                }
                loadedPageCount = favoriteManager.getItems().size();
            }
        };

        madeVoiceListener = new MadeVoiceAdapter.OnMadeVoiceListener() {
            @Override
            public void onItemClick(MadeVoiceItem voiceItem) {
                // Made voices pass their source URL rather than a local file path.
                listener.onVoiceAdd(voiceItem.sourceUrl);
            }

            @Override
            public void onSelectChanged(MadeVoiceItem voiceItem, boolean isSelected) {
                listener.onVoiceSelectChanged(voiceItem.sourceUrl,isSelected);
            }
        };
    }

    private void initRealPage(Context context) {
        realPageView = View.inflate(context, R.layout.view_float_pager_for_real, null);

        final RecyclerView effectsRecycler = realPageView.findViewById(R.id.rv_float_effects_list);
        final ArrayList<String> eList = new ArrayList<>();
        final List<String> list = EffectNames.names;

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        effectsRecycler.setLayoutManager(gridLayoutManager);

        // The chosen effect index is kept in a named MMKV store under "voice_id" so it survives
        // beyond this view; it defaults to 0 when nothing is stored.
        final MMKV kv = MMKV.mmkvWithID("InterProcessKV", 2);
        int id = kv.decodeInt("voice_id", 0);

        // The adapter gets the stored index, so the grid opens with the previously chosen effect.
        VoiceEffectAdapter adapter = new VoiceEffectAdapter(context, list, id);
        effectsRecycler.setAdapter(adapter);
        adapter.setOnEffectClickListener(new VoiceEffectAdapter.OnEffectClickListener() {
            @Override
            public void onEffectClick(final int i) {
                // Each click writes the clicked position back to the store; nothing else on this
                // page reacts to it.
                kv.encode("voice_id", i);
            }
        });
    }

    // 实例化控制页-----------------------------------------------------------
    private void initRecordPage(Context context) {
        recordPageView = View.inflate(context, R.layout.view_float_pager_for_record, null);
        notRecordLayout = recordPageView.findViewById(R.id.iv_not_record_layout);
        showRecordAnimLayout = recordPageView.findViewById(R.id.rl_show_record_anim_layout);
        pauseButton = recordPageView.findViewById(R.id.iv_pause_btn);
        recordTimeText = recordPageView.findViewById(R.id.tv_record_show_time_text);
        operateLayout = recordPageView.findViewById(R.id.rl_operate_layout);
        effectRecycler = recordPageView.findViewById(R.id.rv_effects_list);
        backgroundRecycler = recordPageView.findViewById(R.id.rv_background_list);
        recordAgainButton = recordPageView.findViewById(R.id.btn_record_again);
        sendButton = recordPageView.findViewById(R.id.btn_send);
        // Builds the effect grids straight away, so effectAdapter and backgroundAdapter exist by
        // the time bindListeners runs.
        initEffectLists();
    }

    private void initEffectLists(){
        //        效果
        effectList = new ArrayList<>();
        effectList = EffectManager.getVoiceEffects();
        // Index 0 becomes the "original" choice; for effects it carries the default voice text,
        // while the background entry below carries an empty string.
        effectList.add(0, new EffectData(R.string.voice_effect_title_original,
                R.drawable.voice_effects_icon_1,
                StringUtils.getString(R.string.default_voice), false, false, 50, 50));

        // 背景
        backgroundList = new ArrayList<>();
        backgroundList = EffectManager.getBackgroundEffects();
        backgroundList.add(0, new EffectData(R.string.voice_effect_title_original,
                R.drawable.voice_effects_icon_1, "", false, false, 50, 50));

        // New adapters are created on each call, which is how resetRecordPage clears the grid
        // selection.
        effectAdapter = new EffectAdapter(getContext(), effectList);
        backgroundAdapter = new EffectAdapter(getContext(), backgroundList);

        GridLayoutManager effectGridManager = new GridLayoutManager(getContext(), 4);
        effectRecycler.setLayoutManager(effectGridManager);
        GridLayoutManager backgroundGridManager = new GridLayoutManager(getContext(), 4);
        backgroundRecycler.setLayoutManager(backgroundGridManager);

        effectRecycler.setAdapter(effectAdapter);
        backgroundRecycler.setAdapter(backgroundAdapter);
        effectRecycler.setNestedScrollingEnabled(false);
        backgroundRecycler.setNestedScrollingEnabled(false);

        // On the first call during construction both listener fields are still null; on later
        // calls they hold the callbacks built in bindListeners.
        effectAdapter.setOnEffectSelectListener(effectSelectListener);
        backgroundAdapter.setOnEffectSelectListener(backgroundSelectListener);
    }

    // 加载素材页-----------------------------------------------------------
    private void initVoicePage(Context context) {
        voicePageView = View.inflate(context, R.layout.view_float_pager_for_voice, null);
        voiceRecycler = voicePageView.findViewById(R.id.rv_my_voice_list);
        voiceEmptyLayout = voicePageView.findViewById(R.id.ll_voice_none_data_layout);
        // Loads the list right away so that voiceAdapter exists before bindListeners and
        // onPageSelected use it.
        loadMyVoices();
    }

    private void loadMyVoices() {
        try {
            // Each call recreates the manager, list and adapter, so refreshAll shows the current
            // files and drops any selection.
            voiceManager = new MyVoiceManager(getContext());
            myVoices = new ArrayList<>();
            myVoices = voiceManager.getVoiceList();

            voiceAdapter = new VoiceAdapter(getContext(), myVoices);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            voiceRecycler.setLayoutManager(layoutManager);
            voiceRecycler.setAdapter(voiceAdapter);
            voiceAdapter.setOnVoiceItemListener(adapterItemListener);
            voiceAdapter.notifyDataSetChanged();
            // Shows the empty-state layout only when the loaded list has no items.
            voiceEmptyLayout.setVisibility(myVoices.size() == 0 ? VISIBLE : GONE);
        } catch (IOException e) {
            e.printStackTrace();
            // After a read failure a placeholder adapter keeps later calls such as resetSelection
            // and stopPlaying from hitting null; the recycler keeps whatever adapter it already
            // had.
            if (voiceAdapter == null) {
                voiceAdapter = new VoiceAdapter(getContext(), new ArrayList<>());
            }
        }
    }

    //收藏模块
    private void initFavoritePage(Context context) {
        favoritePageView = View.inflate(context, R.layout.view_float_pager_for_favorite, null);
        favoriteRecycler = favoritePageView.findViewById(R.id.rv_favorite_list);
        favoriteDetailRecycler = favoritePageView.findViewById(R.id.lrv_float_detail);
        menuRecycler = favoritePageView.findViewById(R.id.rv_menu_list);
        favoriteEmptyLayout = favoritePageView.findViewById(R.id.ll_none_data_layout);
        // Builds the menu immediately, which also loads menu entry 0 and creates
        // favoriteDetailAdapter before any page change can reach it.
        loadFavoriteMenu();
    }

    private void loadFavoriteMenu() {
        // Starts an activation-code request with code 2; the callback is empty, so nothing here
        // waits for it.
        getVoiceActivateCode();
        if (menuItems==null){
            menuItems = new ArrayList<>();
        }
        // The list object is reused and cleared, so calling this again replaces entries instead of
        // appending duplicates.
        menuItems.clear();
        ArrayList<IxmeLinAnchorItem> voiceLibs = IxmeLinDataManager.getAnchorList();
        if (voiceLibs != null) {
            for (int x = 0; x < voiceLibs.size(); x++) {
                IxmeLinAnchorItem item = voiceLibs.get(x);
                menuItems.add(new MenuItem2(item.id, item.title, item.iconURL, true, false));
            }
        }
        // The single-voice favorites entry is inserted at index 0 after the anchors, which
        // loadMenuPage relies on by treating index 0 as the local favorite list.
        menuItems.add(0, new MenuItem2(0, ResourceText.getString(R.string.favorite_singe_voice), "2131165628", false, false));
        //加载已购服务
        ArrayList<ApplyOrderItem> applyServiceLibs = IxmeLinDataManager.getApplyOrderList();
        if (applyServiceLibs != null) {
            for (int x = 0; x < applyServiceLibs.size(); x++) {
                ApplyOrderItem item = applyServiceLibs.get(x);
                menuItems.add(new MenuItem2(item.id, item.orderVpName, "2131165764", true, true));
            }
        }

        // A new adapter replaces the old one on each call, with the stored menuSelectListener
        // reattached.
        menuAdapter = new MenuAdapter(getContext(), menuItems);
        LinearLayoutManager menuLayoutManager = new LinearLayoutManager(getContext());
        menuLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        menuRecycler.setLayoutManager(menuLayoutManager);
        menuRecycler.setAdapter(menuAdapter);
        menuAdapter.setOnMenuSelectListener(menuSelectListener);

        // 加载第一页声音
        loadMenuPage(0);
    }

    private void getFavoriteDetailList() {
        // Anchor details use the LRecyclerView with load-more, so the plain list is hidden.
        favoriteRecycler.setVisibility(GONE);
        favoriteDetailRecycler.setVisibility(VISIBLE);
        ArrayList<IxmeLinAnchorItem> lib = IxmeLinDataManager.getAnchorList();
        IxmeLinAnchorItem item = null;
        // Finds the anchor whose id matches the selected menu entry; if none matches, item stays
        // null and is passed to FavoriteManager as it is.
        for (IxmeLinAnchorItem temp : lib) {
            if (temp.id == menuItems.get(selectedMenuIndex).id){
                item = temp;
                break;
            }
        }
        favoriteManager = new FavoriteManager(getContext(), item);
        // The adapter starts with the empty list that loadMenuPage just set; loadFavoriteItems
        // fills it when the request returns.
        favoriteDetailAdapter = new VoiceAdapter(getContext(), favoriteItems,false);
        favoriteManager.request(()->loadFavoriteItems());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        favoriteDetailRecycler.setLayoutManager(layoutManager);
        favoriteDetailRecycler.setPullRefreshEnabled(false);
        favoriteDetailRecycler.setOnLoadMoreListener(loadMoreListener);
        // LRecyclerView takes its content through an LRecyclerViewAdapter wrapper that supplies
        // the load-more footer.
        favoriteAdapter = new LRecyclerViewAdapter(favoriteDetailAdapter);
        favoriteDetailRecycler.setAdapter(favoriteAdapter);
        favoriteDetailAdapter.setOnFavoriteItemListener(favoriteDetailListener);
    }

    private void loadFavoriteItems(){
        // Called from the request callback; the empty-state layout is shown only when the first
        // page has no items.
        favoriteItems = favoriteManager.getItems();
        favoriteDetailAdapter.setData(favoriteItems);
        favoriteEmptyLayout.setVisibility(favoriteItems.size()== 0 ? VISIBLE : GONE);
    }

    private void getVoiceActivateCode() {
        ActivateCodeManager getSoundCardCodeManager = new ActivateCodeManager(getContext());
        getSoundCardCodeManager.requestActivateCode(2, ()->{
        });
    }

    private void loadMenuPage(int i){
        // Every branch below replaces favoriteItems and the adapters, so a previous selection does
        // not carry over into the new content.
        selectedMenuIndex = i;
        favoriteItems = new ArrayList<>();
        if (i == 0) {
            favoriteRecycler.setVisibility(VISIBLE);
            favoriteDetailRecycler.setVisibility(GONE);
            // Index 0 shows locally stored favorite voices in the plain list; a null result is
            // treated as an empty list.
            favoriteItems = IxmeLinDataManager.getFavoriteVoiceList();
            if (favoriteItems==null){
                favoriteItems = new ArrayList<>();
            }
            favoriteDetailAdapter = new VoiceAdapter(getContext(), favoriteItems,false);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            favoriteRecycler.setLayoutManager(layoutManager);
            favoriteRecycler.setAdapter(favoriteDetailAdapter);
            favoriteDetailAdapter.setOnFavoriteItemListener(favoriteDetailListener);
            favoriteEmptyLayout.setVisibility(favoriteItems.size()== 0 ? VISIBLE : GONE);
        } else {
            //加载专属定制数据
            if (menuItems.get(i).isCustom) {
                favoriteRecycler.setVisibility(VISIBLE);
                favoriteDetailRecycler.setVisibility(GONE);
                List<ApplyOrderItem> customLib = IxmeLinDataManager.getApplyOrderList();
                ArrayList<MadeVoiceItem> voiceItems = new ArrayList<>();
                for (ApplyOrderItem item:customLib){
                    if (item.id==menuItems.get(i).id){
                        // When several orders share the id, the last match wins because the loop
                        // does not stop early.
                        voiceItems = (ArrayList<MadeVoiceItem>) item.voiceItems;
                    }
                }
                madeVoiceAdapter = new MadeVoiceAdapter(getContext(),voiceItems);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                favoriteRecycler.setLayoutManager(layoutManager);
                favoriteRecycler.setAdapter(madeVoiceAdapter);
                madeVoiceAdapter.setOnMadeVoiceListener(madeVoiceListener);
                favoriteEmptyLayout.setVisibility(voiceItems.size()== 0 ? VISIBLE : GONE);
            } else {
                // Any other entry is an anchor, whose voices are fetched page by page.
                getFavoriteDetailList();
            }
        }
    }
}
