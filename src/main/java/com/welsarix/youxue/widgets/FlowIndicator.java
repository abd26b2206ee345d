package com.welsarix.youxue.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welsarix.youxue.R;

/**
 * 广告页指示点: one dot per ad in a row, the selected one in its own colour. Each dot is a circle
 * of point_radius centred in a square cell of point_size, with spacing between cells. Attributes
 * (R.styleable.FlowIndicator): count (integer), point_normal_color and point_seleted_color
 * (colors), point_radius, point_size and spacing (dimensions).
 */
public class FlowIndicator extends View {
	private int count;
	private int seleted = 0;
	private int normalColor;
	private int seletedColor;
	private float radius;
	private float size;
	private float spacing;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowIndicator);
		count = a.getInteger(R.styleable.FlowIndicator_count, 0);
		normalColor = a.getColor(R.styleable.FlowIndicator_point_normal_color, Color.GRAY);
		seletedColor = a.getColor(R.styleable.FlowIndicator_point_seleted_color, Color.WHITE);
		radius = a.getDimension(R.styleable.FlowIndicator_point_radius, 3 * density);
		size = a.getDimension(R.styleable.FlowIndicator_point_size, 2 * radius);
		spacing = a.getDimension(R.styleable.FlowIndicator_spacing, 6 * density);
		a.recycle();
		// A cell is never narrower than its dot.
		if (size < 2 * radius) size = 2 * radius;
	}

	/**
	 * Sets the number of dots and lays the view out again.
	 */
	public void setCount(int count) {
		this.count = count;
		requestLayout();
		invalidate();
	}

	/**
	 * Marks dot index (0 to count - 1) as the current one and redraws.
	 */
	public void setSeletion(int index) {
		this.seleted = index;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - dotsWidth()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == seleted ? seletedColor : normalColor);
			float cx = left + i * (size + spacing) + size / 2f;
			canvas.drawCircle(cx, cy, radius, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) Math.ceil(dotsWidth()) + getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(size) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	/**
	 * Width of all cells and the gaps between them; 0 with no dots.
	 */
	private float dotsWidth() {
		if (count <= 0) return 0;
		return count * size + (count - 1) * spacing;
	}
}
