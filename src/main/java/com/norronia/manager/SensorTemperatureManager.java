/*
 * Streams the battery temperature to the Unity object Temperature by registering a receiver for
 * battery-change broadcasts on a given activity until it is stopped.
 */
package com.norronia.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.unity3d.player.UnityPlayer;

public class SensorTemperatureManager {

    public static String GAME_OBJECT_NAME = "Temperature"; // Unity通讯对象
    private static SensorTemperatureManager _instance;
    private static Activity mactivity  = null;


    public SensorTemperatureManager() { _instance = this; }
    public static SensorTemperatureManager GetInstance() {
        if (_instance == null )
            _instance = new SensorTemperatureManager();
        return _instance;
    }

    public void StartGetTemperature(Activity act) {
        if(act == null) return;
        // Unregisters any earlier receiver first, so a repeated start does not register it twice.
        StopGetTemperature();
        mactivity = act;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // The battery broadcast is sticky, so the current value arrives right after registering
        // and again on each change.
        act.registerReceiver(mBroadcastReceiver,intentFilter);
    }

    public void StopGetTemperature() {
        // Unregisters from the same activity used to register, and the null afterwards makes
        // further stops do nothing.
        if(mactivity != null)
            mactivity.unregisterReceiver(mBroadcastReceiver);
        mactivity = null;
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if(intent == null) return;
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // The extra is in tenths of a degree Celsius, so 325 means 32.5. It is sent as
                // text, or as -1 when missing.
                int temperature = intent.getIntExtra("temperature", -1);
                UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME,"TemperatureBroadcast",""+temperature);
            }
        }
    };



}
