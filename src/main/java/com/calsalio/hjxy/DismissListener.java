/*
 * Button listener for the message dialogs built by PurchaseHandler. Any click just dismisses the
 * dialog, whatever button index is passed.
 */
package com.calsalio.hjxy;

import android.content.DialogInterface;

final class DismissListener
  implements DialogInterface.OnClickListener
{
  final PurchaseHandler handler;

  DismissListener(PurchaseHandler paramPurchaseHandler)
  {
    this.handler = paramPurchaseHandler;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
