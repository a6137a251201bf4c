/*
 * Builds and drives a floating overlay panel that is added directly to the WindowManager:
 * rootView, inflated in initView, is what gets attached, while this RelativeLayout acts as its
 * controller. Construction runs initView, then initData and setupPages, which inflate the effect,
 * tool and voice-pack pages once and hand them to a ViewPager whose tab TextViews are restyled by
 * selectPage; only afterwards does bindListeners wire clicks and create the listener objects the
 * adapters use. refresh and showAndRefresh rebuild the grids, tool list and voice menu and reload
 * the current pack. The pack page shows either the favorite packages in a plain list or an
 * anchor's packs in a paged LRecyclerView filled by VoicePackDetailPresenter. User choices are
 * forwarded to a FloatActionListener that must be set before any page change or most clicks, since
 * most callbacks call it without a null check.
 */
package com.selvono.youth.voice.business.floatwindow;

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
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.business.voicepackage.anchor.IxmeLinAnchorItem;
import com.selvono.youth.voice.business.voicepackage.detail.IxmeLinDetailItem;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.utils.TextFormatUtils;
import com.selvono.youth.voice.widget.button.RoundCornerButton;
import app.voice2.AudioRecordInfo;
import app.voice2.EffectItem;
import ixmelin.favorite.IxmeLinFavorites;
import app.ixrevik.FloatSoundStore;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.selvono.youth.voice.business.voicepackage.detail.VoicePackDetailPresenter;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import app.ui.ViewListPagerAdapter;
import model.VoiceOption;
import app.user.UserSession;
import app.strings.ViewUtils;
import toolbox.ToolVoiceStore;
import toolbox.VoiceItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FloatAllOperationView extends RelativeLayout {

    /**
     * Tab-to-page positions. They start at 0 to 3, but setupPages moves the second, third and
     * fourth tabs to pages 0 to 2 when it hides the first tab, while firstTabIndex stays 0.
     */
    public int firstTabIndex = 0;
    public int secondTabIndex = 1;
    public int thirdTabIndex = 2;
    public int fourthTabIndex = 3;
    public FloatTipsView tipsView;
    public WindowManager windowManager;

    public WindowManager.LayoutParams layoutParams;
    /**
     * True while rootView is attached to windowManager. addToWindow and dismissPanel check it so
     * the view is never added twice or removed when absent, both of which WindowManager rejects
     * with an exception.
     */
    public boolean isShowing = false;

    public List<View> pages;
    public Drawable tabIcon;

    public View panelView;
    public RelativeLayout mainPanel;
    public RelativeLayout secondaryPanel;
    public RecyclerView topGrid;
    public RecyclerView bottomGrid;
    public RoundCornerButton backButton;
    public RoundCornerButton actionButton;
    public ArrayList<EffectItem> topItems;
    public ArrayList<EffectItem> bottomItems;
    public EffectSelectAdapter topAdapter;
    public EffectSelectAdapter bottomAdapter;
    public EffectItem selectedTopItem;
    public EffectItem selectedBottomItem;
    public EffectSelectAdapter.ItemSelectListener topSelectListener;
    public EffectSelectAdapter.ItemSelectListener bottomSelectListener;

    public View toolPanelView;
    public RecyclerView toolRecyclerView;
    public LinearLayout toolEmptyView;
    public ToolVoiceStore toolStore;
    public ArrayList<VoiceItem> toolList;
    public IxmeLinAdapter toolAdapter;
    public IxmeLinAdapter.VoiceListener toolListener;

    public View voicePanelView;
    public RecyclerView voiceListView;
    public LRecyclerView detailListView;
    public RecyclerView menuRecyclerView;
    public LinearLayout emptyVoiceView;
    public ArrayList<VoiceOption> menuItems;
    public VoiceSelectAdapter menuAdapter;
    public VoiceSelectAdapter.OnMenuSelectListener menuSelectListener;
    /**
     * Not a page number: the pack item count seen after the last load-more, compared with the new
     * count to detect the end of the list. It is reset to 0 whenever a pack is loaded again.
     */
    public int detailPage;
    public ArrayList<IxmeLinDetailItem> detailItems;
    public IxmeLinAdapter detailAdapter;
    public IxmeLinAdapter.PackListener detailListener;
    public VoicePackDetailPresenter detailLoader;
    public OnLoadMoreListener loadMoreListener;
    public LRecyclerViewAdapter loadMoreAdapter;
    /**
     * Position in menuItems of the pack shown. Position 0 is the favorites entry inserted at the
     * front, so position p of 1 or more matches favorite anchor p minus 1.
     */
    public int packIndex;

    /**
     * The view actually added to the window; this RelativeLayout itself is never attached.
     */
    public View rootView;
    public Context appContext;
    public ImageView closeButton;
    public ImageView minimizeButton;

    public TextView tabFirst;
    public TextView tabSecond;
    public TextView tabThird;
    public TextView tabFourth;
    public ViewPager pager;
    public ImageView expandButton;
    public ImageView expandImageBack;
    public TextView timerText;
    public FloatActionListener listener;
    public FloatSoundStore itemProvider; 
    public int currentPage;

    /**
     * Sets the paging fields to 0 explicitly; the other constructors rely on Java's default of 0
     * for the same fields.
     */
    public FloatAllOperationView(Context context) {
        super(context);
        this.currentPage = 0;
        this.detailPage = 0;
        this.packIndex = 0;
        initView(context);
    }

    /**
     * Rebuilds the page list only when its size differs from the target count, which is 4 for VIP
     * users or in audit mode and 3 otherwise. Each panel is inflated once and reused on later
     * rebuilds. Example: for a non-VIP user the first call sees an empty list (0 is not 3), so
     * three pages are added; later calls see size 3 and change nothing.
     */
    public final void setupPages() {
        boolean logFlag = false;
        if (UserSession.isVip() || ConfigInfo.getInstance().isAuditMode()) {
            logFlag = true;
        }
        int targetPages = logFlag ? 4 : 3;
        if (pages.size() != targetPages) {
            pages = new ArrayList<View>();
            pages.clear();
            // With the first tab hidden, the remaining tabs shift down one position so their
            // indexes match the three pages added below.
            secondTabIndex = 0;
            thirdTabIndex = 1;
            fourthTabIndex = 2;
            tabFirst.setVisibility(GONE);
            if (panelView == null) {
                initMainPanel(appContext);
            }
            if (toolPanelView == null) {
                initToolPanel(appContext);
            }
            if (voicePanelView == null) {
                initVoicePanel(appContext);
            }
            pages.add(panelView);
            pages.add(toolPanelView);
            pages.add(voicePanelView);            
            // Highlights every tab whose index field is 0; after the shift that includes
            // tabSecond.
            selectPage(0);
            pager.setAdapter(new ViewListPagerAdapter(pages));
        }
    }
    public FloatAllOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FloatAllOperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Hides the expand button and fades mainPanel in from fully transparent to opaque over 500 ms,
     * then notifies the host. onBackClick and showMainPanel bring back the collapsed state.
     */
    private void onExpandClick(View v) {
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500L);
        expandButton.setVisibility(GONE);
        mainPanel.setVisibility(VISIBLE);
        mainPanel.startAnimation(anim);
        listener.onPanelExpanded();
    }

    /**
     * Gives the selected look to each tab whose index equals targetPage: 14sp, white, bold, with
     * tabIcon drawn below the text 7dp away. The checks are independent, so if two index fields
     * share a value, both tabs are highlighted.
     */
    public final void selectPage(final int targetPage) {
        resetTabStyles(targetPage);
        if (targetPage == firstTabIndex) {
            tabFirst.setTextSize(14.0f);
            tabFirst.setTextColor(Color.parseColor("#FFFFFF"));
            // Style value 1 is Typeface.BOLD; resetTabStyles uses 0, which is NORMAL.
            tabFirst.setTypeface(Typeface.defaultFromStyle(1));
            this.tabFirst.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, this.tabIcon);
            tabFirst.setCompoundDrawablePadding(SizeUtils.dp2px(7.0f));
        }
        if (targetPage == secondTabIndex) {
            tabSecond.setTextSize(14.0f);
            tabSecond.setTextColor(Color.parseColor("#FFFFFF"));
            tabSecond.setTypeface(Typeface.defaultFromStyle(1));
            this.tabSecond.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, this.tabIcon);
            tabSecond.setCompoundDrawablePadding(SizeUtils.dp2px(7.0f));
        }
        if (targetPage == thirdTabIndex) {
            tabThird.setTextSize(14.0f);
            tabThird.setTextColor(Color.parseColor("#FFFFFF"));
            tabThird.setTypeface(Typeface.defaultFromStyle(1));
            this.tabThird.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, this.tabIcon);
            tabThird.setCompoundDrawablePadding(SizeUtils.dp2px(7.0f));
        }
        if (targetPage == fourthTabIndex) {
            tabFourth.setTextSize(14.0f);
            tabFourth.setTextColor(Color.parseColor("#FFFFFF"));
            tabFourth.setTypeface(Typeface.defaultFromStyle(1));
            this.tabFourth.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, this.tabIcon);
            tabFourth.setCompoundDrawablePadding(SizeUtils.dp2px(7.0f));
        }
    }

    /**
     * Returns every tab except the one at exclude to the unselected look: 12sp, grey, normal
     * weight, with no bottom drawable or padding. selectPage calls it first so a previously
     * highlighted tab loses its style.
     */
    public final void resetTabStyles(int exclude) {
        if (exclude != firstTabIndex) {
            this.tabFirst.setTextSize(12.0f);
            tabFirst.setTextColor(Color.parseColor("#BCBCBC"));
            this.tabFirst.setTypeface(Typeface.defaultFromStyle(0));
            this.tabFirst.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
            this.tabFirst.setCompoundDrawablePadding(0);
        }
        if (exclude != secondTabIndex) {
            this.tabSecond.setTextSize(12.0f);
            tabSecond.setTextColor(Color.parseColor("#BCBCBC"));
            this.tabSecond.setTypeface(Typeface.defaultFromStyle(0));
            this.tabSecond.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
            this.tabSecond.setCompoundDrawablePadding(0);
        }
        if (exclude != thirdTabIndex) {
            this.tabThird.setTextSize(12.0f);
            tabThird.setTextColor(Color.parseColor("#BCBCBC"));
            this.tabThird.setTypeface(Typeface.defaultFromStyle(0));
            this.tabThird.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
            this.tabThird.setCompoundDrawablePadding(0);
        }
        if (exclude != fourthTabIndex) {
            this.tabFourth.setTextSize(12.0f);
            tabFourth.setTextColor(Color.parseColor("#BCBCBC"));
            this.tabFourth.setTypeface(Typeface.defaultFromStyle(0));
            this.tabFourth.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
            this.tabFourth.setCompoundDrawablePadding(0);
        }
    }

    public void setListener(FloatActionListener listener) {
        this.listener = listener;
    }

    /**
     * Re-runs page setup, resets load-more paging, collapses the effect panel, and rebuilds the
     * tool list and voice menu; the menu rebuild reloads the favorites pack at position 0. Because
     * these rebuilds run after bindListeners, the adapters created here receive the listener
     * fields that were still null during construction.
     */
    public void refresh() {
        setupPages();
        detailPage = 0;
        detailListView.setNoMore(false);
        showMainPanel();
        initToolList();
        initVoiceMenu();
    }

    /**
     * Hides the tips view and attaches the panel if it is not already shown. It then refreshes the
     * tool adapter and the pack list: forceReload true reloads the current pack from its first
     * page, and false only rebinds the existing detail adapter.
     */
    public void showAndRefresh(final boolean forceReload) {
        tipsView.hide();
        addToWindow();
        // Posted so the adapter refresh runs on a later pass of the main thread rather than inside
        // this call.
        toolRecyclerView.post(new Runnable() {

            @Override public void run() {
                FloatAllOperationView.this.refreshToolAdapter();
                FloatAllOperationView.this.refreshDetailList(forceReload);
            }
        });
    }


    /**
     * Order matters: initData inflates the panels through setupPages, and bindListeners then uses
     * expandButton, backButton and the other views those panels created.
     */
    public final void initView(Context context) {
        windowManager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        Context appContext = context.getApplicationContext();
        this.appContext = appContext;
        rootView = LayoutInflater.from(appContext).inflate(R.layout.qg_float_view_all, null);
        tipsView = new FloatTipsView(appContext);

        closeButton = rootView.findViewById(R.id.iv_float_close);
        minimizeButton = rootView.findViewById(R.id.iv_float_minimize);
        tabFirst = rootView.findViewById(R.id.tv_panel);
        tabSecond = rootView.findViewById(R.id.tv_tool_box);
        tabThird = rootView.findViewById(R.id.tv_voice_amount);
        tabFourth = rootView.findViewById(R.id.tv_panel_package_text);
        pager = rootView.findViewById(R.id.view_cart);
        tabIcon =  getResources().getDrawable(R.drawable.selected_icon);
        initData(appContext);
        bindListeners();
    }

    /**
     * Wires click handlers and creates the adapter listener objects. The adapter listeners are
     * only stored in fields here; adapters built earlier keep the listener they were given until
     * refresh creates new adapters.
     */
    public final void bindListeners() {
        closeButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                FloatAllOperationView.this.onCloseClick(v);
            }
        });
        minimizeButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                FloatAllOperationView.this.onMinimizeClick(v);
            }
        });
        tabFirst.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                FloatAllOperationView.this.onFirstTabClick(v);
            }
        });
        tabSecond.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                FloatAllOperationView.this.onSecondTabClick(v);
            }
        });
        tabThird.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                FloatAllOperationView.this.onThirdTabClick(v);
            }
        });
        tabFourth.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                FloatAllOperationView.this.onFourthTabClick(v);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // The host is called without a null check, so setListener must come before the
                // first page change.
                FloatAllOperationView.this.listener.onRefresh();
                FloatAllOperationView.this.currentPage = position;
                FloatAllOperationView.this.selectPage(FloatAllOperationView.this.currentPage);
                // Entering the pack page resets load-more state and reloads the pack last chosen,
                // so that list starts fresh on each visit.
                if (FloatAllOperationView.this.currentPage == FloatAllOperationView.this.fourthTabIndex) {
                    FloatAllOperationView.this.detailPage = 0;
                    FloatAllOperationView.this.detailListView.setNoMore(false);
                    FloatAllOperationView.this.loadPack(FloatAllOperationView.this.packIndex);
                }
                // Selections in the tool and pack lists are cleared on every page change,
                // whichever page was left.
                FloatAllOperationView.this.toolAdapter.clearSelectedPosition();
                FloatAllOperationView.this.detailAdapter.clearSelectedPosition();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        tipsView.setListener(new FloatTipsView.FloatTipsListener() {

            public void onDismiss() {
                // Closing the tips view asks the host to refresh.
                FloatAllOperationView.this.listener.onRefresh();
            }
        });
        expandButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                FloatAllOperationView.this.onExpandClick(v);
            }
        });
        expandImageBack.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                FloatAllOperationView.this.onShowSecondPanelClick(v);
            }
        });
        backButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                FloatAllOperationView.this.onBackClick(v);
            }
        });
        actionButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                FloatAllOperationView.this.onActionClick(v);
            }
        });

        topSelectListener =new EffectSelectAdapter.ItemSelectListener() {

            public void onItemSelected(EffectItem item) {
                FloatAllOperationView.this.onTopItemSelected(item);
            }
        };

        bottomSelectListener = new EffectSelectAdapter.ItemSelectListener() {

            public void onItemSelected(EffectItem item) {
                FloatAllOperationView.this.onBottomItemSelected(item);
            }
        };

        toolListener = new IxmeLinAdapter.VoiceListener() {

            public void onVoiceDetail(VoiceItem item) {
                // The host receives the store's path for the item, not the VoiceItem itself.
                FloatAllOperationView.this.listener.onToolVoiceDetail(FloatAllOperationView.this.toolStore.getPath(item));
            }

            public void onVoiceSelect(VoiceItem item, boolean isDownload) {
                FloatAllOperationView.this.listener.onToolVoiceSelect(FloatAllOperationView.this.toolStore.getPath(item), isDownload);
            }
        };

        menuSelectListener = new VoiceSelectAdapter.OnMenuSelectListener() {

            @Override
            public void onMenuSelect(int position) {
                // Paging state is reset before loadPack so an end-of-list flag from the previous
                // pack does not block loading the new one.
                FloatAllOperationView.this.detailPage = 0;
                FloatAllOperationView.this.detailListView.setNoMore(false);
                FloatAllOperationView.this.loadPack(position);
            }
        };
        detailListener =new IxmeLinAdapter.PackListener() {
            @Override
            public void onPackDetail(IxmeLinDetailItem item) {
                FloatAllOperationView.this.listener.onPackVoiceDetail(item.url, item.id);
            }

            @Override
            public void onPackSelect(IxmeLinDetailItem item, boolean status) {
                FloatAllOperationView.this.listener.onPackVoiceSelect(item.url, item.id, status);
            }
        };

        loadMoreListener =new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Fetches the next page and, in its callback, replaces the adapter's items with
                // the loader's current item list.
                FloatAllOperationView.this.detailLoader.nextPage(() -> {
                    detailItems = detailLoader.getItems();
                    detailAdapter.setPackItems(detailLoader.getItems());
                    // refreshComplete is given the loader's page size to end the list's loading
                    // state.
                    detailListView.refreshComplete(detailLoader.getPageSize());
                    // no new items since the last page means everything is loaded
                    if (detailPage == detailLoader.getItems().size()) {
                        detailListView.setNoMore(true);
                    }
                    // Example: after the first load-more the list holds 40 items and detailPage
                    // goes from 0 to 40; if the next load-more still yields 40, the counts match
                    // and setNoMore(true) stops further requests.
                    detailPage = detailLoader.getItems().size();
                });
            }

        };
    }

    /**
     * Here the listener is checked for null, unlike most other handlers; the panel is removed from
     * the window either way.
     */
    private void onCloseClick(View v) {
        if (this.listener != null) {
             this.listener.onClose();
        }
        dismissPanel();
    }

    /**
     * Same pattern as close: optional host callback, then removal from the window.
     */
    private void onMinimizeClick(View v) {
        if (this.listener != null) {
              this.listener.onMinimize();
        }
        dismissPanel();
    }

    /**
     * Tab clicks set currentPage and style the tab directly. setCurrentItem then fires
     * onPageSelected when the page actually changes, which styles the tabs again and notifies the
     * host.
     */
    private void onFirstTabClick(View v) {
        currentPage = firstTabIndex;
        this.selectPage(currentPage);
        this.pager.setCurrentItem(currentPage);
    }

    private void onSecondTabClick(View v) {
        currentPage = secondTabIndex;
        this.selectPage(currentPage);
        this.pager.setCurrentItem(currentPage);
    }

    private void onThirdTabClick(View v) {
        currentPage = thirdTabIndex;
        this.selectPage(currentPage);
        this.pager.setCurrentItem(currentPage);
    }

    private void onFourthTabClick(View v) {
        currentPage = fourthTabIndex;
        this.selectPage(currentPage);
        this.pager.setCurrentItem(currentPage);
    }

    /**
     * Swaps mainPanel for the secondary panel; the expand button stays hidden because
     * onExpandClick already hid it.
     */
    private void onShowSecondPanelClick(View v) {
        mainPanel.setVisibility(GONE);
        secondaryPanel.setVisibility(VISIBLE);
        listener.onSecondaryPanelShown();
    }

    /**
     * Back returns to the collapsed state, where only the expand button is visible and neither
     * panel is shown.
     */
    private void onBackClick(View v) {
        secondaryPanel.setVisibility(GONE);
        expandButton.setVisibility(VISIBLE);
        listener.onPanelCollapsed();
    }

    private void onActionClick(View v) {
        listener.onActionButtonClick();
    }

    /**
     * Stores the selection first, so the host notified next can read it through
     * getSelectedTopItem.
     */
    private void onTopItemSelected(EffectItem item) {
        selectedTopItem = item;
        listener.onTopEffectSelected();
    }

    private void onBottomItemSelected(EffectItem item) {
        selectedBottomItem = item;
        listener.onBottomEffectSelected();
    }

    /**
     * Loads sound effects and background sounds from FloatSoundStore and inserts an add-sound
     * entry at index 0 of each list, so loaded entries start at index 1. Both grids use four
     * columns, and nested scrolling is disabled for both.
     */
    public final void initGrids() {
        topItems = new ArrayList<EffectItem>();
        topItems = FloatSoundStore.loadEffects();
        // The top add entry carries the no-sound-effect label as its text; the bottom one below
        // uses an empty string.
        topItems.add(0, new AudioRecordInfo(R.string.label_add_sound, R.drawable.qg_audio_add, StringUtils.getString(R.string.label_no_sound_effect), false, false, 50, 50));
        bottomItems = new ArrayList<EffectItem>();
        bottomItems = FloatSoundStore.loadBackgrounds();
        bottomItems.add(0, new AudioRecordInfo(R.string.label_add_sound, R.drawable.qg_audio_add, "", false, false, 50, 50));
        topAdapter = new EffectSelectAdapter(this.getContext(), topItems);
        bottomAdapter = new EffectSelectAdapter(this.getContext(), bottomItems);
        GridLayoutManager topLayoutManager = new GridLayoutManager(this.getContext(), 4); 
        topGrid.setLayoutManager(topLayoutManager);
        GridLayoutManager bottomLayoutManager = new GridLayoutManager(this.getContext(), 4); 
        bottomGrid.setLayoutManager(bottomLayoutManager);
        topGrid.setAdapter(topAdapter);
        bottomGrid.setAdapter(bottomAdapter);
        topGrid.setNestedScrollingEnabled(false);
        bottomGrid.setNestedScrollingEnabled(false);
        topAdapter.setItemSelectListener(topSelectListener);
        bottomAdapter.setItemSelectListener(bottomSelectListener);
    }

    /**
     * Builds a new ToolVoiceStore and adapter on each call, and shows the empty view when the
     * store has no items. If reading the store throws IOException, the error is logged. Only when
     * no adapter exists yet is an empty one created, so later calls such as refreshToolAdapter and
     * clearSelectedPosition have an object to act on.
     */
    public final void initToolList() {
        try {
            toolStore = new ToolVoiceStore(this.getContext());
            toolList = new ArrayList<VoiceItem>();
            toolList = toolStore.getItems();
            toolAdapter = new IxmeLinAdapter(getContext(), toolList);
            LinearLayoutManager toolLayoutManager = new LinearLayoutManager(this.getContext()); 
            toolLayoutManager.setOrientation(RecyclerView.VERTICAL);
            toolRecyclerView.setLayoutManager(toolLayoutManager);
            toolRecyclerView.setAdapter(toolAdapter);
            toolAdapter.setVoiceListener(toolListener);
            toolAdapter.notifyDataSetChanged();
            int emptyToolVisibility = (toolList.size() == 0) ? VISIBLE : GONE;
            toolEmptyView.setVisibility(emptyToolVisibility);
        } catch (IOException e) {
            e.printStackTrace();
            if (toolAdapter == null) {
                toolAdapter = new IxmeLinAdapter(getContext(), new ArrayList<VoiceItem>());
            }
        }
    }

    /**
     * Rebuilds the horizontal pack menu: the favorites entry with id 0 at position 0, followed by
     * the favorite anchors in their stored order. A null favorites list leaves only that entry. It
     * ends by loading position 0, so a menu rebuild always returns to the favorites list.
     */
    public final void initVoiceMenu() {
        getVoiceActivateCode();
        if (menuItems == null) {
            menuItems = new ArrayList<VoiceOption>();
        }
        menuItems.clear();
        ArrayList<IxmeLinAnchorItem> favorites = IxmeLinFavorites.getFavoriteAnchors();
        if (favorites != null) {
            for (int i = 0; i < favorites.size(); i++) {
                IxmeLinAnchorItem item = favorites.get(i);
                menuItems.add(new VoiceOption(item.id,item.title, item.iconURL, true, false));
            }
        }
        menuItems.add(0, new VoiceOption(0,ViewUtils.getString(R.string.favorites), "2131165546", false, false));
        menuAdapter = new VoiceSelectAdapter(getContext(), menuItems);
        Context context = getContext();
        LinearLayoutManager menuLayoutManager = new LinearLayoutManager(context);
        // Orientation 0 is RecyclerView.HORIZONTAL.
        menuLayoutManager.setOrientation(0);
        menuRecyclerView.setLayoutManager(menuLayoutManager);
        menuRecyclerView.setAdapter(menuAdapter);
        menuAdapter.setOnMenuSelectListener(menuSelectListener);
        loadPack(0);
    }

    /**
     * Position 0 shows the favorite packages in the plain voiceListView, with the empty view when
     * there are none. Any other position hides that list and loads the anchor's packs into the
     * paged detailListView. detailItems is first reset to a new empty list, which is what the
     * paged adapter starts with.
     */
    public final void loadPack(int position) {

        packIndex = position;
        detailItems = new ArrayList<IxmeLinDetailItem>();
        if (packIndex == 0) {
            voiceListView.setVisibility(VISIBLE);
            detailListView.setVisibility(GONE);

            detailItems = IxmeLinFavorites.getFavoritePackages();

            // A null result from the favorites store is treated as an empty list.
            if (detailItems == null)
                detailItems = new ArrayList<IxmeLinDetailItem>();
            detailAdapter = new IxmeLinAdapter(getContext(), detailItems, false);
            LinearLayoutManager detailLayoutManager = new LinearLayoutManager(this.getContext()); 
            detailLayoutManager.setOrientation(RecyclerView.VERTICAL);
            voiceListView.setLayoutManager(detailLayoutManager);
            voiceListView.setAdapter(detailAdapter);
            detailAdapter.setPackListener(detailListener);
            int emptyVisibility = (detailItems.size() == 0) ? VISIBLE : GONE;
            emptyVoiceView.setVisibility(emptyVisibility);
        }else {
            getFavoriteDetailList();
        }
    }

    /**
     * Finds the favorite anchor whose id matches the menu entry at packIndex; if none matches,
     * anchor stays null and is passed to the presenter as is. Example: with favorites A (id 7) and
     * B (id 9), the menu is favorites, A, B, so position 2 looks up id 9 and picks B.
     */
    private void getFavoriteDetailList() {
        voiceListView.setVisibility(GONE);
        detailListView.setVisibility(VISIBLE);
        IxmeLinAnchorItem anchor = null;
        ArrayList<IxmeLinAnchorItem> favoriteAnchors = IxmeLinFavorites.getFavoriteAnchors();
        for (IxmeLinAnchorItem item : favoriteAnchors) {
            if (item.id == (menuItems.get(packIndex)).id) {
                anchor = item;
                break;
            }
        }

        // A new presenter and adapter are created on every call. The adapter is wrapped in
        // LRecyclerViewAdapter for the load-more footer, and pull-to-refresh is turned off, so
        // only load-more paging applies.
        detailLoader = new VoicePackDetailPresenter(getContext(), anchor);
        detailAdapter = new IxmeLinAdapter(getContext(), detailItems, false);
        FloatAllOperationView self = this;
        // The first page arrives through onDetailLoaded, which puts the items into the adapter;
        // later pages come through loadMoreListener.
        detailLoader.request(() -> self.onDetailLoaded());
        LinearLayoutManager detailLayoutManager = new LinearLayoutManager(getContext());
        detailListView.setLayoutManager(detailLayoutManager);
        detailListView.setPullRefreshEnabled(false);
        detailListView.setOnLoadMoreListener(loadMoreListener);
        loadMoreAdapter = new LRecyclerViewAdapter(detailAdapter);
        detailListView.setAdapter(loadMoreAdapter);
        detailAdapter.setPackListener(detailListener);
    }


    /**
     * Shows the empty view when the anchor has no packs. It does not touch detailPage, so the
     * first load-more compares against 0.
     */
    private void onDetailLoaded() {
        detailItems = detailLoader.getItems();
        detailAdapter.setPackItems(detailItems);
        int emptyVisibility = (detailItems.size() == 0) ? VISIBLE : GONE;
        emptyVoiceView.setVisibility(emptyVisibility);
    }

    private void getVoiceActivateCode() {
    }

    /**
     * Creates the sound store once and starts from an empty page list, which ensures setupPages
     * sees a size mismatch and builds the pages.
     */
    public final void initData(Context context) {
        if (itemProvider == null) {
            itemProvider = new FloatSoundStore(this.getContext());
        }
        pages = new ArrayList<View>();
        setupPages();
    }

    /**
     * Inflates the effect page and collects its views. During construction, initGrids runs here
     * before the select listeners exist.
     */
    public final void initMainPanel(Context context) {
        panelView =  View.inflate(context, R.layout.qg_float_panel, null);
        expandButton = panelView.findViewById(R.id.iv_look_menu);
        mainPanel = panelView.findViewById(R.id.ly_head_tips);
        expandImageBack = panelView.findViewById(R.id.iv_expand);
        timerText = panelView.findViewById(R.id.tv_timer);
        secondaryPanel = panelView.findViewById(R.id.ly_top_menu);
        topGrid = panelView.findViewById(R.id.rv_top);
        bottomGrid = panelView.findViewById(R.id.rv_bottom);
        backButton = panelView.findViewById(R.id.btn_back);
        actionButton = panelView.findViewById(R.id.btn_close);
        initGrids();
    }

    /**
     * Inflates the tool page, then fills it through initToolList.
     */
    public final void initToolPanel(Context context) {
        toolPanelView =  View.inflate(context, R.layout.qg_float_tool_box, null);
        toolRecyclerView = toolPanelView.findViewById(R.id.rv_list);
        toolEmptyView = toolPanelView.findViewById(R.id.ly_empty);
        initToolList();
    }

    /**
     * Inflates the pack page, then builds its menu, which also loads the favorites list.
     */
    public final void initVoicePanel(Context context) {
        voicePanelView =  View.inflate(context, R.layout.qg_float_voice_amount, null);
        voiceListView = voicePanelView.findViewById(R.id.rv_voice);
        detailListView = voicePanelView.findViewById(R.id.rv_detail_voice);
        menuRecyclerView = voicePanelView.findViewById(R.id.rv_top_menu);
        emptyVoiceView = voicePanelView.findViewById(R.id.ly_voice_empty);
        initVoiceMenu();
    }

    public void setTimer(int time) {
        this.timerText.setText(TextFormatUtils.formatDuration(time));
    }

    /**
     * Compares the pager position with secondTabIndex rather than a fixed 1. After setupPages
     * shifts the indexes it is 0, so this is true while the effect panel page is shown.
     */
    public boolean isSecondPageShown() {
        return this.pager != null && (this.pager.getCurrentItem() == this.secondTabIndex);
    }

    public EffectItem getSelectedTopItem() {
        return this.selectedTopItem;
    }

    public EffectItem getSelectedBottomItem() {
        return this.selectedBottomItem;
    }

    /**
     * Removes the panel from the window before showing the tips countdown; dismissing the tips
     * view later triggers listener.onRefresh.
     */
    public void showTips(int count, boolean isVip) {
        this.dismissPanel();
        tipsView.show();
        tipsView.updateCountdown(count, isVip);
    }

    /**
     * Does nothing when the panel is not attached, so it can be called repeatedly, as close,
     * minimize and showTips all do.
     */
    public void dismissPanel() {
        if (!isShowing) return;
        windowManager.removeView(rootView);
        isShowing = false;
    }

    /**
     * Clears the selected flag on top effect items only, without notifying the adapter; bottom
     * items keep their state.
     */
    public void clearSelections() {
        if (topItems != null) {
            for (int i = 0; i < topItems.size(); i++) {
                topItems.get(i).setSelected(false);
            }
        }
    }

    /**
     * Attaches rootView as a full-width overlay anchored to the bottom of the screen, with its
     * height sized to its content. From API 26 overlay windows use TYPE_APPLICATION_OVERLAY; older
     * versions use TYPE_SYSTEM_ALERT.
     */
    public void addToWindow() {
        if (isShowing) return;
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the app underneath. Not touch-modal, so touches
        // outside the panel pass through. Outside touches are still reported to this window as
        // ACTION_OUTSIDE.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.addView(this.rootView, layoutParams);
        isShowing = true;
    }

    /**
     * Resets the effect page to its collapsed state with only the expand button visible, tells the
     * host, and rebuilds both grids from the store. selectedTopItem and selectedBottomItem are not
     * cleared here.
     */
    public final void showMainPanel() {
        mainPanel.setVisibility(GONE);
        secondaryPanel.setVisibility(GONE);
        expandButton.setVisibility(VISIBLE);
        listener.onPanelCollapsed();
        initGrids();
    }

    public final void refreshToolAdapter() {
        toolAdapter.refresh();
    }
    
    /**
     * update true resets paging and reloads the pack at packIndex; false rebinds the current
     * detail adapter without fetching.
     */
    public final void refreshDetailList(boolean update) {
        if (update) {
            detailPage = 0;
            detailListView.setNoMore(false);
            loadPack(packIndex);
        }else {
            detailAdapter.refresh();
        }
    }

    /**
     * Callbacks to the host. The panel only manages views and forwards each user choice through
     * these methods; voice and pack callbacks carry a path, or a URL and id, rather than the item
     * objects.
     */
    public interface FloatActionListener {
        void onClose();

        void onMinimize();

        void onPanelCollapsed();

        void onSecondaryPanelShown();

        void onTopEffectSelected();

        void onPanelExpanded();

        void onActionButtonClick();

        void onBottomEffectSelected();

        void onRefresh();

        void onToolVoiceDetail(String path);

        /**
         * selected receives the adapter's isDownload flag.
         */
        void onToolVoiceSelect(String path, boolean selected);

        void onPackVoiceDetail(String url, int id);

        /**
         * selected receives the adapter's status flag.
         */
        void onPackVoiceSelect(String url, int id, boolean selected);
    }
}
