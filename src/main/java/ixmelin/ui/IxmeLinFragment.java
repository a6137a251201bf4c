/*
 * Shows voice-package anchors in a three-column grid and decides what a tap on one does. An
 * IxmeLinPager created in requestData supplies the items; the first page arrives through request,
 * and later pages arrive through the adapter's load-more callback into loadNextPage and
 * refreshData. A tap from a non-VIP user either opens the detail screen directly, because the
 * package was unlocked within 24 hours or a free trial is left, or sends the user to the VIP
 * purchase screen. When an activity result returns with the ad codes, the unlock is recorded and
 * the detail screen opens. EventBus events and onResume rebind the grid so that badges reflect
 * current VIP and unlock state.
 */
package ixmelin.ui;

import adapterlistener.AdapterItemClickListener;
import adapterlistener.NextPageListener;

import org.greenrobot.eventbus.Subscribe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import clicklistener.ItemClickListener;

import com.blankj.utilcode.util.SizeUtils;
import com.selvono.youth.R;
import com.selvono.youth.activity.PurchaseVipActivity;
import com.selvono.youth.voice.bus.PayResultCallback;
import com.selvono.youth.voice.bus.VoicePackgeRefresh;
import com.selvono.youth.voice.business.dialog.PayEnterDialogActivity;
import com.selvono.youth.voice.business.voicepackage.anchor.IxmeLinAnchorItem;
import com.selvono.youth.voice.business.voicepackage.detail.IxmeLinDetailActivity;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.DateUtils;
import com.selvono.youth.voice.utils.EventReporter;
import com.selvono.youth.voice.utils.TalkingDataStats;

import events.EventBusManager;

import json.JsonUtils;

import org.greenrobot.eventbus.ThreadMode;

import quickadapter.QuickListAdapter;

import repository.VoicePackRepository;

import user.UserSession;

public class IxmeLinFragment extends Fragment implements NextPageListener, AdapterItemClickListener {

    /**
     * Null when the no-argument constructor is used, for example when the system recreates the
     * fragment; requestData then creates no pager.
     */
    public VoicePackRepository dataSource;
    public String category;
    public RecyclerView recyclerView;
    public IxmeLinGridAdapter adapter;
    public IxmeLinPager pager;
    /**
     * Item count after the last load-more; refreshData compares against it to detect that a page
     * added nothing.
     */
    public int lastItemCount = 0;

    /**
     * Saved at tap time so onActivityResult can find the same anchor and cell after the ad round
     * trip.
     */
    public int clickedPosition = 0;
    public View clickedView;

    /**
     * Runs the same gating as onItemClick, except that the VIP path opens the detail screen
     * without the UserSession.checkAccess step.
     */
    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            EventReporter.reportEvent("", "");
            EventReporter.initEvent("", "");
            TalkingDataStats.trackMemberEvent("", "", "");

            if (category.equals("")) {
                AppPrefs.setTabPackageEntry(Boolean.FALSE);
                TalkingDataStats.trackDefaultTabClick("", "");
            } else {
                AppPrefs.setTabPackageEntry(Boolean.TRUE);
                TalkingDataStats.trackCategoryTabClick("", "");
            }

            IxmeLinAnchorItem anchor = pager.getItem(position);
            clickedPosition = position;
            clickedView = view;

