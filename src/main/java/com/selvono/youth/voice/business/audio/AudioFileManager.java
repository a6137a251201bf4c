/*
 * Builds the file-system paths for the app's audio work: recordings, processed outputs, background
 * tracks, downloads, MP3 conversions, and copies saved as favorite, self-made or accepted-order
 * files. Each directory getter passes its folder to DirectoryUtils.createDirectory before
 * returning it, so callers get the folder path on every call. Name helpers join a prefix and a
 * suffix with fixed markers and extensions. The clear methods hand those same folders to
 * DirectoryUtils.clearDirectory. A single static current-audio path is shared by all callers.
 */
package com.selvono.youth.voice.business.audio;

import android.text.format.DateFormat;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseApplication;
import com.selvono.youth.voice.utils.FileUtils;
import com.selvono.youth.voice.utils.ToastUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import app.voice2.AudioRecordInfo;

import app.strings.DirectoryUtils;

public class AudioFileManager {

    /**
     * Read once when the class loads; every folder under it is built by appending a sub-folder
     * name.
     */
    private static final String DEF_PATH = DirectoryUtils.getDefaultPath();
    /**
     * Absolute path, never passed to createDirectory here; only clearProfessionalFile and
     * getProfessionalFilePath use it.
     */
    private static final String DEF_PROFESSIONAL_PATH = "/storage/emulated/0/Android/data/com.selvono.youth.voice/files/Download/";
    private static final String DEF_AUDIO_EXTENSION = ".wav";
    private static final String PCM_AUDIO_EXTENSION = ".pcm";
    private static final String MP3_AUDIO_EXTENSION = ".mp3";
    /**
     * Static, so all callers share it; it stays null until setCurrentAudioFilePath is called.
     */
    private static String currentAudioFilePath = null;

    public static void clearMp3File() {
        // Going through the getter means the folder is passed to createDirectory before it is
        // cleared.
        DirectoryUtils.clearDirectory(new File(getConvertMp3Dir()));
    }

    public static void clearProcessFile() {
        DirectoryUtils.clearDirectory(new File(getProcessDir()));
    }

    public static void clearProfessionalFile() {
        DirectoryUtils.clearDirectory(new File(DEF_PROFESSIONAL_PATH));
    }

    public static void clearRecodeFile() {
        DirectoryUtils.clearDirectory(new File(getRecodeDir()));
    }

    public static String getAcceptOrderFilePath(){
        // The parent of the files directory is the app's private data folder, so "acceptorder"
        // sits next to "files".
        String filePath = BaseApplication.getInstance().getFilesDir().getParent() + "/acceptorder";
        DirectoryUtils.createDirectory(filePath);
        return filePath;
    }
    public static String getAcceptOrderFilePath(String fileName){
        // For example, "a.wav" gives "<data>/acceptorder/a.wav".
        return getAcceptOrderFilePath() + "/" + fileName;
    }

    public static String getBackgroundDir() {
        // The trailing slash lets callers append a file name directly.
        String dir = DEF_PATH + "background/";
        DirectoryUtils.createDirectory(dir);
        return dir;
    }

    public static String getBackgroundMixFile(String filePrefix, String bgFilePrefix) {
        // For example, prefix "rec" and background "rain" give "rec_mbg_rain", with no extension
        // added.
        return filePrefix + "_mbg_" + bgFilePrefix;
    }

    public static String getBackgroundMixFilePath(String prefix, String bgPrefix) {
        return getProcessDir() + getBackgroundMixFile(prefix, bgPrefix);
    }

    public static String getBackgroundPcmCachePath(String backgroundFileName){
        // For example, "rain" gives "<default>/background/rain.pcm".
        return getBackgroundDir() + backgroundFileName + PCM_AUDIO_EXTENSION;
    }

    public static String getConvertMp3Dir() {
        String dir = DEF_PATH + "mp3/";
        DirectoryUtils.createDirectory(dir);
        return dir;
    }

    public static String getCurrentAudioFilePath() {
        return currentAudioFilePath;
    }

    public static String getDefAudioExtension() {
        return DEF_AUDIO_EXTENSION;
    }

    public static String getPcmAudioExtension(){
        return PCM_AUDIO_EXTENSION;
    }

    public static String getDownloadCache() {
        // There is no trailing slash here, so the download helpers insert "/" themselves.
        String cachePath = (DEF_PATH + "download");
        DirectoryUtils.createDirectory(cachePath);
        return cachePath;
    }

    public static String getDownloadFilePath(int id){
        // For example, id 7 gives ".../download/7.mp3"; the dub and fate variants give "dub7.mp3"
        // and "fate7.mp3".
        return getDownloadCache() + "/" + id + MP3_AUDIO_EXTENSION;
    }

    public static String getDubDownloadFilePath(int id) {
        return getDownloadCache() + "/dub" + id + MP3_AUDIO_EXTENSION;
    }

