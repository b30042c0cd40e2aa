/*
 * Runs a scan through JunkScanner while a sweep animation plays, then counts the found byte total
 * up on screen before handing the results to the owner through scanCallback. Results go through
 * startResultAnimation, which forwards them 700 ms after a 2.5 s count-up. An empty scan shows
 * zero and forwards onEmpty at once. onDestroy cancels the scan, the sweep, the animator and any
 * pending post.
 */
package com.zalvilor.clean.specialized.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.zalvilor.clean.specialized.R;
import com.zalvilor.clean.specialized.analytics.PageEvents;
import com.zalvilor.clean.specialized.junk.JunkScanner;
import com.zalvilor.clean.specialized.view.ScanViewNew;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class ScanningFragment extends BaseFragment {
    private TextView sizeText;
    private TextView unitText;
    private ValueAnimator sizeAnimator;
    /**
     * Bound to the looper of the thread that created the fragment and used only for the delayed
     * result post.
     */
    private Handler handler = new Handler();
    private ScanViewNew scanView;
    private JunkScanner.ScanController scanHandle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scanning, container, false);
        sizeText = view.findViewById(R.id.tv_size);
        unitText = view.findViewById(R.id.tv_unit);
        scanView = view.findViewById(R.id.scan_view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PageEvents.logDefaultPage();
        scanView.startSweep();
        scanHandle = JunkScanner.scan(new JunkScanner.ScanCallback() {
            @Override
            public void onProgress(long size) {
            }

            @Override
            public void onResults(List<File> cacheFiles, List<File> mediaFiles,
                                  long cacheBytes, long mediaBytes) {
                startResultAnimation(cacheFiles,
                        mediaFiles, cacheBytes, mediaBytes);
            }

            @Override
            public void onEmpty() {
                updateSizeText(0);
                if (scanCallback != null) {
                    scanCallback.onEmpty();
                }
            }
        });
    }

    /**
     * Set by the owner; while it is null, results and empty notices are dropped.
     */
    public ScanCallbackAdapter scanCallback;

    private void startResultAnimation(final List<File> cacheFiles, final List<File> mediaFiles, final long cacheBytes, final long mediaBytes) {
        // Holds the last shown value and stays mutable inside the listener lambda.
        final AtomicLong prevValue = new AtomicLong(0L);
        // The evaluator ignores startValue and scales endValue linearly, so 1,000,000 bytes at
        // fraction 0.25 yields 250,000.
        sizeAnimator = ValueAnimator.ofObject((TypeEvaluator<Long>) (fraction, startValue, endValue) -> (long) (endValue * (double) fraction), 0L,
                cacheBytes + mediaBytes);
        // A factor of 1.333 gives fraction t^2.666, so at half the duration about 16% of the total
        // is shown.
        sizeAnimator.setInterpolator(new AccelerateInterpolator(2.666f * 0.5f));
        sizeAnimator.setDuration(2500L);
        sizeAnimator.addUpdateListener(animation -> {
            Long value = (Long) animation.getAnimatedValue();
            // Skips frames whose value equals the previous one, which happens often early on when
            // the curve is flat.
            if (prevValue.get() != value) {
                updateSizeText(value);
                prevValue.set(value);
            }
        });
        sizeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Checked both before posting and when the post runs, since the activity can start
                // finishing during the 700 ms wait.
                if (!getHostActivity().isFinishing()) {
                    handler.postDelayed(() -> {
                        if (!getHostActivity().isFinishing() && scanCallback != null) {
                            scanCallback.onResults(cacheFiles, mediaFiles,
                                    cacheBytes, mediaBytes);
                        }
                    }, 700L);
                }
            }
        });
        sizeAnimator.start();
    }

    private void updateSizeText(long value) {
        String[] sizePair = JunkScanner.FileUtils.toSizeParts(value);
        sizeText.setText(sizePair[0]);
        unitText.setText(sizePair[1]);
    }

    public void stopScan() {
        if (scanView != null) {
            scanView.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanHandle != null) {
            scanHandle.cancel();
        }
        stopScan();
        if (sizeAnimator != null) {
            // Listeners are removed before cancel because cancel also reports the end of the
            // animation, which would otherwise schedule the result post.
            sizeAnimator.removeAllUpdateListeners();
            sizeAnimator.removeAllListeners();
            sizeAnimator.cancel();
            sizeAnimator = null;
        }
        // Drops a result post that is still waiting out its delay.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Makes onProgress a final no-op, so owners implement only onResults and onEmpty.
     */
    public static abstract class ScanCallbackAdapter implements JunkScanner.ScanCallback {
        @Override
        public final void onProgress(long size) {
        }
    }
}
