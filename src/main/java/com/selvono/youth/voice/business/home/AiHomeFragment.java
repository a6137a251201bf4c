/*
 * Builds the home screen's feature grid and decides, for each tapped entry, whether the user goes
 * straight into the feature, spends a free trial, sees the payment dialog or is sent to the
 * purchase screen. onCreate sets the layout, and initView wires every entry to onClick, loads two
 * images with Glide and, for non-VIP users, shows a highlight guide over the AI voice changer
 * icon. The gating reads shared state from UserSession (VIP, login), ConfigInfo (ad and trial
 * limits, guide switches) and AppPrefs (usage counters and flags), and writes counters and flags
 * back to AppPrefs. onResume requests fresh user info, and showing the fragment again posts a
 * refresh event.
 */
package com.selvono.youth.voice.business.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.hubert.guide.core.Controller;
import com.bumptech.glide.Glide;
import com.selvono.youth.R;
import com.selvono.youth.activity.PurchaseVipActivity;
import com.selvono.youth.voice.business.aivoice.AiTextToSpeechActivity;
import com.selvono.youth.voice.business.aivoice.AiTextToSpeechGuideActivity;
import com.selvono.youth.voice.business.aivoice.AiVoiceChangerActivity;
import com.selvono.youth.voice.business.aivoice.AiVoiceChangerPlusGuideActivity;
import com.selvono.youth.voice.business.dialog.PayEnterDialogActivity;
import com.selvono.youth.voice.business.effects.VoiceEffectsActivity;
import com.selvono.youth.voice.business.favorite.FavoriteActivity;
import com.selvono.youth.voice.business.synthesize.SynthesizeActivity;
import com.selvono.youth.voice.business.usingtutorial.UsingTutorialActivity;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.ClickUtil;
import com.selvono.youth.voice.utils.TalkingDataStats;
import com.selvono.youth.voice.utils.ToastUtils;

import app.dialog.PlaceholderDialog;
import app.ui.BaseFragment;

