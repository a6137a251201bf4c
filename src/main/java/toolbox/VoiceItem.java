/*
 * An immutable record of three strings. ToolVoiceStore sets fileName to the asset path under
 * toolbox, and getPath uses the same path to find the app-file copy.
 */
package toolbox;

/**
 * One bundled tool voice: its name, a description (its length) and its asset file.
 */
public class VoiceItem {
    private final String name;
    private final String description;
    private final String fileName;

    public VoiceItem(String name, String description, String fileName) {
        this.name = name;
        this.description = description;
        this.fileName = fileName;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getFileName() {
        return fileName;
    }
}
