/*
 * The constructor lists assets/toolbox and sorts the names. It builds a VoiceItem for each asset
 * with the name minus its extension, a formatted length, and the asset path as its file name.
 * getPath maps that same path to a file under the app's files directory.
 */
package toolbox;

import android.content.Context;

import com.selvono.youth.voice.utils.FileUtils;
import com.selvono.youth.voice.utils.TextFormatUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The tool voices of the float panel: the WAV files bundled under assets/toolbox, by name, each
 * described by its length. A voice plays from its copy in the app's files directory.
 */
public class ToolVoiceStore {
    private static final String DIR = "toolbox";
    private final Context context;
    private final ArrayList<VoiceItem> items = new ArrayList<>();

    public ToolVoiceStore(Context context) throws IOException {
        this.context = context;
        String[] names = context.getAssets().list(DIR);
        // Sorting keeps the list in name order, whatever order the asset listing returns.
        Arrays.sort(names);
        for (String name : names) {
            String asset = DIR + "/" + name;
            items.add(new VoiceItem(FileUtils.getFileNameWithoutExtension(name), TextFormatUtils.formatDuration(seconds(asset)), asset));
        }
    }

    /** The length of a canonical WAV file (44-byte header): its data bytes over its byte rate. */
    private int seconds(String asset) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open(asset)) {
            byte[] buffer = new byte[8192];
            // Reads the whole asset into memory; read returns -1 at the end, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        ByteBuffer wav = ByteBuffer.wrap(bytes.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 28 holds the header's byte rate. For example, 441044 bytes at 176400 bytes per
        // second gives 441000 / 176400 = 2.5, rounded to 3.
        return Math.round((wav.limit() - 44) / (float) wav.getInt(28));
    }

    public ArrayList<VoiceItem> getItems() {
        return items;
    }

    public String getPath(VoiceItem item) {
        return FileUtils.getAppFile(context, item.getFileName()).getAbsolutePath();
    }
}
