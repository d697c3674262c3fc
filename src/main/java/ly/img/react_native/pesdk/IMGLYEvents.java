/*
 * Dispatches editor events for the React Native module by adding two hooks and a table of
 * event-name strings to ImglyEventDispatcher. getEventSetClass maps a listener object to its
 * accessor class through $EventAccessorMap.classAccessorsMap, searching the object's own class
 * first and then its superclasses. init runs three module INIT constructors with the same settings
 * holder. The public constants spell each event as its owner name, a dot and the event name, so
 * callers can refer to dispatched names without writing literal strings.
 */
package ly.img.react_native.pesdk;

import ly.img.android.pesdk.backend.model.state.manager.ImglyEventDispatcher;
import ly.img.android.pesdk.backend.model.state.manager.SettingsHolderInterface;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.all.INIT;
import ly.img.react_native.pesdk.events.$EventAccessorMap;

/**
 * This class dispatches all PESDK events
 */
public class IMGLYEvents extends ImglyEventDispatcher {

    /**
     * This class holds no state of its own, and the handler is passed on to the superclass
     * unchanged.
     */
    public IMGLYEvents(StateHandler stateHandler) {
        super(stateHandler);
    }

    /**
     * Returns the accessor class registered for the nearest class in obj's hierarchy, or null when
     * none is registered; obj must be non-null because its getClass is called first.
     */
    @Override
    protected Class<?> getEventSetClass(Object obj) {
        Class<?> clazz = obj.getClass();
        // The exact runtime class is tried first, so a subclass with its own accessor wins over
        // any accessor registered for its parents.
        Class<?> eventSetClass = $EventAccessorMap.classAccessorsMap.get(clazz);
        // Walk up the class hierarchy until an accessor is found
        while (eventSetClass == null) {
            // Example: for a listener of class C extending B extending Object, with only B mapped,
            // the lookup of C misses, this step moves to B, the lookup hits and the loop ends with
            // B's accessor.
            clazz = clazz.getSuperclass();
            eventSetClass = $EventAccessorMap.classAccessorsMap.get(clazz);
            // The stop test runs after the lookup, so Object itself is still looked up once before
            // the loop ends; if obj's class is Object, the first step sets clazz to null and looks
            // that up before stopping.
            if (clazz == null || clazz == java.lang.Object.class) {
                break;
            }
        }

        // A null result means no class from obj's class up to Object has an accessor in the map.
        return eventSetClass;
    }

    /**
     * Runs the module initializers with the given settings holder
     * @param settingsHolder the settings holder passed to each initializer
     */
    @Override
    public void init(SettingsHolderInterface settingsHolder) {
        // The three constructors are called only for their side effects and their results are
        // discarded. They run in the order written: ly.img.android.pesdk.ui.all first, then
        // ly.img.android.pesdk.ui, then ly.img.android.pesdk.ui.photo_main.
        new INIT(settingsHolder);
        new ly.img.android.pesdk.ui.INIT(settingsHolder);
        new ly.img.android.pesdk.ui.photo_main.INIT(settingsHolder);
    }

    /**
     * Each group below starts with its owner's bare name, or that name with a trailing dot, and
     * then lists full event names formed as owner, dot, event.
     */
    public  static final String SmartStickerConfig = "SmartStickerConfig";
    public static final String SmartStickerConfig_WEATHER_PROVIDER_UPDATE = "SmartStickerConfig.WEATHER_PROVIDER_UPDATE";

    /**
     * ColorPipetteState_ holds the prefix including the dot, so it is the leading part of each
     * ColorPipetteState_* value below.
     */
    public  static final String ColorPipetteState_ = "ColorPipetteState.";
    public static final String ColorPipetteState_POSITION = "ColorPipetteState.POSITION";
    public static final String ColorPipetteState_COLOR = "ColorPipetteState.COLOR";
    public static final String ColorPipetteState_SMOOTH_COLOR = "ColorPipetteState.SMOOTH_COLOR";
    public static final String ColorPipetteState_STATE_REVERTED = "ColorPipetteState.STATE_REVERTED";

