/*
 * Writes log lines under one tag: messages at info level, and exceptions at error level with their
 * stack trace.
 */
package co.velnedex.page.V3.util;

import android.util.Log;

public class LogUtil {

	public static void showLog(String message){
		Log.i("Velnedex:","???:"+message);
	}
	public static void showLog(Exception exception){
		Log.e("Velnedex:","???:"+exception.getLocalizedMessage());
		exception.printStackTrace();
	}
}
