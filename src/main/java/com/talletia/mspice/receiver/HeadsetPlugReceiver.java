/*
 * Handles wired-headset plug broadcasts. The "state" value is stored in DeviceStatus. State 0
 * shows an unplugged toast and passes true to the SPICE communicator; state 1 shows a connected
 * toast and passes false.
 */
package com.talletia.mspice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.drasano.bVNC.SpiceCommunicator;

/**
 * 有线耳机连接广播监听类
 */
class HeadsetPlugReceiver extends BroadcastReceiver {

    private int currentStatus;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without the extra are ignored entirely, so DeviceStatus keeps its previous
        // value.
        if (intent.hasExtra("state")) {
            currentStatus = intent.getIntExtra("state", 0);
            DeviceStatus.setHeadsetStatus(currentStatus);
            // A value other than 0 or 1 is still stored above but gets no toast and no
            // communicator call.
            if (intent.getIntExtra("state", 0) == 0) {
                Toast.makeText(context, "耳机已拔出", Toast.LENGTH_LONG).show();
                SpiceCommunicator communicator = SpiceCommunicator.getSpiceInstance();
                if (communicator != null)
                    communicator.setExternalAudioDevicesState(true);
            } else if (intent.getIntExtra("state", 0) == 1) {
                Toast.makeText(context, "耳机已连接", Toast.LENGTH_LONG).show();
                SpiceCommunicator communicator = SpiceCommunicator.getSpiceInstance();
                if (communicator != null)
                    communicator.setExternalAudioDevicesState(false);
            }
        }
    }
}
