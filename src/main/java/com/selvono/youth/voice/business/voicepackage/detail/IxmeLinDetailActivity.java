/*
 * Detail screen for one voice package. The package arrives as JSON under the "item" extra, and
 * VoicePackDetailPresenter loads its clips in pages into IxmeLinDetailAdapter through the refresh
 * and load-more listeners. Adapter callbacks drive playback loading, favorites, sharing and ad
 * gating. Sharing keeps the clip from onSendClick in the item field, downloads the audio file if
 * it is not cached, opens the target app and starts AutoSendService with the file path. Share,
 * favorite and appreciate buttons in the header act on the whole package, and appreciate results
 * come back through onFinish.
 */
package com.selvono.youth.voice.business.voicepackage.detail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.selvono.youth.R;
import com.selvono.youth.activity.PurchaseVipActivity;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.base.BaseApplication;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.business.audio.AudioPlayer;
import com.selvono.youth.voice.business.autosend.AutoSendService;
import com.selvono.youth.voice.business.usingtutorial.UsingTutorialActivity;
import com.selvono.youth.voice.business.voicepackage.anchor.IxmeLinAnchorItem;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.common.task.TaskStatus;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.utils.AppLauncher;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.DateUtils;
import com.selvono.youth.voice.utils.EventReporter;
import com.selvono.youth.voice.utils.FileUtils;
import com.selvono.youth.voice.utils.TalkingDataStats;
import com.selvono.youth.voice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import appicon.AppIconItem;

import app.ui.OnResultFinishListener;

import ui.dialog.LoadingDialog;
import app.dialog.ShareDialog;
import app.dialog.ToggleDialog;
import dialog.VoicePackageAdsDialog;

import download.DownloadTask;

import ixmelin.favorite.IxmeLinFavorites;

import app.adapter.PlayHolder;

import json.JsonUtils;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

import com.bumptech.glide.request.RequestOptions;

import app.concurrent.pool.ThreadPools;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.user.UserSession;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

/**
 * 语音包详情页页面
 */

public class IxmeLinDetailActivity extends BaseActivity implements View.OnClickListener, OnResultFinishListener {

    /**
     * Preferences file that holds the share app list: "appsum" is the entry count and "app1",
     * "app2", … are the entries in order.
     */
    private static final String applist = "user_share_app_list";
    private TextView        tvAnchorName;//语音包名称
    private TextView        tvPackageAuthor;//语音包作者[原主播作者]
    private TextView        tvAnchorContentCount;//内容数量
    private TextView        tvFavorite;//收藏按钮
    private TextView        tvAppreciate;//欣赏按钮
    private TextView        tvShare;//分享按钮
    private TextView        tvTutorial;//使用教程按钮
    private ImageView       ivAnchorIcon;//图标
    private ImageView       ivInfringeButton;//投诉按钮
    private ImageView       ivBack;//退出按钮
    private RelativeLayout rlCommonTop;
    private LoadingDialog loadingDialog;
    private VoicePackageAdsDialog voicePackageAdsDialog;

    /**
     * Item count after the last load-more; if a page load leaves it unchanged, the list is marked
     * as having no more data.
     */
    private int nowCount =0;
    private VoicePackDetailPresenter presenter;
    private IxmeLinDetailAdapter   adapter;
    /**
     * Clip last passed to onSendClick; the share path reads it later, so a share acts on whichever
     * clip was reported most recently.
     */
    private IxmeLinDetailItem      item;
    private LRecyclerView            lRecyclerView;
    private IxmeLinAnchorItem      anchorItem;
    /**
     * Static so other code can read the package whose ad gate is being checked; onCreate assigns
     * it and the share button reads its id for the 24-hour check.
     */
    public  static IxmeLinAnchorItem curShowAdItem;      // 当前展示看广告的语音包
    private LRecyclerViewAdapter   recyclerViewAdapter;

    private List<AppIconItem> iconList = new ArrayList<AppIconItem>();

    private AudioPlayer audioPlayer;
    private IxmeLinDetailItem playItem;
    private PlayHolder playHolder;
    private String filepath;

