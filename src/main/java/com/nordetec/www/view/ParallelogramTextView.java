/*
 * Text view that fills a white parallelogram behind its text. setColor changes the fill and
 * redraws.
 */
package com.nordetec.www.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class ParallelogramTextView extends AppCompatTextView{
	private Paint mPaint;
	private Path mPath;

	public ParallelogramTextView(Context context) {
		super(context);
		init();
	}

	public ParallelogramTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ParallelogramTextView(Context context, AttributeSet attrs,
								 int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true); //抗锯齿
		mPaint.setColor(Color.parseColor("#FFFFFF")); //填充色-白色
		mPaint.setStyle(Paint.Style.FILL); //填充（实心）
		mPaint.setStrokeJoin(Paint.Join.ROUND); //用于指定在图像处理时两条线段相连接处的风格

		mPath = new Path();
	}

	public void setColor(int color){
		mPaint.setColor(color);
		this.invalidate();
	}

	/**
	 * The shape is drawn before super.onDraw, so the text paints over it.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		// Each draw starts a new path, at the view's current size.
		mPath.reset();
		//纵坐标为0 点向右移动到图形规定的位置
		mPath.moveTo(getWidth(), 0);
		//横坐标从getWidth() 到 getWidth() / 4
		mPath.lineTo(getWidth() / 4, 0);
		// For width 200 and height 40 the vertices are (200,0), (50,0), (0,40) and (150,40). The
		// top and bottom edges have equal length and are offset by a quarter of the width.
		mPath.lineTo(0,getHeight());
		// Integer division runs first, so for width 201 this is 201/4*3 = 150.
		mPath.lineTo(getWidth() / 4 * 3, getHeight());
		mPath.lineTo(getWidth(), 0);
		// 平行四边形
		canvas.drawPath(mPath, mPaint);

		//绘制文字内容
		super.onDraw(canvas);
	}

}
