/*
 * Calls PaymentManager's startPurchase with "game_jh" on its own thread once started.
 */
package game.core;

import com.calsalio.hjxy.PaymentManager;

/**
 * 数据上报后台线程
 * 上报 game_jh 事件
 */
final class StatsReportThread extends Thread {

    StatsReportThread() {
    }

    @Override
    public final void run() {
        PaymentManager.instance.startPurchase("game_jh");
    }

}
