/*
 * A GLSurfaceView that owns an EarthModel and an EarthRenderer and turns touches into changes to
 * the model's scale and zoom. The renderer reads those on its next frame. Every event goes to the
 * scale detector first, and only a one-pointer move outside a pinch changes the zoom.
 */
package info.tordeto.marble;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The preview globe: a pinch changes its scale and a one-finger vertical drag its zoom, within
 * bounds that keep it on screen.
 */
public class EarthView extends GLSurfaceView {
    static final float MIN_SCALE = 0.5f, MAX_SCALE = 1.5f;
    static final float MIN_ZOOM = 2.5f, MAX_ZOOM = 8f;
    private static final float ZOOM_PER_PIXEL = 0.01f;

    final EarthModel model;

    private final ScaleGestureDetector scaleDetector;
    private float lastY;

    public EarthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        model = new EarthModel(context);
        setEGLContextClientVersion(2);
        setRenderer(new EarthRenderer(model));

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor compounds with the current scale: at 1.2, a factor of 1.5 gives 1.8,
                // which is clamped to 1.5.
                model.scale = clamp(model.scale * detector.getScaleFactor(), MIN_SCALE, MAX_SCALE);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && !scaleDetector.isInProgress()) {
            // Dragging down 100 px adds 1 to the zoom and moves the globe away. Dragging up brings
            // it closer, but never nearer than 2.5.
            model.zoom = clamp(model.zoom + (event.getY() - lastY) * ZOOM_PER_PIXEL, MIN_ZOOM, MAX_ZOOM);
        }
        // Updated on every event, including down and pinch moves. That way the first move of a
        // drag measures from where the finger landed, not from an older position.
        lastY = event.getY();
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
