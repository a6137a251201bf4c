/*
 * Shows a membership purchase screen with a header for account and membership status, a fixed set
 * of benefit icons and labels, and horizontal lists of plans and payment modes loaded through
 * PurchaseVipRepository. Depending on a config value, the header is either a looping background
 * video or a static block. The repository's plan callback creates the plan and payment adapters,
 * and a non-null adapter field is the signal, checked before paying, that plans have loaded.
 * Paying passes a login check and, when config requires it, an agreement check, then hands the
 * selected plan and payment mode to PaymentDialogActivity. Results come back through an EventBus
 * payment event or a pending flag in UserSession read on resume, and either path can close the
 * screen.
 */
package com.selvono.youth.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.StringUtils;
import com.selvono.youth.R;
import com.selvono.youth.activity.login.LoginActivity;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.bus.PayResultCallback;
import com.selvono.youth.voice.business.mine.MineProtocalActivity;
import com.selvono.youth.voice.business.mine.purchasevip.PayMent;
import com.selvono.youth.voice.business.mine.purchasevip.PurchaseVipItem;
import com.selvono.youth.voice.business.payment.PaymentDialogActivity;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.EventReporter;
import com.selvono.youth.voice.utils.FileUtils;
import com.selvono.youth.voice.utils.ToastUtils;

import app.user.UserSession;
import app.ads.AdChannelManager;

import ui.dialog.ProtocolDialog;
import ui.dialog.CountdownDialog;

import ui.vip.PurchaseVipAdapter;

import app.strings.ViewUtils;
import app.util.DateUtil;
import app.util.QqUtil;
import app.vip.IconTextAdapter;
import app.vip.IconTextItem;
import app.vip.LabelAdapter;
import app.vip.LabelItem;
import app.vip.PayModeAdapter;
import app.vip.PurchaseVipRepository;

import app.ui.OnFinishListener;

import decoration.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for its own buttons, the item listener for the plan adapter and the
 * selection listener for the payment-mode adapter, so all three routes land in this class's
 * methods.
 */
public class PurchaseVipActivity extends BaseActivity implements View.OnClickListener, PurchaseVipAdapter.ItemClickListener, PayModeAdapter.OnPayModeListener {

    private TextView tvUserName;
    private TextView tvVipPrice;
    private TextView tvExpireDate;
    public RecyclerView rvPayMode;
    private TextView tvUserID;
    private RelativeLayout rlTop;
    private RelativeLayout rlPurchase;
    public CountdownDialog vipDiscountDialog;
    /**
     * Plan list taken from the repository once the plan request finishes; it stays null until
     * then.
     */
    private ArrayList<PurchaseVipItem> items;
    private ImageButton iv_back_sv;
    private TextView btnGetFreeTrial;
    private TextView tvDiscountDesc;
    /**
     * Null until the plan request finishes, so several handlers treat null here as "plans still
     * loading".
     */
    private PurchaseVipAdapter adapter;
    private ImageView ivVipIcon;
    private TextView tvPayNow;
    private ImageView lvLeftBack;
    /**
     * Created in onCreate before any request is made, so onResume and the event handler can use it
     * without a null check.
     */
    private PurchaseVipRepository presenter;
    /**
     * Recreated in surfaceCreated whenever the surface comes back, and set to null in
     * surfaceDestroyed after release.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Absolute path of the bundled video, set in initVideoView before the player is built, because
     * initPlayer reads it as the data source.
     */
    private String videoFile;
    private SurfaceView surfaceView;
    private ImageView mAgreeImageView;
    private TextView mAgreeTextView;
    private View pay_text_agreement_view;

    public IconTextAdapter introduceAdapter;
    /**
     * Four fixed benefit entries, matching the four-column grid that initView sets up for
     * rvIntroduce.
     */
    public ArrayList<IconTextItem> introduceItems = new ArrayList<IconTextItem>() {
        {
            add(new IconTextItem(R.drawable.purchase_vip_auditions, StringUtils.getString(R.string.purchase_vip_auditions)));
            add(new IconTextItem(R.drawable.purchase_vip_tone, StringUtils.getString(R.string.purchase_vip_tone)));
            add(new IconTextItem(R.drawable.purchase_vip_audiobooks, StringUtils.getString(R.string.purchase_vip_audiobooks)));
            add(new IconTextItem(R.drawable.purchase_vip_no_ad, StringUtils.getString(R.string.purchase_vip_no_ad)));
        }
    };