import app.user.UserSession;
import com.selvono.youth.voice.bus.HomeRefreshEvent;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class AiHomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Entry rows for the plain voice changer, text to speech and favorites; each is a click target
     * that onClick tells apart by view id.
     */
    private RelativeLayout home_synthesize_rl, home_favorite_rl, home_effects_rl;
    private ImageView voice_changer_plus_iv;//ai变声器
    private ImageView voice_changer_user_giude_iv;//使用教程
    private ImageView text_to_speech_plus_gf;//ai文字

    /**
     * Request code matched in onActivityResult for the payment page.
     */
    private int PAY_LAUNCH_PAGE_CODE = 30000001;
    private int REWARD_AD_FAILED_CODE = -1;
    /**
     * Each ad-gated feature has a request code and an expected result code; onClick passes the
     * pair to showCommonAdsDialog, and onActivityResult uses the request code to pick which
     * feature's result to check.
     */
    private int AD_REWARD_AI_VOICE_REQUESTCODE = 1001001001;
    private int AD_REWARD_AI_VOICE_SET_RESULT = 100111;
    private int AD_REWARD_VOICE_EFFECTS_REQUESTCODE = 1002002002;
    private int AD_REWARD_VOICE_EFFECTS_SET_RESULT = 100222;
    private int AD_REWARD_SYNTHESIZE_REQUESTCODE = 1003003003;
    private int AD_REWARD_SYNTHESIZE_SET_RESULT = 100333;
    private int AD_REWARD_PLUS_REQUESTCODE = 1004004004;
    private int AD_REWARD_PLUS_SET_RESULT = 100444;
    private PlaceholderDialog commonAdsDialog;
    /**
     * Set when the guide layout is inflated and used by the overlay's click handler to close the
     * guide; it is null until then, hence the null check there.
     */
    private Controller AiHomeController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_aihome);
        // initView looks every view up with findViewById, so it has to run after setContentView.
        initView();
    }

    private void initView() {
        voice_changer_plus_iv = (ImageView) findViewById(R.id.voice_changer_plus_iv);
        home_effects_rl = (RelativeLayout) findViewById(R.id.home_effects_rl);
        home_synthesize_rl = (RelativeLayout) findViewById(R.id.home_synthesize_rl);
        home_favorite_rl = (RelativeLayout) findViewById(R.id.home_favorite_rl);
        voice_changer_user_giude_iv = (ImageView) findViewById(R.id.voice_changer_user_giude_iv);
        text_to_speech_plus_gf = (ImageView) findViewById(R.id.text_to_speech_plus_gf);
        // All six targets share onClick, which branches on the view id; an id without a case does
        // nothing.
        voice_changer_plus_iv.setOnClickListener(this::onClick);
        home_effects_rl.setOnClickListener(this::onClick);
        home_synthesize_rl.setOnClickListener(this::onClick);
        home_favorite_rl.setOnClickListener(this::onClick);
        voice_changer_user_giude_iv.setOnClickListener(this::onClick);
        text_to_speech_plus_gf.setOnClickListener(this::onClick);
        // Integer.MIN_VALUE: load at the original image size
        Glide.with(this).load(R.drawable.gouf2).apply(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .into(text_to_speech_plus_gf);
        // The same original-size, fully disk-cached load, here for the AI voice changer image.
        Glide.with(this).load(R.drawable.toubage).apply(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL))
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .into(voice_changer_plus_iv);
        // Runs last because the guide highlights voice_changer_plus_iv, which has to be looked up
        // first.
        initGuide();//初始化用户引导
    }

    /**
     * 检查用户登录状态
     *
     * @return true表示已登录
     */
    private boolean checkLoginStatus() {
        // requireContext throws IllegalStateException when the fragment is not attached; every VIP
        // branch in onClick returns without opening anything when this is false.
        return UserSession.checkAccess(requireContext());
    }

    public void refreshDataSetChanged() {

    }


    @Override
    public void onClick(View v) {
        // Each feature entry follows the same ladder: VIP users open the feature after a login
        // check; with ads configured off (getFunctionAdsNumber() == 0), non-VIP users spend free
        // trials while the stored count is at most getFreeTriallTimes() and then get the payment
        // dialog; with ads on, non-VIP users go to showCommonAdsDialog with a flag telling whether
        // the unlock count is still below the ad limit.
        switch (v.getId()) {
            case R.id.voice_changer_user_giude_iv:
                //使用教程
                startActivity(new Intent(getActivity(), UsingTutorialActivity.class));
                break;
            case R.id.home_effects_rl:   //普通变声器
                TalkingDataStats.recordPageShowRate("点击自制变声器", "用户点击self-made meme");
                TalkingDataStats.trackMemberEvent("101002", "点击普通变声器", "用户点击voice changer");
                // Read before the VIP check but only compared in the ad branch further down.
                int freeTrialUseCount2 = AppPrefs.getFunctionUnlockCount();
                // Taken for VIP users or when ads are configured off; it first clears the
                // free-trial-used flag, which only the two AI entries set to true.
                if (UserSession.isVip() || ConfigInfo.getInstance().getFunctionAdsNumber() == 0) {
                    //没有广告次数
                    AppPrefs.setFreeTrialUsed(false);
                    int useTimes2 = AppPrefs.getUnlockFreeUsage();
                    // A non-VIP user with a trial limit of 0 lands here and goes straight to the
                    // payment dialog.
                    if (UserSession.isVip() || ConfigInfo.getInstance().getFreeTriallTimes() == 0) {
                        if (UserSession.isVip()) {
                            if (!checkLoginStatus()) {
                                return;
                            }
                            startActivity(new Intent(getActivity(), VoiceEffectsActivity.class));
                        } else {
                            PayEnterDialogActivity.startPayEnterDialogActivity(getActivity());
                        }
                    } else {
                        // The test is <=, so a count equal to the limit still passes: with
                        // getFreeTriallTimes() == 3 and a stored count of 3 the screen opens and
                        // incrementFreeUsage is called, and if that raises the count to 4 the next
                        // tap gets the payment dialog.
                        if (useTimes2 <= ConfigInfo.getInstance().getFreeTriallTimes()) {
                            AppPrefs.incrementFreeUsage();
                            startActivity(new Intent(getActivity(), VoiceEffectsActivity.class));
                        } else if (UserSession.isVip()) {
                            if (!checkLoginStatus()) {
                                return;
                            }
                            startActivity(new Intent(getActivity(), VoiceEffectsActivity.class));
                        } else {
                            PayEnterDialogActivity.startPayEnterDialogActivity(getActivity());
                        }
                    }
                } else {
                    // Ad branch for non-VIP users: with getFunctionAdsNumber() == 2, an unlock
                    // count of 2 or more passes false and a count of 0 or 1 passes true.
                    if (freeTrialUseCount2 >= ConfigInfo.getInstance().getFunctionAdsNumber()) {
                        showCommonAdsDialog(false, AD_REWARD_VOICE_EFFECTS_REQUESTCODE, AD_REWARD_VOICE_EFFECTS_SET_RESULT);
                    } else {
                        // Only the voice effects entry makes this call before the dialog, passing
                        // the target activity's simple name as a string; the other entries go
                        // straight to showCommonAdsDialog.
                        AppPrefs.canEnterFunctionPage("VoiceEffectsActivity");
                        showCommonAdsDialog(true, AD_REWARD_VOICE_EFFECTS_REQUESTCODE, AD_REWARD_VOICE_EFFECTS_SET_RESULT);
                    }
                }
                break;
            // Same ladder as the voice effects entry, opening SynthesizeActivity instead.
            case R.id.home_synthesize_rl://文本转语音
                TalkingDataStats.recordPageShowRate("点击文字转语音", "用户点击text to speech");
                TalkingDataStats.trackMemberEvent("101003", "点击文字转语音", "用户点击text to speech");
                int freeTrialUseCount1 = AppPrefs.getFunctionUnlockCount();
                if (UserSession.isVip() || ConfigInfo.getInstance().getFunctionAdsNumber() == 0) {
                    AppPrefs.setFreeTrialUsed(false);
                    // getUnlockFreeUsage takes no feature argument, so the same counter gates
                    // voice effects, text to speech, favorites and both AI entries, and a trial
                    // spent on one counts against all of them.
                    int useTimes1 = AppPrefs.getUnlockFreeUsage();
                    if (UserSession.isVip() || ConfigInfo.getInstance().getFreeTriallTimes() == 0) {
                        if (UserSession.isVip()) {
                            if (!checkLoginStatus()) {
                                return;
                            }
                            startActivity(new Intent(getActivity(), SynthesizeActivity.class));
                        } else {
                            PayEnterDialogActivity.startPayEnterDialogActivity(getActivity());
                        }
                    } else {
                        if (useTimes1 <= ConfigInfo.getInstance().getFreeTriallTimes()) {
                            AppPrefs.incrementFreeUsage();
                            startActivity(new Intent(getActivity(), SynthesizeActivity.class));
                        } else if (UserSession.isVip()) {
                            if (!checkLoginStatus()) {
                                return;
                            }
                            startActivity(new Intent(getActivity(), SynthesizeActivity.class));
                        } else {
                            PayEnterDialogActivity.startPayEnterDialogActivity(getActivity());
                        }
                    }
                } else {
                    if (freeTrialUseCount1 >= ConfigInfo.getInstance().getFunctionAdsNumber()) {
                        showCommonAdsDialog(false, AD_REWARD_SYNTHESIZE_REQUESTCODE, AD_REWARD_SYNTHESIZE_SET_RESULT);
                    } else {
                        showCommonAdsDialog(true, AD_REWARD_SYNTHESIZE_REQUESTCODE, AD_REWARD_SYNTHESIZE_SET_RESULT);
                    }
                }
                break;
            case R.id.home_favorite_rl:  //我的收藏
                TalkingDataStats.recordPageShowRate("点击我的收藏", "用户点击my collection");
                TalkingDataStats.trackMemberEvent("101006", "点击我的收藏", "用户点击my collection");
                // Favorites has no ad step: only VIP status and the free-trial limit decide, so
                // getFunctionAdsNumber() plays no part in this entry.
                AppPrefs.setFreeTrialUsed(false);
                int useTimes = AppPrefs.getUnlockFreeUsage();
                if (UserSession.isVip() || ConfigInfo.getInstance().getFreeTriallTimes() == 0) {
                    if (UserSession.isVip()) {
                        if (!checkLoginStatus()) {
                            return;
                        }
                        startActivity(new Intent(getActivity(), FavoriteActivity.class));
                    } else {
                        PayEnterDialogActivity.startPayEnterDialogActivity(getActivity());
                    }
                } else {
                    if (useTimes <= ConfigInfo.getInstance().getFreeTriallTimes()) {
                        AppPrefs.incrementFreeUsage();
                        startActivity(new Intent(getActivity(), FavoriteActivity.class));
                    } else if (UserSession.isVip()) {
                        if (!checkLoginStatus()) {
                            return;
                        }
                        startActivity(new Intent(getActivity(), FavoriteActivity.class));
                    } else {
                        PayEnterDialogActivity.startPayEnterDialogActivity(getActivity());
                    }
                }
                break;
            case R.id.voice_changer_plus_iv: //AI变声器
                TalkingDataStats.trackMemberEvent("101004", "点击AI变声器", "用户点击voice changer plus");
                // The event above is tracked before this guard, so a tap the guard rejects is
                // still counted.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                int freeTrialUseCount = AppPrefs.getFunctionUnlockCount();
                if (UserSession.isVip() || ConfigInfo.getInstance().getFunctionAdsNumber() == 0) {//没有广告次数
                    AppPrefs.setFreeTrialUsed(false);
                    int useTimes3 = AppPrefs.getUnlockFreeUsage();
                    if (UserSession.isVip() || ConfigInfo.getInstance().getFreeTriallTimes() == 0) {//是否是VIP/广告免费次数
                        if (UserSession.isVip()) {
                            if (!checkLoginStatus()) {
                                return;
                            }
                            AiVoiceChangerActivity.launchAiVoiceChangerActivity(getActivity());
                        } else {
                            PayEnterDialogActivity.startPayEnterDialogActivity(getActivity());
                        }
                    } else {
                        // Checked before the trial limit, so this sound state opens the AI voice
                        // changer even when the stored count is over the limit, and without
                        // incrementing it.
                        if (AppPrefs.getSoundState(1001) == 2) {
                            //试用后跳转进入需要用到
                            AppPrefs.setFreeTrialUsed(true);
                            AiVoiceChangerActivity.launchAiVoiceChangerActivity(getActivity());
                        } else if (useTimes3 <= ConfigInfo.getInstance().getFreeTriallTimes()) {
                            AppPrefs.incrementFreeUsage();
                            AiVoiceChangerActivity.launchAiVoiceChangerActivity(getActivity());
                        } else if (UserSession.isVip()) {
                            if (!checkLoginStatus()) {
                                return;
                            }
                            AiVoiceChangerActivity.launchAiVoiceChangerActivity(getActivity());
                        } else {
                            PayEnterDialogActivity.startPayEnterDialogActivity(getActivity());
                        }
                    }
                } else {
                    // In the ad branch the same state opens the screen directly and skips
                    // showCommonAdsDialog; the free-trial flag is not touched here.
                    if (AppPrefs.getSoundState(1001) == 2) {
                        //先用广告跳转进入
                        AiVoiceChangerActivity.launchAiVoiceChangerActivity(getActivity());
                    } else {
                        if (freeTrialUseCount >= ConfigInfo.getInstance().getFunctionAdsNumber()) {
                            showCommonAdsDialog(false, AD_REWARD_AI_VOICE_REQUESTCODE, AD_REWARD_AI_VOICE_SET_RESULT);
                        } else {
                            showCommonAdsDialog(true, AD_REWARD_AI_VOICE_REQUESTCODE, AD_REWARD_AI_VOICE_SET_RESULT);
                        }
                    }
                }
                break;
            case R.id.text_to_speech_plus_gf://Ai文字转语音
                // Unlike the AI voice changer, the fast-click guard here sits inside only two
                // branches; the ad branch and the sound-state, trial-count and VIP branches run
                // without it.
                TalkingDataStats.trackMemberEvent("101005", "点击AI文字转语音", "用户点击text to speech plus");

                int freeTrialUseCount4 = AppPrefs.getFunctionUnlockCount();
                if (UserSession.isVip() || ConfigInfo.getInstance().getFunctionAdsNumber() == 0) {
                    AppPrefs.setFreeTrialUsed(false);
                    int useTimes4 = AppPrefs.getUnlockFreeUsage();
                    if (UserSession.isVip() || ConfigInfo.getInstance().getFreeTriallTimes() == 0) {
                        if (ClickUtil.isFastClick()) {
                            return;
                        }
                        // For a non-VIP user with the config switch at 1, the guide opens once:
                        // setAiTextToSpeech(true) right after it makes the next tap fall through
                        // to the payment dialog; the !isVip test keeps VIP users on the
                        // login-check path.
                        if (ConfigInfo.getInstance().getAiTextToVoiceGuide() == 1
                                && !AppPrefs.isAiTextToSpeech() && !UserSession.isVip()) {//调用引导页
                            AiTextToSpeechGuideActivity.start(getActivity());
                            AppPrefs.setAiTextToSpeech(true);
                        } else if (UserSession.isVip()) {
                            if (!checkLoginStatus()) {
                                return;
                            }
                            AiTextToSpeechActivity.launch(getActivity());
                        } else {
                            PayEnterDialogActivity.startPayEnterDialogActivity(getActivity());
                        }
                    } else {
                        // Keyed by AppPrefs.requestCode rather than the literal 1001 used by the
                        // voice changer; the screen is launched before the free-trial flag is set.
                        if (AppPrefs.getSoundState(AppPrefs.requestCode) == 2) {
                            //Ai文字转语音跳转
                            AiTextToSpeechActivity.launch(getActivity());
                            AppPrefs.setFreeTrialUsed(true);
                        } else if (useTimes4 <= ConfigInfo.getInstance().getFreeTriallTimes()) {
                            AppPrefs.incrementFreeUsage();
                            AiTextToSpeechActivity.launch(getActivity());
                        } else if (UserSession.isVip()) {
                            if (!checkLoginStatus()) {
                                return;
                            }
                            AiTextToSpeechActivity.launch(getActivity());
                        } else {
                            if (ClickUtil.isFastClick()) {
                                return;
                            }
                            // Once the trial limit is spent, a non-VIP user still gets the guide
                            // if it is switched on and not yet shown; otherwise the payment dialog
                            // opens.
                            if (ConfigInfo.getInstance().getAiTextToVoiceGuide() == 1) {
                                if (!AppPrefs.isAiTextToSpeech()&&!UserSession.isVip()) {//调用引导页
                                    AiTextToSpeechGuideActivity.start(getActivity());
                                    AppPrefs.setAiTextToSpeech(true);
                                } else {
                                    PayEnterDialogActivity.startPayEnterDialogActivity(getActivity());
                                }
                            } else {
                                PayEnterDialogActivity.startPayEnterDialogActivity(getActivity());
                            }

                        }
                    }
                } else {
                    // Same order as the voice changer's ad branch: the sound state is checked
                    // first, then the unlock count against getFunctionAdsNumber().
                    if (AppPrefs.getSoundState(AppPrefs.requestCode) == 2) {
                        AiTextToSpeechActivity.launch(getActivity());
                    } else if (freeTrialUseCount4 >= ConfigInfo.getInstance().getFunctionAdsNumber()) {
                        showCommonAdsDialog(false, AD_REWARD_PLUS_REQUESTCODE, AD_REWARD_PLUS_SET_RESULT);
                    } else {
                        showCommonAdsDialog(true, AD_REWARD_PLUS_REQUESTCODE, AD_REWARD_PLUS_SET_RESULT);
                    }
                }


                break;

        }
    }

    private void showAdLogic() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume with a callback that ignores both success and message, so any
        // effect comes from inside requestUserInfo; onClick reads UserSession at tap time.
        NetWork.requestUserInfo((success, msg) -> {
        });
    }

    /**
     * 初始化用户引导
     */
    private void initGuide() {
        // VIP users never see the guide; since initGuide is called only from initView, the
        // decision is made once per onCreate.
        if (UserSession.isVip()) return;
        // The highlight's own click listener is empty; taps are handled by the listener set on the
        // inflated guide layout below.
        com.app.hubert.guide.model.HighlightOptions guideConfig = new com.app.hubert.guide.model.HighlightOptions.Builder()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .build();
        com.app.hubert.guide.model.GuidePage builder = com.app.hubert.guide.model.GuidePage.newInstance()
                .addHighLight(voice_changer_plus_iv, guideConfig);
        builder.setLayoutRes(R.layout.view_guide_simple);
        builder.setOnLayoutInflatedListener(new com.app.hubert.guide.listener.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(View view, Controller controller) {
                // Kept so the click handler can close the guide after it launches a screen.
                AiHomeController = controller;
                TalkingDataStats.trackRegularEvent("107001", "进入AI变声引导", "用户进入AI变声引导功能");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TalkingDataStats.trackRegularEvent("107002", "点击AI变声入口", "用户点击首页AI变声");
                        // Config value 1 sends the tap to the AI voice changer guide screen and
                        // any other value straight to the AI voice changer; neither path goes
                        // through the VIP, trial or ad checks in onClick.
                        if (ConfigInfo.getInstance().getAiVoiceChangerGuide() == 1){
                            AiVoiceChangerPlusGuideActivity.launchAiVoiceChangerPlusGuideActivity(getActivity());
                        }else {
                            AiVoiceChangerActivity.launchAiVoiceChangerActivity(getActivity());
                        }
                        if (AiHomeController != null) {
                            AiHomeController.remove();
                        }

                    }
                });
            }
        });
        builder.setEverywhereCancelable(true);
        // alwaysShow(false) lets the library remember the "relative" label so the guide is not
        // shown again once it has appeared.
        com.app.hubert.guide.NewbieGuide.with(getActivity())
                .setLabel("relative")
                .alwaysShow(false)
                .addGuidePage(builder)
                .show();
    }

    private void showCommonAdsDialog(boolean showdsF, int key, int results) {
        // Opens the VIP purchase screen with the fragment's context; every ad branch in onClick
        // ends here.
        PurchaseVipActivity.launchPurchase(getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For each ad request code the toast shows when resultCode equals REWARD_AD_FAILED_CODE
        // (-1); any other result, including the matching set-result code, does nothing.
        if (requestCode == AD_REWARD_AI_VOICE_REQUESTCODE) {
            if (resultCode != AD_REWARD_AI_VOICE_SET_RESULT && resultCode == REWARD_AD_FAILED_CODE) {
                ToastUtils.showToast(getString(R.string.toast_report_success));
            }
        } else if (requestCode == PAY_LAUNCH_PAGE_CODE) {
            if (resultCode == -1) {
                UserSession.isVip();
            }
        } else if (requestCode == AD_REWARD_VOICE_EFFECTS_REQUESTCODE) {
            if (resultCode != AD_REWARD_VOICE_EFFECTS_SET_RESULT && resultCode == REWARD_AD_FAILED_CODE) {
                ToastUtils.showToast(getString(R.string.toast_report_success));
            }
        } else if (requestCode == AD_REWARD_SYNTHESIZE_REQUESTCODE) {
            if (resultCode != AD_REWARD_SYNTHESIZE_SET_RESULT && resultCode == REWARD_AD_FAILED_CODE) {
                ToastUtils.showToast(getString(R.string.toast_report_success));
            }
        } else if (requestCode == AD_REWARD_PLUS_REQUESTCODE) {
            if (resultCode != AD_REWARD_PLUS_SET_RESULT && resultCode == REWARD_AD_FAILED_CODE) {
                ToastUtils.showToast(getString(R.string.toast_report_success));
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called on show/hide fragment transactions rather than lifecycle changes; becoming
        // visible posts HomeRefreshEvent("1") on the default EventBus for its subscribers, while
        // hiding posts nothing.
        if (!hidden) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new HomeRefreshEvent("1"));
        }
    }
}
