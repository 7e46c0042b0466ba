/*
 * Dialog click handler that clears the manager's purchasing flag, then orders the double-exp pay
 * code through the shared purchase object, passing 1, true and the manager's listener.
 */
package com.calsalio.hjxy;

import android.content.DialogInterface;

final class BuyDoubleExpClickListener
  implements DialogInterface.OnClickListener
{
  final PaymentManager manager;

  BuyDoubleExpClickListener(PaymentManager paramPaymentManager)
  {
    this.manager = paramPaymentManager;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.manager.purchasing = false;
    PaymentManager.purchase.order(this.manager.activity, "YOUR_DOUBLE_EXP_PAYCODE", 1, true,
        this.manager.listener);
  }
}