    public PayModeAdapter payModeAdapter;

    public LabelAdapter sayAdapter;
    /**
     * Three fixed label entries, shown in a vertical list in rvSay.
     */
    public ArrayList<LabelItem> sayItems = new ArrayList<LabelItem>() {
        {
            add(new LabelItem(R.drawable.vip_paysuccess, StringUtils.getString(R.string.vip_paysuccess)));
            add(new LabelItem(R.drawable.vip_paysuccess_bj, StringUtils.getString(R.string.vip_paysuccess_bj)));
            add(new LabelItem(R.drawable.vip_paycancel, StringUtils.getString(R.string.vip_paycancel)));
        }
    };

    private RecyclerView rvRecharge;
    public RecyclerView rvIntroduce;
    public RecyclerView rvSay;
    /**
     * Records whether the user accepted the payment agreement; it is toggled by the checkbox image
     * and set by the confirm dialog, and it is only consulted when the agreement row is enabled by
     * config.
     */
    private boolean isAgreed = false;

    /**
     * Handles the countdown discount dialog, which always sells the repository's lifetime plan
     * rather than the plan checked in the list.
     */
    private CountdownDialog.CountdownListener discountListener = new CountdownDialog.CountdownListener() {
        @Override
        public void onBuyClick() {
            // A logged-out user is sent to the login screen and nothing is bought; after logging
            // in they must tap buy again.
            if (UserSession.isLoggedIn()) {
                // Either field being null means the plan request has not finished, so a loading
                // prompt is shown instead of paying.
                if (adapter == null || presenter == null) {
                    ToastUtils.showToastResource(R.string.vip_loading_prompt);
                } else {
                    // gotoPay returns without doing anything if this item is null.
                    PurchaseVipItem item = presenter.getLifetimeVipItem();
                    gotoPay(item);
                }
            } else {
                Intent intent = new Intent(PurchaseVipActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onCloseClick() {
            // vipDiscountDialog is assigned before its listener is set, so it is non-null whenever
            // this callback runs.
            vipDiscountDialog.dismiss();
        }

        public void onQqClick() {
            // Opens the configured discount contact through a view intent on the URL that QqUtil
            // builds; if the app is not installed, a toast is shown instead.
            boolean hasQQInstall = QqUtil.isQqInstalled(PurchaseVipActivity.this);
            if (hasQQInstall) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(QqUtil.buildWpaUrl(ConfigInfo.getInstance().getDiscountQQ())));
                startActivity(intent);
            } else {
                ToastUtils.showToast("您未安装QQ应用");
            }
        }
    };
    /**
     * Only the message-login branch of updateUserInfo reads this flag, and that branch also
     * requires a logged-out session.
     */
    private boolean needSmsLogin = false;

    /**
     * Colors and makes clickable every occurrence of each keyword in text, pairing keywords,
     * colors and listeners by index. If the three lists differ in size, it returns without
     * touching the TextView. Example: in "read the terms and terms" the keyword "terms" gets spans
     * at 9–14 and 19–24.
     */
    public static void applyKeywords(final TextView textView, final String text,
                                     List<String> keywords, List<Integer> colors, final List<View.OnClickListener> listeners) {
        if (keywords.size() != colors.size() || keywords.size() != listeners.size()) {
            return;
        }
        SpannableStringBuilder span = new SpannableStringBuilder(text);

        for (int i = 0; i < keywords.size(); i++) {
            String keyword = keywords.get(i);
            int color = colors.get(i);
            final View.OnClickListener listener = listeners.get(i);

            // Occurrences are found from offset onward, and offset then jumps past each match, so
            // matches never overlap and each one is handled once.
            int keywordLength = keyword.length();
            int offset = 0;
            while (offset < text.length()) {
                // 查找关键词在文本中的起始位置
                int startIndex = text.indexOf(keyword, offset);
                if (startIndex == -1) {
                    break;
                }
                // 设置点击效果
                span.setSpan(new ClickableSpan() {
                                 @Override
                                 public void onClick(View view) {
                                     listener.onClick(view);
                                 }

                                 @Override
                                 public void updateDrawState(TextPaint ds) {
                                     // Overriding this without calling super removes the underline
                                     // and also skips the default link color, which is why a
                                     // separate ForegroundColorSpan supplies the color.
                                     ds.setUnderlineText(false);
                                 }
                             },
                        startIndex,
                        startIndex + keywordLength,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // 设置颜色效果
                span.setSpan(new ForegroundColorSpan(color),
                        startIndex,
                        startIndex + keywordLength,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                offset = startIndex + keywordLength;
            }
        }
        textView.setText(span);
        // ClickableSpan.onClick only fires when the TextView has a LinkMovementMethod; without it
        // the keywords are colored but inert.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void launchPurchase(Context context) {
        Intent it = new Intent(context, PurchaseVipActivity.class);
        context.startActivity(it);
    }

    /**
     * Returns 0 instead of throwing for null, empty or non-numeric input, e.g. "12" gives 12 and
     * "abc" gives 0.
     */
    private int safeParseInt(String integers) {
        int result = 0;
        try {
            result = Integer.parseInt(integers);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Sends the plan's name, price, unit, symbol and numeric id, together with the payment mode
     * currently selected in payModeAdapter, to PaymentDialogActivity. A null item is ignored.
     */
    private void gotoPay(PurchaseVipItem item) {
        if (item == null) {
            return;
        }
        Intent intent = new Intent(this, PaymentDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("name", item.getName());
        bundle.putString("price", item.getCost());
        bundle.putString("unit", item.getUnit());
        bundle.putString("symbol", item.getSymbol());
        // A plan id that cannot be parsed is sent as 0.
        bundle.putInt("id", safeParseInt(item.getId()));
        bundle.putParcelable("payment", payModeAdapter.getItem(payModeAdapter.getSelectedIndex()));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Returns null until both the plan adapter and the repository exist; otherwise it returns the
     * repository's item at the checked position.
     */
    public PurchaseVipItem getPurchaseVipItem() {
        if (adapter == null) {
            return null;
        }

        if (presenter == null) {
            return null;
        }

        return presenter.getVipItem(adapter.getCheckedPosition());
    }

    /**
     * Rebuilds the header from UserSession; it is called from initView and after each user-info
     * refresh, so it must only read the session, which may be stale on the first call.
     */
    public void updateUserInfo() {
        if (!UserSession.isLoggedIn() && needSmsLogin) { //手机短信登录
            tvUserName.setText("");
            tvUserID.setVisibility(View.VISIBLE);
        } else {
            String userId = UserSession.getAccountId();
            tvUserID.setText(String.format(ViewUtils.getString(R.string.purchase_user_id), userId));
            tvUserName.setText(String.format(StringUtils.getString(R.string.purchase_user_nickname), UserSession.getUserName()));
            tvUserID.setVisibility(View.VISIBLE);
        }

        ivVipIcon = findViewById(R.id.ivVipIcon);

        if (UserSession.isVip()) {
            tvExpireDate.setVisibility(View.VISIBLE);
            // Both times are converted to seconds so that the threshold below fits in an int.
            long vipExpireTime = UserSession.getVipExpireTime() / 1000;
            long currentTime = System.currentTimeMillis() / 1000;
            long interval = vipExpireTime - currentTime;
            // 365 × 50 × 24 × 60 × 60 = 1,576,800,000 seconds, which is below the int limit; an
            // expiry further away than this is shown with the "forever" text instead of a date.
            long times10Years = (365 * 50) * 24 * 60 * 60;
            if (interval > times10Years) {
                String vipExpireText = StringUtils.getString(R.string.purchase_vip_forever);
                tvExpireDate.setText(String.format(StringUtils.getString(R.string.purchase_vip_expire), vipExpireText));
            } else {
                String vipExpireText = UserSession.getVipExpireText();
                tvExpireDate.setText(String.format(StringUtils.getString(R.string.purchase_vip_expire), vipExpireText));
            }
            ivVipIcon.setBackgroundResource(R.drawable.personal_identity_vip);
            // Once the user is a member, any open discount dialog is closed.
            if (null != vipDiscountDialog && vipDiscountDialog.isShowing()) {
                vipDiscountDialog.dismiss();
            }
        } else { //普通用户
            tvExpireDate.setText(StringUtils.getString(R.string.no_get_vip));
        }
        UserSession.isLoggedIn();
        tvExpireDate.setVisibility(View.VISIBLE);
    }

    /**
     * Finds the views, fills the benefit and label lists, sets layouts for the plan and payment
     * lists, whose adapters arrive later, and picks the header style and agreement row from
     * config. It must run before onCreate wires the back and trial buttons.
     */
    public void initView() {
        tvUserID = findViewById(R.id.tv_userId);
        tvUserName = findViewById(R.id.tv_vip_userName);
        tvExpireDate = findViewById(R.id.tv_expire_date);
        tvPayNow = findViewById(R.id.tv_pay_now);
        tvDiscountDesc = findViewById(R.id.tv_discount_desc);
        tvPayNow.setOnClickListener(this);
        // 1.用户信息
        tvUserID.setText(String.format(ViewUtils.getString(R.string.purchase_user_id), UserSession.getAccountId()));
        tvUserName.setText(String.format(StringUtils.getString(R.string.purchase_user_nickname), UserSession.getUserName()));
        rvIntroduce = findViewById(R.id.rv_introduce);

        // 2.VIP介绍
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        rvIntroduce.setLayoutManager(staggeredGridLayoutManager);
        rvIntroduce.setNestedScrollingEnabled(false);
        introduceAdapter = new IconTextAdapter(this);
        introduceAdapter.setItems(introduceItems);
        rvIntroduce.setAdapter(introduceAdapter);
        rvIntroduce.setNestedScrollingEnabled(false);
        rvIntroduce.addItemDecoration(new GridSpacingDecoration(4, 20));
        rvSay = findViewById(R.id.rv_say);
        LinearLayoutManager saylinearLayoutManager = new LinearLayoutManager(this);
        rvSay.setLayoutManager(saylinearLayoutManager);
        rvSay.setNestedScrollingEnabled(false);

        sayAdapter = new LabelAdapter(this);
        sayAdapter.setItems(sayItems);
        rvSay.setAdapter(sayAdapter);
        rvRecharge = findViewById(R.id.rv_recharge);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvRecharge.setLayoutManager(linearLayoutManager);

        rvPayMode = findViewById(R.id.rv_paymode);
        rvPayMode.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        updateUserInfo();

        // A value of 3 means the static header: the video area is hidden, and onCreate also skips
        // building the player.
        if (ConfigInfo.getInstance().getMediaSetVolume() == 3) {
            findViewById(R.id.surfaceViewLayout).setVisibility(View.GONE);
            findViewById(R.id.center_video_anon).setVisibility(View.GONE);
            findViewById(R.id.user_info).setVisibility(View.VISIBLE);
            findViewById(R.id.image_anon).setVisibility(View.VISIBLE);

        } else {
            findViewById(R.id.surfaceViewLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.user_info).setVisibility(View.GONE);
            findViewById(R.id.image_anon).setVisibility(View.GONE);
        }
        pay_text_agreement_view = findViewById(R.id.pay_text_agreement_view);
        mAgreeImageView = findViewById(R.id.pay_text_agreement_check);
        mAgreeTextView = findViewById(R.id.pay_text_agreement);
        // The agreement row and its clickable text are only shown when this config value is 1; the
        // same value makes onClick require agreement before paying.
        if (ConfigInfo.getInstance().getPayShowPageSate() == 1) {
            pay_text_agreement_view.setVisibility(View.VISIBLE);
            initAgreeView();
        } else {
            pay_text_agreement_view.setVisibility(View.GONE);
        }
        mAgreeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image is chosen from the old value before it is flipped, so it shows the new
                // state.
                mAgreeImageView.setImageResource(isAgreed ? R.drawable.pay_check : R.drawable.pay_check_selected);
                isAgreed = !isAgreed;
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111222 is the request code getPayState uses for the login screen after a pending
        // payment; a successful login closes this screen with RESULT_OK.
        if (requestCode == 111222 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onChoosePayMode(int index) {
        if (payModeAdapter != null) {
            payModeAdapter.setSelectedIndex(index);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // No adapter means the plans have not loaded yet, so presenter and the checked position
        // cannot be used.
        if (id == R.id.tv_pay_now) { // 立即购买
            if (adapter == null) {
                ToastUtils.showToastResource(R.string.vip_loading_prompt);
                return;
            }
            checkLoginStatus(new LoginCheckCallback() {
                @Override
                public void onLoginChecked() {
                    // When agreement is required and not yet given, the confirm dialog is shown
                    // and it handles the payment; otherwise the checked plan is paid directly.
                    if (ConfigInfo.getInstance().getPayShowPageSate() == 1 && !isAgreed) {
                        PurchaseVipActivity.this.initConfirmPeningDialog();
                    } else {
                        PurchaseVipItem item = presenter.getVipItem(adapter.getCheckedPosition());
                        gotoPay(item);
                        EventReporter.reportEvent("", "");
                    }

                }
            });
        } else if (id == R.id.tvFreeTrial) {
            tryGetFreeTrial();
        } else if (id == R.id.lv_left_back) {
            // 返回上一页
            dismiss();
        } else if (id == R.id.iv_back) {
            // 返回上一页
            dismiss();
        }
    }

    @Override
    public void onClickItem(int position) {
        PurchaseVipItem item = adapter.getItem(position);
        EventReporter.reportEvent("", "");
        if (item.isChecked) {
            return;
        }

        adapter.setCheckedPosition(position);
        setPurchaseButtonText(item.getSymbol() + item.getCost(), "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_purchase_vip);
        EventBus.getDefault().register(this);
        initView();
        lvLeftBack = findViewById(R.id.lv_left_back);
        iv_back_sv = findViewById(R.id.iv_back);
        btnGetFreeTrial = findViewById(R.id.tvFreeTrial);
        lvLeftBack.setOnClickListener(this);
        iv_back_sv.setOnClickListener(this);
        btnGetFreeTrial.setOnClickListener(this);

        if (ConfigInfo.getInstance().getFreeTrial() == 1) {
            btnGetFreeTrial.setVisibility(View.VISIBLE);
        } else {
            btnGetFreeTrial.setVisibility(View.GONE);
        }

        presenter = new PurchaseVipRepository();
        // The callback builds every plan and payment adapter, checks the first plan and puts its
        // price on the button; the list must hold at least one plan, because index 0 is read
        // directly.
        presenter.requestPurchaseVipItems(new OnFinishListener() {
            @Override
            public void onFinish() {
                items = presenter.getVipItems();
                adapter = new PurchaseVipAdapter(PurchaseVipActivity.this, PurchaseVipActivity.this);
                adapter.setItems(items);
                adapter.setCheckedPosition(0);

                setPurchaseButtonText(items.get(0).getSymbol() + items.get(0).getCost(), "");

                rvRecharge.setAdapter(adapter);

                payModeAdapter = new PayModeAdapter(PurchaseVipActivity.this, PurchaseVipActivity.this);
                ArrayList<PayMent> pay = new ArrayList<PayMent>();
                // With no payment modes, the payment list gets no adapter and payModeAdapter is
                // left without items.
                if (presenter.getPaymentModes() != null) {
                    pay.addAll(presenter.getPaymentModes());
                    payModeAdapter.setItems(pay);
                    if (pay.size() > 0) {
                        payModeAdapter.setSelectedIndex(0);
                    }
                    // These two checks stop a second callback from stacking decorations or
                    // replacing an adapter that is already attached.
                    if(rvPayMode.getItemDecorationCount() <= 0){
                        rvPayMode.addItemDecoration(new PayModeAdapter.SpaceItemDecoration());
                    }

                    if(rvPayMode.getAdapter() == null) {
                        rvPayMode.setAdapter(payModeAdapter);
                    }
                }
                // Runs only after plans load, because the dialog needs the lifetime plan.
                initVipDiscountDialog();
            }
        });
        surfaceView = findViewById(R.id.surfaceView);
        // Matches the branch in initView: the video is built only when its area is visible.
        if (ConfigInfo.getInstance().getMediaSetVolume() != 3) {
            initVideoView();
        }
        presenter.requestUserInfo(new OnFinishListener() {
            @Override
            public void onFinish() {
                updateUserInfo();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the destroyed activity no longer gets
        // payment events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. Only successful results act: user info is refreshed first so the
     * login check sees the new session, then the screen closes, opening the login screen first if
     * the user is logged out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandlePayResultCallback(PayResultCallback callback) {
        if (callback.isSuccess()) {
            presenter.requestUserInfo(new OnFinishListener() {
                @Override
                public void onFinish() {
                    if (!UserSession.isLoggedIn()  ) {
                        Intent intent = new Intent(PurchaseVipActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.requestUserInfo(new OnFinishListener() {
            @Override
            public void onFinish() {
                updateUserInfo();
            }
        });
        getPayState();
    }
    /**
     * Puts the formatted price text on the pay button, shrinking one character to 66% size; its
     * position depends on which format string the config selects. The formatted text must be at
     * least endIndex characters long, or setSpan throws. An empty normalPrice hides the discount
     * description.
     */
    public void setPurchaseButtonText(String price, String normalPrice){
        SpannableString styledText;

        int beginIndex = 10;
        int endIndex = 11;
        String value;
        if (ConfigInfo.getInstance().getPayShowPageSate() == 1) {
            value = String.format(StringUtils.getString(R.string.vip_paynow_num), price);
            beginIndex = 10;
            endIndex = 11;
        } else {
            value = String.format(StringUtils.getString(R.string.vip_now_num), price);
            beginIndex = 7;
            endIndex = 8;
        }
        styledText = new SpannableString(value);
        styledText.setSpan(new RelativeSizeSpan(0.66f), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPayNow.setText(styledText);
        if (TextUtils.isEmpty(normalPrice)) {
            tvDiscountDesc.setVisibility(View.GONE);
        } else {
            tvDiscountDesc.setText(normalPrice);
            tvDiscountDesc.setVisibility(View.VISIBLE);
        }
    }

    public interface LoginCheckCallback {
        void onLoginChecked();
    }
    /**
     * A logged-out user is sent to the login screen and the callback is not run, so the pending
     * action is dropped rather than resumed after login.
     */
    private void checkLoginStatus(LoginCheckCallback callback) {
        if (!UserSession.isLoggedIn() && !UserSession.isLoggedIn()) {
            Intent intent = new Intent(PurchaseVipActivity.this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        if(null != callback){
            callback.onLoginChecked();
        }
    }
    /**
     * After a successful request, user info is refreshed before the result is shown, so the header
     * can reflect the trial; an error code of 0 counts as success.
     */
    public void tryGetFreeTrial() {
        NetWork.requestWithToken(NetWork.FREE_TRIAL, "", new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(final BaseItem result) {
                presenter.requestUserInfo(new OnFinishListener() {
                    @Override
                    public void onFinish() {
                        showGetFreeTrialResult(result.getError() == 0, result.getMessage());
                    }
                });
            }
            @Override
            public void onFailed(Exception e) {
                showGetFreeTrialResult(false, e.getMessage());
            }
        });
    }
    /**
     * Posts to the UI thread so it can be called from the network and repository callbacks. A
     * success toast comes first, then a non-empty server or exception message, and otherwise a
     * generic error.
     */
    private void showGetFreeTrialResult(final boolean success, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    ToastUtils.showToastResource(R.string.purchase_success);
                } else if (!TextUtils.isEmpty(message)) {
                    ToastUtils.showToast(message);
                } else {
                    ToastUtils.showToastResource(R.string.purchase_error);
                }
            }
        });
    }

    private void initVipDiscountDialog() {
        String now = DateUtil.currentTime();
        // "0" is the default when nothing is stored, and isExpire treats it as true.
        String expireStr = AppPrefs.getStringPref("expireTime", "expireTimeKey", "0");
        // The dialog is shown only when the config flag is on, isExpire is true, AdChannelManager
        // reports ads enabled, and a lifetime plan exists.
        if (!ConfigInfo.getInstance().getVipDisVisible() || !isExpire(now, expireStr)) {
            return;
        }

        if (!AdChannelManager.getInstance().isAdEnabled()) {
            return;
        }
        PurchaseVipItem item = presenter.getLifetimeVipItem();
        if (null == item) {
            return;
        }
        vipDiscountDialog = new CountdownDialog(this);
        vipDiscountDialog.setListener(discountListener);
        vipDiscountDialog.show();
    }

    /**
     * Returns true for the "0" default, and otherwise the result of DateUtil.isBefore(now,
     * expire).
     */
    private boolean isExpire(String now, String expire) {
        if (expire.equals("0")) {
            return true;
        }
        return DateUtil.isBefore(now, expire);
    }

    private void getPayState(){
        // The flag is cleared before acting so that a pending payment is handled only once, even
        // if onResume runs again.
        boolean isPayEnd = UserSession.isPayCallbackPending();
        if (isPayEnd) {
            UserSession.setPayCallbackPending(false);
            if (!UserSession.isLoggedIn()) {
                Intent intent = new Intent(this, LoginActivity.class);
                // The result comes back to onActivityResult with this same request code.
                startActivityForResult(intent, 111222);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
    /**
     * Restarting on completion makes the background video loop.
     */
    private MediaPlayer.OnCompletionListener completionListener = (mp) -> {
        mediaPlayer.start();
    };

    /**
     * Returning false means the error is not treated as handled here.
     */
    private MediaPlayer.OnErrorListener errorListener = (mediaPlayer, what, extra) -> {
        return false;
    };
    private MediaPlayer.OnInfoListener infoListener = (mediaPlayer, what, extra) -> {
        return false;
    };
    /**
     * Builds a player on videoFile and prepares it synchronously. A missing or unreadable file is
     * caught and printed, so the screen keeps working without video.
     */
    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnPreparedListener((mp) -> {
            mediaPlayer.start();
        });
        try {
            mediaPlayer.setDataSource(videoFile);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSurfaceView() {
        // Keeping the surface below the window lets the overlaid views draw on top of the video.
        surfaceView.setZOrderOnTop(false);
        surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // The player is null here after surfaceDestroyed released it, so a fresh one is
                // built when the surface comes back.
                if (mediaPlayer == null) {
                    initPlayer();
                }
                // A config value of 0 mutes the video; other values keep the default volume.
                if (ConfigInfo.getInstance().getMediaSetVolume() == 0) {
                    mediaPlayer.setVolume(0, 0);
                }
                mediaPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Nulling the field after release makes the next surfaceCreated build a new player
                // instead of using a released one.
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        });
    }

    /**
     * The path must be set before initPlayer reads it; the callback is added before the player
     * exists so that the display is attached once the surface is ready.
     */
    private void initVideoView() {
        videoFile = FileUtils.getAppFile(this, "video_domestic.mp4").getAbsolutePath();
        initSurfaceView();
        initPlayer();
    }

    /**
     * Builds two clickable keywords in the agreement text, both in the same color, each opening
     * its own agreement page; the three lists are filled in the same order because applyKeywords
     * pairs them by index.
     */
    private void initAgreeView() {
        String wholeStr = getString(R.string.pay_agreement);
        List<String> keyWords = new ArrayList<>();
        keyWords.add(getString(R.string.agreement));
        keyWords.add(getString(R.string.protocal_hcm_keyword));
        List<Integer> colors = new ArrayList<>();
        colors.add(Color.parseColor("#9B8FEE"));
        colors.add(Color.parseColor("#9B8FEE"));

        List<View.OnClickListener> listeners = new ArrayList<>();
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAgreement(R.string.mine_protocal_address9,R.string.mine_protocal_address_title9);
            }
        });
        listeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAgreement(R.string.protocal_hcm,R.string.protocal_hcm_title);
            }
        });
        applyKeywords(mAgreeTextView, wholeStr, keyWords, colors,listeners);
    }

    /**
     * The dialog pays only if the checked plan is non-null; agreeing also sets isAgreed and the
     * checkbox, so later taps on pay skip this dialog.
     */
    private void initConfirmPeningDialog()
    {
        ProtocolDialog dialog = new ProtocolDialog(PurchaseVipActivity.this);
        dialog.setListener(new ProtocolDialog.ProtocolListener() {
            @Override
            public void onAgree() {
                PurchaseVipItem item = presenter.getVipItem(adapter.getCheckedPosition());
                if (item != null) {
                    isAgreed = true;
                    mAgreeImageView.setImageResource(R.drawable.pay_check_selected);
                    gotoPay(item);
                    EventReporter.reportEvent("", "");
                }
            }
        });
        dialog.show();
    }

    /**
     * Resolves both string resources here and passes the resulting text, not the ids, to
     * MineProtocalActivity as "url" and "title".
     */
    private void showAgreement(int urlId, int titleId)
    {
        Intent intent = new Intent(PurchaseVipActivity.this, MineProtocalActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", ViewUtils.getString(urlId));
        bundle.putString("title", ViewUtils.getString(titleId));
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
