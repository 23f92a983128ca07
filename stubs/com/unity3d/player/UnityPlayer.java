/* Stand-in for the Unity engine: it prints and keeps each message sent to the game. */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

	/** object, method, message of each call. */
	public static final List<String[]> messages = new ArrayList<String[]>();

	public static void UnitySendMessage(String object, String method, String message) {
		System.out.println("Unity " + object + "." + method + ": " + message);
		messages.add(new String[] { object, method, message });
	}
}
