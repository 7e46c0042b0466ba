/*
 * Dialog click handler that clears the manager's purchasing flag, finishes the manager's activity,
 * and then calls a on the held a_2 with "pay_cash" twice and "21".
 */
package com.calsalio.hjxy;

import android.content.DialogInterface;

import com.andipush.androidsdk.a_2;

final class ActivationExitClickListener
  implements DialogInterface.OnClickListener
{
  final PaymentManager manager;
  private final a_2 msdk;

  ActivationExitClickListener(PaymentManager paramPaymentManager, a_2 parama_2)
  {
    this.manager = paramPaymentManager;
    this.msdk = parama_2;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    this.manager.purchasing = false;
    this.manager.activity.finish();
    this.msdk.a("pay_cash", "pay_cash", "21");
  }
}
