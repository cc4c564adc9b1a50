/*
 * Radio button that can draw a red badge circle in its upper-right area, with a white count inside
 * when the number is positive. The two setters store state and redraw, and onDraw paints the badge
 * after the normal button drawing.
 */
package com.fenlefen.theballer.ui.views.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.fenlefen.theballer.R;

public class BadgerRadioButton extends RadioButton {

    private boolean mShowBadger = false;
    private Paint mPaint;
    private Paint mPaintText;
    private int mNum=0;

    public BadgerRadioButton(Context context) {
        super(context);
        init();
    }

    public BadgerRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BadgerRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.dh_red));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        // The text paint copies the badge paint, keeping its anti-aliasing and fill, and changes
        // only its colour to white.
        mPaintText = new Paint(mPaint);
        mPaintText.setStyle(Paint.Style.FILL);
        mPaintText.setColor(getResources().getColor(R.color.dh_white));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowBadger) {
            // Sizes come from the width alone: for width 96, size is 12, the circle is centred at
            // (72, 12) with radius 8, and the text size is 9; integer division drops remainders.
            int size = getWidth() / 8;
            canvas.drawCircle(getWidth() - size*2, size, getWidth()/12, mPaint);
            // A count of zero or below draws only the bare dot.
            if (mNum > 0) {
                mPaintText.setTextSize(size*0.75f);
                String txt = String.valueOf(mNum);
                Rect r = new Rect();
                mPaintText.getTextBounds(txt, 0, txt.length(), r);
                // Subtracting half the text bounds' width and adding half their height centres the
                // digits on the circle's centre.
                canvas.drawText(txt, getWidth() - (size*2 + r.width() / 2), r.height() / 2 + size, mPaintText);
            }
        }
    }

    public void showBadger(boolean t) {
        mShowBadger = t;
        invalidate();
    }

    public void setBadgerNumber(int num) {
        this.mNum = num;
        invalidate();
    }
}
