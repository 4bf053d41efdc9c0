package co.velnedex.page.models;

import java.io.IOException;

/**
 * Stand-in for the device authorisation server, which does not exist here: it always refuses.
 * No key is made for it and nothing lets a device pass it.
 */
public class Parse {

	public static boolean isAutherised(String deviceId, String model) throws IOException {
		return false;
	}
}
