/*
 * Draws the switch as a rounded track, orange when on and grey when off, with a white knob at the
 * right end when on and the left end when off. Its default size is 52 by 30 dp. Touch reaches
 * performClick only on a release inside the bounds, and performClick flips the state before it
 * calls the listener.
 */
package dorsarix.palm.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch. A tap (touch released inside the view) flips it and then tells the
 * OnChangedListener the new state; setPosition changes it without telling. A View.OnTouchListener
 * that returns true keeps the touch from the switch, and setTouch(false) locks it.
 */
public class SwitchButton extends View {

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}

	private static final int ON_COLOR = 0xffff6200;
	private static final int OFF_COLOR = 0xffcccccc;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean on;
	private boolean touchable = true;
	private OnChangedListener listener;

	public SwitchButton(Context context) {
		super(context);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public boolean getPosition() {
		return on;
	}

	public void setPosition(boolean on) {
		this.on = on;
		invalidate();
	}

	public void setTouch(boolean touchable) {
		this.touchable = touchable;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// resolveSize keeps the dp default unless the parent's spec limits it; at density 2 and
		// UNSPECIFIED specs this gives 104 by 60 px.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec), resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchable || !isEnabled()) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= 0 && event.getX() <= getWidth()
				&& event.getY() >= 0 && event.getY() <= getHeight()) {
			performClick();
		}
		// Every event is consumed, including the down event, so the move and up events of the same
		// gesture keep arriving here.
		return true;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		setPosition(!on);
		if (listener != null) {
			// The state is already flipped, so the listener gets the new value.
			listener.OnChanged(on);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		rect.set(0, 0, w, h);
		paint.setColor(on ? ON_COLOR : OFF_COLOR);
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob's centre sits h/2 in from one end, and its radius is h/2 less 2 dp; at w=104,
		// h=60 and density 2, the on knob is centred at x=74 with radius 26.
		canvas.drawCircle(on ? w - h / 2 : h / 2, h / 2, h / 2 - 2 * getResources().getDisplayMetrics().density, paint);
	}
}
