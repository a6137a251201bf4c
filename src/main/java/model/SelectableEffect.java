/*
 * Wraps one file and a selection flag that starts false. getVoice and getFile both return that
 * same file, which never changes after construction.
 */
package model;

import java.io.File;

/**
 * A saved voice in the float panel's "mine" list, with its selection flag.
 */
public class SelectableEffect {
    private final File file;
    private boolean selected;

    public SelectableEffect(File file) {
        this.file = file;
    }

    /** The voice is the saved file itself; its name is the file's name. */
    public File getVoice() {
        return file;
    }

    public File getFile() {
        return file;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
