/*
 * Runs SMS login over the network and reports each outcome through the caller's Message by setting
 * its what field and dispatching it. sendVerifyCode dispatches 1 on success; loginWithSms, on
 * success, marks the session logged in, posts an AccountLoginEvent, then chains into
 * fetchUserInfo, which dispatches 2. Login failures dispatch 100, or 3 for one failure message,
 * and show a toast. A JSONException while building either request body is only printed, so the
 * caller then gets no dispatch.
 */
package app.account.login;

import org.greenrobot.eventbus.EventBus;

import com.selvono.youth.voice.base.BaseItem;
import com.selvono.youth.voice.base.Message;
import com.selvono.youth.voice.bus.AccountLoginEvent;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.user.UserSession;
import app.ui.ResultCallback;

public class LoginPresenter {

    /**
     * 获取用户信息
     */
    public void fetchUserInfo(final Message message) {
        // The success flag and error text are ignored, so the caller receives 2 whether or not the
        // user info loaded.
        NetWork.requestUserInfo(new ResultCallback() {
            @Override
            public void onResult(boolean success, String errmsg) {
                message.what = 2;
                message.dispatch();
            }
        });
    }

    public void loginWithSms(String phone, String code,final Message message) {
        try {
            final JSONObject request = new JSONObject();
            request.put("phone", phone);
            request.put("inputCode", code);
            // type 1 marks this as the login request; sendVerifyCode sends the same phone field
            // with type 0.
            request.put("type", 1);
            String body = request.toString();
            NetWork.requestWithToken(NetWork.USER_SMS_LOGIN, body, new TaskCallback<BaseItem>() {
                @Override
                public void onSuccess(BaseItem item) {
                    if (item.getError() == 0) {
                        //登录成功
                        UserSession.setLoggedIn(true);
                        // The session flag and event come before the user-info request, so
                        // subscribers learn of the login before the caller's message with 2
                        // arrives.
                        EventBus.getDefault().post(new AccountLoginEvent(true));
                        fetchUserInfo(message);
                    } else {
                        // A server-reported error uses 100, the same code as a transport failure,
                        // and toasts the server's own message.
                        message.what = 100;
                        message.dispatch();
                        ToastUtils.showToast(item.getMessage());
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    // Only an exception message of exactly "2" maps to 3, with a fixed toast
                    // saying the account was deregistered; any other failure gives 100 and toasts
                    // the exception text.
                    if(e.getMessage().equals("2")){
                        message.what = 3;
                        message.dispatch();
                        ToastUtils.showToast("你已注销该账号，请取消注销账号后再登陆");
                    }else {
                        message.what = 100;
                        message.dispatch();
                        ToastUtils.showToast(e.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendVerifyCode(String phone, final Message message) {
        try {
            final JSONObject request = new JSONObject();
            request.put("phone", phone);
            request.put("type", 0);
            String body = request.toString();
            NetWork.requestWithToken(NetWork.GET_VERIFY_CODE, body, new TaskCallback<BaseItem>() {
                @Override
                public void onSuccess(BaseItem item) {
                    ToastUtils.showToast(item.getMessage());
                    // The toast above shows for every reply, but only error 0 dispatches; a server
                    // error or transport failure leaves the caller with just a toast.
                    if (item.getError() == 0) {
                        message.what = 1;
                        message.dispatch();
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    ToastUtils.showToast(e.getMessage());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
