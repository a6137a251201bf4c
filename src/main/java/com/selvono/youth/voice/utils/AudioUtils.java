/*
 * Converts audio files on disk. pcmToWav writes a 44-byte RIFF header built by WavHeader and then
 * copies raw 16-bit PCM after it, and convertPcmToWav is its mono 16 kHz shortcut.
 * decodeAudioToPcm runs the first audio track of a media file through MediaExtractor and a
 * MediaCodec decoder and collects the decoded bytes in one growing ByteBuffer. readWavPcm and
 * readWavData read a whole file through FileUtils and drop a fixed number of leading bytes.
 */
package com.selvono.youth.voice.utils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class AudioUtils {

    /**
     * The header fields of a PCM WAV file in file order; toBytes writes the numbers little-endian,
     * as the RIFF format requires.
     */
    public static class WavHeader {
        public final char[] riffId = new char[]{'R', 'I', 'F', 'F'};
        public int chunkSize;
        public char[] waveId = new char[]{'W', 'A', 'V', 'E'};
        public char[] fmtId = new char[]{'f', 'm', 't', ' '};
        public int subchunk1Size;
        public short audioFormat;
        public short numChannels;
        public int sampleRate;
        public int byteRate;
        public short blockAlign;
        public short bitsPerSample;
        public char[] dataId = new char[]{'d', 'a', 't', 'a'};
        public int dataSize;

        /**
         * Each char is written as one byte, so only its low 8 bits survive; the ASCII tags used
         * here fit.
         */
        public final void writeChars(ByteArrayOutputStream pOutput, char[] pValue) {
            for (int i = 0; i < pValue.length; i++) {
                pOutput.write(pValue[i]);
            }
        }

        /**
         * Little-endian: shifting left and then arithmetically right by 24 isolates each byte in
         * turn, so 36 (0x24) gives 24 00 00 00. The byte cast keeps only the low 8 bits, so sign
         * extension doesn't matter.
         */
        public final void writeInt(ByteArrayOutputStream pOutput, int pValue) throws IOException {
            byte[] tmp = new byte[]{
                    (byte) (pValue << 24 >> 24),
                    (byte) (pValue << 16 >> 24),
                    (byte) (pValue << 8 >> 24),
                    (byte) (pValue >> 24)
            };
            pOutput.write(tmp);
        }

        /**
         * Same trick for the two low bytes, low byte first; any higher bits of pValue are dropped.
         */
        public final void writeShort(ByteArrayOutputStream pOutput, int pValue) throws IOException {
            byte[] tmp = new byte[]{
                    (byte) (pValue << 24 >> 24),
                    (byte) (pValue << 16 >> 24),
            };
            pOutput.write(tmp);
        }

        /**
         * The write order is the file layout: five 4-byte values, two shorts, two ints, two shorts
         * and two more 4-byte values make the 44 bytes pcmToWav checks for.
         */
        public byte[] toBytes() throws IOException {
            ByteArrayOutputStream tmpOut = new ByteArrayOutputStream();
            writeChars(tmpOut, riffId);
            writeInt(tmpOut, chunkSize);
            writeChars(tmpOut, waveId);
            writeChars(tmpOut, fmtId);
            writeInt(tmpOut, subchunk1Size);
            writeShort(tmpOut, audioFormat);
            writeShort(tmpOut, numChannels);
            writeInt(tmpOut, sampleRate);
            writeInt(tmpOut, byteRate);
            writeShort(tmpOut, blockAlign);
            writeShort(tmpOut, bitsPerSample);
            writeChars(tmpOut, dataId);
            writeInt(tmpOut, dataSize);
            tmpOut.flush();
            byte[] ret = tmpOut.toByteArray();
            tmpOut.close();
            return ret;
        }
    }

    /** 将pcm合成wav pcmPath pcm文件路径 wavPath 生成wav文件路径 sampleRate 采样率，16000为pcm的采样率 channels 录音时的通道，1：单通道，2：双通道 deleteSource 是否删除源pcm文件 */
    public static boolean pcmToWav(String pcmPath, String wavPath, int channels, int sampleRate, boolean deleteSource) {
        // A missing source returns false before anything is written.
        File pcm = new File(pcmPath);
        if (!pcm.exists()) {
            return false;
        }
        // The length is cast to int because the header's size fields are 32-bit.
        int totalAudioLen = (int) pcm.length();
        // chunkSize counts everything after its own first 8 bytes, that is the remaining 36 header
        // bytes plus the data: 32000 bytes of PCM give 32036.
        int totalDataLen = totalAudioLen + 36;

        WavHeader header = new WavHeader();
        header.chunkSize = totalDataLen;
        // A 16-byte fmt chunk with format 1 (linear PCM) and a fixed 16 bits per sample, so the
        // source must already hold 16-bit samples.
        header.subchunk1Size = 16;
        header.audioFormat = 1;
        header.numChannels = (short) channels;
        header.sampleRate = sampleRate;
        header.bitsPerSample = 16;
        // blockAlign is bytes per frame and byteRate bytes per second: mono at 16000 Hz gives
        // 1*16/8 = 2 and 2*16000 = 32000.
        header.blockAlign = (short) (channels * header.bitsPerSample / 8);
        header.byteRate = header.blockAlign * header.sampleRate;
        header.dataSize = totalAudioLen;

        byte[] head;
        try {
            head = header.toBytes();
        } catch (IOException e) {
            e.getMessage();
            return false;
        }
        // Any change to WavHeader that no longer yields exactly 44 bytes makes every conversion
        // return false.
        if (head.length != 44) {
            return false;
        }

        File wav = new File(wavPath);
        if (wav.exists()) {
            wav.delete();
        }

        // Wav文件的具体生成
        try {
            // The header goes out first, then the PCM is streamed in 4 KiB chunks, so the source
            // never has to fit in memory.
            byte[] buffer = new byte[4096];
            OutputStream os = new BufferedOutputStream(new FileOutputStream(wavPath));
            os.write(head, 0, head.length);
            InputStream is = new BufferedInputStream(new FileInputStream(pcmPath));
            int size = is.read(buffer);
            while (size != -1) {
                os.write(buffer, 0, size);
                size = is.read(buffer);
            }
            is.close();
            os.close();
        } catch (IOException e) {
            e.getMessage();
            return false;
        }
        // The source PCM is removed only after the copy ended without an IOException, and only
        // when the caller asked for it.
        if (deleteSource) {
            pcm.delete();
        }
        new StringBuilder().append("makePCMFileToWAVFile  success!").append(new SimpleDateFormat("yyyy-MM-dd hh:mm").format(new Date()));
        return true;
    }


    /**
     * Fixed to mono at 16000 Hz; both paths are passed to pcmToWav unchanged.
     */
    public static boolean convertPcmToWav(String fromFile, String toFile, boolean deleteSource) {
        new StringBuilder().append("converPcmToWav: ")
                .append(fromFile)
                .append("/")
                .append(toFile);
        return pcmToWav(fromFile, toFile, 1, 16000, deleteSource);
    }

    /**
     * A null path returns null. Otherwise the method returns every decoded byte of the first audio
     * track, and the finally block releases the decoder and extractor even when decoding throws.
     */
    public static byte[] decodeAudioToPcm(String fromFile) throws IOException {
        if (fromFile == null) {
            return null;
        }

        MediaExtractor decodeExtractor = new MediaExtractor();
        MediaCodec decoder = null;
        try {
        // The compressed size of the source, used later with decodedBufferCount to estimate how
        // large the output will grow.
        int orgFileSize = (int) new File(fromFile).length();
        decodeExtractor.setDataSource(fromFile);

        MediaFormat format = null;
        int channelCount = 0;
        int sampleRate = 0;
        int orgDuration = 0;

        // Find decoded mime type
        int trackCount = decodeExtractor.getTrackCount();
        // The loop stops at the first track whose MIME type starts with audio/ and selects it,
        // leaving format as that track's format.
        for (int i = 0; i < trackCount; i++) {
            format = decodeExtractor.getTrackFormat(i);
            String mimeType = format.getString(MediaFormat.KEY_MIME);
            if (mimeType.startsWith("audio/")) {
                decodeExtractor.selectTrack(i);
                break;
            }
        }
        channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // orgDuration counts frames, not time: the duration in microseconds divided by 1e6, times
        // sampleRate, rounded. A 2.5 s track at 44100 Hz gives 110250, and this value is the stop
        // condition at the bottom of the loop.
        orgDuration = (int) (0.5f + ((float) format.getLong(MediaFormat.KEY_DURATION)) / 1E6f * sampleRate);


        decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        decoder.configure(format, null, null, 0);
        decoder.start();

        // Start decoded
        ByteBuffer[] decodeInputBuffers = decoder.getInputBuffers();
        ByteBuffer[] decodeOutputBuffers = decoder.getOutputBuffers();
        MediaCodec.BufferInfo decodeOutputBufferInfo = new MediaCodec.BufferInfo();

        // Start with an arbitrary buffer size
        ByteBuffer out = ByteBuffer.allocate(1024 * 1024);
        boolean sawDecodeOutputEOS = false;
        boolean firstBuffer = true;
        byte[] tmpBuffer = null;
        int tmpBufferSize = 0;
        int decodedBufferCount = 0;
        while (true) {
            // Each pass feeds at most one input sample and drains at most one output buffer, each
            // waiting up to 100 microseconds, so feeding and draining interleave.
            int decodeInputBufferIndex = decoder.dequeueInputBuffer(100);

            // Once end of stream has been queued, no more input is taken, but the loop keeps
            // draining output.
            if ((!sawDecodeOutputEOS) && (decodeInputBufferIndex >= 0)) {
                ByteBuffer decodeInputBuffer = decodeInputBuffers[decodeInputBufferIndex];
                int sampleSize = decodeExtractor.readSampleData(decodeInputBuffer, 0);

                // For AAC the first sample of size 2 is not queued: the extractor moves past it
                // and its size still counts toward decodedBufferCount.
                if (firstBuffer && format.getString(MediaFormat.KEY_MIME).equals("audio/mp4a-latm") && sampleSize == 2) {
                    decodeExtractor.advance();
                    decodedBufferCount += sampleSize;
                } else if (sampleSize < 0) {
                    // readSampleData returns a negative size when the track is exhausted; an empty
                    // buffer flagged END_OF_STREAM tells the decoder to flush.
                    sawDecodeOutputEOS = true;
                    decoder.queueInputBuffer(decodeInputBufferIndex, 0, 0, -1L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    long presentationTimeUs = decodeExtractor.getSampleTime();
                    decoder.queueInputBuffer(decodeInputBufferIndex, 0, sampleSize, presentationTimeUs, 0);
                    decodeExtractor.advance();
                    // decodedBufferCount sums the compressed bytes consumed so far.
                    decodedBufferCount += sampleSize;
                }
                firstBuffer = false;
            }

            int decodeOutputBufferIndex = decoder.dequeueOutputBuffer(decodeOutputBufferInfo, 100L);
            if (decodeOutputBufferIndex >= 0 && decodeOutputBufferInfo.size > 0) {
                // tmpBuffer is reallocated only when a larger output buffer arrives, so it grows
                // to the largest one seen and is then reused.
                if (tmpBufferSize < decodeOutputBufferInfo.size) {
                    tmpBuffer = new byte[decodeOutputBufferInfo.size];
                    tmpBufferSize = decodeOutputBufferInfo.size;
                }
                decodeOutputBuffers[decodeOutputBufferIndex].get(tmpBuffer, 0, decodeOutputBufferInfo.size);
                decodeOutputBuffers[decodeOutputBufferIndex].clear();
                // When out can't hold this chunk, the new size scales the bytes decoded so far by
                // the ratio of total input to consumed input, plus 20%: 1 MiB decoded after 100
                // KiB of a 1000 KiB file gives 1 MiB*10*1.2 = 12 MiB.
                if (out.remaining() < decodeOutputBufferInfo.size) { // 扩容
                    int position = out.position();
                    int newSize = (int) (position * (1.0 * orgFileSize / decodedBufferCount) * 1.2);
                    // The estimate is raised whenever needed so that the new buffer holds this
                    // chunk plus 5 MiB spare; an estimate of 1.2 MiB at position 1 MiB becomes 1
                    // MiB + chunk + 5 MiB.
                    if (newSize - position < decodeOutputBufferInfo.size + 5 * (1024 * 1024)) {
                        newSize = position + decodeOutputBufferInfo.size + 5 * (1024 * 1024);
                    }
                    // 申请新的ByteBuffer
                    ByteBuffer newbuf = null;
                    // Allocation is tried up to 10 times on OutOfMemoryError; if every try fails,
                    // the loop ends and whatever was decoded so far is returned.
                    int tryCount = 10;
                    while (tryCount > 0) {
                        try {
                            newbuf = ByteBuffer.allocate(newSize);
                            break;
                        } catch (OutOfMemoryError e) {
                            newbuf = null;
                            --tryCount;
                        }
                    }
                    if (newbuf == null) {
                        break; // 内存分配失败
                    }
                    // 将out里的内容复制过去
                    out.rewind();
                    newbuf.put(out);
                    // 替换为新的缓冲区
                    out = newbuf;
                    out.position(position);
                }

                out.put(tmpBuffer, 0, decodeOutputBufferInfo.size);
                decoder.releaseOutputBuffer(decodeOutputBufferIndex, false);
            } else if (decodeOutputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                decodeOutputBuffers = decoder.getOutputBuffers();
            }

            // Stops when the decoder marks an output buffer as end of stream; the flags keep the
            // value from the last dequeue.
            if ((decodeOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                break;
            }
            // Also stops once the frame count reaches orgDuration, counting 2 bytes per sample:
            // 441000 bytes of stereo are 441000/4 = 110250 frames.
            if (out.position() / (2 * channelCount) >= orgDuration) {
                break;
            }
        }
        // flip sets the limit to the written length, so the returned array holds exactly the
        // decoded bytes.
        out.flip();
        byte[] outputBuffer = new byte[out.limit() - 0];
        out.get(outputBuffer);

        return outputBuffer;
        } finally {
            if (decoder != null) {
                try {
                    // An IllegalStateException from stop is swallowed so that release still runs.
                    decoder.stop();
                } catch (IllegalStateException e) {
                    e.getMessage();
                }
                decoder.release();
            }
            decodeExtractor.release();
        }
    }

    /**
     * Returns null for a missing file; otherwise it drops the first 4096 bytes, not the 44 that
     * WavHeader writes. A file shorter than 4096 bytes makes copyOfRange throw
     * IllegalArgumentException.
     */
    public static byte[] readWavData(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        byte[] data = FileUtils.readBytes(file);
        return Arrays.copyOfRange(data, 4096, data.length);
    }

    /** The PCM data of a WAV, after the 44-byte header WavHeader writes. */
    public static byte[] readWavPcm(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        byte[] data = FileUtils.readBytes(file);
        // A file shorter than 44 bytes makes copyOfRange throw IllegalArgumentException.
        return Arrays.copyOfRange(data, 44, data.length);
    }

}
