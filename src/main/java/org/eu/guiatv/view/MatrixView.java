/*
 * Draws a scrollable TV schedule grid, with time running horizontally and one row per channel, and
 * opens a detail screen when a programme is tapped. setChannels stores the data, loads one icon
 * per channel and shortens programme names to fit their slots, then requests a redraw. onDraw
 * paints the programme rectangles first, then the time band and the channel column over them.
 * Drawing and hit-testing place everything with the same formula, built on pointsFromMidnight and
 * the scroll offsets startTimestampPosition and startChannelsPosition, which onTouchEvent moves as
 * the finger drags.
 */
package org.eu.guiatv.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.eu.guiatv.R;
import org.eu.guiatv.activities.ProgramDetailActivity;
import org.eu.guiatv.model.Channel;
import org.eu.guiatv.model.Programm;

public class MatrixView extends View {

	private int viewWidth;
	private int viewHeight;
	
	/**
	 * Horizontal scroll offset. A time t is drawn at x = startTimestampPosition - viewWidth/2 +
	 * pointsFromMidnight(t) + TIMELINE_SEPARATOR, and dragging changes this value.
	 */
	private int startTimestampPosition = 0;
	/**
	 * Y of the first channel row. It starts at TIMETABLE_HEIGHT so that row sits just below the
	 * time band, and it shrinks as the user drags upward.
	 */
	private int startChannelsPosition;
	private int timeInterval;
	/**
	 * Local midnight at init, the origin for every x position; it is not updated afterwards.
	 */
	private Calendar today;
	/**
	 * Captured once in init, so the green now line marks the creation time rather than a live
	 * clock.
	 */
	private Calendar now;
	
	private Point fromPoint = new Point();
	private Point toPoint = new Point();
	
	private ArrayList<Channel> channels;
	
	private Paint paint = new Paint();
	private Paint mTextPaint;
	private int mTextColor = Color.BLACK;
	private ArrayList<String> timeLineText;
	private ArrayList<Bitmap> channelIcons;
	
