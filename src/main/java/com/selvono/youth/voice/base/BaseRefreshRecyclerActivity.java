/*
 * Adds nothing to BaseActivity; subclasses get the same header, status bar and font-scale
 * behavior.
 */
package com.selvono.youth.voice.base;

public class BaseRefreshRecyclerActivity extends BaseActivity {
}
