/*
 * Receives the share chooser's broadcast and forwards the chosen target's component name to Unity,
 * except when the target is SaveIntoGalleryActivity, which reports to Unity itself.
 */
package io.quanetra.sharedialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

public class ShareImageCallback extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // For example, ComponentInfo{pkg/.Act} becomes pkg/.Act.
        String chosenComponent = String.valueOf(intent.getExtras().get(Intent.EXTRA_CHOSEN_COMPONENT)).replace("ComponentInfo{", "").replace("}", "");
        if (chosenComponent.contains("SaveIntoGalleryActivity"))
            return;

        // Send a string to Unity GameObject
        UnityPlayer.UnitySendMessage("AndroidPermission", "ShareImageCallback", chosenComponent);
    }
}
