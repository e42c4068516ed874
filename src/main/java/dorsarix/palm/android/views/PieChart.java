package dorsarix.palm.android.views;

import dorsarix.palm.android.R;
import dorsarix.palm.android.piechart.listener.OnCenterButtonClickListener;
import dorsarix.palm.android.piechart.listener.OnCenterButtonLongClickListener;
import dorsarix.palm.android.piechart.listener.OnRenderFinishListener;
import dorsarix.palm.android.piechart.listener.OnRotateFinishListener;
import dorsarix.palm.android.piechart.listener.OnSectorChangeListener;
import dorsarix.palm.android.piechart.listener.OnSectorClickListener;
import dorsarix.palm.android.piechart.listener.OnSectorLongClickListener;
import dorsarix.palm.android.piechart.listener.OnSectorSelectedListener;
import dorsarix.palm.android.piechart.model.AnimationModel;
import dorsarix.palm.android.piechart.model.DegreeUtil;
import dorsarix.palm.android.piechart.model.HistoryManager;
import dorsarix.palm.android.piechart.model.HistoryModel;
import dorsarix.palm.android.piechart.model.PieChartAdapter;
import dorsarix.palm.android.piechart.model.PieChartSector;
import dorsarix.palm.android.piechart.model.Point;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Circular pie chart with rotatable sectors.<br>
 * 1. Supports an initial render animation and a configurable start angle.<br>
 * 2. Sectors can be rotated by dragging; a fling keeps rotating with deceleration and snaps a sector to the pointer.<br>
 * 3. Has a configurable round button in the center.<br>
 * 4. The sector under the pointer can be highlighted by moving it outwards.<br>
 * 5. Sector count and colors come from the adapter.
 */
public class PieChart extends View implements GestureDetector.OnGestureListener {

	private static final float MAXSPEED = 2.0f;// maximum speed after the finger is released

	public interface MeasuareCallback {
		public void run();
	}

	private PieChartAdapter adapter;

	/**
	 * Current processing status.
	 */
	private int process_status = PROCESS_STATUS_DEFAULT;
	public static final int PROCESS_STATUS_DEFAULT_NO_PROTRUSION = 0;// normal display without highlight
	public static final int PROCESS_STATUS_DEFAULT = 1;// normal display
	public static final int PROCESS_STATUS_INITRENDER = 2;// initial render animation
	public static final int PROCESS_STATUS_ROTEING = 3;// rotating
	public static final int PROCESS_STATUS_MOVING = 4;// being dragged
	public static final int PROCESS_STATUS_PROTRUSIONING = 5;// highlight animation

	/**
	 * Cumulative start angle of each sector.
	 */
	float accumulateDegrees[] = new float[20];
	/**
	 * Sector rotation speed.
	 */
	private float rotateSpeed;

	public float getRotateSpeed() {
		return rotateSpeed;
	}

	public void setRotateSpeed(float rotateSpeed) {
		// Only the magnitude is stored; rotate() supplies the direction.
		this.rotateSpeed = Math.abs(rotateSpeed);
	}

	/**
	 * Angle the pointer points to.
	 */
	private float pointDegree = 90;

	public void setPointDegree(float pointDegree) {
		this.pointDegree = pointDegree;
	}

	public float getPointDegree() {
		return pointDegree;
	}

	/**
	 * Angle of the first sector when the initial render starts.
	 */
	private float startDegree = 0;
	private GestureDetector gestureDetector;

	/**
	 * Pending rotation deltas from dragging.
	 */
	private LinkedBlockingQueue<Float> rotateQueue = new LinkedBlockingQueue<Float>();

	/**
	 * Accumulated manual rotation not yet queued.
	 */
	private float adapterRotate = 0f;

	/**
	 * Touch history used for manual rotation.
	 */
	HistoryManager historyManager = new HistoryManager(20);

	private Paint mPaint = new Paint();
	private InitRenderModel initRenderModel = new InitRenderModel();
	private RotateModel rotateModel = new RotateModel();
	private ProtrusionModel protrusionModel = new ProtrusionModel();

	private Float radius = 0f;

	private RectF defaultOval;
	private RectF buttonOuterOval;
	private RectF buttonOval;
	private Point centerPoint;

	private OnRenderFinishListener onRenderFinishListener = null;
	private OnSectorClickListener onSectorClickListener = null;
	private OnSectorSelectedListener onSectorSelectedListener = null;
	private OnCenterButtonClickListener onCenterButtonClickListener = null;
	private OnSectorChangeListener onSectorChangeListener = null;
	private OnCenterButtonLongClickListener onCenterButtonLongClickListener = null;
	private OnSectorLongClickListener onSectorLongClickListener = null;
	private OnRotateFinishListener onRotateFinishListener = null;
	/**
	 * Index of the sector last under the pointer.
	 */
	private int lastPointerIndex = -1;

	/**
	 * Pie radius as a fraction of the view radius.
	 */
	private float defaultRadius = 0.96f;

	/**
	 * Center button radii as fractions of the view radius.
	 */
	private float buttonOuterRadius = 0.53f;
	private float buttonRadius = 0.5f;
	private int buttonOuterColor = 0x33000000;
	private int buttonColor = 16777215;
	private int buttonClickColor = 0x33000000;

	private int noItemColor = 0x767676;

	public void setAdapter(PieChartAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Deceleration used after a fling.
	 */
	private float acceleration = 0.001f;

	/**
	 * Factor applied to the fling speed.
	 */
	private float unUniformSpeedCoefficient = 0.5f;

	/**
	 * Width the cached geometry was computed for.
	 */
	int lastDrawWidth = 0;

	private void setFirstAccumDegree(float start) {
		accumulateDegrees[0] = start;
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.PieChart);
		initWithAttrs(typeArray);
		typeArray.recycle();
	}

