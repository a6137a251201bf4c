/*
 * Decoding runs on a new thread into a sibling file, destPath plus ".part". That file is renamed
 * over destPath only after its stream is closed, and a failed run deletes it instead. The first 12
 * bytes pick the path: RIFF/WAVE goes to decodeWav, anything else to decodeWithCodec. Both feed
 * interleaved 16-bit frames to a Resampler. Progress is a percentage of 100, from bytes read for
 * WAV and from presentation time against track duration for the codec.
 */
package com.selvono.youth.voice.business.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Decodes an audio file (mp3 and the like through MediaExtractor and MediaCodec; a RIFF/WAVE file
 * directly) into raw PCM in the app's recording format: 16-bit little-endian, mono, 16000 Hz, the
 * format that AudioMixer mixes with and AudioUtils.convertPcmToWav declares. start() works on its
 * own thread and reports to the listener from there.
 */
public class TransPCMHandler {
    private static final int OUT_RATE = 16000;

    private final String srcPath;
    private final String destPath;
    /**
     * Read on the worker thread from the first step of run(), so set it before start().
     */
    private OnProgressListener listener;

    public TransPCMHandler(String srcPath, String destPath) {
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public void setListener(OnProgressListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(this::run, "TransPCMHandler").start();
    }

    private void run() {
        if (listener != null) {
            listener.onStart();
        }
        File dest = new File(destPath);
        File temp = new File(destPath + ".part");
        try {
            File parent = dest.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // Closing the stream at the end of this block flushes the buffered bytes, and it must
            // happen before the rename so the destination gets the complete file.
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(temp))) {
                if (isWav(srcPath)) {
                    decodeWav(out);
                } else {
                    decodeWithCodec(out);
                }
            }
            // File.renameTo may fail when the target exists on some platforms, so an old
            // destination is removed first.
            if (dest.exists()) {
                dest.delete();
            }
            if (!temp.renameTo(dest)) {
                throw new IOException("cannot write " + destPath);
            }
        } catch (Exception e) {
            temp.delete();
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private static boolean isWav(String path) throws IOException {
        // A file shorter than 12 bytes counts as not WAV and goes to the codec; a missing file
        // throws here and ends in onFail.
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] head = new byte[12];
            return file.length() >= 12 && file.read(head) == 12
                    && new String(head, 0, 4, "US-ASCII").equals("RIFF")
                    && new String(head, 8, 4, "US-ASCII").equals("WAVE");
        }
    }

    /**
     * Reads the fmt and data chunks of a PCM (format 1) WAV file of 8 or 16 bits.
     */
    private void decodeWav(OutputStream out) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(srcPath, "r")) {
            int channels = 0;
            int rate = 0;
            int bits = 0;
            long pos = 12;
            byte[] chunkHead = new byte[8];
            while (pos + 8 <= file.length()) {
                file.seek(pos);
                file.readFully(chunkHead);
                ByteBuffer head = ByteBuffer.wrap(chunkHead).order(ByteOrder.LITTLE_ENDIAN);
                String id = new String(chunkHead, 0, 4, "US-ASCII");
                long size = head.getInt(4) & 0xffffffffL;
                if (id.equals("fmt ")) {
                    byte[] fmt = new byte[16];
                    // Only the first 16 bytes of the fmt body are read; the size step at the
                    // loop's end skips any longer fmt chunk whole.
                    file.readFully(fmt);
                    ByteBuffer f = ByteBuffer.wrap(fmt).order(ByteOrder.LITTLE_ENDIAN);
                    if (f.getShort(0) != 1) {
                        throw new IOException("not PCM");
                    }
                    channels = f.getShort(2);
                    rate = f.getInt(4);
                    bits = f.getShort(14);
                } else if (id.equals("data")) {
                    // A data chunk before any fmt chunk leaves channels and rate at 0 and is
                    // refused here.
                    if (channels <= 0 || rate <= 0 || (bits != 8 && bits != 16)) {
                        throw new IOException("unsupported WAV");
                    }
                    // Clamped to the bytes left in the file, so a truncated file or an overstated
                    // size stops at the file's end.
                    long total = Math.min(size, file.length() - pos - 8);
                    Resampler resampler = new Resampler(channels, rate, out);
                    // Rounded down to whole frames: 3 channels of 16 bits make 6-byte frames, 8192
                    // % 6 = 2, so the buffer holds 8190 bytes.
                    byte[] buffer = new byte[8192 - 8192 % (channels * bits / 8)];
                    long done = 0;
                    while (done < total) {
                        int n = file.read(buffer, 0, (int) Math.min(buffer.length, total - done));
                        if (n <= 0) {
                            break;
                        }
                        if (bits == 16) {
                            resampler.write(buffer, n);
                        } else {
                            // 8-bit WAV samples are unsigned around 128. The low byte stays 0 and
                            // the high byte gets the sample minus 128, so 200 becomes 72 * 256 =
                            // 18432 and 0 becomes -32768.
                            byte[] wide = new byte[n * 2];
                            for (int i = 0; i < n; i++) {
                                wide[2 * i + 1] = (byte) ((buffer[i] & 0xff) - 128);
                            }
                            resampler.write(wide, wide.length);
                        }
                        done += n;
                        progress(done, total);
                    }
                    return;
                }
                // Chunk bodies are padded to an even length, so a 7-byte chunk moves pos by 8 + 7
                // + 1 = 16.
                pos += 8 + size + (size & 1);
            }
            throw new IOException("no data chunk");
        }
    }

    private void decodeWithCodec(OutputStream out) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(srcPath);
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat track = extractor.getTrackFormat(i);
                if (track.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = track;
                    break;
                }
            }
            if (format == null) {
                throw new IOException("no audio track");
            }
            // KEY_DURATION is in microseconds, like presentationTimeUs; without it the total is 0
            // and progress() reports nothing.
            long duration = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            Resampler resampler = new Resampler(format.getInteger(MediaFormat.KEY_CHANNEL_COUNT),
                    format.getInteger(MediaFormat.KEY_SAMPLE_RATE), out);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            byte[] chunk = new byte[0];
            while (true) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                        // A negative size means no samples are left; an empty buffer flagged
                        // end-of-stream tells the decoder to flush.
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int index = codec.dequeueOutputBuffer(info, 10000);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outFormat = codec.getOutputFormat();
                    // The decoder's real output can differ in channels or rate from the track
                    // format. The new Resampler starts with no carried bytes and fresh
                    // interpolation state.
                    resampler = new Resampler(outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT),
                            outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE), out);
                } else if (index >= 0) {
                    if (info.size > 0) {
                        if (chunk.length < info.size) {
                            chunk = new byte[info.size];
                        }
                        ByteBuffer buffer = codec.getOutputBuffer(index);
                        // The decoded bytes start at info.offset inside the codec's buffer; the
                        // Resampler reads them as 16-bit little-endian frames.
                        buffer.position(info.offset);
                        buffer.get(chunk, 0, info.size);
                        resampler.write(chunk, info.size);
                        progress(info.presentationTimeUs, duration);
                    }
                    // Every dequeued buffer goes back to the codec, even an empty one, or the
                    // decoder runs out of output buffers.
                    codec.releaseOutputBuffer(index, false);
                    // The loop ends only on the decoder's end-of-stream buffer; the end of input
                    // alone does not stop it.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } finally {
            if (codec != null) {
                codec.release();
            }
            extractor.release();
        }
    }

    private void progress(long current, long total) {
        // A total of 0 is skipped to avoid dividing by zero. The result is clamped because
        // presentation time can pass the stated duration. Example: 4096 of 8192 bytes gives 50.
        if (listener != null && total > 0) {
            listener.onProgress((int) Math.min(100, current * 100 / total), 100);
        }
    }

    /**
     * Mixes interleaved 16-bit frames down to mono and resamples them linearly to OUT_RATE.
     */
    private static class Resampler {
        private final int channels;
        /**
         * Input frames per output sample: 44100 Hz gives 2.75625, 8000 Hz gives 0.5.
         */
        private final double step;
        private final OutputStream out;
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        /**
         * Where the next output sample falls, counted in input frames from the very first one.
         */
        private double position;
        private long frameIndex;
        private int previous;
        private boolean started;

        Resampler(int channels, int rate, OutputStream out) {
            this.channels = channels;
            this.step = (double) rate / OUT_RATE;
            this.out = out;
        }

        void write(byte[] data, int length) throws IOException {
            pending.write(data, 0, length);
            byte[] bytes = pending.toByteArray();
            int frameBytes = channels * 2;
            int frames = bytes.length / frameBytes;
            ByteBuffer in = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            for (int f = 0; f < frames; f++) {
                int sum = 0;
                for (int c = 0; c < channels; c++) {
                    sum += in.getShort((f * channels + c) * 2);
                }
                int sample = sum / channels;
                // The first frame is its own predecessor, so the first output sample equals it.
                if (!started) {
                    previous = sample;
                    started = true;
                }
                // emits every output point that lies between frame frameIndex-1 and frameIndex
                while (position <= frameIndex) {
                    // At 8000 Hz (step 0.5), frame 0 of value 100 emits 100 at position 0. Frame 1
                    // of value 200 emits 150 at 0.5 and 200 at 1.0, so each input frame yields two
                    // outputs.
                    double t = position - (frameIndex - 1);
                    int value = (int) Math.round(previous + (sample - previous) * Math.max(0, t));
                    result.write(value & 0xff);
                    result.write((value >> 8) & 0xff);
                    position += step;
                }
                previous = sample;
                frameIndex++;
            }
            out.write(result.toByteArray());
            pending.reset();
            // The tail that does not fill a frame is kept: 10 bytes of stereo 16-bit audio make
            // two 4-byte frames and leave 2 bytes.
            pending.write(bytes, frames * frameBytes, bytes.length - frames * frameBytes);
        }
    }

    /**
     * onProgress always gets 100 as its total, and onStart comes before onSuccess or onFail.
     */
    public interface OnProgressListener {
        void onStart();

        void onProgress(int current, int total);

        void onSuccess();

        void onFail();
    }
}