    /**
     * 下拉刷新回调
     */
    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The presenter calls updateList once the page is ready, so the adapter is only
            // touched after data exists.
            presenter.lastPage(()->updateList());
        }

        // A null list means the reload failed: a toast is shown and the current rows stay.
        // Otherwise playback stops before rows are swapped, so no row keeps playing audio that is
        // no longer listed.
        private void updateList(){
            ArrayList<IxmeLinDetailItem> list = presenter.getItems();
            if (list == null) {
                ToastUtils.showToastResource(2131755522);
            } else {
                adapter.stopPlayer();
                adapter.updateItems(list);
            }
            // Called on both branches so the pull-to-refresh indicator always ends, and the footer
            // shows whether more pages remain.
            lRecyclerView.refreshComplete(presenter.hasMore());

        }
    };


    /**
     * 加载更多回调
     */
    private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            presenter.nextPage(()->updateList());
        }

        // Example: 20 items before, and the next page also leaves 20. The sizes match, so
        // setNoMore(true) stops further load-more calls even if hasMore said otherwise.
        private void updateList(){
            adapter.updateItems(presenter.getItems());
            lRecyclerView.refreshComplete(presenter.hasMore());
            if(nowCount == presenter.getItems().size()){
                lRecyclerView.setNoMore(true);
            };
            nowCount = presenter.getItems().size();
        }

    };
    /**
     * 操作listener
     */
    private IxmeLinDetailAdapter.OnItemActionListener buttonClickListener = new IxmeLinDetailAdapter.OnItemActionListener() {
        @Override
        public void onLoadingChanged(boolean isLoading) {
            // The adapter reports loading start and end, for example while a clip is fetched, and
            // this forwards it to the shared loading dialog.
            showLoading(isLoading);
        }

        @Override
        public void onAdRequired() {
            // Both ad callbacks go to the same method and differ only in the boolean; see
            // showVoicePackageAdsDialog.
            showVoicePackageAdsDialog(true, NULOCK_VOICE_PACKAGE_REQUESTCODE, NULOCK_VOICE_PACKAGE_SET_RESULT);
        }

        @Override
        public void onAdLimitReached() {
            showVoicePackageAdsDialog(false, NULOCK_VOICE_PACKAGE_REQUESTCODE, NULOCK_VOICE_PACKAGE_SET_RESULT);
        }


        @Override
        public void onFavoriteClick(IxmeLinDetailItem item,int isPlay) {
            // Acts on the clip's current isFavorite value: true adds it to the stored favorites
            // and reports stats, false removes it.
            if (item.isFavorite) {
                EventReporter.reportEvent("","");
                TalkingDataStats.trackMemberEvent("","","");
                IxmeLinFavorites.addFavoritePackage(item);
                // The tab-entry flag picks which of the two page stats is recorded; the same split
                // is used for every stat in this class.
                if (AppPrefs.getTabPackageEntry()) {
                    TalkingDataStats.recordPageClickRate("","");
                } else {
                    TalkingDataStats.recordPageShowCount("","");
                }
            } else {
                IxmeLinFavorites.removeFavoritePackage(item);
            }

        }

        @Override
        public void onSendClick(IxmeLinDetailItem item) {
            // Only stores the clip; the actual send happens later in onShareClick, which reads
            // this field.
            IxmeLinDetailActivity.this.item = item;

        }
        @Override
        public void onShareClick(final String packageName) {
            EventReporter.reportEvent("","");
            if(AppPrefs.getTabPackageEntry()){
                TalkingDataStats.recordPageClickRate("","");
            }else{
                TalkingDataStats.recordPageShowCount("","");
            }
            // Unless the user has chosen not to be reminded, a ToggleDialog comes first and the
            // share starts only on confirm. Cancelling sends nothing.
            if (!AppPrefs.isNoLongerNotice()){
                ToggleDialog toggleDialog = new ToggleDialog(IxmeLinDetailActivity.this,true,true);
                toggleDialog.show();

                toggleDialog.setOnClickListener(new ToggleDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Uses the outer item field, not a parameter, so it is the clip stored by
                        // the last onSendClick.
                        doShare(item,packageName);
                    }
                });
            }else {
                doShare(item,packageName);
            }

        }

        @Override
        public void deleteAPP(int index) {
            Integer app = index+1;
            Integer sum = AppPrefs.getIntPref(applist, "appsum", 0);//读取个数
            if(sum > 1){
                while(app < sum){
                    String str = "app"+Integer.valueOf(app+1).toString();
                    String appname = AppPrefs.getStringPref(applist, str, "");
                    String str1 = "app"+Integer.valueOf(app).toString();
                    AppPrefs.putStringPref(applist, str1, appname);

                    app++;
                }
                AppPrefs.putIntPref(applist, "appsum", sum-1);
            }
        }


    };

    /**
     * 按渠道序号分享：0为微信，其余为QQ
     * @param item 分享item
     * @param type 分享渠道序号
     */
    private void doShare(IxmeLinDetailItem item, int type){
        // Maps a channel number to one of two fixed package names, then follows the same
        // download-or-send path as the String overload.
        adapter.stopPlayer();
        String path = AudioFileManager.getDownloadFilePath(item.id);
        String packageName;
        if (type == 0) {
            packageName = "com.tencent.mm";
        } else {
            packageName = "com.tencent.mobileqq";
        }
        if (!FileUtils.isFileExists(path)) {
            TaskStatus task = new DownloadTask(item.url, path);
            task.setCallback(new TaskCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    sendVoice(packageName,path);
                }

                @Override
                public void onFailed(Exception e) {
                }
            });
            ThreadPools.getDefaultPool().execute(task);
        } else {
            sendVoice(packageName,path);
        }
    }

    /**
     * 语音未缓存时先下载，再发送到分享渠道
     * @param item 分享item
     * @param packageName 分享渠道
     */
    private void doShare(IxmeLinDetailItem item,final String packageName){
        // Playback stops first so the player is not holding audio while the target app takes over.
        adapter.stopPlayer();
        // The cache path depends only on the clip id, so a clip downloaded once is sent again
        // without another download.
        String path = AudioFileManager.getDownloadFilePath(item.id);
        // On a cache miss the DownloadTask runs on the shared thread pool, and the send happens
        // only from onSuccess. A failed download sends nothing.
        if (!FileUtils.isFileExists(path)) {
            TaskStatus task = new DownloadTask(item.url, path);
            task.setCallback(new TaskCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    sendVoice(packageName,path);
                }

                @Override
                public void onFailed(Exception e) {
                }
            });
            ThreadPools.getDefaultPool().execute(task);
        } else {
            sendVoice(packageName,path);
        }

    }

    /**
     * 发送语音
     * @param packageName 通道
     * @param path 本地缓存路径
     */
    private void sendVoice(String packageName,String path){
        // The target app is opened first, then AutoSendService gets the cached file path under the
        // "filepath" key so it can do the send inside that app.
        ToastUtils.showToastResource(2131755735);
        AppLauncher.openApp(packageName);
        Intent intent = new Intent(this, AutoSendService.class);
        Bundle bundle = new Bundle();
        bundle.putString("filepath", path);
        intent.putExtras(bundle);
        // Started from the application context, so the service start does not depend on this
        // activity staying alive.
        BaseApplication.getInstance().startService(intent);
    }

    /**
     * The dialog is created lazily on first show and reused. Hiding only dismisses a dialog that
     * exists and is showing, so a hide with no prior show does nothing.
     */
    private void showLoading(final boolean isLoading) {
        overridePendingTransition(2130771983, 2130771984);
        if (isLoading) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    private int PAY_LAUNCH_PAGE_CODE = 30000007;

    /**
     * Request and result codes matched in onActivityResult; a result equal to
     * NULOCK_VOICE_PACKAGE_SET_RESULT counts as one successful unlock.
     */
    private int NULOCK_VOICE_PACKAGE_REQUESTCODE = 2001001002;//展示解锁广告的requestCode
    private int NULOCK_VOICE_PACKAGE_SET_RESULT = 200002;


    // 目前直接跳转会员购买页，参数未使用
    private void showVoicePackageAdsDialog(boolean isVPA, int ADSREQUESTCODE, int ADSCALLBACKCODE) {
        PurchaseVipActivity.launchPurchase(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each matching unlock result shows a toast and raises the stored unlock count by one. The
        // share button compares this count against the configured ad number.
        if (requestCode == NULOCK_VOICE_PACKAGE_REQUESTCODE) {
            if (resultCode == NULOCK_VOICE_PACKAGE_SET_RESULT) {
                ToastUtils.showToast(getString(2131755656));
                int count = AppPrefs.getVoicePackageUnlockCount();
                AppPrefs.setVoicePackageUnlockCount(count + 1);
            }
        } else if (requestCode == PAY_LAUNCH_PAGE_CODE && resultCode == RESULT_OK) {
            UserSession.isVip();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The adapter's player is released after the default back handling so audio does not keep
        // playing once the screen closes.
        adapter.releasePlayer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and drawables here are set by raw resource ids, while views are found through
        // R.id names.
        setContentView(2131492952);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        updateStatusBarWithTransparent();

        tvAnchorName = findViewById(R.id.tv_anchor_name);
        tvAnchorContentCount = findViewById(R.id.tv_anchor_content_count);
        tvAppreciate = findViewById(R.id.tv_appreciate);
        tvFavorite = findViewById(R.id.tv_favorite);
        tvPackageAuthor = findViewById(R.id.tv_package_author);
        tvShare = findViewById(R.id.tv_share);
        tvTutorial = findViewById(R.id.tv_tutorial);
        ivAnchorIcon = findViewById(R.id.iv_anchor_icon);
        ivBack = findViewById(R.id.iv_back);
        ivInfringeButton = findViewById(R.id.iv_infringe_button);


        ivBack.setOnClickListener(this);
        tvTutorial.setOnClickListener(this);
        ivInfringeButton.setOnClickListener(this);

        tvAppreciate.setOnClickListener(this);
        tvFavorite.setOnClickListener(this);
        tvShare.setOnClickListener(this);

        //创建垂直LinearLayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        lRecyclerView = findViewById(R.id.ixmelin_detail_list);
        lRecyclerView.setLayoutManager(mLayoutManager);

        // Must run before the adapter is built, because the adapter receives iconList at
        // construction.
        readAppNew();
        adapter = new IxmeLinDetailAdapter(this,iconList);
        adapter.setListener(buttonClickListener);
        //与adapter进行适配
        recyclerViewAdapter = new LRecyclerViewAdapter(adapter);

        lRecyclerView.setOnLoadMoreListener(loadMoreListener);
        lRecyclerView.setOnRefreshListener(refreshListener);
        lRecyclerView.setAdapter(recyclerViewAdapter);
        lRecyclerView.setFooterViewHint("","","");



        // 网络请求
        if (getIntent() != null && getIntent().getExtras() != null) {
            String item = getIntent().getExtras().getString("item");
            if (item != null) {
                anchorItem = JsonUtils.fromJson(item, IxmeLinAnchorItem.class);

                curShowAdItem = anchorItem;

                presenter = new VoicePackDetailPresenter(this,anchorItem);

                // The favorite state comes from the presenter, and the button starts in its
                // favorited look only when it is true; otherwise the layout's default look stays.
                anchorItem.isFavorite = presenter.isFavorite();
                if (anchorItem.isFavorite) {
                    Drawable favDrawable = getDrawable(2131165693);
                    favDrawable.setBounds(0, 0, favDrawable.getMinimumWidth(), favDrawable.getMinimumHeight());
                    tvFavorite.setCompoundDrawables(favDrawable, null, null, null);
                    tvFavorite.setText(2131755264);
                }


                // 更新UI
                tvAnchorName.setText(anchorItem.title);
                tvPackageAuthor.setText(String.format(com.blankj.utilcode.util.StringUtils.getString(2131755832), anchorItem.packageAuthor));
                Glide.with(ivAnchorIcon).load(anchorItem.iconURL).apply(RequestOptions.bitmapTransform(new RoundedCorners(com.blankj.utilcode.util.SizeUtils.dp2px(2F)))).into(ivAnchorIcon);
                // 网络请求
                presenter.request(() ->{
                    if (presenter.getItems()!=null) {
                        adapter.updateItems(presenter.getItems());
                        anchorItem.voiceNum=presenter.getItems().size();
                    }
                        tvAnchorContentCount.setText(String.format(com.blankj.utilcode.util.StringUtils.getString(2131755833), anchorItem.voiceNum));
                });
            }
        }
        // Asks the presenter for the current appreciate state; the answer comes back through
        // onFinish.
        presenter.isAppreciate(this);
        if (AppPrefs.getTabPackageEntry()) {
            TalkingDataStats.recordPageClickRate("","");
        } else {
            TalkingDataStats.recordPageShowCount("","");
        }

        TalkingDataStats.trackMemberEvent("","","");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                // The player is released before the screen is closed, the same as in
                // onBackPressed.
                adapter.releasePlayer();
                dismiss();
                break;

            case R.id.tv_tutorial:
                Intent intent = new Intent(this, UsingTutorialActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_appreciate:
                presenter.onAppreciate(IxmeLinDetailActivity.this);
                break;

            case R.id.tv_favorite:
                // Stored favorites, icon and label are switched to the opposite state, then the
                // flag is flipped after the branch so the next tap reverses it.
                if (anchorItem.isFavorite) {
                    IxmeLinFavorites.removeFavoriteAnchor(anchorItem);
                    Drawable favDrawable = getDrawable(2131165692);
                    favDrawable.setBounds(0, 0, favDrawable.getMinimumWidth(), favDrawable.getMinimumHeight());
                    tvFavorite.setCompoundDrawables(favDrawable, null, null, null);
                    tvFavorite.setText(2131755263);
                } else {
                    IxmeLinFavorites.addFavoriteAnchor(anchorItem);
                    Drawable favDrawable = getDrawable(2131165693);
                    favDrawable.setBounds(0, 0, favDrawable.getMinimumWidth(), favDrawable.getMinimumHeight());
                    tvFavorite.setCompoundDrawables(favDrawable, null, null, null);
                    tvFavorite.setText(2131755264);
                    if (AppPrefs.getTabPackageEntry()) {
                        TalkingDataStats.recordPageClickRate("","用户在语音包详情页点击收藏按钮");
                    } else {
                        TalkingDataStats.recordPageShowCount("","用户在语音包详情页点击收藏按钮");
                    }
                    TalkingDataStats.trackMemberEvent("","","用户在语音包详情页点击收藏按钮");
                }
                anchorItem.isFavorite = !anchorItem.isFavorite;
                break;
            case R.id.tv_share:
                int unlockCount = AppPrefs.getVoicePackageUnlockCount();
                // No gating for VIP users or when the configured ad number is 0; control drops to
                // the share dialog.
                if (UserSession.isVip() || ConfigInfo.getInstance().getVoicePackagAdsNumber() == 0) {
                    // 会员或后台未配置免广告次数时直接分享
                } else {
                     try {
                         //24小时内 免广告 直接走分享
                         if (DateUtils.isWithinHours(24, DateUtils.getSavedDate("cur_time_date" + curShowAdItem.id))) {
                         } else {
                             if (unlockCount >= ConfigInfo.getInstance().getVoicePackagAdsNumber()) {
                                 showVoicePackageAdsDialog(false, NULOCK_VOICE_PACKAGE_REQUESTCODE, NULOCK_VOICE_PACKAGE_SET_RESULT);
                             } else {
                                 showVoicePackageAdsDialog(true, NULOCK_VOICE_PACKAGE_REQUESTCODE, NULOCK_VOICE_PACKAGE_SET_RESULT);
                             }
                             return;
                         }
                     }catch (Exception e){
                         e.printStackTrace();
                     }
                }
                // Reached by VIP users, when the ad number is 0, within the 24-hour window, or
                // after an exception in the check.
                ShareDialog dialog = new ShareDialog(this);
                dialog.show();

                if(AppPrefs.getTabPackageEntry()){
                    TalkingDataStats.recordPageClickRate("","用户在语音包详情页点击分享按钮");
                }else {
                    TalkingDataStats.recordPageShowCount("","用户在语音包详情页点击分享按钮");
                }

                TalkingDataStats.trackMemberEvent("","","用户在语音包详情页点击分享按钮");
                break;
            case R.id.iv_infringe_button:
                Intent intent5 = new Intent(this, VoicePackageInfringeActivity.class);
                startActivity(intent5);
                break;
        }

    }

    @Override
    public void onFinish(int type,String message) {
        // Type 0 and type 1 each set their own appreciate icon; any other type leaves the icon
        // unchanged.
        switch (type){
            case 0:
                Drawable newDrawable = getDrawable(2131165696);
                newDrawable.setBounds(0, 0, newDrawable.getMinimumWidth(), newDrawable.getMinimumHeight());
                tvAppreciate.setCompoundDrawables(newDrawable, null, null, null);
                break;
            case 1:
                newDrawable = getDrawable(2131165697);
                newDrawable.setBounds(0, 0, newDrawable.getMinimumWidth(), newDrawable.getMinimumHeight());
                tvAppreciate.setCompoundDrawables(newDrawable, null, null, null);
                break;
        }
        // The message is toasted only when non-empty, so a state update can arrive without a
        // toast.
        if(!message.isEmpty()) ToastUtils.showToast(message);
    }

    /**
     * Fills iconList with two fixed share targets only when it is empty, so calling it again does
     * not add duplicates.
     */
    public void  readAppNew(){
        if(this.iconList ==null || this.iconList.isEmpty()){
            Drawable wechatdrawable = getDrawable(2131165907);
            this.iconList.add(new AppIconItem("com.tencent.mm", wechatdrawable));
            Drawable qqdrawable = getDrawable(2131165905);
            this.iconList.add(new AppIconItem("com.tencent.mobileqq", qqdrawable));
        }
    }

    public void readAPP() throws PackageManager.NameNotFoundException {
    }
}
