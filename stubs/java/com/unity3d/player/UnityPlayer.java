/*
 * Stand-in for the Unity engine's UnityPlayer (not the real engine): it only receives the
 * messages the SDK sends to Unity, prints each one and keeps them in order in `received`.
 */
package com.unity3d.player;

import java.util.Collections;
import java.util.List;
import java.util.ArrayList;

public class UnityPlayer {
    /** Every message received, as "method(message)". */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = method + "(" + message + ")";
        received.add(line);
        System.out.println("[Unity] " + gameObject + "." + line);
    }
}
