/*
 * Runs one AI text-to-speech job on a waiting screen, then hands off to the result screen. A fresh
 * launch builds a PostSoundDateBean from the chosen language, style and text and stores it in
 * AppPrefs. SoundWorkPresenter then translates the text into a local file path, that file is
 * uploaded to get a voice id, and the sound list is queried. While the first entry's status is 2,
 * the query repeats every ten seconds; once it is 1, the result page opens. A continue launch
 * restores the stored task instead and rejoins at the upload or the query, depending on the stored
 * state. Both close paths stop the timer and polling, and the finishing flag keeps late callbacks
 * from moving on.
 */
package com.selvono.youth.voice.business.aivoice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.Message;
import com.selvono.youth.voice.net.bean.CheckSoundSateBean;
import com.selvono.youth.voice.net.bean.PostSoundDateBean;
import com.selvono.youth.voice.net.bean.SoundLanBean;
import com.selvono.youth.voice.net.bean.SoundListBean;
import com.selvono.youth.voice.net.bean.SoundStyleBean;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.SpeechSynthesisHelper;
import com.selvono.youth.voice.utils.ToastUtils;
import com.selvono.youth.voice.widget.button.RoundCornerButton;

import org.greenrobot.eventbus.EventBus;

import app.dialog.TwoChoiceDialog;
import app.ui.MessageHandler;
import app.voice.SoundWorkPresenter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.selvono.youth.voice.bus.ActivityCloseEvent;

import com.tbruyelle.rxpermissions2.RxPermissions;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.Random;

import per.goweii.actionbarex.common.ActionBarCommon;

public class AiTextToSpeechGenerationActivity extends AppCompatActivity implements View.OnClickListener, MessageHandler {

    /**
     * Intent extra keys read in onCreate; neither launch helper sets EXTRA_FILEPATH or
     * EXTRA_CUR_RCBREC_TIME.
     */
    public static String EXTRA_CUR_SOUND_LAN_BEAN = "intent_extra_cur_sound_lan_bean";
    public static String EXTRA_CUR_INPUT_TEXT = "intent_extra_cur_input_text";
    public static String EXTRA_CUR_CONTINUE_EXECUTION = "intent_extra_cur_continue_execution";
    public static String EXTRA_FILEPATH = "intent_extra_filepath";
    public static String EXTRA_CUR_RCBREC_TIME = "intent_extra_cur_rcbrec_time";
    public static String EXTRA_CUR_SELECT_VOICE = "intent_extra_cur_select_voice";

    private ActionBarCommon actionBar;
    private RoundCornerButton cancelButton;
    private TextView titleText;
    private ImageView loadingImage;


    private SoundWorkPresenter taskManager;

    private SoundLanBean soundLan;
    private SoundStyleBean soundStyle;
    private String filePath;
    private String inputText;
    private int rcbrecTime;
    /**
     * -1 means no server voice yet; onVoiceStateFetched treats -1 after an upload as failure.
     */
    private int voiceId = -1;//声音id，保存在本地形象继续任务
    private PostSoundDateBean postBean;

    private Handler handler;
    private Runnable pollRunnable;
    private int retryCount = 0;
    /**
     * Randomized in initView to a value from minWaitSeconds to maxWaitSeconds; startCountDown
     * sizes its timer from maxWaitSeconds directly.
     */
    private int waitSeconds;
    private int minWaitSeconds = 5;
    private int maxWaitSeconds = 10;
    private CountDownTimer countDownTimer;
    /**
     * Last status read from the sound list; onStart restarts the timer only when it is 2.
     */
    private int soundStatus = -1;
    private boolean continueExecution = false;//是否是继续执行
    private boolean finishing = false;  // 标记正在关闭


    /**
     * Starts a new job; onCreate closes with an error toast unless both bean and styleBean are
     * non-null.
     */
    public static void launch(Activity activity, SoundLanBean bean, SoundStyleBean styleBean,String input) {
        Intent intent = new Intent(activity, AiTextToSpeechGenerationActivity.class);
        intent.putExtra(EXTRA_CUR_SOUND_LAN_BEAN, bean);
        intent.putExtra(EXTRA_CUR_INPUT_TEXT, input);
        intent.putExtra(EXTRA_CUR_SELECT_VOICE, styleBean);
        activity.startActivity(intent);
    }

