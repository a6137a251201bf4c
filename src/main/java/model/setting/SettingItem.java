/*
 * Mutable model of one settings row: a type code, a title, optional remark text, and checked,
 * enabled and visible flags. The title is looked up from a string resource through
 * ViewUtils.getString when the object is built. Construction therefore needs the application
 * instance and a valid string id.
 */
package model.setting;

import androidx.annotation.StringRes;

import app.strings.ViewUtils;

public class SettingItem {

    public String title;
    public String remark;
    public int type;
    public boolean checked;
    public boolean enabled;
    public boolean visible;

    public SettingItem(int type, @StringRes int stringResId, String remark, boolean checked, boolean enabled , boolean visible) {
        this.type = type;
        this.title = ViewUtils.getString(stringResId);
        this.checked = checked;
        this.enabled = enabled;
        this.visible = visible;
        if (remark != null) {
            this.remark = remark;
        }
    }

    public String getRemark() {
        return remark;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * enabled has no setter, so it keeps the value given at construction.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
