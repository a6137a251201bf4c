/*
 * Drives a list of voice clips in which each row shows a serial, title, favorite and play icons,
 * duration, a horizontal strip of share-app icons, and a "noise" panel visible only for the row
 * whose serial equals selectedSerial. For non-VIP users, play and send taps first pass an ad gate
 * that notifies the listener and stops the tap when the saved date for the current ad item is not
 * within 24 hours. play2 either stops the shared AudioPlayer or plays the clip's local file,
 * downloading it first when it is missing. Player callbacks flip isPlay on the item at
 * playingPosition and refresh the whole list, so playingPosition must be set before play2 runs.
 * updateItems swaps in new data but keeps the playing item's object at its index.
 */
package com.selvono.youth.voice.business.voicepackage.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.selvono.youth.voice.MainApplication;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.business.audio.AudioPlayer;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.data.ConfigInfo;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.DateUtils;
import com.selvono.youth.voice.utils.EventReporter;
import com.selvono.youth.voice.utils.FileUtils;
import com.selvono.youth.voice.utils.TalkingDataStats;
import com.selvono.youth.voice.utils.ToastUtils;

import app.concurrent.pool.ThreadPools;
import download.DownloadTask;
import app.adapter.PlayHolder;
import appicon.AppIconItem;
import app.user.UserSession;

import java.util.ArrayList;
import java.util.List;

public class IxmeLinDetailAdapter extends RecyclerView.Adapter {

    public Context context;
    public LayoutInflater inflater;
    /**
     * The adapter's own list: updateItems copies into it and getItems hands out this same
     * instance.
     */
    public List<IxmeLinDetailItem> items = new ArrayList<>();
    /**
     * The same list instance is given to every row's ShareAppAdapter, so an icon added or removed
     * in one row's strip changes what every row shows.
     */
    public List<AppIconItem> shareApps = null;
    /**
     * Replaced on each bind, so it refers only to the strip of the most recently bound row.
     */
    public ShareAppAdapter shareAdapter;

    /**
     * Serial of the row whose noise panel is shown, or -1 for none; set by toggleSelected and
     * reset by clearPlayingState.
     */
    public int selectedSerial = -1;
    /**
     * Index of the last row tapped to play, or -1; the player callbacks in initPlayer use it to
     * know which item to mark.
     */
    public int playingPosition = -1;

    public AudioPlayer audioPlayer;



    /**
     * 列表单项键及事件监听器
     */
    public OnItemActionListener listener;

    public interface OnItemActionListener {
        //广告需求
        void onAdRequired();

        void onAdLimitReached();

        void deleteAPP(int position);
        void onFavoriteClick(IxmeLinDetailItem item, int position);
        void onSendClick(IxmeLinDetailItem item);

        public void onShareClick(String packname);

        void onLoadingChanged(boolean loading);
    }


    /**
     * Calling initPlayer here attaches the start/complete listener before any clip can be played.
     */
    public IxmeLinDetailAdapter(Context context, List<AppIconItem> shareApps) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.shareApps = shareApps;

        initPlayer();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout comes from getLayoutId(), which is public and can be overridden.
        View view = inflater.inflate(getLayoutId(), parent, false);
        return new PlayHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlayHolder playHolder = (PlayHolder) holder;

