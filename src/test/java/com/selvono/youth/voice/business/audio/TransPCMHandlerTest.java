/*
 * Converts a generated stereo WAV into mono PCM with TransPCMHandler and checks the output's
 * length and sample values. The test builds the input in memory and writes it to a temporary file.
 * It then starts the handler and blocks on a latch that either listener outcome releases, and
 * finally reads the raw little-endian output back.
 */
package com.selvono.youth.voice.business.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selvono.youth.voice.base.BaseApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TransPCMHandlerTest {
    /**
     * TemporaryFolder gives each run a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Half a second of 44.1 kHz stereo becomes half a second of 16 kHz mono, each frame the mean of its channels. */
    @Test
    public void stereoWavBecomes16kMonoPcm() throws Exception {
        int frames = 22050;
        // 44 header bytes plus 4 bytes per frame (two 16-bit channels); every WAV field is
        // little-endian.
        ByteBuffer wav = ByteBuffer.allocate(44 + frames * 4).order(ByteOrder.LITTLE_ENDIAN);
        // Canonical header: RIFF size is 36 plus the data size; a 16-byte fmt chunk with format 1
        // (PCM), 2 channels, 44100 Hz, byte rate 44100 * 4 and block align 4 at 16 bits; then the
        // data chunk size, 22050 * 4 = 88200.
        wav.put("RIFF".getBytes()).putInt(36 + frames * 4).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 2).putInt(44100).putInt(44100 * 4)
                .putShort((short) 4).putShort((short) 16).put("data".getBytes()).putInt(frames * 4);
        for (int i = 0; i < frames; i++) {
            // Left 1000 and right 3000 in every frame, so the channel mean is a flat 2000.
            wav.putShort((short) 1000).putShort((short) 3000);
        }
        File src = folder.newFile("rain.mp3");
        Files.write(src.toPath(), wav.array());
        // The pcm subdirectory is never created here, so conversion succeeds only if the handler
        // makes the destination's parent.
        File dest = new File(folder.getRoot(), "pcm/rain.pcm");

        // The listener may be called from another thread, so a latch waits for the outcome and a
        // one-element array carries the success flag out of the anonymous class.
        CountDownLatch done = new CountDownLatch(1);
        boolean[] ok = {false};
        TransPCMHandler handler = new TransPCMHandler(src.getPath(), dest.getPath());
        handler.setListener(new TransPCMHandler.OnProgressListener() {
            public void onStart() {
            }

            public void onProgress(int current, int total) {
            }

            public void onSuccess() {
                ok[0] = true;
                done.countDown();
            }

            // Failure also releases the latch, so a failed conversion shows up in the assertion on
            // ok[0] rather than as the ten-second timeout.
            public void onFail() {
                done.countDown();
            }
        });
        handler.start();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(ok[0]);

        ByteBuffer pcm = ByteBuffer.wrap(Files.readAllBytes(dest.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Half a second at 16 kHz is 8000 two-byte samples; the delta of 1 allows one sample of
        // rounding in the output length.
        assertEquals(8000, pcm.remaining() / 2, 1);
        while (pcm.remaining() >= 2) {
            // Every remaining sample must be exactly 2000, the mean of 1000 and 3000.
            assertEquals(2000, pcm.getShort());
        }
    }
}
