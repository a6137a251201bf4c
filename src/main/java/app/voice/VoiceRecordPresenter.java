/*
 * Asks for microphone permission, loads the sound style list and refreshes the user profile.
 * requestRecordPermission reports its outcome by setting message.what and dispatching the message.
 * soundStyle fetches the style list only when none is held, and otherwise calls its listener
 * straight away. fetchUserInfo copies the user's id, VIP flag and VIP time into shared preferences
 * and UserSession.
 */
package app.voice;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.base.Message;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.net.BaseCallback;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.net.OkHttpHelp;
import com.selvono.youth.voice.net.bean.SoundStyleBean;
import com.selvono.youth.voice.net.bean.UserBean;
import com.selvono.youth.voice.utils.PermissionUtils;
import com.selvono.youth.voice.utils.ToastUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import com.tbruyelle.rxpermissions2.RxPermissions;
import json.JsonNode;
import json.JsonUtils;
import app.strings.SharedPrefsUtils;
import app.ui.OnFinishListener;
import app.user.UserSession;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

public class VoiceRecordPresenter {
    public final String tag = VoiceRecordPresenter.class.getSimpleName();
    public RxErrorHandler errorHandler;
    public RxPermissions view;
    /**
     * Set to true on the first grant and never reset.
     */
    public boolean permissionGranted = false;
    /**
     * Null until the first successful style request; after that it is never null.
     */
    public List<SoundStyleBean> soundStyleList;
    public int soundId = -1;

    public VoiceRecordPresenter(Context context, RxPermissions iView) {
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
     * soundStyleList must already have been set by soundStyle. An empty list is returned as null.
     */
    public List<SoundStyleBean> getSoundStyleListIfAny() {
        if (soundStyleList.size() > 0)
            return soundStyleList;
        else
            return null;
    }

    /**
     * Posts to the user-info endpoint with an empty body. Stored state changes only when the
     * response carries data, and errors are ignored.
     */
    public void fetchUserInfo() {
        OkHttpHelp.postOkUserHttpForJson(NetWork.USER_INFO, "", new BaseCallback(new BaseCallback.BaseInterface() {
            @Override
            public void onSuccess(BaseItem baseItem) {
                try {
                    if (baseItem != null && !TextUtils.isEmpty(baseItem.getData())) {
                        UserBean userBean = JsonUtils.fromJson(baseItem.getData(), UserBean.class);
                        SharedPrefsUtils.putString2(MainApplication.getInstance2(), "sp_key_user_id", userBean.getUserId());
                        // Stored as true only when getIsVip() equals 1; any other value counts as
                        // non-VIP.
                        SharedPrefsUtils.putBoolean2(MainApplication.getInstance2(), "sp_key_user_is_vip", userBean.getIsVip() == 1);
                        SharedPrefsUtils.putLong2(MainApplication.getInstance2(), "sp_key_user_vip_time", userBean.getEtm());

                        UserSession.setVipExpireTime(userBean.getEtm());
                        UserSession.setUserBean(userBean);
                    }
                } catch (Exception e) {
                    // Any exception from parsing or storing ends up here, and entries already
                    // written to preferences stay written.
                    new StringBuilder().append("error: ").append(e.getMessage());
                }
            }

            @Override
            public void onError(int responseCode, String errorMsg) {
            }
        }));
    }

    /**
     * Reports through message.what: 0 once on the first grant, 1 on every denial or failure,
     * each followed by send. Once permissionGranted is set, later grants send nothing for the life
     * of this presenter.
     */
    public void requestRecordPermission(final Message message) {
        // Passes the permissions object and error handler kept by the constructor to
        // PermissionUtils, together with RECORD_AUDIO.
        PermissionUtils.requestPermission(new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted() {
                // Only the first grant is reported
                if (!permissionGranted) {
                    permissionGranted = true;
                    message.what = 0;
                    message.dispatch();
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                // Both denial paths act the same way (a toast, then what = 1 and dispatch),
                // whether or not the denial is permanent.
                ToastUtils.showToastResource(R.string.permission_not_granted);
                message.what = 1;
                message.dispatch();
            }

            @Override
            public void onDeniedForever(List<String> deniedList) {
                ToastUtils.showToastResource(R.string.permission_not_granted);
                message.what = 1;
                message.dispatch();
            }
        }, view, errorHandler, Manifest.permission.RECORD_AUDIO);
    }

    public void soundStyle(final OnFinishListener listener) {
        // A request is sent only when nothing is held. For example, after a response with no data
        // has left the list empty, the next call asks again.
        if (soundStyleList == null || soundStyleList.size() <= 0) {
            NetWork.requestWithToken(NetWork.SOUNDMODEL_SOUND_STYLE, "", new TaskCallback<BaseItem>() {
                @Override
                public void onSuccess(BaseItem data) {
                    if (data != null && !TextUtils.isEmpty(data.getData())) {
                        StringBuilder append = new StringBuilder().append("SOUNDMODEL_SOUND_STYLE:").append(data.getData());
                        JsonNode jn = JsonUtils.parseNode(data.getData());
                        List<SoundStyleBean> list = JsonUtils.parseList(jn.getString("list"), SoundStyleBean.class);
                        // The style list is read from the "list" field of the response data and
                        // replaces any earlier list.
                        soundStyleList = list;
                    }
                    // If no list was ever parsed, an empty list replaces null so that
                    // getSoundStyleListIfAny can call size().
                    if (soundStyleList == null) {
                        soundStyleList = new ArrayList<>();
                    }
                    // Called on success only. A failed request notifies no one.
                    listener.onFinish();
                }

                @Override
                public void onFailed(Exception e) {
                }
            });
        } else {
            // On the cached path the listener runs synchronously, before soundStyle returns. On
            // the network path it runs later, from the callback.
            listener.onFinish();
        }
    }
}
