/*
 * Exercises PurchaseInternal against a phone made up with Robolectric shadows and a reset
 * PurchaseStore. checkConfig is driven through more and more failures, and each new failure
 * changes the code, which shows the order of its checks. The result dispatchers are called with a
 * callback that records every call in the calls list. A TaskThread's task handler is fed messages,
 * and the replies come back on a main-looper handler.
 */
package mm.purchasesdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import java.util.ArrayList;
import java.util.HashMap;
import mm.purchasesdk.util.PurchaseStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseInternalTest {
	Context context = RuntimeEnvironment.getApplication();
	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	final ArrayList<Object> calls = new ArrayList<>();
	/**
	 * Each billing or query call adds two entries, the code then the map, so the results land at
	 * odd indexes 1, 3, 5 and so on.
	 */
	PurchaseCallback callback = new PurchaseCallback() {
		public void onInitFinish(int code) { calls.add("init " + code); }
		public void onBillingFinish(int code, HashMap params) { calls.add(code); calls.add(params); }
		public void onQueryFinish(int code, HashMap params) { calls.add(code); calls.add(params); }
	};

	@Before
	public void phone() {
		// A ready SIM with subscriber and device ids lets checkConfig pass when no failure has
		// been set.
		shadowOf(tm).setSubscriberId("460001234567890");
		shadowOf(tm).setDeviceId("861234567890123");
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		PurchaseStore.setContext(context);
		PurchaseStore.setAppInfo("app", "key");
		// The stored local id, pay code and error flag are cleared so no state carries over from
		// another test.
		PurchaseStore.setLocalId(null);
		PurchaseStore.reset();
		PurchaseStore.setPaycode(null);
		TaskThread.errorFlag = false;
	}

	@Test
	public void checkConfigStopsAtTheFirstFailureInOrder() {
		assertEquals(0, PurchaseInternal.checkConfig(context));
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Each line adds one more failure, and the code follows the failure checked first. A
		// missing network gives 111, but phone type none overrides it with 114.
		assertEquals(111, PurchaseInternal.checkConfig(context));
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		assertEquals(114, PurchaseInternal.checkConfig(context));
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		// An absent SIM gives 110 ahead of both 114 and 111. A missing device id, or an app key of
		// a single space, gives 112 ahead of all the others.
		assertEquals(110, PurchaseInternal.checkConfig(context));
		// the local id is stored before the system checks fail
		assertEquals("861234567890123", PurchaseStore.getLocalId());
		shadowOf(tm).setDeviceId(null);
		assertEquals(112, PurchaseInternal.checkConfig(context));
		PurchaseStore.setAppInfo("app", " ");
		assertEquals(112, PurchaseInternal.checkConfig(context));
	}

	@Test
	public void orderResultMapHasPaycodeAlwaysAndOtherKeysWhenNotBlank() {
		PurchaseStore.setOrderId("o1");
		PurchaseStore.setLeftDay(" ");
		// Code 104 builds a map with Paycode always present, even when null. OrderId is kept, and
		// the blank LeftDay and the unset TradeID are left out.
		PurchaseInternal.dispatchOrderResult(null, null, callback, 104);
		HashMap map = (HashMap) calls.get(1);
		assertTrue(map.containsKey("Paycode"));
		assertNull(map.get("Paycode"));
		assertEquals("o1", map.get("OrderId"));
		assertFalse(map.containsKey("LeftDay") || map.containsKey("TradeID"));
		// a failure carries null, or an empty map when the task set the error flag
		PurchaseInternal.dispatchOrderResult(null, null, callback, 401);
		assertNull(calls.get(3));
		TaskThread.errorFlag = true;
		PurchaseInternal.dispatchOrderResult(null, null, callback, 401);
		assertEquals(new HashMap(), calls.get(5));
		// 101 is the only query result with details
		PurchaseInternal.notifyOrderStatus(callback, 101);
		assertEquals("o1", ((HashMap) calls.get(7)).get("OrderId"));
		PurchaseInternal.notifyOrderStatus(callback, 105);
		assertNull(calls.get(9));
	}

	final ArrayList<String> replies = new ArrayList<>();

	/**
	 * Sends the message, then idles the main looper every 10 ms, for up to 1000 passes, until the
	 * callback handler has recorded a reply. Each reply gets the error flag read at that moment
	 * appended to it.
	 */
	String reply(Message msg) throws Exception {
		msg.sendToTarget();
		for (int i = 0; i < 1000 && replies.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return replies.isEmpty() ? null : replies.remove(0) + ":" + TaskThread.isErrorFlag();
	}

	@Test
	public void reqHandlerDispatchesByWhatAndFlagsOnlyOrderResponses() throws Exception {
		TaskThread thread = new TaskThread("t");
		thread.start();
		// The callback handler runs on the main looper, which is why reply has to idle that looper
		// to receive it.
		thread.setCallbackHandler(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				replies.add(msg.what + ":" + msg.arg1);
			}
		});
		Handler task = thread.getTaskHandler();
		// The ReturnCode 401 carried in the Bundle comes back as arg1 on reply 2 and sets the
		// error flag.
		Message response = task.obtainMessage(2, 401, 0, callback);
		Bundle data = new Bundle();
		data.putInt("ReturnCode", 401);
		response.setData(data);
		assertEquals("2:401:true", reply(response));
		// Message 9 produces no reply, so the next reply read belongs to message 1.
		task.obtainMessage(9, callback).sendToTarget();
		assertEquals("1:105:false", reply(task.obtainMessage(1, callback)));
		PurchaseStore.setAppInfo(null, "key");
		// With a null app id, message 0 replies 112, the same code checkConfig gives for bad app
		// info.
		assertEquals("0:112:false", reply(task.obtainMessage(0, callback)));
		thread.quit();
	}
}
