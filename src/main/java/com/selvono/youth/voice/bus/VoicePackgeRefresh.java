/*
 * Has no fields, so an instance carries no data beyond its type.
 */
package com.selvono.youth.voice.bus;

public class VoicePackgeRefresh {
}