    public static String getFavoriteFilePath(){
        String filePath = BaseApplication.getInstance().getFilesDir().getParent() + "/favorite";
        DirectoryUtils.createDirectory(filePath);
        return filePath;
    }

    public static String getFavoriteFilePath(String fileName){
        return getFavoriteFilePath() + "/" + fileName;
    }

    public static String getFateDownloadFilePath(int id) {
        return getDownloadCache() + "/fate" + id + MP3_AUDIO_EXTENSION;
    }

    public static String getProcessDir() {
        String dir = DEF_PATH + "process/";
        DirectoryUtils.createDirectory(dir);
        return dir;
    }

    public static String getProcessFile(String prefix, AudioRecordInfo info) {
        // The record's file name becomes the suffix of the processed name.
        return getProcessFile(prefix, info.getFileName());
    }

    public static String getProcessedFilePath(String prefix, String sufix) {
        // For example, prefix "echo" and suffix "take1" give
        // "<default>/process/echo_output_take1.wav".
        return getProcessDir() + getProcessFile(prefix, sufix);
    }

    public static String getProcessedPcmFilePath(String prefix, String suffix){
        // Same naming as getProcessedFilePath, but no extension is appended.
        return getProcessDir() + prefix + "_output_" + suffix;
    }

    public static String getProfessionalFilePath(int id) {
        // For example, id 3 gives ".../Download/speech-3.pcm".
        return DEF_PROFESSIONAL_PATH + "speech-" + id + PCM_AUDIO_EXTENSION;
    }

    public static String getRecodeDir() {
        String dir = DEF_PATH + "recode/";
        DirectoryUtils.createDirectory(dir);
        return dir;
    }

    public static String getRecodeFile() {
        // Gives a 14-digit stamp from year down to seconds, with no extension;
        // getRecodeFilePathWithExtension adds ".wav".
        return DateFormat.format("yyyyMMddHHmmss", Calendar.getInstance(Locale.CHINA)).toString();
    }

    public static String getRecodeFilePath(String recodeFileName) {
        return getRecodeDir() + recodeFileName;
    }

    public static String getRecodeFilePathWithExtension(String recodeFileName){
        // For example, "rec1" gives "<default>/recode/rec1.wav".
        return getRecodeDir() + recodeFileName + DEF_AUDIO_EXTENSION;
    }

    public static String getSelfMadeFilePath(){
        String filePath = BaseApplication.getInstance().getFilesDir().getParent() + "/selfmade";
        DirectoryUtils.createDirectory(filePath);
        return filePath;
    }

    public static String getSelfMadeFilePath(String fileName){
        return getSelfMadeFilePath() + "/" + fileName;
    }

    public static String getSpeechFilePath(){
        String filePath = BaseApplication.getInstance().getFilesDir().getParent() + "/speech";
        DirectoryUtils.createDirectory(filePath);
        return filePath;
    }

    /**
     * Kept in the background folder, next to the PCM caches from getBackgroundPcmCachePath.
     */
    public static String getWavCachePath(String waveformFileName) {
        return getBackgroundDir() + waveformFileName + DEF_AUDIO_EXTENSION;
    }

    public static String saveAudioToDub(String audioFilePath, boolean isSelfMade) {
        // A null path shows a toast and returns an empty string; a missing file returns an empty
        // string with no toast.
        if (audioFilePath == null) {
            ToastUtils.showToastResource(R.string.toast_can_not_find_article);
            return "";
        }
        File file = new File(audioFilePath);
        if (!file.exists()) {
            return "";
        }

        // Returns whatever FileUtils.copyFile returns for a copy into the self-made or
        // accepted-order folder.
        return FileUtils.copyFile(file, isSelfMade ? getSelfMadeFilePath() : getAcceptOrderFilePath());
    }

    public static void saveAudioToFavorite(String audioFilePath) {
        if (audioFilePath == null) {
            ToastUtils.showToastResource(R.string.toast_can_not_find_article);
            return;
        }

        saveAudioToFavorite(new File(audioFilePath));
        ToastUtils.showToastResource(R.string.toast_favorite_audio_success);
    }

    public static void setCurrentAudioFilePath(String currentAudioFilePath) {
        AudioFileManager.currentAudioFilePath = currentAudioFilePath;
    }

    public static String getProcessFile(String prefix, String suffix) {
        // For example, "echo" and "take1" give "echo_output_take1.wav", with no folder.
        return prefix + "_output_" + suffix + DEF_AUDIO_EXTENSION;
    }

    public static void saveAudioToFavorite(File file) {

        // Both a null file and a missing file return without copying and without a toast.
        if (file == null) {
            return;
        }

        if (!file.exists()) {
            return ;
        }

        FileUtils.copyFile(file, getFavoriteFilePath());
    }
}
