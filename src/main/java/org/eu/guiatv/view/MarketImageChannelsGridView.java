/*
 * Draws a scrollable TV guide: a column of channel logos on the left, a 30-hour time ruler along
 * the top, and one outlined box per programme laid out on a shared time axis. setChannels loads
 * each logo and fits programme names to their box width. onDraw draws the channel column first,
 * because that pass records each channel's row position, which the grid bitmap and hit testing
 * then read. Dragging moves two offsets, startTimestampPosition and startChannelsPosition, within
 * clamped bounds. A tap opens ProgramDetailActivity for the programme under the finger.
 */
package org.eu.guiatv.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.eu.guiatv.R;
import org.eu.guiatv.activities.ProgramDetailActivity;
import org.eu.guiatv.listener.ChannelsGridListener;
import org.eu.guiatv.model.Channel;
import org.eu.guiatv.model.Programm;
import org.eu.guiatv.utils.DateManagement;

/**
 * Time maps to x at timestampMinuteScale pixels per minute, measured from startTimestampPosition.
 * Rows are CHANNELS_HEIGHT pixels tall, starting at startChannelsPosition.
 */
public class MarketImageChannelsGridView extends View {

	/**
	 * Thirty hours lets the ruler and grid run six hours past midnight. This is also the
	 * horizontal scroll limit.
	 */
	private final int TIMETABLE_HOURSDAY = 30; //Length of day in hours

	/* DRAWING */
	private static Bitmap channelIcon;
	/**
	 * Static, and holds one logo per channel. onDrawChannels reads it by the channel's index, so
	 * it relies on logos being in the same order as the channels collection.
	 */
	private static ArrayList<Bitmap>channelImagesCache;
	/**
	 * Static cache of the rendered programme grid. It is built once in onDrawGrid and reused on
	 * later frames. init and the back key reset it to null, so the next draw rebuilds it.
	 */
	private static Bitmap gridBitmap = null;
	private static Bitmap progBitmap = null;
	private Collection<Channel>channels;
	/**
	 * Row y of each channel in view coordinates. It is refreshed on every onDrawChannels pass and
	 * read by onDrawGrid, onDrawProgramm and getClickedProgramm.
	 */
	private HashMap<Channel, Integer> channelsVerticalPosition;
	private ArrayList<ChannelsGridListener> listeners;
	private Context context;
	
	/* MEASUREMENT */
	private int CANVAS_HEIGHT;
	private int CANVAS_WIDTH;

