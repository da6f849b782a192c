/*
 * Static flags with no behaviour of their own; the tests set them before each overlay call and
 * reset them afterwards.
 */
package com.calnolio.paint;

import android.app.Activity;

public class PrivacyActivity extends Activity {
    // Chosen by the Unity side; GoPrivacy and GoProtocol pick the policy page from them.
    public static int companyType;
    public static boolean isGame;
    public static boolean isHuawei;
}