        bindItem(playHolder, position);
    }


    public IxmeLinDetailItem getItem(int position) {
        return items.get(position);
    }

    public void bindItem(final PlayHolder holder, final int position) {

        final IxmeLinDetailItem item = getItem(position);
        //序号
        holder.setText(R.id.index, String.format(StringUtils.getString(R.string.player_index), item.serial));
        //文件名称
        holder.setText(R.id.name, item.title);
        //收藏图标
        updateFavoriteIcon(holder,item);
        //播放图标
        updatePlayIcon(holder,item);
        //播放时间
        holder.setText(R.id.time,""+formatDuration(+item.playTime));

        // 加载图标
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rv_show_icons);
        // A new layout manager and a new ShareAppAdapter are built on every bind, each wrapping
        // the shared shareApps list and the current listener.
        LinearLayoutManager layoutManager = new LinearLayoutManager(MainApplication.getInstance2().getBaseContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // 创建适配器并设置数据
        shareAdapter = new ShareAppAdapter(shareApps);
        shareAdapter.setListener(listener);
        // 设置适配器并显示数据
        recyclerView.setAdapter(shareAdapter);

        //监听点击播放
        holder.setOnClickListener(R.id.play, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stored unlock count, compared below with the configured ads number to choose
                // between the two listener callbacks.
                int count = AppPrefs.getVoicePackageUnlockCount();

                if(!UserSession.isVip()){

                    // A configured ads number of 0 turns the gate off, so the tap goes straight to
                    // playback.
                    if (ConfigInfo.getInstance().getVoicePackagAdsNumber()!=0) {
                        try {
                            // 如果在24小时內，则不需要广告

                            int accountid = IxmeLinDetailActivity.curShowAdItem.id;
                            // Outside the 24-hour window the tap ends here: with a configured
                            // number of 3, a count of 3 gives onAdLimitReached and a count of 1
                            // gives onAdRequired.
                            if (!DateUtils.isWithinHours(24, DateUtils.getSavedDate(""+accountid))) {
                                if (count >= ConfigInfo.getInstance().getVoicePackagAdsNumber()) {
                                    listener.onAdLimitReached();
                                } else {
                                    listener.onAdRequired();
                                }
                                return;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                // Switching rows clears isPlay on the previous item; the redraw happens later,
                // through the player callbacks or a data refresh.
                if (playingPosition != -1 && playingPosition != position) {
                    IxmeLinDetailItem item = getItem(playingPosition);
                    if (item.isPlay) {
                        IxmeLinDetailItem item3 = getItem(playingPosition);
                        item3.isPlay = false;
                    }
                }

                // 更新播放的
                playingPosition = position;

                //检测是在播放状态
                play2(position);
            }
        });

        //点击收藏
        holder.setOnClickListener(R.id.favorite, new View.OnClickListener() {
            public void onClick(View v) {
                // The favorite state is flipped in memory and only this row's icon is redrawn; the
                // listener receives the item with its new value.
                item.isFavorite = !item.isFavorite;
                updateFavoriteIcon(holder,item);
                if (listener != null) {
                    listener.onFavoriteClick(item, position);
                }
            }
        });
        //每句发送

        holder.setOnClickListener(R.id.send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = AppPrefs.getVoicePackageUnlockCount();

                if(!UserSession.isVip()){

                    if (ConfigInfo.getInstance().getVoicePackagAdsNumber()!=0) {

                        try {
                            // 如果在24小时內，则不需要广告

                            int accountid = IxmeLinDetailActivity.curShowAdItem.id;
                            if (!DateUtils.isWithinHours(24, DateUtils.getSavedDate(""+accountid))) {
                                if (count >= ConfigInfo.getInstance().getVoicePackagAdsNumber()) {
                                    listener.onAdLimitReached();
                                } else {
                                    listener.onAdRequired();
                                }
                                return;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                // Tracking and onSendClick run only when a listener is set, but toggleSelected
                // below runs either way.
                if (listener != null) {

                    TalkingDataStats.trackMemberEvent("", "", "");
                    listener.onSendClick(item);
                }

                toggleSelected(item);
            }
        });

        // Shown only for the row whose serial equals selectedSerial, so at most that serial's rows
        // show the panel.
        RelativeLayout layout = (RelativeLayout) holder.getView(R.id.noise);
        if (item.getSerial() == selectedSerial) {
            layout.setVisibility(View.VISIBLE);
        }else {
            layout.setVisibility(View.GONE);
        }
    }

    public List<IxmeLinDetailItem> getItems() {
        return items;
    }

    /**
     * Example: 125 gives s=2, m=5 and uses R.string.ss because m is below 10; 130 gives 2 and 10
     * and uses R.string.sd; 0 gives "".
     */
    public final String formatDuration(int second)   {
        if(second==0){
            return "";
        }
        int s=second/60;//min
        int m=second%60;//sec
        if (m < 10){
            return String.format(StringUtils.getString(R.string.ss), s, m);
        }
        return String.format(StringUtils.getString(R.string.sd), s, m);
    }

    /**
     * Resets the selection and every isPlay flag but leaves playingPosition alone and does not
     * refresh; updateItems refreshes afterwards.
     */
    public final void clearPlayingState() {
        selectedSerial = -1;
        if (items != null) {
            for (IxmeLinDetailItem item : items) {
                item.isPlay = false;
            }
        }
    }

    /**
     * Tapping an item that is already playing stops it; otherwise it plays. Items without a url
     * are ignored apart from the event report.
     */
    public final void play2(int position) {
        // 上报事件
        EventReporter.reportEvent("", "");

        IxmeLinDetailItem detailItem = items.get(position);
        if (detailItem.url != null) {
            // Recreated here if absent, but only the instance built in initPlayer has the
            // start/complete listener attached.
            if (audioPlayer == null) {
                audioPlayer = new AudioPlayer();
            }
            //停
            if(detailItem.isPlay ){
                //停
                audioPlayer.stop();
            }else {
                //判断文件是否存在
                String sdPath = AudioFileManager.getDownloadFilePath(detailItem.id);
                if (FileUtils.isFileExists(sdPath)) {
                    // play local
                    audioPlayer.play(sdPath);
                } else {
                    if (listener != null) {
                        // Loading indicator turned on here; it is turned off by the player's
                        // onStart or by onFailed below.
                        listener.onLoadingChanged(true);
                    }
                    // download and play
                    DownloadTask task = new DownloadTask(detailItem.url, sdPath);
                    task.setCallback(new TaskCallback<String>() {
                        @Override
                        public void onSuccess(String filePath) {
                            // When the player reports an id of 0 or less it is stopped and the
                            // list refreshed before the downloaded file is played.
                            if(audioPlayer.getMediaPlayerId()<=0){
                                audioPlayer.stop();
                                IxmeLinDetailAdapter.this.notifyDataSetChanged();
                            }
                            audioPlayer.play(filePath);
                        }

                        @Override
                        public void onFailed(Exception e) {
                            // A failed download clears the loading state, shows a toast, stops the
                            // player and redraws all rows.
                            if (listener != null) {
                                listener.onLoadingChanged(false);
                            }
                            ToastUtils.showToast("");
                            audioPlayer.stop();
                            IxmeLinDetailAdapter.this.notifyDataSetChanged();
                        }
                    });
                    // The download runs on the executor returned by
                    // ThreadPools.getSingleExecutor(), not on the calling thread.
                    ThreadPools.getSingleExecutor().execute(task);
                }
                if(AppPrefs.getTabPackageEntry()) {
                    TalkingDataStats.recordPageShowCount("","");
                }else {
                    TalkingDataStats.recordPageShowCount("","");
                }
                TalkingDataStats.trackMemberEvent("", "", "");
            }


        }
    }

    /**
     * Registers callbacks that keep the isPlay flag of the item at playingPosition in step with
     * the player; the whole list is refreshed so the previous row's icon is redrawn too.
     */
    public final void initPlayer() {
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer();
        }
        audioPlayer.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
            @Override
            public void onStart() {
                //刷新整个列表
                if (playingPosition != -1) {
                    IxmeLinDetailItem item = getItem(playingPosition);
                    item.isPlay = true;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onLoadingChanged(false);
                    }
                }
            }

            @Override
            public void onCompleted(boolean playNext) {

                // The playNext flag is not used; finishing only marks the current item as stopped.
                if (playingPosition != -1) {
                    IxmeLinDetailItem item = getItem(playingPosition);
                    item.isPlay = false;
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Releases the player but keeps the reference.
     */
    public void releasePlayer() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    /**
     * Example: playingPosition 4, old list 10, new list 8: old item 4 and its isPlay are saved,
     * the new items are copied in, all flags cleared, then index 4 is replaced by the saved
     * object. With a new list of 3 nothing is kept.
     */
    public void updateItems(List<IxmeLinDetailItem> items) {
        IxmeLinDetailItem store = null;
        boolean playing = false;
        // Both size checks keep remove and add at playingPosition in range for the old and the new
        // list.
        if (playingPosition!=-1 && playingPosition < this.items.size() && playingPosition < items.size()){
            store = this.items.get(playingPosition);
            playing = store.isPlay;
        }

        // The argument must not be this.items itself, since the list is cleared before being
        // copied from.
        this.items.clear();
        this.items.addAll(items);

        clearPlayingState();

        if (store!=null){
            store.isPlay = playing;
            getItems().remove(playingPosition);
            getItems().add(playingPosition,store);
        }
        notifyDataSetChanged();
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void stopPlayer() {
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    public int getLayoutId() {
        return R.layout.item_voice_pack_detail;
    }


    /**
     * Looks up the first item with the same serial: if it is already selected the selection is
     * cleared, otherwise it is selected. Example: selectedSerial 5, tapping serial 5 gives -1,
     * tapping serial 7 gives 7. If the serial is not found the selection is cleared.
     */
    public void toggleSelected(IxmeLinDetailItem selectedItem) {
        boolean selected = false;
        for (int i = 0; i < getItems().size(); i++) {
            IxmeLinDetailItem item = getItems().get(i);
            if (selectedItem.getSerial() != item.getSerial()) {
                continue;
            }
            if (selectedSerial == item.serial) {
                selectedSerial = -1;
            } else {
                selectedSerial = item.serial;
            }
            selected = true;
            break;
        }
        if (!selected) {
            selectedSerial = -1;
        }
        notifyDataSetChanged();
    }


    public final void updateFavoriteIcon(PlayHolder holder, IxmeLinDetailItem item) {
        if (item.isFavorite) {
            holder.setImageResource(R.id.favorite, R.drawable.tab_collect_2222);
        } else {
            holder.setImageResource(R.id.favorite, R.drawable.ic_favorite);
        }
    }

    /**
     * A playing item shows detail_btn_play and any other item shows btn_play_new.
     */
    public void updatePlayIcon(PlayHolder holder, IxmeLinDetailItem item) {
        if (item.isPlay) {
            holder.setImageResource(R.id.play, R.drawable.detail_btn_play);
        } else {
            holder.setImageResource(R.id.play, R.drawable.btn_play_new);
        }
    }

    /**
     * When the recycled holder's adapter position minus one equals playingPosition, its play icon
     * is set from the player's live isPlaying state rather than from the item flag.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // 更新播放图标
        if (playingPosition == holder.getAdapterPosition() - 1 && playingPosition!=-1) { // 需要考虑节点位置
            // 这是需要播放的
            PlayHolder holder2 = (PlayHolder) holder;
            if (audioPlayer.isPlaying()) {
                holder2.setImageResource(R.id.play, R.drawable.detail_btn_play);
            } else {
                holder2.setImageResource(R.id.play, R.drawable.btn_play_new);
            }
        }
    }
}
