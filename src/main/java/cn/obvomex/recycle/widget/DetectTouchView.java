/*
 * Draws a 9-column by 16-row grid of lamp bitmaps in a fixed pattern: the top, middle and bottom
 * rows plus the left, centre and right columns. Each cell of that pattern switches to the lit
 * bitmap once a finger passes over it. Touch down and move events pass their coordinates to
 * lightCellAt, which maps them to a column and row and records matching cells in litCells;
 * invalidate then makes onDraw paint the unlit pattern first and the lit cells over it. Each
 * redraw with at least one lit cell reports the lit count to the LightListener, and getLightCounts
 * reads the same map. Lit cells are never removed.
 */
package cn.obvomex.recycle.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import cn.obvomex.recycle.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按格子检测触摸的view，触摸过的格子会被点亮
 *
 */
public class DetectTouchView extends View {

    private int screenWidth;

    private int screenHeight;

    private int cellHeight;

    private int cellWidth;

    private int touchX = -200;

    private int touchY = -200;

    private Paint paint;

    private ArrayList<LightCell> cells = new ArrayList<>();

    /**
     * Keyed by "column row", so repeated touches on one cell replace its entry instead of adding
     * one, and the map size is the number of distinct lit cells.
     */
    private HashMap<String, LightCell> litCells = new HashMap<>();

    /**
     * A no-op default lets onDraw report counts before any listener has been set.
     */
    private LightListener lightListener = new LightListener() {
        @Override
        public void onLightCountChanged(int count) {
        }
    };

    public DetectTouchView(Context context) {
        this(context, null);
    }

