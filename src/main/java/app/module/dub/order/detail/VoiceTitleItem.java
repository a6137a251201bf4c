package app.module.dub.order.detail;

/**
 * One voice line asked for in a dub order. Nothing fills or reads one yet, so it holds nothing.
 */
public class VoiceTitleItem {
}
