/*
 * Draws a view scaled about its center and shifted vertically, using the view's own Animation
 * rather than changing its layout. of keeps one instance per view, and creates and attaches a new
 * one when the cached instance is no longer the view's animation. setTranslationY stores the new
 * offset and repaints the parent over the old and new bounds together. applyTransformation then
 * rebuilds the matrix from the stored values each time the view draws.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * A view animation that applies a scale, a vertical translation and an alpha to a view.
 */
public final class ViewPropertyAnimation extends Animation {

  /**
   * Weak keys let a detached view be collected along with its cache entry.
   */
  private static final WeakHashMap<View, ViewPropertyAnimation> animations = new WeakHashMap<View, ViewPropertyAnimation>();
  private final Camera camera;
  /**
   * Weak so that the animation does not keep its view alive.
   */
  private final WeakReference<View> viewRef;
  private float alpha;
  private float scaleX;
  private float scaleY;
  private float translationY;
  private final RectF tempRect;
  private final RectF dirtyRect;
  private final Matrix matrix;

  public static ViewPropertyAnimation of(View view) {
    ViewPropertyAnimation animation = animations.get(view);
    Animation existingAnim = view.getAnimation();
    // A new instance is made when none is cached, or when some other animation has replaced this
    // one on the view.
    if (animation == null || animation != existingAnim) {
      animation = new ViewPropertyAnimation(view);
      animations.put(view, animation);
    }
    return animation;
  }

  private ViewPropertyAnimation(View view) {
    this.camera = new Camera();
    this.alpha = 1.0f;
    this.scaleX = 1.0f;
    this.scaleY = 1.0f;
    this.tempRect = new RectF();
    this.dirtyRect = new RectF();
    this.matrix = new Matrix();
    // Zero duration with fill-after keeps the transformation applied after the animation ends, so
    // it acts as a static transform.
    setDuration(0);
    setFillAfter(true);
    view.setAnimation(this);
    this.viewRef = new WeakReference<View>(view);
  }

  public final void setTranslationY(float translationY) {
    // An equal value skips the bounds work and the repaint.
    if (this.translationY != translationY) {
      View view = this.viewRef.get();
      if (view != null) {
        // Old bounds go into tempRect before the change and new bounds into dirtyRect after it.
        // For a 100x50 view at left 10, top 20, moving from 0 to 30 gives old (10,20,110,70) and
        // new (10,50,110,100), and the union (10,20,110,100) covers both.
        calculateBounds(this.tempRect, view);
      }
      this.translationY = translationY;
      view = this.viewRef.get();
      if (view != null && view.getParent() != null) {
        RectF dirtyRect = this.dirtyRect;
        calculateBounds(dirtyRect, view);
        // The invalidate below rounds the union outward with floor and ceil, so partly covered
        // pixels are repainted too.
        dirtyRect.union(this.tempRect);
        ((View) view.getParent()).invalidate(
          (int) Math.floor(dirtyRect.left),
          (int) Math.floor(dirtyRect.top),
          (int) Math.ceil(dirtyRect.right),
          (int) Math.ceil(dirtyRect.bottom));
      }
    }
  }

  private void calculateBounds(RectF bounds, View view) {
    // Starts from the view's local rectangle, maps it through the current transform, then shifts
    // it by the view's position into parent coordinates.
    bounds.set(0, 0, view.getWidth(), view.getHeight());
    Matrix matrix = this.matrix;
    matrix.reset();
    transformMatrix(matrix, view);
    matrix.mapRect(bounds);
    bounds.offset(view.getLeft(), view.getTop());
    // A negative scale flips the edges, so they are swapped back to keep left <= right and top <=
    // bottom.
    if (bounds.right < bounds.left) {
      final float f = bounds.right;
      bounds.right = bounds.left;
      bounds.left = f;
    }
    if (bounds.bottom < bounds.top) {
      final float f = bounds.top;
      bounds.top = bounds.bottom;
      bounds.bottom = f;
    }
  }

  private void transformMatrix(Matrix transformMatrix, View view) {
    float width = view.getWidth();
    float height = view.getHeight();
    float centerX = width / 2f;
    float centerY = height / 2f;
    float scaleX = this.scaleX;
    float scaleY = this.scaleY;
    // postScale scales about the origin, so a shift of -(scale-1)*size/2 recenters the view. Width
    // 100 at scaleX 2 spans 0..200, and the -50 shift gives -50..150, centered on 50 again.
    if (scaleX != 1.0f || scaleY != 1.0f) {
      transformMatrix.postScale(scaleX, scaleY);
      transformMatrix.postTranslate(-(centerX / width) * (scaleX * width - width), -(centerY / height) * (scaleY * height - height));
    }
    // Translation is applied last so that it is not scaled.
    transformMatrix.postTranslate(0, this.translationY);
  }

  /**
   * Ignores interpolatedTime and applies the stored state on every frame. Nothing is applied once
   * the view has been collected.
   */
  @Override protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
    View view = viewRef.get();
    if (view != null) {
      transformation.setAlpha(this.alpha);
      transformMatrix(transformation.getMatrix(), view);
    }
  }

  static {
    Integer.valueOf(Build.VERSION.SDK).intValue();
  }
}
