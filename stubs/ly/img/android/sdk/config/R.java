// Stand-in for the R table the Android build generates for this module (hand-written like authorization/R.java; nothing here resolves the ids): only the ids this app names.
package ly.img.android.sdk.config;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static final int pesdk_adjustments_button_blacksTool = 0x7f100000;
        public static final int pesdk_adjustments_button_brightnessTool = 0x7f100001;
        public static final int pesdk_adjustments_button_clarityTool = 0x7f100002;
        public static final int pesdk_adjustments_button_contrastTool = 0x7f100003;
        public static final int pesdk_adjustments_button_exposureTool = 0x7f100004;
        public static final int pesdk_adjustments_button_gammaTool = 0x7f100005;
        public static final int pesdk_adjustments_button_highlightTool = 0x7f100006;
        public static final int pesdk_adjustments_button_reset = 0x7f100007;
        public static final int pesdk_adjustments_button_saturationTool = 0x7f100008;
        public static final int pesdk_adjustments_button_shadowTool = 0x7f100009;
        public static final int pesdk_adjustments_button_sharpnessTool = 0x7f10000a;
        public static final int pesdk_adjustments_button_temperatureTool = 0x7f10000b;
        public static final int pesdk_adjustments_button_whitesTool = 0x7f10000c;
        public static final int pesdk_adjustments_title_name = 0x7f10000d;
        public static final int pesdk_brush_title_name = 0x7f10000e;
        public static final int pesdk_editor_title_name = 0x7f10000f;
        public static final int pesdk_filter_asset_none = 0x7f100010;
        public static final int pesdk_filter_title_name = 0x7f100011;
        public static final int pesdk_focus_title_name = 0x7f100012;
        public static final int pesdk_frame_title_name = 0x7f100013;
        public static final int pesdk_overlay_title_name = 0x7f100014;
        public static final int pesdk_sticker_title_name = 0x7f100015;
        public static final int pesdk_textDesign_title_name = 0x7f100016;
        public static final int pesdk_text_title_name = 0x7f100017;
        public static final int pesdk_transform_title_name = 0x7f100018;
        public static final int vesdk_audio_composition_title_name = 0x7f100019;
        public static final int vesdk_video_composition_title_name = 0x7f10001a;
        public static final int vesdk_video_trim_title_name = 0x7f10001b;
    }

    public static final class drawable {
        private drawable() {}
        public static final int imgly_broken_or_missing_file = 0x7f080000;
        public static final int imgly_icon_mute_unmute = 0x7f080001;
        public static final int imgly_icon_option_blacks = 0x7f080002;
        public static final int imgly_icon_option_brightness = 0x7f080003;
        public static final int imgly_icon_option_clarity = 0x7f080004;
        public static final int imgly_icon_option_contrast = 0x7f080005;
        public static final int imgly_icon_option_exposure = 0x7f080006;
        public static final int imgly_icon_option_gamma = 0x7f080007;
        public static final int imgly_icon_option_highlight = 0x7f080008;
        public static final int imgly_icon_option_saturation = 0x7f080009;
        public static final int imgly_icon_option_shadow = 0x7f08000a;
        public static final int imgly_icon_option_sharpness = 0x7f08000b;
        public static final int imgly_icon_option_tempature = 0x7f08000c;
        public static final int imgly_icon_option_whites = 0x7f08000d;
        public static final int imgly_icon_play_pause_option = 0x7f08000e;
        public static final int imgly_icon_redo = 0x7f08000f;
        public static final int imgly_icon_reset = 0x7f080010;
        public static final int imgly_icon_tool_adjust = 0x7f080011;
        public static final int imgly_icon_tool_audio = 0x7f080012;
        public static final int imgly_icon_tool_brush = 0x7f080013;
        public static final int imgly_icon_tool_filters = 0x7f080014;
        public static final int imgly_icon_tool_focus = 0x7f080015;
        public static final int imgly_icon_tool_frame = 0x7f080016;
        public static final int imgly_icon_tool_overlay = 0x7f080017;
        public static final int imgly_icon_tool_sticker = 0x7f080018;
        public static final int imgly_icon_tool_text = 0x7f080019;
        public static final int imgly_icon_tool_text_design = 0x7f08001a;
        public static final int imgly_icon_tool_transform = 0x7f08001b;
        public static final int imgly_icon_tool_trim = 0x7f08001c;
        public static final int imgly_icon_tool_video_composition = 0x7f08001d;
        public static final int imgly_icon_undo = 0x7f08001e;
    }
}
