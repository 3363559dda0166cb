/*
 * Lets the user draw freehand strokes, each kept as a Path with its own Paint so that color
 * changes affect only later strokes. Drawn strokes and undone strokes form two pairs of parallel
 * stacks: undo moves the newest stroke to the undone stack, redo moves it back, and starting a new
 * stroke empties the undone stack. Every change calls invalidate, and onDraw paints the strokes in
 * order.
 */
package com.galvovo.student.im.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿纸：手指画线，可换画笔颜色、撤销、恢复与清空。
 */
public class DrawView extends View {
    /**
     * paths and paints are parallel by index and must always change together; onDraw reads
     * paints.get(i) for each path.
     */
    private final List<Path> paths = new ArrayList<>();
    private final List<Paint> paints = new ArrayList<>();
    private final List<Path> undonePaths = new ArrayList<>();
    private final List<Paint> undonePaints = new ArrayList<>();
    /**
     * Read only at ACTION_DOWN, so a new color applies from the next stroke on.
     */
    private int paintColor = Color.BLACK;
    private Path path;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(paintColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(UIUtils.dp2px(3));
                paint.setStrokeCap(Paint.Cap.ROUND);
                path = new Path();
                path.moveTo(x, y);
                // The path is added while still growing, so later lineTo calls show up live on
                // each redraw.
                paths.add(path);
                paints.add(paint);
                // A new stroke drops the redo history. For example, after drawing A, B, C, undoing
                // twice and drawing D, the strokes are A and D, and B and C can no longer be
                // redone.
                undonePaths.clear();
                undonePaints.clear();
                break;
            case MotionEvent.ACTION_MOVE:
            // UP also adds a segment, so the lift point joins the stroke.
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                break;
        }
        invalidate();
        // Returning true keeps this view receiving the MOVE and UP events that follow a DOWN.
        return true;
    }

    public void setPaintColor(int color) {
        paintColor = color;
    }

    /**
     * Takes the newest stroke. For example, with strokes A, B, C, undoing twice leaves A drawn and
     * the undone stack as C then B.
     */
    public void undo() {
        if (!paths.isEmpty()) {
            undonePaths.add(paths.remove(paths.size() - 1));
            undonePaints.add(paints.remove(paints.size() - 1));
            invalidate();
        }
    }

    /**
     * Restores the most recently undone stroke first: from the state above, redo brings back B and
     * leaves C on the undone stack.
     */
    public void redo() {
        if (!undonePaths.isEmpty()) {
            paths.add(undonePaths.remove(undonePaths.size() - 1));
            paints.add(undonePaints.remove(undonePaints.size() - 1));
            invalidate();
        }
    }

    public void clear() {
        paths.clear();
        paints.clear();
        undonePaths.clear();
        undonePaints.clear();
        invalidate();
    }
}
