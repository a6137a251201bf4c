/*
 * Shows one category's voice packages in a three-column grid that loads further pages on scroll,
 * and decides on each tap whether to open the package's detail screen or send the user to paying.
 * onCreate builds the list and, when a category was given, creates an IxmeLinPager whose callbacks
 * refill the adapter; onResume repeats that request. Taps are checked against login state, the ad
 * and free-trial limits in ConfigInfo, and counters kept in AppPrefs. curPostion and curViewHold
 * hold the tapped row, so that onActivityResult can record an ad unlock for it and then open its
 * details.
 */
package com.selvono.youth.voice.business.voicepackage.anchor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.selvono.youth.R;
import com.selvono.youth.activity.PurchaseVipActivity;
import com.selvono.youth.voice.business.dialog.PayEnterDialogActivity;
import com.selvono.youth.voice.business.voicepackage.detail.IxmeLinDetailActivity;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.DateUtils;
import com.selvono.youth.voice.utils.EventReporter;
import com.selvono.youth.voice.utils.TalkingDataStats;

import app.dialog.BaseClickDialog;
import app.dialog.SuccessDialog;
import json.JsonUtils;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import app.user.UserSession;
import app.ui.BaseFragment;
import voicepackdata.IxmeLinRepository;
import ixmelin.ui.IxmeLinListAdapter;
import ixmelin.ui.IxmeLinPager;

public class IxmeLinAnchorFragment extends BaseFragment {
    private IxmeLinRepository categoryItem;

    private IxmeLinListAdapter adapter;
    private IxmeLinPager presenter;

    private LRecyclerView lRecyclerView;
    private String mClassName;

    private LRecyclerViewAdapter recyclerViewAdapter;
    private int nowCount = 0;
    private int curPostion = 0;
    private View curViewHold;
    private SuccessDialog successDialog;
    private BaseClickDialog voicePackageAdsDialog;

    /**
     * Routes a tap: logged-in users, and everyone when the configured ad number is 0, go through
     * the free-trial check; other guests go through the per-item 24-hour ad unlock check.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            EventReporter.reportEvent("", "");
            EventReporter.initEvent("","");

            TalkingDataStats.trackMemberEvent("","","");
            // An empty class name stores false in the tab-package-entry preference, and any other
            // name stores true.
            if (mClassName.equals("")) {
                AppPrefs.setTabPackageEntry(false);
                TalkingDataStats.recordPageShowCount("", "");
            } else {
                AppPrefs.setTabPackageEntry(true);
                TalkingDataStats.recordPageShowCount("", "");
            }

            final IxmeLinAnchorItem item = presenter.getItem(position);

            // These are kept for onActivityResult, which reads the item and row view back from
            // them after an unlock result.
            curPostion = position;
            curViewHold = view;

            //已通过广告解锁的次数
            int count = AppPrefs.getVoicePackageUnlockCount();


            if (UserSession.isLoggedIn() || ConfigInfo.getInstance().getVoicePackagAdsNumber() == 0) {//登录用户或免费广告次数为 0


                AppPrefs.setFreeTrialUsed(false);
                int useCount = AppPrefs.getUnlockFreeUsage();
                // && binds tighter than ||, so this reads as (guest with 0 trial times) or (use
                // count above trial times). With 3 trial times, a guest at use count 3 still
                // passes and moves to 4; the next tap sees 4 > 3 and gets the pay dialog. A
                // logged-in user who lands here still opens details.
                if (!UserSession.isLoggedIn() && ConfigInfo.getInstance().getFreeTriallTimes() == 0 || useCount > ConfigInfo.getInstance().getFreeTriallTimes()) {

                    if (!UserSession.isLoggedIn()) {

                        PayEnterDialogActivity.startPayEnterDialogActivity(getActivity());
                        return;
                    } else {
                        startDetailActivity(item);
                    }
                    return;
                }

                // Only guests use up the free-trial count.
                if (!UserSession.isLoggedIn()) {
                    AppPrefs.incrementFreeUsage();
                }
                startDetailActivity(item);
            } else {
                try {
                    //已经有广告观看记录 按照24小时流程
                    if (DateUtils.isWithinHours(24, DateUtils.getSavedDate("" + item.id))) {
                        startDetailActivity(item);
                        return;
                    } else {

                        // Once the unlock count reaches the configured ad number, the dialog is
                        // shown with false; otherwise it is shown with true. The count only rises
                        // in onActivityResult.
                        if (count >= ConfigInfo.getInstance().getVoicePackagAdsNumber()) {
                            showVoicePackageAdsDialog(false, NULOCK_VOICE_PACKAGE_REQUESTCODE, NULOCK_VOICE_PACKAGE_SET_RESULT);
                            return;
                        }
                        showVoicePackageAdsDialog(true, NULOCK_VOICE_PACKAGE_REQUESTCODE, NULOCK_VOICE_PACKAGE_SET_RESULT);
                        return;
                    }

                } catch (Exception e) {
                    // A failing date lookup ends up here, so the tap then does nothing beyond the
                    // stats calls.
                    e.printStackTrace();
                }
            }


        }
    };

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        // Replaces the adapter items and ends the refresh with the total count. Pull-to-refresh is
        // turned off in onCreate.
        private void refreshList() {

            adapter.setItems(presenter.getItems());
            lRecyclerView.refreshComplete(presenter.getTotalCount());
        }

        @Override
        public void onRefresh() {
            if (presenter == null) return;
            presenter.lastPage(() -> refreshList());
        }
    };

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        private void refreshList() {

            adapter.setItems(presenter.getItems());
            lRecyclerView.refreshComplete(presenter.getTotalCount());

            // If a page leaves the item count unchanged, for example 30 before and 30 after, the
            // list is marked as having no more data; nowCount then keeps the new size for the next
            // comparison.
            if (nowCount==presenter.getItems().size()) {
                lRecyclerView.setNoMore(true);
            }
            nowCount = presenter.getItems().size();
        }

        @Override
        public void onLoadMore() {
            if (presenter == null) return;
            presenter.nextPage(() -> refreshList());
        }
    };
    /**
     * Opens the VIP purchase screen, whichever flag and codes are passed.
     */
    private void showVoicePackageAdsDialog(boolean audAds, int requestCode, int resultCode) {
        new StringBuilder().append("").append(audAds);

            PurchaseVipActivity.launchPurchase(getContext());

    }

