/*
 * Synthesizes the text passed in the launching intent under "syn" with a chosen speaker, plays it,
 * and lets the user reshape it with tempo and pitch seek bars before saving, sharing or storing
 * the settings as a named custom effect. onCreate starts a first synthesis with speaker "0". Each
 * synthesis callback stores the result path on selectedItem and then either plays it directly or
 * sends it through AudioProcesser, whose completion plays the output and records it in
 * processedAudioPath. Seek-bar callbacks reprocess the same synthesized source with the new
 * values. Save and share act on processedAudioPath and require VIP, a nonzero function-ad count or
 * the free-trial flag; otherwise they open the pay dialog.
 */
package com.selvono.youth.voice.business.synthesize.seteffect;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.business.audio.AudioPlayer;
import com.selvono.youth.voice.business.audio.AudioProcesser;
import com.selvono.youth.voice.business.dialog.PayEnterDialogActivity;
import com.selvono.youth.voice.business.effects.VoiceEffectsAdapter;
import com.selvono.youth.voice.business.effects.VoiceEffectsAdvancedView;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.utils.AudioVolumeManager;
import com.selvono.youth.voice.utils.EventReporter;
import com.selvono.youth.voice.utils.FileUtils;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.ToastUtils;
import com.selvono.youth.voice.widget.button.RoundCornerButton;

import java.util.HashMap;
import java.util.Map;

import app.voice2.DetailedVoiceItem;
import app.voice2.EffectItem;

import app.dialog.SuccessDialog;
import app.dialog.FeedbackDialog;
import app.dialog.NameInputDialog;
import app.dialog.ShareAppDialog;
import app.dialog.ToggleDialog;

import app.ui.ResultCallback;
import app.concurrent.pool.ThreadPools;
import tts.SpeechSynthesisTask;
import app.user.UserSession;
import json.JsonUtils;
import presenters.SynthesizeEffectPresenter;

public class SynthesizeEffectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, VoiceEffectsAdvancedView.EffectsProgressListener {

    private ImageView icoTutorial;
    private ImageView icoReport;
    private RoundCornerButton rcbSave;
    private RoundCornerButton rcbShare;
    private String synthesizeStr;
    private String[] speakerArray = {"common", "common", "bright", "emotional", "child"};
    private String nowPosition = "0";
    private RecyclerView synthesizeView;
    private GridView gvSynthesize;
    private VoiceEffectsAdvancedView advancedView;
    private VoiceEffectsAdapter adapter;
    private AudioPlayer audioPlayer;
    private TextView tvSelectedEffectName;
    private ImageView ivSelectedEffectIcon;
    /**
     * Output of the last audioPlay call, so it is either raw synthesis or processed audio; save
     * and share read this path.
     */
    private String processedAudioPath;
    /**
     * Effect currently applied; synthesize writes the synthesized audio path onto it, and
     * processAudio reads that path and the name.
     */
    private DetailedVoiceItem selectedItem;
    private SynthesizeEffectPresenter presenter;
    private SuccessDialog successDialog;
    private ImageView ivPlaySoundWave;

    /**
     * Stops playback and resets the seek bars, then replaces selectedItem: custom effects keep
     * their saved tempo and pitch, built-in ones get 50/50. The offline check comes after the
     * replacement, so the selection changes even when no synthesis starts and false is returned.
     */
    private VoiceEffectsAdapter.OnItemClickListener effectListener = new VoiceEffectsAdapter.OnItemClickListener() {
        public boolean onItemClick(RecyclerView view, View itemView, int position, EffectItem item) {
            advancedView.resetSeekBars();
            audioPlayer.stop();
            EventReporter.reportEvent("", "");
            DetailedVoiceItem detailedVoiceItem = (DetailedVoiceItem) item;
            if (detailedVoiceItem.isCustom()) {
                selectedItem = new DetailedVoiceItem(item.getName(), item.getIconRes(), item.getDescription(), false, false, item.getSpeakerId(), detailedVoiceItem.getTempo(), detailedVoiceItem.getPitch(), detailedVoiceItem.isCustom());
            } else {
                selectedItem = new DetailedVoiceItem(item.getName(), item.getIconRes(), item.getDescription(), false, false, item.getSpeakerId(), 50, 50, detailedVoiceItem.isCustom());
            }
            if (NetWork.getAPNType() == 0) {
                ToastUtils.showToastResource(R.string.no_internet);
                return false;
            }
            // isCustom doubles as the processing flag: custom effects are re-run through
            // AudioProcesser with their stored tempo and pitch after synthesis, built-in ones play
            // the raw result.
            synthesize(String.valueOf(detailedVoiceItem.getSpeakerId()), detailedVoiceItem.isCustom());
            if (!detailedVoiceItem.isCustom()) {
                setSynthesizeSeekBar(50, 50, 50, detailedVoiceItem.getName(), detailedVoiceItem.getIconRes());
            } else {
                setSynthesizeSeekBar(item.getTempo(), item.getPitch(), 50, item.getName(), item.getIconRes());
            }
            return true;
        }
    };

