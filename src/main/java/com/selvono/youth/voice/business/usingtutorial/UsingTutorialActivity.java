/*
 * Lists two usage tutorials and opens the matching screen when a row is tapped: row 0 goes to
 * NoVoiceTutorialActivity through launch, and row 1 goes to ChatTutorialActivity through start.
 */
package com.selvono.youth.voice.business.usingtutorial;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvono.youth.R;
import com.selvono.youth.voice.base.BaseActivity;

import usingtutorial.UsingTutorialAdapter;
import usingtutorial.UsingTutorialItem;

public class UsingTutorialActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    private UsingTutorialAdapter adapter;
    private ListView lvUsingTutorial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_using_tutorial);
        setLeftButton(R.drawable.back_height);
        setTopTitle(R.string.title_using_tutorial);
        lvUsingTutorial = findViewById(R.id.lv_using_tutorial);
        adapter = new UsingTutorialAdapter(R.layout.item_using_tutorial);
        // The order of these two items fixes the positions that onItemClick maps to screens.
        adapter.addItem(new UsingTutorialItem(R.string.no_voice_tutorial));
        adapter.addItem(new UsingTutorialItem(R.string.title_tutorial_synthesize));
        lvUsingTutorial.setAdapter(adapter);
        lvUsingTutorial.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the addItem order in onCreate, and any other position does nothing.
        if(position==0){
           NoVoiceTutorialActivity.launch(this);
        }else if(position==1){
            ChatTutorialActivity.start(this);
        }
    }
}
