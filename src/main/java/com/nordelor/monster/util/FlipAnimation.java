package com.nordelor.monster.util;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns its container over like a card: it narrows to an edge, swaps the two views halfway and
 * widens again. After reverse() it turns back from the second view to the first.
 */
public class FlipAnimation extends Animation {
    private final View fromView;
    private final View toView;
    private boolean forward = true;
    private float centerX, centerY;

    public FlipAnimation(View fromView, View toView) {
        this.fromView = fromView;
        this.toView = toView;
        setDuration(500);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void reverse() {
        forward = false;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTime >= 0.5f) {
            (forward ? fromView : toView).setVisibility(View.GONE);
            (forward ? toView : fromView).setVisibility(View.VISIBLE);
        }
        float scaleX = Math.abs((float) Math.cos(Math.PI * interpolatedTime));
        t.getMatrix().setScale(scaleX, 1f, centerX, centerY);
    }
}
