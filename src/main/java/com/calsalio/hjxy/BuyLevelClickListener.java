/*
 * Dialog click handler that clears the manager's purchasing flag, then orders the level pay code
 * through the shared purchase object, passing 1, true and the manager's listener.
 */
package com.calsalio.hjxy;

import android.content.DialogInterface;

final class BuyLevelClickListener
  implements DialogInterface.OnClickListener
{
  final PaymentManager manager;

  BuyLevelClickListener(PaymentManager paramPaymentManager)
  {
    this.manager = paramPaymentManager;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.manager.purchasing = false;
    PaymentManager.purchase.order(this.manager.activity, "YOUR_LEVEL_PAYCODE", 1, true,
        this.manager.listener);
  }
}
