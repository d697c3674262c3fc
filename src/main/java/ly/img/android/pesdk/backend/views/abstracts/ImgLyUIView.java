package ly.img.android.pesdk.backend.views.abstracts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerContext;
import ly.img.android.pesdk.backend.views.UIOverlayDrawer;

/**
 * Base view that draws a UI overlay through EditorShowState and resolves its StateHandler from the
 * view context.
 */
public abstract class ImgLyUIView extends View implements UIOverlayDrawer, StateHandlerContext {
    /**
     * Stores a reference to the state handler.
     * @see #getStateHandler()
     */
    private StateHandler stateHandler = null;
    /**
     * Whether the UI overlay should be drawn
     */
    protected boolean willDrawUi = false;
    /**
     * A reference to the show state
     */
    protected EditorShowState showState;
    /**
     * Is this View attached
     */
    protected boolean isAttached = false;
    /**
     * A reference to the screen density
     */
    protected float uiDensity;

    /**
     * See {@link View#View(Context)}
     */
    public ImgLyUIView(Context context) {
        this(context, null, 0);
    }

    /**
     * See {@link View#View(Context, AttributeSet)}
     */
    public ImgLyUIView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * See {@link View#View(Context, AttributeSet, int)}
     */
    public ImgLyUIView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Resolve the show state through the state handler
        showState = getStateHandler().getStateModel(EditorShowState.class);

        // Density scale factor, for example 2.0 on a screen where 1dp equals 2 pixels.
        uiDensity = getResources().getDisplayMetrics().density;
    }

    /**
     * Enables or disables the drawing of the UI overlay. Takes effect immediately when the view is
     * attached, otherwise on the next attach.
     *
     * @param uiIsEnabled Enables the UI drawing
     * @see #onDrawUI(Canvas)
     */
    public void setWillDrawUi(boolean uiIsEnabled) {
        willDrawUi = uiIsEnabled;

        // While detached, only the flag is stored; onAttachedToUI applies it on the next attach.
        if (isAttached) {
            if (uiIsEnabled) {
                showState.enableUiDrawback(this);
            } else {
                showState.disableUiDrawback(this);
            }
        }
    }

    @Override
    public void onDrawUI(Canvas canvas) {

    }

    /**
     * Requests a redraw of the UI overlay through the show state.
     */
    public void postInvalidateUi() {
        showState.triggerUiOverlayRedraw();
    }

    @Override
    public final StateHandler getStateHandler() {
        // Resolved lazily and cached, so the lookup runs at most once per successful resolution.
        if (stateHandler == null) {
            try {
                // The layout editor has no editor context to search, so a standalone handler is
                // built there.
                if (isInEditMode()) {
                    stateHandler = new StateHandler(getContext());
                } else {
                    stateHandler = StateHandler.findInViewContext(getContext());
                }
            } catch (StateHandler.StateHandlerNotFoundException e) {
                // The failure is only logged; the field stays null and the lookup is retried on
                // the next call.
                e.printStackTrace();
            }
        }
        return stateHandler;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;

        // Runs before listener registration, so the overlay state is applied before any settings
        // events arrive.
        onAttachedToUI(stateHandler);
        // Uses the field directly; it is set because the constructor already called
        // getStateHandler().
        stateHandler.registerSettingsEventListener(this);
    }

    /**
     * On view is attached to UI
     *
     * @param stateHandler The State handler
     */
    protected void onAttachedToUI(StateHandler stateHandler) {
        // Keeps the show state in step with willDrawUi whenever the view gets attached.
        if (willDrawUi) {
            showState.enableUiDrawback(this);
        } else {
            showState.disableUiDrawback(this);
        }
    }

    /**
     * On view is detached from UI
     *
     * @param stateHandler The State handler
     */
    protected void onDetachedFromUI(StateHandler stateHandler) {
        // The overlay is always disabled on detach, whatever willDrawUi holds, so the flag
        // survives until the next attach.
        showState.disableUiDrawback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
        // The listener is removed before onDetachedFromUI runs, reversing the order used on
        // attach.
        stateHandler.unregisterSettingsEventListener(this);

        onDetachedFromUI(stateHandler);
    }
}
