/*
 * Builds the save path for a new recording in the audio process directory, and refuses a name that
 * is already used there or in the favourites folder. The constructor sets up an error handler and
 * keeps the permissions object. resolveFreePath uses neither of them.
 */
package app.voice;

import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.utils.ToastUtils;

import java.io.File;
import java.net.UnknownHostException;

import com.tbruyelle.rxpermissions2.RxPermissions;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

public class AudioPathResolver {
    public RxErrorHandler errorHandler;
    public RxPermissions view;
    public boolean loaded = false;

    public AudioPathResolver(Context context, RxPermissions target) {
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
        this.view = target;
    }

    public String resolveFreePath(String voiceName) {
        // The process-directory path is joined to the name with no separator added, unlike the
        // favourites path below, which inserts "/".
        String soundPath = AudioFileManager.getProcessDir() + voiceName + AudioFileManager.getDefAudioExtension();

        String faviritePath = AudioFileManager.getFavoriteFilePath() + "/" + voiceName + AudioFileManager.getDefAudioExtension();

        File newFile1 = new File(soundPath);
        File newFile2 = new File(faviritePath);

        // 若当前文件夹或收藏夹中已存在同名文件则为重复文件
        if (newFile1.exists() || newFile2.exists()) {
            // A name that is already taken shows a toast and then falls through to return null.
            ToastUtils.showToast(StringUtils.getString(R.string.tips_30275));
        } else {
            return soundPath;
        }
        // Reached only when a file with this name exists in one of the two folders, so callers
        // must treat null as "name taken".
        return null;
    }
}
