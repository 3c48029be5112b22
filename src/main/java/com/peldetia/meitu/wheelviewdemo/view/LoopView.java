package com.peldetia.meitu.wheelviewdemo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. The item on the centre line is the selected one. Dragging turns
 * the wheel, a fling carries it on, a tap on an item turns it there; it always comes to rest on an
 * item and then tells the listener that item's index if it changed. It wraps round unless
 * setNotLoop() was called.
 */
public class LoopView extends View {

    /** Item height as a multiple of the text size. */
    private static final float LINE_SPACING = 2.0f;
    /** How long a fling carries on, in seconds of its release speed. */
    private static final float FLING_SECONDS = 0.25f;

    private List<String> items = new ArrayList<String>();
    private boolean loop;
    private int initPosition;
    /** The wheel's turn, in items: the item at the centre line is round(offset). */
    private float offset;
    private int reported;
    private OnItemSelectedListener listener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private ValueAnimator animator;
    private VelocityTracker velocityTracker;
    private float downY, lastY;
    private boolean dragged;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#FFD0D0D0"));
        initLoopView(context);
    }

    /** Back to a fresh wheel: no items, looping, turned to the start, default text size. */
    public void initLoopView(Context context) {
        stopAnimation();
        items = new ArrayList<String>();
        loop = true;
        initPosition = 0;
        offset = 0;
        reported = 0;
        setTextSize(15);
    }

    public void setNotLoop() {
        loop = false;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<String> items) {
        this.items = new ArrayList<String>(items);
        offset = reported = normalize(initPosition);
        requestLayout();
        invalidate();
    }

    /** Turns the wheel to the index without telling the listener; out of range wraps or stops at the end. */
    public void setInitPosition(int initPosition) {
        this.initPosition = initPosition;
        stopAnimation();
        offset = reported = normalize(initPosition);
        invalidate();
    }

    /** The size in sp, as TextView.setTextSize(float) takes it. */
    public void setTextSize(float size) {
        if (size > 0) {
            textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                    getResources().getDisplayMetrics()));
            requestLayout();
            invalidate();
        }
    }

    /** Paddings in pixels; -1 keeps the one there is. */
    public void setViewPadding(int left, int top, int right, int bottom) {
        setPadding(left < 0 ? getPaddingLeft() : left, top < 0 ? getPaddingTop() : top,
                right < 0 ? getPaddingRight() : right, bottom < 0 ? getPaddingBottom() : bottom);
    }

    public int getSelectedItem() {
        return normalize(Math.round(offset));
    }

    public String getSelectText() {
        return items.isEmpty() ? "" : items.get(getSelectedItem());
    }

    private int normalize(int index) {
        int n = items.size();
        if (n == 0) {
            return 0;
        }
        return loop ? ((index % n) + n) % n : Math.max(0, Math.min(n - 1, index));
    }

    private float itemHeight() {
        return textPaint.getTextSize() * LINE_SPACING;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (String item : items) {
            widest = Math.max(widest, textPaint.measureText(item));
        }
        int width = (int) widest + getPaddingLeft() + getPaddingRight();
        int height = (int) (itemHeight() * 7) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = items.size();
        float top = getPaddingTop(), bottom = getHeight() - getPaddingBottom();
        float left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        float centerY = (top + bottom) / 2, half = (bottom - top) / 2, h = itemHeight();
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        canvas.drawLine(left, centerY - h / 2, right, centerY - h / 2, linePaint);
        canvas.drawLine(left, centerY + h / 2, right, centerY + h / 2, linePaint);
        if (n > 0) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            int base = (int) Math.floor(offset);
            int reach = (int) Math.ceil(half / h) + 1;
            for (int k = -reach; k <= reach; k++) {
                int index = base + k;
                if (!loop && (index < 0 || index >= n)) {
                    continue;
                }
                float y = centerY + (index - offset) * h;
                float distance = Math.min(1f, Math.abs(y - centerY) / half);
                textPaint.setColor(Math.abs(y - centerY) < h / 2 ? Color.parseColor("#FF313131") : Color.parseColor("#FFAFAFAF"));
                textPaint.setAlpha((int) (255 * (1f - 0.8f * distance)));
                canvas.drawText(items.get(normalize(index)), (left + right) / 2, y - (fm.ascent + fm.descent) / 2, textPaint);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            stopAnimation();
            downY = lastY = event.getY();
            dragged = false;
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            if (Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                dragged = true;
            }
            offset = bounded(offset - (event.getY() - lastY) / itemHeight());
            lastY = event.getY();
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            float target;
            if (dragged) {
                velocityTracker.computeCurrentVelocity(1000);
                target = offset - velocityTracker.getYVelocity() * FLING_SECONDS / itemHeight();
            } else {
                // a tap: the item under the finger
                float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
                target = offset + (event.getY() - centerY) / itemHeight();
            }
            velocityTracker.recycle();
            velocityTracker = null;
            turnTo(Math.round(bounded(target)));
            break;
        }
        return true;
    }

    /** Without looping the wheel stops at its first and last item. */
    private float bounded(float value) {
        return loop ? value : Math.max(0, Math.min(items.size() - 1, value));
    }

    private void turnTo(int target) {
        long duration = (long) Math.min(800, 150 + 100 * Math.abs(target - offset));
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                settle();
            }
        });
        animator.start();
    }

    /** Rests on the nearest item and reports it when it changed. */
    private void settle() {
        animator = null;
        offset = getSelectedItem();
        invalidate();
        if (offset != reported) {
            reported = (int) offset;
            if (listener != null) {
                listener.onItemSelected(reported);
            }
        }
    }

    /** Stops a turn where it is; the next touch or setting takes over. */
    private void stopAnimation() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
