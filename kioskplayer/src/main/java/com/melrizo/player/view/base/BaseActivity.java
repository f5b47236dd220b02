/*
 * Common base for the app's activities, adding nothing to FragmentActivity.
 */
package com.melrizo.player.view.base;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseActivity extends FragmentActivity {
}
