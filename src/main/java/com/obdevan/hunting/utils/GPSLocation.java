/*
 * Fetches one location fix with a timeout and reports it through a LocationResult callback.
 * getLocation returns false, with no callback, when GPS is off or cannot be queried. Otherwise it
 * registers for updates and posts a timeout. Whichever comes first reports: an update cancels the
 * timeout, while the timeout falls back to the last known GPS fix if it is recent enough, else
 * null. stopGps unregisters and clears the manager, which makes a pending timeout return without a
 * callback.
 */
package com.obdevan.hunting.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

public class GPSLocation {
	
	/**
	 * In milliseconds: a last known fix 20000 ms old is reported, while one 45000 ms old gives
	 * null.
	 */
	private static final int RELIABLE_TIME_FOR_GPS = 30000;
	
	Handler handler;
	
	Runnable GetLastLocation = new Runnable() {
		@Override
		public void run() {
			// lm is null after stopGps, so a timeout that fires later reports nothing.
			if(lm == null) return;
			lm.removeUpdates(locationListenerGps);
			Location l = (!gpsEnabled)? null : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			
			if (l != null){
				
				long diff = System.currentTimeMillis()-l.getTime();
				if(diff <= RELIABLE_TIME_FOR_GPS) {
					locationResult.gotLocation(l);
				    return;
				}
			}
			locationResult.gotLocation(null);
		}
	};

	LocationResult locationResult;
	
	public static abstract class LocationResult{
	    public abstract void gotLocation(Location location);
	}

	boolean gpsEnabled = false;
	LocationManager lm;
	LocationListener locationListenerGps = new LocationListener() {
	    public void onLocationChanged(Location location) {
	      // Cancels the timeout so the caller gets only this location.
	      handler.removeCallbacks(GetLastLocation);
	      if(locationResult != null)
	    	  locationResult.gotLocation(location);
	      if(lm != null)
	    	  lm.removeUpdates(this);
	    }
	    public void onProviderDisabled(String provider) {}
	    public void onProviderEnabled(String provider) {}
	    public void onStatusChanged(String provider, int status, Bundle extras) {}
	  };

	public boolean getLocation(Context context, LocationResult result, long locUpdateTime){
	    // The LocationResult callback passes the location value from GPSLocation to the caller.
	    locationResult=result;
	    if(lm == null)
		    lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	
	    
	    // exceptions will be thrown if provider is not permitted.
	    try{gpsEnabled=lm.isProviderEnabled(LocationManager.GPS_PROVIDER);}catch(Exception ex){gpsEnabled=false;ex.printStackTrace();}
	    
	    if(!gpsEnabled)	return false;
	    // Updates come from the network provider, with no minimum time or distance between them.
	    if(gpsEnabled && lm != null) lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListenerGps);
	    
	    // Tied to the calling thread's Looper, so getLocation needs a thread that has one. A timeout
	    // still pending from an earlier call is dropped.
	    if(handler != null) handler.removeCallbacks(GetLastLocation);
	    handler = new Handler();
	    // locUpdateTime is in milliseconds.
	    handler.postDelayed(GetLastLocation, locUpdateTime);
	    return true;
	}
	
	public void stopGps() {
		if(lm != null) lm.removeUpdates(locationListenerGps);
		locationResult = null;
		lm = null;
	}
}
