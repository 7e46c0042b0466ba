/*
 * Receives callbacks from the billing SDK and applies their results to the game. onBillingFinish
 * matches each result to PaymentManager.currentItem. On success it grants that item, saves the
 * game and calls the push service object. On failure it calls that object with a failure code, and
 * for activation or revive it also finishes the activity. Init results go to the PurchaseHandler
 * as code 10000, and billing and query results are only printed.
 */
package com.calsalio.hjxy;

import game.core.Game;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;

import com.andipush.androidsdk.a_2;

import de.enough.polish.android.midlet.MidletBridge;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public final class PurchaseListener
  implements OnPurchaseListener
{
  private final String tag = "IAPListener";
  private JywActivity activity;
  private PurchaseHandler handler;

  public PurchaseListener(Context paramContext, PurchaseHandler paramPurchaseHandler)
  {
    this.activity = ((JywActivity)paramContext);
    this.handler = paramPurchaseHandler;
  }

  @Override
  public final void onAfterApply()
  {
  }

  @Override
  public final void onAfterDownload()
  {
  }

  @Override
  public final void onBeforeApply()
  {
  }

  @Override
  public final void onBeforeDownload()
  {
  }

  @Override
  public final void onBillingFinish(int paramInt, HashMap paramHashMap)
  {
    Log.d("IAPListener", "billing finish, status code = " + paramInt);
    try{
        a_2 msdk = new a_2(activity,MidletBridge.m,MidletBridge.n, MidletBridge.k,MidletBridge.l);//创建推送服务类
        String str5="订购结果：订购成功";
        this.handler.obtainMessage(10001);
        // Status codes 102 and 104 count as success. Every other code takes the failure path, and
        // its text comes from Purchase.getReason.
        if ((paramInt != 102) && (paramInt != 104)) {//订购未成功
        	// currentItem holds whatever the last startPurchase set. If none has run yet it is
        	// null, equals throws, and the catch below handles it.
        	if(PaymentManager.currentItem.equals("game_jh"))
        	{
		       // A failed activation closes the game, so the player cannot go on without
		       // activating.
		       PaymentManager.instance.activity.finish();//关闭程序
	        	msdk.a("pay_cash", "pay_cash", "22");
        	}else if(PaymentManager.currentItem.equals("cash"))
        	{
	        	msdk.a("pay_cash", "pay_cash", "32");
        	}else if(PaymentManager.currentItem.equals("sj_level"))
        	{
	        	msdk.a("pay_cash", "pay_cash", "42");
        	}else if(PaymentManager.currentItem.equals("doubleH"))
        	{
	        	msdk.a("pay_cash", "pay_cash", "42");
        	}else if(PaymentManager.currentItem.equals("life"))//使用复活
        	{
        		// A failed revive clears the purchasing flag, calls the push object, then closes
        		// the game.
        		PaymentManager.instance.purchasing=false;
	        	msdk.a("pay_cash", "pay_cash", "42");
	        	PaymentManager.instance.activity.finish();//关闭程序
        	}
          str5="订购结果："+Purchase.getReason(paramInt);
        }
        else if(PaymentManager.currentItem.equals("game_jh"))
        {
        	// Stores a fixed integer under isMMjh in PaymentManager.prefs, the "date12" store
        	// opened by the PaymentManager constructor.
        	final String  isFullKey="isMMjh";
	        	SharedPreferences.Editor editor=PaymentManager.prefs.edit();
	        	 if(PaymentManager.prefs!=null)
	        	 {
	        		 editor.putInt(isFullKey, 1000111);
	        		 editor.commit();
			    }
	        	str5="恭喜您!您正版(或关卡)激活已成功,您可畅玩所有关卡了,感觉您的支持!祝您玩的开心!";
	        	msdk.a("pay_cash", "pay_cash", "2");
       }else if(PaymentManager.currentItem.equals("cash"))
       {
    	   // Adds 20000 gold, so 1500 becomes 21500. The total is saved both to preferences
    	   // through saveCash and in the game save.
    	   Game.player.gold+=20000;
    	   JywActivity.saveCash(Game.player.gold);
           Game.instance.saveGame();
	       
	       msdk.a("pay_cash", "pay_cash", "3");
	       str5="订购结果：订购成功。";
       }else if(PaymentManager.currentItem.equals("sj_level"))
       {
	       // Raises the level by 5. If that lands exactly on level 60, experience is filled to its
	       // maximum, so level 55 goes to 60 with exp equal to maxExp.
	       Game.player.raiseLevel(5);
	       if(Game.player.level==60)
	       {
	    	   Game.player.exp=Game.player.maxExp;
	       }
           Game.instance.saveGame();
	       msdk.a("pay_other", "pay_other", "4");
	       str5="订购结果：订购成功。";
       }else if(PaymentManager.currentItem.equals("doubleH"))
       {
    	 	// The flag is set in memory and also saved to preferences, so loadDoubleExp restores
    	 	// it later.
    	 	Game.player.doubleExp=true;
             JywActivity.saveDoubleExp(true);
           Game.instance.saveGame();
           msdk.a("pay_other", "pay_other", "4");
           str5="订购结果：订购成功。";
       }else if(PaymentManager.currentItem.equals("life"))//使用复活
       {
    	   	// Revive is the only success branch here that clears the purchasing flag.
    	   	PaymentManager.instance.purchasing=false;
    	   	Game.player.revive();
    	   	Game.instance.saveGame();
    	   	msdk.a("pay_other", "pay_other", "4");
    	   	str5="您已成功复活!";
       }
       // The result text is only printed to standard output. This method sends no message to the
       // handler.
       System.out.println(str5);
	
    }catch(Exception ex)
    {
    	ex.printStackTrace();
    }
  }

  @Override
  public final void onInitFinish(int paramInt)
  {
    Log.d("IAPListener", "Init finish, status code = " + paramInt);
    // Only init results reach the handler, as code 10000.
    Message localMessage = this.handler.obtainMessage(10000);
    localMessage.obj = ("初始化结果：" + Purchase.getReason(paramInt));
    localMessage.sendToTarget();
  }

  @Override
  public final void onQueryFinish(int paramInt, HashMap paramHashMap)
  {
    Log.d("IAPListener", "license finish, status code = " + paramInt);
    this.handler.obtainMessage(10002);
    String str = "查询成功,该商品已购买";
    // Code 101 counts as a successful query. LeftDay, OrderId and Paycode are appended only when
    // present and not blank, so an OrderId of 123 adds ",OrderID ： 123".
    if (paramInt != 101)
    {
      str = "查询结果：" + Purchase.getReason(paramInt);
    }
    else
    {
      String str2 = (String)paramHashMap.get("LeftDay");
      if ((str2 != null) && (str2.trim().length() != 0))
        str = new StringBuilder(String.valueOf("查询成功,该商品已购买")).append(",剩余时间 ： ").append(str2).toString();
      String str5 = (String)paramHashMap.get("OrderId");
      if ((str5 != null) && (str5.trim().length() != 0))
        str = new StringBuilder(String.valueOf(str)).append(",OrderID ： ").append(str5).toString();
      String str7 = (String)paramHashMap.get("Paycode");
      if ((str7 != null) && (str7.trim().length() != 0))
        str = new StringBuilder(String.valueOf(str)).append(",Paycode:").append(str7).toString(); 
    }
    System.out.println(str);
  }
}