    /**
     * These three constants carry EditorLoadSettings in their names but hold the same strings as
     * LoadSettings_SOURCE, LoadState_SOURCE_IS_BROKEN and LoadState_SOURCE_INFO, so either name
     * matches the same event.
     */
    public static final String EditorLoadSettings_SOURCE_IMAGE = "LoadSettings.SOURCE";
    public static final String EditorLoadSettings_IMAGE_IS_BROKEN = "LoadState.SOURCE_IS_BROKEN";
    public static final String EditorLoadSettings_SOURCE_IMAGE_INFO = "LoadState.SOURCE_INFO";

    public  static final String EditorSaveState = "EditorSaveState";
    /**
     * The two export start names differ only by the _IN_BACKGROUND suffix, so a prefix match on
     * EditorSaveState.EXPORT_START would catch both.
     */
    public static final String EditorSaveState_EXPORT_START = "EditorSaveState.EXPORT_START";
    public static final String EditorSaveState_EXPORT_START_IN_BACKGROUND = "EditorSaveState.EXPORT_START_IN_BACKGROUND";
    public static final String EditorSaveState_EXPORT_DONE = "EditorSaveState.EXPORT_DONE";

    public  static final String EditorShowState = "EditorShowState";
    public static final String EditorShowState_IS_READY = "EditorShowState.IS_READY";
    public static final String EditorShowState_PAUSE = "EditorShowState.PAUSE";
    /**
     * Holds the same string that $ImgLyUITextureView_EventAccessor lists as its only synchronous
     * event.
     */
    public static final String EditorShowState_RESUME = "EditorShowState.RESUME";
    public static final String EditorShowState_SHUTDOWN = "EditorShowState.SHUTDOWN";
    public static final String EditorShowState_IMAGE_RECT = "EditorShowState.IMAGE_RECT";
    public static final String EditorShowState_TRANSFORMATION = "EditorShowState.TRANSFORMATION";
    public static final String EditorShowState_CANVAS_MODE = "EditorShowState.CANVAS_MODE";
    public static final String EditorShowState_EDIT_MODE = "EditorShowState.EDIT_MODE";
    public static final String EditorShowState_CHANGE_SIZE = "EditorShowState.CHANGE_SIZE";
    public static final String EditorShowState_PREVIEW_DIRTY = "EditorShowState.PREVIEW_DIRTY";
    public static final String EditorShowState_PREVIEW_RENDERED = "EditorShowState.PREVIEW_RENDERED";
    public static final String EditorShowState_UI_OVERLAY_INVALID = "EditorShowState.UI_OVERLAY_INVALID";
    public static final String EditorShowState_LAYER_DOUBLE_TAPPED = "EditorShowState.LAYER_DOUBLE_TAPPED";
    public static final String EditorShowState_LAYER_TOUCH_START = "EditorShowState.LAYER_TOUCH_START";
    public static final String EditorShowState_LAYER_TOUCH_END = "EditorShowState.LAYER_TOUCH_END";
    public static final String EditorShowState_CANCELED_LAYER_EVENT = "EditorShowState.CANCELED_LAYER_EVENT";
    public static final String EditorShowState_STAGE_OVERLAP = "EditorShowState.STAGE_OVERLAP";

    /**
     * Like ColorPipetteState_, the HistoryState_ and LayerListSettings_ entries hold the owner
     * prefix with its dot rather than a bare name.
     */
    public  static final String HistoryState_ = "HistoryState.";
    public static final String HistoryState_HISTORY_CREATED = "HistoryState.HISTORY_CREATED";
    public static final String HistoryState_HISTORY_LEVEL_LIST_CREATED = "HistoryState.HISTORY_LEVEL_LIST_CREATED";
    public static final String HistoryState_CURRENT_STATE_UPDATED = "HistoryState.CURRENT_STATE_UPDATED";
    public static final String HistoryState_REDO = "HistoryState.REDO";
    public static final String HistoryState_UNDO = "HistoryState.UNDO";

