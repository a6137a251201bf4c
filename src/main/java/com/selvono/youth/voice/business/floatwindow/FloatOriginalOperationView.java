/*
 * Shows a floating control panel whose sub-panels are swapped between states by toggling their
 * visibility. Each button or list tap is forwarded to a FloatOriginalOperationListener. Tapping an
 * anchor pack in anchorList swaps to detailList, which VoicePackDetailPresenter fills page by page
 * through loadMoreListener. Dragging the root view moves the whole window through windowManager
 * and layoutParams. Because this class never assigns layoutParams, it must be set from outside
 * before a drag, and anchorItems and anchorProvider must be set before their lists are tapped.
 */
package com.selvono.youth.voice.business.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.business.voicepackage.anchor.IxmeLinAnchorItem;
import com.selvono.youth.voice.business.voicepackage.detail.IxmeLinDetailItem;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.utils.EventReporter;
import com.selvono.youth.voice.utils.TextFormatUtils;
import com.selvono.youth.voice.widget.button.RoundCornerButton;

import java.util.ArrayList;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.selvono.youth.voice.business.voicepackage.detail.VoicePackDetailPresenter;
import app.strings.ViewUtils;
import app.user.UserSession;
import toolbox.VoiceItem;
import toolbox.ToolVoiceStore;
import model.VoiceOption;
import adapters.VoicePackDetailAdapter;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

