/*
 * Writes one fixed debug message to the Android log under the tag "Stuff".
 */
package com.pridelio.samslib.lib;

import android.util.Log;

public class PrideLio {
	public static void pridelio(){
		Log.d("Stuff", "Fuzzdoto! #1 Doto");
	}

}
