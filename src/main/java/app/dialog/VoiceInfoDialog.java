/*
 * Shows a form for a voice item with a title picked from a popup of ten preset topics, a brief
 * text, and a cover image supplied through setCoverImage. Every click goes through onClick, which
 * does nothing until a SubmitListener is set. Submit passes the item, title and brief to the
 * listener only when both texts are non-empty and a cover has been set. Tapping the cover calls
 * onCancel, and tapping the title opens the topic popup.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import app.ui.SafeDialog;
import toolbox.VoiceItem;

public class VoiceInfoDialog extends SafeDialog implements View.OnClickListener{


    public interface SubmitListener {
        void onSubmit(VoiceItem item, String title, String brief);
        void onCancel();
    }
    private VoiceItem item;
    private TextView titleView;
    private EditText contentInput;
    private ImageView coverImage;
    private ImageButton submitButton;
    private SubmitListener listener;

    /**
     * Preset titles offered by the topic popup, in display order.
     */
    List<String> topics = new ArrayList<String>(){{

        add(new String("网红直播"));
        add(new String("女声日常"));
        add(new String("男声日常"));
        add(new String("吃鸡专用"));
        add(new String("动漫卡通"));
        add(new String("王者荣耀"));
        add(new String("搞怪鬼畜"));
        add(new String("影视人物"));
        add(new String("偶像明星"));
        add(new String("其它精选"));
    }};


    /**
     * Set only by setCoverImage; submit is refused while it is false.
     */
    private boolean hasCover = false;

    private void showTopicMenu(View anchor) {
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.popup_topic_menu, null, false);
        // The popup width matches the title view so the list lines up under it.
        PopupWindow popupWindow = new PopupWindow(popupView, titleView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);

        ListView topicList = popupView.findViewById(R.id.topicList);
        topicList.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_topic_menu, topics));

        // Choosing an entry copies its text into the title and closes the popup.
        topicList.setOnItemClickListener((parent, view, position, id) -> {
            String topic = (String) parent.getAdapter().getItem(position);
            titleView.setText(topic);
            popupWindow.dismiss();
        });

        popupWindow.showAsDropDown(titleView);





    }


    public void setCoverImage(Bitmap bitmap) {
        // Before onCreate has run the view is null, so the bitmap is dropped and hasCover stays
        // false.
        if(coverImage==null)
            return;
        coverImage.setImageBitmap(bitmap);
        hasCover=true;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        // With no listener set, no click has any effect, including opening the topic popup.
        if(listener==null)
            return;

        if (id == R.id.btnSubmit){
            // Only emptiness is checked, so text made only of spaces passes.
            if(titleView.getText().toString().length()==0 ||
                    contentInput.getText().toString().length()==0 || hasCover==false){
                ToastUtils.showToast("请补充完整");
                return;
            }
            listener.onSubmit(item, titleView.getText().toString(), contentInput.getText().toString());
        }
        else if(id == R.id.imgCover){
            listener.onCancel();
        }
        else if(id == R.id.etTitle){
            showTopicMenu(v);
        }
    }


    public void setListener(SubmitListener listener) {
        this.listener=listener;
    }


    public VoiceInfoDialog(Activity context, VoiceItem voiceItem) {
        super(context);
        item = voiceItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_voice);
        titleView = findViewById(R.id.etTitle);
        contentInput = findViewById(R.id.etContent);
        coverImage = findViewById(R.id.imgCover);
        submitButton = findViewById(R.id.btnSubmit);


        // All three views share this click handler, which dispatches by view id.
        titleView.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }
}
