// Stand-in for the R table of the photo editor SDK's brush module (not served by any registry here): the ids this app names.
package ly.img.android.pesdk.backend.brush;

public final class R {
    private R() {}

    public static final class raw {
        private raw() {}
        public static final int vertex_shader_default = 0x7f110000;
        public static final int fragment_shader_chunk = 0x7f110001;
        public static final int fragment_shader_radial_brush_face = 0x7f110002;
    }
}
