// Stand-in for the R table the Android build generates for this module (hand-written like authorization/R.java; nothing here resolves the ids): only the ids this app names.
package ly.img.android.pesdk.ui.video_composition;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static final int pesdk_editor_title_name = 0x7f100000;
    }

    public static final class drawable {
        private drawable() {}
        public static final int imgly_icon_play_pause_option = 0x7f080000;
    }
}
