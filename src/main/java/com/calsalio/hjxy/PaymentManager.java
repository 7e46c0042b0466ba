/*
 * Sets up in-app billing for the activity and starts purchases of named items. The constructor
 * registers the singleton, opens two preference stores, builds a PurchaseListener whose results go
 * to a PurchaseHandler, then initializes the shared Purchase object. startPurchase records the
 * item in the static currentItem, which PurchaseListener reads later to decide what to grant. It
 * also sets the purchasing flag, so repeat requests are dropped until a dialog listener or the
 * billing result for revive clears it.
 */
package com.calsalio.hjxy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.andipush.androidsdk.a_2;

import de.enough.polish.android.midlet.MidletBridge;

import mm.purchasesdk.Purchase;

public final class PaymentManager
{
    public static PaymentManager instance;
    public static Purchase purchase;
    public static SharedPreferences prefs;
    /**
     * While this is true, startPurchase ignores new requests. It is cleared by the revive and
     * activation dialog buttons and by the billing result for the revive item.
     */
    public boolean purchasing;
	public MidletBridge activity;
	public SharedPreferences activityPrefs;
	PurchaseListener listener;
	public Handler handler = new LifeHandler(this);
	/**
	 * Static so that PurchaseListener can tell which item a billing result belongs to. It is
	 * overwritten on every startPurchase call, even one that is ignored.
	 */
	public static String currentItem;
	public int retryCount;

	public PaymentManager(MidletBridge activity)
	{
		this.activity = activity;
		PaymentManager.instance = this;
		Context context = this.activity;
		// Mode 0 is Context.MODE_PRIVATE, for this store and the next one.
		this.activityPrefs = ((Activity) context).getPreferences(0);
		PurchaseHandler purchaseHandler = new PurchaseHandler(context);
		// PurchaseListener writes the activation flag into this store.
		prefs = context.getSharedPreferences("date12", 0);
		this.listener = new PurchaseListener(context, purchaseHandler);
		PaymentManager.purchase = Purchase.getInstance();
		// Each SDK step is wrapped on its own, so init still runs even if setAppInfo throws.
		try {
			PaymentManager.purchase.setAppInfo("YOUR_APP_ID", "YOUR_APP_KEY");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			PaymentManager.purchase.init(context, this.listener);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 开始购买指定商品，购买进行中时忽略
	 */
	public final void startPurchase(String item)
	{
		try{
			 // Set before the purchasing check, so a request made during a purchase still changes
			 // which item a later billing result is matched to.
			 currentItem = item;
		        if (!this.purchasing)
		        {
		        	this.purchasing = true;
		                // The revive item is ordered directly, with no dialog. Every other item
		                // first shows a confirmation dialog, and its buttons decide what happens
		                // next.
		                if (item.equals("life"))
		                {
		                	 purchase.order(activity, "YOUR_REVIVE_PAYCODE", 1, true, this.listener);    
		                }
		                else
		                {
		                    a_2 msdk = new a_2(activity,MidletBridge.m,MidletBridge.n, MidletBridge.k,MidletBridge.l);//创建推送服务类

		                    final AlertDialog.Builder exitDialog = new AlertDialog.Builder(this.activity);
		                    //正版激活
		                    if (item.equals("game_jh"))//游戏正版激活
		                    {
		                    	// Looper.prepare gives a thread with no looper one, so the dialog
		                    	// can be built there, and Looper.loop then blocks this call. If
		                    	// the thread already has a looper, prepare throws, and the catch
		                    	// below handles it.
		                    	Looper.prepare();
								exitDialog.setTitle("游戏正版激活");
								exitDialog.setMessage("恭喜您成功升级,请进行正版(或关卡)激活,一次激活可开通所有关卡,信息费6元,通过短信代收,6元/条(不含通信费),是否激活?感谢支持正版!有您的支持我们将开发更优秀的游戏!");
							    exitDialog.setCancelable(false);
								exitDialog.setNeutralButton("确认激活", new FullVersionClickListener(PaymentManager.this));
								exitDialog.setNegativeButton("退出游戏", new ActivationExitClickListener(this, msdk)).setCancelable(false).create().show();
								Looper.loop();
		                    }//购买本地货币
		                    else if (item.equals("cash"))//购买20000金币
		                    {
		                    	
		    					// This branch does not prepare a looper, so the calling thread
		    					// must already have one.
		    					exitDialog.setTitle("购买金币");
		    					exitDialog.setMessage("点击'确定'立即获得20000金币,拥有金币后可以购买到更加厉害的武器装备,信息费2元,通过短信代收,2元/条(不含通信费),是否购买?");
		    				    exitDialog.setCancelable(false);
		    					exitDialog.setNeutralButton("确认购买", new BuyCashClickListener(this));
		    					exitDialog.setNegativeButton("继续游戏", new CashCancelClickListener(this, msdk)).setCancelable(false).create().show();
		                    }
		                    else if (item.equals("sj_level"))
		                    {
		                    	
		    					exitDialog.setTitle("购买连升5级");
		    					exitDialog.setMessage("使用该道具可以将您的等级立即提升5级,使你变得更加强大,信息费2元,通过短信代收,2元/条(不含通信费),是否购买?");
		    				    exitDialog.setCancelable(false);
		    					exitDialog.setNeutralButton("确认购买", new BuyLevelClickListener(this));
		    					exitDialog.setNegativeButton("继续游戏", new LevelCancelClickListener(this, msdk)).setCancelable(false).create().show();
		                    }
		                    else if (item.equals("doubleH"))
		                    {
		                    	
		    					exitDialog.setTitle("购买双倍经验");
		    					exitDialog.setMessage("点击'确定'立即获得双倍经验道具,在杀怪时系统默认获得双重经验值,信息费2元,通过短信代收,2元/条(不含通信费),是否购买?");
		    				    exitDialog.setCancelable(false);
		    					exitDialog.setNeutralButton("确认购买", new BuyDoubleExpClickListener(this));
		    					exitDialog.setNegativeButton("继续游戏", new DoubleExpCancelClickListener(this, msdk)).setCancelable(false).create().show();
		                    }else if(item.equals("life"))//确定复活
		                    {
		                    	Looper.prepare();
								exitDialog.setTitle("购买原地复活");
								exitDialog.setMessage("您已阵亡,原地满状态复活请点击确定,信息费2元,通过短信代收,2元/条(不含通信费),是否购买?");
							    exitDialog.setCancelable(false);
								exitDialog.setNeutralButton("原地复活", new ReviveClickListener(PaymentManager.this));
								exitDialog.setNegativeButton("退出游戏", new ExitClickListener(PaymentManager.this,msdk)).setCancelable(false).create().show();
								Looper.loop();
		                    }
		                }
		        } 
		}catch(Exception ex)
		{
			// Exceptions are only printed. If one occurs after purchasing was set, the flag stays
			// set.
			ex.printStackTrace();
		}
	}
}
