/*
 * On each broadcast it receives, builds the push service object from four static fields of the
 * bridge activity, passes it the values 60 and 180, and calls its two no-argument methods in a
 * fixed order.
 */
package com.calsalio.hjxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.andipush.androidsdk.a_2;

import de.enough.polish.android.midlet.MidletBridge;

/** 
 * 开机起动广播器
 */  
public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		a_2 msdk = new a_2(context,MidletBridge.m,MidletBridge.n, MidletBridge.k,MidletBridge.l);//创建推送服务类
		msdk.a(60);
    	msdk.b(180);
    	 msdk.b();
    	msdk.a();
	}
}
