/*
 * Reads several audio sources into raw PCM byte arrays, treated as 16-bit little-endian samples,
 * and mixes them into one buffer that is delivered through a listener. mixAudios picks a reader
 * for each extension. A wav uses a cached recording PCM when one exists, an mp3 uses a cached
 * background PCM or blocks while TransPCMHandler produces it, and anything else is decoded
 * directly. The arrays go, in source order, to the subclass's mixRawAudioBytes, and the result is
 * reported through onMixing and onMixComplete, or through onMixError on failure. The nested mixers
 * combine samples by a plain mean, a magnitude-weighted mean, or by interleaving tracks into
 * multi-channel frames.
 */
package com.selvono.youth.voice.business.audio;

import com.selvono.youth.voice.utils.AudioUtils;
import com.selvono.youth.voice.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 音频混合器
 */

@SuppressWarnings("SpellCheckingInspection")
public abstract class AudioMixer {

    /**
     * Slot i holds the PCM of source i and may be null when that source yielded no bytes;
     * mixAudios treats a null return as an error.
     */
    public abstract byte[] mixRawAudioBytes(byte[][] audioBytesList);

    /**
     * Lets mixAudios send a transcode failure or a null mix into its IOException handler, which
     * reports error code 1.
     */
    public static class AudioMixException extends IOException {
        private static final long serialVersionUID = -1344782236320621800L;

        public AudioMixException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * All callbacks run on the thread that called mixAudios; onMixError receives either
     * MIX_ERROR_FILE_NOT_EXISTENCE or 1.
     */
    public interface OnAudioMixListener {
        void onMixing(byte[] rawData) throws IOException;

        void onMixError(int resId);

        void onMixComplete();
    }

    /**
     * Passed to onMixError when an mp3 source path does not exist; mixing then stops without
     * onMixComplete.
     */
    public static final int MIX_ERROR_FILE_NOT_EXISTENCE = 2131755816;

    private OnAudioMixListener mOnAudioMixListener;

    /**
     * The nested mixers have private constructors, so code outside AudioMixer reaches a built-in
     * mixer only here, and this always returns the auto-align variant.
     */
    public static AudioMixer createAudioMixer() {
        return new AutoAlignAudioMixer();
    }

