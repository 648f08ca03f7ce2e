package com.zallaro.nourishinglife.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service: started when the application starts, stopped when it exits.
 * It binds to nothing and is restarted by the system if killed.
 */
public class NourishingLifeService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY has the system recreate the service after it is killed; on such a restart
		// the intent passed in may be null.
		return START_STICKY;
	}

}
