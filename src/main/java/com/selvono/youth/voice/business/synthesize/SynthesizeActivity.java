/*
 * Lets the user type up to 60 characters and, on a convert tap, chooses whether to open
 * SynthesizeEffectActivity with the text under the "syn" extra, show the pay-entry dialog, or open
 * the VIP purchase page. That choice depends on VIP status, the configured function-ads number, a
 * stored unlock counter and the instance flag isUserSate. Other controls copy the text to the
 * clipboard or clear it. A global layout listener shows a tool bar while the soft keyboard is up.
 * VIP users, when a config flag equals 1, get a four-page typewriter guide 300 ms after creation.
 */
package com.selvono.youth.voice.business.synthesize;

import com.app.hubert.guide.core.Controller;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.EventReporter;
import com.selvono.youth.voice.utils.ToastUtils;
import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.base.BaseApplication;
import com.selvono.youth.voice.business.dialog.PayEnterDialogActivity;
import com.selvono.youth.voice.business.synthesize.seteffect.SynthesizeEffectActivity;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.widget.button.RoundCornerButton;
import com.selvono.youth.activity.PurchaseVipActivity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.king.view.supertextview.SuperTextView;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.HighLight.Shape;
import app.user.UserSession;
import app.dialog.PlaceholderDialog;
import app.dialog.VipPromoDialog;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.listener.OnLayoutInflatedListener;
import com.app.hubert.guide.listener.OnHighlightDrewListener;

/**
 * 输入文字，合成音频
 */