    /**
     * mix audio from the specified files, and you must make sure all
     * the file's audio format are the same, otherwise the mix output may be something like loud
     * noise
     */
    public void mixAudios(String[] audioSources) {
        // Runs synchronously and can block for seconds per mp3 that needs transcoding; because
        // every built-in mixer sizes its output from slot 0, the first path decides the output
        // length.
        FileInputStream[] inputStreams = new FileInputStream[audioSources.length];
        byte[][] audioBytesList = new byte[audioSources.length][];
        try {
            for (int i = 0; i < audioSources.length; i++) {
                String extension = FileUtils.getExtension(audioSources[i]);
                byte[] btR;
                if (extension.equals("wav")) {
                    // The cache path is derived from the base name alone, without folder or
                    // extension.
                    String recodePcmPath = AudioFileManager.getRecodeFilePath(FileUtils.getFileNameWithoutExtension(audioSources[i]));
                    if (!FileUtils.isFileExists(recodePcmPath)) {//没有pcm缓存文件时直接读取wav数据
                        btR = AudioUtils.readWavPcm(audioSources[i]);
                    } else {
                        btR = FileUtils.readBytes(new File(recodePcmPath));
                    }
                } else if(extension.equals("mp3")){
                    String backgroundPcm = AudioFileManager.getBackgroundPcmCachePath(FileUtils.getFileNameWithoutExtension(audioSources[i]));
                    // A missing mp3 ends the whole mix at once; neither onMixing nor onMixComplete
                    // follows, though the finally block still runs.
                    if (!FileUtils.isFileExists(audioSources[i])) {
                        if (mOnAudioMixListener != null) {
                            mOnAudioMixListener.onMixError(MIX_ERROR_FILE_NOT_EXISTENCE);
                        }
                        return;
                    }
                    if(!FileUtils.isFileExists(backgroundPcm)) {
                        // A two-element array lets the anonymous listener set the success and
                        // failure flags while the local itself stays effectively final.
                        final boolean[] ok = {false, false};
                        // The converter writes PCM to backgroundPcm, which is read back only after
                        // onSuccess sets ok[0].
                        TransPCMHandler trans=new TransPCMHandler(audioSources[i],backgroundPcm);
                        trans.setListener(new TransPCMHandler.OnProgressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onProgress(int progress, int max) {

                            }

                            @Override
                            public void onSuccess() {
                                ok[0] = true;
                            }

                            @Override
                            public void onFail() {
                                ok[1] = true;
                            }
                        });
                        trans.start();
                        // This blocks the calling thread, checking once per second, until
                        // onSuccess or onFail sets a flag.
                        while (true){
                            if(ok[1]){
                                // Handled by the IOException catch below, so the listener sees
                                // error code 1.
                                throw new AudioMixException("transcode to pcm failed");
                            }
                            if(ok[0]){
                                btR = FileUtils.readBytes(new File(backgroundPcm));
                                break;
                            }
                            // An interrupt during this sleep leaves through the
                            // InterruptedException handler, which makes no listener callback.
                            Thread.sleep(1000);
                        }
                    }else {
                        btR= FileUtils.readBytes(new File(backgroundPcm));
                    }
                }else {
                    // Every other extension goes through the generic decoder.
                    btR=AudioUtils.decodeAudioToPcm(audioSources[i]);

                }
                // A null or empty result leaves slot i null, and the mixers handle such slots in
                // their own way.
                if (btR != null && btR.length > 0) {
                    audioBytesList[i] = btR;
                }
            }
            byte[] rawData = mixRawAudioBytes(audioBytesList);
            if (rawData == null) {
                // With the auto-align mixer this happens when the first source yielded no data,
                // since slot 0 is then null.
                throw new AudioMixException("no audio to mix");
            }
            // No mix (an empty voice track) is an error. onMixing is called only for non-empty
            // output, but onMixComplete below is still called either way.
            if (rawData != null && mOnAudioMixListener != null && rawData.length != 0) {
                mOnAudioMixListener.onMixing(rawData);
            }
            if (mOnAudioMixListener != null) {
                mOnAudioMixListener.onMixComplete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // This also catches read failures and any IOException thrown by onMixing itself; in
            // each case onMixComplete is skipped.
            if (mOnAudioMixListener != null) {
                mOnAudioMixListener.onMixError(1);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            try {
                for (FileInputStream mInputStream : inputStreams) {
                    if (mInputStream != null) {
                        mInputStream.close();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnAudioMixListener(OnAudioMixListener onAudioMixListener) {
        this.mOnAudioMixListener = onAudioMixListener;
    }

    /**
     * AverageAudioMixer
     */
    public static class AverageAudioMixer extends AudioMixer {
        @Override
        public byte[] mixRawAudioBytes(byte[][] bMulRoadAudioes) {
            if (bMulRoadAudioes == null || bMulRoadAudioes.length == 0) {
                return null;
            }
            byte[] realMixAudio = bMulRoadAudioes[0];
            if (realMixAudio == null) {
                return null;
            }
            // Sample count of the first track; a 1000-byte track gives 500 samples, and an odd
            // trailing byte is ignored.
            int row = bMulRoadAudioes.length, column = realMixAudio.length / 2;
            int j = 0;

            /*
             * 单路音频不需要进行混音，直接返回即可
             */
            if (row == 1) {
                // The input array itself is returned, not a copy.
                return realMixAudio;
            }

            /*
             * 统一所有音频数据长度，避免越界
             */
            for (int kk = 0; kk < bMulRoadAudioes.length; kk++) {
                // Only tracks longer than the first are cut to its length here; shorter tracks
                // keep their length.
                byte[] buf = bMulRoadAudioes[kk];
                if (buf.length > realMixAudio.length) {
                    bMulRoadAudioes[kk] = Arrays.copyOfRange(buf, 0, realMixAudio.length);
                }
            }
            short[][] sMulRoadAudioes = new short[row][column];
            for (int i = 0; i < row; i++) {
                for (j = 0; j < column; j++) {
                    int off = j * 2;
                    // A shorter track at index 1 repeats from its start: with 8 bytes in track 0
                    // and 4 in track 1, sample 3 gives off 6, and 6 % 4 = 2 reads track 1's sample
                    // 1.
                    if (i == 1 && off >= bMulRoadAudioes[1].length) {
                        off %= bMulRoadAudioes[1].length;
                    }
                    // Combines low byte then high byte, so bytes 0x34 and 0x12 give 0x1234.
                    sMulRoadAudioes[i][j] = (short) (bMulRoadAudioes[i][off] & 0xff | (bMulRoadAudioes[i][off + 1] & 0xff) << 8);
                }
            }
            short[] sMixAudio = new short[column];
            int mixVal;
            int sr = 0;
            for (j = 0; j < column; j++) {
                mixVal = 0;
                sr = 0;
                for (int i = 0; i < row; i++) {
                    mixVal += sMulRoadAudioes[i][j];
                    sr++;
                }
                // sr always ends equal to row, so samples 1000 and -200 give 800 / 2 = 400;
                // summing in an int keeps the sum from overflowing before the division.
                sMixAudio[j] = (short) (mixVal/sr);
            }
            for (j = 0; j < column; j++) {
                // The mix overwrites slot 0's array in place, so the caller's first track is
                // replaced by the result.
                realMixAudio[j * 2] = (byte) (sMixAudio[j] & 0x00FF);
                realMixAudio[j * 2 + 1] = (byte) ((sMixAudio[j] & 0xFF00) >> 8);
            }
            return realMixAudio;
        }

        private AverageAudioMixer() {
            super();
        }
    }

    /**
     * AutoAlignAudioMixer，自动对齐音频并混音
     */
    public static class AutoAlignAudioMixer extends AudioMixer {
        @Override
        public byte[] mixRawAudioBytes(byte[][] bMulRoadAudioes) {
            if (bMulRoadAudioes == null || bMulRoadAudioes.length == 0) {
                return null;
            }
            byte[] realMixAudio = bMulRoadAudioes[0];
            if (realMixAudio == null) {
                return null;
            }
            int row = bMulRoadAudioes.length, column;
            int j = 0;

            /*
             * 单路音频不需要进行混音，直接返回即可
             */
            if (row == 1) {
                return realMixAudio;
            }

            /*
             * 统一所有音频数据长度，避免越界
             */
            for (int kk = 0; kk < bMulRoadAudioes.length; kk++) {
                byte[] buf = bMulRoadAudioes[kk];
                // A null slot becomes a track of zeros, because copyOfRange pads with zeros past
                // the source length; tracks of any other length are cut or zero-padded to the
                // first track's length.
                if (buf == null) {
                    buf = new byte[0];
                }
                if (buf.length != realMixAudio.length) {
                    bMulRoadAudioes[kk] = Arrays.copyOfRange(buf, 0, realMixAudio.length);
                }
            }
            column = realMixAudio.length / 2;
            short[][] sMulRoadAudioes = new short[row][column];
            for (int i = 0; i < row; i++) {
                for (j = 0; j < column; j++) {
                    int off = j * 2;
                    sMulRoadAudioes[i][j] = (short) (bMulRoadAudioes[i][off] & 0xff | (bMulRoadAudioes[i][off + 1] & 0xff) << 8);
                }
            }
            short[] sMixAudio = new short[column];
            int mixVal = 0;
            int sr = 0;
            for (j = 0; j < column; j++) {
                double adjustment = 0d;
                mixVal = 0;
                sr = 0;
                for (int i = 0; i < row; i++) {
                    // Each sample is weighted by its own magnitude, so louder tracks dominate and
                    // the result stays between the smallest and largest input, avoiding clipping:
                    // samples 1000 and -200 give (1,000,000 - 40,000) / 1200 = 800.
                    adjustment += Math.pow(sMulRoadAudioes[i][j], 2) * Math.signum(sMulRoadAudioes[i][j]);
                    sr += Math.abs(sMulRoadAudioes[i][j]);
                }
                // sr is zero only when every sample is zero, and then adjustment is zero too, so
                // the output sample is 0.
                if (sr == 0) {
                    mixVal = (short) (adjustment);
                } else {
                    mixVal = (short) (adjustment / sr);
                }
                sMixAudio[j] = (short) (mixVal);
            }
            for (j = 0; j < column; j++) {
                // As in the average mixer, the result is written into slot 0's array in place.
                realMixAudio[j * 2] = (byte) (sMixAudio[j] & 0x00FF);
                realMixAudio[j * 2 + 1] = (byte) ((sMixAudio[j] & 0xFF00) >> 8);
            }
            return realMixAudio;
        }

        private AutoAlignAudioMixer() {
            super();
        }

    }

    /**
     * Interleaves tracks instead of summing them, producing one frame of one sample per track.
     */
    public static class ChannelAlignAudioMixer extends AudioMixer {
        @Override
        public byte[] mixRawAudioBytes(byte[][] bMulRoadAudioes) {
            /*
             * 单路音频不需要进行混音，直接返回即可
             */
            if (bMulRoadAudioes.length == 1) {
                return bMulRoadAudioes[0];
            }

            // The output holds every track side by side, so two 1000-byte tracks give 2000 bytes.
            byte[] realMixAudio = new byte[bMulRoadAudioes[0].length * bMulRoadAudioes.length];
            for (int j = 0; j != bMulRoadAudioes[0].length; j += 2) {
                for (int i = 0; i != bMulRoadAudioes.length; i++) {
                    // With two tracks, sample position j = 0 puts track 0 at bytes 0-1 and track 1
                    // at 2-3, and j = 2 puts them at 4-5 and 6-7.
                    int dp = j * bMulRoadAudioes.length + 2 * i;
                    int sp = j;
                    if (i == 1) {
                        // Track 1 wraps to its start when it is shorter than track 0.
                        sp %= bMulRoadAudioes[1].length;
                        realMixAudio[dp] = bMulRoadAudioes[i][sp];
                        dp++;
                        sp++;
                        realMixAudio[dp] = bMulRoadAudioes[i][sp];
                    } else {
                        realMixAudio[dp] = bMulRoadAudioes[i][sp];
                        dp++;
                        sp++;
                        realMixAudio[dp] = bMulRoadAudioes[i][sp];
                    }
                }
            }
            return realMixAudio;
        }

        private ChannelAlignAudioMixer() {
            super();
        }
    }
}
