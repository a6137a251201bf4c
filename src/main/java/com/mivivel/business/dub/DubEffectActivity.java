/*
 * Turns a recorded clip into an MP3 and returns it to the screen that opened this one. Tapping
 * complete either asks for a name first (self-made flow) or saves at once (accept-order flow).
 * saveVoice mixes in the chosen background if there is one, passes the file through
 * AudioFileManager.saveAudioToDub, and hands the path to convertWavToMp3. FFmpeg then runs in the
 * background, and ConvertSubscriber calls back() to set the result and finish. The canExecute flag
 * stops a second save from starting while one is running.
 */
package com.mivivel.business.dub;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selvono.youth.R;
import com.mivivel.business.audio.AudioFileManager;
import com.mivivel.business.audio.AudioPlayer;
import com.mivivel.business.effects.VoiceEffectsActivity;

import app.dialog.LoadingDialog;
import app.dialog.SaveNameDialog;
import app.module.effects.EffectItem;
import app.util.Analytics;
import app.util.ClickUtil;
import app.util.FileUtil;
import app.util.ToastUtil;
import com.blankj.utilcode.util.StringUtils;
import com.bytedance.applog.tracker.Tracker;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.lang.ref.WeakReference;

public class DubEffectActivity extends VoiceEffectsActivity {

    private TextView tvComplete;
    private SaveNameDialog saveNameDialog;
    /**
     * Name typed in the save dialog; back() adds it as the title only for self-made clips.
     */
    private String etContentStr = "";
    private boolean isSelfMade;
    /**
     * Read only for self-made launches; a nonzero value makes back() use result code 24843 and
     * attach voiceId.
     */
    private int convertId;
    /**
     * Output path set by getCommand and read by ConvertSubscriber.onFinish when it builds the
     * result.
     */
    private String mp3Path = "";
    private int index;//回传的下标
    /**
     * Re-entry guard: saveVoice clears it before starting. The early returns, the null-command
     * path, cancel, error and back() set it true again.
     */
    private boolean canExecute = true;
    private LoadingDialog loadingDialog;
    private AudioPlayer player1;

