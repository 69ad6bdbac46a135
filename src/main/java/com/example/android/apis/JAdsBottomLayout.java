/*
 * A ViewGroup that takes all the space it is offered and stacks its children upward from the
 * bottom edge, each at least a minimum height. The last child is stretched over whatever space is
 * left above the others. SetMinHeight sets that minimum, which onLayout reads on every pass.
 */
package com.example.android.apis;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

//==============================
//	JAdsBottomLayout
//==============================
public class JAdsBottomLayout extends ViewGroup
{
private	int		_mMinHeight;
private	View	_mBottomView;

////////////////////////////////////////
//	Construct
////////////////////////////////////////
public JAdsBottomLayout(Context context)
{
	super(context);
	_mMinHeight = 0;
	_mBottomView = null;
}

////////////////////////////////////////
//	SetMinHeight
////////////////////////////////////////
public void SetMinHeight(int inMinHeight, View inBottomView)
{
	_mMinHeight = inMinHeight;
	_mBottomView = inBottomView;
}

////////////////////////////////////////
//	onMeasure
////////////////////////////////////////
@Override
protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
{
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	// The size we are given
	int	width  = MeasureSpec.getSize(widthMeasureSpec);
	// Uses the spec sizes whatever their mode, so the layout always claims the full offered size.
	int	height = MeasureSpec.getSize(heightMeasureSpec);

	// Measure all our children with the given measurements
	measureChildren(widthMeasureSpec, heightMeasureSpec);

	// Apply the measured values
	setMeasuredDimension(width, height);
}

////////////////////////////////////////
//	onLayout
////////////////////////////////////////
@Override
protected void onLayout(boolean changed, int l, int t, int r, int b)
{
	int	top = b;
	int	childCount = getChildCount();
	int	childHeight;
	View child;
	// Stack children upward from the bottom; the last child fills the remaining space
	for( int i=0; i<=childCount - 1; i++ ) {
		child = getChildAt(i);
		// For example, with t=0, b=1000, a minimum of 100 and a first child measuring 50, that
		// child spans 900 to 1000.
		childHeight = Math.max(_mMinHeight, child.getMeasuredHeight());
		if( i == childCount - 1 ) {
			LayoutParams	params = child.getLayoutParams();
			if( params != null)	params.height = top - t;
			// Remeasuring with EXACTLY specs forces the final child to the leftover height, 900 in
			// the example above, instead of its own measured size.
			child.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(top - t, MeasureSpec.EXACTLY));
			child.layout(l, t, r, top);
			break;
		}
		top = Math.max(t, top - childHeight);
		child.layout(l, top, r, top + childHeight);
		// Once the stack reaches the top edge, later children get no layout call.
		if( top <= t )	break;
	}
}

}
