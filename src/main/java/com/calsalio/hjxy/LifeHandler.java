/*
 * Message handler that turns message code 0 into a purchase request for the "life" item on the
 * manager. Any other code is ignored.
 */
package com.calsalio.hjxy;

import android.os.Handler;
import android.os.Message;

final class LifeHandler extends Handler
{
    final PaymentManager manager;

    LifeHandler(PaymentManager paramPaymentManager)
    {
        this.manager = paramPaymentManager;
    }

    @Override
    public final void handleMessage(Message paramMessage)
    {
        super.handleMessage(paramMessage);
        switch (paramMessage.what)
        {
        case 0:
            this.manager.startPurchase("life");
            break;
        default:
            break;
        }
    }
}
