/*
 * Sends, registers and unregisters in-process broadcasts through LocalBroadcastManager, so sender
 * and receiver only need to agree on the action string. A receiver must be unregistered with the
 * same instance it registered with. Until then the manager keeps a reference to it and keeps
 * delivering to it.
 */
package com.peltaren.greatgame.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 应用内广播：发送方和接收方的Context不同（Application或Activity），
 * LocalBroadcastManager按Application Context取实例，所以全应用内都能收到。
 * action如 com.peltaren.greatgame.team_change / match_change / teaminfo_refresh / photo_list / my_change
 */
public class BroadcastKeys {

	public static void sendBroadcast(Context context, String action) {
		// The intent carries only the action, with no extras.
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
	}

	public static void registerReceiver(Context context, BroadcastReceiver receiver, String action) {
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
	}

	public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
	}
}