	private final int CHANNELS_BACKGROUND=0xFF0099CC;
	private final int TIMETABLE_BACKGROUND=0xFF0099CC;
	/**
	 * Sizes are given in dip and turned into pixels with the display metrics; for example, at a
	 * density of 1 TIME_INTERVAL is 150 pixels per hour.
	 */
	private int CHANNELS_WIDTH = (int)  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());
	private int CHANNELS_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());
	private final int TIMETABLE_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
	private final int TIMELINE_SEPARATOR = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
	private final int TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
	private final int TIME_INTERVAL = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
	
	private Context mContext;

	public MatrixView(Context context) {
		super(context);
		Log.d(this.getClass().getName(), "Constructor");
		this.mContext = context;
		init(context);
	}

	public MatrixView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MatrixView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		Log.d(this.getClass().getName(), "init()");

		this.timeInterval = this.TIME_INTERVAL; // Interval in points for every hour
		this.startChannelsPosition = TIMETABLE_HEIGHT;

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.channelIcons = new ArrayList<Bitmap>();
		mTextPaint.setColor(this.mTextColor);
		this.timeLineText = initTimeLineText();

		this.today = Calendar.getInstance();
		this.today.set(Calendar.HOUR_OF_DAY, 0);
		this.today.set(Calendar.MINUTE, 0);
		this.today.set(Calendar.SECOND, 0);
		this.today.set(Calendar.MILLISECOND, 0);

		this.now = Calendar.getInstance();

		// Starts scrolled so that the current time lies three hours right of the x origin. For
		// example, with viewWidth 480, TIME_INTERVAL 150 and TIMELINE_SEPARATOR 22 (density 1),
		// the formula gives 3*150 - 240 + 22 = 232 for now.
		this.startTimestampPosition = (int) (this.startTimestampPosition - (pointsFromMidnight(now.getTimeInMillis()) - this.TIME_INTERVAL * 3));

	}

	private ArrayList<String> initTimeLineText() {
		ArrayList<String> result = new ArrayList<String>();
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
		// 60 half-hour labels starting at 00:00. Index 48 wraps back to 00:00, so the last twelve
		// labels run 00:00 to 05:30 of the next day.
		for (int i = 0; i < 60; i++) {
			result.add(sdf.format(cal.getTime()));
			cal.add(Calendar.MINUTE, 30);
		}

		return result;
	}

	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		super.onSizeChanged(xNew, yNew, xOld, yOld);

		this.viewWidth=xNew;
		this.viewHeight=yNew;
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		// The order matters: the time band and channel column are painted last, so they cover
		// programme rectangles that scroll beneath them.
		super.onDraw(canvas);
		onDrawProgramming(canvas);
		onDrawTimeLine(canvas);
		onDrawChannels(canvas);
	}

	private void onDrawTimeLine(Canvas canvas) {
		paint.setColor(CHANNELS_BACKGROUND);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, this.viewWidth, TIMETABLE_HEIGHT, paint);
		paint.setColor(Color.WHITE);
		int mainSeparatorHeight = TIMETABLE_HEIGHT/2;

		mTextPaint.setTextSize(TIMETABLE_HEIGHT-mainSeparatorHeight);

		for (int i = 0; i < 60; i++) {
			// Labels are spaced half an hour apart, since timeInterval is one hour, and the
			// division is integer. The tick is drawn TIMELINE_SEPARATOR to the right of the label
			// start, matching the separator term in the programme positions.
			int coordX = timeInterval * i / 2 + (startTimestampPosition - this.viewWidth / 2);
			// Only labels whose left edge lies strictly inside the view are drawn; even indexes
			// are full hours, in white.
			if (coordX > 0 && coordX < this.viewWidth) {
				if (i % 2 == 0) { // Full hours
					mTextPaint.setColor(Color.WHITE);
				} else {
					mTextPaint.setColor(Color.BLACK);
				}
				
				canvas.drawText(timeLineText.get(i), coordX, TIMETABLE_HEIGHT-TIMETABLE_HEIGHT/3, mTextPaint);
				canvas.drawLine(TIMELINE_SEPARATOR + coordX, TIMETABLE_HEIGHT-TIMETABLE_HEIGHT/4, TIMELINE_SEPARATOR + coordX, TIMETABLE_HEIGHT, paint);
			}

		}

		// draw NOW line
		paint.setColor(Color.GREEN);
		// Uses the same formula as programme rectangles, so the line sits at the init time on the
		// programme axis.
		float nowLong =  pointsFromMidnight(now.getTimeInMillis()) + (startTimestampPosition - this.viewWidth / 2) + TIMELINE_SEPARATOR;
		canvas.drawLine(nowLong, TIMETABLE_HEIGHT, nowLong, this.viewHeight, paint);

	}

	private void onDrawChannels(Canvas canvas) {
		paint.setColor(CHANNELS_BACKGROUND);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, TIMETABLE_HEIGHT, CHANNELS_WIDTH, this.viewHeight, paint);

		// Icon i is drawn in row i, so it only lines up with channel i while setChannels has added
		// exactly one bitmap per channel in order.
		for (int i = 0; i < this.channelIcons.size(); i++) {
			int coordY = startChannelsPosition + CHANNELS_HEIGHT * i;
			// An icon is skipped once its top edge leaves the view, even if part of it would still
			// show.
			if (coordY > 0 && coordY < this.viewHeight) {
				canvas.drawBitmap(this.channelIcons.get(i), 0, coordY, paint);
			}
		}
	}

	private void onDrawProgramming(Canvas canvas) {
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		mTextPaint.setTextSize(TEXT_SIZE);
		mTextPaint.setColor(Color.BLACK);
		
		if(channels!=null) {
			for (int i = 0; i < channels.size(); i++) {
				// The drawn text is the name shortened by setChannels to fit the slot width at
				// TEXT_SIZE, which is set above.
				ArrayList<Programm> programs = (ArrayList<Programm>) channels.get(i).getProgramming();
				for (int j = 0; j < programs.size(); j++) {
					
					float startX = pointsFromMidnight(programs.get(j).getStartTime());
					float endX = pointsFromMidnight(programs.get(j).getEndTime());
					float coordX = startTimestampPosition - this.viewWidth / 2 + startX + TIMELINE_SEPARATOR;
					float coordY = startChannelsPosition + CHANNELS_HEIGHT * i;
					
					float coordXEnd = startTimestampPosition - this.viewWidth / 2 + endX + TIMELINE_SEPARATOR;
					float coordYEnd = startChannelsPosition + CHANNELS_HEIGHT * (i+1);
					
					// Culls rectangles that lie wholly outside the view on either axis; the text
					// is drawn from the left edge with its baseline at mid-row.
					if (coordXEnd > 0 && coordX < this.viewWidth && coordYEnd > 0 && coordY < this.viewHeight) {
						canvas.drawRect(startTimestampPosition - this.viewWidth / 2 + startX + TIMELINE_SEPARATOR,
								startChannelsPosition + CHANNELS_HEIGHT * i,
								startTimestampPosition - this.viewWidth / 2 + endX + TIMELINE_SEPARATOR,
								startChannelsPosition + CHANNELS_HEIGHT * (i + 1),
								paint);
						// Text

						canvas.drawText(programs.get(j).getDrawableName(),
								coordX, 
								coordY+CHANNELS_HEIGHT/2, mTextPaint);
					}
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = MotionEventCompat.getActionMasked(event);
		int positionX = (int) event.getX();
		int positionY = (int) event.getY();

		switch(action)
		{
			case(MotionEvent.ACTION_DOWN):
				// fromPoint follows the finger on every move to give a step delta. toPoint keeps
				// the down position for tap detection. Returning true here is what makes the view
				// receive the MOVE and UP events that follow.
				fromPoint.set(positionX, positionY);
				toPoint.set(positionX, positionY);
				return true;

			case(MotionEvent.ACTION_MOVE):
				final int relativeXPosition = fromPoint.x - positionX;
				// Dragging right makes relativeXPosition negative, which raises the offset, so the
				// grid follows the finger.
				startTimestampPosition -= relativeXPosition;
				final int relativeYPosition = fromPoint.y - positionY;
				// A vertical step is applied only if the first row stays above TIMETABLE_HEIGHT,
				// so rows can be scrolled up but not pulled down under the band; there is no lower
				// limit.
				if(startChannelsPosition - relativeYPosition<TIMETABLE_HEIGHT) {
					startChannelsPosition -= relativeYPosition;
				}
				fromPoint.set(positionX, positionY);
				this.invalidate();
				return true;
				
			case(MotionEvent.ACTION_UP):
				// A tap is a release less than 10 pixels from the down point on both axes;
				// anything longer counts as a drag.
				if( Math.abs(toPoint.x - positionX)<10 &&
					Math.abs(toPoint.y - positionY)<10) {
					// Click action
					Programm p = getClickedProgramm(toPoint);
					if(p!=null) {
						Intent intent = new Intent(mContext, ProgramDetailActivity.class);
						intent.putExtra("program", p);
						mContext.startActivity(intent); // start Intent
					}
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
		
	}

	/**
	 * Retrieves the programm that is in this screen coordinates.
	 * @param point Screen coordinates.
	 * @return The Programm clicked or null if clicked no programm.
	 */
	private Programm getClickedProgramm(final Point point) {
		if(channels!=null) {
			for (int i = 0; i < channels.size(); i++) {
				ArrayList<Programm> programs = (ArrayList<Programm>) channels.get(i).getProgramming();
				for (int j = 0; j < programs.size(); j++) {
					
					float startX = pointsFromMidnight(programs.get(j).getStartTime());
					float endX = pointsFromMidnight(programs.get(j).getEndTime());
					float coordXstart = startTimestampPosition - this.viewWidth / 2 + startX + TIMELINE_SEPARATOR;
					float coordYstart = startChannelsPosition + CHANNELS_HEIGHT * i;
					
					float coordXend = startTimestampPosition - this.viewWidth / 2 + endX + TIMELINE_SEPARATOR;
					float coordYend = coordYstart + CHANNELS_HEIGHT;
					
					// Uses the same geometry as onDrawProgramming with strict bounds, so edge
					// pixels match nothing. The first programme found, in channel order and then
					// list order, is returned.
					if (point.x > coordXstart && point.x < coordXend && point.y > coordYstart && point.y < coordYend) {
						return programs.get(j);
					}
				}
			}
			return null;
		}
		return null;
	}

	public List<Channel> getChannels() {
		return channels;
	}

	/**
	 * Set channels to draw
	 */
	public void setChannels(ArrayList<Channel> chs) {
		channels = chs;
		if(this.channelIcons!=null) {
			for(Bitmap bmp: channelIcons) {
				bmp.recycle();
			}
		}
		this.channelIcons = new ArrayList<Bitmap>();
		if(this.channels.size()>0) {
			for(Channel channel : channels) {
				try {
					// The icon is found by reflection on the R.drawable field named by
					// getIconName(). An unknown name is logged and R.drawable.icon is added for
					// that channel.
					Field iconField = R.drawable.class.getDeclaredField(channel.getIconName());
					int drawableIconReference = iconField.getInt(null);
					Bitmap channelIcon = BitmapFactory.decodeResource(mContext.getResources(), drawableIconReference);
					this.channelIcons.add(channelIcon);
				} catch(SecurityException e) {
					e.printStackTrace();
				} catch(NoSuchFieldException e) {
					e.printStackTrace();
					this.channelIcons.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				
				mTextPaint.setTextSize(TEXT_SIZE);
				mTextPaint.setColor(Color.BLACK);
				
				for(Programm p: channel.getProgramming()) {
					float startX = pointsFromMidnight(p.getStartTime());
					float endX = pointsFromMidnight(p.getEndTime());
					
					Rect txtBounds = new Rect();
					String prName = p.getName();
					mTextPaint.getTextBounds(prName, 0, p.getName().length(), txtBounds);
					// Drops the last character until the text fits the slot width or one character
					// is left. For example, a 30-minute slot at 150 points per hour allows 75
					// points of text width.
					while(txtBounds.width()>(endX-startX) && prName.length()>1) {
						prName = prName.substring(0, prName.length()-1);
						mTextPaint.getTextBounds(prName, 0, prName.length(), txtBounds);
					}
					p.setDrawableName(prName);
				}
			}
		}
		// Schedules onDraw with the new channels, icons and names.
		invalidate();
	}

	

	/**
	 * Return the number of points at screen that this long represents. Its not
	 * time zone dependant.
	 * 
	 * @param startTime
	 *            time in milis
	 */
	private float pointsFromMidnight(final long startTime) {
		long todayLong = today.getTimeInMillis();
		// The difference is cast to float before dividing, so fractions of an hour are kept. For
		// example, 13:30 is 13.5 × 150 = 2025 points; times before today's midnight give negative
		// values.
		float result = (float) (startTime - todayLong) / 3600000 * this.timeInterval;
		return result;
	}

}