    public DetectTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetectTouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initResources(context, attrs, defStyleAttr);
    }

    private Bitmap lightOnBitmap;

    private Bitmap lightOffBitmap;

    private Rect srcRect;

    private void initResources(Context context, AttributeSet attrs, int defStyleAttr) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Cell sizes come from the display, not from the view's measured size; with integer
        // division a 1080 by 1920 display gives cells of 120 by 120 pixels.
        cellHeight = screenHeight / 16;
        cellWidth = screenWidth / 9;

        // Source region taken from the top-left of each bitmap; drawBitmap scales it into the
        // destination cell rectangle.
        srcRect = new Rect(0, 0, cellWidth + 15, cellHeight + 15);

        lightOnBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_light_on);
        lightOffBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_light_off);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(20);
    }

    public void setLightListener(LightListener listener) {
        lightListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // One RectF is reused for every unlit cell; each loop rewrites all four edges before
        // drawing.
        RectF rectF = new RectF();
        // 最上面一行
        for (int i = 0; i < 9; i++) {
            rectF.left = cellWidth * i;
            rectF.top = 0;
            rectF.right = cellWidth * (i + 1);
            rectF.bottom = cellHeight;
            canvas.drawBitmap(lightOffBitmap, srcRect, rectF, paint);
        }
        // 最下面一行
        for (int i = 0; i < 9; i++) {
            rectF.left = cellWidth * i;
            rectF.top = screenHeight - cellHeight;
            rectF.right = cellWidth * (i + 1);
            rectF.bottom = screenHeight;
            canvas.drawBitmap(lightOffBitmap, srcRect, rectF, paint);
        }
        // 左列，宽度为1格
        for (int i = 0; i < 14; i++) {
            // Rows 1 to 14 only, since rows 0 and 15 belong to the top and bottom rows.
            rectF.left = 0;
            rectF.top = cellHeight * (i + 1);
            rectF.right = cellWidth;
            rectF.bottom = cellHeight * (i + 2);
            canvas.drawBitmap(lightOffBitmap, srcRect, rectF, paint);
        }
        // 右列，宽度为1格
        for (int i = 0; i < 14; i++) {
            rectF.left = screenWidth - cellWidth;
            rectF.top = cellHeight * (i + 1);
            rectF.right = screenWidth;
            rectF.bottom = cellHeight * (i + 2);
            canvas.drawBitmap(lightOffBitmap, srcRect, rectF, paint);
        }
        // 中间一行，宽度为7格
        for (int i = 0; i < 7; i++) {
            rectF.left = cellWidth * (i + 1);
            rectF.top = cellHeight * 8;
            rectF.right = cellWidth * (i + 2);
            rectF.bottom = cellHeight * 9;
            canvas.drawBitmap(lightOffBitmap, srcRect, rectF, paint);
        }
        // 中列上半部分，宽度为1格
        for (int i = 0; i < 7; i++) {
            rectF.left = cellWidth * 4;
            // Rows 1 to 7; rows 0 and 8 come from the top and middle rows.
            rectF.top = cellHeight * (i + 1);
            rectF.right = cellWidth * 5;
            rectF.bottom = cellHeight * (i + 2);
            canvas.drawBitmap(lightOffBitmap, srcRect, rectF, paint);
        }
        // 中列下半部分，宽度为1格
        for (int i = 0; i < 7; i++) {
            rectF.left = cellWidth * 4;
            // i + 9 gives rows 9 to 15 for the lower half of the centre column.
            rectF.top = cellHeight * (i + 9);
            rectF.right = cellWidth * 5;
            rectF.bottom = cellHeight * (i + 10);
            canvas.drawBitmap(lightOffBitmap, srcRect, rectF, paint);
        }

        // Lit bitmaps are drawn after all unlit ones so they cover them; the count is reported
        // only when non-empty, so the listener never receives 0.
        if (litCells.size() > 0) {
            drawLitCells(litCells, canvas);
            lightListener.onLightCountChanged(litCells.size());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move are handled alike, so dragging lights every pattern cell the finger
        // crosses; up and cancel change nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touchX = (int) event.getX();
                touchY = (int) event.getY();
                lightCellAt(touchX, touchY);
                invalidate();
                break;
        }
        // Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture's
        // move events coming to this view.
        return true;
    }

    private void lightCellAt(int touchX, int touchY) {
        // Integer division maps a point to its cell: with 120-pixel cells, (500, 1000) gives
        // column 4, row 8, tag "4 8", which the centre-column and middle-row checks both accept;
        // (200, 300) gives column 1, row 2, which no check accepts, so nothing lights.
        int column = touchX / cellWidth;
        int row = touchY / cellHeight;
        String tag = column + " " + row;

        // The six checks mirror the drawn pattern: columns 0, 4 and 8 in rows 0 to 15, and rows 0,
        // 8 and 15 in columns 0 to 8; a cell matching two checks is put twice under one tag, which
        // leaves the map unchanged.
        if (column == 0 && row >= 0 && row <= 15) {
            // 左边边界处理
            litCells.put(tag, new LightCell(column, row));
        }
        if (column == 8 && row >= 0 && row <= 15) {
            // 右边边界处理
            litCells.put(tag, new LightCell(column, row));
        }

        if (column == 4 && row >= 0 && row <= 15) {
            // 中列处理
            litCells.put(tag, new LightCell(column, row));
        }

        if (row == 0 && column >= 0 && column <= 8) {
            // 上边边界处理
            litCells.put(tag, new LightCell(column, row));
        }
        if (row == 8 && column >= 0 && column <= 8) {
            // 中间边界处理
            litCells.put(tag, new LightCell(column, row));
        }
        if (row == 15 && column >= 0 && column <= 8) {
            // 下边边界处理
            litCells.put(tag, new LightCell(column, row));
        }

    }

    /**
     * Column and row index of one lit cell; drawLitCells turns them back into pixels.
     */
    class LightCell {
        // 第几列
        int column;
        // 第几行
        int row;

        public LightCell(int column, int row) {
            this.column = column;
            this.row = row;
        }
    }

    /**
     * Converts each cell index to its pixel rectangle and draws the lit bitmap there; column 4,
     * row 8 with 120-pixel cells spans 480 to 600 horizontally and 960 to 1080 vertically.
     */
    private void drawLitCells(HashMap<String, LightCell> litCells, Canvas canvas) {
        for (LightCell cell : litCells.values()) {
            RectF rectF = new RectF();
            rectF.left = cell.column * cellWidth;
            rectF.top = cell.row * cellHeight;
            rectF.right = (cell.column + 1) * cellWidth;
            rectF.bottom = (cell.row + 1) * cellHeight;
            canvas.drawBitmap(lightOnBitmap, srcRect, rectF, paint);
        }
    }

    /**
     * Number of distinct lit cells, the same value passed to the listener.
     */
    public int getLightCounts() {
        return litCells.size();
    }

    /**
     * Called from onDraw on the UI thread with the current number of lit cells, on every redraw
     * once any cell is lit, so the same count can arrive repeatedly.
     */
    public interface LightListener {
        public void onLightCountChanged(int count);
    }
}