    private SaveNameDialog.OnSaveListener saveNameListener = new SaveNameDialog.OnSaveListener() {
        @Override
        public void onConfirm(String str) {
            // Starts the save and stores the typed name, which ConvertSubscriber.onFinish later
            // passes to back() as the title.
            saveVoice();
            etContentStr = str;
        }

        @Override
        public void cancel() {
            saveNameDialog.dismiss();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle(R.string.made_voice_activity_title);
        // Extras are optional; with none, the screen runs the accept-order flow with index 0 and
        // convertId 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isSelfMade = bundle.getBoolean("isSelfMade");
            if (isSelfMade)
                convertId = bundle.getInt("voiceId");
            index = bundle.getInt("index");
        }
        // The inherited save, share and advanced controls are hidden; the complete button takes
        // their place.
        btnSave.setVisibility(View.GONE);
        btnShare.setVisibility(View.GONE);
        advancedView.setVisibility(View.GONE);
        tvComplete = findViewById(R.id.tv_complete);
        tvComplete.setVisibility(View.VISIBLE);
        tvComplete.setOnClickListener(this::onClick);
        // Overrides the superclass recording limit for dub clips.
        limitRecordTime = 20;
    }

    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        // The superclass handles its own controls first; the fast-click check below throttles only
        // the complete action.
        super.onClick(view);
        if (ClickUtil.isFastClick())
            return;
        switch (view.getId()) {
            case R.id.tv_complete:
                // initialFileName stays null until the superclass has a recording, so there is
                // nothing to save yet.
                if (initialFileName == null) {
                    ToastUtil.show(R.string.voice_effects_toast_first_do);
                    break;
                }
                // Self-made clips need a name, so saving waits for the dialog's confirm;
                // accept-order clips are saved straight away.
                if (isSelfMade) {
                    saveNameDialog = new SaveNameDialog(this,
                            StringUtils.getString(R.string.slefmade_savename_dialog_confirm),
                            StringUtils.getString(R.string.slefmade_savename_dialog_cancle),
                            StringUtils.getString(R.string.slefmade_savename_dialog_confirm),
                            20,
                            R.string.savename_limit_count);
                    saveNameDialog.setListener(saveNameListener);
                    saveNameDialog.show();
                    Analytics.onEvent("2026001", "自制录制进入点击完成");
                } else {
                    saveVoice();
                    Analytics.onEvent("2026002", "我要接单进入点击完成");
                }
                break;
        }
    }

    private void saveVoice() {
        if (initialFileName == null) {
            ToastUtil.show(R.string.voice_effects_toast_first_do);
            return;
        }
        if (canExecute) {
            canExecute = false;
            // Position 0 means no background, so the clip is converted as it is; any other
            // position is first mixed with the selected background item.
            EffectItem item = mPresenter.getBackgroundItem(backgroundSelectedPosition);
            if (backgroundSelectedPosition != 0) {
                String backgroundName = FileUtil.getFileNameNoExtension(currentSelectedAudioFile);
                String backgroundFullName = AudioFileManager.getBackgroundMixFile(backgroundName, (item.getName() + AudioFileManager.getDefAudioExtension()));
                String fileName = handleBackgroundPath(backgroundFullName);

                // Refuses to overwrite an existing mixed file and restores canExecute so the user
                // can pick another background and try again.
                if (FileUtil.isFileExists(fileName)) {
                    ToastUtil.show(R.string.voice_effectd_mix_file_is_already_exist);
                    canExecute = true;
                    return;
                }
                // On success the mixed file goes through saveAudioToDub for the current flow, and
                // the returned path is what gets converted.
                createMixAudio(item.getName(), item.getPath(), new MixCallback() {
                    @Override
                    public void onSuccess(String path) {
                        convertWavToMp3(AudioFileManager.saveAudioToDub(path, isSelfMade));
                    }
                });
            } else {
                String fileName = handleSavePath();
                // File checked for: the selected clip's base name plus the default audio
                // extension, inside the flow's save folder.
                String pcmFileName = fileName + "/" + FileUtil.getFileNameNoExtension(currentSelectedAudioFile) + AudioFileManager.getDefAudioExtension();
                if (FileUtil.isFileExists(pcmFileName)) {
                    ToastUtil.show(R.string.voice_effectd_mix_file_is_already_exist);
                    canExecute = true;
                    return;
                }
                convertWavToMp3(AudioFileManager.saveAudioToDub(currentSelectedAudioFile, isSelfMade));
            }
        }
    }

    private String handleBackgroundPath(String backgroundFullName) {
        if (isSelfMade)
            return AudioFileManager.getSelfMadeFilePath(backgroundFullName);
        else
            return AudioFileManager.getAcceptOrderFilePath(backgroundFullName);
    }

    private String handleSavePath() {
        if (isSelfMade)
            return AudioFileManager.getSelfMadeFilePath();
        else
            return AudioFileManager.getAcceptOrderFilePath();
    }

    /**
     * Builds the FFmpeg argument list and, as a side effect, sets mp3Path for the result.
     */
    private String[] getCommand(String inputPath) {
        if (TextUtils.isEmpty(inputPath))
            return null;
        String name = new File(inputPath).getName();
        if (name == null)
            return null;
        // Example: input /x/take1.wav gives getConvertMp3Dir() + "take1.mp3". The name must
        // contain a dot; otherwise lastIndexOf returns -1 and substring throws.
        mp3Path = AudioFileManager.getConvertMp3Dir() + name.substring(0, name.lastIndexOf(".")) + ".mp3";

        // ffmpeg: 44.1 kHz, stereo, 16k bitrate mp3
        RxFFmpegCommandList cmdlist = new RxFFmpegCommandList();
        cmdlist.append("-i");
        cmdlist.append(inputPath);
        cmdlist.append("-ar");
        cmdlist.append("44100");
        cmdlist.append("-ac");
        cmdlist.append("2");
        cmdlist.append("-ab");
        cmdlist.append("16k");
        cmdlist.append("-f");
        cmdlist.append("mp3");
        cmdlist.append(mp3Path);
        return cmdlist.build();
    }

    private void convertWavToMp3(String inputPath) {
        // The loading dialog stays up until closeDialog runs from a subscriber callback, or it is
        // dismissed below if no command can be built.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        ConvertSubscriber subscriber = new ConvertSubscriber(this);
        String[] command = getCommand(inputPath);
        if (command == null) {
            canExecute = true;
            ToastUtil.showText("获取文件失败,请重试");
            loadingDialog.dismiss();
            // With no usable input the screen closes without setting a result.
            finish();
            return;
        }
        RxFFmpegInvoke.getInstance().runCommandRxJava(command).n(subscriber);
    }

    public class ConvertSubscriber extends RxFFmpegSubscriber {
        /**
         * Weak, so a pending conversion does not on its own keep the activity reachable; each
         * callback returns early once the activity is destroyed.
         */
        public WeakReference<DubEffectActivity> activityRef;

        public ConvertSubscriber(DubEffectActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFinish() {
            DubEffectActivity activity = activityRef.get();
            if (activity.isDestroyed())
                return;
            // back() sets the result and finishes; closeDialog then removes both dialogs.
            activity.back(mp3Path, etContentStr);
            activity.closeDialog();
        }

        @Override
        public void onProgress(int progress, long progressTime) {
        }

        @Override
        public void onCancel() {
            DubEffectActivity activity = activityRef.get();
            if (activity.isDestroyed())
                return;
            // Failure paths re-enable saving and leave the activity open for another try.
            activity.canExecute = true;
            activity.closeDialog();
        }

        @Override
        public void onError(String message) {
            DubEffectActivity activity = activityRef.get();
            if (activity.isDestroyed())
                return;
            activity.canExecute = true;
            ToastUtil.showText(message);
            activity.closeDialog();
        }
    }

    /**
     * Result extras are url and index, plus title for self-made clips and voiceId when convertId
     * is set.
     */
    private void back(String path, String title) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("url", path);
        bundle.putInt("index", index);
        if (isSelfMade) {
            bundle.putString("title", title);
        }
        intent.putExtras(bundle);
        if (convertId != 0) {
            bundle.putInt("voiceId", convertId);
            intent.putExtra("voiceId", convertId);
            // A nonzero convertId takes precedence over the self-made versus accept-order choice
            // of result code.
            setResult(24843, intent);
        } else
            setResult(isSelfMade ? 0x520f : 0x054c, intent);
        canExecute = true;
        finish();
    }

    private void closeDialog() {
        if (saveNameDialog != null && saveNameDialog.isShowing()) {
            saveNameDialog.dismiss();
        }
        // loadingDialog is assigned in convertWavToMp3 before the subscriber is created, so it is
        // set by the time this runs.
        loadingDialog.dismiss();
    }
}
