/*
 * Confirm-button listener for the activation dialog. It clears the purchasing flag, then orders
 * the activation paycode with count 1, and the result arrives in the manager's PurchaseListener.
 */
package com.calsalio.hjxy;

import android.content.DialogInterface;

final class FullVersionClickListener
  implements DialogInterface.OnClickListener
{
  final PaymentManager manager;

  FullVersionClickListener(PaymentManager paramPaymentManager)
  {
    this.manager = paramPaymentManager;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.manager.purchasing = false;
    PaymentManager.purchase.order(this.manager.activity, "YOUR_ACTIVATION_PAYCODE", 1, true,
        this.manager.listener);
  }
}
