/*
 * Empty abstract base that makes every subclass Serializable without adding any members.
 */
package com.selvono.youth.voice.net.bean;

import java.io.Serializable;

public abstract class BaseJson implements Serializable {
}