	/* TIMETABLE */
	private Paint timetablePainter;
	/**
	 * Each dp size below is turned into pixels from the display density when the field is set.
	 */
	private final int TIMETABLE_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35 , getResources().getDisplayMetrics());
	private final int TIMETABLE_GRID_SEPARATION = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30 , getResources().getDisplayMetrics());
	/**
	 * Six segments per hour give one ruler tick every 10 minutes.
	 */
	private final int TIMETABLE_SEGMENT = 6;	//Segments per hour
	private int GRID_PROGRAMM_FOREGROUND = Color.BLACK;
	private final int TIMETABLE_BACKGROUND = Color.rgb(0, 153, 204);
	private final int TIMETABLE_FOREGROUND = Color.BLACK;
	private final int TIMETABLE_BORDER_COLOR = Color.argb(170, 0, 0, 0);
	private final int TIMETABLE_SHADOW_COLOR = Color.argb(34, 0, 0, 0);
	private final int TIMETABLE_SHADOW_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3 , getResources().getDisplayMetrics());

	/* CHANNELS */
	private Paint channelsPainter;
	/**
	 * Starting size of a channel cell. setChannels replaces both values with the first logo's
	 * bitmap size.
	 */
	private int CHANNELS_WIDTH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25 , getResources().getDisplayMetrics());
	private int CHANNELS_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25 , getResources().getDisplayMetrics());
	private final int CHANNELS_BACKGROUND = Color.rgb(0, 153, 204);

	/* GRID */
	private Paint gridPainter;
	/**
	 * Bitmap format of the grid cache; init changes it to RGB_565.
	 */
	private Bitmap.Config GRID_QUALITY = Bitmap.Config.ARGB_8888;
	private final int GRID_TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16 , getResources().getDisplayMetrics());

	/* LIVE LINE */
	private final int TIMELINE_COLOR = Color.GREEN;
	private final int TIMELINE_LENGTH =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25 , getResources().getDisplayMetrics());
	private final int TIMELINE_SPACE =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5 , getResources().getDisplayMetrics());

	/* TOUCH EVENTS */
	private int startTimestamp = 0;
	private float touchEventX = 0;
	private float touchEventY = 0;
	private float touchEventXStart = 0;
	private float touchEventYStart = 0;
	/**
	 * x on the view where minute zero of the grid lies. It goes negative as the grid is scrolled
	 * left.
	 */
	private int startTimestampPosition = (CHANNELS_WIDTH + 7); //Left corner of the grid (bitmap)
	/**
	 * y on the view where the first channel row starts; dragging up makes it smaller than
	 * TIMETABLE_HEIGHT.
	 */
	private int startChannelsPosition = TIMETABLE_HEIGHT;	//Top edge of the grid (bitmap)
	private Programm selectedProgramm;
	private boolean selectedProgrammModified;

	/* TIMETABLE GRID MEASUREMENTS */
	private float timestampMinuteScale = 0;

	// Real modified size
	int viewWidth = 0, viewHeight = 0;

	/**
	 * Constructor
	 * @param context
	 */
	public MarketImageChannelsGridView(Context context) {		
		// Every constructor ends in init, so listeners, painters and the scale exist before any
		// setter is called.
		super(context);
		Log.v(this.getClass().getName(),"ChannelsGridView(context): START...");
		init(context);
		Log.v(this.getClass().getName(),"ChannelsGridView(context): END...");
	}

	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public MarketImageChannelsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public MarketImageChannelsGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		// Stores the new size; onDraw copies it into CANVAS_WIDTH and CANVAS_HEIGHT.
		super.onSizeChanged(xNew, yNew, xOld, yOld);
		viewWidth = xNew;
		viewHeight = yNew;
	}

	@Override
	  protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The spec size is taken whatever the measure mode, so the view fills the space its parent
		// offers.
		int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		  // The stored size is updated only when both dimensions are positive, so a zero-size pass
		  // keeps the previous values.
		  if (desiredWidth > 0 && desiredHeight > 0) {
			  // Keep the size given by the parent
			  viewHeight=  desiredHeight;
			  viewWidth =  desiredWidth;
 		    }
		  setMeasuredDimension(desiredWidth, desiredHeight);
		  
	  }
	
	/**
	 * Initialization method
	 * @param context
	 */
	private void init(Context context) {
		Log.v(this.getClass().getName(),"init(): START...");

		// Kept for starting ProgramDetailActivity and for decoding logo resources.
		this.context = context;
		
		// Set to RGB 565
		GRID_QUALITY = Bitmap.Config.RGB_565;
		GRID_PROGRAMM_FOREGROUND = Color.WHITE;

		listeners = new ArrayList<ChannelsGridListener>();

		// Initialize
		gridBitmap = null;
		progBitmap = null;
		channelsVerticalPosition = new HashMap<Channel,Integer>();
		channelsPainter = new Paint();
		timetablePainter = new Paint();
		gridPainter = new Paint();
		gridPainter.setTextSize(GRID_TEXT_SIZE);
		channels = new ArrayList<Channel>();

		channelImagesCache= new ArrayList<Bitmap>();

		// Pixels per minute, worked at density 1: 30 px per segment times 6 segments is 180 px per
		// hour, which is 3 px per minute.
		timestampMinuteScale = ((TIMETABLE_GRID_SEPARATION * TIMETABLE_SEGMENT) / (60.0f));

		// Focus is needed for onKeyDown to receive the back key.
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		
		Log.v(this.getClass().getName(),"init(): END...");
	}

	/**
	 * Adds a listener to this grid
	 * @param object
	 */
	public void addChannelsGridListener (ChannelsGridListener object) {
		listeners.add(object);
	}

	/**
	 * Removes a listener to this grid
	 * @param object
	 */
	public void removeChannelsGridListener (ChannelsGridListener object) {
		listeners.remove(object);
	}

	/**
	 * Sets the channels to show. This kind of the channel should responds to Logo Resource storaged in R.java.
	 * @param channels
	 */
	public void setChannels(Collection<Channel>channels) {
		// Only the reference is kept, so the collection's iteration order must stay stable for
		// logos and rows to line up.
		this.channels = channels;		
		if(channels.size()>0) {
			boolean firstEntry = true;
			for (Channel channel :channels) {			
				// Icons are looked up by field name in R.drawable. An unknown name is only logged,
				// and R.drawable.icon is added for that channel.
				Class<R.drawable> res = R.drawable.class;
				int drawableIconReference = 0;
				Field field;
				try {
					field = res.getDeclaredField(channel.getIconName());
					drawableIconReference = field.getInt(null);
					channelIcon = BitmapFactory.decodeResource(context.getResources(), drawableIconReference);
					channelImagesCache.add(channelIcon);
					if(firstEntry) {
						// Only the first logo sets the cell size; later logos are assumed to share
						// it.
						CHANNELS_WIDTH = channelIcon.getWidth();
						CHANNELS_HEIGHT = channelIcon.getHeight();
					}			
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
					// A missing drawable name still adds an image, so the index order stays in
					// line with the channels.
					channelImagesCache.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}	      
				firstEntry = false;
				for (Programm p : channel.getProgramming()) {
					// With no end time (-1), a programme is drawn 30 minutes wide. For example, at
					// 3 px per minute that is 90 px.
					int xEndPos = startTimestampPosition +	(int)((getTimeInMinutes(p.getStartTime())+30) * timestampMinuteScale );
					int xStartPos = startTimestampPosition +	(int)(getTimeInMinutes(p.getStartTime()) * timestampMinuteScale);
					if(p.getEndTime() != -1) {
						xEndPos =  startTimestampPosition + (int)((getTimeInMinutes(p.getEndTime())) * timestampMinuteScale );
					}
					Rect txtBounds = new Rect();
					String prName = p.getName(); 
					gridPainter.getTextBounds(prName, 0, p.getName().length(), txtBounds);
					// Drops one character at a time and measures the shorter name plus "..." until
					// it fits the box. At least one character is always kept, even if it still
					// overflows.
					while (txtBounds.width() > (xEndPos - xStartPos) && prName.length() > 1) {
						prName = prName.substring(0, prName.length() - 1);
						gridPainter.getTextBounds(prName + "...", 0, (prName + "...").length(), txtBounds);
					}
					// The ellipsis is added only when a cut happened. onDrawGrid draws the result
					// through getDrawableName.
					if(p.getName().length() != prName.length())  { 
						prName+="...";
					}
					// Stores the fitted label on the programme, since the box width depends on the
					// scale and font set here.
					p.setDrawableName(prName);

				}
			}
		}
	}

	/**
	 * Sets the start time of the grid view
	 * @param cal the calendar to set as time start.
	 */
	public void setStartTime(Calendar cal) {
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		// Worked example for 14:30: this gives 870 minutes, so startTimestamp is 2610 at 3 px per
		// minute. startTimestampPosition is CHANNELS_WIDTH minus 2610, which puts 14:30 at the
		// channel column's right edge.
		int totalMinutes = (hour * 60) + min;
		startTimestampPosition = CHANNELS_WIDTH - (int)(totalMinutes * timestampMinuteScale);
		startTimestamp = (int)(totalMinutes * timestampMinuteScale);
	}

	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		CANVAS_WIDTH = viewWidth;
		CANVAS_HEIGHT = viewHeight;
		
		// The channel pass must run first, because it fills channelsVerticalPosition, which
		// onDrawGrid reads.
		onDrawChannels(canvas);
		onDrawTopLeftCorner(canvas);
		// From here on, the grid, live line and ruler are clipped so they never paint over the
		// channel column.
		canvas.clipRect(CHANNELS_WIDTH, 0, CANVAS_WIDTH, CANVAS_HEIGHT);
		onDrawGrid(canvas);
		onDrawLineTime(canvas);
		// The ruler is drawn last so the grid scrolling under it stays hidden behind the ruler.
		onDrawTimetable(canvas);

	}	

	/**
	 * Draw the bar moving
	 * @param canvas
	 */
	protected void onDrawLineTime(Canvas canvas) {
		Paint painter = new Paint();
		painter.setColor(TIMELINE_COLOR);
		// Draws a dashed vertical line from the ruler to the bottom: 25 dp dashes with 5 dp gaps.
		for(int yPos = TIMETABLE_HEIGHT; yPos < CANVAS_HEIGHT;) {
			// The line sits at the start time's pixel offset from minute zero, so it moves with
			// horizontal scrolling.
			canvas.drawLine(startTimestampPosition + startTimestamp, yPos, startTimestampPosition + startTimestamp, yPos + TIMELINE_LENGTH, painter);
			yPos = yPos + TIMELINE_LENGTH + TIMELINE_SPACE;
		}
	}

	/**
	 * Draw the top-left corner
	 * @param canvas
	 */
	protected void onDrawTopLeftCorner(Canvas canvas) {		
		// The painter's colour is saved and restored, since this painter is also used by
		// onDrawTimetable.
		int defaultColor = timetablePainter.getColor();
		/* Draw Out Background Rectangle */
		timetablePainter.setColor(TIMETABLE_BACKGROUND);
		timetablePainter.setStyle(Style.FILL);
		canvas.drawRect(0, 0, CHANNELS_WIDTH, TIMETABLE_HEIGHT, timetablePainter);

		/* Draw Out Top Border */
		timetablePainter.setColor(TIMETABLE_BORDER_COLOR);
		canvas.drawLine(0, TIMETABLE_HEIGHT, CHANNELS_WIDTH, TIMETABLE_HEIGHT, timetablePainter);

		//Draw out top shadow
		timetablePainter.setColor(TIMETABLE_SHADOW_COLOR);
		// The shadow is made of one translucent line per pixel of TIMETABLE_SHADOW_HEIGHT below
		// the border.
		for(int i = 1; i <= TIMETABLE_SHADOW_HEIGHT; i++)
			canvas.drawLine(0, TIMETABLE_HEIGHT+i, CHANNELS_WIDTH, TIMETABLE_HEIGHT+i, timetablePainter);

		timetablePainter.setColor(defaultColor);
	}

	/**
	 * Draw the timetable
	 * @param canvas
	 */
	protected void onDrawTimetable(Canvas canvas) {
		int defaultColor = timetablePainter.getColor();
		/* Draw Out Background Rectangle */

		timetablePainter.setColor(TIMETABLE_BACKGROUND);
		timetablePainter.setStyle(Style.FILL);
		canvas.drawRect(CHANNELS_WIDTH, 0, canvas.getWidth(), TIMETABLE_HEIGHT, timetablePainter);
		/* Draw Out Top Border */
		timetablePainter.setColor(TIMETABLE_BORDER_COLOR);
		canvas.drawLine(CHANNELS_WIDTH, TIMETABLE_HEIGHT, canvas.getWidth(), TIMETABLE_HEIGHT, timetablePainter);
		//Draw out top shadow
		timetablePainter.setColor(TIMETABLE_SHADOW_COLOR);

		for(int i = 1; i <= TIMETABLE_SHADOW_HEIGHT; i++)
			canvas.drawLine(CHANNELS_WIDTH, TIMETABLE_HEIGHT+i, canvas.getWidth(), TIMETABLE_HEIGHT+i, timetablePainter);

		timetablePainter.setColor(TIMETABLE_FOREGROUND);
		int mainSeparatorHeight = TIMETABLE_HEIGHT / 2;
		int secondarySeparatorHeight = TIMETABLE_HEIGHT / 3;

		// There are 30 × 6 = 180 ticks, each 10 minutes and TIMETABLE_GRID_SEPARATION pixels
		// apart, counted from midnight.
		int gridSeparators = TIMETABLE_HOURSDAY*TIMETABLE_SEGMENT;
		int nextSeparatorPosition = 0;
		timetablePainter.setTextAlign(Align.CENTER);
		timetablePainter.setTextSize(TIMETABLE_HEIGHT - mainSeparatorHeight);
		// The calendar starts at midnight today and is used only to format the tick labels; it
		// moves 10 minutes per tick.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		int segmentTime = (60/TIMETABLE_SEGMENT);
		for (int i = 0; i < gridSeparators; i++) {
			int separatorHeight = secondarySeparatorHeight;
			// Every third tick is a half or full hour. These ticks get a label and a taller mark,
			// but only when they fall within the visible span.
			if (i % 3 == 0) {
				//Draw hours and half hours
				if(startTimestampPosition+nextSeparatorPosition >= CHANNELS_WIDTH && startTimestampPosition+nextSeparatorPosition <= canvas.getWidth()) {				
					separatorHeight = mainSeparatorHeight;
					timetablePainter.setAntiAlias(true);

					String time = sdf.format(cal.getTime());
					// Full-hour labels are drawn in white at full size. Labels whose text contains
					// "30" are drawn in black, 4 px smaller.
					if(!time.contains("30"))  {
						timetablePainter.setColor(Color.WHITE);	
						timetablePainter.setTextSize( ((TIMETABLE_HEIGHT - mainSeparatorHeight) )  );
					} else {
						timetablePainter.setColor(Color.BLACK);	
						timetablePainter.setTextSize( ((TIMETABLE_HEIGHT - mainSeparatorHeight) - 4)  );
					}

					canvas.drawText(sdf.format(cal.getTime()), startTimestampPosition+nextSeparatorPosition, 
							(TIMETABLE_HEIGHT - separatorHeight), timetablePainter);
					timetablePainter.setAntiAlias(false);
					timetablePainter.setColor(TIMETABLE_FOREGROUND);
					timetablePainter.setTextSize( TIMETABLE_HEIGHT - mainSeparatorHeight );

				}
			}
			// The mark height is half the ruler height for labelled ticks and a third for the
			// others.
			if(startTimestampPosition+nextSeparatorPosition >= CHANNELS_WIDTH && startTimestampPosition+nextSeparatorPosition <=  canvas.getWidth()) {
				// Draw small lines
				canvas.drawLine(startTimestampPosition + nextSeparatorPosition, 
						(TIMETABLE_HEIGHT - separatorHeight), startTimestampPosition + nextSeparatorPosition, TIMETABLE_HEIGHT, timetablePainter);
			}
			cal.add(Calendar.MINUTE, segmentTime);
			nextSeparatorPosition += TIMETABLE_GRID_SEPARATION;
		}
		timetablePainter.setColor(defaultColor);
	}

	/**
	 * Draw the channels list
	 * @param canvas
	 */
	protected void onDrawChannels(Canvas canvas) {
		int defaultColor = channelsPainter.getColor();
		channelsPainter.setColor(CHANNELS_BACKGROUND);
		channelsPainter.setStyle(Style.FILL);
		// This background fills the column below the ruler, behind the logos.
		canvas.drawRect(0, TIMETABLE_HEIGHT, CHANNELS_WIDTH, CANVAS_HEIGHT, channelsPainter);
		int counter = 0;
		int channelVertPosition;		 
		for (Channel channel : channels) {
			channelVertPosition = startChannelsPosition + (CHANNELS_HEIGHT * counter);
			// Logos below the bottom edge are skipped, but every channel still gets a recorded
			// position for hit testing.
			if(channelVertPosition <= CANVAS_HEIGHT) {
				channelIcon = channelImagesCache.get(counter);
				canvas.drawBitmap(channelIcon, 0, channelVertPosition, channelsPainter);
			}
			channelsVerticalPosition.put(channel, channelVertPosition );
			counter++;
		}
		channelsPainter.setColor(defaultColor);
	}

	/**
	 * Draw all programms
	 * @param srcCanvas
	 */
	protected void onDrawGrid(Canvas srcCanvas) {
		if (gridBitmap == null) {
			Log.d(this.getClass().getName(),"onDrawGrid(): Pintando...");
			// Width covers the full 30 hours at the current scale; height allows one spare row
			// beyond the channel count.
			gridBitmap = Bitmap.createBitmap((int)(TIMETABLE_HOURSDAY * 60 * timestampMinuteScale), (channels.size()+ 1) * CHANNELS_HEIGHT, GRID_QUALITY);
			Canvas canvas = new Canvas(gridBitmap);

			int channelVertPosition;

			for (Channel channel : channels) {
				// Row positions are the ones recorded by the draw that builds the bitmap. Later
				// vertical scrolling is applied through the offset where the bitmap is drawn.
				channelVertPosition = channelsVerticalPosition.get(channel);
				for (Programm p : channel.getProgramming()) {
					int xStartPos = (int)(getTimeInMinutes(p.getStartTime()) * timestampMinuteScale);
					// The same 30-minute default applies as in setChannels, so boxes match their
					// fitted labels.
					int xEndPos = (int)((getTimeInMinutes(p.getStartTime())+30) * timestampMinuteScale );
					if(p.getEndTime() != -1) {
						xEndPos =  (int)(getTimeInMinutes(p.getEndTime()) * timestampMinuteScale );
					} 
					int yStartPos = channelVertPosition + 2 ;
					int yEndPos = channelVertPosition + CHANNELS_HEIGHT - 2;
					gridPainter.setAntiAlias(true);
					RectF rect = new RectF(xStartPos, yStartPos, xEndPos, yEndPos);
					gridPainter.setStyle(Style.STROKE);
					gridPainter.setColor(GRID_PROGRAMM_FOREGROUND);
					canvas.drawRect(rect, gridPainter);
					Rect txtBounds = new Rect();

					gridPainter.getTextBounds(p.getName(), 0, p.getName().length(), txtBounds);
					int txtHeight = txtBounds.height();
					// Centres the text's height in the box, measuring up from the bottom edge as
					// the text baseline.
					int txtYPos = yEndPos - ((yEndPos - yStartPos - txtHeight) / 2);
			
					canvas.drawText(p.getDrawableName() , xStartPos +2, txtYPos, gridPainter);
					gridPainter.setAntiAlias(false);
				}
			}			
		}

		// The cached bitmap is drawn at the current scroll offsets, so scrolling costs one bitmap
		// blit per frame.
		srcCanvas.drawBitmap(gridBitmap, startTimestampPosition, startChannelsPosition - TIMETABLE_HEIGHT , gridPainter);

		if(selectedProgramm != null && progBitmap == null || selectedProgrammModified){ 
			selectedProgrammModified = false;
		}
	}

	/**
	 * Draws one programme box with a filled background, an outline and its fitted label, directly
	 * on the given canvas. Unlike onDrawGrid, it uses grid-local x with no scroll offset, and the
	 * label has no 2 px inset.
	 */
	protected void onDrawProgramm(Canvas canvas, Programm p, int backgroundColor, int foregroundColor) {
		int channelVertPosition = channelsVerticalPosition.get(p.getChannel());
		int xStartPos = (int)(getTimeInMinutes(p.getStartTime()) * timestampMinuteScale);
		int xEndPos = (int)((getTimeInMinutes(p.getStartTime())+30) * timestampMinuteScale );
		if(p.getEndTime() != -1) {
			xEndPos =  (int)(getTimeInMinutes(p.getEndTime()) * timestampMinuteScale );
		} 
		int yStartPos = channelVertPosition + 2 ;
		int yEndPos = channelVertPosition + CHANNELS_HEIGHT - 2;
		gridPainter.setAntiAlias(true);
		RectF rect = new RectF(xStartPos, yStartPos, xEndPos, yEndPos);

		gridPainter.setStyle(Style.FILL);
		gridPainter.setColor(backgroundColor);
		canvas.drawRect(rect, gridPainter);

		gridPainter.setStyle(Style.STROKE);
		gridPainter.setColor(foregroundColor);
		canvas.drawRect(rect, gridPainter);
		Rect txtBounds = new Rect();

		gridPainter.getTextBounds(p.getDrawableName(), 0, p.getDrawableName().length(), txtBounds);
		int txtHeight = txtBounds.height();
		int txtYPos = yEndPos - ((yEndPos - yStartPos - txtHeight) / 2);

		canvas.drawText(p.getDrawableName() , xStartPos, txtYPos, gridPainter);
		gridPainter.setAntiAlias(false);
	}

	private Programm getClickedProgramm(float coordX, float coordY) {
		// When nothing is hit, this fresh instance is returned, and the caller treats a null name
		// as no hit.
		Programm p = new Programm();
		for (Channel channel : channels) {
			int channelVertPosition = channelsVerticalPosition.get(channel);
			for (Programm tmp : channel.getProgramming()) {
				// Same box geometry as onDrawGrid, shifted by the horizontal scroll so it matches
				// view coordinates.
				int xStartPos = (int)(getTimeInMinutes(tmp.getStartTime()) * timestampMinuteScale) + startTimestampPosition;
				int xEndPos = (int)((getTimeInMinutes(tmp.getStartTime())+30) * timestampMinuteScale ) + startTimestampPosition;
				if(tmp.getEndTime() != -1) {
					xEndPos =  (int)(getTimeInMinutes(tmp.getEndTime()) * timestampMinuteScale ) + startTimestampPosition;
				} 
				int yStartPos = channelVertPosition + 2;
				int yEndPos = channelVertPosition + CHANNELS_HEIGHT - 2;
				// Strict comparisons, so a touch on a box edge or in the 2 px row gaps matches
				// nothing. The first matching programme in channel order wins.
				if (coordX > xStartPos && coordY > yStartPos && coordX < xEndPos && coordY < yEndPos) {
					p = tmp;			
					return p;
				}
			}
		}	
		return p;
	}

	/**
	 * Returns a minutes time from Calendar which includes time from date and date from date.
	 * @param date in milliseconds format
	 * @return the total minutes time from given Calendar.
	 */
	private long getTimeInMinutes(long date) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date);
		// The time is formatted as hour, minute, day and month and then converted by
		// DateManagement. The day part matters for programmes past midnight on a 30-hour axis.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm/dd-MM");
		String start = sdf.format(cal.getTime());	
		return DateManagement.convertToMinutes(start);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchEventX = event.getX();
			touchEventY = event.getY();
			// The start point is kept to tell a tap from a drag on ACTION_UP.
			touchEventXStart = touchEventX;
			touchEventYStart = touchEventY;
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// The change since the last event is measured, not since touch-down, so each move
			// scrolls by the finger's latest step.
			int relativeXPosition = (int)(touchEventX-event.getX());
			int relativeYPosition = (int)(touchEventY-event.getY());

			startTimestampPosition -= relativeXPosition;

			// Horizontal clamp: minute zero can't move right of the channel column. The far end
			// can't scroll past 30 hours, which is 5400 px left of it at 3 px per minute.
			if(startTimestampPosition >= CHANNELS_WIDTH) {
				startTimestampPosition = CHANNELS_WIDTH;
			}
			if(startTimestampPosition <= CHANNELS_WIDTH - (timestampMinuteScale * (TIMETABLE_HOURSDAY * 60))) {
				startTimestampPosition = CHANNELS_WIDTH -  (int)(timestampMinuteScale * (TIMETABLE_HOURSDAY * 60));
			}

			startChannelsPosition  -=  relativeYPosition;

			if(startChannelsPosition >=  TIMETABLE_HEIGHT) {
				startChannelsPosition = TIMETABLE_HEIGHT;
			}
			// Vertical clamp: for example, with 3 channels of 25 px and a 35 px ruler,
			// startChannelsPosition stays between 35 and -15, so the last row can reach the ruler.
			if(startChannelsPosition <= TIMETABLE_HEIGHT -  ((channels.size()-1) * CHANNELS_HEIGHT)) {
				startChannelsPosition =  TIMETABLE_HEIGHT -  ((channels.size()-1) * CHANNELS_HEIGHT);
			}

			touchEventX = event.getX();
			touchEventY = event.getY();

			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Movement of under 10 px on both axes counts as a tap.
			if (Math.abs(touchEventXStart - event.getX()) < 10 && Math.abs(touchEventYStart - event.getY()) < 10) {
				Programm p = new Programm();			
				// Uses the last recorded move position, which for a tap is within 10 px of the
				// release point.
				p = getClickedProgramm(touchEventX , touchEventY);
				if(p.getName() != null) {
					Log.d(this.getClass().getName(),"onTouchEvent(): Click: " + p.getName());	
					Intent intent = new Intent(context, ProgramDetailActivity.class);
					// Passes the programme itself as an extra, so Programm must be Parcelable or
					// Serializable.
					intent.putExtra( "program", p);
					context.startActivity(intent);	
				}
			} 
		}

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back frees the logo and grid bitmaps and clears the static caches so their memory
			// can be reclaimed.
			if ( channelIcon != null ) {channelIcon.recycle();}channelIcon  = null;if ( gridBitmap != null ) {gridBitmap.recycle();}	gridBitmap = null;
			for(int i = 0; i < channelImagesCache.size(); i++)
				channelImagesCache.get(i).recycle();			
			channelImagesCache = null;
			if ( progBitmap != null ) {progBitmap.recycle();}progBitmap  = null;
			try {this.finalize();} catch (Throwable e) {e.printStackTrace();}System.gc();
		} 
		// Returns false for every key, so the back press still reaches the activity.
		return false;
	}

	/**
	 * Sets the instance's context
	 * @param context
	 */
	public void setContext(Context context) {
		// Replaces the context used to start activities; logos that are already loaded are not
		// reloaded.
		this.context = context;
	}
}
