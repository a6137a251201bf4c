/*
 * Drives a scripted first-run walkthrough of the AI voice changer screen, using NewbieGuide
 * overlays that point at the record button, the recording controls and the cloud-generate button
 * in turn. onCreate binds the views, loads the sound-style list through VoiceRecordPresenter and,
 * after a 300 ms delay, shows the first overlay. Tapping that overlay enables the cloud-generate
 * button and opens the third overlay; tapping the third opens AiVoiceChangerResultGuideActivity
 * with the chosen style. A five-second counter on mHandler drives the recording stage, and
 * isActivityDestroyed is shared between the delayed navigation and the exit callbacks so that the
 * result screen opens at most once.
 */
package com.selvono.youth.voice.business.aivoice;

import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hubert.guide.core.Controller;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.microsoft.cognitiveservices.speech.SpeechRecognitionEventArgs;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.base.Message;
import com.selvono.youth.voice.net.bean.SoundStyleBean;
import com.selvono.youth.voice.utils.GuideViewUtils;
import com.selvono.youth.voice.utils.PermissionUtils;
import com.selvono.youth.voice.utils.TalkingDataStats;
import com.selvono.youth.voice.utils.TextFormatUtils;

import java.io.File;
import java.util.List;

import per.goweii.actionbarex.common.ActionBarCommon;

import app.dialog.ToggleDialog;

import ui.dialog.CustomConfirmDialog;

import app.ui.MessageHandler;

import com.app.hubert.guide.listener.OnLayoutInflatedListener;

import app.ui.adapter.SoundStyleAdapter;

import app.voice.VoiceRecordPresenter;

import app.dialog.ConfirmDialog;

import com.app.hubert.guide.NewbieGuide;

import com.tbruyelle.rxpermissions2.RxPermissions;

import logging.MessageLogger;

/**
 * Implements MessageHandler so that a Message built for this activity can report the result of the
 * record-permission request back to handleMessage.
 */
public class AiVoiceChangerPlusGuideActivity extends BaseActivity implements View.OnClickListener, MessageHandler {

    private RecyclerView ai_select_rl;
    private ActionBarCommon action_bar_ex;
    private ImageView clickToCompleteIv,
            clickStartRecordIv, startAuditionIv, retryRecordIv;
    private LinearLayout clickStartRecordLl;
    private RelativeLayout recording_progress_ll, clickToAuditionRecordLl,
            clickRecordingProgressLl, ai_voice_changer_plus_guide_result_rl;
    private TextView timeTextView, rcbREC;
    private TextView cloud_generate_tv;
    private SoundStyleAdapter aiSelectVoiceAdapter;

    /**
     * Created in onCreate and used there to load sound styles, later to request the record
     * permission and, in onResume, to refresh user info.
     */
    private VoiceRecordPresenter mPresenter;

    private Runnable timeTextRunnable;
    /**
     * Created lazily by startCounting and set back to null by stopCounting, so a null value means
     * no count is running.
     */
    private Runnable countdownRunnable;
    //是否可以选择职业
    private boolean canSelectProfession = true;
    //是否能播放
    private boolean canPlay = true;
    private SoundPool soundPool;
    private int soundPoolID;
    private int soundPoolStreamID;
    public String initialFileName;
    /**
     * Number of one-second ticks the recording counter runs before it stops recognition and stops
     * itself.
     */
    private static final int COUNTDOWN_TIME = 5;
    private List<SoundStyleBean> soundStyleBeanList;
    /**
     * The three controllers are captured when each overlay's layout is inflated, so the tap
     * handlers can later remove their own overlay.
     */
    private Controller controller1;
    private Controller controller2;
    private Controller controller3;
    /**
     * Main-thread handler that carries the countdown ticks; onDestroy and onBackPressed cancel its
     * pending ticks through stopCounting.
     */
    private Handler mHandler;
    private Runnable mTimeTextRunnable;
    private String recodeFileName;
    public int limitRecordTime = 5;

