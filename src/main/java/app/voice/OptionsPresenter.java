/*
 * Loads the language and style option lists and the user profile from the server. soundLan and
 * soundStyle each post a request, store the parsed list in a field and then call the listener on
 * success. The getters read those fields afterwards. fetchUserInfo writes the user id, VIP flag
 * and VIP time to shared preferences and to UserSession.
 */
package app.voice;

import android.content.Context;
import android.text.TextUtils;

import app.strings.SharedPrefsUtils;
import app.ui.OnFinishListener;
import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.net.BaseCallback;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.net.OkHttpHelp;
import com.selvono.youth.voice.net.bean.SoundLanBean;
import com.selvono.youth.voice.net.bean.SoundStyleBean;
import com.selvono.youth.voice.net.bean.UserBean;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import com.tbruyelle.rxpermissions2.RxPermissions;
import json.JsonNode;
import json.JsonUtils;
import app.user.UserSession;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

public class OptionsPresenter {
    public final String tag = OptionsPresenter.class.getSimpleName();
    public RxErrorHandler errorHandler;
    public RxPermissions view;
    /**
     * Stays null until soundStyle's success callback runs; from then on it is never null.
     */
    public List<SoundStyleBean> soundStyleList;
    public List<SoundLanBean> soundLanList;
    public boolean loaded = false;

    public OptionsPresenter(Context context, RxPermissions iView) {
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
     * Reads soundStyleList directly, so soundStyle must have finished first. An empty list is
     * returned as null, which lets callers test a single value.
     */
    public List<SoundStyleBean> getSoundStyleListIfAny() {
        if (soundStyleList.size() > 0)
            return soundStyleList;
        else
            return null;
    }

    /**
     * Same rule as the style getter: soundLanList must have been set by soundLan, and an empty
     * list comes back as null.
     */
    public List<SoundLanBean> getSoundLanListIfAny() {
        if (soundLanList.size() > 0)
            return soundLanList;
        else
            return null;
    }


    /**
     * Posts to the user-info endpoint with an empty body. Stored state changes only when the
     * response carries data, and onError does nothing.
     */
    public void fetchUserInfo() {
        OkHttpHelp.postOkUserHttpForJson(NetWork.USER_INFO, "", new BaseCallback(new BaseCallback.BaseInterface() {
            @Override
            public void onSuccess(BaseItem baseItem) {
                try {
                    if (baseItem != null && !TextUtils.isEmpty(baseItem.getData())) {
                        UserBean userBean = JsonUtils.fromJson(baseItem.getData(), UserBean.class);
                        // The VIP flag is stored as true only when getIsVip() equals 1; any other
                        // value counts as non-VIP.
                        SharedPrefsUtils.putString2(MainApplication.getInstance2(), "sp_key_user_id", userBean.getUserId());
                        SharedPrefsUtils.putBoolean2(MainApplication.getInstance2(), "sp_key_user_is_vip", userBean.getIsVip() == 1);
                        SharedPrefsUtils.putLong2(MainApplication.getInstance2(), "sp_key_user_vip_time", userBean.getEtm());

                        // The in-memory session receives the same expiry time and bean that were
                        // just saved to preferences.
                        UserSession.setVipExpireTime(userBean.getEtm());
                        UserSession.setUserBean(userBean);
                    }
                } catch (Exception e) {
                    new StringBuilder().append("error: ").append(e.getMessage());
                }
            }

            @Override
            public void onError(int responseCode, String errorMsg) {
            }
        }));
    }

    /**
     * Requests the language list with an empty body. The list is the JSON string under "list" in
     * the response data, parsed into SoundLanBean objects.
     */
    public void soundLan(final OnFinishListener listener) {
        NetWork.requestWithToken(NetWork.SOUNDMODEL_SOUND_LAN, "", new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem data) {
                if (data != null && !TextUtils.isEmpty(data.getData())) {
                    StringBuilder append=new StringBuilder().append("SOUNDMODEL_SOUND_LAN list:").append(data.getData());
                    JsonNode jn = JsonUtils.parseNode(data.getData());
                    List<SoundLanBean> list = JsonUtils.parseList(jn.getString("list"), SoundLanBean.class);
                    // Replaces any earlier list as a whole. A response with no data leaves the
                    // previous list untouched.
                    soundLanList = list;
                }
                // If no list was ever parsed, the null is replaced with an empty list so that
                // getSoundLanListIfAny can call size().
                if (soundLanList == null) {
                    soundLanList = new ArrayList<>();
                }
                // Runs on every success response, whether or not it had data. onFailed does not
                // call the listener.
                listener.onFinish();
            }

            @Override
            public void onFailed(Exception e) {
            }
        });
    }

    /**
     * Same flow as soundLan, for the style list, using the "list" field of the style endpoint's
     * response.
     */
    public void soundStyle(final OnFinishListener listener) {
        NetWork.requestWithToken(NetWork.SOUNDMODEL_SOUND_STYLE, "", new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem data) {
                if (data != null && !TextUtils.isEmpty(data.getData())) {
                    JsonNode jn = JsonUtils.parseNode(data.getData());
                    List<SoundStyleBean> list = JsonUtils.parseList(jn.getString("list"), SoundStyleBean.class);
                    soundStyleList = list;
                }

                if (soundStyleList == null) {
                    soundStyleList = new ArrayList<>();
                }
                // Called on success only. A failed request leaves soundStyleList as it was and
                // notifies no one.
                listener.onFinish();
            }

            @Override
            public void onFailed(Exception e) {

            }
        });
    }
}
