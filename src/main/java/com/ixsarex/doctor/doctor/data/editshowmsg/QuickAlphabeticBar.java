/*
 * An index bar of "#" plus A to Z: it draws the letters in equal cells, maps a touch's y position
 * to a cell, highlights that letter, shows it in a large hint box and scrolls a RecyclerView to
 * the letter's first row from a letter-to-position map. The owner wires it with init for the hint
 * box, setListView, setAlphaIndexer and optionally setHeight; without them the bar still draws and
 * highlights but shows no hint or does not scroll. choose is written by onTouchEvent, read by
 * onDraw, and reset to -1 when the finger lifts or the gesture is cancelled.
 */
package com.ixsarex.doctor.doctor.data.editshowmsg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;

/**
 * 字母索引条，按下字母时列表滚动到该字母的第一项
 */
public class QuickAlphabeticBar extends View {
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private Paint mPaint;
    //当前按下的字母
    private int choose = -1;
    //索引条高度
    private int mHeight;
    //字母对应列表中的位置
    private HashMap<String, Integer> alphaIndexer;
    private RecyclerView mRecyclerView;
    //屏幕中间显示当前字母
    private TextView mLetterHint;

    public QuickAlphabeticBar(Context context) {
        super(context);
        initPaint();
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 12sp converted to pixels so letters follow the user's font scale.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * 在界面中间加入显示当前字母的提示框（只加一次）
     */
    public void init(Activity ctx) {
        // Guards against a second init adding another hint view on top of the first.
        if (mLetterHint != null) {
            return;
        }
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
        mLetterHint = new TextView(ctx);
        mLetterHint.setGravity(Gravity.CENTER);
        mLetterHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        mLetterHint.setTextColor(Color.WHITE);
        // Semi-transparent black behind the white letter.
        mLetterHint.setBackgroundColor(0x99000000);
        mLetterHint.setVisibility(View.GONE);
        // addContentView lays the 72dp square over the activity's content, centred.
        ctx.addContentView(mLetterHint, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
    }

    public void setListView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
        this.alphaIndexer = alphaIndexer;
    }

    private int getBarHeight() {
        return mHeight > 0 ? mHeight : getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getBarHeight();
        // Before layout the height is 0, and returning here avoids drawing into cells of zero
        // size.
        if (height <= 0) {
            return;
        }
        float cell = height / (float) LETTERS.length;
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == choose ? Color.RED : Color.DKGRAY);
            mPaint.setFakeBoldText(i == choose);
            // Centres each glyph in its cell: e.g. height 540 gives cell 20, row 0's middle is 10,
            // and subtracting half of descent plus the negative ascent pushes the baseline down so
            // the text sits around that middle.
            float y = cell * i + cell / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(LETTERS[i], x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int height = getBarHeight();
        if (height <= 0) {
            return super.onTouchEvent(event);
        }
        // Converts y to a cell, e.g. height 540 and y 100 give 100 / 540 * 27 = 5, which is "E";
        // touches above or below the bar are clamped to "#" or "Z".
        int index = (int) (event.getY() / height * LETTERS.length);
        if (index < 0) {
            index = 0;
        } else if (index >= LETTERS.length) {
            index = LETTERS.length - 1;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Acting only when the cell changes keeps a finger moving within one letter from
                // scrolling again and again.
                if (index != choose) {
                    choose = index;
                    showLetter(LETTERS[index]);
                    invalidate();
                }
                // Returning true on ACTION_DOWN is what makes the view receive the following MOVE
                // and UP events.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (mLetterHint != null) {
                    mLetterHint.setVisibility(View.GONE);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 显示字母并滚动到该字母的第一项
     */
    private void showLetter(String letter) {
        if (mLetterHint != null) {
            mLetterHint.setText(letter);
            mLetterHint.setVisibility(View.VISIBLE);
        }
        if (alphaIndexer == null || mRecyclerView == null || !alphaIndexer.containsKey(letter)) {
            return;
        }
        int position = alphaIndexer.get(letter);
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // An offset of 0 puts the letter's first row at the top of the list; plain
        // scrollToPosition only brings it into view.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            mRecyclerView.scrollToPosition(position);
        }
    }
}
