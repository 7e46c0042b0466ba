/*
 * Shows billing messages as simple dialogs. Codes 10001, 10002 and 10003 each map to a titled
 * dialog whose text is the message object. Any other code, including 10000, shows nothing.
 */
package com.calsalio.hjxy;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public final class PurchaseHandler extends Handler
{
    private JywActivity activity;

    public PurchaseHandler(Context paramContext)
    {
        this.activity = ((JywActivity)paramContext);
    }

    /**
     * A null message is replaced with a fixed error text, so the dialog always has text. Its
     * single OK button just dismisses it.
     */
    private void showDialog(String paramString1, String paramString2)
    {
        AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.activity);
        localBuilder.setTitle(paramString1);
        if (paramString2 == null)
            paramString2 = "Undefined error";
        localBuilder.setMessage(paramString2);
        localBuilder.setPositiveButton("OK", new DismissListener(this));
        localBuilder.create().show();
    }

    @Override
    public final void handleMessage(Message paramMessage)
    {
        super.handleMessage(paramMessage);
        switch (paramMessage.what)
        {
        default:
            return;
        case 10001:
            showDialog("商品购买", (String)paramMessage.obj);
            return;
        case 10002:
            showDialog("已购商品查询", (String)paramMessage.obj);
            return;
        case 10003:
            showDialog("已购商品退订", (String)paramMessage.obj);
            return;
        case 10000:
        }
        // Code 10000 falls out of the switch and only reads the message object, so init results
        // show no dialog.
        Object localObject = paramMessage.obj;
    }
}