            int totalUnLockVoicePackageCount = AppPrefs.getVoicePackageUnlockCount();
            if (!UserSession.isVip() && ConfigInfo.getInstance().getVoicePackagAdsNumber() != 0) {
                try {
                    if (DateUtils.isWithinHours(24, DateUtils.getSavedDate("" + anchor.id))) {
                        startDetailActivity(anchor);
                    } else if (totalUnLockVoicePackageCount >= ConfigInfo.getInstance().getVoicePackagAdsNumber()) {
                        showVoicePackageAdsDialog(false, adRequestCode, adResultCode);
                    } else {
                        showVoicePackageAdsDialog(true, adRequestCode, adResultCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            AppPrefs.setFreeTrialUsed(Boolean.FALSE);
            int total = AppPrefs.getUnlockFreeUsage();
            if (!UserSession.isVip() && ConfigInfo.getInstance().getFreeTriallTimes() != 0 && total <= ConfigInfo.getInstance().getFreeTriallTimes()) {
                AppPrefs.incrementFreeUsage();
                startDetailActivity(anchor);
                return;
            }
            if (!UserSession.isVip()) {
                PayEnterDialogActivity.startPayEnterDialogActivity(getActivity());
                return;
            }
            startDetailActivity(anchor);
        }
    };

    public IxmeLinFragment() {
    }

    public IxmeLinFragment(VoicePackRepository dataSource, String category) {
        this.dataSource = dataSource;
        this.category = category;
    }

    /**
     * Must run before requestData, because the pager callbacks write into adapter.
     */
    public final void initViews(View parent) {
        recyclerView = parent.findViewById(R.id.recyclerview);

        adapter = new IxmeLinGridAdapter(requireContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // The 40dp height is used for both spacers of the load-more footer that
        // IxmeLinSpacerProvider builds.
        int spacerHeight = SizeUtils.dp2px(40.0f);
        IxmeLinSpacerProvider provider = new IxmeLinSpacerProvider(spacerHeight);
        adapter.getLoadMore().setLoadMoreView(provider);
        adapter.getLoadMore().setOnLoadMoreListener(this);

        // Three columns; regular cells take one span each.
        int span = 3;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), span);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 该类型的条目占满整行
                return adapter.getItemViewType(position) == 268436002 ? layoutManager.X2() : 1;
            }
        });
    }

    /**
     * Replaces any existing pager, so a call reloads from the first page, and the callback shows
     * whatever the pager holds once the request ends.
     */
    public final void requestData() {
        if (dataSource != null) {
            pager = new IxmeLinPager(getContext(), dataSource);
            pager.request(() -> adapter.setItems(pager.getItems()));
        }
    }

    /**
     * The end is detected by an unchanged count. lastItemCount starts at 0 and requestData does
     * not set it, so the first load-more after 20 items gives 20 against 0 and marks complete; if
     * the next load-more still has 20, it marks the end.
     */
    private void refreshData() {
        adapter.setItems(pager.getItems());
        if (lastItemCount == pager.getItems().size()) {
            adapter.getLoadMore().markEnd();
        } else {
            adapter.getLoadMore().markComplete();
        }
        lastItemCount = pager.getItems().size();
    }

    @Override
    public void loadNextPage() {
        if (pager != null) {
            // Does nothing before requestData has created a pager.
            pager.nextPage(()  -> refreshData());
        }
    }

    /**
     * Gates a tap in order: the ad-unlock path when the user is not VIP and an ad count is
     * configured, then the free trial, then payment for non-VIPs; VIPs must also pass checkAccess
     * before the detail screen opens.
     */
    @Override
    public void onItemClick(QuickListAdapter<?, ?> baseAdapter, View view, int position) {
        EventReporter.reportEvent("", "");
        EventReporter.initEvent("", "");
        TalkingDataStats.trackMemberEvent("", "", "");

        if (this.category.equals("")) {
            AppPrefs.setTabPackageEntry(Boolean.FALSE);
            TalkingDataStats.trackDefaultTabClick("", "");
        } else  {
            AppPrefs.setTabPackageEntry(Boolean.TRUE);
            TalkingDataStats.trackCategoryTabClick("", "");
        }

        IxmeLinAnchorItem anchor = pager.getItem(position);
        clickedPosition = position; // 保存被点击项的索引
        clickedView = view; // 保存被点击的视图

        int totalUnLockVoicePackageCount = AppPrefs.getVoicePackageUnlockCount();
        // A configured ad count of 0 skips the whole ad path, so the free-trial and payment checks
        // below decide instead.
        if (!UserSession.isVip() && ConfigInfo.getInstance().getVoicePackagAdsNumber() != 0 ) {

            try {
                // 以语音包id为key记录的时间在24小时内则直接进入详情
                if (!DateUtils.isWithinHours(24,DateUtils.getSavedDate(""+anchor.id))) {
                    // Once the stored unlock count reaches the configured number (for example, 3
                    // unlocks with a limit of 3), the dialog is shown with false instead of true.
                    if (totalUnLockVoicePackageCount >= ConfigInfo.getInstance().getVoicePackagAdsNumber()) {
                        showVoicePackageAdsDialog( false, adRequestCode, adResultCode);
                    } else {
                        showVoicePackageAdsDialog(true, adRequestCode, adResultCode);
                    }
                } else {
                    startDetailActivity(anchor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppPrefs.setFreeTrialUsed(Boolean.FALSE);
            int total = AppPrefs.getUnlockFreeUsage();
            // The test uses <=, so with a limit of 3 a stored usage of 3 still opens the detail
            // screen.
            if (!UserSession.isVip() && ConfigInfo.getInstance().getFreeTriallTimes() != 0 && total <= ConfigInfo.getInstance().getFreeTriallTimes()) {
                //免费试听次数加一
                AppPrefs.incrementFreeUsage();
                startDetailActivity(anchor);
            }else if (!UserSession.isVip()){
                PayEnterDialogActivity.startPayEnterDialogActivity(getActivity());
            }else {
                if (!UserSession.checkAccess(requireContext())) {
                    return;
                }
                startDetailActivity(anchor);
            }
        }
    }

    /**
     * Request and result codes compared in onActivityResult; the ad branch acts only when both ad
     * codes match.
     */
    public int payRequestCode = 30000006;
    public int adRequestCode = 2001001001;
    public int adResultCode = 2001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder().append("").append(requestCode).append("").append(resultCode);
        if (requestCode == adRequestCode) {
            if (resultCode == adResultCode) {
                // The anchor is read again from the pager by the saved position, so the pager's
                // list must not have changed since the tap.
                IxmeLinAnchorItem anchor = pager.getItem(clickedPosition);
                //把当前语音包ID为key,记录时间
                DateUtils.saveDate(""+anchor.id);
                //取消该条角标
                adapter.updateAdBadge(clickedView, anchor);
                // 记录点击次数 + 1
                AppPrefs.setVoicePackageUnlockCount(AppPrefs.getVoicePackageUnlockCount() + 1);
                // 跳转到详情页面
                startDetailActivity(pager.getItem(clickedPosition));
            }
        } else if (requestCode == payRequestCode && resultCode == Activity.RESULT_OK) {
            UserSession.isVip();
        }
    }

    /**
     * Opens the VIP purchase screen through PurchaseVipActivity.launchPurchase with the fragment's
     * context.
     */
    public final void showVoicePackageAdsDialog(boolean serveAdIsHere, int adRequestCode, int adResultCode) {
        new StringBuilder().append("").append(serveAdIsHere);
        PurchaseVipActivity.launchPurchase(getContext());

    }

    /**
     * Passes the anchor to the detail screen as a JSON string in the intent extras, and the detail
     * screen must read it under the same key.
     */
    public final void startDetailActivity(IxmeLinAnchorItem anchor) {
        Intent intent = new Intent(getActivity(), IxmeLinDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("", JsonUtils.toJson(anchor));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps a repeated onCreate from registering the same subscriber
        // twice; onDestroy unregisters.
        if (!EventBusManager.getInstance().isRegistered(this)) {
            EventBusManager.getInstance().register(this);
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, then wired immediately, so adapter exists before onViewCreated
        // calls requestData.
        View view = View.inflate(getContext(), R.layout.voicepackage_grid, null);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Delivered on the main thread, where adapter updates must happen; rebinding lets convert hide
     * badges for a user who has just paid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultCallback(PayResultCallback event) {
        if (event.isSuccess()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries the first-page request when the earlier one did not leave the pager loaded.
        if (pager != null && !pager.isLoaded()) {
            pager.request(() -> adapter.setItems(pager.getItems()));
        }
        // Rebinds every cell because convert reads VIP state and saved unlock times at bind time,
        // and both may have changed while another screen was shown.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoicePackgeRefresh(VoicePackgeRefresh event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }




}
