/*
 * Passes debug messages unchanged to Android's Log.d under the caller's tag.
 */
package com.pridelio.samslib.lib.logwrapper;

import android.util.Log;

public class FDLog
{
    public static void d(String tag, String debugMessage)
    {
        Log.d(tag, debugMessage);
    }
}
