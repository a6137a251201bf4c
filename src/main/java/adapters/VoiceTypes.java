/*
 * A fixed-size list whose index is the voice id; set works, but add or remove throws.
 */
package adapters;

import java.util.Arrays;
import java.util.List;

/**
 * The real-time voice types, by position (the position is what the panel stores under
 * "voice_id").
 */
public class VoiceTypes {
    public static List<String> names = Arrays.asList("原声", "普通女声", "普通男声", "婴儿", "花栗鼠", "巨人");
}
