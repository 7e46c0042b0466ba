/*
 * Android activity for the game. On startup it creates the PaymentManager. Its static helpers copy
 * the player's gold and double-experience flag to and from the inherited fields f and g, and each
 * helper does nothing while its field is null.
 */
package com.calsalio.hjxy;

import game.core.Game;

import android.content.SharedPreferences;

import de.enough.polish.android.midlet.MidletBridge;

public class JywActivity extends MidletBridge{
	public static JywActivity instance;
	public JywActivity()
	{
		instance=this;
	}
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The manager stores itself in PaymentManager.instance, so no reference needs to be kept
		// here.
		new PaymentManager(this);
	}
	public static void loadCash()
	{
		// A missing key loads as 0 gold.
		if(f!=null)
    		Game.player.gold=f.getInt("cash", 0);		
	}
	
	public static void saveCash(int cash)
	{
		
        if(f!=null)
        {
        	SharedPreferences.Editor editor=MidletBridge.f.edit();
        	editor.putInt("cash", cash);
        	editor.commit();
        }
	}
	
	
	/**
	 * 保存双倍经验值
	 * @param isDouble
	 */
	public static void saveDoubleExp(boolean isDouble)
	{
		
        if(g!=null)
        {
        	SharedPreferences.Editor editor=MidletBridge.g.edit();
        	
        	editor.putBoolean("isDoubleExp", isDouble);
        	editor.commit();
        }
	}
	/**
	 * 获取双倍经验
	 */
	public static void loadDoubleExp()
	{
		if(g!=null)
    		{
			// A missing key loads as false, so double experience is off.
			Game.player.doubleExp=g.getBoolean("isDoubleExp", false);
    		}
		
	}
	
}
