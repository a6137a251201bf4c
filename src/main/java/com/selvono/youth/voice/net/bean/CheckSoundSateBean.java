/*
 * Groups the values of one sound job: a file path, input text, the posted request bean, a language
 * bean, a style bean, a voice id and a state code. It only stores these through plain accessors
 * and holds no logic.
 */
package com.selvono.youth.voice.net.bean;

public class CheckSoundSateBean extends BaseBean {
    private String curFilePath;
    private String curInputTextToSpeech;
    private PostSoundDateBean postSoundDateBean;
    /**
     * Typed as SoundLanBean even though it is named for text-to-speech; getTextToSpeechBean and
     * setTextToSpeechBean use the same type.
     */
    private SoundLanBean textToSpeechBean;
    private SoundStyleBean soundStyleBean;
    private int voiceId;
    /**
     * Starts at -1 rather than 0, so getState returns -1 until setState is called; voiceId has no
     * such start value and reads 0.
     */
    private int state = -1;

    public String getCurFilePath() {
        return curFilePath;
    }

    public void setCurFilePath(String curFilePath) {
        this.curFilePath = curFilePath;
    }

    public String getCurInputTextToSpeech() {
        return curInputTextToSpeech;
    }

    public void setCurInputTextToSpeech(String curInputTextToSpeech) {
        this.curInputTextToSpeech = curInputTextToSpeech;
    }

    public PostSoundDateBean getPostSoundDateBean() {
        return postSoundDateBean;
    }

    public void setPostSoundDateBean(PostSoundDateBean postSoundDateBean) {
        this.postSoundDateBean = postSoundDateBean;
    }

    public SoundStyleBean getSoundStyleBean() {
        return soundStyleBean;
    }

    public void setSoundStyleBean(SoundStyleBean soundStyleBean) {
        this.soundStyleBean = soundStyleBean;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public SoundLanBean getTextToSpeechBean() {
        return textToSpeechBean;
    }

    public void setTextToSpeechBean(SoundLanBean textToSpeechBean) {
        this.textToSpeechBean = textToSpeechBean;
    }

    public int getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(int voiceId) {
        this.voiceId = voiceId;
    }
}
