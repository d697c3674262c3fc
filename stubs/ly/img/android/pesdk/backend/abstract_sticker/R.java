// Stand-in for the R table of the photo editor SDK's sticker module (not served by any registry here): the ids this app names.
package ly.img.android.pesdk.backend.abstract_sticker;

public final class R {
    private R() {}

    public static final class raw {
        private raw() {}
        public static final int vertex_shader_layer = 0x7f110003;
        public static final int fragment_shader_sticker = 0x7f110004;
    }
}
