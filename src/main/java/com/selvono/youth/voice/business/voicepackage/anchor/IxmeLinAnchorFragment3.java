/*
 * Shows one voice-package category as a three-column grid and decides, on each tap, whether the
 * user may open a package's detail screen. onResume builds a fresh IxmeLinPager for the category
 * and fills the adapter from it. The load-more and refresh listeners ask that same pager for
 * another page and then reload the whole item list into the adapter. A tap stores its position and
 * view in fields, then routes by VIP status, configured free trials and ad-unlock count to the
 * detail screen, the pay-entry dialog or the purchase screen. onActivityResult reads the stored
 * position and view back, so it depends on a tap having come first.
 */
package com.selvono.youth.voice.business.voicepackage.anchor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.user.UserSession;
import voicepackdata.IxmeLinRepository;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.selvono.youth.R;
import com.selvono.youth.activity.PurchaseVipActivity;
import com.selvono.youth.activity.login.LoginActivity;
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
import app.ui.BaseFragment;
import ixmelin.ui.IxmeLinListAdapter;
import ixmelin.ui.IxmeLinPager;

public class IxmeLinAnchorFragment3 extends BaseFragment {

    /**
     * Item count after the previous load-more; an unchanged count after the next page means the
     * end was reached.
     */
    private int nowCount = 0;
    /**
     * Set by each tap and read in onActivityResult to find which item the unlock result belongs
     * to.
     */
    private int curPostion = 0;
    private LRecyclerView lRecyclerView;
    private IxmeLinListAdapter adapter;
    private LRecyclerViewAdapter recyclerViewAdapter;
    private IxmeLinPager presenter;
    private IxmeLinRepository categoryItem;
    private String mClassName;
    private View curViewHold;
    private SuccessDialog successDialog;
    private BaseClickDialog voicePackageAdsDialog;

    /**
     * Leaves categoryItem null, so requestData returns early and presenter stays null.
     */
    public IxmeLinAnchorFragment3()
    {

    }
    public IxmeLinAnchorFragment3(IxmeLinRepository categoryItem)
    {
        this.categoryItem=categoryItem;
    }
    public IxmeLinAnchorFragment3(IxmeLinRepository categoryItem,String className)
    {
        this.categoryItem=categoryItem;
        mClassName=className;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.fragment_video);
        lRecyclerView = (LRecyclerView) findViewById(R.id.fm_video_list);

        adapter = new IxmeLinListAdapter(getContext());

        // Three cells per row; pull-to-refresh is disabled below, so only load-more paging is
        // active.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 3);
        lRecyclerView.setLayoutManager(linearLayoutManager);
        lRecyclerView.setOnRefreshListener(refreshListener);
        lRecyclerView.setOnLoadMoreListener(loadMoreListener);

        recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerViewAdapter.setOnItemClickListener(itemClickListener);
        lRecyclerView.setAdapter(recyclerViewAdapter);
        lRecyclerView.setFooterViewHint("","","");
        lRecyclerView.setPullRefreshEnabled(false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the detail or purchase screen reloads the first
        // page with a new pager.
        requestData();
    }

