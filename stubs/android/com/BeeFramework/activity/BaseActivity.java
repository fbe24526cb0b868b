// Stand-in for BeeFramework's BaseActivity (outside library): the base of the app's screens.
// Only what the subclasses use beyond android.app.Activity: a Handler on the main looper.
package com.BeeFramework.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BaseActivity extends Activity {

    protected Handler mHandler = new Handler(Looper.getMainLooper());
}