    public SynthesizeEffectActivity() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * onLeftClick also routes here, so both ways out share this teardown of the player and the
     * presenter's adapter resources.
     */
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
        audioPlayer.release();
        presenter.release(adapter);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rcb_save:
                EventReporter.reportEvent("", "");
                // Example of the target path: processedAudioPath ".../abc.wav" becomes the
                // favorite directory + "/abc" + the default extension, so any existing favorite
                // with the same base name blocks the save.
                if (UserSession.isVip()
                        || ConfigInfo.getInstance().getFunctionAdsNumber() != 0
                        || AppPrefs.isFreeTrialUsed()) {

                    String path = AudioFileManager.getFavoriteFilePath() + "/" + FileUtils.getFileNameWithoutExtension(this.processedAudioPath) + AudioFileManager.getDefAudioExtension();

                    if (FileUtils.isFileExists(path)) {
                        ToastUtils.showToastResource(R.string.favorite_exist);
                        return;
                    }
                    AudioFileManager.saveAudioToFavorite(this.processedAudioPath);
                } else {
                    PayEnterDialogActivity.startPayEnterDialogActivity(this);
                }
                break;
            case R.id.rcb_share:
                EventReporter.reportEvent("", "");
                // Playback is stopped before the share dialog opens, whichever branch is taken.
                audioPlayer.stop();

