package dialog;

/**
 * The "watch an ad to unlock this voice package" dialog. The detail screen only declares a field of
 * this type; with no ad service here, the unlock goes to the VIP purchase page instead.
 */
public class VoicePackageAdsDialog {
}
