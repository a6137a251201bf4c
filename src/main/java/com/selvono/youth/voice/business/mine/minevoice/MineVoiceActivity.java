/*
 * Lists the favourites folder once, when the screen is created, and shows each entry by its file
 * name. A tap plays that entry's path through one AudioPlayer kept for the screen, and the back
 * arrow releases it before leaving.
 */
package com.selvono.youth.voice.business.mine.minevoice;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.business.audio.AudioFileManager;
import com.selvono.youth.voice.business.audio.AudioPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.ui.BaseListAdapter;

/**
 * The self-made sounds: the files the voice screens saved into the favourites folder, by name;
 * tapping one plays it.
 */
public class MineVoiceActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private BaseListAdapter<File> adapter;
    private final AudioPlayer audioPlayer = new AudioPlayer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateStatusBarWithLightMode();
        setContentView(R.layout.activity_mine_voice);
        setLeftButton(R.mipmap.ic_btn_back_new);
        setTopTitle(R.string.made_voice_activity_title);
        // listFiles gives null when the folder is missing or unreadable, which leaves the list
        // empty; subfolders are listed like files.
        File[] files = new File(AudioFileManager.getFavoriteFilePath()).listFiles();
        ArrayList<File> sounds = new ArrayList<>();
        if (files != null) {
            // File ordering compares path strings, which within one folder means by file name.
            Arrays.sort(files);
            sounds.addAll(Arrays.asList(files));
        }
        adapter = new BaseListAdapter<File>(sounds, R.layout.simple_main_itemrv_two) {
            @Override
            public void convert(ViewHolder holder, File file) {
                holder.setText2(R.id.name, file.getName());
            }
        };
        ListView listView = findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the list built in onCreate, which nothing here changes afterwards.
        audioPlayer.play(adapter.getItem(position).getPath());
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        // Released before dismiss() so playback does not outlive the screen's exit.
        audioPlayer.release();
        dismiss();
    }
}
