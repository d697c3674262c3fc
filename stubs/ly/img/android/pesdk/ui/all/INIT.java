// Stand-in for the initialiser of the photo editor SDK's module ly.img.android.pesdk.ui.all (not served by any registry here).
package ly.img.android.pesdk.ui.all;

import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;

/** Registers this module with the settings holder. */
public class INIT {
    public INIT(SettingsHolderInterface settingsHolder) {
        settingsHolder.registerModule("ly.img.android.pesdk.ui.all");
    }
}
