// Stand-in for the Cocos Creator engine's activity.
package com.cocos.lib;

import android.app.Activity;

public class CocosActivity extends Activity {
}