    //继续执行本地保存的任务
    public static void launchContinue(Activity activity,boolean continueExecution) {
        Intent intent = new Intent(activity, AiTextToSpeechGenerationActivity.class);
        intent.putExtra(EXTRA_CUR_CONTINUE_EXECUTION, continueExecution);
        activity.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rcbread11);
        finishing = false;

        // Each extra is first checked for presence with getSerializableExtra, then read with its
        // typed getter, so missing extras leave the field defaults (null, 0, false, -1).
        if (getIntent() != null && getIntent().getSerializableExtra(EXTRA_FILEPATH) != null) {
            filePath = getIntent().getStringExtra(EXTRA_FILEPATH);
        }
        if (getIntent() != null && getIntent().getSerializableExtra(EXTRA_CUR_RCBREC_TIME) != null) {
            rcbrecTime = getIntent().getIntExtra(EXTRA_CUR_RCBREC_TIME, 0);
        }
        if (getIntent() != null && getIntent().getSerializableExtra(EXTRA_CUR_SELECT_VOICE) != null) {
            soundStyle = (SoundStyleBean) getIntent().getSerializableExtra(EXTRA_CUR_SELECT_VOICE);
        }
        if (getIntent() != null && getIntent().getSerializableExtra(EXTRA_CUR_SOUND_LAN_BEAN) != null) {
            soundLan = (SoundLanBean) getIntent().getSerializableExtra(EXTRA_CUR_SOUND_LAN_BEAN);
        }
        if (getIntent() != null && getIntent().getSerializableExtra(EXTRA_CUR_INPUT_TEXT) != null) {
            inputText = getIntent().getStringExtra(EXTRA_CUR_INPUT_TEXT);
        }
        if (getIntent() != null && getIntent().getSerializableExtra(EXTRA_CUR_CONTINUE_EXECUTION) != null) {
            continueExecution = getIntent().getBooleanExtra(EXTRA_CUR_CONTINUE_EXECUTION, false);
        }
        initView();
        initClick();
        // The presenter must exist before either path below calls translateText, uploadSound or
        // loadSoundList.
        taskManager = new SoundWorkPresenter(this, new RxPermissions(this));

