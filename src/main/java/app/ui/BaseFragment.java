/*
 * Base fragment whose subclasses supply their layout by calling setContentView inside
 * onCreateView(Bundle); the final framework onCreateView returns that view. It also wires the
 * navigation views navi_left, navi_right and navi_title, found in the content view, to the
 * overridable onLeftClick and onRightClick.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvono.youth.voice.R;

import app.strings.ViewUtils;

public class BaseFragment extends Fragment {
    private static final String TAG = BaseFragment.class.getSimpleName();
    private View mContentView;
    private Activity mCurrentActivity;
    public boolean isLazyLoad = false;
    public FrameLayout layout;

    /**
     * Searches the content view only; before onCreate it is null and this throws.
     */
    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    public View getContentView() {
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for onCreate, which uses it as the placeholder view's context.
        mCurrentActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A blank placeholder, so a subclass that never calls setContentView shows an empty view
        // rather than none.
        mContentView = new View(mCurrentActivity);
    }

    @Override
    public final View onCreateView(LayoutInflater onCreateView, ViewGroup onCreate, Bundle savedInstanceState) {
        onCreateView(savedInstanceState);
        // Falls back to the default only if a subclass set the content view to null.
        if (mContentView == null) return super.onCreateView(onCreateView, onCreate, savedInstanceState);
        return mContentView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setContentView(int resourceId) {
        setContentView(ViewUtils.inflate2(getActivity(), resourceId));
    }

    public void setContentView(View v) {
        mContentView = v;
    }

    public void onCreateView(Bundle savedInstanceState) {
    }

    /**
     * Shows the left button with the given image and routes its clicks to onLeftClick.
     */
    public void setLeftButton(int resouceId) {
        (findViewById(R.id.navi_left)).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.navi_left)).setImageResource(resouceId);
        findViewById(R.id.navi_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick(v);
            }
        });
    }

    public void setRightButton(int resouceId) {
        (findViewById(R.id.navi_right)).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.navi_right)).setImageResource(resouceId);
        findViewById(R.id.navi_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick(v);
            }
        });
    }

    public void onRightClick(View v) {
    }

    public void setTitle(String titleGuide) {
        TextView title = ((TextView) findViewById(R.id.navi_title));
        // Does nothing when the layout has no navi_title view.
        if (title != null) {
            title.setVisibility(View.VISIBLE);
            title.setText(titleGuide);
        }
    }

    public void onLeftClick(View v) {
    }

}
