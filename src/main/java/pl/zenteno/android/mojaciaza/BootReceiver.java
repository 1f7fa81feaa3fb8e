/*
 * Starts the SmartPush client with the app's developer id string whenever this receiver gets a
 * broadcast, whatever its action.
 */
package pl.zenteno.android.mojaciaza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pl.zenteno.android.smartpush.SmartPush;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		SmartPush.getInstance(context).start(context.getString(R.string.smart_dev_id));
	}
}
