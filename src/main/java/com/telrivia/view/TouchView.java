/*
 * Hands all drawing and the first touch of each gesture to a CanvasRenderer, passing the view's
 * current width and height so the renderer can lay out in view coordinates. Without a renderer the
 * view draws nothing and ignores touches.
 */
package com.telrivia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TouchView extends View {
    private CanvasRenderer listener = null;

    public TouchView(Context context) {
        super(context);
    }

    public TouchView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @SuppressLint("WrongCall")
    @Override
    protected void onDraw(Canvas canvas) {
        if (listener != null)
            listener.onDraw(canvas, getWidth(), getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Allow the view to occupy all the space it gets
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only ACTION_DOWN is forwarded, yet returning true for every event keeps the rest of each
     * gesture delivered here instead of to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (listener != null)
                    listener.onTouchDown(event.getX(), event.getY(), getWidth(), getHeight());
            }
        }
        return true;
    }

    public void setListener(CanvasRenderer listener) {
        this.listener = listener;
    }
}
