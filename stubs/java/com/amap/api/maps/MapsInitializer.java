// Stand-in for the AMap map SDK's MapsInitializer. sdcardDir is where offline city maps are stored
// (see OfflineMapManager); initialize makes sure that folder exists.
package com.amap.api.maps;

import android.content.Context;
import android.os.RemoteException;

import java.io.File;

public final class MapsInitializer {

	public static String sdcardDir;

	public static void initialize(Context context) throws RemoteException {
		if (sdcardDir != null && !new File(sdcardDir).isDirectory() && !new File(sdcardDir).mkdirs()) {
			throw new RemoteException("cannot create " + sdcardDir);
		}
	}
}