    private void requestData() {
        if (this.categoryItem == null)
            return;
        presenter = new IxmeLinPager(getContext(), this.categoryItem);
        // The callback replaces the adapter's items with everything the pager holds so far.
        presenter.request(() -> {
            adapter.setItems(presenter.getItems());
        });
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            EventReporter.reportEvent("", "");
            EventReporter.initEvent("","");
            TalkingDataStats.trackMemberEvent("","","");
            // An empty class name marks the tab entry flag false; any other name marks it true.
            if(mClassName.equals(""))
            {
                AppPrefs.setTabPackageEntry(false);
                TalkingDataStats.recordPageShowCount("","");
            }
            else
            {
                AppPrefs.setTabPackageEntry(true);
                TalkingDataStats.recordPageShowCount("","");
            }
            IxmeLinAnchorItem item = presenter.getItem(position);
            curPostion = position;
            curViewHold=view;
            int unlockCount = AppPrefs.getVoicePackageUnlockCount();
            // VIP users, or setups with no ad requirement, skip the ad path and go through the
            // free-trial check.
            if (UserSession.isVip() || ConfigInfo.getInstance().getVoicePackagAdsNumber() == 0) {
                AppPrefs.setFreeTrialUsed(false);
                int cnt = AppPrefs.getUnlockFreeUsage();
                // The test is strict: with three free trials configured, a stored count of 3 still
                // opens the detail, and only a count of 4 routes a non-VIP user to the pay-entry
                // dialog.
                if (UserSession.isVip() || (ConfigInfo.getInstance().getFreeTriallTimes() == 0 ||
                        cnt > ConfigInfo.getInstance().getFreeTriallTimes())) {
                    if (UserSession.isVip()) {
                        // VIP users still need checkAccess to pass; otherwise the tap does nothing
                        // further here.
                        if (!UserSession.checkAccess(requireContext())) {
                            return;
                        }
                        startDetailActivity(item);
                    } else {
                        PayEnterDialogActivity.startPayEnterDialogActivity(getActivity());
                    }
                } else {
                    AppPrefs.incrementFreeUsage();
                    startDetailActivity(item);
                }
            } else {
                try {
                    // unlocked within the last 24 hours
                    boolean isShow = DateUtils.isWithinHours(24, DateUtils.getSavedDate(item.id + ""));
                    if (isShow) {
                        startDetailActivity(item);
                    } else if (unlockCount >= ConfigInfo.getInstance().getVoicePackagAdsNumber()) {
                        showVoicePackageAdsDialog(false, NULOCK_VOICE_PACKAGE_REQUESTCODE, NULOCK_VOICE_PACKAGE_SET_RESULT);
                    } else
                    {
                        showVoicePackageAdsDialog(true, NULOCK_VOICE_PACKAGE_REQUESTCODE, NULOCK_VOICE_PACKAGE_SET_RESULT);
                    }
                }
                catch (Exception e) {
                    // A failure in the date check is printed and the tap ends without navigation.
                    e.printStackTrace();
                }
            }
        }
    };

    private OnRefreshListener refreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh() {
            if (presenter == null)
                return;
            // Reloads the full list and passes the page size to end the refresh animation.
            presenter.lastPage(() -> refreshItems());
        }

        private void refreshItems() {
            adapter.setItems(presenter.getItems());
            lRecyclerView.refreshComplete(presenter.getPageSize());
        }
    };

    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            if (presenter == null)
                return;
            presenter.nextPage(() -> appendItems());
        }
        private void appendItems() {
            adapter.setItems(presenter.getItems());
            lRecyclerView.refreshComplete(presenter.getPageSize());
            // Example: after a load-more leaves 20 items, nowCount becomes 20; if the next page
            // still leaves 20, no further loads are offered.
            if(nowCount==presenter.getItems().size())
            {
                lRecyclerView.setNoMore(true);
            }
            nowCount=presenter.getItems().size();
        }
    };
    private int PAY_LAUNCH_PAGE_CODE=30000006;
    private boolean checkLoginStatus() {
       // Only a VIP who is not logged in is sent to the login screen and gets false.
       if(UserSession.isVip()&&!UserSession.isLoggedIn())
        {
            startActivity(new Intent(requireContext(),LoginActivity.class));
            return false;
        }
        return true;
    }
    private void showVoicePackageAdsDialog(boolean isShuju, int requestcode, int resultcode) {
        String ss=""+isShuju;
        // Opens the VIP purchase screen with this fragment's context.
        PurchaseVipActivity.launchPurchase(getContext());
    }

    /**
     * 跳转至语音包详情
     * @param item 语音包item
     */
    private void startDetailActivity(IxmeLinAnchorItem item) {
        Intent intent = new Intent(getActivity(), IxmeLinDetailActivity.class);
        Bundle bundle = new Bundle();
        // The item goes to the detail screen as a JSON string under the key "item", so its
        // JSONField names shape what the detail screen reads.
        bundle.putString("item", JsonUtils.toJson(item));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private int NULOCK_VOICE_PACKAGE_REQUESTCODE = 2001001001;
    private int NULOCK_VOICE_PACKAGE_SET_RESULT = 2001;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String ss=requestCode+""+resultCode;
        if (requestCode == NULOCK_VOICE_PACKAGE_REQUESTCODE) {
            if (resultCode == NULOCK_VOICE_PACKAGE_SET_RESULT) {
                // Uses the position and view saved by the last tap; the list must not have been
                // reloaded in between for these to match.
                IxmeLinAnchorItem anchorItem = presenter.getItem(curPostion);
                // Saving the date before opening the detail lets the 24-hour check pass on later
                // taps of this package.
                DateUtils.saveDate(anchorItem.id+"");
                adapter.updateAdBadge(curViewHold,anchorItem);
                AppPrefs.setVoicePackageUnlockCount(AppPrefs.getVoicePackageUnlockCount() + 1);
                startDetailActivity(presenter.getItem(curPostion));
            }
        }
        else if(requestCode==PAY_LAUNCH_PAGE_CODE)
        {
            if(resultCode==Activity.RESULT_OK)
            {
                UserSession.isVip();
            }
        }
    }
}
