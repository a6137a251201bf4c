/*
 * doInBackground reads the whole WAV into per-channel float arrays; resample shifts the pitch,
 * stretch sets the final length, and write saves a new 16-bit PCM WAV with the input's sample rate
 * and channel count. Arrays are indexed [channel][frame] and pass between these static steps with
 * no shared state. onPostExecute calls the callback only when the file was written.
 */
package com.selvono.youth.voice.business.audio;

import android.os.AsyncTask;

import com.selvono.youth.voice.utils.AudioUtils;
import com.selvono.youth.voice.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Changes the pitch and the tempo of a 16-bit PCM WAV file independently of each other, in the
 * background; the callback hears of the output file on the main thread once it is written. The
 * pitch moves by resampling, which also changes the length; a waveform-similarity overlap-add
 * (WSOLA) time stretch then brings the length to the one the tempo asks for.
 */
public class AudioTransformTask extends AsyncTask<AudioTransformTask.TransformParams, Void, Boolean> {
    /** Stretch frame and similarity search, in milliseconds. */
    private static final int FRAME_MS = 30;
    private static final int SEARCH_MS = 10;

    /**
     * May be null, in which case success is reported to no one.
     */
    private final TaskCallback2 callback;

    public AudioTransformTask(TaskCallback2 callback) {
        this.callback = callback;
    }

    /**
     * An inner class, so it is created through a task instance, as in task.new TransformParams().
     */
    public class TransformParams {
        public String inputPath;
        public String outputPath;
        /** Speed factor: 2 plays twice as fast, 0.5 half as fast. */
        public float tempo = 1f;
        /** Pitch change in semitones. */
        public float pitch;
    }

