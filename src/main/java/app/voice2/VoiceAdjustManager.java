/*
 * Keeps the catalogs for a voice changer and moves audio through preparation, recognition and
 * synthesis, and pitch/speed processing. The catalogs are male and female preset templates,
 * background sound effects and one default voice. Both constructors copy the templates into
 * working lists. refreshMaleVoices and refreshFemaleVoices rebuild those lists from fresh template
 * copies plus user adjustments, which saveAdjustment stores as JSON strings in a SharedPreferences
 * string set and loadAdjustments reads back sorted by index. processAudio picks a source file (a
 * recording, a bundled asset, or an mp3 asset turned into WAV first) and either returns it as is
 * or passes it to AudioProcesser. generateProfessionAudio reuses a cached file or runs speech
 * recognition followed by synthesis. Permission and save results reach callers as Message.what
 * codes.
 */
package app.voice2;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.GsonUtils;
import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.Message;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.business.audio.AudioProcesser;
import com.selvono.youth.voice.business.audio.TransPCMHandler;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.common.task.TaskStatus;
import com.selvono.youth.voice.utils.AudioUtils;
import com.selvono.youth.voice.utils.FileUtils;
import com.selvono.youth.voice.utils.PermissionUtils;
import com.selvono.youth.voice.utils.ToastUtils;

import app.concurrent.pool.ThreadPools;
import com.tbruyelle.rxpermissions2.RxPermissions;
import app.speech.SpeechRecognizer;
import tts.SpeechSynthesisTask;
import app.ui.ResultCallback;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener;

public class VoiceAdjustManager {