public class FloatOriginalOperationView extends RelativeLayout implements View.OnClickListener,
        View.OnTouchListener {
    /**
     * Inflated layout that holds every child view; initViews adds it as this layout's child after
     * wiring it.
     */
    public View rootView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Static, so the value is shared by every instance; onClick resets both to zero on the
     * back_image, start and stop buttons.
     */
    public static int offsetX = 0;
    public static int offsetY = 0;
    //左右滑动
    public float deltaX;
    public float downX, upX;
    //上下滑动
    public float deltaY;
    public float downY, upY;

    public TextView startText;
    public TextView clickText;
    public TextView cancelText;
    public TextView stopText;
    public TextView timerText;
    public TextView pauseText;
    public TextView loopText;
    public TextView nextText;
    public TextView resumeText;
    public ImageView closeIcon;
    public ImageView prevIcon;
    public ImageView leftIcon;
    public ImageView rightIcon;
    public TextView titleText;
    public TextView statusText;
    public RoundCornerButton actionButton;


    public RelativeLayout backLayout;
    public RelativeLayout controlPanel;
    public RelativeLayout pauseControlPanel;
    public RelativeLayout switchPanel;
    public ListView anchorList;
    public LRecyclerView detailList;
    public LRecyclerViewAdapter detailAdapter;
    public RelativeLayout vipPanel;
    public RelativeLayout menuPanel;
    public RelativeLayout listPanel;
    public RelativeLayout sharePanel;

    public FloatOriginalOperationListener listener;
    /**
     * While true, onTouch consumes every event, so the window cannot be dragged.
     */
    public boolean touchDisabled = false;
    /**
     * Set to true by the cancel button and to false by back_layout.
     */
    public boolean isPaused = false;
    public VoicePackDetailPresenter detailLoader;
    public VoicePackDetailAdapter detailSource;
    public ArrayList<IxmeLinAnchorItem> anchorItems;
    public IxmeLinAnchorItem selectedPack;
    /**
     * Size of the detail list after the previous page; appendPage compares against it to detect a
     * page that added nothing, and close_image resets it to zero.
     */
    public int loadedCount = 0;
    public ArrayList<VoiceOption> cachedItems = new ArrayList<>();
    public ToolVoiceStore anchorProvider;
    public ArrayList<VoiceOption> pendingItems = new ArrayList<>();

    /**
     * At each scroll to the end, the presenter is asked for the next page. appendPage then
     * replaces the adapter's data with the presenter's full list and ends the footer's loading
     * state. If the size did not grow (for example 20 before and 20 after), it marks the list as
     * having no more.
     */
    public OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            detailLoader.nextPage(this::appendPage);
        }

        private void appendPage() {
            detailSource.setDataList(detailLoader.getItems());
            detailList.refreshComplete(detailLoader.getTotalCount());
            if (loadedCount == detailLoader.getItems().size()) {
                detailList.setNoMore(true);
            }
            loadedCount = detailLoader.getItems().size();
        }
    };

    /**
     * Callback for the first request in showDetail; copies the presenter's current items into the
     * adapter.
     */
    private void syncDetails() {
        detailSource.setDataList(detailLoader.getItems());
    }

    /**
     * Maps the tapped VoiceItem to a path through anchorProvider and submits that path as text;
     * nothing happens when no listener is set.
     */
    public AdapterView.OnItemClickListener effectItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            EventReporter.reportEvent("", "");
            if (listener != null) {
                VoiceItem item = (VoiceItem) parent.getAdapter().getItem(position);
                listener.onTextSubmit(anchorProvider.getPath(item));
            }
        }
    };

    /**
     * Entries flagged as anchor open the detail list for that pack; any other entry is selected
     * directly with its url and id.
     */
    public AdapterView.OnItemClickListener packItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listener == null) {
                return;
            }
            VoiceOption option = (VoiceOption) parent.getAdapter().getItem(position);
            if (option.anchor) {
                if (option.expanded) {
                    showDetail(option, true);
                } else {
                    showDetail(option, false);
                }
            } else {
                listener.onItemSelected(option.url, option.id);
            }
        }
    };

    /**
     * Hides the anchor list and sets up detailList with a new linear layout manager, load-more
     * enabled and pull-to-refresh disabled. It then finds the pack whose id matches the option and
     * builds a fresh presenter and adapter, so paging always restarts from the first page. If no
     * pack matches, selectedPack keeps the value from the previous call.
     */
    public void showDetail(VoiceOption option, boolean animate) {
        anchorList.setVisibility(GONE);
        detailList.setVisibility(VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        detailList.setLayoutManager(layoutManager);
        detailList.setPullRefreshEnabled(false);
        detailList.setOnLoadMoreListener(loadMoreListener);
        // The first pack with a matching id wins.
        for (IxmeLinAnchorItem pack : anchorItems) {
            if (pack.id == option.id) {
                selectedPack = pack;
                break;
            }
        }
        detailLoader = new VoicePackDetailPresenter(getContext(), selectedPack);
        detailSource = new VoicePackDetailAdapter(getContext());
        // The callback writes into detailSource, the same adapter that is wrapped and attached to
        // detailList below.
        detailLoader.request(this::syncDetails);
        detailAdapter = new LRecyclerViewAdapter(detailSource);
        // Row taps read the row from detailSource at the reported position and forward its url and
        // id.
        detailAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                IxmeLinDetailItem item = detailSource.getItem(position);
                listener.onItemSelected(item.url, item.id);
            }
        });
        detailList.setAdapter(detailAdapter);
    }

    public FloatOriginalOperationView(Context context) {
        super(context);
        initViews(context);
    }

    public FloatOriginalOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Swaps the switch panel for the back layout only when the switch panel is showing; otherwise
     * it changes nothing.
     */
    public void showBackButton() {
        if (switchPanel.getVisibility() == VISIBLE) {
            switchPanel.setVisibility(GONE);
            backLayout.setVisibility(VISIBLE);
        }
    }

    public FloatOriginalOperationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Called by every constructor. It inflates the layout, looks up each child, routes every click
     * to onClick and every root touch to onTouch, and sets the VIP panel's visibility. It also
     * loads the side images and adds the root as this layout's child.
     */
    public final void initViews(Context context) {
        rootView = View.inflate(context, R.layout.float_operation_large, null);
        rootView.setClickable(true);
        rootView.setOnTouchListener(this::onTouch);
        windowManager = (WindowManager) getContext().getSystemService("");
        menuPanel = rootView.findViewById(R.id.menu_control_panel);
        listPanel = rootView.findViewById(R.id.list_control_panel);
        sharePanel = rootView.findViewById(R.id.share_panel);
        backLayout = rootView.findViewById(R.id.back_layout);
        controlPanel = rootView.findViewById(R.id.control_panel);
        pauseControlPanel = rootView.findViewById(R.id.pause_control_panel);
        switchPanel = rootView.findViewById(R.id.switch_control_panel);
        cancelText = rootView.findViewById(R.id.cancel);
        stopText = rootView.findViewById(R.id.stop);
        startText = rootView.findViewById(R.id.start);
        timerText = rootView.findViewById(R.id.pause);
        pauseText = rootView.findViewById(R.id.pause_text);
        loopText = rootView.findViewById(R.id.loop);
        titleText = rootView.findViewById(R.id.title_text);
        nextText = rootView.findViewById(R.id.next);
        resumeText = rootView.findViewById(R.id.resume);
        statusText = rootView.findViewById(R.id.status_text);
        vipPanel = rootView.findViewById(R.id.vip_panel);
        clickText = rootView.findViewById(R.id.to_customer);
        closeIcon = rootView.findViewById(R.id.close_image);
        prevIcon = rootView.findViewById(R.id.back_image);
        leftIcon = rootView.findViewById(R.id.left_pic);
        rightIcon = rootView.findViewById(R.id.right_pic);
        actionButton = rootView.findViewById(R.id.heat_button);
        anchorList = rootView.findViewById(R.id.anchor_list);
        detailList = rootView.findViewById(R.id.detail_list);
        // Footer texts shown by detailList while loading, when no more items exist and when a page
        // fails.
        detailList.setFooterViewHint(ViewUtils.getString(R.string.loading_more), ViewUtils.getString(R.string.no_more), ViewUtils.getString(R.string.load_failed));
        rootView.setOnTouchListener(this);
        controlPanel.setOnClickListener(this);
        pauseControlPanel.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        switchPanel.setOnClickListener(this);
        prevIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        stopText.setOnClickListener(this);
        startText.setOnClickListener(this);
        pauseText.setOnClickListener(this);
        clickText.setOnClickListener(this);
        loopText.setOnClickListener(this);
        nextText.setOnClickListener(this);
        resumeText.setOnClickListener(this);
        // The VIP panel is hidden only for a non-VIP user outside audit mode; a VIP user, or audit
        // mode, shows it.
        boolean hideVip = !UserSession.isVip() && !ConfigInfo.getInstance().isAuditMode();
        vipPanel.setVisibility(hideVip ? GONE : VISIBLE);
        // Glide is given the application context, so these loads follow the application's
        // lifecycle rather than this view's.
        Glide.with(MainApplication.getInstance2().getApplicationContext()).load(2131165832).placeholder(2131165832).into(leftIcon);
        Glide.with(MainApplication.getInstance2().getApplicationContext()).load(2131165832).placeholder(2131165832).into(rightIcon);
        addView(rootView);
    }

    /**
     * Moves the window by how far the pointer travelled since the last event, then stores the
     * current point as the new baseline so each move adds only its own step. For example, last 100
     * and now 112 moves the window 12 px. The view must already be added to windowManager with
     * layoutParams.
     */
    public final void moveWindow() {
        deltaX = rawX - lastRawX;
        deltaY = rawY - lastRawY;
        layoutParams.x += deltaX;
        layoutParams.y += deltaY;
        windowManager.updateViewLayout(this, layoutParams);
        lastRawX = rawX;
        lastRawY = rawY;
    }

    @Override
    public void onClick(View v) {
        // Without a listener every click is ignored, including the panel visibility changes below.
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            // Resets paging state. If the detail list is showing, it returns to the anchor list;
            // otherwise it restores the menu with the main control panel. Both paths report
            // onBackToList.
            case R.id.close_image:
                loadedCount = 0;
                detailList.setNoMore(false);
                if (detailList.getVisibility() == VISIBLE) {
                    anchorList.setVisibility(VISIBLE);
                    detailList.setVisibility(GONE);
                } else {
                    menuPanel.setVisibility(VISIBLE);
                    listPanel.setVisibility(GONE);
                    pauseControlPanel.setVisibility(GONE);
                    backLayout.setVisibility(GONE);
                    switchPanel.setVisibility(GONE);
                    controlPanel.setVisibility(VISIBLE);
                }
                listener.onBackToList();
                break;
            case R.id.loop:
                EventReporter.reportEvent("", "");
                listener.onOpenList();
                break;
            // Replaces the main control panel with the pause control panel.
            case R.id.control_panel:
                EventReporter.reportEvent("", "");
                controlPanel.setVisibility(GONE);
                backLayout.setVisibility(GONE);
                switchPanel.setVisibility(GONE);
                pauseControlPanel.setVisibility(VISIBLE);
                listener.onSwitchPack();
                break;
            case R.id.switch_control_panel:
                listener.onBackToList();
                showBackButton();
                break;
            case R.id.to_customer:
                listener.onMoreClick();
                break;
            // The back arrow and the start button share one action.
            case R.id.back_image:
            case R.id.start:
                EventReporter.reportEvent("", "");
                listener.onCancel();
                offsetX = 0;
                offsetY = 0;
                break;
            case R.id.back_layout:
                isPaused = false;
                listener.onCloseWindow();
                break;
            case R.id.stop:
                EventReporter.reportEvent("", "");
                listener.onLoadMore();
                offsetX = 0;
                offsetY = 0;
                break;
            case R.id.pause_text:
                EventReporter.reportEvent("", "");
                listener.onRepeat();
                break;
            case R.id.next:
                EventReporter.reportEvent("", "");
                listener.onShare();
                break;
            case R.id.resume:
                EventReporter.reportEvent("", "");
                listener.onPause();
                break;
            // Switches to the back layout and shows next, resume and cancel while hiding pause,
            // loop and stop; the cancel case below reverses exactly this set.
            case R.id.pause_control_panel:
                pauseControlPanel.setVisibility(GONE);
                backLayout.setVisibility(VISIBLE);
                controlPanel.setVisibility(GONE);
                switchPanel.setVisibility(GONE);
                pauseText.setVisibility(GONE);
                loopText.setVisibility(GONE);
                nextText.setVisibility(VISIBLE);
                resumeText.setVisibility(VISIBLE);
                stopText.setVisibility(GONE);
                cancelText.setVisibility(VISIBLE);
                listener.onRetry();
                break;
            // Restores the controls that the pause_control_panel case hid, after first leaving the
            // switch panel if it is showing.
            case R.id.cancel:
                if (switchPanel.getVisibility() == VISIBLE) {
                    switchPanel.setVisibility(GONE);
                    listener.onBackToList();
                    showBackButton();
                }
                isPaused = true;
                cancelText.setVisibility(GONE);
                backLayout.setVisibility(GONE);
                pauseControlPanel.setVisibility(GONE);
                nextText.setVisibility(GONE);
                resumeText.setVisibility(GONE);
                controlPanel.setVisibility(VISIBLE);
                pauseText.setVisibility(VISIBLE);
                loopText.setVisibility(VISIBLE);
                stopText.setVisibility(VISIBLE);
                listener.onEnterDetail();
                break;
            default:
                break;
        }
    }

    /**
     * Screen position from the last down or move event; moveWindow measures each step from here.
     */
    public float lastRawX, lastRawY;

    /**
     * Screen position of the latest move event.
     */
    public float rawX, rawY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (touchDisabled) {
            return true;
        }

        switch (event.getAction()) {
            // Records the starting point, so the first move does not jump the window.
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = event.getRawX();
                rawY = event.getRawY();
                moveWindow();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(upX - downX) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    Math.abs(upY - downY);
                    ViewConfiguration.get(getContext()).getScaledTouchSlop();
                }
                break;
        }
        // Returning false lets the touched view's own handling run afterwards.
        return false;
    }

    public void setListener(FloatOriginalOperationListener listener) {
        this.listener = listener;
    }

    /**
     * Formats the seconds with TextFormatUtils into the view bound from R.id.pause.
     */
    public void setTimer(int seconds) {
        timerText.setText(TextFormatUtils.formatDuration(seconds));
    }

    /**
     * Callbacks raised by onClick and by the list taps; onItemSelected receives an entry's url and
     * id.
     */
    public interface FloatOriginalOperationListener {

        void onLoadMore();

        void onCancel();

        void onEnterDetail();

        void onRetry();

        void onShare();

        void onSwitchPack();

        void onCloseWindow();

        void onPause();

        void onBackToList();

        void onTextSubmit(String text);

        void onItemSelected(String itemId, int categoryId);

        void onOpenList();

        void onMoreClick();

        void onRepeat();
    }
}