    /** A file that can't be read or written is reported in the log only. */
    @Override
    protected Boolean doInBackground(TransformParams... all) {
        // Only the first parameter set is used; any further ones are ignored.
        TransformParams params = all[0];
        try {
            // The whole file is read into memory. WAV stores its numbers little-endian.
            ByteBuffer wav = ByteBuffer.wrap(FileUtils.readBytes(new File(params.inputPath))).order(ByteOrder.LITTLE_ENDIAN);
            // The buffer must hold at least the 12-byte file header, with the expected magic words
            // at offsets 0 and 8.
            if (wav.remaining() < 12 || wav.getInt(0) != 0x46464952 || wav.getInt(8) != 0x45564157) {
                throw new IOException("not a WAV file: " + params.inputPath);
            }
            int channels = 0, sampleRate = 0, bits = 0, dataStart = -1, dataLength = 0;
            // Chunks follow one another as an id, a size and a body; chunks with other ids are
            // skipped.
            for (int pos = 12; pos + 8 <= wav.limit(); ) {
                int id = wav.getInt(pos), size = wav.getInt(pos + 4);
                if (id == 0x20746d66) { // "fmt "
                    // Offsets are counted from the chunk id: channels at 10, sample rate at 12 and
                    // bits per sample at 22.
                    channels = wav.getShort(pos + 10);
                    sampleRate = wav.getInt(pos + 12);
                    bits = wav.getShort(pos + 22);
                } else if (id == 0x61746164) { // "data"
                    dataStart = pos + 8;
                    // A size of 0 or less, or one that runs past the end, means the rest of the
                    // file: with 1000 bytes after the data header and size 0, dataLength is 1000.
                    dataLength = size <= 0 || size > wav.limit() - dataStart ? wav.limit() - dataStart : size;
                    break;
                }
                // Chunk bodies are padded to an even length, so a 17-byte chunk moves pos on by 8
                // + 17 + 1 = 26.
                pos += 8 + size + (size & 1);
            }
            // If no fmt chunk comes before data, channels stays 0 and the file is rejected here.
            if (channels < 1 || bits != 16 || dataStart < 0) {
                throw new IOException("not 16-bit PCM: " + params.inputPath);
            }
            // Samples are interleaved at two bytes each, and a trailing partial frame is dropped:
            // 10 bytes of stereo give 2 frames.
            int frames = dataLength / (2 * channels);
            float[][] samples = new float[channels][frames];
            wav.position(dataStart);
            for (int i = 0; i < frames; i++) {
                for (int c = 0; c < channels; c++) {
                    // Values stay in the short range instead of being scaled to -1..1; write
                    // rounds and clamps them back.
                    samples[c][i] = wav.getShort();
                }
            }
            // A pitch of 12 semitones gives a factor of 2, -12 gives 0.5, and 7 gives about 1.498.
            double pitchFactor = Math.pow(2, params.pitch / 12.0);
            // Resampling by f makes the signal f times shorter, so stretching by f / tempo first
            // restores the length and then applies the tempo. With pitch +12 and tempo 1, 1000
            // frames become 500 and then 1000 again, at twice the pitch.
            float[][] result = stretch(resample(samples, pitchFactor), pitchFactor / params.tempo, sampleRate);
            write(params.outputPath, result, sampleRate);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean written) {
        if (written && callback != null) {
            callback.onCompleted();
        }
    }

    /** Reads the signal factor times as fast, by linear interpolation: the pitch rises by factor. */
    static float[][] resample(float[][] in, double factor) {
        int frames = in[0].length;
        if (Math.abs(factor - 1) < 1e-6 || frames < 2) {
            // The input array itself is returned, not a copy.
            return in;
        }
        // Keeps the last read inside the input: 1000 frames at factor 2 give 999 / 2 + 1 = 500
        // frames, with the last read at t = 998.
        int outFrames = (int) ((frames - 1) / factor) + 1;
        float[][] out = new float[in.length][outFrames];
        for (int i = 0; i < outFrames; i++) {
            double t = i * factor;
            // Clamped so that j + 1 stays in range; at t = frames - 1 exactly, j is frames - 2 and
            // frac is 1, which gives the last sample.
            int j = Math.min((int) t, frames - 2);
            float frac = (float) (t - j);
            for (int c = 0; c < in.length; c++) {
                out[c][i] = in[c][j] + (in[c][j + 1] - in[c][j]) * frac;
            }
        }
        return out;
    }

    /**
     * Makes the signal ratio times as long at the same pitch. Hann-windowed frames are laid at a
     * fixed output hop of half a frame; each is taken from near its nominal input place, at the
     * offset whose start best matches what naturally follows the previous frame, so the waves join
     * in phase.
     */
    static float[][] stretch(float[][] in, double ratio, int sampleRate) {
        int frames = in[0].length;
        // For example, 1000 frames at ratio 0.5 give 500, and at ratio 2 give 2000.
        int outFrames = (int) Math.round(frames * ratio);
        if (Math.abs(ratio - 1) < 1e-6 || frames == 0) {
            // The same array comes back when there is nothing to stretch.
            return in;
        }
        // At 44100 Hz, 44100 * 30 / 1000 = 1323, made even to 1322, with a hop of 661 and a search
        // of 441 samples on each side; below 2134 Hz the 64-sample floor applies.
        int frame = Math.max(64, sampleRate * FRAME_MS / 1000) & ~1;
        int hop = frame / 2;
        int search = sampleRate * SEARCH_MS / 1000;
        float[] window = new float[frame];
        for (int i = 0; i < frame; i++) {
            // A periodic Hann window at half-frame overlap sums to 1, so the level stays the same;
            // only the first half-frame fades in, because no earlier frame overlaps it.
            window[i] = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * i / frame));
        }
        // Matching runs on the sum of all channels, so every channel takes the same offset and the
        // channels stay aligned.
        float[] mix = new float[frames];
        for (float[] channel : in) {
            for (int i = 0; i < frames; i++) {
                mix[i] += channel[i];
            }
        }
        // One frame of slack lets the last frame run past outFrames without a bounds check; it is
        // cut off below.
        float[][] out = new float[in.length][outFrames + frame];
        int previous = 0;
        for (int k = 0; k * hop < outFrames; k++) {
            // For example, with ratio 2, hop 661 and k = 3: 1983 / 2 = 991.5, rounded to 992.
            int nominal = (int) Math.round(k * hop / ratio);
            // previous + hop is where the input would go on if the previous frame simply
            // continued; the chosen start lies within search of nominal.
            int pos = k == 0 ? 0 : bestMatch(mix, previous + hop, nominal - search, nominal + search, hop);
            for (int c = 0; c < in.length; c++) {
                // Frames near the end of the input are cut short.
                for (int i = 0; i < frame && pos + i < frames; i++) {
                    out[c][k * hop + i] += window[i] * in[c][pos + i];
                }
            }
            previous = pos;
        }
        float[][] trimmed = new float[in.length][];
        for (int c = 0; c < in.length; c++) {
            trimmed[c] = java.util.Arrays.copyOf(out[c], outFrames);
        }
        return trimmed;
    }

    /** The start in [from, to] whose next length samples correlate best with those at target. */
    private static int bestMatch(float[] mix, int target, int from, int to, int length) {
        from = Math.max(0, from);
        to = Math.min(mix.length - 1, to);
        // The target window must fit in the input and the range must hold more than one start.
        // Otherwise the middle of the range, kept inside the input, is taken.
        if (target + length > mix.length || from >= to) {
            return Math.max(0, Math.min(mix.length - 1, (from + to) / 2));
        }
        int best = from;
        double bestScore = -Double.MAX_VALUE;
        for (int cand = from; cand <= to; cand++) {
            // energy starts just above 0 so that a silent candidate scores 0 instead of dividing
            // by zero.
            double dot = 0, energy = 1e-9;
            for (int i = 0; i < length && cand + i < mix.length; i++) {
                float v = mix[cand + i];
                dot += v * mix[target + i];
                energy += v * v;
            }
            // The score is normalised by the candidate's energy only, since the target is the same
            // for every candidate; a tie keeps the earliest start.
            double score = dot / Math.sqrt(energy);
            if (score > bestScore) {
                bestScore = score;
                best = cand;
            }
        }
        return best;
    }

    private static void write(String path, float[][] samples, int sampleRate) throws IOException {
        int channels = samples.length, frames = samples[0].length;
        AudioUtils.WavHeader header = new AudioUtils.WavHeader();
        // These values make the 44-byte PCM header: a 16-byte fmt body and format 1, with
        // chunkSize equal to dataSize plus the 36 further header bytes counted after the size
        // field.
        header.subchunk1Size = 16;
        header.audioFormat = 1;
        header.numChannels = (short) channels;
        header.sampleRate = sampleRate;
        header.bitsPerSample = 16;
        header.blockAlign = (short) (channels * 2);
        // For stereo at 44100 Hz, blockAlign is 4 and byteRate is 176400.
        header.byteRate = header.blockAlign * sampleRate;
        header.dataSize = frames * header.blockAlign;
        header.chunkSize = header.dataSize + 36;
        ByteBuffer data = ByteBuffer.allocate(header.dataSize).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < frames; i++) {
            for (float[] channel : samples) {
                // Values are rounded and clamped to the short range, so 40000.4 is written as
                // 32767 instead of wrapping around.
                data.putShort((short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(channel[i]))));
            }
        }
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(header.toBytes());
            out.write(data.array());
        }
    }
}
