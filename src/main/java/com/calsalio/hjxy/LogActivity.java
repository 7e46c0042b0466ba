/*
 * Minimal activity that publishes its most recently built instance in a static field and adds
 * nothing else to the lifecycle.
 */
package com.calsalio.hjxy;

import android.app.Activity;
import android.os.Bundle;

public class LogActivity extends Activity {
	public static LogActivity instance;
	public static boolean ready=false;
	public LogActivity() {
		super();
		instance=this;
	}
	 @Override
	    public void onCreate(Bundle savedInstanceState) { 
	        super.onCreate(savedInstanceState);
	    }
	 @Override
	    public void onDestroy() {
	        super.onDestroy();
	    }
}