    public  static final String LayerListSettings_ = "LayerListSettings.";
    public static final String LayerListSettings_LAYER_LIST = "LayerListSettings.LAYER_LIST";
    public static final String LayerListSettings_SELECTED_LAYER = "LayerListSettings.SELECTED_LAYER";
    public static final String LayerListSettings_RESELECTED_LAYER = "LayerListSettings.RESELECTED_LAYER";
    public static final String LayerListSettings_REMOVE_LAYER = "LayerListSettings.REMOVE_LAYER";
    public static final String LayerListSettings_ADD_LAYER = "LayerListSettings.ADD_LAYER";
    public static final String LayerListSettings_ACTIVE_LAYER = "LayerListSettings.ACTIVE_LAYER";
    public static final String LayerListSettings_BRING_TO_FRONT = "LayerListSettings.BRING_TO_FRONT";
    public static final String LayerListSettings_BACKGROUND_COLOR = "LayerListSettings.BACKGROUND_COLOR";
    /**
     * Several owners, here LayerListSettings, have a STATE_REVERTED event, and only the owner
     * prefix keeps these names distinct.
     */
    public static final String LayerListSettings_STATE_REVERTED = "LayerListSettings.STATE_REVERTED";
    public static final String LayerListSettings_PREVIEW_DIRTY = "LayerListSettings.PREVIEW_DIRTY";

    public  static final String LoadSettings = "LoadSettings";
    public static final String LoadSettings_SOURCE = "LoadSettings.SOURCE";
    public static final String LoadSettings_STATE_REVERTED = "LoadSettings.STATE_REVERTED";

    public  static final String LoadState = "LoadState";
    public static final String LoadState_SOURCE_IS_UNSUPPORTED = "LoadState.SOURCE_IS_UNSUPPORTED";
    /**
     * Holds the same value as EditorLoadSettings_IMAGE_IS_BROKEN.
     */
    public static final String LoadState_SOURCE_IS_BROKEN = "LoadState.SOURCE_IS_BROKEN";
    public static final String LoadState_IS_READY = "LoadState.IS_READY";
    public static final String LoadState_SOURCE_INFO = "LoadState.SOURCE_INFO";

    /**
     * ProgressState_ is again a dotted prefix, while ProgressState_EXPORT_START differs from
     * EditorSaveState_EXPORT_START only by its owner.
     */
    public  static final String ProgressState_ = "ProgressState.";
    public static final String ProgressState_LOADING_FINISH = "ProgressState.LOADING_FINISH";
    public static final String ProgressState_EXPORT_START = "ProgressState.EXPORT_START";
    public static final String ProgressState_EXPORT_PROGRESS = "ProgressState.EXPORT_PROGRESS";
    public static final String ProgressState_EXPORT_FINISH = "ProgressState.EXPORT_FINISH";
    public static final String ProgressState_PREVIEW_BUSY = "ProgressState.PREVIEW_BUSY";
    public static final String ProgressState_PREVIEW_IDLE = "ProgressState.PREVIEW_IDLE";

    public  static final String TransformSettings = "TransformSettings";
    public static final String TransformSettings_ASPECT = "TransformSettings.ASPECT";
    public static final String TransformSettings_ORIENTATION = "TransformSettings.ORIENTATION";

    /**
     * The orientation offset name starts with the full TransformSettings.ORIENTATION string, so a
     * plain prefix test for ORIENTATION also matches it.
     */
    public static final String TransformSettings_ORIENTATION_OFFSET = "TransformSettings.ORIENTATION_OFFSET";
    public static final String TransformSettings_HORIZONTAL_FLIP = "TransformSettings.HORIZONTAL_FLIP";
    public static final String TransformSettings_ROTATION = "TransformSettings.ROTATION";
    public static final String TransformSettings_CROP_RECT = "TransformSettings.CROP_RECT";
    /**
     * In the same way, this name begins with the full TransformSettings.CROP_RECT string.
     */
    public static final String TransformSettings_CROP_RECT_TRANSLATE = "TransformSettings.CROP_RECT_TRANSLATE";
    public static final String TransformSettings_TRANSFORMATION = "TransformSettings.TRANSFORMATION";
    public static final String TransformSettings_STATE_REVERTED = "TransformSettings.STATE_REVERTED";

    /**
     * TrimSettings and VideoComposition both define START_TIME, and only their owner prefix tells
     * the two apart.
     */
    public  static final String TrimSettings = "TrimSettings";
    public static final String TrimSettings_MUTE_STATE = "TrimSettings.MUTE_STATE";
    public static final String TrimSettings_START_TIME = "TrimSettings.START_TIME";
    public static final String TrimSettings_END_TIME = "TrimSettings.END_TIME";
    public static final String TrimSettings_STATE_REVERTED = "TrimSettings.STATE_REVERTED";

