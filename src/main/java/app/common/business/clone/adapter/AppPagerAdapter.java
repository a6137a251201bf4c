/*
 * Feeds a two-page ViewPager with FileSelectFragment instances, one with no root directory and one
 * rooted at external storage, with titles from string resources.
 */
package app.common.business.clone.adapter;

import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.blankj.utilcode.util.StringUtils;
import com.selvono.youth.R;

import fileselect.FileSelectFragment;

/**
 * The pages of the app picker: the apps installed on the device, then the APK files on the
 * device's storage.
 */
public class AppPagerAdapter extends FragmentPagerAdapter {

    public AppPagerAdapter(FragmentManager fm) {
        // Only the visible page is resumed; the other page stays started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gets the storage page, as in getPageTitle; getCount keeps
        // positions to 0 and 1.
        return FileSelectFragment.newInstance(position == 0 ? null : Environment.getExternalStorageDirectory());
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return StringUtils.getString(position == 0 ? R.string.app_picker_installed : R.string.app_picker_storage);
    }
}