public class SynthesizeActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Source of the text forwarded as "syn"; afterTextChanged caps it at 60 characters.
     */
    private EditText synthesizeEditText;
    private TextView inputCountTextView;
    /**
     * Starts disabled in onCreate; afterTextChanged enables it once the text is non-empty.
     */
    private RoundCornerButton synthesizeBtn;

    private ImageButton copyBtn;

    private ImageButton delete_tv_iv;
    /**
     * Shown or hidden only by KeyboardLayoutListener, depending on whether the keyboard appears
     * open.
     */
    private RelativeLayout toolBar;

    /**
     * True until this activity instance first opens the effect page through the ad-limited branch;
     * after that, under-limit taps go to the purchase page instead.
     */
    private boolean isUserSate = true;

    // 每次开启引导是否可以立即显示
    private boolean isAlwaysShow = false;
    private int PAY_LAUNCH_PAGE_CODE = 30000005;//支付开通会员

    private PlaceholderDialog commonAdsDialog;
    /**
     * Compared against the request and result codes in onActivityResult.
     */
    private int AD_REWARD_REQUESTCODE = 1001001009;
    private int AD_REWARD_SET_RESULT = 1005;

    /**
     * 进入设置声音，试听页面
     */
    private void gotoSetSynthesize() {
        // Counter read through AppPrefs; only the branch where it equals the ad number increments
        // it.
        int functionUseCount = AppPrefs.getFunctionUnlockCount();
        String editTextString = synthesizeEditText.getText().toString();
        // Empty text stops here with a hint, before any VIP or counter logic runs.
        if (editTextString.isEmpty()) {
            ToastUtils.showToast(getString(R.string.synthesize_no_input_hint));
            return;
        }

        // First branch covers VIP users and setups with no ad allowance (ads number 0); the else
        // branch covers non-VIP users with a positive allowance.
        if (UserSession.isVip() || ConfigInfo.getInstance().getFunctionAdsNumber()==0){
            // Inside this branch a non-VIP user always has ads number 0, so for them entry hinges
            // only on isFreeTrialUsed; VIP users always pass.
            if (UserSession.isVip() || ConfigInfo.getInstance().getFunctionAdsNumber()!=0 || AppPrefs.isFreeTrialUsed()) {
                Intent mIntent = new Intent(this, SynthesizeEffectActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("syn", editTextString);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
                return;
            }
            // 非会员时进入开通会员弹窗
            PayEnterDialogActivity.startPayEnterDialogActivity(this);
        }else {
            // Example with ads number 3: count 3 opens the effect page once and stores 4; count 4
            // or more goes to the purchase page; count 0 to 2 falls to the isUserSate check.
            if (functionUseCount >= ConfigInfo.getInstance().getFunctionAdsNumber()){
                if (functionUseCount == ConfigInfo.getInstance().getFunctionAdsNumber()){
                    // Bumping past the ad number makes the next tap take the purchase branch
                    // below.
                    AppPrefs.setFunctionUnlockCount(functionUseCount + 1);
                    isUserSate = false;
                    Intent mIntent = new Intent(this, SynthesizeEffectActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("syn", editTextString);
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                }else {
                    showCommonAdsDialog(false, AD_REWARD_REQUESTCODE, AD_REWARD_SET_RESULT);
                }
            }else {
                // Below the limit the counter is not incremented; only isUserSate limits this
                // path, to one free entry per activity instance.
                if (!isUserSate){
                    showCommonAdsDialog(true, AD_REWARD_REQUESTCODE, AD_REWARD_SET_RESULT);
                }else {
                    isUserSate = false;
                    Intent mIntent = new Intent(this, SynthesizeEffectActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putString("syn", editTextString);
                    mIntent.putExtras(mBundle);
                    startActivity(mIntent);
                }
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty Editable leaves the count label unchanged, which is why the clear handlers
        // reset it themselves.
        if (s.length() > 0) {
            if (s.length() > 60){ // 超过长度限制，就删除
                // Removes the character just before the cursor, plus any selection. Changing the
                // Editable here makes Android call afterTextChanged again, and that nested call
                // refreshes the label with the trimmed length.
                s.delete(synthesizeEditText.getSelectionStart() - 1, synthesizeEditText.getSelectionEnd());
                ToastUtils.showToast("Input exceeds the length limit");
            }

            inputCountTextView.setText(String.format(StringUtils.getString(R.string.synthesize_input_count), s.length()));
            synthesizeBtn.setEnabled(true);
        }
    }

    /**
     * Builds a four-page guide: the input area, the copy button, the delete icon and the convert
     * button. Each page types its tooltip at 50 ms per character and advances only after typing
     * ends.
     */
    private void initGuide() {

        // Padded input bounds with the bottom raised by 150 px, so the highlight covers only the
        // upper part of the edit box.
        RectF rectF = initRectView(synthesizeEditText,150);
        HighlightOptions config = new HighlightOptions.Builder().setOnHighlightDrewListener(new OnHighlightDrewListener() {
            @Override
            public void onHighlightDrew(Canvas canvas, RectF rectF) {
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.STROKE);

                // Dashes and gaps of 10 px each, with the pattern shifted by 16 px.
                PathEffect effect = new DashPathEffect(new float[] { 10, 10 }, 16);
                paint.setPathEffect(effect);

                // Rounded corners with 50 px horizontal and 40 px vertical radius, stroked only,
                // so the highlighted view stays visible.
                canvas.drawRoundRect(rectF,50,40, paint);
            }
        }).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).build();

        // Guide is registered under the label "guide1". Because isAlwaysShow is false, the guide
        // library's record for that label decides whether it appears again.
        Builder newbieGuide = NewbieGuide.with(this).setLabel("guide1").addGuidePage(
                GuidePage.newInstance()
                        .addHighLight(rectF, config)
                        .setLayoutRes(R.layout.guide_layout_guide1)
                        .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                            @Override
                            public void onLayoutInflated(View view, final Controller c) {
                                SuperTextView superTextView = view.findViewById(R.id.tv_guide_text1);
                                TextView guideTap = view.findViewById(R.id.tv_guide_tap);
                                superTextView.setOnDynamicListener(new SuperTextView.OnDynamicListener() {
                                    @Override
                                    public void onCompile() {
                                        // The tap hint appears only when the typewriter animation
                                        // finishes; the overlay click below checks this visibility
                                        // before advancing.
                                        guideTap.setVisibility(View.VISIBLE);
                                    }
                                    @Override
                                    public void onChange(int i) {
                                    }
                                });
                                superTextView.setDynamicText(MainApplication.getInstance().getString(R.string.guide_tooltip_input_text));
                                superTextView.setDynamicStyle(SuperTextView.DynamicStyle.TYPEWRITING);
                                superTextView.setDuration(50);
                                superTextView.start();
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (guideTap.getVisibility() == View.VISIBLE) {
                                            // Page indexes are zero-based, so 1 is the copy-button
                                            // page.
                                            c.showPage(1);
                                        }
                                    }
                                });
                            }
                        })
                        .setEverywhereCancelable(false));
        // Pages 2 to 4 follow the same pattern, each highlighting a view with a 10 px rectangular
        // pad. None of them can be cancelled by tapping outside.
        newbieGuide.addGuidePage(GuidePage.newInstance()
                .addHighLight(copyBtn, Shape.RECTANGLE, 10, 10, config)
                .setLayoutRes(R.layout.guide_layout_guide2)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, final Controller c) {
                        SuperTextView superTextView = view.findViewById(R.id.tv_guide_text2);
                        TextView guideTap = view.findViewById(R.id.tv_guide_tap2);
                        superTextView.setOnDynamicListener(new SuperTextView.OnDynamicListener() {
                            @Override
                            public void onCompile() {
                                guideTap.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onChange(int i) {
                            }
                        });
                        superTextView.setDynamicText(MainApplication.getInstance().getString(R.string.guide_tooltip_copy));
                        superTextView.setDynamicStyle(SuperTextView.DynamicStyle.TYPEWRITING);
                        superTextView.setDuration(50);
                        superTextView.start();
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (guideTap.getVisibility() == View.VISIBLE) {
                                   c.showPage(2);
                                }
                            }
                        });
                    }
                })
                .setEverywhereCancelable(false))
        .addGuidePage(GuidePage.newInstance()
                .addHighLight(delete_tv_iv, Shape.RECTANGLE, 10, 10, config)
                .setLayoutRes(R.layout.guide_layout_guide3)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, final Controller c) {
                        SuperTextView superTextView = view.findViewById(R.id.tv_guide_text3);
                        TextView guideTap = view.findViewById(R.id.tv_guide_tap3);
                        superTextView.setOnDynamicListener(new SuperTextView.OnDynamicListener() {
                            @Override
                            public void onCompile() {
                                guideTap.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onChange(int i) {
                            }
                        });
                        superTextView.setDynamicText(MainApplication.getInstance().getString(R.string.guide_tooltip_delete));
                        superTextView.setDynamicStyle(SuperTextView.DynamicStyle.TYPEWRITING);
                        superTextView.setDuration(50);
                        superTextView.start();
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (guideTap.getVisibility() == View.VISIBLE) {
                                    c.showPage(3);
                                }
                            }
                        });
                    }
                })
                .setEverywhereCancelable(false))
        .addGuidePage(GuidePage.newInstance()
                .addHighLight(synthesizeBtn, Shape.RECTANGLE, 10, 10, config)
                .setLayoutRes(R.layout.guide_layout_guide4)
                .setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
                    @Override
                    public void onLayoutInflated(View view, final Controller c) {
                        SuperTextView superTextView = view.findViewById(R.id.tv_guide_text4);
                        final TextView guideTap = view.findViewById(R.id.tv_guide_tap4);
                        superTextView.setOnDynamicListener(new SuperTextView.OnDynamicListener() {
                            @Override
                            public void onCompile() {
                                guideTap.setVisibility(View.VISIBLE);
                            }
                            @Override
                            public void onChange(int i) {
                            }
                        });
                        superTextView.setDynamicText(MainApplication.getInstance().getString(R.string.guide_tooltip_translate));
                        superTextView.setDynamicStyle(SuperTextView.DynamicStyle.TYPEWRITING);
                        superTextView.setDuration(50);
                        superTextView.start();
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (guideTap.getVisibility() == View.VISIBLE) {
                                    // The last page has no next index, so the tap removes the
                                    // guide instead.
                                    c.remove();
                                }
                            }
                        });
                    }
                })
                .setEverywhereCancelable(false))
                .alwaysShow(isAlwaysShow)
                .show();
    }

    /**
     * Returns the view's on-screen rectangle, padded 10 px on each side, with the bottom lifted by
     * yOffset. Example: a view at (20, 300) sized 600x400 with yOffset 150 gives left 10, top 290,
     * right 630, bottom 560. It needs a laid-out view, because before layout the measured size and
     * screen location are zero.
     */
    private RectF initRectView(View view, int yOffset) {
        Rect anchorBound = new Rect();
        view.getHitRect(anchorBound);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        RectF rectF = new RectF();
        rectF.left = location[0] - 10;
        rectF.top = location[1] - 10;
        rectF.right = location[0] + view.getMeasuredWidth() + 10;
        rectF.bottom = location[1] + view.getMeasuredHeight() + 10 - yOffset;
        return rectF;
    }

    /**
     * 跳转到开通会员页面
     */
    private void showCommonAdsDialog(boolean isCanClose, int requstCode, int resultCode) {
        PurchaseVipActivity.launchPurchase(this);
    }

    /**
     * A reward request whose result is not AD_REWARD_SET_RESULT shows an error toast; the matching
     * result does nothing further.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == AD_REWARD_REQUESTCODE){
            if(resultCode == AD_REWARD_SET_RESULT){

            }else{
                ToastUtils.showToast(getString( R.string.discern_type_common_text_sec_error_hint));
            }
        }else if(requestCode==PAY_LAUNCH_PAGE_CODE){
            // -1 is Activity.RESULT_OK.
            if (resultCode==-1){
                UserSession.isVip();//刷新权限
            }
        }
    }

    private void showToVipDialog() {
        VipPromoDialog mVipPromoDialog = new VipPromoDialog(this, "2010010", "点击放弃按钮次数");
        mVipPromoDialog.setListener(activity -> {
        });
        mVipPromoDialog.show();
    }


    /**
     * Treats the keyboard as open when the visible frame's bottom sits more than a fifth of the
     * screen height above the screen bottom.
     */
    public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {

            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int ScreenHeight = ScreenUtils.getScreenHeight();
            // Example: screen 2000 px, visible bottom 1200 gives a gap of 800, above 400, so the
            // tool bar shows. A bottom of 1950 gives 50, so it hides.
            if (Math.abs(ScreenHeight - r.bottom) > ScreenHeight / 5) {
                toolBar.setVisibility(View.VISIBLE);
            } else {
                toolBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synthesize);
        setTopTitle("文字转语音");
        setLeftButton(R.drawable.title_back_button);
        toolBar = findViewById(R.id._tool_bar);
        synthesizeEditText = findViewById(R.id.synthesize_edit_text);
        synthesizeEditText.addTextChangedListener(this);
        inputCountTextView = findViewById(R.id.text_input_count);
        // Label starts at zero, because afterTextChanged has not run yet.
        inputCountTextView.setText(String.format(StringUtils.getString(R.string.synthesize_input_count), 0));

        copyBtn=findViewById(R.id.copy_btn);
        copyBtn.setOnClickListener(this);
        synthesizeBtn = findViewById(R.id.synthesize_btn);
        synthesizeBtn.setOnClickListener(this);
        // Enabled later by afterTextChanged when text is first entered.
        synthesizeBtn.setEnabled(false);
        findViewById(R.id.synthesize_reset_text).setOnClickListener(this);
        findViewById(R.id.synthesize_translate_text).setOnClickListener(this);
        // Listener sits on the decor view and runs on every global layout pass, so the tool bar
        // follows keyboard changes.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener());
        delete_tv_iv = findViewById(R.id.delete_tv_iv);
        delete_tv_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                synthesizeEditText.setText("");
                // Needed because afterTextChanged skips the label update when the text becomes
                // empty.
                inputCountTextView.setText(String.format(StringUtils.getString(R.string.synthesize_input_count), 0));
            }
        });
        /**
         * 引导
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Delay of 300 ms on the main thread lets the views finish layout before
                // initRectView measures them. The guide runs only for VIP users whose
                // word-to-language config is 1.
                if(UserSession.isVip() && ConfigInfo.getInstance().getWordToLanguage()==1){
                    initGuide();
                }
            }
        },300);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.synthesize_btn:
                /**
                 * 数据上报
                 */
                EventReporter.reportEvent("2005002", "点击进行转换按钮");
                gotoSetSynthesize();
                break;
            case R.id.synthesize_reset_text:
                // Clears the text without resetting the count label, since afterTextChanged
                // ignores empty text.
                synthesizeEditText.setText("");
                KeyboardUtils.hideSoftInput(this);
                break;
            // Same report and flow as the synthesize button, then the keyboard is hidden.
            case R.id.synthesize_translate_text:
                /**
                 * 数据上报
                 */
                EventReporter.reportEvent("2005002", "点击进行转换按钮");
                gotoSetSynthesize();
                KeyboardUtils.hideSoftInput(this);
                break;
            case R.id.copy_btn:
                // Whole current text goes to the system clipboard as a plain-text clip labelled
                // "Label"; empty text shows a different hint and copies nothing.
                String str1 = synthesizeEditText.getText().toString();
                if(!str1.isEmpty()){
                    ClipboardManager copy = (ClipboardManager) BaseApplication.getInstance().getBaseContext()
                            .getSystemService(BaseApplication.getInstance().getBaseContext().CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Label", str1);
                    copy.setPrimaryClip(clip);
                ToastUtils.showToast(StringUtils.getString(R.string.copy_hint));
                }else{
                    ToastUtils.showToast(StringUtils.getString(R.string.copy_hint_content));
                }
            default:
                break;
        }
    }

    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // User info is requested on every resume; the callback here ignores the result.
        NetWork.requestUserInfo((isSuccess,type)->{

        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismiss();
    }

    @Override
    public void onBackPressed(){
        // Skips super, so back presses go only through dismiss().
        dismiss();
    }

}
