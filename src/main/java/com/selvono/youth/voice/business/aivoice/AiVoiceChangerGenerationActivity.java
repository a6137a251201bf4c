/*
 * Runs one voice-change job for a recorded file and a chosen voice style: it uploads the file,
 * takes the returned task id, and then polls the task status until it is done or has failed. Job
 * details are cached through AppPrefs under 1001, so launchContinue can restart either the upload
 * or the polling from that cache instead of from intent extras. Re-polling is driven by a
 * 10-second CountDownTimer that onStop cancels and onRestart starts again. Delayed callbacks check
 * the finished flag, so work scheduled before the user leaves does not poll again or open the
 * result page.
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.selvono.youth.R;
import com.selvono.youth.voice.base.Message;
import com.selvono.youth.voice.net.bean.CheckSoundSateBean;
import com.selvono.youth.voice.net.bean.PostSoundDateBean;
import com.selvono.youth.voice.net.bean.SoundLanBean;
import com.selvono.youth.voice.net.bean.SoundListBean;
import com.selvono.youth.voice.net.bean.SoundStyleBean;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.ToastUtils;
import com.selvono.youth.voice.widget.button.RoundCornerButton;

import app.bus.EventBusManager;

import app.dialog.TwoChoiceDialog;
import com.selvono.youth.voice.bus.ActivityCloseEvent;
import com.tbruyelle.rxpermissions2.RxPermissions;
import app.ui.MessageHandler;
import app.voice.SoundListPresenter;

import java.io.File;
import java.util.List;
import java.util.Random;

import per.goweii.actionbarex.common.ActionBarCommon;

public class AiVoiceChangerGenerationActivity extends AppCompatActivity implements View.OnClickListener, MessageHandler {

    public static String EXTRA_INPUT_TEXT  = "intent_extra_cur_input_text";
    public static String EXTRA_SOUND_LAN_BEAN  = "intent_extra_cur_sound_lan_bean";
    public static String EXTRA_FILE_PATH = "intent_extra_filepath";
    public static String EXTRA_CONTINUE_EXECUTION = "intent_extra_cur_continue_execution";
    public static String EXTRA_SELECT_VOICE = "intent_extra_cur_select_voice";
    public static String EXTRA_RECORD_TIME = "intent_extra_cur_rcbrec_time";
    private String filePath ;
    private SoundLanBean soundLan ;
    private String inputText ;
    /**
     * Request body for the upload; it is built from soundStyle on a fresh launch or read back from
     * the cache on the continue path.
     */
    private PostSoundDateBean postSoundData;
    private SoundStyleBean soundStyle;
    /*生成任务的ID（查询状态用）*/
    private int voiceId = -1;
    private SoundListBean soundList;
    /**
     * Last status returned by the server, -1 until the first poll answers; onRestart restarts the
     * timer only when this is 2.
     */
    private int soundStatus = -1;
    private int recordTime ;
    private SoundListPresenter generationManager;
    /*继续执行上次缓存的任务*/
    private boolean continueExecution = false;

    private ImageView loadingImage;
    private TextView statusText;
    private RoundCornerButton stopButton;
    private Handler handler;
    private Runnable pollRunnable;
    private int pollCount = 0;
    private int waitTime;
    private final int minDelay = 3;
    private final int maxDelay = 6;
    ActionBarCommon actionBar;
    CountDownTimer countDownTimer ;
    /**
     * Set by the back paths and the confirmed stop dialog; delayed callbacks check it and return
     * instead of polling or opening the result page.
     */
    boolean finished = false ;

    /**
     * Starts a fresh job; the record length in seconds ends up in recordTime.
     */
    public static void launch(Activity activity, String filePath, SoundStyleBean voice,int sec) {
        Intent intent = new Intent(activity, AiVoiceChangerGenerationActivity.class);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        intent.putExtra(EXTRA_RECORD_TIME, sec);
        intent.putExtra(EXTRA_SELECT_VOICE, voice);
        activity.startActivity(intent);
    }

    /**
     * Starts the screen with no file or style extras, so onCreate rebuilds the job from the
     * AppPrefs cache.
     */
    public static void launchContinue(Activity activity, boolean continueExecution) {
        Intent intent = new Intent(activity, AiVoiceChangerGenerationActivity.class);
        intent.putExtra(EXTRA_CONTINUE_EXECUTION, continueExecution);
        activity.startActivity(intent);
    }

    /**
     * Leaves while keeping the job cached, unlike finishWithFailure, which overwrites the saved
     * state. It also posts close event "3" and stops the timers so that no poll fires after
     * finish.
     */
    private void finishGeneration(){
        finished = true ;
        // On the resume path the cached task is not loaded yet until filePath is set; keep the cache.
        if (filePath != null)
            AppPrefs.saveSoundInfo(2,voiceId,filePath,postSoundData,soundLan,1001,soundStyle ,"");
        EventBusManager.getInstance().post(new ActivityCloseEvent("3"));
        cancelPending();
        if(countDownTimer != null)
            countDownTimer.cancel();
        finish();
    }
    private void finishWithFailure() {
        // Writes -1 values into the cached state under 1001 before stopping the timers and
        // closing. It is also the exit taken after the result page has been launched.
        AppPrefs.saveSoundState(-1,-1,1001);
        cancelPending();
        if(countDownTimer != null)
            countDownTimer.cancel();
        finish();
    }

    private void pollStatus() {
        // Asks the presenter for the status of voiceId; handleSoundStatus runs when the answer
        // arrives and chooses to open the result, re-poll or fail.
        generationManager.loadSoundList(voiceId, this::handleSoundStatus);
    }
    private void handleSoundStatus() {
        // With no list the method returns without starting a timer, so no further poll is
        // scheduled from here.
        if (generationManager.getSoundListIfAny() == null) {
            return;
        }
        List<SoundListBean> soundListBeans = generationManager.getSoundListIfAny();
        // Only the first entry of the list is used.
        soundList = soundListBeans.get(0);
        statusText.setText(generationManager.getTip());
        soundStatus = soundList.getStatus();
        // Status 1 opens the result page 200 ms later, status 2 re-polls when the 10-second timer
        // ends, and any other value ends the job as a failure.
        if (soundList.getStatus() == 1) {
            new Handler().postDelayed(() -> delayOpenResult(),200);
        } else if (soundList.getStatus() == 2) {
            // 处理中，继续轮询
            if (finished) return;
            waitTime = 1;
            startCountDown();
        } else {
            ToastUtils.showToast(getString(R.string.dubbing_failed));
            finishWithFailure();
         }
    }
    /**
     * 延迟打开结果页
     */
    private void delayOpenResult() {
      openResult();
    }

    private void openResult(){
        // If a back press or a confirmed stop falls inside the 200 ms delay, finished is set and
        // no result page opens.
        if (finished) return;
        if (soundList != null) {
            AiVoiceChangerResultActivity.launchAiVoiceChangerResultActivity(this,soundList,soundStyle,filePath);
        } else {
            ToastUtils.showToast(getString(R.string.dubbing_failed));
        }
        // Runs after both outcomes, so the cached state is also overwritten once the result page
        // has been launched.
        finishWithFailure();
    }

    private void cancelPending() {
        waitTime =1 ;
        // Removes a runnable still queued on handler; clearing the field makes a second call do
        // nothing.
        if (pollRunnable != null) {
            handler.removeCallbacks(pollRunnable);
            pollRunnable = null;
        }
    }

    private void startCountDown() {
        // Waits 10 s, ignoring the one-second ticks, before the next status request. The timer is
        // kept in a field so that onStop, onRestart and the exit paths can cancel it or start it
        // again.
        countDownTimer = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                // Cleared before polling, so onRestart does not restart an expired timer and the
                // exit paths skip cancelling it.
                countDownTimer = null;
                //重新请求
                pollStatus();
            }
        }.start();
    }

    private void handleVoiceId() {
        // The id comes from the upload response; -1 is treated as no task and ends the job.
        voiceId = generationManager.getSoundIdValue();
        if (voiceId == -1 ) {
            ToastUtils.showToast(getString(R.string.dubbing_failed));
            finishWithFailure();
            return;
        }
        // Checked after the upload returns, because the user may have left while it was running.
        if (finished) return;
        pollStatus();
    }

    private void uploadSoundFile(PostSoundDateBean data) {
        File file = new File(filePath);


        new StringBuilder().append("requestUploadFile file size:").append(file.length());
        // A missing file shows the toast and ends the task.
        if (!file.exists() ) {
            ToastUtils.showToast(getString(R.string.dubbing_failed));
            finishWithFailure();
            return;
        }
        //缓存合成状态 以及信息
        AppPrefs.saveSoundInfo(2,voiceId , filePath , data ,soundLan ,1001 ,soundStyle,"");
        // The upload needs a non-empty title, which comes from soundStyle.getTitle() on a fresh
        // launch and from the cached request on resume.
        if (data != null && !TextUtils.isEmpty(data.getTitle())) {
            generationManager.uploadSound(filePath,data,this::handleVoiceId);
        } else {
            ToastUtils.showToast(getString(R.string.dubbing_failed));
            finishWithFailure();
        }
    }

    private void initClick() {
        // The toolbar back icon and the hardware back key both go through finishGeneration and
        // keep the cached job.
        actionBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //返回
                finishGeneration();
            }
        });
        // The stop button is handled in onClick, which asks for confirmation first.
        stopButton.setOnClickListener(this);
    }



    private void initView() {
        actionBar = findViewById(R.id.actionBar);
        stopButton = findViewById(R.id.stop_button);
        statusText = findViewById(R.id.status_text);
        loadingImage = findViewById(R.id.loading_image);
        statusText.setText(getString(R.string.dubbing_generation_tip));

        handler = new Handler();
        Random random = new Random();
        // nextInt(6) gives 0 to 5, the remainder modulo 4 gives 0 to 3, and adding 3 gives 3 to 6;
        // for example, 5 becomes 5 % 4 + 3 = 4.
        waitTime = random.nextInt(maxDelay) % (maxDelay - minDelay + 1) + minDelay;

        Glide.with(this)
                .load(R.drawable.loading_publishing)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)) // 设置缓存策略
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) // 设置原始大小
                .into(loadingImage);
    }

    @Override
    public void handleMessage(@NonNull Message message) {

    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.stop_button) {
            new TwoChoiceDialog(this, new TwoChoiceDialog.TwoChoiceCallback() {
                @Override
                public void onPositive() {
                    // Setting finished first stops any callback that arrives after the dialog.
                    // Close event "5" differs from the "3" sent by finishGeneration, and here the
                    // cached state is overwritten rather than kept.
                    finished = true ;
                    EventBusManager.getInstance().post(new ActivityCloseEvent("5"));
                    finishWithFailure();
                }

                @Override
                public void onNegative() {
                }
            }).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aivoicechanger_genertation);
        finished = false ;
        // Each extra is read only when it is present, so on the continue launch, which carries
        // only EXTRA_CONTINUE_EXECUTION, the other fields keep their defaults.
        if(getIntent() != null && getIntent().getSerializableExtra(EXTRA_FILE_PATH) != null){
            filePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
        }

        if(getIntent() != null && getIntent().getSerializableExtra(EXTRA_RECORD_TIME) != null){
            recordTime = getIntent().getIntExtra(EXTRA_RECORD_TIME , 0 );
        }

        if(getIntent() != null && getIntent().getSerializableExtra(EXTRA_SELECT_VOICE) != null){
            soundStyle = (SoundStyleBean) getIntent().getSerializableExtra(EXTRA_SELECT_VOICE);
        }

        if(getIntent() != null && getIntent().getSerializableExtra(EXTRA_SOUND_LAN_BEAN) != null){
            soundLan= (SoundLanBean) getIntent().getSerializableExtra(EXTRA_SOUND_LAN_BEAN);
        }

        if(getIntent() != null && getIntent().getSerializableExtra(EXTRA_INPUT_TEXT) != null){
            inputText = getIntent().getStringExtra(EXTRA_INPUT_TEXT);
        }

        if(getIntent() != null && getIntent().getSerializableExtra(EXTRA_CONTINUE_EXECUTION) != null){
            continueExecution = getIntent().getBooleanExtra(EXTRA_CONTINUE_EXECUTION ,false);
        }


        initView();
        initClick();

        generationManager = new SoundListPresenter(this, new RxPermissions(this));
        if(continueExecution){
            // 检查缓存状态
            int delayMillis = AppPrefs.getSoundInfo(1001).getVoiceId() == -1 ? 2000 : 100;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Returns if the user left during the delay.
                    if (finished) return;
                    int curstate = AppPrefs.getSoundVoiceState(1001);
                    CheckSoundSateBean checkSoundSateBean = AppPrefs.getSoundInfo(1001);
                    postSoundData = checkSoundSateBean.getPostSoundDateBean();
                    filePath = checkSoundSateBean.getCurFilePath();
                    voiceId = checkSoundSateBean.getVoiceId();
                    soundStyle =checkSoundSateBean.getSoundStyleBean();

                    // State 0 with a cached file and request restarts the upload, state 1 resumes
                    // polling the cached voiceId, and anything else fails the job.
                    if(curstate == 0 && !TextUtils.isEmpty(filePath) && postSoundData != null){
                        uploadSoundFile(postSoundData);
                    } else if (curstate == 1){
                        pollStatus();//查询状态
                    } else {
                        ToastUtils.showToast(getString(R.string.dubbing_failed));
                        finishWithFailure();
                    }
                }
            },delayMillis);
            // Returns so that the fresh-launch path below does not start a second upload.
            return;
        }
        // A fresh launch builds the request from the chosen style, with empty context and language
        // and setSoundTran(0).
        if(soundStyle != null){
            postSoundData = new PostSoundDateBean();
            postSoundData.setTitle(soundStyle.getTitle());
            postSoundData.setSoundSex(soundStyle.getSoundSex());
            postSoundData.setSoundStyles(soundStyle.getStyle());
            postSoundData.setSoundContext("");
            postSoundData.setSoundLan("");
            postSoundData.setSoundTran(0);
            uploadSoundFile(postSoundData);
        } else {
            ToastUtils.showToast(getString(R.string.dubbing_failed));
            finishWithFailure();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending poll so that no timer callback calls pollStatus after the activity is
        // destroyed.
        cancelPending();
        if(countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so that it goes through finishGeneration instead of the default
        // finish, which keeps the cached job.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishGeneration();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses re-polling while the screen is hidden; the timer object is kept so that onRestart
        // can start it again.
        cancelPending();
        if(countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts the re-poll timer stopped in onStop while the task is still processing.
        if (!finished && soundStatus == 2 && countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }
}