    /**
     * Request and result codes that onActivityResult compares against.
     */
    private int PAY_LAUNCH_PAGE_CODE = 30000006;
    private int NULOCK_VOICE_PACKAGE_REQUESTCODE = 2001001001;
    private int NULOCK_VOICE_PACKAGE_SET_RESULT = 2001;
    private void startDetailActivity(IxmeLinAnchorItem item) {

        Intent intent = new Intent(getActivity(), IxmeLinDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("item", JsonUtils.toJson(item));
        intent.putExtras(bundle);
        startActivity(intent);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        new StringBuilder().append("").append(requestCode).append("").append(resultCode);
        if (requestCode == NULOCK_VOICE_PACKAGE_REQUESTCODE) {
            //广告解锁成功：记录解锁时间并进入详情
            if (resultCode == NULOCK_VOICE_PACKAGE_SET_RESULT) {


                // curPostion still points at the row tapped before the ad flow, so this records
                // that item. Its id-keyed date starts the 24-hour window checked on later taps,
                // its badge is updated in the saved row view, and the unlock count rises by one.
                IxmeLinAnchorItem item = presenter.getItem(curPostion);
                DateUtils.saveDate(""+item.id);
                adapter.updateAdBadge(curViewHold,item);
                AppPrefs.setVoicePackageUnlockCount(AppPrefs.getVoicePackageUnlockCount() + 1);
                startDetailActivity(presenter.getItem(curPostion));

            }
        } else if (requestCode == PAY_LAUNCH_PAGE_CODE) {
            if (Activity.RESULT_OK == resultCode) {

                UserSession.isLoggedIn();
            }
        }
    }
    /**
     * With this constructor categoryItem stays null, so no pager is created and the refresh and
     * load-more listeners return at once.
     */
    public IxmeLinAnchorFragment() {
    }

    public IxmeLinAnchorFragment(IxmeLinRepository object) {
        categoryItem = object;

    }


    /**
     * clsName decides the tab-package-entry value stored in the item click handler.
     */
    public IxmeLinAnchorFragment(IxmeLinRepository object,String clsName) {
        categoryItem = object;
        mClassName=clsName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_voice_package);
        lRecyclerView = (LRecyclerView) findViewById(R.id.list_mine_desc);

        adapter = new IxmeLinListAdapter(getContext());

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),3);
        lRecyclerView.setLayoutManager(layoutManager);
        lRecyclerView.setOnRefreshListener(refreshListener);
        lRecyclerView.setOnLoadMoreListener(loadMoreListener);

        recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerViewAdapter.setOnItemClickListener(itemClickListener);
        lRecyclerView.setAdapter(recyclerViewAdapter);

        // footerview
        lRecyclerView.setFooterViewHint("", "", "");
        lRecyclerView.setPullRefreshEnabled(false);
        // The pager needs a category, and items reach the adapter only through its callbacks.
        if (null != categoryItem) {
            presenter = new IxmeLinPager(getContext(), categoryItem);
            presenter.request(() -> adapter.setItems(presenter.getItems()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the fragment unless the pager reports that it is loading, and
        // redraws the current rows at once without waiting for the reload.
        if (presenter != null && !presenter.isLoading()) {
            presenter.request(() -> adapter.setItems(presenter.getItems()));
        }

        adapter.notifyDataSetChanged();
    }
}