	public PieChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.PieChart);
		initWithAttrs(typeArray);
		typeArray.recycle();
	}

	public PieChart(Context context) {
		super(context);
		initWithAttrs(null);
	}

	private void initWithAttrs(TypedArray typeArray) {
		gestureDetector = new GestureDetector(getContext(), this, new Handler());
		accumulateDegrees[0] = 0;

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
		if (typeArray != null) {
			this.pointDegree = typeArray.getFloat(R.styleable.PieChart_pointDegree, 90);
			this.startDegree = typeArray.getFloat(R.styleable.PieChart_startDegree, 90);
			this.defaultRadius = typeArray.getFloat(R.styleable.PieChart_defaultRadius, 0.96f);
			this.buttonOuterRadius = typeArray.getFloat(R.styleable.PieChart_buttonOuterRadius, 0.53f);
			this.buttonRadius = typeArray.getFloat(R.styleable.PieChart_buttonRadius, 0.5f);
			this.buttonOuterColor = typeArray.getColor(R.styleable.PieChart_buttonOuterColor, 0x33000000);
			this.buttonColor = typeArray.getColor(R.styleable.PieChart_buttonColor, 0x00ffffff);
			this.buttonClickColor = typeArray.getColor(R.styleable.PieChart_buttonClickColor, 0x33000000);
			this.noItemColor = typeArray.getColor(R.styleable.PieChart_noItemColor, 0x767676);
			this.acceleration = typeArray.getFloat(R.styleable.PieChart_acceleration, 0.001f);
			this.unUniformSpeedCoefficient = typeArray.getFloat(R.styleable.PieChart_unUniformSpeedCoefficient, 0.5f);
		}
	}

	/**
	 * Starts the initial render animation.
	 * 
	 * @param speed
	 *            degrees drawn per millisecond
	 * @param type
	 *            InitRenderModel.INITRENDERTYPE_SHOW or INITRENDERTYPE_EXTRUDE
	 */
	public void initRender(float speed, int type) {
		// A second call is ignored while an initial render is running.
		if (process_status != PROCESS_STATUS_INITRENDER
				&& initRenderModel.inner_precess_status != AnimationModel.PRECESS_STATUS_PROCESSING) {
			this.lastPointerIndex = -1;
			// The render restarts from startDegree, replacing any earlier rotation.
			this.setFirstAccumDegree(startDegree);
			process_status = PROCESS_STATUS_INITRENDER;
			initRenderModel.start(speed, type);
		}
	}

	/**
	 * Starts the highlight animation of the sector under the pointer.
	 * 
	 * @param during
	 *            duration in milliseconds
	 */
	public void protrusion(long during) {
		// The highlight starts only from normal display, never during rotation, dragging or the
		// initial render.
		if (process_status == PROCESS_STATUS_DEFAULT) {
			process_status = PROCESS_STATUS_PROTRUSIONING;
			protrusionModel.start(during);
		}
	}

	/**
	 * Checks whether an angle lies between a start and an end angle, going
	 * counter-clockwise and handling the wrap across 0/360.
	 * 
	 * p1: start angle
	 * p2: end angle
	 * p: angle to check
	 * 
	 * @return whether p is in the range
	 */
	public static boolean isInThePointRange(float p1, float p2, float p) {
		// After adjust360, a plain range is used when start < end. When start > end the range
		// wraps past 0, so p matches unless it lies strictly between end and start. For example,
		// start 350, end 20 and p 5 is true, while p 100 is false. Equal start and end always give
		// false.
		return DegreeUtil.adjust360(p1) < DegreeUtil.adjust360(p2) && DegreeUtil.adjust360(p) >= DegreeUtil.adjust360(p1)
				&& DegreeUtil.adjust360(p) <=DegreeUtil.adjust360(p2)
				|| (DegreeUtil.adjust360(p1) > DegreeUtil.adjust360(p2)) && !(DegreeUtil.adjust360(p) >= DegreeUtil.adjust360(p2) && DegreeUtil.adjust360(p) <= DegreeUtil.adjust360(p1));
	} 
	
	/**
	 * Rotates the given sector so that its center is at the pointer.
	 * 
	 * @param pieChartSector
	 *            the sector to rotate to
	 * @param startDegree
	 *            start angle of the sector
	 */
	public void rotateSectorToPoint(PieChartSector pieChartSector, float startDegree) {

		// The rotation needed to bring the sector's middle to the pointer is wrapped by adjust180
		// so the shorter way round is taken. For example, pointer 90, start 30 and sector 40 give
		// 90 - 50 = 40.
		float raotateAngle = getPointDegree() - (startDegree + (pieChartSector.getDegree() / 2));
		raotateAngle = DegreeUtil.adjust180(raotateAngle);

		this.rotate(raotateAngle);

	}

	/**
	 * Rotates by the given angle at uniform speed.
	 * 
	 * @param degree
	 */
	public void rotate(float degree) {
		if (process_status == PROCESS_STATUS_DEFAULT || process_status == PROCESS_STATUS_DEFAULT_NO_PROTRUSION) {
			process_status = PROCESS_STATUS_ROTEING;
			// The speed takes its sign from the requested angle. The duration is the angle divided
			// by the speed; for example, 40 degrees at 0.2 per ms takes 200 ms.
			rotateModel.startUniform(rotateSpeed * (degree > 0 ? 1 : -1), (long) Math.abs(degree / rotateSpeed));
		}
	}

	/**
	 * Draws according to the current status.
	 * 
	 * @param canvas
	 */
	protected void onDraw(Canvas canvas) {
		switch (process_status) {
		case PROCESS_STATUS_DEFAULT_NO_PROTRUSION:
			// Drag deltas queued by the gesture callbacks are applied here, just before drawing,
			// so accumulateDegrees[0] changes within the draw pass.
			while (rotateQueue.peek() != null) {
				accumulateDegrees[0] += rotateQueue.poll();
			}
			drawPieChart(canvas, 0, isPressDownCenter);
			break;
		case PROCESS_STATUS_DEFAULT:
			while (rotateQueue.peek() != null) {
				accumulateDegrees[0] += rotateQueue.poll();
			}
			drawPieChart(canvas, getRadius() * (1 - defaultRadius), isPressDownCenter);
			break;
		case PROCESS_STATUS_INITRENDER:
			// Only the returned status value 2 ends the animation and switches to normal display.
			if (2 == initRenderModel.process(canvas)) {
				process_status = PROCESS_STATUS_DEFAULT;
				if (onRenderFinishListener != null) {
					onRenderFinishListener.onRenderFinish(DegreeUtil.adjust360(accumulateDegrees[0]), adapter);
				}
			}
			break;
		case PROCESS_STATUS_MOVING:
			while (rotateQueue.peek() != null) {
				accumulateDegrees[0] += rotateQueue.poll();
			}
			drawPieChart(canvas, isPressDownCenter);
			checkSectorChange();
			break;
		case PROCESS_STATUS_ROTEING:
			if (2 == rotateModel.process(canvas)) {
				process_status = PROCESS_STATUS_DEFAULT;
				if (onRotateFinishListener != null && adapter != null) {
					// rotation finished, report the sector under the pointer
					int currentSector = getCurrentSectorIndex(pointDegree);
					// The index is range-checked before adapter.getItem is called.
					if (currentSector >= 0 && currentSector < adapter.count()) {
						onRotateFinishListener.onFinish(adapter.getItem(currentSector), accumulateDegrees[0], currentSector);
					}
				}
			}
			checkSectorChange();
			break;
		case PROCESS_STATUS_PROTRUSIONING:
			if (2 == protrusionModel.process(canvas)) {
				process_status = PROCESS_STATUS_DEFAULT;
			}
			break;
		default:
			while (rotateQueue.peek() != null) {
				accumulateDegrees[0] += rotateQueue.poll();
			}
			drawPieChart(canvas, getRadius() * (1 - defaultRadius), isPressDownCenter);
			break;
		}
	}

	private void checkSectorChange() {
		// notify when the pointer moves onto another sector
		int currentSector = getCurrentSectorIndex(pointDegree);
		// The listener fires only when the index differs from the last one. Because initRender
		// sets lastPointerIndex to -1, the first check after it always reports.
		if (onSectorChangeListener != null && currentSector != lastPointerIndex) {
			onSectorChangeListener.onChange(adapter.getItem(currentSector), currentSector);
		}
		lastPointerIndex = currentSector;
	}

	/**
	 * Draws only the given number of degrees of the chart, used by the initial render animation.
	 * 
	 * @param canvas
	 */
	private void drawPieChartByDegress(Canvas canvas, float degress, int mode) {
		if (adapter != null) {
			// The first start is normalised each frame so that the accumulated rotation stays in
			// the same range that isInThePointRange compares.
			accumulateDegrees[0] = DegreeUtil.adjust360(accumulateDegrees[0]);
			int count = adapter.count();
			if (count == 0) {
				mPaint.setColor(noItemColor);
				canvas.drawArc(getDefaultOval(), accumulateDegrees[0], degress, true, mPaint);
			} else {
				if (mode == InitRenderModel.INITRENDERTYPE_SHOW) {
					drawRotateShow(canvas, degress, count);
				} else {
					drawRotateExtrude(canvas, degress, count);
				}
			}
			// center button
			mPaint.setColor(buttonOuterColor);
			canvas.drawArc(getButtonOuterOval(), accumulateDegrees[0], degress, true, mPaint);
			mPaint.setColor(buttonColor);
			canvas.drawArc(getButtonOval(), accumulateDegrees[0], 360, true, mPaint);
		}
	}

	/**
	 * Draws every sector scaled to the given number of degrees.
	 * 
	 * @param canvas
	 */
	private void drawRotateExtrude(Canvas canvas, float degress, int count) {
		float accumCount = 0;
		for (int i = 0; i < count; i++) {
			PieChartSector pieChartSector = adapter.getItem(i);
			mPaint.setColor(pieChartSector.getColor());
			// Each sector is scaled by degress/360, so all sectors grow together. For example, a
			// 90-degree sector at extent 180 is drawn as 45 degrees.
			canvas.drawArc(getDefaultOval(), accumulateDegrees[0] + accumCount, (pieChartSector.degree * degress) / 360, true, mPaint);
			accumCount += (pieChartSector.degree * degress) / 360;
		}
	}

	/**
	 * Draws sectors in order until the given number of degrees is reached.
	 * 
	 * @param canvas
	 */
	private void drawRotateShow(Canvas canvas, float degress, int count) {
		for (int i = 0; i < count; i++) {
			PieChartSector pieChartSector = adapter.getItem(i);
			mPaint.setColor(pieChartSector.getColor());
			// Once this sector would pass the drawn extent, only the part up to
			// accumulateDegrees[0] + degress is drawn. For example, with extent 100 and a sector
			// spanning 80 to 140, 20 degrees are drawn.
			if (accumulateDegrees[i] + pieChartSector.degree > accumulateDegrees[0] + degress) {
				canvas.drawArc(getDefaultOval(), accumulateDegrees[i], accumulateDegrees[0] + degress - accumulateDegrees[i], true, mPaint);
				break;
			} else {
				canvas.drawArc(getDefaultOval(), accumulateDegrees[i], pieChartSector.degree, true, mPaint);
			}
			// Starts are updated only for sectors drawn completely, so after the break the later
			// slots keep their previous values.
			accumulateDegrees[i + 1] = pieChartSector.getDegree() + accumulateDegrees[i];
		}
	}

	/**
	 * Draws the chart without highlight.
	 * 
	 * @param canvas
	 * @param isCenterButtonPressed
	 */
	private void drawPieChart(Canvas canvas, boolean isCenterButtonPressed) {
		drawPieChart(canvas, 0f, isCenterButtonPressed);
	}

	/**
	 * Draws the chart, moving the sector under the pointer outwards by the given distance.
	 * 
	 * @param canvas
	 * @param unWorkRadius
	 */
	private void drawPieChart(Canvas canvas, float unWorkRadius, boolean isCenterButtonPressed) {
		if (adapter != null) {
			accumulateDegrees[0] = DegreeUtil.adjust360(accumulateDegrees[0]);
			int count = adapter.count();
			if (count == 0) {
				mPaint.setColor(noItemColor);
				canvas.drawCircle(getCenterPoint().getX(), getCenterPoint().getY(), getRadius() * defaultRadius, mPaint);
			} else {
				for (int i = 0; i < count; i++) {
					PieChartSector pieChartSector = adapter.getItem(i);
					mPaint.setColor(pieChartSector.getColor());
					// The sector is moved out only when an offset is requested, there is more than
					// one sector, and the pointer angle falls inside it. A single sector is never
					// displaced.
					if (unWorkRadius == 0
							|| count <= 1
							|| (!isInThePointRange(accumulateDegrees[i], accumulateDegrees[i]
									+ pieChartSector.getDegree(), pointDegree))) {
						canvas.drawArc(getDefaultOval(), accumulateDegrees[i], pieChartSector.getDegree(), true, mPaint);
					} else {
						RectF rectF = new RectF(getRadius() * (1 - defaultRadius), getRadius() * (1 - defaultRadius),
								getRadius() * (1 + defaultRadius), getRadius() * (1 + defaultRadius));
						float x = (float) (unWorkRadius * Math.cos(pointDegree * Math.PI / 180));
						float y = (float) (unWorkRadius * Math.sin(pointDegree * Math.PI / 180));
						rectF.offset(x, y);
						canvas.drawArc(rectF, accumulateDegrees[i], pieChartSector.getDegree(), true, mPaint);
					}
					// Each sector's start is derived from the previous one, and index count is
					// written. The adapter must therefore hold fewer sectors than
					// accumulateDegrees has slots, which is 20.
					accumulateDegrees[i + 1] = pieChartSector.getDegree() + accumulateDegrees[i];
				}
			}
			// center button
			mPaint.setColor(buttonOuterColor);
			canvas.drawCircle(getCenterPoint().getX(), getCenterPoint().getY(), getRadius() * buttonOuterRadius, mPaint);
			if (isCenterButtonPressed) {
				mPaint.setColor(buttonClickColor);
			} else {
				mPaint.setColor(buttonColor);
			}
			canvas.drawCircle(getCenterPoint().getX(), getCenterPoint().getY(), getRadius() * buttonRadius, mPaint);
		}
	}

	/**
	 * Draws the chart into the given rectangle for a snapshot.
	 * 
	 * @param canvas
	 * @param rectF
	 */
	public void drawPieChartforSnapShot(Canvas canvas, RectF rectF) {
		if (adapter != null) {
			Point centerPoint = new Point((rectF.left + rectF.right) / 2, (rectF.top + rectF.bottom) / 2);
			float radius = (rectF.right - rectF.left) / 2;
			// The snapshot writes into the same accumulateDegrees array as on-screen drawing, so
			// it recomputes the sector starts from the current first angle.
			accumulateDegrees[0] = DegreeUtil.adjust360(accumulateDegrees[0]);
			int count = adapter.count();
			if (count == 0) {
				mPaint.setColor(noItemColor);
				canvas.drawCircle(centerPoint.getX(), centerPoint.getY(), radius * defaultRadius, mPaint);
			} else {
				for (int i = 0; i < count; i++) {
					PieChartSector pieChartSector = adapter.getItem(i);
					mPaint.setColor(pieChartSector.getColor());
					canvas.drawArc(rectF, accumulateDegrees[i], pieChartSector.getDegree(), true, mPaint);
					accumulateDegrees[i + 1] = pieChartSector.getDegree() + accumulateDegrees[i];
				}
			}
			// center circle
			mPaint.setColor(buttonOuterColor);
			canvas.drawCircle(centerPoint.getX(), centerPoint.getY(), radius * buttonOuterRadius, mPaint);
			mPaint.setColor(buttonColor);
			canvas.drawCircle(centerPoint.getX(), centerPoint.getY(), radius * buttonRadius, mPaint);
		}
	}

	private boolean isPressDownCenter = false;

	/**
	 * Handles touch events.
	 * 
	 * @param event
	 * @return
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean consume = false;
		// touches are ignored during the initial render
		if (process_status != PROCESS_STATUS_INITRENDER) {
			consume = gestureDetector.onTouchEvent(event);

			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (isPressDownCenter) {
					isPressDownCenter = false;
					postInvalidate();
				}
				// back to normal display
				if (process_status == PROCESS_STATUS_MOVING) {
					process_status = PROCESS_STATUS_DEFAULT;
					if (onSectorSelectedListener != null) {
						final int currentSectorIndex = getCurrentSectorIndex(pointDegree);
						if (currentSectorIndex != -1 && adapter.getItem(currentSectorIndex) != null) {
							onSectorSelectedListener
									.onSelcted(adapter.getItem(currentSectorIndex),
											DegreeUtil.adjust360(accumulateDegrees[currentSectorIndex]),
											currentSectorIndex);
						}
					}
				}
			}
		} else {
			consume = true;
		}

		return consume;
	}

	/**
	 * Whether the point is in the sector ring.
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean isInTheRingRange(float x, float y) {
		Point point = new Point(x, y);
		float length = getLength(point, getCenterPoint());
		// inside the center button
		if (length < getRadius() * buttonRadius) {
			return false;
		}
		// not outside the outer circle
		return !(length > getRadius());
	}

	/**
	 * Whether the point is inside the pie.
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean isInTheCircle(float x, float y) {
		Point point = new Point(x, y);
		float length = getLength(point, getCenterPoint());
		return length < getRadius() * defaultRadius;
	}

	/**
	 * Whether the point is on the center button.
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean isInTheCenterButton(float x, float y) {
		Point point = new Point(x, y);
		float length = getLength(point, getCenterPoint());
		// The button's hit area is 90% of its drawn radius, so touches on its rim are treated as
		// the ring.
		return length <= getRadius() * buttonRadius * 0.9;
	}

	/**
	 * Returns the index of the sector at the given point, or -1 outside the chart.
	 * 
	 * @param point
	 * @return
	 */
	private int getCurrentSectorIndex(Point point) {
		int currentSector = -1;
		float pointerLength = getLength(point, getCenterPoint());
		// Only points beyond the view radius give -1; a point on the centre button still maps to a
		// sector.
		if (pointerLength > getRadius()) {
			return currentSector;// outside the chart
		} else {
			float eventDegree = DegreeUtil.getEventAngle(point, getCenterPoint());
			currentSector = getCurrentSectorIndex(eventDegree);
		}
		return currentSector;
	}

	private int getCurrentSectorIndex(float degree) {
		// Without an adapter this returns 0. With an adapter, the last sector is the fallback when
		// no earlier range matches, so this overload never returns -1.
		int currentSector = 0;
		if (adapter != null) {
			int count = adapter.count();
			for (currentSector = 0; currentSector < count - 1; currentSector++) {
				if (isInThePointRange(accumulateDegrees[currentSector], accumulateDegrees[currentSector + 1], degree)) {
					break;
				}
			}
		}
		return currentSector;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// force the height to equal the width
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		if (measureCallback != null) {
			measureCallback.run();
		}
	}

	private RectF getDefaultOval() {
		checkDrawWidth();
		if (defaultOval == null) {
			defaultOval = new RectF(getRadius() * (1 - defaultRadius), getRadius() * (1 - defaultRadius), getRadius()
					* (1 + defaultRadius), getRadius() * (1 + defaultRadius));
		}
		return defaultOval;
	}

	private RectF getButtonOuterOval() {
		checkDrawWidth();
		if (buttonOuterOval == null) {
			buttonOuterOval = new RectF(getRadius() * (1 - buttonOuterRadius), getRadius() * (1 - buttonOuterRadius), getRadius()
					* (1 + buttonOuterRadius), getRadius() * (1 + buttonOuterRadius));
		}
		return buttonOuterOval;
	}

	private RectF getButtonOval() {
		checkDrawWidth();
		if (buttonOval == null) {
			buttonOval = new RectF(getRadius() * (1 - buttonRadius), getRadius() * (1 - buttonRadius), getRadius()
					* (1 + buttonRadius), getRadius() * (1 + buttonRadius));
		}
		return buttonOval;
	}

	private Point getCenterPoint() {
		checkDrawWidth();
		if (centerPoint == null) {
			centerPoint = new Point(getMeasuredWidth() / 2.0f, getMeasuredWidth() / 2.0f);
		}
		return centerPoint;
	}

	private float getRadius() {
		checkDrawWidth();
		// A radius near zero means "not computed yet". checkDrawWidth resets it to 0 to force
		// recomputation after a width change.
		if (radius - 0f > -0.001 && radius - 0f < 0.001) {
			radius = getMeasuredWidth() / 2.0f;
		}
		return radius;
	}

	private void checkDrawWidth() {
		// The cached ovals, centre and radius depend on the measured width and are dropped
		// whenever that width changes.
		if (lastDrawWidth != getMeasuredWidth()) {
			defaultOval = null;
			buttonOuterOval = null;
			buttonOval = null;
			centerPoint = null;
			radius = 0f;
			lastDrawWidth = getMeasuredWidth();
		}
	}

	// //////////////////////Vector math///////////////////////////
	/**
	 * Distance between two points.
	 * 
	 * @param p1
	 * @param p2
	 * @return
	 */
	private float getLength(Point p1, Point p2) {
		float length = 0f;
		if (p1 != null && p2 != null) {
			length = (float) Math.sqrt((p1.getX() - p2.getX()) * (p1.getX() - p2.getX()) + (p1.getY() - p2.getY())
					* (p1.getY() - p2.getY()));
		}
		return length;
	}

	/**
	 * Rotates by the angle between two touch points.
	 * 
	 * @param startP
	 * @param endP
	 */
	private void rotate(Point startP, Point endP) {

		float endDegree = DegreeUtil.getEventAngle(endP, getCenterPoint());
		float startDegree = DegreeUtil.getEventAngle(startP, getCenterPoint());

		adapterRotate += endDegree - startDegree;

		// apply only once more than half a degree has accumulated
		if (Math.abs(adapterRotate) > 0.5f) {
			rotateQueue.offer(adapterRotate);
			adapterRotate = 0f;
			postInvalidate();
		}
	}

	/**
	 * Rotation animation model.
	 * 
	 * Uniform motion: rotates by a given angle at constant speed, angle = W * t.
	 * 
	 * Non-uniform motion: decelerates from the start speed W0 with acceleration a until it stops,
	 * angle = W0 * t + a * t^2 / 2; optionally adjusted so that a sector ends centered on the pointer.
	 */
	public class RotateModel extends AnimationModel {
		private long startTime = 0, nowTime = 0;
		private float lastDistance = 0;
		private float mSpeed = 0.3f;
		private boolean isUniform = true;
		private long during = 0;
		private float innerAcceleration = 0;
		private float rotateDegree = 0;

		/**
		 * Starts a uniform rotation.
		 * 
		 * @param speed
		 *            rotation speed
		 * @param during
		 *            duration in milliseconds
		 */
		public void startUniform(float speed, long during) {
			mSpeed = speed;
			isUniform = true;
			this.during = during;
			inner_precess_status = AnimationModel.PRECESS_STATUS_NEW;
			rotateDegree = during * speed;
			postInvalidate();
		}

		/**
		 * Starts a decelerating rotation.
		 * 
		 * @param speed
		 *            start speed
		 * @param acceleration
		 *            acceleration
		 * @param adjustProtrusion
		 *            whether to end with a sector centered on the pointer
		 */
		public void startUnUniform(float speed, float acceleration, boolean adjustProtrusion) {
			mSpeed = speed;
			isUniform = false;
			innerAcceleration = acceleration;
			// time until the speed reaches zero
			during = (long) Math.abs(mSpeed / (acceleration));
			// total rotation angle
			rotateDegree = (mSpeed * during + 0.5f * acceleration * during * during);
			if (adjustProtrusion) {
				// The sector that will land under the pointer is looked up by sampling pointDegree
				// minus the wrapped total rotation on the current layout. theoryDegree is then the
				// extra angle needed to centre that sector on the pointer.
				float swipeRotateDegree = DegreeUtil.adjust180(rotateDegree);
				int currentSector = PieChart.this.getCurrentSectorIndex(PieChart.this.pointDegree - swipeRotateDegree);
				float theoryDegree = 0;
				if (currentSector != -1 && PieChart.this.adapter.getItem(currentSector) != null) {
					PieChartSector sector = PieChart.this.adapter.getItem(currentSector);
					float theoryBaseDegree = accumulateDegrees[currentSector] + swipeRotateDegree + sector.getDegree() / 2;
					theoryDegree = DegreeUtil.adjust180(getPointDegree() - theoryBaseDegree);
				}
				// if the correction would reverse the direction, snap to the neighbouring sector instead
				if (currentSector != -1 && theoryDegree * speed < 0) {
					if (speed > 0.0f) {
						currentSector = (currentSector - 1 + adapter.count()) % adapter.count();
					} else {
						currentSector = (currentSector + 1) % adapter.count();
					}
					PieChartSector sector = PieChart.this.adapter.getItem(currentSector);
					float theoryBaseDegree = accumulateDegrees[currentSector] + swipeRotateDegree + sector.getDegree() / 2;
					theoryDegree = DegreeUtil.adjust180(getPointDegree() - theoryBaseDegree);
				}

				// Raising the speed by theoryDegree/during adds exactly theoryDegree over the same
				// duration, so the snap is spread over the whole fling rather than applied as a
				// jump.
				mSpeed = (mSpeed + (theoryDegree / during));
				rotateDegree += theoryDegree;
			}
			inner_precess_status = AnimationModel.PRECESS_STATUS_NEW;
			postInvalidate();
		}

		@Override
		public int process(Canvas canvas) {
			if (isUniform) {
				drawUniform(canvas);
			} else {
				drawUnUniform(canvas);
			}
			return inner_precess_status;
		}

		/**
		 * Decelerating step: distance = W0 * t + a * t^2 / 2.
		 * 
		 * @param canvas
		 */
		private void drawUnUniform(Canvas canvas) {
			if (inner_precess_status == AnimationModel.PRECESS_STATUS_NEW) {
				startTime = SystemClock.uptimeMillis();
				inner_precess_status = AnimationModel.PRECESS_STATUS_PROCESSING;
				lastDistance = 0;
				PieChart.this.drawPieChart(canvas, false);
				postInvalidate();
			} else {
				nowTime = SystemClock.uptimeMillis();
				long nums = nowTime - startTime;
				float distance = (mSpeed * nums + 0.5f * innerAcceleration * nums * nums);
				float trueDistance = distance - lastDistance;
				// once the speed would change sign or the remaining angle is reached, jump to the end
				if ((mSpeed + innerAcceleration * nums) * mSpeed > 0 && (Math.abs(trueDistance) < Math.abs(rotateDegree))) {
					// rotateDegree counts down the angle still to turn. Each frame adds only the
					// difference from the previous total distance, because accumulateDegrees[0] is
					// moved incrementally.
					rotateDegree -= trueDistance;
					accumulateDegrees[0] += trueDistance;
					PieChart.this.drawPieChart(canvas, false);
					postInvalidate();
				} else {
					accumulateDegrees[0] += rotateDegree;
					rotateDegree = 0;
					PieChart.this.drawPieChart(canvas, false);
					inner_precess_status = AnimationModel.PRECESS_STATUS_FINISH;
				}
				lastDistance = distance;
			}

		}

		/**
		 * Uniform step: distance = W * t.
		 * 
		 * @param canvas
		 */
		private void drawUniform(Canvas canvas) {
			if (inner_precess_status == AnimationModel.PRECESS_STATUS_NEW) {
				startTime = SystemClock.uptimeMillis();
				inner_precess_status = AnimationModel.PRECESS_STATUS_PROCESSING;
				lastDistance = 0;
				PieChart.this.drawPieChart(canvas, false);
				postInvalidate();
			} else {
				nowTime = SystemClock.uptimeMillis();
				long nums = nowTime - startTime;
				float distance = (float) (mSpeed * nums);
				float trueDistance = distance - lastDistance;
				// angle still remaining
				if (Math.abs(trueDistance) < Math.abs(rotateDegree)) {
					rotateDegree -= trueDistance;
					accumulateDegrees[0] += trueDistance;
					PieChart.this.drawPieChart(canvas, false);
					postInvalidate();
				} else {
					// move to the final position
					accumulateDegrees[0] += rotateDegree;
					PieChart.this.drawPieChart(canvas, false);
					rotateDegree = 0;
					inner_precess_status = AnimationModel.PRECESS_STATUS_FINISH;
				}
				lastDistance = distance;
			}
		}

	}

	// //////////////////////Model///////////////////////////

	public class InitRenderModel extends AnimationModel {
		private float speed;// degrees drawn per millisecond
		private float currentDegrees = 0;
		private long startTime = 0, nowTime = 0;
		private int type = InitRenderModel.INITRENDERTYPE_SHOW;
		public static final int INITRENDERTYPE_SHOW = 1;
		public static final int INITRENDERTYPE_EXTRUDE = 2;

		public void start(float speed, int type) {
			this.speed = speed;
			inner_precess_status = AnimationModel.PRECESS_STATUS_NEW;
			if (type == InitRenderModel.INITRENDERTYPE_SHOW) {
				this.type = InitRenderModel.INITRENDERTYPE_SHOW;
			} else {
				this.type = InitRenderModel.INITRENDERTYPE_EXTRUDE;
			}
			postInvalidate();
		}

		@Override
		public int process(Canvas canvas) {
			if (inner_precess_status == AnimationModel.PRECESS_STATUS_NEW) {
				startTime = SystemClock.uptimeMillis();
				inner_precess_status = AnimationModel.PRECESS_STATUS_PROCESSING;
				PieChart.this.postInvalidate();
			} else {
				nowTime = SystemClock.uptimeMillis();
				// The drawn extent grows linearly with elapsed time. The last frame draws the full
				// 360 degrees exactly, whatever the frame timing.
				if ((nowTime - startTime) * speed < 360) {
					float showDegree = (nowTime - startTime) * speed;
					PieChart.this.drawPieChartByDegress(canvas, showDegree, type);
					PieChart.this.postInvalidate();
				} else {// full circle drawn, finished
					PieChart.this.drawPieChartByDegress(canvas, 360, type);
					inner_precess_status = AnimationModel.PRECESS_STATUS_FINISH;
				}
			}
			return inner_precess_status;
		}

		public float getCurrentDegrees() {
			return currentDegrees;
		}

		public void setCurrentDegrees(float currentDegrees) {
			this.currentDegrees = currentDegrees;
		}
	}

	public class ProtrusionModel extends AnimationModel {
		private long startTime = 0, during = 0, nowTime = 0;

		public void start(long during) {
			this.during = during;
			inner_precess_status = AnimationModel.PRECESS_STATUS_NEW;
			PieChart.this.postInvalidate();
		}

		@Override
		public int process(Canvas canvas) {
			if (inner_precess_status == AnimationModel.PRECESS_STATUS_NEW) {
				startTime = SystemClock.uptimeMillis();
				PieChart.this.drawPieChart(canvas, 0, false);
				inner_precess_status = AnimationModel.PRECESS_STATUS_PROCESSING;
				PieChart.this.postInvalidate();
			} else {
				nowTime = SystemClock.uptimeMillis();
				// The offset grows linearly from 0 to the full gap between the pie and the view
				// edge over the given duration.
				if (nowTime - startTime < during) {
					PieChart.this.drawPieChart(canvas, getRadius() * (1 - defaultRadius)
							* (nowTime - startTime) / during, false);
					PieChart.this.postInvalidate();
				} else {
					PieChart.this.drawPieChart(canvas, getRadius() * (1 - defaultRadius), false);
					inner_precess_status = AnimationModel.PRECESS_STATUS_FINISH;
				}
			}
			return inner_precess_status;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		historyManager.reset();
		historyManager.append(e.getX(), e.getY(), SystemClock.uptimeMillis());
		if (isInTheCircle(e.getX(), e.getY())) {
			// A touch on the ring during a rotation stops it by leaving the rotating status, then
			// reports the sector under the pointer as selected.
			if (process_status == PROCESS_STATUS_ROTEING && onSectorSelectedListener != null
					&& isInTheRingRange(e.getX(), e.getY())) {
				process_status = PROCESS_STATUS_DEFAULT_NO_PROTRUSION;
				int currentSectorIndex = getCurrentSectorIndex(pointDegree);
				if (currentSectorIndex != -1 && adapter.getItem(currentSectorIndex) != null) {
					onSectorSelectedListener.onSelcted(adapter.getItem(currentSectorIndex),
							DegreeUtil.adjust360(accumulateDegrees[currentSectorIndex]),
							currentSectorIndex);
				}
			} else {
				process_status = PROCESS_STATUS_DEFAULT_NO_PROTRUSION;
			}
		}
		if (isInTheCenterButton(e.getX(), e.getY())) {
			isPressDownCenter = true;
			postInvalidate();
		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		// do nothing
	}

	/**
	 * Handles a tap on a sector or on the center button.
	 * 
	 * @param e
	 * @return
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Taps are ignored while an animated rotation runs.
		if (process_status != PROCESS_STATUS_ROTEING) {
			if (isInTheRingRange(e.getX(), e.getY()) && onSectorClickListener != null) {
				int currentSectorIndex = getCurrentSectorIndex(new Point(e.getX(), e.getY()));
				if (currentSectorIndex != -1 && adapter.getItem(currentSectorIndex) != null) {
					onSectorClickListener.onClick(adapter.getItem(currentSectorIndex),
							DegreeUtil.adjust360(accumulateDegrees[currentSectorIndex]), currentSectorIndex);
				}
			}
			if (onCenterButtonClickListener != null && isInTheCenterButton(e.getX(), e.getY())) {
				onCenterButtonClickListener.onClick(this);
			}
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (e1 != null && e2 != null) {
			// Dragging off the centre button only releases the button's pressed look; that move
			// does not rotate.
			if (isPressDownCenter && !isInTheCenterButton(e2.getX(), e2.getY())) {
				isPressDownCenter = false;
				postInvalidate();
			} else if (isInTheRingRange(e2.getX(), e2.getY())) {
				process_status = PROCESS_STATUS_MOVING;
				HistoryModel lastItem = historyManager.getLastItem();
				if (lastItem != null) {
					rotate(new Point(lastItem.x, lastItem.y), new Point(e2.getX(), e2.getY()));
				}
			}
			// Every scroll point is recorded, even outside the ring, so the next delta and the
			// fling speed start from the latest finger position.
			historyManager.append(e2.getX(), e2.getY(), SystemClock.uptimeMillis());
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		// Long presses are ignored while an animated rotation runs.
		if (process_status != PROCESS_STATUS_ROTEING) {
			if (isPressDownCenter) {
				isPressDownCenter = false;
				postInvalidate();
			}
			if (onCenterButtonLongClickListener != null && isInTheCenterButton(e.getX(), e.getY())) {
				onCenterButtonLongClickListener.onLongClick(this);
			}
			if (onSectorLongClickListener != null && isInTheRingRange(e.getX(), e.getY())) {
				int currentSectorIndex = getCurrentSectorIndex(new Point(e.getX(), e.getY()));
				if (currentSectorIndex != -1 && adapter.getItem(currentSectorIndex) != null) {
					onSectorLongClickListener.onLongClick(adapter.getItem(currentSectorIndex),
							DegreeUtil.adjust360(accumulateDegrees[currentSectorIndex]), currentSectorIndex);
				}
			}
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// a press that left the center button only releases the button
		if (isPressDownCenter && !isInTheCenterButton(e2.getX(), e2.getY())) {
			isPressDownCenter = false;
			postInvalidate();
		} else if (!isInTheCenterButton(e2.getX(), e2.getY())) {
			process_status = PROCESS_STATUS_MOVING;
			HistoryModel lastItem = historyManager.getLastItem();
			if (lastItem != null) {
				float lastSpeedWithFactor = (historyManager.getLastSpeed(getCenterPoint()) * unUniformSpeedCoefficient);
				// The fling speed is scaled by unUniformSpeedCoefficient and then capped at
				// MAXSPEED, keeping its sign. For example, a measured speed of 6 with a
				// coefficient of 0.5 gives 3, which is clamped to 2.0.
				if (Math.abs(lastSpeedWithFactor) > MAXSPEED) {
					lastSpeedWithFactor = (MAXSPEED * (lastSpeedWithFactor > 0 ? 1 : -1));
				}
				// decelerate against the direction of motion
				this.rotateModel.startUnUniform(lastSpeedWithFactor,
						(lastSpeedWithFactor > 0 ? -1 : 1) * acceleration, true);
				process_status = PROCESS_STATUS_ROTEING;
			}
		}
		// The final point is recorded after the fling is started, so it does not affect the speed
		// just computed.
		historyManager.append(e2.getX(), e2.getY(), SystemClock.uptimeMillis());
		return true;
	}

	public boolean isAnimationing() {
		return process_status == PROCESS_STATUS_INITRENDER || process_status == PROCESS_STATUS_MOVING
				|| process_status == PROCESS_STATUS_ROTEING;
	}

	public void setOnRenderFinishListener(OnRenderFinishListener onRenderFinishListener) {
		this.onRenderFinishListener = onRenderFinishListener;
	}

	public void setOnSectorClickListener(OnSectorClickListener onSectorClickListener) {
		this.onSectorClickListener = onSectorClickListener;
	}

	public void setOnSectorSelectedListener(OnSectorSelectedListener onSectorSelectedListener) {
		this.onSectorSelectedListener = onSectorSelectedListener;
	}

	public void setOnCenterButtonClickListener(OnCenterButtonClickListener onCenterButtonClickListener) {
		this.onCenterButtonClickListener = onCenterButtonClickListener;
	}

	public void setOnSectorChangeListener(OnSectorChangeListener onSectorChangeListener) {
		this.onSectorChangeListener = onSectorChangeListener;
	}

	public void setOnCenterButtonLongClickListener(OnCenterButtonLongClickListener onCenterButtonLongClickListener) {
		this.onCenterButtonLongClickListener = onCenterButtonLongClickListener;
	}

	public void setOnSectorLongClickListener(OnSectorLongClickListener onSectorLongClickListener) {
		this.onSectorLongClickListener = onSectorLongClickListener;
	}

	public void setOnRotateFinishListener(OnRotateFinishListener onRotateFinishListener) {
		this.onRotateFinishListener = onRotateFinishListener;
	}

	public MeasuareCallback measureCallback;

	public MeasuareCallback getMeasureCallback() {
		return measureCallback;
	}

	public void setMeasureCallback(MeasuareCallback measureCallback) {
		this.measureCallback = measureCallback;
	}

	public void setMeasuredDimensionWrap(int measuredWidth, int measuredHeight) {
		this.setMeasuredDimension(measuredWidth, measuredHeight);
	}
}
