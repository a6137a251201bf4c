/*
 * All fields are public and set once by the constructor. icon starts as a copy of url, and isLocal
 * is the opposite of anchor, so an anchor entry is never local when created.
 */
package model;

/**
 * One entry of a float panel's voice menu: a favourite anchor (whose packs open on a tap) or a
 * single voice. The third constructor argument is the entry's address: a voice's url, an anchor's
 * icon url, or a bundled icon's resource id for the local entries.
 */
public class VoiceOption {
    public int id;
    public String name;
    public String url;
    public String icon;
    public boolean isLocal;
    public boolean anchor;
    public boolean expanded;

    public VoiceOption(int id, String name, String url, boolean anchor, boolean expanded) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.icon = url;
        this.isLocal = !anchor;
        this.anchor = anchor;
        this.expanded = expanded;
    }
}
