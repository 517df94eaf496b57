// Stand-in for the push messaging SDK: register returns a local token made from the sender id and package name
// (no network); getMessageType reads the message type from a received push intent.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	// The same sender ids and package give the same token.
	public String register(String... senderIds) throws IOException {
		String seed = String.join(",", senderIds) + ":" + context.getPackageName();
		return "stub-" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8));
	}

	// Null for anything but a received push; a push without a "message_type" extra is a plain message.
	public String getMessageType(Intent intent) {
		if (!ACTION_RECEIVE.equals(intent.getAction()))
			return null;
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
