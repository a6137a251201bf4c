/*
 * Uploads a recorded sound with encrypted metadata and loads the first page of sounds from the
 * server. uploadSound marks the request as a trial for non-VIP users under two configuration
 * rules. On success it stores the returned id in soundId and in AppPrefs. loadSoundList fills
 * soundList, nextId and tip, which the getters then read.
 */
package app.voice;

import android.content.Context;
import android.text.TextUtils;

import app.ui.OnFinishListener;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.net.bean.PostSoundDateBean;
import com.selvono.youth.voice.net.bean.SoundListBean;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.CryptoUtils;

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
import app.user.UserSession;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

public class SoundListPresenter {
    public RxErrorHandler errorHandler;
    public RxPermissions view;
    public List<SoundListBean> soundList;
    public int nextId;
    /**
     * Stays -1 until an upload succeeds with response data.
     */
    public int soundId = -1;
    public String tip;

    public SoundListPresenter(Context context, RxPermissions iView) {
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
            Map<String, Object> soundMap = new HashMap<>();
            int functionUnlockCount = AppPrefs.getFunctionUnlockCount();
            // The try-once flag is set for a non-VIP user when the ads-unlock limit is non-zero
            // and the stored unlock count is at most that limit. For example, with a limit of 3, a
            // count of 3 is flagged and a count of 4 is not. The next check can also set it, and
            // neither check ever clears it.
            if (!UserSession.isVip() && ConfigInfo.getInstance().getFunctionAdsNumber() != 0 && functionUnlockCount <= ConfigInfo.getInstance().getFunctionAdsNumber()) {
                postSoundDateBean.setIsTryOnce(true);
            }
            // The second rule flags a non-VIP user when free trials are configured and AppPrefs
            // reports the free trial as already used.
            if (!UserSession.isVip() && ConfigInfo.getInstance().getFreeTriallTimes() != 0 && AppPrefs.isFreeTrialUsed()) {
                postSoundDateBean.setIsTryOnce(true);
            }

            // The bean is serialized to JSON and stored as a string under "data". The map is then
            // serialized again, encrypted with CryptoUtils's key, encoded, and sent as the "data"
            // form field next to the file.
            soundMap.put("data", JsonUtils.toJson(postSoundDateBean));
            httpParams.addString("data", CryptoUtils.encode(CryptoUtils.encrypt(JsonUtils.toJson(soundMap), CryptoUtils.getKey())));
            NetWork.requestFileWithToken(NetWork.SOUNDMODEL_SOUND_UPLOAD, httpParams, new TaskCallback<BaseItem>() {
                @Override
                public void onSuccess(BaseItem data) {
                    if (data != null && !TextUtils.isEmpty(data.getData())) {
                        JsonNode jn = JsonUtils.parseNode(data.getData());
                        // The new id is read from the "id" field of the response data.
                        soundId = jn.getInt("id");

                        // Stored in AppPrefs under the fixed code 1001, whereas SoundWorkPresenter
                        // uses AppPrefs.requestCode.
                        AppPrefs.updateSoundVoiceId(1001, soundId);
                    }
                    // Called even when the response has no data; in that case soundId keeps its
                    // earlier value.
                    listener.onFinish();
                }

                // A failed request or an exception while building it also calls the listener.
                @Override
                public void onFailed(Exception e) {
                    listener.onFinish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            listener.onFinish();
        }

    }

    /**
     * Always asks for the first page by sending nextId 0, with pageType sent as "id". The nextId
     * returned by the server is stored but never sent back by this method.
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
                    // Replaces soundList, nextId and tip together, and only when the response has
                    // data.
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
