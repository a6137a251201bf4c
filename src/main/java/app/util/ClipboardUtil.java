/*
 * Puts a plain-text string on the system clipboard through ClipboardManager and, when showToast is
 * true, shows a short toast; when the clipboard service is unavailable it does nothing, not even
 * the toast.
 */
package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class ClipboardUtil {
    public static void copyText(Context context, String text, boolean showToast) {
        ClipboardManager clipboardManager = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("copied_text", text);
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clip);
            if (showToast) {
                Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