    public  static final String UiState = "UiState";
    public static final String UiState_TOOL_MODE = "UiState.TOOL_MODE";

    /**
     * UiStateMenu values begin with the letters of UiState, but "UiState." with its dot is not a
     * prefix of them, so the two owners stay separate.
     */
    public  static final String UiStateMenu = "UiStateMenu";
    public static final String UiStateMenu_ENTER_GROUND = "UiStateMenu.ENTER_GROUND";
    public static final String UiStateMenu_ENTER_TOOL = "UiStateMenu.ENTER_TOOL";
    public static final String UiStateMenu_LEAVE_TOOL = "UiStateMenu.LEAVE_TOOL";
    public static final String UiStateMenu_LEAVE_AND_REVERT_TOOL = "UiStateMenu.LEAVE_AND_REVERT_TOOL";
    public static final String UiStateMenu_CANCEL_AND_LEAVE = "UiStateMenu.CANCEL_AND_LEAVE";
    public static final String UiStateMenu_ACCEPT_AND_LEAVE = "UiStateMenu.ACCEPT_AND_LEAVE";
    public static final String UiStateMenu_REFRESH_PANEL = "UiStateMenu.REFRESH_PANEL";
    public static final String UiStateMenu_TOOL_STACK_CHANGED = "UiStateMenu.TOOL_STACK_CHANGED";
    public static final String UiStateMenu_CANCEL_CLICKED = "UiStateMenu.CANCEL_CLICKED";
    public static final String UiStateMenu_ACCEPT_CLICKED = "UiStateMenu.ACCEPT_CLICKED";
    public static final String UiStateMenu_SAVE_CLICKED = "UiStateMenu.SAVE_CLICKED";
    public static final String UiStateMenu_CLOSE_CLICKED = "UiStateMenu.CLOSE_CLICKED";

    public  static final String VideoComposition = "VideoComposition";
    /**
     * START_TIME and VIDEO_START_TIME are separate events of this owner, and the first string is
     * not a prefix of the second.
     */
    public static final String VideoComposition_START_TIME = "VideoComposition.START_TIME";
    public static final String VideoComposition_AUDIO_LEVEL = "VideoComposition.AUDIO_LEVEL";
    public static final String VideoComposition_VIDEO_LIST_CHANGED = "VideoComposition.VIDEO_LIST_CHANGED";
    public static final String VideoComposition_VIDEO_START_TIME = "VideoComposition.VIDEO_START_TIME";
    public static final String VideoComposition_STATE_REVERTED = "VideoComposition.STATE_REVERTED";
    public static final String VideoComposition_VIDEO_ADDED = "VideoComposition.VIDEO_ADDED";
    public static final String VideoComposition_VIDEO_REMOVED = "VideoComposition.VIDEO_REMOVED";
    public static final String VideoComposition_VIDEO_SELECTED = "VideoComposition.VIDEO_SELECTED";
    public static final String VideoComposition_AUDIO_OVERLAY_SELECTED = "VideoComposition.AUDIO_OVERLAY_SELECTED";

    public  static final String VideoState = "VideoState";
    public static final String VideoState_VIDEO_START = "VideoState.VIDEO_START";
    public static final String VideoState_VIDEO_STOP = "VideoState.VIDEO_STOP";
    public static final String VideoState_PRESENTATION_TIME = "VideoState.PRESENTATION_TIME";
    public static final String VideoState_SEEK_START = "VideoState.SEEK_START";
    public static final String VideoState_SEEK_STOP = "VideoState.SEEK_STOP";
    /**
     * REQUEST_SEEK and REQUEST_NEXT_FRAME share the VideoState.REQUEST_ prefix.
     */
    public static final String VideoState_REQUEST_SEEK = "VideoState.REQUEST_SEEK";
    public static final String VideoState_REQUEST_NEXT_FRAME = "VideoState.REQUEST_NEXT_FRAME";

    /**
     * AbstractSaveSettings is the last owner, and its two events follow the same owner, dot, event
     * pattern as the groups above.
     */
    public  static final String AbstractSaveSettings = "AbstractSaveSettings";
    public static final String AbstractSaveSettings_OUTPUT_URI = "AbstractSaveSettings.OUTPUT_URI";
    public static final String AbstractSaveSettings_JPEG_QUALITY = "AbstractSaveSettings.JPEG_QUALITY";

}