    //是否是试听
    private boolean isAudition = false;
    private File defaultFileName;
    private String defaultFilePath;
    public String currentSelectedAudioFile;
    private ImageView gif_speech_iv;
    /**
     * Style passed to the result guide; it is set to the first loaded style and is replaced
     * whenever the user plays another one.
     */
    private SoundStyleBean curSoundStyleBean;
    private int curTotalRecordingTime = 0;
    private String mOperateType = "re_record";
    private String TAG = "测试点击";
    private Boolean isCanUse = true;

    /**
     * Starts true and is cleared by the first delayed navigation, by back press and by onDestroy;
     * while it is true, gotoAiVoiceChangerResultGuideActivity may still launch the result screen.
     */
    private boolean isActivityDestroyed = true;


    /**
     * Opens the guide from any activity; no extras are passed, because the style list is loaded
     * inside onCreate.
     */
    public static void launchAiVoiceChangerPlusGuideActivity(Activity activity) {
        Intent intent = new Intent(activity, AiVoiceChangerPlusGuideActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_voice_changer_plus_guide);
        // The presenter gets its own RxPermissions bound to this activity, so permission requests
        // are tied to this screen.
        mPresenter = new VoiceRecordPresenter(this, new RxPermissions(this));
        initView();
        initActionBar();
        initAiSelectAdapter();
        //加载音色列表
        mPresenter.soundStyle(() -> {
            // If the list is null or empty, nothing is selected and curSoundStyleBean stays null
            // until the user plays a style.
            soundStyleBeanList = mPresenter.getSoundStyleListIfAny();
            if (soundStyleBeanList != null && soundStyleBeanList.size() != 0) {
                // Marking the first entry as selected before handing the list to the adapter makes
                // the list open with a highlighted default that matches curSoundStyleBean.
                soundStyleBeanList.get(0).setSelect(true);
                curSoundStyleBean = soundStyleBeanList.get(0);
                aiSelectVoiceAdapter.setList(soundStyleBeanList);
            }
        });
        // mHandler must exist before startCounting runs, because each tick posts itself to it.
        mHandler = new Handler();
        // The 300 ms delay gives the layout time to lay out clickStartRecordLl, so the highlight
        // is drawn around a view that has its final size.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initGuide1();
            }
        }, 300);


        this.fromMic();
    }

    public void fromMic() {
    }

    /**
     * 记录音展示视图,
     */
    private void initGuide1() {
        //设置自定义View点击事件
        HighlightOptions guideConfig = new HighlightOptions.Builder()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .build();

        // Rounded-rectangle highlight around the start-record area, using the radius and padding
        // arguments 50 and 10.
        GuidePage builder = GuidePage.newInstance().addHighLight(
                clickStartRecordLl, HighLight.Shape.ROUND_RECTANGLE, 50, 10, guideConfig
        );
        builder.setLayoutRes(R.layout.layout_guide_voice);
        // A tap outside the inflated layout only dismisses the overlay; the flow moves on to guide
        // 3 only from a tap on the inflated layout itself.
        builder.setEverywhereCancelable(true);
        builder.setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(View view, Controller controller) {
                controller1 = controller;
                TextView contentTv = view.findViewById(R.id.tv_guide_content);
                contentTv.setText(getString(R.string.click_record_button_to_record));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The overlay is removed before guide 3 is shown, so the two overlays
                        // never stack.
                        controller1.remove();
                        // The cloud-generate button is enabled only at this point, once the user
                        // has gone past the record step.
                        cloud_generate_tv.setEnabled(true);
                        cloud_generate_tv.setBackgroundResource(R.drawable.btn_cloud_generate_active_bg);
                        initGuide3();
                        TalkingDataStats.trackRegularEvent("107003", "点击录音", "用户进入AI变声的录音按钮引导");
                    }
                });
            }
        });
        // Each guide has its own label, so NewbieGuide tracks the three overlays separately.
        NewbieGuide.with(this).setLabel("ai_voice1").setShowCounter(true).addGuidePage(builder).show();

    }


    /**
     * 录音中时展示试听，停止，重录的视图引导
     */
    private void initGuide2() {
        // Shows the progress row and swaps the start-record area for the audition controls, so the
        // highlight below has a visible view to target.
        clickRecordingProgressLl.setVisibility(View.VISIBLE);
        GuideViewUtils.switchViews(clickStartRecordLl, clickToAuditionRecordLl);
        //设置自定义View点击事件
        HighlightOptions guideConfig = new HighlightOptions.Builder()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .build();
        // recording_progress_ll refers to the same view as clickRecordingProgressLl, which was
        // made visible just above.
        GuidePage builder = GuidePage.newInstance().addHighLight(
                recording_progress_ll, HighLight.Shape.ROUND_RECTANGLE, 50, 10, guideConfig
        );
        builder.setLayoutRes(R.layout.layout_guide_voice);
        // Unlike guides 1 and 3, this overlay gets no tap handler; a tap anywhere only dismisses
        // it, so the flow does not move on from it.
        builder.setEverywhereCancelable(true);
        builder.setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(View view, Controller controller) {
                // The controller is kept, but nothing in the shown code calls remove on
                // controller2.
                controller2 = controller;
                TextView contentTv = view.findViewById(R.id.tv_guide_content);
                contentTv.setText(getString(R.string.click_pause_preview));
            }
        });
        NewbieGuide.with(this).setLabel("ai_voice2").setShowCounter(true).addGuidePage(builder).show();
    }

    /**
     * 引导用户点击云端生成
     */
    private void initGuide3() {
        //设置自定义View点击事件
        HighlightOptions guideConfig = new HighlightOptions.Builder()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .build();
        // Uses the library's default highlight shape for the cloud-generate button instead of the
        // rounded rectangle used in the other two guides.
        GuidePage builder = GuidePage.newInstance().addHighLight(
                cloud_generate_tv, guideConfig
        );
        builder.setLayoutRes(R.layout.layout_guide_cloud);
        builder.setEverywhereCancelable(true);
        builder.setOnLayoutInflatedListener(new OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(View view, Controller controller) {
                controller3 = controller;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TalkingDataStats.trackRegularEvent("107004", "点击云端生成", "用户进入AI变声的云端生成引导");
                        // Removes the overlay first; the result panel is then shown while the
                        // one-second delayed navigation runs.
                        controller3.remove();
                        ai_voice_changer_plus_guide_result_rl.setVisibility(View.VISIBLE);
                        gotoAiVoiceChangerResultGuideActivity();
                    }
                });
            }
        });
        NewbieGuide.with(this).setLabel("ai_voice3").setShowCounter(true).addGuidePage(builder).show();
    }

    //初始化桑音选择adapter
    private void initAiSelectAdapter() {
        // Wires the style list so that playing a style also makes it the single selected entry and
        // the current style.
        aiSelectVoiceAdapter = new SoundStyleAdapter(this);

        aiSelectVoiceAdapter.setClickListener(new SoundStyleAdapter.StyleClickListener() {


            @Override
            public void onStylePlay(SoundStyleBean styleBean, int position) {
                // The bean is read back from the adapter's data by position rather than taken from
                // the styleBean argument.
                curSoundStyleBean = aiSelectVoiceAdapter.getData().get(position);
                // Clears the selection on every row except position, so exactly one row ends up
                // selected; for example, tapping row 2 of 4 leaves only row 2 with select set to
                // true.
                for (int a = 0; a < aiSelectVoiceAdapter.getData().size(); a++) {
                    if (position == a) {
                        aiSelectVoiceAdapter.getData().get(position).setSelect(true);
                    } else {
                        aiSelectVoiceAdapter.getData().get(a).setSelect(false);
                    }
                    aiSelectVoiceAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStyleSelect(SoundStyleBean styleBean, int position) {
            }

        });
        ai_select_rl.setAdapter(aiSelectVoiceAdapter);
        // The list scrolls vertically and is not reversed.
        ai_select_rl.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    //初始化标题栏
    private void initActionBar() {
        action_bar_ex = findViewById(R.id.action_bar_ex);
        // The back icon closes the guide without going through onBackPressed.
        action_bar_ex.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        action_bar_ex.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ToggleDialog(AiVoiceChangerPlusGuideActivity.this).show();
            }
        });
    }


    private void initView() {
        ai_select_rl = findViewById(R.id.ai_select_rl);
        cloud_generate_tv = findViewById(R.id.cloud_generate_tv);
        clickStartRecordIv = findViewById(R.id.clickStartRecordIv);
        clickStartRecordLl = findViewById(R.id.clickStartRecordLl);
        clickRecordingProgressLl = findViewById(R.id.clickRecordingProgressLl);
        clickToCompleteIv = findViewById(R.id.clickToCompleteIv);
        clickToAuditionRecordLl = findViewById(R.id.clickToAuditionRecordLl);
        startAuditionIv = findViewById(R.id.startAuditionIv);
        retryRecordIv = findViewById(R.id.retryRecordIv);
        // Looks up the same id as clickRecordingProgressLl, so the two fields point to one view.
        recording_progress_ll = findViewById(R.id.clickRecordingProgressLl);
        rcbREC = findViewById(R.id.recording_count_down_expire);
        timeTextView = findViewById(R.id.time_tv);
        ai_voice_changer_plus_guide_result_rl = findViewById(R.id.ai_voice_changer_plus_guide_result_rl);
        gif_speech_iv=findViewById(R.id.gif_speech_iv);
        timeTextView.setText(R.string.click_audition_record);
        // Every control routes its clicks to onClick, which only checks for a null view.
        cloud_generate_tv.setOnClickListener(this::onClick);
        clickStartRecordIv.setOnClickListener(this::onClick);
        startAuditionIv.setOnClickListener(this::onClick);
        retryRecordIv.setOnClickListener(this::onClick);
        clickToCompleteIv.setOnClickListener(this::onClick);
        // Loads the demo drawable at its original size with disk caching for all variants, so any
        // animation it contains plays at full resolution.
        Glide.with(this).load(R.drawable.demo).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(gif_speech_iv);

    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        view.getId();
    }

    private void showAiRecordedGuideDialog() {
        // Reverses the swap made in initGuide2, bringing back the start-record area and hiding the
        // audition controls.
        GuideViewUtils.switchViews(clickToAuditionRecordLl, clickRecordingProgressLl);
        clickStartRecordLl.setVisibility(View.VISIBLE);
        // Confirming jumps straight to the result guide; cancelling goes through the recording
        // path instead, after first checking the microphone permission.
        new ConfirmDialog(this,
                new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        ai_voice_changer_plus_guide_result_rl.setVisibility(View.VISIBLE);
                        gotoAiVoiceChangerResultGuideActivity();
                    }

                    // Asks for the record permission and sends the result as a Message addressed
                    // to this activity, which handleMessage receives.
                    private void d() {
                        mPresenter.requestRecordPermission(Message.obtain(AiVoiceChangerPlusGuideActivity.this));
                    }

                    @Override
                    public void onCancel() {     //返回true代表有
                        // Checks the permission again each time the dialog is cancelled, so a
                        // permission granted earlier skips the explanation dialog.
                        boolean hasPermission = PermissionUtils.hasRecordPermission(new RxPermissions(AiVoiceChangerPlusGuideActivity.this));
                        if (!hasPermission) {//1、去申请
                            // The explanatory dialog comes first; the system request starts only
                            // if the user confirms it, and cancelling it does nothing.
                            showRequestAudioPermDialog(() -> {
                                d();
                            });

                        } else {//2、直接开始录音
                            // Resets the label before guide 2 and the counter start, so the
                            // counter begins from the static prompt.
                            timeTextView.setText(R.string.click_audition_record);
                            initGuide2();
                            startCounting();
                            startSpeechRecognition();
                        }
                    }
                }).show();
    }


    /**
     * Wraps a CustomConfirmDialog so that only its confirm button runs the given action.
     */
    private void showRequestAudioPermDialog(Runnable onConfirm) {
        new CustomConfirmDialog(this,
                new CustomConfirmDialog.CustomConfirmListener() {
                    @Override
                    public void onConfirm() {
                        onConfirm.run();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }

    /**
     * Waits one second and then replaces this screen with the result guide, passing
     * curSoundStyleBean, which may be null if no styles loaded.
     */
    private void gotoAiVoiceChangerResultGuideActivity() {
        new Handler().postDelayed(() -> {
            // The flag makes the launch happen once: a second call, or one made after back press
            // or onDestroy, finds it false and does nothing.
            if (isActivityDestroyed) {
                isActivityDestroyed = false;
                AiVoiceChangerResultGuideActivity.launchAiVoiceChangerResultGuideActivity(this, curSoundStyleBean);
                finish();
            }
        }, 1000);
    }

    /**
     * Seconds counted in the current run; only the finishing branch resets it, so stopCounting
     * alone leaves the old value for the next start.
     */
    private int secondsPassed = 0;
    /**
     * Runs the tick on mHandler: the first tick runs at once and each tick posts the next one a
     * second later.
     */
    private void startCounting() {
        // The runnable is reused while it exists; stopCounting nulls it, so the next start builds
        // a fresh one.
        if (countdownRunnable == null) {
            countdownRunnable = new Runnable() {
                @Override
                public void run() {
                    // Trace from 0: ticks at 0, 1, 2, 3 and 4 seconds show 1 to 5, and the tick at
                    // 5 seconds finds secondsPassed equal to 5 and finishes.
                    if (secondsPassed < COUNTDOWN_TIME) {
                        secondsPassed = secondsPassed + 1;
                        timeTextView.setText(TextFormatUtils.formatDuration(secondsPassed));
                        mHandler.postDelayed(this, 1000);
                    } else {
                        // Shows the final value again, then resets the count so that a later start
                        // begins from zero.
                        timeTextView.setText(TextFormatUtils.formatDuration(secondsPassed));
                        secondsPassed=0;
                        stopRecognition();
                        // The finishing tick does not post itself again, so clearing the runnable
                        // here only resets its state.
                        stopCounting();
                    }
                }
            };
        }

        // Removing any queued copy first keeps a repeated start from running two tick chains at
        // once.
        mHandler.removeCallbacks(countdownRunnable);
        mHandler.postDelayed(countdownRunnable, 0);
    }

    /**
     * Cancels pending ticks without touching secondsPassed or the displayed time.
     */
    private void stopCounting() {
        if (countdownRunnable != null) {
            mHandler.removeCallbacks(countdownRunnable);
            countdownRunnable = null;
        }
    }

    public void showMessage(String errorMsg) {
    }

    @Override
    public void handleMessage(Message msg) {
        MessageLogger.log(msg);
        // Only what equal to 1, the permission-granted result, is handled; the message is logged
        // in every case.
        switch (msg.what) {
            case 1:
                showMessage(getString(R.string.record_audio_permission_granted));
                break;
        }
    }

    /**
     * super.onBackPressed already finishes the activity; clearing the flag also cancels a
     * navigation that is already scheduled.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopCounting();
        isActivityDestroyed = false;
        finish();
    }

    /**
     * Clears the flag so that a delayed navigation does not launch the result screen after this
     * activity is gone, and removes queued ticks that refer to its views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isActivityDestroyed = false;
        stopCounting();
    }


    private void startSpeechRecognition() {
    }


    private void onRecognized(SpeechRecognitionEventArgs event) {
    }

    private void onRecognizing(SpeechRecognitionEventArgs event) {
    }

    private void stopRecognition() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes user info every time the screen comes to the front, including the first time
        // after onCreate.
        if (mPresenter != null) {
            mPresenter.fetchUserInfo();
        }
    }
}
