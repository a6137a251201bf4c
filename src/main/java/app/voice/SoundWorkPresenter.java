/*
 * Runs the same upload and list-loading flow as SoundListPresenter, plus a speech-synthesis step.
 * translateText runs SpeechSynthesisHelper on an IO thread and stores its result in
 * translatedText. getTranslatedTextOrEmpty reads that field once the listener fires on the UI
 * thread. uploadSound saves the returned id under AppPrefs.requestCode.
 */
package app.voice;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.net.bean.PostSoundDateBean;
import com.selvono.youth.voice.net.bean.SoundLanBean;
import com.selvono.youth.voice.net.bean.SoundListBean;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.CryptoUtils;
import com.selvono.youth.voice.utils.SpeechSynthesisHelper;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tbruyelle.rxpermissions2.RxPermissions;
import http.HttpParams;
import json.JsonNode;
import json.JsonUtils;
import app.ui.OnFinishListener;
import app.user.UserSession;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

public class SoundWorkPresenter {
    public RxErrorHandler errorHandler;
    public RxPermissions view;
    public List<SoundListBean> soundList;
    public int nextId;
    /**
     * Stays -1 until an upload succeeds with response data.
     */
    public int soundId = -1;
    public String tip;
    /**
     * Written on the IO thread inside doInBackground and read later on the UI thread through
     * getTranslatedTextOrEmpty.
     */
    public String translatedText;

    public SoundWorkPresenter(Context context, RxPermissions iView) {
        errorHandler = RxErrorHandler.builder()
                .with(context)
                .responseErrorListener(new ResponseErrorListener() {
                    @Override
                    public void handleResponseError(Context context, Throwable t) {
                        if (t instanceof UnknownHostException) {
                        }
                    }
                })
                .build();
        this.view = iView;
    }

    /**
     * The result is stored in translatedText. Both the failure and success paths post
     * listener.onFinish through ThreadUtils.runOnUiThread, so the listener hears of completion
     * either way. On failure translatedText keeps whatever it held before.
     */
    public void translateText(SoundLanBean lan, String str, final OnFinishListener listener) {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {

            @Override
            public String doInBackground() throws Throwable {
                // The field is assigned before doInBackground returns, so it already holds the
                // result when onSuccess posts the listener.
                translatedText=SpeechSynthesisHelper.getInstance().synthesizeToFile(lan.getLanguage(),str);
                return translatedText;
            }



            @Override
            public void onFail(Throwable throwable) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish();
                    }
                });
            }

            @Override
            public void onSuccess(String str) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish();
                    }
                });
            }
        });
    }

    /**
     * Turns both null and "" into "", so callers always get a non-null string, even before any
     * synthesis has run.
     */
    public String getTranslatedTextOrEmpty() {

        if (TextUtils.isEmpty(translatedText)) {
            return "";
        }
        return translatedText;
    }

    public int getSoundIdValue() {
        return soundId;
    }

    public String getTip() {
        return tip;
    }

    /**
     * soundList must already have been set by loadSoundList. An empty list is returned as null.
     */
    public List<SoundListBean> getSoundListIfAny() {
        if (soundList.size() > 0)
            return soundList;
        else
            return null;
    }

    public void uploadSound(String soundPath, PostSoundDateBean postSoundDateBean, final OnFinishListener listener) {
        try {
            HttpParams httpParams = new HttpParams();
            httpParams.addFile("file", new File(soundPath));

            int functionUnlockCount = AppPrefs.getFunctionUnlockCount();
            // Non-VIP users are flagged when the ads-unlock limit is non-zero and the stored count
            // is at most it. For example, a limit of 2 with a count of 2 sets the flag, and a
            // count of 3 does not.
            if (!UserSession.isVip() && ConfigInfo.getInstance().getFunctionAdsNumber() != 0 && functionUnlockCount <= ConfigInfo.getInstance().getFunctionAdsNumber()) {
                postSoundDateBean.setIsTryOnce(true);
            }
            // The second rule flags a non-VIP user when free trials are configured and the free
            // trial is recorded as used. Neither rule ever clears the flag.
            if (!UserSession.isVip() && ConfigInfo.getInstance().getFreeTriallTimes() != 0 && AppPrefs.isFreeTrialUsed()) {
                postSoundDateBean.setIsTryOnce(true);
            }
            Map<String, Object> soundMap = new HashMap<>();
            // The bean is serialized to JSON and wrapped under "data". The map is then serialized,
            // encrypted, encoded and sent as the "data" form field alongside the file.
            soundMap.put("data", JsonUtils.toJson(postSoundDateBean));
            httpParams.addString("data", CryptoUtils.encode(CryptoUtils.encrypt(JsonUtils.toJson(soundMap), CryptoUtils.getKey())));
            NetWork.requestFileWithToken(NetWork.SOUNDMODEL_SOUND_UPLOAD, httpParams, new TaskCallback<BaseItem>() {
                @Override
                public void onSuccess(BaseItem data) {
                    if (data != null && !TextUtils.isEmpty(data.getData())) {
                        JsonNode jn = JsonUtils.parseNode(data.getData());
                        soundId = jn.getInt("id");

                        // Saved under AppPrefs.requestCode, so the slot it lands in depends on
                        // whatever that value is when the response arrives.
                        AppPrefs.updateSoundVoiceId(AppPrefs.requestCode, soundId);
                    }
                    // Called even when the response has no data, in which case soundId keeps its
                    // earlier value.
                    listener.onFinish();
                }

                @Override
                public void onFailed(Exception e) {
                    listener.onFinish();
                }
            });

        } catch (Exception e) {
            listener.onFinish();
            e.printStackTrace();
        }

    }

    /**
     * Always requests the first page by sending nextId 0 and pageType as "id".
     */
    public void loadSoundList(int pageType, final OnFinishListener listener) {
        Map<String, Object> loadSoundListMap = new HashMap<>();
        loadSoundListMap.put("nextId", 0);
        loadSoundListMap.put("id", pageType);
        NetWork.requestWithToken(NetWork.SOUNDMODEL_SOUND_LIST, JsonUtils.toJson(loadSoundListMap), new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem data) {
                if (data != null && !TextUtils.isEmpty(data.getData())) {
                    JsonNode node = JsonUtils.parseNode(data.getData());
                    soundList = JsonUtils.parseList(node.getString("list"), SoundListBean.class);
                    nextId = node.getInt("nextId");
                    tip = node.getString("tip");
                }

                // If no list was ever parsed, an empty list replaces null so that
                // getSoundListIfAny can call size().
                if (soundList == null) {
                    soundList = new ArrayList<>();
                }
                // Called on success only. onFailed leaves the listener uncalled.
                listener.onFinish();
            }

            @Override
            public void onFailed(Exception e) {
            }
        });
    }
}
