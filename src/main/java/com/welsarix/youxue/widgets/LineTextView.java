/*
 * Draws a gray line, 3 pixels wide, along the bottom edge of a TextView, on top of the normal text
 * drawing.
 */
package com.welsarix.youxue.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welsarix.youxue.R;

public class LineTextView extends TextView {

	public LineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LineTextView(Context context) {
		super(context);
	}

	@Override
    protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint  paint = new Paint();  
        paint.setColor(getResources().getColor(R.color.gray));
        paint.setStrokeWidth(3);
        // The line lies at y = getHeight(), the bottom edge, so about half of its stroke falls
        // below the view's bounds.
        canvas.drawLine(0, getHeight(), getWidth(), getHeight(), paint);
	}
}
