/*
 * Renders an animated radar-style scan: a translucent ring, a sweep gradient ring and disc that
 * rotate, two thin guide circles, and faint white ripples inside a 120-degree wedge that ends at
 * the sweep's bright edge. The geometry is computed in onLayout before drawing. startSweep runs an
 * endless 0–360 animator. Each update stores the angle and, by a small random chance, takes a
 * ripple from a pool, places it, lists it and starts it. When a ripple ends, its listener unlists
 * it and returns it to the pool. stop cancels the sweep and the ripples, shrinks the ring stroke
 * to zero, marks the view finished and forwards the end to the callback.
 */
package com.zalvilor.clean.specialized.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ScanViewNew extends View {

    /**
     * This is the ring width of 5 dp. It is also the gap between the content edge and the inner
     * disc.
     */
    private float strokeWidth;
    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int translucentColor = Color.parseColor("#4cffffff");
    private int whiteColor = Color.WHITE;

    private float centerRadius, guideRadius;
    float ringRadius;
    private RectF outerBounds, innerBounds;


    /**
     * Holds the ripples that are animating now. Sweep updates add to it, ripple end listeners
     * remove from it, and onDraw draws every entry.
     */
    private List<ScanRipple> ripples = new ArrayList<>();

    /**
     * Ripples are reused instead of being rebuilt. The 10 only sets the starting size of the list
     * and is not a limit.
     */
    private ObjectPool<ScanRipple> ripplePool = new ObjectPool<ScanRipple>(10) {
        @Override
        public ScanRipple create() {
            return newRipple();
        }

        public ScanRipple newRipple() {
            return createRipple();
        }
    };


    Path clipPath = new Path();
    /**
     * Once stop sets this flag, sweep updates are ignored and onDraw draws only the shrinking
     * ring. finished, set when the fade ends, leaves nothing drawn at all.
     */
    private volatile boolean stopped = false;
    private volatile boolean finished = false;
    private float centerX;
    private float centerY;
    private float spawnRadius;
    private ValueAnimator sweepAnimator;
    /**
     * The current sweep angle in degrees, from 0 to 360. It drives the canvas rotation, the ripple
     * wedge and where ripples are placed.
     */
    private int sweepAngle;
    private float rippleRadius;
    private int sweepDuration;
    private int rippleDuration;
    private float spawnChance;
    private Random random;
    private Shader outerShader, innerShader;
    private float thinStrokeWidth;
    private int[] outerColors = new int[]{Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255), whiteColor};
    private int[] innerColors = new int[]{Color.argb(0, 255, 255, 255), Color.argb(0, 255, 255, 255), translucentColor};
    private float[] colorStops = new float[]{0, 1f / 3, 1f};
    private ValueAnimator fadeAnimator;
    private float ringStrokeWidth;
    private Animator.AnimatorListener callback;

    public ScanViewNew(Context context) {
        this(context, null);
    }

    public ScanViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = dpToPx(context, 5);
        // This value is replaced in computeGeometry by one based on the view size.
        rippleRadius = dpToPx(context, 20);
        sweepDuration = 1500;
        spawnChance = 0.05f;
        thinStrokeWidth = dpToPx(context, 1);
        // At a 1500 ms sweep this is 500 ms, the time the sweep takes to turn through the
        // 120-degree ripple wedge.
        rippleDuration = (int) (sweepDuration * 120f / 360);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(translucentColor);
        outerPaint.setStyle(Paint.Style.STROKE);
        outerPaint.setStrokeWidth(strokeWidth);
        innerPaint.setStyle(Paint.Style.FILL);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(translucentColor);
        guidePaint.setStrokeWidth(thinStrokeWidth);
        sweepAnimator = ValueAnimator.ofInt(0, 360);
        sweepAnimator.setInterpolator(new LinearInterpolator());
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (stopped || finished) {
                    return;
                }

                sweepAngle = (int) animation.getAnimatedValue();
                // nextFloat() above 0.95 happens on about 5% of update frames. When showPop is
                // false, no new ripples appear, but the running ones still finish.
                if (showPop&&random.nextFloat() > 1 - spawnChance) {
                    ScanRipple ripple = ripplePool.acquire();
                    // A ripple taken from the pool still holds its centre from the last run, so it
                    // is placed again at the current angle.
                    placeRipple(ripple);
                    synchronized (ripples) {
                        ripples.add(ripple);
                    }
                    ripple.start();
                }
                // Ripples never invalidate themselves, so this call also redraws their growth.
                invalidate();
            }
        });
        sweepAnimator.setDuration(sweepDuration).setRepeatCount(ValueAnimator.INFINITE);
        sweepAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);

            }
        });
        random = new Random(SystemClock.currentThreadTimeMillis());

        // Over 500 ms this animates the ring stroke width from its full value down to 0. onDraw
        // reads that width once stopped is set.
        fadeAnimator = ValueAnimator.ofFloat(strokeWidth, 0);
        fadeAnimator.setDuration(500);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ringStrokeWidth = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Setting finished makes onDraw skip everything, and the listener then gets the
                // fade's end event.
                finished = true;
                invalidate();
                if (callback != null) {
                    callback.onAnimationEnd(animation);
                }
            }
        });
    }

    boolean showPop = true;

    public void setShowPop(boolean show) {
        showPop = show;
    }

    private int dpToPx(Context context, int dp) {
        // The result is rounded to the nearest pixel. For example, 5 dp at density 2.75 gives
        // 13.75 + 0.5, which truncates to 14.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private ScanRipple createRipple() {
        // The radius is picked uniformly from a third of rippleRadius up to the full value. With
        // rippleRadius 24 the range is 8 to 24.
        float radius = rippleRadius / 3 + random.nextFloat() * (rippleRadius - rippleRadius / 3);
        final ScanRipple ripple = new ScanRipple(this, radius, rippleDuration);
        // The end listener is attached once, when the ripple is created, and it then serves every
        // later pooled run of that ripple.
        ripple.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ripple.cancel();
                synchronized (ripples) {
                    ripples.remove(ripple);
                }
                ripplePool.release(ripple);
            }
        });
        placeRipple(ripple);
        return ripple;
    }

    private void placeRipple(ScanRipple ripple) {
        // The distance from the centre lies between half of spawnRadius and the full value. With
        // spawnRadius 74 that is 37 to 74.
        float r = spawnRadius / 2 + random.nextFloat() * (spawnRadius - spawnRadius / 2);
        // The ripple sits 30 degrees ahead of the sweep, which puts it outside the clip wedge. It
        // shows once the sweep has passed it, and it is gone 120 degrees after it was spawned.
        double randomRadian = Math.PI * (sweepAngle + 30) / 180;
        float x = (float) (r * Math.cos(randomRadian) + centerX);
        float y = (float) (r * Math.sin(randomRadian) + centerY);
        ripple.setCenter(x, y);
    }

    public void startSweep() {
        if (null != sweepAnimator) {
            sweepAnimator.start();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Only the first call has any effect. Afterwards stopped stays true, so restarting the sweep
     * spawns no ripples and draws no scan.
     */
    public synchronized void stop() {
        if (!stopped) {
            sweepAnimator.cancel();
            for (int i = 0; i < ripples.size(); i++) {
                ScanRipple ripple = ripples.get(i);
                ripple.cancel();
            }
            ripples.clear();
            stopped = true;

            fadeAnimator.start();
        }
    }

    public void setCallback(Animator.AnimatorListener listener) {
        callback = listener;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are removed before the cancel. The fade's end listener therefore does not run:
        // finished stays unset and the callback is not told.
        cancelAnimator(fadeAnimator);
        cancelAnimator(sweepAnimator);
        synchronized (this) {
            for (int i = 0; i < ripples.size(); i++) {
                ScanRipple ripple = ripples.get(i);
                ripple.cancel();
            }
            ripples.clear();
        }
        callback = null;
    }

    private void cancelAnimator(ValueAnimator animator) {
        if (null != animator) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        computeGeometry();
    }

    private void computeGeometry() {
        // The halving is integer division before the float assignment. A content width of 301 with
        // no padding gives a centerX of 150.
        centerX = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        centerY = (getMeasuredHeight() - getPaddingBottom() - getPaddingTop()) / 2 + getPaddingTop();

        centerRadius = Math.min(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                getMeasuredHeight() - getPaddingBottom() - getPaddingTop()) / 2f;
        // Subtracting half the stroke puts the outer edge of the stroke on the content edge.
        ringRadius = centerRadius - strokeWidth / 2;
        // The guide circles are drawn at one third and two thirds of the radius.
        guideRadius = centerRadius / 3;

        outerBounds = new RectF(centerX - ringRadius, centerY - ringRadius,
                centerX + ringRadius, centerY + ringRadius);
        // The gradient is transparent over the first 120 degrees and then fades up to its final
        // colour at 360. The canvas rotation in onDraw moves that bright end to sweepAngle.
        outerShader = new SweepGradient(centerX, centerY, outerColors, colorStops);
        outerPaint.setShader(outerShader);

        innerBounds = new RectF(centerX - (centerRadius - strokeWidth), centerY - (centerRadius - strokeWidth),
                centerX + (centerRadius - strokeWidth), centerY + (centerRadius - strokeWidth));
        innerShader = new SweepGradient(centerX, centerY, innerColors, colorStops);
        innerPaint.setShader(innerShader);

        // As an example, a centerRadius of 100 with a stroke of 15 gives an inner radius of 85.
        // That makes this 10.625 and spawnRadius 74.375, which keeps each full ripple inside the
        // inner disc.
        rippleRadius = (centerRadius - strokeWidth) / 8;
        spawnRadius = (centerRadius - strokeWidth) - rippleRadius;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!stopped) {
            canvas.drawCircle(centerX, centerY, ringRadius, ringPaint);
            canvas.save();
            // Rotating the canvas turns the fixed sweep gradients without rebuilding the shaders.
            canvas.rotate(sweepAngle, centerX, centerY);
            canvas.drawCircle(centerX, centerY, outerBounds.width() / 2, outerPaint);
            canvas.drawCircle(centerX, centerY, innerBounds.width() / 2, innerPaint);
            canvas.restore();

            canvas.drawCircle(centerX, centerY, guideRadius, guidePaint);
            canvas.drawCircle(centerX, centerY, guideRadius * 2, guidePaint);

            canvas.save();
            // The wedge clip is only applied above API 15. On older levels the ripples are drawn
            // unclipped.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                clipPath.reset();
                // The arc covers the 120 degrees that end at the sweep's bright edge. Closing the
                // path through the centre turns it into a pie wedge.
                clipPath.addArc(innerBounds, sweepAngle - 120, 120);
                clipPath.lineTo(centerX, centerY);
                clipPath.close();
                canvas.clipPath(clipPath);
            }
            for (int i = 0; i < ripples.size(); i++) {
                ScanRipple ripple = ripples.get(i);
                ripple.draw(canvas);
            }
            canvas.restore();
        } else if (!finished) {
            // The inner edge of the stroke stays at centerRadius - strokeWidth while the stroke
            // thins. With 100, 15 and a stroke of 6, the radius is 100 - 9 - 3 = 88, so the stroke
            // spans 85 to 91.
            int radius = (int) (centerRadius - (strokeWidth - ringStrokeWidth) - ringStrokeWidth / 2);
            ringPaint.setStrokeWidth(ringStrokeWidth);
            canvas.drawCircle(centerX, centerY, radius, ringPaint);
        }
    }


    /**
     * A single filled white dot whose size and opacity grow with its own animator's fraction. It
     * is drawn only when the owning view redraws.
     */
    private static class ScanRipple {
        float centerX;
        float centerY;
        int duration;
        float radius;
        private float fraction;
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private WeakReference<View> viewRef;
        private ValueAnimator animator;

        public ScanRipple(View view, float radius, int duration) {
            viewRef = new WeakReference<>(view);
            this.radius = radius;
            this.duration = duration;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(this.duration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fraction = animation.getAnimatedFraction();
                }
            });
        }

        public void addListener(Animator.AnimatorListener listener) {
            animator.addListener(listener);
        }

        public void setCenter(float centerX, float centerY) {
            this.centerX = centerX;
            this.centerY = centerY;
        }

        public void start() {
            animator.start();
        }

        public void cancel() {
            animator.cancel();
        }


        public void draw(Canvas canvas) {
            // The alpha goes up to 38 of 255 and the radius grows linearly from 0 to the full
            // radius.
            paint.setAlpha((int) (38f * fraction));
            int radius = (int) (this.radius * fraction);
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    /**
     * A synchronized pool. acquire removes the oldest stored item, or calls create when the pool
     * is empty, and it returns null once closed is set. release stores any item unless the pool is
     * closed.
     */
    public static abstract class ObjectPool<Item> {
        boolean closed = false;
        List<Item> items;

        public ObjectPool(int capacity) {
            items = new ArrayList<>(capacity);
        }

        public synchronized Item acquire() {
            if (closed) {
                return null;
            }
            if (!items.isEmpty()) {
                return items.remove(0);
            }
            return create();
        }

        public synchronized void release(Item item) {
            if (!closed) {
                items.add(item);
            }
        }

        public abstract Item create();
    }
}