        if (continueExecution) {
            // Waits 2000 ms when the stored voice id is -1, and 100 ms when one is already stored.
            int delayMillis;
            if(AppPrefs.getSoundInfo(AppPrefs.requestCode).getVoiceId() == -1){
                delayMillis =  2000;
            }else{
                delayMillis =  100;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops here if the user left during the delay.
                    if (finishing) return;
                    int state = AppPrefs.getSoundVoiceState(AppPrefs.requestCode);
                    CheckSoundSateBean sateBean = AppPrefs.getSoundInfo(AppPrefs.requestCode);
                    postBean = sateBean.getPostSoundDateBean();
                    filePath = sateBean.getCurFilePath();
                    voiceId = sateBean.getVoiceId();//上一次保存在本地的声音id
                    soundLan = sateBean.getTextToSpeechBean();
                    inputText = sateBean.getCurInputTextToSpeech();


                    // In state 0 with a stored request, the text is re-translated when no file
                    // path was kept; otherwise the kept file is uploaded. State 1 already has a
                    // voice id, so it goes straight to querying. Any other state clears the stored
                    // state and closes.
                    if (state == 0 && postBean != null) {
                        if (TextUtils.isEmpty(filePath) && soundLan != null) {
                            taskManager.translateText(soundLan, inputText, () -> {
                                filePath = taskManager.getTranslatedTextOrEmpty();
                                if (!TextUtils.isEmpty(filePath)) {
                                    uploadFile(postBean);
                                } else {
                                    AppPrefs.saveSoundState(-1, -1, AppPrefs.requestCode);
                                    ToastUtils.showToast(getString(R.string.net_error_hint));
                                    finishWithoutResult();
                                }
                            });
                        } else {
                            uploadFile(postBean);
                        }
                    } else if (state == 1) {
                        queryAfterTimeout();
                    } else {
                        AppPrefs.saveSoundState(-1, -1, AppPrefs.requestCode);
                        ToastUtils.showToast(getString(R.string.net_error_hint));
                        finishWithoutResult();
                    }
                }
            }, delayMillis);

            // Keeps a resumed job from falling into the new-job check below, where soundStyle was
            // never set.
            return;
        }


        if (soundLan == null || soundStyle == null) {
            ToastUtils.showToast(getString(R.string.net_error_hint));
            finishWithoutResult();

            return;
        }

        postBean = new PostSoundDateBean();
        postBean.setTitle(soundLan.getTitle());
        postBean.setSoundSex(soundLan.getSoundSex());
        postBean.setSoundStyles(soundStyle.getStyle());
        postBean.setSoundContext(inputText);
        postBean.setSoundLan(soundLan.getLanguage());
        // The translation flag is fixed at 0 for this screen.
        postBean.setSoundTran(0);
        postBean.setLanId(soundLan.getId());

        // Stores the request before translation starts, while voiceId is still -1 and filePath may
        // be null.
        AppPrefs.saveSoundInfo(2, voiceId, filePath, postBean, soundLan, AppPrefs.requestCode,soundStyle,inputText);

        // The callback reads the produced path from the presenter; an empty path is treated as
        // failure.
        taskManager.translateText(soundLan, inputText, () -> {
            filePath = taskManager.getTranslatedTextOrEmpty();
            if (!TextUtils.isEmpty(filePath)) {
                uploadFile(postBean);//正常流程

            } else {
                ToastUtils.showToast(getString(R.string.net_error_hint));
                finishWithoutResult();
            }
        });
    }



    private void initView() {
        actionBar = findViewById(R.id.action_bar_around);
        cancelButton = findViewById(R.id.right_btn);
        titleText = findViewById(R.id.hint_tv);
        loadingImage = findViewById(R.id.image);

        titleText.setText(getString(R.string.ai_goto_clone));
        handler = new Handler();
        Random random = new Random();
        //随机等待秒数，范围 minWaitSeconds ~ maxWaitSeconds
        waitSeconds = random.nextInt(maxWaitSeconds) % (maxWaitSeconds - minWaitSeconds + 1) + minWaitSeconds;
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        // Integer.MIN_VALUE is Glide's original-size marker, so the loading drawable is not scaled
        // to the view.
        Glide.with(this)
                .load(R.drawable.img_loading_logo)
                .apply(options)
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .into(loadingImage);
    }

    private void initClick() {
        // The action bar's back icon keeps the task for later, while the cancel button asks first
        // and then discards it.
        actionBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == null) return;
        if (view.getId() == R.id.right_btn) {
            // On confirm, clears the stored state, posts close event "5" and closes without
            // keeping the task.
            new TwoChoiceDialog(this, new TwoChoiceDialog.TwoChoiceCallback() {
                @Override
                public void onPositive() {
                    AppPrefs.saveSoundState(-1, -1, AppPrefs.requestCode);
                    EventBus.getDefault().post(new ActivityCloseEvent("5"));
                    finishWithoutResult();
                }

                @Override
                public void onNegative() {
                }
            }).show();
        }
    }


    //保存当前任务数据后关闭
    private void finishWithResult() {
        // Set first, so callbacks still pending from the presenter or delayed handlers stop at
        // their finishing guards.
        finishing = true;
        // This saves with a null style bean, so only the fields kept here survive for a later
        // resume. On the resume path the cached task is not loaded until postBean is set; the
        // cache is kept. Event "3" is posted before the screen closes.
        if (postBean != null)
            AppPrefs.saveSoundInfo(2, voiceId, filePath, postBean, soundLan, AppPrefs.requestCode,null,inputText);

        EventBus.getDefault().post(new ActivityCloseEvent("3"));

        stopPolling();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        finish();
    }

    //清除任务状态后关闭
    private void finishWithoutResult() {
        AppPrefs.saveSoundState(-1, -1, AppPrefs.requestCode);
        stopPolling();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        finish();
    }


    private void onVoiceStateFetched() {
        // The -1 check comes before the finishing guard, so a failed upload still clears the
        // stored state and finishes.
        voiceId = taskManager.getSoundIdValue();
        if (voiceId == -1) {
            ToastUtils.showToast(getString(R.string.net_error_hint));
            finishWithoutResult();
            return;
        }
        if (finishing) return;
        queryAfterTimeout();
    }

    private void queryAfterTimeout() {
        // voiceId here comes either from the upload or from the values restored in onCreate.
        taskManager.loadSoundList(voiceId, () -> {
            onSoundListFetched();
        });
    }

    private void onSoundListFetched() {
        // A null list returns without closing or rescheduling, leaving the screen waiting.
        if (taskManager.getSoundListIfAny() == null) {
            return;
        }
        // Only the first entry is read, and its status chooses the next step.
        soundListBean = taskManager.getSoundListIfAny().get(0);
        titleText.setText(taskManager.getTip());
        soundStatus = soundListBean.getStatus();
        if (soundListBean.getStatus() == 1) {
            // Status 1 opens the result page after 200 ms.
            new Handler().postDelayed(() -> recheckStatus(), 200);
        } else if (soundListBean.getStatus() == 2) {
            if (finishing) return;
            // Status 2 waits out a new timer, then queries again.
            waitSeconds = 1;
            startCountDown();
        } else {//异常
            ToastUtils.showToast(getString(R.string.net_error_hint));
            finishWithoutResult();
        }

    }

    private void startCountDown() {
        // Runs maxWaitSeconds * 1000 = 10000 ms, and ticks are ignored. onFinish nulls the field
        // before querying, so onStart never restarts a spent timer.
        countDownTimer = new CountDownTimer(maxWaitSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                countDownTimer = null;
                queryAfterTimeout();
            }
        };
        countDownTimer.start();
    }

    /**
     * Drops any pending poll runnable from the handler and clears the reference, so it cannot fire
     * after a close.
     */
    private void stopPolling() {
        waitSeconds = 1;
        if (pollRunnable != null) {
            handler.removeCallbacks(pollRunnable);
            pollRunnable = null;
        }
    }

    private void recheckStatus() {
        openResultPage();
    }

    private SoundListBean soundListBean;
    private void openResultPage() {
        // The stored state is cleared before the finishing check, so it is cleared even if the
        // user has already backed out.
        AppPrefs.saveSoundState(-1, -1, AppPrefs.requestCode);
        if (finishing) return;
        if (soundListBean != null) {
            // On a resumed job soundStyle was never assigned, so null is passed for it.
            AiTextToSpeechResultActivity.launch(this, soundListBean, soundLan, soundStyle,filePath);
        } else {
            ToastUtils.showToast(this.getString(R.string.net_error_hint));
        }
        // Closes the waiting screen after starting the result screen, or after the error toast.
        finishWithoutResult();
    }


    private void uploadFile(PostSoundDateBean postBean) {
        // A request without a title cannot be uploaded and ends the job.
        if (postBean == null || TextUtils.isEmpty(postBean.getTitle())) {
            ToastUtils.showToast(getString(R.string.net_error_hint));
            finishWithoutResult();
            return;
        }
        File file = new File(filePath);
        // The translated file must exist locally before upload; otherwise the job ends with an
        // error toast.
        if (file.exists()) {

            // Stores the current file path and voice id before uploading.
            AppPrefs.saveSoundInfo(2, voiceId, filePath, postBean, soundLan, AppPrefs.requestCode,soundStyle,inputText);

            // Upload completion hands over to onVoiceStateFetched, which reads the new voice id.
            taskManager.uploadSound(filePath, postBean, () -> onVoiceStateFetched());
        } else {
            ToastUtils.showToast(getString(R.string.net_error_hint));
            finishWithoutResult();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared speech synthesis helper along with this screen.
        SpeechSynthesisHelper.getInstance().release();
        stopPolling();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // cancel followed by start begins a fresh full 10-second wait, because onStop cancelled
        // the earlier run.
        if (countDownTimer != null && !finishing && soundStatus == 2) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen halts polling and the timer; onStart resumes the wait only for status
        // 2.
        stopPolling();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the screen closes only through finishWithResult, which keeps
        // the task.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
