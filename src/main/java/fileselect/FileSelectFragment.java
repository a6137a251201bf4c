/*
 * Lets the user pick an item, either from a list built by AppListAdapter over a source file passed
 * in the arguments, or from a content or file URI delivered to onActivityResult with request code
 * 1. In both paths the host activity's result is set to RESULT_OK and close() is then called
 * through runAndDismiss. The source path travels in the argument bundle under "key_select_from":
 * newInstance writes it and getSourceFile reads it back when onViewCreated builds the adapter. The
 * adapter also holds the selection state that is written out when instance state is saved.
 */
package fileselect;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;

import base.BaseListFragment;

import applist.AppListAdapter;
import model.AppItem;
import decoration.GridSpacingDecoration;

import com.selvono.youth.voice.R;
import com.selvono.youth.voice.business.realtime.base.DragSelectRecyclerView;
import com.selvono.youth.voice.business.realtime.model.AppInfoLite;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSelectFragment extends BaseListFragment<Object> {
    public DragSelectRecyclerView recyclerView;
    public AppListAdapter adapter;
    public ProgressBar progressBar;

    /**
     * A null source leaves the bundle without the key, so getSourceFile later returns null.
     */
    public static FileSelectFragment newInstance(File sourceFile) {
        final Bundle args = new Bundle();
        if (sourceFile != null) {
            args.putString("key_select_from", sourceFile.getPath());
        }
        final FileSelectFragment fragment = new FileSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The action runs before close(), so a result it sets on the activity is in place before the
     * fragment is closed; a null runnable just closes.
     */
    public final void runAndDismiss(Runnable runnable, String actionName) {
        if (runnable != null) {
            runnable.run();
        }

        close();
    }

    /**
     * Content URIs are queried for MediaStore's DATA column and file URIs return their path part;
     * a null URI or any other scheme gives null.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }

        // 判断 URI 是否使用的是 "content://" 方案
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            // 使用 ContentResolver 查询文件路径
            String filePath = null;
            Cursor cursor = null;
            String[] projection = {MediaStore.Files.FileColumns.DATA};

            // Any exception from the query, including a missing DATA column, is swallowed and
            // leaves filePath null; an empty cursor also gives null because only the first row is
            // read.
            try {
                cursor = context.getContentResolver().query(uri,projection, null, null, null);
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
            } catch (Exception e) {
            } finally {
                // The cursor is closed in finally whether the read succeeded or threw.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return filePath;
        } else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            // 如果 URI 是 "file://" 方案，直接获取文件路径
            return uri.getPath();
        }

        return null;
    }


    /**
     * Gives back the File for the path stored by newInstance, or null when there are no arguments
     * or no path was stored.
     */
    public final File getSourceFile() {
        final File file = null;
        final Bundle args = getArguments();
        if (args != null) {
            final String sourcePath = args.getString("key_select_from");
            if (sourcePath != null) {
                return new File(sourcePath);
            }
        }
        return file;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled; a detached fragment or a URI that
        // resolves to no path ends the method without closing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if(getActivity() == null)
                    return;

                Uri uri = data.getData();
                final String sourcePath = getFilePathFromUri(getActivity(), uri);
                if(sourcePath == null)
                    return;

                // The path is only checked for null here; the result set on the activity carries
                // no data.
                runAndDismiss(this::setResultOk, sourcePath);
            }
        }
    }

    private void setResultOk() {
        getActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.clone_app_picker_activity,null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter is created in onViewCreated, so this expects the view to have been created
        // before state is saved.
        adapter.saveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        recyclerView =  view.findViewById(R.id.rv_app_list);
        progressBar =  view.findViewById(R.id.progress_bar);

        // A span count of 1 lays items out as a single column, with a semi-transparent white
        // divider between rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(),1));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(
                new ColorDrawable(Color.parseColor("#33FFFFFF")));
        recyclerView.addItemDecoration(itemDecoration);

        // The adapter receives the source file from the arguments, which may be null.
        adapter = new AppListAdapter(getActivity(), getSourceFile());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(
                new GridSpacingDecoration(getActivity()
                        , R.dimen.line_spacing));
        adapter.setListener(new AppListAdapter.AdapterListener() {

            @Override
            public void onItemClick(AppItem item, int position) {

                // The clicked item is wrapped in a one-element list, so the size check always
                // passes and the first element is the clicked item.
                final List<AppInfoLite> list = new ArrayList<>(1);
                list.add(new AppInfoLite(item.packageName, item.path, item.label, item.flags));
                if (list.size() > 0) {
                    final AppInfoLite app = list.get(0);
                    String actionName = app.path;
                    // The result is set and close() is called before toggleSelected runs on the
                    // clicked position.
                    runAndDismiss(() -> {
                        finishWithResult();
                    },actionName);
                }
                adapter.toggleSelected(position);
            }

            // Skips setting the result when the fragment is no longer attached to an activity.
            private void finishWithResult() {

                Activity activity = getActivity();
                if(activity == null)
                    return;

                activity.setResult(Activity.RESULT_OK);
            }

            @Override
            public boolean onItemLongClick(int position) {
                // The adapter decides whether the long press is consumed.
                return adapter.handleLongClick(position);
            }
        });

    }

}
