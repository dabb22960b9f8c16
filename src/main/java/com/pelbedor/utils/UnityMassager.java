/*
 * Forwards string messages to a Unity game object. It looks up UnityPlayer and its three-string
 * UnitySendMessage method through reflection, once, inside a single instance created on first use.
 * If that lookup fails, unityPlayer is null and every later send is silently dropped.
 */
package com.pelbedor.utils;

import android.util.Log;

import java.lang.reflect.Method;

/*
 * use static functions to send massage for unity3d.
 * UnityMassager.Send("gameObjectName","function", value)
 */
public final class UnityMassager {
    private static UnityMassager _instance = null;
    private Class<?> unityPlayer = null;
    private Method send = null;

    private UnityMassager()
    {
        try {
            unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            if (unityPlayer != null) {
                send = unityPlayer.getMethod("UnitySendMessage", new Class[] { String.class,
                        String.class, String.class});
            }
        } catch (Exception ex) {
            unityPlayer = null;
            Log.e("[UnityMassager]", ex.getLocalizedMessage());
        }
    }

    /**
     * Target object used by the two-argument Send.
     */
    private static final String DEFAULT_UNITY_LISTENER = "FacadeListener";

    public static void Send(final String func, final String msg) {
        Send(DEFAULT_UNITY_LISTENER, func, msg);
    }
    public static void Send(final String obj, final String func, final String msg) {
        // A null function name drops the message before the instance is even created.
        if(func != null){
            _GetInstance()._send(obj, func, msg);
        }
    }
    
    private static UnityMassager _GetInstance() {
        if (_instance == null) {
            _instance = new UnityMassager();
        }
        return _instance;
    }
    private void _send(String obj, String func, String msg) {
        if (unityPlayer != null) {
            try {
                // A null payload is sent as an empty string. Errors from invoke are logged, not
                // thrown.
                if (msg == null) msg = "";
                Log.i("[UnityMessage : " + obj + "]", func + " :: " + msg);
                send.invoke(unityPlayer, obj, func, msg);
            } catch (Exception ex) {
                Log.i("[UnityMessage : " + obj + "]", String.valueOf(ex));
            }
        }
    }
}
