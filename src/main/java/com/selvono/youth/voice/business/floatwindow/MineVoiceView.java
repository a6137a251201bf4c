/*
 * Lists the user's saved voices and plays a chosen one, optionally after a countdown that ticks
 * once per second. setupLoader loads the list on a background thread and hands it to a Handler
 * bound to the thread that called initView, which swaps the loading view for the list or the empty
 * state. Selecting an item runs playVoice, which either plays at once or schedules a
 * PlaybackTimerTask on a Timer; the task posts countdown ticks and finally a play message to the
 * same handler. While the tip is shown the panel is hidden through PlaybackCallback, and both
 * dismissal and the end of playback show it again.
 */
package com.selvono.youth.voice.business.floatwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.business.audio.AudioPlayer;
import com.selvono.youth.voice.utils.AppPrefs;
import com.selvono.youth.voice.utils.SayItem;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import floatpanel.PlaybackCallback;
import model.SelectableEffect;
import com.selvono.youth.voice.business.audio.RecordPlayer;

public class MineVoiceView extends FrameLayout implements View.OnClickListener {

    private View loadingView;
    private ImageView emptyImage;
    private TextView emptyText;
    private RecyclerView recyclerView;
    private RecordPlayer audioPlayer;
    private Context context;
    private FloatTipsView tipsView;
    private EffectItemAdapter voiceAdapter;
    private List<SelectableEffect> voiceList;
    private Thread loadThread;
    /**
     * Handles three message codes: 1 when the list has loaded, 2 for a countdown tick and 3 to
     * start playback.
     */
    private Handler handler;
    /**
     * Tasks scheduled here run on the Timer's own background thread, so they only post messages
     * and never touch views.
     */
    private Timer timer;
    private PlaybackCallback listener;

    public MineVoiceView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_mine_voice_view, this);
    }

    /**
     * Called from the service's onDestroy; the null check covers a view whose initView never ran.
     */
    public void releasePlayer() {
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
        }
    }

    /**
     * setupAdapter must run before setupLoader so that voiceAdapter exists when the list message
     * arrives.
     */
    public void initView(PlaybackCallback listener) {
        recyclerView = findViewById(R.id.recyclerView);
        emptyText = findViewById(R.id.empty_text);
        emptyImage = findViewById(R.id.empty_image);
        loadingView = findViewById(R.id.loading_view);
        audioPlayer = new RecordPlayer();
        tipsView = new FloatTipsView(context);
        tipsView.setListener(new FloatTipsView.FloatTipsListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.showOverlay();
                }
                if (playbackTask != null) {
                    playbackTask.cancel();
                }
                handler.removeMessages(2);
                handler.removeMessages(3);
                audioPlayer.stop();
            }
        });
        audioPlayer.setPlayerListener(new AudioPlayer.OnAudioPlayerListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCompleted(boolean isSuccess) {
                if (listener != null) {
                    listener.showOverlay();
                }
                tipsView.hide();
            }
        });
        timer = new Timer();
        setupAdapter();
        setupLoader();
        setShowAndHide(listener);
    }

    /**
     * Only the most recent selection's task is kept here; playVoice cancels the previous one
     * before scheduling a new one.
     */
    private PlaybackTimerTask playbackTask = null;
    private int totalCount;
    private int playedCount = 0;


    private void setShowAndHide(PlaybackCallback listener) {
        this.listener = listener;
    }

    public final void setupLoader() {
        loadingView.setVisibility(VISIBLE);
        recyclerView.setVisibility(GONE);
        // Binding to the calling thread's looper lets results from the loader and timer threads
        // update views on that thread.
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 1:
                        loadingView.setVisibility(GONE);
                        // A null list and an empty list both show the empty state.
                        if (voiceList == null || voiceList.size() == 0) {
                            emptyText.setVisibility(VISIBLE);
                            emptyImage.setVisibility(VISIBLE);
                            recyclerView.setVisibility(GONE);
                        } else {
                            voiceAdapter.setList(voiceList);
                            emptyText.setVisibility(GONE);
                            emptyImage.setVisibility(GONE);
                            recyclerView.setVisibility(VISIBLE);
                        }
                        break;
                    case 2:
                        // The task increments playedCount right after posting, so with totalCount
                        // 2 the tip shows 2, then 1, and the third run posts message 3.
                        refreshTips(totalCount - playedCount + 1, false);
                        break;
                    case 3:
                        SelectableEffect voiceItem = (SelectableEffect) msg.obj;
                        // Passing 0 with the counter hidden turns the tip into a playing state
                        // before the file starts.
                        refreshTips(0, true);
                        audioPlayer.playFile(voiceItem.getFile().getAbsolutePath());
                        break;
                }
            }
        };
        // Loading runs off the UI thread, and the result goes back through handler because the
        // callback's thread is not fixed.
        loadThread = new Thread(() -> loadVoiceList());
        loadThread.start();
    }


    private void loadVoiceList() {
        SayItem.loadMineVoices(list -> {
            onVoiceListLoaded(list);
        });
    }

    private void onVoiceListLoaded(List list) {
        this.voiceList = list;
        handler.sendEmptyMessage(1);
    }


    public final void setupAdapter() {
        voiceAdapter = new EffectItemAdapter(R.layout.layout_tts_effect_item);
        voiceAdapter.setOnEffectClickListener(new EffectItemAdapter.OnEffectClickListener() {
            @Override
            public void onEffectSelected(SelectableEffect effectItem) {
                playVoice(effectItem);
            }
        });
        recyclerView.setAdapter(voiceAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    /**
     * The countdown length comes from preferences, and -1 maps to 2 ticks. A value of 0 or below
     * plays at once, with no task. For example, a stored value of 3 shows 3, 2 and 1, then plays
     * about 3 seconds after the tap.
     */
    private void playVoice(SelectableEffect voiceItem) {
        playedCount = 0;
        totalCount = AppPrefs.getPlayDelayDuration();
        if (totalCount == -1) {
            totalCount = 2;
        }
        if (playbackTask != null) {
            playbackTask.cancel();
        }
        if (totalCount > 0) {
            playbackTask = new PlaybackTimerTask(voiceItem);
            // The first tick runs without delay, then one tick follows each 1000 ms.
            timer.schedule(playbackTask, 0, 1000);
        } else {
            refreshTips(0, true);
            audioPlayer.playFile(voiceItem.getFile().getAbsolutePath());
        }
    }

    /**
     * Runs on every tick, so show is called again on a tip that is already visible, and only the
     * number changes.
     */
    public void refreshTips(int sec, boolean isHideCounter) {
        if (listener != null) {
            listener.hideOverlay();
        }
        tipsView.show();
        tipsView.updateCountdown(sec, isHideCounter);
    }


    /**
     * Posts one tick per run until playedCount reaches totalCount, then posts the play message
     * carrying its item and cancels itself so the Timer stops running it.
     */
    public class PlaybackTimerTask extends TimerTask {

        private SelectableEffect voiceItem;

        public PlaybackTimerTask(SelectableEffect voiceItem) {
            this.voiceItem = voiceItem;
        }

        @Override
        public void run() {
            if (playedCount < totalCount) {
                handler.sendEmptyMessage(2);
                playedCount++;
            } else {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = voiceItem;
                handler.sendMessage(msg);
                this.cancel();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
