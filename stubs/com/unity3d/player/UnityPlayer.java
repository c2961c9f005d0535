package com.unity3d.player;

/**
 * Stand-in for Unity's player (the Unity engine is not rebuilt here): prints the message that the
 * game object's method would receive.
 */
public class UnityPlayer {
	/**
	 * Prints the message instead of delivering it to the Unity game object.
	 */
	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
	}
}
