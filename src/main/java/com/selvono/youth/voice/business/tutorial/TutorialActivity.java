/*
 * Shows a help screen of question-and-answer rows whose answers open and close on tap. onCreate
 * fills a TutorialAdapter with four items, each created with false, and attaches it to the list.
 * onItemClick then flips the tapped item's expanded flag, shows or hides the answer view in that
 * row and turns the row's icon to match.
 */
package com.selvono.youth.voice.business.tutorial;

import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selvono.youth.R;
import com.selvono.youth.voice.base.BaseActivity;

import tutorial.TutorialAdapter;
import tutorial.TutorialItem;

public class TutorialActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView tutorialList;
    private TutorialAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        setLeftButton(R.drawable.back_height);
        setTopTitle(R.string.title_tutorial);

        adapter = new TutorialAdapter(R.layout.item_tutorial_list);
        // Rows are added as question 1, 3, 2, 4, each paired with its own answer.
        adapter.addItem(new TutorialItem(R.string.question_1
                , R.string.answer_1, false));

        adapter.addItem(new TutorialItem(R.string.question_3
                , R.string.answer_3, false));

        adapter.addItem(new TutorialItem(R.string.question_2
                , R.string.answer_2, false));

        adapter.addItem(new TutorialItem(R.string.question_4
                , R.string.answer_4, false));
        tutorialList = findViewById(R.id.lv_tutorial);
        // A height of 0 removes the dividers between rows.
        tutorialList.setDividerHeight(0);
        tutorialList.setAdapter(adapter);
        tutorialList.setOnItemClickListener(this);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The open or closed state is read from and written to the item, not worked out from the
        // row view.
        final TutorialItem item = adapter.getItem(position);
        float end;
        if (item.isExpanded()) {
            item.setExpanded(false);
            view.findViewById(R.id.tv_tutorial_answer).setVisibility(View.GONE);
            end = 0;
        } else {
            item.setExpanded(true);
            view.findViewById(R.id.tv_tutorial_answer).setVisibility(View.VISIBLE);
            end = 180;
        }
        // A new matrix each time makes the angle absolute rather than cumulative: 180 degrees when
        // open and 0 when closed, turned about the view's pivot. The MATRIX scale type is needed
        // for setImageMatrix to take effect.
        Matrix matrix = new Matrix();
        ImageView ivIcon = view.findViewById(R.id.iv_tutorial_icon_iv);
        ivIcon.setScaleType(ImageView.ScaleType.MATRIX);
        matrix.postRotate(end, ivIcon.getPivotX(), ivIcon.getPivotY());
        ivIcon.setImageMatrix(matrix);
    }
}
