package jp.co.brivalix.lowm;

import android.app.Activity;

/**
 * The app's activity, opened by a tap on a notification. The game's own screen is drawn by the
 * game engine, which is not part of this source.
 */
public class LoWNativeActivity extends Activity {
}
