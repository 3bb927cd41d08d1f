/*
 * Checks the record-audio permission for Unity's current activity and asks for it under VOICE_GET
 * when it is missing.
 */
package com.norronia.manager;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.norronia.utils.PermissionUtil;
import com.unity3d.player.UnityPlayer;

public class VoiceManager {

    public static final int VOICE_GET = 125;

    private static VoiceManager _instance;
    public VoiceManager() { _instance = this;}
    public static VoiceManager GetInstance() {
        if (_instance == null )
            _instance = new VoiceManager();
        return _instance;
    }

    /**
     * True means the permission is already granted. False means a request was just made; the
     * answer arrives later through the permission callback, where isVoice recognises it by its
     * code.
     */
    public boolean GetVoicePermissions() {
        String[] permissions = new String[] {Manifest.permission.RECORD_AUDIO};
        if (!PermissionUtil.getPermissionsState(UnityPlayer.currentActivity, permissions)) {
            ActivityCompat.requestPermissions(UnityPlayer.currentActivity, permissions, VOICE_GET);
            return false;
        }
        return true;
    }

    public boolean isVoice(int requestCode) {
        return (requestCode == VOICE_GET);
    }



}