    /**
     * Set to true on the first granted RECORD_AUDIO result in requestRecordPermission; after that,
     * grants on this instance dispatch no message until setPermissionRequested clears it.
     */
    public boolean permissionRequested = false;
    /**
     * getDefaultVoice returns this one shared object and setDefaultVoice changes it in place;
     * generateVoiceName builds new names from its current name, so renaming it changes the prefix
     * of later generated names.
     */
    public AudioRecordInfo defaultVoice = new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.source_voice),R.mipmap.cat,"def_voice_domestic.mp3",
            false,true,50,50);//默认声音
    //男声模板
    public ArrayList<EffectItem> maleTemplates = new ArrayList<EffectItem>(){{

        // The list holds both AudioRecordInfo and DetailedVoiceItem entries under the EffectItem
        // type, so callers must check the subtype before casting. The working lists get clone()
        // copies of these entries, never the entries themselves.
        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.source_voice),R.mipmap.cat,"def_voice_domestic.mp3",
                false,true,50,50));
        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.male_child),R.mipmap.male1,"def_voice_domestic.mp3",
                false,true,50,10));
        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.male_elder),R.mipmap.male2,"def_voice_domestic.mp3",
                false,true,70,100));
        add(new DetailedVoiceItem(MainApplication.getInstance2().getString(R.string.common_male) ,R.mipmap.mouse,"def_voice_domestic.mp3",
                false,true, 0));
        add(new DetailedVoiceItem(MainApplication.getInstance2().getString(R.string.special_male) ,R.mipmap.male3,"def_voice_domestic.mp3",
                false,true, 0));
        add(new DetailedVoiceItem(MainApplication.getInstance2().getString(R.string.quality_male) ,R.mipmap.common_male,"普通男_.mp3",
                false,true, 1));
        add(new DetailedVoiceItem(MainApplication.getInstance2().getString(R.string.special_male_read),R.mipmap.special_male,"特别男_.mp3",
                false,true, 2));
        add(new DetailedVoiceItem(MainApplication.getInstance2().getString(R.string.feelings_male) ,R.mipmap.quality_male,"情感男_.mp3",
                true,true, 3));
        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.strong_electric_flow),R.mipmap.strong_electric_flow,"def_voice_domestic.mp3",true,true, 45,30));
        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.fat_otaku),R.mipmap.fat_otaku,"def_voice_domestic.mp3",false,true, 35,25));
        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.dull_high_five),R.mipmap.dull_high_five,"def_voice_domestic.mp3",false,true, 45,70));
        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.smooth),R.mipmap.smooth,"def_voice_domestic.mp3",false,true, 45,10));

        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.tiny),R.mipmap.tiny,"def_voice_domestic.mp3",false,true, 40,20));
        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.slopping_around),R.mipmap.slopping_around,"def_voice_domestic.mp3",false,true, 60,20));
        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.Hulk),R.mipmap.hulk,"def_voice_domestic.mp3",false,true, 30,80));
        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.Cultivator),R.mipmap.cultivator,"def_voice_domestic.mp3",false,true, 80,99));
        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.Ghost),R.mipmap.ghost,"def_voice_domestic.mp3",false,true, 12,75));
        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.Speaker),R.mipmap.speaker,"def_voice_domestic.mp3",false,true, 34,45));


    }};
    //女声模板
    public ArrayList<EffectItem> femaleTemplates = new ArrayList<EffectItem>(){{

        // Many entries reuse the male string and icon resources but give their own asset file,
        // flags and numbers, so the same display name can appear in both working lists.
        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.source_voice),R.mipmap.cat,"普通女_.mp3",false, false,50,50));
        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.male_child),R.mipmap.male1,"普通女_.mp3",false,true,50,10));
        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.male_elder),R.mipmap.male2,"普通女_.mp3",false,true,70,100));
        add(new DetailedVoiceItem(MainApplication.getInstance2().getString(R.string.common_male) ,R.mipmap.mouse,"普通女_.mp3",false, false, 0));
        add(new DetailedVoiceItem(MainApplication.getInstance2().getString(R.string.special_male) ,R.mipmap.male3,"普通女_.mp3",false,false, 0));
        add(new DetailedVoiceItem(MainApplication.getInstance2().getString(R.string.special_female) ,R.mipmap.special_female,"普通女_.mp3",false,false, 0));
        add(new DetailedVoiceItem(MainApplication.getInstance2().getString(R.string.baby) ,R.mipmap.child,"儿童_.mp3",true,false, 4));

        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.sweet_girl),R.mipmap.sweet_girl,"普通女_.mp3",false,false, 40,90));
        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.cold_girl),R.mipmap.cold_girl,"普通女_.mp3",false,false, 55,85));
        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.loli),R.mipmap.loli,"普通女_.mp3",true,false, 45,75));
        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.little_princess),R.mipmap.little_princess,"普通女_.mp3",true,false, 40,65));
        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.honey_aunt),R.mipmap.honey_aunt,"普通女_.mp3",false,false, 35,55));
        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.soft_female),R.mipmap.soft_female,"普通女_.mp3",false,false, 60,60));

        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.Hulk),R.mipmap.hulk,"普通女_.mp3",false,false, 30,80));
        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.Cultivator),R.mipmap.cultivator,"普通女_.mp3",false,false, 80,99));
        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.Ghost),R.mipmap.ghost,"普通女_.mp3",false,false, 12,75));
        add(new AudioRecordInfo(MainApplication.getInstance2().getString(R.string.Speaker),R.mipmap.speaker,"普通女_.mp3",false,false, 34,45));

    }};

    //音效列表
    public ArrayList<EffectItem> soundEffects = new ArrayList<EffectItem>(){{
        // Lookups by position depend on this order. Every entry is a DefaultVoiceItem, and the
        // cast in getSoundEffect relies on that.
        add(new DefaultVoiceItem(MainApplication.getInstance2().getString(R.string.source_voice),R.mipmap.cat,""));
        add(new DefaultVoiceItem(MainApplication.getInstance2().getString(R.string.rain),R.mipmap.rain,"下雨.mp3"));
        add(new DefaultVoiceItem(MainApplication.getInstance2().getString(R.string.thunder),R.mipmap.thunder,"打雷.mp3"));
        add(new DefaultVoiceItem(MainApplication.getInstance2().getString(R.string.wind),R.mipmap.wind,"大风.mp3"));
        add(new DefaultVoiceItem(MainApplication.getInstance2().getString(R.string.wave),R.mipmap.wave,"海浪.mp3"));
        add(new DefaultVoiceItem(MainApplication.getInstance2().getString(R.string.river),R.mipmap.river,"流水.mp3"));
        add(new DefaultVoiceItem(MainApplication.getInstance2().getString(R.string.train),R.mipmap.train,"火车.mp3"));
        add(new DefaultVoiceItem(MainApplication.getInstance2().getString(R.string.industry),R.mipmap.industry,"工地.mp3"));
        add(new DefaultVoiceItem(MainApplication.getInstance2().getString(R.string.telegraph_report),R.mipmap.telegraph,"地铁报站.mp3"));
        add(new DefaultVoiceItem(MainApplication.getInstance2().getString(R.string.market),R.mipmap.market,"集市叫卖.mp3"));
        add(new DefaultVoiceItem(MainApplication.getInstance2().getString(R.string.car_rescue),R.mipmap.ambulance,"救护车.mp3"));
        add(new DefaultVoiceItem(MainApplication.getInstance2().getString(R.string.car_start),R.mipmap.car_start,"跑车启动.wav"));
        add(new DefaultVoiceItem(MainApplication.getInstance2().getString(R.string.car_drive_by),R.mipmap.car_drive,"汽车驶过.wav"));
        add(new DefaultVoiceItem(MainApplication.getInstance2().getString(R.string.fire_truck),R.mipmap.fire_truck,"消防车.mp3"));
        add(new DefaultVoiceItem(MainApplication.getInstance2().getString(R.string.panic),R.mipmap.panic,"恐怖.mp3"));
        add(new DefaultVoiceItem(MainApplication.getInstance2().getString(R.string.moan),R.mipmap.moan,"惨叫.mp3"));
        add(new DefaultVoiceItem(MainApplication.getInstance2().getString(R.string.Ghost),R.mipmap.ghost,"空灵.mp3"));
        add(new DefaultVoiceItem(MainApplication.getInstance2().getString(R.string.firing),R.mipmap.firing,"燃火.mp3"));

    }};
    /**
     * Filled by the constructors from cloned templates. refreshMaleVoices replaces the whole list
     * rather than changing it, so an older reference a caller holds keeps the old contents.
     */
    public ArrayList<EffectItem> maleVoiceList;//男声列表
    /**
     * Follows the same replace-on-refresh rule as maleVoiceList, driven by refreshFemaleVoices.
     */
    public ArrayList<EffectItem> femaleVoiceList;//女声列表
    /**
     * Only the two-argument constructor builds this; with the Context-only constructor it and
     * callback stay null, and requestRecordPermission passes them to PermissionUtils as they are.
     */
    public RxErrorHandler errorHandler;
    public RxPermissions callback;

    /**
     * Builds the error handler, whose listener only classifies the throwable locally, keeps the
     * permission requester for requestRecordPermission, and fills both working lists with template
     * copies.
     */
    public VoiceAdjustManager(Context context, RxPermissions provider){
        errorHandler = RxErrorHandler
                .builder()
                .with(context)
                .responseErrorListener(new ResponseErrorListener() {
                    @Override
                    public void handleResponseError(Context context, Throwable t) {
                        boolean netWorkErr = t instanceof UnknownHostException;
                    }
                })
                .build();
        callback = provider;
        maleVoiceList = new ArrayList<>();
        maleVoiceList = cloneVoices(maleTemplates);

        femaleVoiceList = new ArrayList<>();
        femaleVoiceList = cloneVoices(femaleTemplates);
    }

    /**
     * For callers that need only the voice lists; unlike the other constructor it sets neither
     * errorHandler nor callback.
     */
    public VoiceAdjustManager(Context context){
        maleVoiceList = new ArrayList<>();
        maleVoiceList = cloneVoices(maleTemplates);

        femaleVoiceList = new ArrayList<>();
        femaleVoiceList = cloneVoices(femaleTemplates);
    }

    /**复制声音列表
     * @param voices 声音列表
     */
    public final ArrayList<EffectItem> cloneVoices(ArrayList<EffectItem> voices){
        // Copies element by element in order. An item whose clone() throws
        // CloneNotSupportedException is logged and left out, so the result can be shorter than the
        // input and the later positions shift down.
        ArrayList<EffectItem> clones = new ArrayList<>();
        for(EffectItem voice : voices){
            try {
                clones.add(voice.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        return clones;
    }

    /**是否有同名调声
     * @param voiceName 声音名字
     */
    public boolean hasVoiceNamed(String voiceName,ArrayList voices){
        // Linear scan with a case-sensitive equals on getName(). The raw list type lets
        // generateVoiceName pass a list of AudioRecordInfo, and each element is cast to
        // EffectItem. An item with a null name throws NullPointerException here.
        for (int i = 0 ; i < voices.size() ;i++){
            if(((EffectItem)voices.get(i)).getName().equals(voiceName)){
                return true;
            }
        }

        return false;
    }

    /**
     * 判断识别的声音名字是不是能存
     * @param voiceName 声音名字
     * @param isMale 是不是男声
     * @return
     */
    public boolean isVoiceNameAvailable(String voiceName,boolean isMale){
        // Checks only the current working list of the chosen gender, so names saved after the last
        // refresh, and names in the other gender's list, are not found.
        ArrayList voices;
        if(isMale) {
            voices = maleVoiceList;
        }else{
            voices = femaleVoiceList;
        }
        //是否有同名调声
        return !hasVoiceNamed(voiceName, voices);
    }

    /**获取默认声音设置
     * @return 默认声音设置
     */
    public AudioRecordInfo getDefaultVoice(){
        // Returns the shared instance, so setDefaultVoice changes are visible through it.
        return defaultVoice;
    }

    //获取音效名称
    public String getSoundEffectName(int index){
        // Reads the file name of the entry at that position; an index outside the list throws
        // IndexOutOfBoundsException.
        return soundEffects.get(index).getFileName();
    }

    //获取音效
    public DefaultVoiceItem getSoundEffect(int index){
        // The cast succeeds for the entries built above; anything else a caller adds through
        // getSoundEffects would throw ClassCastException here.
        return  (DefaultVoiceItem) soundEffects.get(index);
    }

    //获取音效列表
    public ArrayList<EffectItem> getSoundEffects(){
        // Returns the live list, so changes a caller makes alter what the index lookups return.
        return soundEffects;
    }

    /**
     * 加载声音列表
     * @param fileName  xml文件名
     * @param listKey  key
     * @return 声音列表
     */
    public final ArrayList<AudioRecordInfo> loadAdjustments(String fileName,String listKey) {
        ArrayList<AudioRecordInfo> adjustmentList = null;
        // The local name shadows the defaultVoice field; inside this method it means the
        // preferences file named by fileName.
        SharedPreferences defaultVoice = MainApplication.getInstance2().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A key that was never written gives null, and the method then returns null rather than an
        // empty list; all callers here test for null.
        Set<String> set = defaultVoice.getStringSet(listKey, null);

       //如果有存储的列表
        if(set != null){
            adjustmentList = new ArrayList<>();
            for (String value : set) {
                // Each string is one AudioRecordInfo written by saveAdjustment through
                // GsonUtils.toJson.
                AudioRecordInfo item = GsonUtils.fromJson(value, AudioRecordInfo.class);
                adjustmentList.add(item);
            }
            //进行排序
            Collections.sort(adjustmentList, new Comparator<AudioRecordInfo>(){
                @Override
                public int compare(AudioRecordInfo o1, AudioRecordInfo o2) {
                    if(o1.getIndex() < o2.getIndex()) return -1;
                    if(o1.getIndex() == o2.getIndex()) return 0;
                    return 1;

                }
            });
        }
        return adjustmentList;
    }

    /**
     * 产生声音名字
     * @return 声音名字
     */
    public String generateVoiceName(){
        String voiceName;
        // Merges stored male and female adjustments into one list, since generated names must be
        // unique across both. The result is their union, whichever one exists, or null.
        ArrayList<AudioRecordInfo> list = loadAdjustments("saveMaleAdjustment","sams");
        // 如果list != null,get female key = safs, 否则直接get key = safs
        if(list != null) {
            ArrayList<AudioRecordInfo> tmpList = loadAdjustments("saveFemaleAdjustment","safs");
            if(tmpList != null) {
                list.addAll(tmpList);
            }
        }else{
            list = loadAdjustments("saveFemaleAdjustment","safs");
        }

        if(list == null){
            //如果list为null，名字默认1
            voiceName = defaultVoice.getName() + "1";
        }else{
            //判断是否存在声音名字，否则名字加1
            int suffix = 1;

            // Tries suffixes from 1 upward and takes the first that is not stored. If the default
            // name is N and N1 and N2 exist, it returns N3; with N1 and N3 stored it fills the gap
            // with N2.
            while (hasVoiceNamed(defaultVoice.getName() + suffix,list)){
                suffix++;
            }
            voiceName = defaultVoice.getName() + suffix;
        }
        return voiceName;
    }

    //获取声音名字
    public String getFemaleVoiceName(int index){
        // Prefers the item's filePath, which applyTransformedAudio sets to a converted WAV name,
        // and falls back to the template's asset file name while filePath is null.
        if(femaleVoiceList.get(index).getFilePath()==null)
        return femaleVoiceList.get(index).getFileName();
        else return femaleVoiceList.get(index).getFilePath();
    }

    //获取声音
    public EffectItem getFemaleVoice(int index){
        // Indexes the working list as last set by a constructor or refreshFemaleVoices.
        return  femaleVoiceList.get(index);
    }

    //获取女声列表
    public ArrayList<EffectItem> refreshFemaleVoices(){
        //存储的 SharedPreferences 中获取
        ArrayList<AudioRecordInfo> list = loadAdjustments("saveFemaleAdjustment",
                "safs");

        // With stored adjustments, the list is rebuilt as fresh template copies followed by stored
        // items in index order, which drops any edits made to the earlier copies. A missing or
        // empty store keeps the current list unchanged.
        if(list != null && list.size() > 0) {
            ArrayList<EffectItem> clones = cloneVoices(femaleTemplates);
            clones.addAll(list);
            femaleVoiceList = clones;
            return clones;
        }else{
            return femaleVoiceList;
        }

    }



    //获取男声名字
    public String getMaleVoiceName(int index){
        // Same filePath-first rule as getFemaleVoiceName, applied to the male list.
        if(maleVoiceList.get(index).getFilePath() == null)
        return maleVoiceList.get(index).getFileName();
        else return maleVoiceList.get(index).getFilePath();
    }

    //获取男声
    public EffectItem getMaleVoice(int index){

        // Indexes the working list as last set by a constructor or refreshMaleVoices.
        return maleVoiceList.get(index);
    }

    //获取男声列表
    public ArrayList<EffectItem> refreshMaleVoices(){

        ArrayList<AudioRecordInfo> list = loadAdjustments("saveMaleAdjustment",
                "sams");

        // Mirrors refreshFemaleVoices: template copies come first, then stored male adjustments;
        // with nothing stored the current list is returned.
        if(list != null && list.size() > 0) {
            ArrayList<EffectItem> clones = cloneVoices(maleTemplates);
            clones.addAll(list);
            maleVoiceList = clones;
            return clones;
        }else{
            return maleVoiceList;
        }

    }

    public final void convertMp3ToWav(String mp3File,String wavFile,ResultCallback callback){
        // Decodes the mp3 into an intermediate PCM path from AudioFileManager, then turns that PCM
        // into the WAV. The callback gets true or false, always with an empty message.
        final String pcmFile = AudioFileManager.getProcessedPcmFilePath("mp3topcm","");
        TransPCMHandler pcmHandler = new TransPCMHandler(mp3File,pcmFile);

        pcmHandler.setListener(new TransPCMHandler.OnProgressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int current, int total) {
            }

            // The WAV is written only inside this success callback, so it exists only after PCM
            // decoding has finished.
            @Override
            public void onSuccess() {
                AudioUtils.convertPcmToWav(pcmFile,wavFile,true);
                callback.onResult(true,"");
            }

            @Override
            public void onFail() {
                callback.onResult(false,"");
            }
        });
        pcmHandler.start();
    }

    /**
     * Continues processAudio after an mp3 asset was converted. It records the WAV's file name on
     * the item, then reruns processAudio with the original srcPath. In the rerun the asset lookup
     * finds the WAV beside the mp3 and uses it instead of converting again.
     */
    private void applyTransformedAudio(EffectItem effectItem,String audioPath,int timbre,int speed,String srcPath,
                                       AudioProcesser.OnProcessCompletedListener completedListener,
                                       final boolean valid,String msgTip){
        effectItem.setFilePath(com.blankj.utilcode.util.FileUtils.getFileName(audioPath));

        processAudio(timbre, speed, srcPath, effectItem, completedListener);
    }

    /**
     * Resolves the input file first. A non-empty audioPath means a recording, with a missing file
     * falling back to the item's asset. Otherwise the item's asset is used, with an mp3 asset
     * swapped for a WAV beside it. The resolved file then goes straight to completedListener for
     * 50/50, or to AudioProcesser for anything else.
     */
    public void processAudio(int timbre,int speed,String audioPath,EffectItem effectItem,
                             AudioProcesser.OnProcessCompletedListener completedListener) {

        String filePath = audioPath;
        new StringBuilder().append("processAudio: ").append(audioPath);
        //如果audioPath是空，直接用每个item自己的
        if(audioPath != null && !audioPath.isEmpty() ){
            // An audioPath whose file extension is not "wav" is mapped through
            // getRecodeFilePathWithExtension; a "wav" one is used as given.
            if(!com.blankj.utilcode.util.FileUtils.getFileExtension(audioPath).equals("wav")){
                filePath = AudioFileManager.getRecodeFilePathWithExtension(audioPath);
            }
            new StringBuilder().append("processAudio1: ").append(filePath);
            // The asset used as fallback in this branch is never converted from mp3, unlike the
            // asset path in the branch below.
            if(!com.blankj.utilcode.util.FileUtils.isFileExists(filePath)) {
                //文件不存在时用资源文件
                filePath = FileUtils
                        .getAppFile(MainApplication.getInstance2().getBaseContext(),
                                effectItem.getFileName()).getAbsolutePath();
            }
            new StringBuilder().append("processAudio2:/ ").append(filePath);
        }else{
            //如果是空的， 直接用每个资源文件
            filePath = FileUtils.getAppFile(MainApplication.getInstance2().getBaseContext(),
                    effectItem.getFileName()).getAbsolutePath();
            new StringBuilder().append("processAudio: ").append(filePath).append("/").append(effectItem.getName());
            //如果是mp3，转为wav
            if(com.blankj.utilcode.util.FileUtils.getFileExtension(filePath).equals("mp3")){

                // Builds the WAV path from the asset's directory name, its base name and the .wav
                // extension, so the converted file sits next to the asset.
                final String wavFile = com.blankj.utilcode.util.FileUtils.getDirName(filePath) + com.blankj.utilcode.util.FileUtils.getFileNameNoExtension(filePath) + ".wav";
                // A WAV from an earlier conversion is reused. Otherwise conversion starts and this
                // call returns early, and applyTransformedAudio resumes the work from the
                // conversion callback.
                if(com.blankj.utilcode.util.FileUtils.isFileExists(wavFile)){
                    filePath = wavFile;
                }else{
                    convertMp3ToWav(filePath,wavFile,(result,msgTip) -> {
                        applyTransformedAudio(effectItem, wavFile, timbre, speed,
                                audioPath, completedListener,result,msgTip);
                    });
                    return;
                }
            }

        }


        // Timbre 50 with speed 50 counts as unchanged: the resolved file is passed back and no
        // processing runs.
        if(timbre ==50 && speed == 50){
            completedListener.onComleted(filePath);
        }else {

            // The output key is audioPath, or "tmp" when it is null, followed by timbre and speed.
            // For example, a null audioPath with timbre 40 and speed 60 gives tmp40_60, which
            // getProcessedFilePath combines with the item name. An empty audioPath is not null, so
            // it gives 40_60.
            String targetPath = AudioFileManager.getProcessedFilePath(audioPath==null?"tmp"+ timbre + "_" + speed:audioPath+ timbre + "_" + speed, effectItem.getName());
            new StringBuilder().append("processAudio: ").append(targetPath);
            AudioProcesser processer = new AudioProcesser(audioPath,effectItem.getName());
            processer.setCompletedListener(completedListener);
            // processVoice takes speed before timbre, the reverse of processAudio's own parameter
            // order.
            processer.processVoice(speed, timbre, filePath, targetPath);

        }
    }

    /**
     * 异步获取分段文本
     * @param timbre 音色
     * @param speed 语速
     * @param profession 录音名
     * @param callback 任务回调
     */
    public void generateProfessionAudio(int timbre, int speed, String profession, DetailedVoiceItem detailedVoiceItem,
                                        TaskCallback<String> callback){

        new StringBuilder().append("Profession: ").append(profession);
        // There are three outcomes: the bundled asset when no recording name is given, a cached
        // synthesized file, or recognition followed by synthesis.
        if(profession != null && !profession.isEmpty()){
            // The cache key is the recording name with the voice type number appended; recording
            // rec with voice type 2 looks up the path for rec2.
            String targetPath = AudioFileManager.getRecodeFilePathWithExtension(profession + Integer.toString(detailedVoiceItem.getVoiceType()));
            new StringBuilder().append("Profession: ").append(targetPath);
            //检查资源文件是否存在
            if(com.blankj.utilcode.util.FileUtils.isFileExists(targetPath)){
                //直接返回路径
                new StringBuilder().append("Profession:EXIST ").append(targetPath);
                callback.onSuccess(targetPath);
            }else{
                // Recognition reads the raw recording stored under the name without the voice type
                // suffix.
                String audioPath = AudioFileManager.getRecodeFilePathWithExtension(profession);
                //调用语音识别
                SpeechRecognizer.RecognitionCallback c = new SpeechRecognizer.RecognitionCallback() {
                    @Override
                    public void onResult(String username) {
                        new StringBuilder().append("onSpeechSuccess ").append(username);
                        // An empty transcript fails the task with a message shown to the user, and
                        // no synthesis runs.
                        if(username.equals("")){
                            callback.onFailed(new Exception("音频没有文本内容，请重新录制试试"));
                        }else{
                            // The task gets the recording and item names joined by an underscore,
                            // the voice type as text, and the transcript. It also receives the
                            // same TaskCallback, so the final success or failure comes from this
                            // task.
                            TaskStatus synthesisTask = new SpeechSynthesisTask(
                                    profession + "_" + detailedVoiceItem.getName(),Integer.toString(detailedVoiceItem.getVoiceType()),username,false);

                            //录制的结果，使用tts转成语音
                            synthesisTask.setCallback(callback);
                            // Synthesis is queued on the default pool instead of running inside
                            // the recognition callback.
                            ThreadPools.getDefaultPool().execute(synthesisTask);
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        callback.onFailed(error);
                    }
                };

                SpeechRecognizer speechRecognizer = new SpeechRecognizer(audioPath,c);
                speechRecognizer.start();
            }

        }else{
            //资源文件
            callback.onSuccess(FileUtils.
                    getAppFile(MainApplication.getInstance2().getBaseContext(), detailedVoiceItem.getFileName()).getAbsolutePath());
        }
    }


    /**
     * 请求录音权限
     * @param message
     */
    public void requestRecordPermission(Message message){

        // Reports through message.what: 1 after a denial or permanent denial (each with a toast),
        // 0 only on the first grant while permissionRequested is false. Later grants dispatch
        // nothing, so a caller waiting for the message gets no reply.
        PermissionUtils.requestPermission(new PermissionUtils.PermissionCallback() {



            @Override
            public void onDenied(List<String> permission) {
                //有的权限没有授权
                ToastUtils.showToastResource(R.string.no_record_permission);
                message.what = 1;
                message.dispatch();
            }

            @Override
            public void onGranted() {
                if(!getPermissionRequested(VoiceAdjustManager.this)){
                    setPermissionRequested(VoiceAdjustManager.this,true);

                    message.what = 0;
                    message.dispatch();
                }
            }

            @Override
            public void onDeniedForever(List<String> permission) {
                ToastUtils.showToastResource(R.string.no_record_permission);
                message.what = 1;
                message.dispatch();
            }

        }, callback, errorHandler, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Static accessors take the instance explicitly and only read or write permissionRequested.
     */
    public static boolean getPermissionRequested(VoiceAdjustManager manager){
        return manager.permissionRequested;
    }

    /**
     * Returns the value that was just assigned.
     */
    public static boolean setPermissionRequested(VoiceAdjustManager manager , boolean requested){
        return manager.permissionRequested = requested;
    }

    /**
     * 保存临时声音到本地
     * @param voice 声音
     * @param listName   sharedPreferences文件名
     * @param saveName   sharedPreferences文件的key
     */
    public void saveAdjustment(AudioRecordInfo voice, String listName, String saveName){
        SharedPreferences sharedPreferences = MainApplication.getInstance2()
                .getSharedPreferences(listName, Context.MODE_PRIVATE);
        // Reads the existing JSON strings for this key from the given preferences file.
        Set<String> set = sharedPreferences.getStringSet(saveName, null);//取出本地的列表
        if(set != null) {
        }else {
            // With no stored set, a new one is started, so the first saved voice gets index 1. In
            // general the index is the set size plus one before adding; with two stored voices the
            // new one gets 3, and loadAdjustments sorts by it.
            set = new HashSet<>();
        }

        //将当前的声音作为序列
        voice.setIndex(set.size() + 1 );

        //序列化
        String voiceString = GsonUtils.toJson(voice);
        //保存过后的列表
        set.add(voiceString);

        // Both writes use apply, which returns before the data reaches disk; the in-memory
        // preferences already hold the new set when this method returns.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //先移除，再apply, 确保key更新
        editor.putStringSet(saveName, null);
        editor.apply();
        editor.putStringSet(saveName, set);
        editor.apply();
    }

    /**
     * Saves under the male or female file and key by isMale(), then dispatches 2 for male or 3 for
     * female. The working lists are not touched, so the new voice appears there only after
     * refreshMaleVoices or refreshFemaleVoices.
     */
    public  void saveVoiceAdjustment(AudioRecordInfo recordInfo,Message message) {
        //按男声或女声保存
        if (recordInfo.isMale()) {
            saveAdjustment(recordInfo, "saveMaleAdjustment", "sams");
            message.what = 2;
            message.dispatch();
        } else {
            saveAdjustment(recordInfo, "saveFemaleAdjustment", "safs");
            message.what = 3;
            message.dispatch();
        }
     }

    /**
     * 修改声音
     * @param name 声音名字
     * @param volume 音量
     * @param pitch 音调
     * @param velocity 速度
     * @param imagePath 图片路径
     * @param isMale 是不是男生
     */
    public void setDefaultVoice(String name,int volume, int pitch, int velocity, String imagePath, boolean isMale){
       // Changes the shared defaultVoice in place, so holders of the getDefaultVoice reference see
       // the new values. The imagePath argument is stored through setFilePath.
       defaultVoice.setName(name);
       defaultVoice.setVolume(volume);
       defaultVoice.setVelocity(velocity);
       defaultVoice.setPitch(pitch);
       defaultVoice.setFilePath(imagePath);
       defaultVoice.setMale(isMale);
    }

}