                if (UserSession.isVip()
                        || ConfigInfo.getInstance().getFunctionAdsNumber() != 0
                        || AppPrefs.isFreeTrialUsed()) {
                    new ShareAppDialog(this, processedAudioPath).show();
                } else {
                    PayEnterDialogActivity.startPayEnterDialogActivity(this);
                }
                break;
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synthesize_effect);
        setLeftButton(R.drawable.ic_top_back);
        setTopTitle(getString(R.string.txt_synthesize_effect));
        setRightButton(getString(R.string.txt_feedback));

        TextView tvRight = findViewById(R.id.tv_right);
        // The colour applies to a view that the setRightButton overrides below have already
        // hidden.
        tvRight.setTextColor(Color.parseColor("#333333"));

        presenter = new SynthesizeEffectPresenter();

        Bundle bundle = getIntent().getExtras();
        // A null or empty value makes every synthesize call a no-op, so nothing plays.
        synthesizeStr = (String) bundle.get("syn");

        // Speaker id "0" with processing off, so the first result plays unmodified.
        synthesize("0", false);

        audioPlayer = new AudioPlayer();
        // Shows the sound-wave animation while audio plays and hides it when playback completes.
        audioPlayer.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
            public void onCompleted(boolean suc) {
                ivPlaySoundWave.setVisibility(View.INVISIBLE);
            }

            public void onStart() {
                ivPlaySoundWave.setVisibility(View.VISIBLE);
            }
        });
        selectedItem = presenter.getSelectedItem();
        initView();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void onLeftClick(View view) {
        onBackPressed();
    }

    /**
     * Every seek-bar change starts a new AudioProcesser run from the original synthesized file, so
     * changes do not stack.
     */
    public void onPitchChange(int progress) {
        processAudio(advancedView.getTempoValue(), progress, advancedView.getVolumeValue());
    }

    public void onResume() {
        super.onResume();

        // The item list is reloaded from the presenter whenever the user-info request reports
        // back, whether it succeeded or not.
        NetWork.requestUserInfo(new ResultCallback() {
            public void onResult(boolean result, String msg) {
                if (adapter != null) {
                    adapter.setItems(presenter.getEffectItems());
                }
            }
        });
    }

    /**
     * Both overloads hide tv_right right after the base class sets it up, so the feedback text set
     * in onCreate never shows.
     */
    public void setRightButton(int res) {
        super.setRightButton(res);
        View view = findViewById(R.id.tv_right);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void setRightButton(String txt) {
        super.setRightButton(txt);
        View view = findViewById(R.id.tv_right);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void onRightClick(View view) {
        super.onRightClick(view);

        new ToggleDialog(this).show();
    }

    /**
     * Suggests a file name from the presenter; on confirmation, stores a custom item holding the
     * current tempo and pitch seek-bar values. Volume is not saved, and a name the presenter
     * already knows only produces a toast.
     */
    public void onSaveButtonClick(View saveButtonView) {
        String name = presenter.buildFileName(selectedItem.getName());
        NameInputDialog dialog = new NameInputDialog(this, name);
        dialog.setListener(new NameInputDialog.OnNameListener() {
            public void onNameEntered(String newName) {
                DetailedVoiceItem customItem = new DetailedVoiceItem(newName, selectedItem.getIconRes(), "", false, false, selectedItem.getSpeakerId(), advancedView.getTempoValue(), advancedView.getPitchVale(), true);

                if(!presenter.isNameExists(newName)){
                    presenter.saveItem(customItem, adapter);
                }else{
                    ToastUtils.showToast("Duplicate name, please try again.");
                }

            }
        });
        dialog.show();
    }

    public void onTempoChange(int progress) {
        processAudio(progress, advancedView.getPitchVale(), advancedView.getVolumeValue());
    }

    public void onVolumeChange(int progress) {
        // Maps the 0–100 progress to a share of the maximum volume, truncated: with a maximum of
        // 15 and progress 50, 15 × 50 × 0.01 = 7.5 gives 7.
        AudioVolumeManager.setVolume((int) (AudioVolumeManager.getMaxVolume() * progress * 0.01d), 4);
    }

    private void initView() {
        // Four-column grid with nested scrolling off, so it scrolls together with its parent.
        adapter = new VoiceEffectsAdapter(this, presenter.getEffectItems(), effectListener);
        synthesizeView = findViewById(R.id.rv_synthesize);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        synthesizeView.setLayoutManager(layoutManager);
        synthesizeView.setAdapter(adapter);
        synthesizeView.setNestedScrollingEnabled(false);

        tvSelectedEffectName = findViewById(R.id.tv_selected_effect_name);
        tvSelectedEffectName.setText("");
        ivSelectedEffectIcon = findViewById(R.id.iv_selected_effect_icon);
        ivSelectedEffectIcon.setImageResource(R.drawable.article_icon_normal);

        ivPlaySoundWave = findViewById(R.id.iv_play_sound_wave);
        Glide.with(this).load(R.drawable.ic_sound_wave).placeholder(R.drawable.ic_sound_wave).into(ivPlaySoundWave);

        advancedView = findViewById(R.id.effects_advanced_container);

        // The volume row is hidden, but processAudio still reads its current value.
        advancedView.setVolumeSeekBarVisibility(false);
        advancedView.setVoiceEffectsProgessListener(this);

        rcbSave = findViewById(R.id.rcb_save);
        rcbShare = findViewById(R.id.rcb_share);

        rcbShare.setOnClickListener(this);
        rcbSave.setOnClickListener(this);

        icoTutorial = findViewById(R.id.ico_tutorial);
        icoTutorial.setOnClickListener(v -> showTutorial());

        icoReport = findViewById(R.id.ico_report);
        icoReport.setOnClickListener(v -> showReportDialog());
    }

    private void audioPlay(String path) {
        // Raw 16 kHz 16-bit mono audio after a 44-byte WAV header.
        long duration = (com.blankj.utilcode.util.FileUtils.getFileLength(path) - 44L) / 32000L;
        new StringBuilder().append("audio duration: ").append(duration);
        audioPlayer.play(path);
        // Recorded only after play starts, so save and share always refer to the most recently
        // played file.
        this.processedAudioPath = path;
    }

    private void processAudio(int speed, int pitch, int volume) {
        // Without a selection nothing is processed. The source is identified by the base name of
        // the synthesized audio path plus the item name, and the completed output goes to
        // audioPlay.
        if (this.selectedItem != null) {
            AudioProcesser audioProcesser = new AudioProcesser(FileUtils.getFileNameWithoutExtension(this.selectedItem.getAudioPath()), this.selectedItem.getName());
            audioProcesser.setCompletedListener(new AudioProcesser.OnProcessCompletedListener() {
                public void onComleted(String path) {
                    audioPlay(path);
                }
            });
            // Volume goes to the system before processing; processVoice takes pitch first, the
            // reverse of this method's parameter order.
            AudioVolumeManager.setVolume((int) (AudioVolumeManager.getMaxVolume() * volume * 0.01d), 4);
            audioProcesser.processVoice(pitch, speed);
        }
    }

    private void setSynthesizeSeekBar(int speed, int pitch, int volume, String customName, int resID) {
        // A volume of 0 is treated as "unset" and replaced by 50, so this method never moves the
        // volume bar to zero.
        if (volume == 0) {
            advancedView.setVolumeSeekBar(50);
        } else {
            advancedView.setVolumeSeekBar(volume);
        }
        advancedView.setTempoSeekBar(speed);
        advancedView.setPitchSeekBar(pitch);
        tvSelectedEffectName.setText(customName);
        ivSelectedEffectIcon.setImageResource(resID);
    }

    private void showTutorial() {
        new ToggleDialog(this).show();
    }

    private void synthesize(final String speaker, boolean isProcess) {
        // The task is queued on the default pool even when offline; only the toast differs, and
        // the callback cancels that toast when it fires.
        if (synthesizeStr != null && synthesizeStr.length() > 0) {
            SpeechSynthesisTask task = new SpeechSynthesisTask(presenter.getSpeaker(), speaker, synthesizeStr, false);
            final boolean cIsProcess = isProcess;
            task.setCallback(new TaskCallback<String>() {
                public void onSuccess(String e) {
                    if (e != null) {
                        ToastUtils.cancelToast();
                        // The path is stored before playing or processing so that later seek-bar
                        // changes reprocess this same synthesized file.
                        selectedItem.setAudioPath(e);
                        if (!cIsProcess) {
                            audioPlay(e);
                        } else {
                            // For custom effects this uses the tempo and pitch copied into
                            // selectedItem by effectListener, plus the current volume bar.
                            processAudio(selectedItem.getTempo(), selectedItem.getPitch(), advancedView.getVolumeValue());
                        }
                    }
                }

                public void onFailed(Exception e) {
                    ToastUtils.cancelToast();
                    ToastUtils.showToast(e.getMessage());
                }
            });
            ThreadPools.getDefaultPool().execute(task);
            if (NetWork.getAPNType() == 0) {
                ToastUtils.showToastMessage(getString(R.string.no_internet));
            } else {
                ToastUtils.showToastMessage(getString(R.string.loading));
            }
        }
    }

    /**
     * Sends the content and the numeric type under "ty" as JSON. Both callbacks post their toasts
     * with runOnUiThread, and an error of 0 takes the success branch.
     */
    private void tryReport(int code, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("ty", String.valueOf(code));
        NetWork.requestWithToken(NetWork.URL_REPORT, JsonUtils.toJson(params), new TaskCallback<BaseItem>() {

            public void onFailed(Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtils.showToast("");
                    }
                });
            }

            public void onSuccess(final BaseItem baseItem) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (baseItem.getError() == 0) {
                            ToastUtils.showToast("");
                        } else {
                            ToastUtils.showToast("");
                        }
                    }
                });
            }
        });
    }

    /**
     * Forwards the chosen feedback type and message straight to tryReport.
     */
    private void showReportDialog() {
        new FeedbackDialog(this, new FeedbackDialog.FeedbackListener() {

            public void onFeedbackSubmit(int type, String message) {
                tryReport(type, message);
            }
        }).show();
    }
}
