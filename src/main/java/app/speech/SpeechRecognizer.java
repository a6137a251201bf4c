/*
 * Runs a two-step speech recognition flow over the network. start() requests an access token using
 * the API key and secret from ConfigInfo. On success it parses access_token and calls
 * sendRecognition. That method reads the whole audio file, base64-encodes it into a JSON request
 * and posts it to the speech URL. Every outcome, whether a network failure, a JSON parse error or
 * missing audio, is delivered to the RecognitionCallback on the UI thread, and nothing is
 * delivered if the listener is null.
 */
package app.speech;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.net.NetWorkInterface;
import com.selvono.youth.voice.utils.NetUtils;

import java.io.File;

import config.ApiConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {

    public String audioPath;
    public RecognitionCallback listener;

    public SpeechRecognizer(String audioPath, RecognitionCallback listener) {
        this.listener = listener;
        this.audioPath = audioPath;
    }

    /**
     * 拼接请求json字符串
     *
     * @return 字符串json
     */
    public final String buildRequestJson(String accessToken, String audioPath) {
        // The whole file is read into memory; a missing or empty file gives null, which
        // sendRecognition turns into a failure.
        byte[] audioData = FileIOUtils.readFile2BytesByStream(new File(audioPath));
        if (audioData == null || audioData.length <= 0) return null;

        String speechBase64 = EncodeUtils.base64Encode2String(audioData);
        JSONObject js = new JSONObject();
        try {
            // These request parameters are fixed values; nothing here checks the audio file
            // against them.
            js.put("dev_pid", 1537);
            js.put("format", "pcm");
            js.put("rate", 16000);
            js.put("token", accessToken);
            js.put("cuid", "1234567JAVA");
            js.put("channel", "1");
            // len is the raw byte count before encoding; for 32000 bytes, len is 32000 while the
            // base64 speech string is 42668 characters.
            js.put("len", audioData.length);
            js.put("speech", speechBase64);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = js.toString();
        return body;
    }

    /**
     * 请求认证
     */
    public void requestAccessToken(NetWorkInterface listener) {
        //请求access token报文内容
        StringBuffer params = new StringBuffer();
        // The key and secret are URL-encoded into the query string, and the request is posted with
        // an empty body.
        params.append(ApiConfig.BAIDU_TOKEN_URL)
                .append("?grant_type=client_credentials")
                .append("&client_id=" + EncodeUtils.urlEncode(ConfigInfo.getInstance().getApiKey()))
                .append("&client_secret=" + EncodeUtils.urlEncode(ConfigInfo.getInstance().getSecretKey()));

        NetUtils.postJsonAsync(params.toString(), null, "", listener);
    }

    /**
     * 发送识别请求
     */
    public final void sendRecognition(String accessToken, String audioPath) {
        // The audioPath parameter shadows the field; start() passes the field.
        NetWorkInterface iListen = new NetWorkInterface() {
            @Override
            public void onFailed(int responseCode, String responseData) {
                if (null != listener) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new Exception(responseData));
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject json = new JSONObject(responseData);
                    // getString throws JSONException when err_no is absent, which routes the
                    // response to onFailed.
                    String errNo = json.getString("err_no");
                    String errMsg = json.getString("err_no");
                    StringBuilder sb = new StringBuilder().append("error: ").append(errNo).append(", msg: ").append(errMsg);

                    // A missing result key also ends in onFailed, while an empty array calls
                    // neither onResult nor onError.
                    JSONArray result = json.getJSONArray("result");
                    if (result.length() > 0) {
                        // Only the first candidate in the result array is delivered.
                        String speechResult = result.get(0).toString();
                        sb = new StringBuilder().append("speech result:  ").append(speechResult);
                        if (null != listener) {
                            final String finalSpeechResult = speechResult;
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResult(finalSpeechResult);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any parse failure is reported as code -1, with the raw response text as the
                    // exception message.
                    onFailed(-1, responseData);
                }
            }
        };
        String audioDataStr = buildRequestJson(accessToken, audioPath);
        if (audioDataStr != null && audioDataStr.length() > 0) {
            NetUtils.postJsonAsync(ApiConfig.BAIDU_SPEECH_URL, null, audioDataStr, iListen);
        } else {
            // Empty or unreadable audio fails synchronously on the calling thread, though onError
            // itself is still posted to the UI thread.
            iListen.onFailed(-1, "语音识别遇到问题");
        }
    }

    /**
     * 开始语音识别
     */
    public void start() {
        // Entry point; the token request must succeed before any recognition request is sent.
        requestAccessToken(new NetWorkInterface() {
            @Override
            public void onFailed(int responseCode, String responseData) {
                if (null != listener) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new Exception(responseData));
                        }
                    });
                }
            }

            @Override
            public void onSuccess(String responseData) {
                try {
                    //建立json数据对象，等待解析响应
                    JSONObject contentJson = new JSONObject(responseData);
                    // A response without access_token throws here and is reported through
                    // onFailed.
                    String accessToken = contentJson.getString("access_token");

                    //发送请求进行识别
                    sendRecognition(accessToken, audioPath);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailed(-1, responseData);
                }
            }
        });
    }

    /**
     * Both methods are invoked on the UI thread by this class.
     */
    public interface RecognitionCallback {
        /**
         * 识别错误回调
         */
        void onError(Exception e);

        void onResult(String result);
    }
}
