package org.eu.guiatv.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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

import org.eu.guiatv.R;
import org.eu.guiatv.activities.ProgramDetailActivity;
import org.eu.guiatv.listener.ChannelsGridListener;
import org.eu.guiatv.model.Channel;
import org.eu.guiatv.model.Programm;
import org.eu.guiatv.utils.DateManagement;

/**
 * This class is the implementation of a grid to display a timetable for several channels, this grid is based in two dimmensions: time-1Axis and channels-2Axis.
 */
public class Copy_2_of_ImageChannelsGridView extends View {

	// ###########################################################################
	// Class fields
	// ###########################################################################
	// Width & Height
	int viewWidth;
	int viewHeight;

	// Timetable
	private final int TIMETABLE_HOURSDAY = 30; 		// The separation is 30 minutes
	/**
	 * Field initialisers run after the View constructor, so getResources() is already available
	 * here.
	 */
	private final int TIMETABLE_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
	private final int TIMETABLE_GRID_SEPARATION = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()); 	// 30 dp
	private final int TIMETABLE_SEGMENT = 6; // Number of grid separations per hour
	private int GRID_PROGRAMM_FOREGROUND = Color.BLACK;
	private final int TIMETABLE_BACKGROUND = 0xFF0099CC;
	private final int TIMETABLE_FOREGROUND = Color.BLACK;
	private final int TIMETABLE_BORDER_COLOR = 0xAA000000;
	private final int TIMETABLE_SHADOW_COLOR = 0x22000000;
	private final int TIMETABLE_SHADOW_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());

	// Channels
	private int CHANNELS_WIDTH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
	private int CHANNELS_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
	private final int CHANNELS_BACKGROUND = 0xFF0099CC;

	// Grid
	private Bitmap.Config GRID_QUALITY = Bitmap.Config.ARGB_8888;
	private final int GRID_TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

	// Time line
	private final int TIMELINE_COLOR = 0xFF00FF00;
	private final int TIMELINE_LENGTH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
	private final int TIMELINE_SPACE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

	// Selected Programm
	private Programm selectedProgramm;
	private boolean selectedProgrammModified;

	// Dimensions used in onDraw function
	private int CANVAS_WIDTH;
	private int CANVAS_HEIGHT;
	private int startTimestamp = 0;
	private float touchEventX 			= 0; //touchEventX is a class attribute to inter touch events, is used in onTouchEvent
	private float touchEventY 			= 0; //touchEventY is a class attribute to inter touch events,  is used in onTouchEvent
	private float touchEventXStart 		= 0; //touchEventXStart is a class attribute to inter touch events, is used in onTouchEvent
	private float touchEventYStart 		= 0; //touchEventYStart is a class attribute to inter touch events, is used in onTouchEvent

	// User variables
	private int startTimestampPosition 	= CHANNELS_WIDTH + 7;
	private int startChannelsPosition 	= TIMETABLE_HEIGHT;
	private float timestampMinuteScale 	= 0.0f; //Pixels by minute

	// Collections
	private ArrayList<ChannelsGridListener> listeners;
	private HashMap<Channel, Integer> channelsVerticalPosition;

	// Collections and Objects
	private Collection<Channel> channels;
	private static Bitmap channelIcon;
	private static ArrayList<Bitmap> channelImagesCache;
	private static Bitmap gridBitmap 	= null; // Bitmap which contains a cache for the grid painting
	private static Bitmap progBitmap 	= null; // Bitmap which contain a cache for the programs

	// Others
	private Context context;

	// Painters
	private Paint channelsPainter;
	private Paint timetablePainter;
	private Paint gridPainter;

	// ###########################################################################
	// Constructors & Initializers
	// ###########################################################################
	public Copy_2_of_ImageChannelsGridView(Context context) {
		super(context);

		Log.v(getClass().getName(), "ChannelsGridView(context): START...");
		init(context);
		Log.v(getClass().getName(), "ChannelsGridView(context): END...");

	}

	public Copy_2_of_ImageChannelsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public Copy_2_of_ImageChannelsGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	/**
	 * Method called when the size of the screen is changed.
	 * 
	 * @param w 	New width of screen
	 * @param h 	New height of screen
	 * @param oldw 	Old width of screen
	 * @param oldh 	Old height of screen
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewWidth 	= w;
		viewHeight 	= h;
	}

	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// ###########################################################################
		// Get dimensions calculated on last layout pass
		// ###########################################################################
		//TODO : Revise and improve the implementation of the dynamic width
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Zero sizes are ignored so that the last non-zero dimensions are kept.
		if (width > 0 && height > 0){
			viewHeight 	= height;
			viewWidth 	= width;
		}
		// The view always takes the spec sizes, whatever the measure mode.
		setMeasuredDimension(width, height);

	}

	private void init(Context context) {
		Log.v(getClass().getName(), "init(): START...");
		this.context = context;

		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha.
		GRID_QUALITY = Bitmap.Config.RGB_565;
		GRID_PROGRAMM_FOREGROUND = 0xFFFFFFFF;
		listeners 						= new ArrayList<ChannelsGridListener>();
		// gridBitmap and progBitmap are static, so every new instance drops the cache of any
		// earlier one and redraws.
		gridBitmap						= null;
		progBitmap						= null;
		channelsVerticalPosition 		= new HashMap<Channel, Integer>();
		channelsPainter 				= new Paint();
		timetablePainter 				= new Paint();
		gridPainter 					= new Paint();
		gridPainter.setTextSize(GRID_TEXT_SIZE);

		channels 						= new ArrayList<Channel>();
		channelImagesCache 				= new ArrayList<Bitmap>();
		// This gives pixels per minute, since six separations span one hour. At density 1.5 the
		// separation is 45 px, so 45*6/60 = 4.5 px per minute.
		timestampMinuteScale 			= (TIMETABLE_GRID_SEPARATION*TIMETABLE_SEGMENT)/60.0f;

		// The time line will receive focus in order to catch all the events.
		setFocusable(true);
		setFocusableInTouchMode(true);
		// Focus is needed so that onKeyDown receives the back key.
		requestFocus();
		Log.v(getClass().getName(), "init(): END...");
	}

	// ###########################################################################
	// ChannelsGridListener Members
	// ###########################################################################
	public void addChannelsGridListener(ChannelsGridListener listener) {
		listeners.add(listener);
	}

	public void removeChannelsGridListener(ChannelsGridListener listener) {
		listeners.remove(listener);
	}

	// ###########################################################################
	// Custom Methods
	// ###########################################################################
	public void setChannels(Collection<Channel> channels) {
		this.channels = channels;

		if (channels.size()>0) {

			boolean firstEntry = true;
			for(Channel channel: channels){
				Class<R.drawable> res = R.drawable.class;

				// ##############################################################
				// Getting channels icons
				// ##############################################################			
				try { // Get the image resource with reflection
					// getIconName() must equal a field name in R.drawable exactly. Otherwise
					// NoSuchFieldException is printed and R.drawable.icon is cached.
					Field field = res.getDeclaredField(channel.getIconName());
					int drawableId = field.getInt(null);
					channelIcon = BitmapFactory.decodeResource(context.getResources(), drawableId);
					channelImagesCache.add(channelIcon);
					// The first channel's icon sets the column width and row height for every
					// channel.
					if (firstEntry){
						CHANNELS_WIDTH 		= channelIcon.getWidth();
						CHANNELS_HEIGHT 	= channelIcon.getHeight();	
					}

				} catch (SecurityException e) { // Never has to be called never
					e.printStackTrace();
				}catch (NoSuchFieldException e) { // Developer has to assign a valid value 
					e.printStackTrace();
					channelImagesCache.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
				}catch (IllegalAccessException e) { // Never has to be called never
					e.printStackTrace();
				}

				// After the first icon, change the auxiliar flag
				firstEntry = false;

				// ##############################################################
				// Preparing the programms
				// ##############################################################	
				for(Programm p: channel.getProgramming()){
					// With no end time (-1), a programme ends 30 units after its start.
					int xEndPos 	= startTimestampPosition + (int) ((getTimeInMinutes(p.getStartTime()) + 30L) * timestampMinuteScale);	// Default end when there is no end time
					int xStartPos 	= startTimestampPosition + (int) (getTimeInMinutes(p.getStartTime()) * timestampMinuteScale);							// Enter hour
					if (p.getEndTime()!=-1){
						xEndPos 	= startTimestampPosition + (int) (getTimeInMinutes(p.getEndTime()) * timestampMinuteScale); 
					}

					// Shorten the name until it fits in the programm rectangle
					Rect txtBounds = new Rect();
					String prName = p.getName();
					gridPainter.getTextBounds(prName, 0, p.getName().length(), txtBounds);
					// Shortens one character at a time while the text plus "..." is wider than the
					// rectangle, stopping at one character.
					while(txtBounds.width()>xEndPos-xStartPos && prName.length()>1){
						prName = prName.substring(0, prName.length()-1);
						gridPainter.getTextBounds(prName+"...", 0, (prName+"...").length(), txtBounds);
					}

					// Set 3 dots to the name
					if (p.getName().length()!=prName.length()){
						prName += "...";
					}

					p.setDrawableName(prName);
				}
			}
		}
	}

	/**
	 * Reads CHANNELS_WIDTH, which setChannels can change to the first icon's width, so call this
	 * after setChannels.
	 */
	public void setStartTime(Calendar cal){
		int hour 	= cal.get(Calendar.HOUR_OF_DAY);
		int min 	= cal.get(Calendar.MINUTE);

		int totalMinute = hour*60+min;

		// startTimestampPosition + startTimestamp is always CHANNELS_WIDTH here, so the chosen
		// time sits at the left grid edge. For 20:30 at 4.5 px/min, totalMinute is 1230,
		// startTimestamp is 5535 and the position is CHANNELS_WIDTH - 5535.
		startTimestampPosition = CHANNELS_WIDTH - (int)(totalMinute*timestampMinuteScale);
		startTimestamp = (int)(totalMinute*timestampMinuteScale);
	}

	// ###########################################################################
	// onDraw* Methods
	// ###########################################################################

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Get the max space of the canvas 
		CANVAS_WIDTH 	= viewWidth;
		CANVAS_HEIGHT 	= viewHeight;

		// Draw channels (clipping with the grid)
		onDrawChannels(canvas);

		// Draw the top left corner
		onDrawTopLeftCorner(canvas);

		// Insert a clipping area in order to prevent the grid will don't
		// be drawn on the top left corner by the scroll
		canvas.clipRect(CHANNELS_WIDTH, 0, CANVAS_WIDTH, CANVAS_HEIGHT);

		// Draw the grid (clipping with the channels)
		onDrawGrid(canvas);

		// Draw the line time over the grid
		onDrawLineTime(canvas);

		// Draw timetable (clipping with the grid)
		onDrawTimetable(canvas);
	}

	/**
	 * Method method which draw the line-time.
	 * 
	 * @param canvas 	canvas where method is painting
	 */
	protected void onDrawLineTime(Canvas canvas){
		Paint painter = new Paint();
		painter.setColor(TIMELINE_COLOR);

		for (int i=TIMETABLE_HEIGHT; i<CANVAS_HEIGHT; i+=(TIMELINE_LENGTH + TIMELINE_SPACE)){
			// Drawn at startTimestampPosition + startTimestamp, so the line keeps marking the
			// start time and moves with horizontal scrolling.
			canvas.drawLine(
					startTimestampPosition+startTimestamp, 
					i, 
					startTimestampPosition+startTimestamp, 
					TIMELINE_LENGTH+i, 
					painter);
		}

	}

	/**
	 * Method that draws the top-left corner of the grid
	 * 
	 * @param canvas 	canvas where method is painting
	 */
	protected void onDrawTopLeftCorner(Canvas canvas){	
		int defaultColor = timetablePainter.getColor();

		// Painting the background
		timetablePainter.setColor(CHANNELS_BACKGROUND);
		timetablePainter.setStyle(Paint.Style.FILL);
		canvas.drawRect(
				0, 
				0, 
				CHANNELS_WIDTH, 
				TIMETABLE_HEIGHT, 
				timetablePainter);

		// Painting a border line
		timetablePainter.setColor(TIMETABLE_BORDER_COLOR);
		canvas.drawLine(
				0, 
				TIMETABLE_HEIGHT, 
				CHANNELS_WIDTH, 
				TIMETABLE_HEIGHT, 
				timetablePainter);

		// Painting a shadow
		timetablePainter.setColor(TIMETABLE_SHADOW_COLOR);
		for (int i=1; i<=TIMETABLE_SHADOW_HEIGHT; i++){
			canvas.drawLine(
					0, 
					TIMETABLE_HEIGHT + i, 
					CHANNELS_WIDTH, 
					TIMETABLE_HEIGHT + i, 
					timetablePainter);	
		}
		timetablePainter.setColor(defaultColor);
	}

	/**
	 * Method that fraws the top timetable of the grid.
	 * 
	 * @param canvas 	canvas where method is painting
	 */
	protected void onDrawTimetable(Canvas canvas){
		int defaultColor = timetablePainter.getColor();

		// Painting the background
		timetablePainter.setColor(CHANNELS_BACKGROUND);
		timetablePainter.setStyle(Paint.Style.FILL);
		canvas.drawRect(
				CHANNELS_WIDTH, 
				0, 
				canvas.getWidth(), 
				TIMETABLE_HEIGHT, 
				timetablePainter);

		// Painting a border line
		timetablePainter.setColor(TIMETABLE_BORDER_COLOR);
		canvas.drawLine(
				CHANNELS_WIDTH, 
				TIMETABLE_HEIGHT, 
				canvas.getWidth(), 
				TIMETABLE_HEIGHT, 
				timetablePainter);

		// Painting a shadow
		timetablePainter.setColor(TIMETABLE_SHADOW_COLOR);
		for (int i=1; i<=TIMETABLE_SHADOW_HEIGHT; i++){
			canvas.drawLine(
					CHANNELS_WIDTH, 
					TIMETABLE_HEIGHT + i, 
					canvas.getWidth(), 
					TIMETABLE_HEIGHT + i, 
					timetablePainter);
		}

		timetablePainter.setColor(TIMETABLE_FOREGROUND);

		int SEPARATION_HEIGHT 			= TIMETABLE_HEIGHT/2;
		int SEPARATION_FONT_HEIGHT 		= TIMETABLE_HEIGHT/3;
		int counter 					= 0;
		// TIMETABLE_HOURSDAY counts hours here. 30*6 gives 180 ticks of 10 minutes, or 1800
		// minutes, which matches the 1800-minute bitmap width and the right scroll bound.
		int SEPARATOR_COUNTER 			= TIMETABLE_HOURSDAY*6;
		timetablePainter.setTextAlign(Paint.Align.CENTER);
		timetablePainter.setTextSize(TIMETABLE_HEIGHT-SEPARATION_HEIGHT);

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		for (int i=0; i<SEPARATOR_COUNTER; i++) {
			int SEPARATION_TMP_HEIGHT 	= SEPARATION_FONT_HEIGHT;
			// Every third tick (each half hour) is taller and labelled. Labels at half past are
			// smaller and black, while whole hours are white.
			if (i%3==0){
				SEPARATION_TMP_HEIGHT 	= SEPARATION_HEIGHT;

				// Labels and ticks are drawn only when their X falls between the channel column
				// and the canvas width.
				if ((startTimestampPosition+counter)>=CHANNELS_WIDTH && (startTimestampPosition+counter)<=canvas.getWidth()){

					// Draw the text
					timetablePainter.setAntiAlias(true);

					String time = sdf.format(cal.getTime());
					
					if (time.contains("30")){
						timetablePainter.setColor(Color.BLACK);
						timetablePainter.setTextSize(TIMETABLE_HEIGHT-SEPARATION_HEIGHT-4);
					}else {
						timetablePainter.setColor(Color.WHITE);
						timetablePainter.setTextSize(TIMETABLE_HEIGHT-SEPARATION_HEIGHT);
					}
					
					canvas.drawText(sdf.format(cal.getTime()), startTimestampPosition+counter, TIMETABLE_HEIGHT-SEPARATION_TMP_HEIGHT, timetablePainter);
					timetablePainter.setAntiAlias(false);
					
					timetablePainter.setColor(TIMETABLE_FOREGROUND);
					timetablePainter.setTextSize(TIMETABLE_HEIGHT-SEPARATION_HEIGHT);

				}
			}

			// Draw the line
			if ((startTimestampPosition+counter)>=CHANNELS_WIDTH && (startTimestampPosition+counter)<=canvas.getWidth()){
				canvas.drawLine(
						startTimestampPosition+counter, 
						TIMETABLE_HEIGHT-SEPARATION_TMP_HEIGHT, 
						startTimestampPosition+counter, 
						TIMETABLE_HEIGHT, 
						timetablePainter);
			}

			// Next timer interval of 10 minutes
			cal.add(Calendar.MINUTE, 10);
			// Each 10-minute tick advances one grid separation, which keeps the ticks aligned with
			// timestampMinuteScale.
			counter+=TIMETABLE_GRID_SEPARATION;
		}
		timetablePainter.setColor(defaultColor);
	}

	/**
	 * Method that draws the channels in the left side of the grid.
	 * 
	 * @param canvas 	canvas where method is painting
	 */
	protected void onDrawChannels(Canvas canvas){
		int defaultColor = channelsPainter.getColor();

		// ###########################################################################
		// Painting background
		// ###########################################################################
		channelsPainter.setColor(CHANNELS_BACKGROUND);
		channelsPainter.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, TIMETABLE_HEIGHT, CHANNELS_WIDTH, CANVAS_HEIGHT, channelsPainter);

		// ###########################################################################
		// Painting elements
		// ###########################################################################
		int counter = 0;
		for(Channel channel: channels){
			int channelVertPosition = startChannelsPosition+(CHANNELS_HEIGHT*counter);
			if (channelVertPosition<=CANVAS_HEIGHT){
				// channelImagesCache holds one icon per channel in the same order. A channel whose
				// icon name has no drawable field has R.drawable.icon.
				channelIcon = channelImagesCache.get(counter);
				canvas.drawBitmap(channelIcon, 0, channelVertPosition, channelsPainter);
			}
			// Positions are stored for every channel, including those below the canvas, because
			// the grid and tap detection need a row for each one.
			channelsVerticalPosition.put(channel, channelVertPosition); 
			counter++;
		}
		channelsPainter.setColor(defaultColor);	

	}

	/**
	 * Method that is in charge of drawing the grid, this method is called every time the grid is painted
	 * and is one of the most important methods of the class, we have to try to minimize the resources used
	 * when painting.
	 * 
	 * @param srcCanvas 	canvas where method is painting
	 */
	protected void onDrawGrid(Canvas srcCanvas){

		// The whole programme grid is rendered once into gridBitmap and reused. Scrolling only
		// changes where it is copied, so programme changes after the first draw appear only once
		// gridBitmap is null again.
		if (gridBitmap == null){

			Log.d(getClass().getName(), "onDrawGrid(): Pintando...");
			// Create bitmap and associate it to a canvas
			gridBitmap = Bitmap.createBitmap(
					(int)(1800*timestampMinuteScale), 
					(channels.size()+1)*CHANNELS_HEIGHT,  
					GRID_QUALITY);
			Canvas canvas = new Canvas(gridBitmap);

			for(Channel channel: channels){
				int channelVertPosition = channelsVerticalPosition.get(channel);
				for(Programm p: channel.getProgramming()){

					int xStartPos 	= (int)(getTimeInMinutes(p.getStartTime()) * timestampMinuteScale); 				
					int xEndPos 	= (int)((getTimeInMinutes(p.getStartTime()) + 30L) * timestampMinuteScale);
					if (p.getEndTime()!=-1){ xEndPos = (int)(getTimeInMinutes(p.getEndTime()) * timestampMinuteScale); }
					int yStartPos = channelVertPosition+2; 
					int yEndPos = channelVertPosition+CHANNELS_HEIGHT-2;
					//TODO: Iterate metodo onDrawProgramm

					// Painting the program element in an invisible surface
					gridPainter.setAntiAlias(true);
					RectF rect = new RectF(xStartPos, yStartPos, xEndPos, yEndPos);
					gridPainter.setStyle(Paint.Style.STROKE);
					gridPainter.setColor(GRID_PROGRAMM_FOREGROUND);
					canvas.drawRect(rect, gridPainter);

					// Adding text
					Rect txtBounds = new Rect();
					gridPainter.getTextBounds(p.getName(), 0, p.getName().length(), txtBounds);
					int txtHeight = txtBounds.height();
					// Centres the text baseline in the row. With yStart 2, yEnd 48 and 20 px of
					// text, the baseline is 48 - 13 = 35.
					int txtYPos = yEndPos - ((yEndPos-yStartPos-txtHeight)/2);
					canvas.drawText(p.getDrawableName(), xStartPos+2, txtYPos, gridPainter);
					gridPainter.setAntiAlias(false);

				} // For programm
			} // For channel
		}
		// Programme X positions in the bitmap are measured from minute 0, so
		// startTimestampPosition is the screen X of minute 0 and shifts the bitmap horizontally.
		srcCanvas.drawBitmap(gridBitmap, startTimestampPosition, startChannelsPosition-TIMETABLE_HEIGHT, gridPainter);

		// ###########################################################################
		// Draw programm (clicked)
		// ###########################################################################
		//TODO: Create a similar method to clickDetection but for moving
		if (selectedProgramm!=null && progBitmap == null || selectedProgrammModified){
			selectedProgrammModified = false;

		}
	}

	/**
	 * This method draw a programm using the Channel object and the Programm object
	 * 
	 * @param canvas 	canvas where method is painting
	 * @param p 		programm object which will be drawn
	 * @param bgc 		background color for the drawn rectangle
	 * @param fgc 		foreground color for the drawn rectangle 
	 */
	protected void onDrawProgramm(Canvas canvas, Programm p, int bgc, int fgc){
		// Requires the programme's channel to be in channelsVerticalPosition. X is relative to
		// minute 0, as in the grid bitmap.
		int channelVertPosition = channelsVerticalPosition.get(p.getChannel());
		int xStartPos 	= (int)(getTimeInMinutes(p.getStartTime()) * timestampMinuteScale);					// Enter time
		int xEndPos 	= (int)((getTimeInMinutes(p.getStartTime()) + 30L) * timestampMinuteScale);	// Duration
		if (p.getEndTime()!=-1){ xEndPos = (int)(getTimeInMinutes(p.getEndTime()) * timestampMinuteScale); }
		int yStartPos = channelVertPosition+2; 

		int yEndPos = channelVertPosition+CHANNELS_HEIGHT-2;

		// Painting the program element in an invisible surface
		gridPainter.setAntiAlias(true);
		RectF rect = new RectF(xStartPos, yStartPos, xEndPos, yEndPos);
		gridPainter.setStyle(Paint.Style.FILL);
		gridPainter.setColor(bgc);
		// The fill is drawn before the stroke so that the border stays visible on top.
		canvas.drawRect(rect, gridPainter);
		gridPainter.setStyle(Paint.Style.STROKE);
		gridPainter.setColor(fgc);
		canvas.drawRect(rect, gridPainter);

		// Adding text
		Rect txtBounds = new Rect();
		String prName = p.getDrawableName();
		gridPainter.getTextBounds(prName, 0, p.getDrawableName().length(), txtBounds);
		int txtHeight = txtBounds.height();
		int txtYPos = yEndPos - ((yEndPos-yStartPos-txtHeight)/2);
		canvas.drawText(p.getDrawableName(), xStartPos, txtYPos, gridPainter);
		gridPainter.setAntiAlias(false);

	}

	/**
	 * Method that determine if the coordX and the coordY are inside of a rectangle of a program.
	 * 
	 * @param coordX 	X coordinate in the grid
	 * @param coordY 	Y coordinate in the grid
	 * @return 			the clicked programm, or an empty programm if none was hit
	 */
	private Programm getClickedProgramm(float coordX, float coordY){
		//TODO: This funcion can be optimizated
		boolean afopund = false;
		Programm p = new Programm();
		for(Channel channel: channels){
			int channelVertPosition = channelsVerticalPosition.get(channel);

			for(Programm tmp: channel.getProgramming()){
				// These are screen coordinates, so the scroll offset is added. Y uses the row
				// positions recorded on the last onDrawChannels, which already include vertical
				// scroll.
				int xStartPos 	= (int)(getTimeInMinutes(tmp.getStartTime()) * timestampMinuteScale) + startTimestampPosition;	
				int xEndPos 	= (int)((getTimeInMinutes(tmp.getStartTime()) + 30L) * timestampMinuteScale) + startTimestampPosition;
				if (tmp.getEndTime()!=-1){ xEndPos = (int)(getTimeInMinutes(tmp.getEndTime()) * timestampMinuteScale) + startTimestampPosition; }
				int yStartPos = channelVertPosition+2; 
				int yEndPos = channelVertPosition+CHANNELS_HEIGHT-2;

				// The comparisons are strict, so the 2 px row insets and the rectangle edges do
				// not count as hits. The first match in channel order wins.
				if (coordX>xStartPos && coordY>yStartPos && coordX<xEndPos && coordY<yEndPos){
					afopund = true;
					p = tmp;
					break;
				}
			}

			if (afopund){break;}
		}
		return p;
	}

	/**
	 * TouchEvent detection
	 * 
	 * @param event 	screen motion event parameter.
	 * @return 			true because the event is processed to this view
	 */
	@Override public boolean onTouchEvent(MotionEvent event) {

		// ###########################################################################
		// Actions
		// ###########################################################################
		if (event.getAction()==MotionEvent.ACTION_DOWN){
			// Save start and end point
			touchEventX 		= event.getX();
			touchEventY 		= event.getY();

			touchEventXStart 	= touchEventX;
			touchEventYStart 	= touchEventY;
			this.invalidate();
		}else if (event.getAction()==MotionEvent.ACTION_MOVE){

			// Calculate the move
			int relativeXPosition = (int) (touchEventX - event.getX());
			int relativeYPosition = (int) (touchEventY - event.getY());

			// Change the bitmap start position in into the left axis
			startTimestampPosition -= relativeXPosition;
			// Clamps horizontal scroll so that minute 0 never moves right of the channel column
			// and minute 1800 never moves left of it. At 4.5 px/min the lowest value is
			// CHANNELS_WIDTH - 8100.
			if (startTimestampPosition>=CHANNELS_WIDTH){ startTimestampPosition = CHANNELS_WIDTH; } 	// Left bound limit
			if (startTimestampPosition<=CHANNELS_WIDTH-(timestampMinuteScale*1800)){ 	startTimestampPosition = CHANNELS_WIDTH - (int)(timestampMinuteScale*1800); 	} 		// Right bound limit

			// Change the bitmap start position in into the right axis
			startChannelsPosition -= relativeYPosition; 
			if (startChannelsPosition>=TIMETABLE_HEIGHT){ startChannelsPosition = TIMETABLE_HEIGHT; }	// Up bound limit
			if (startChannelsPosition<=TIMETABLE_HEIGHT-(channels.size()-1)*CHANNELS_HEIGHT){ startChannelsPosition = TIMETABLE_HEIGHT - (channels.size()-1)*CHANNELS_HEIGHT; } 		// Down bound limit

			// Set the current touch event as the initial for a future move
			touchEventX = event.getX();
			touchEventY = event.getY();

			// Repaint the view if have to make a move
			this.invalidate();
		}else if(event.getAction()==MotionEvent.ACTION_UP){
			// Detect if it is a click using the initial and final point
			if (Math.abs(touchEventXStart-event.getX())<10 && Math.abs(touchEventYStart-event.getY())<10){
				Programm p = new Programm();
				// An empty Programm comes back when nothing is hit, so a null name means no
				// programme was tapped.
				p = getClickedProgramm(touchEventX, touchEventY); // There is a click or a dbclick
				if (p.getName()!=null)
				{
					Log.d(getClass().getName(), "onTouchEvent(): Click: " + p.getName());
					
					Intent intent = new Intent(context, ProgramDetailActivity.class);
					// This compiles only because Programm is Serializable or Parcelable; the
					// detail activity reads it under the key "program".
					intent.putExtra("program", p);
					context.startActivity(intent);
				}
			}
		}
		return true;
	}

	/**
	 * This method catches the press on the back button and recycle the bitmaps which are in the memory
	 * in order to guarantee there won't be memory leaks.
	 * 
	 * @param keyCode 		code of the pressed key
	 * @param event 		key event
	 * @return 				always false, so the event keeps being handled
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			if (channelIcon!=null)
				channelIcon.recycle();
			channelIcon					= null;
			// Assumes onDraw has run once, so that gridBitmap exists.
			gridBitmap.recycle();
			gridBitmap					= null;
			for(int i=0; i<channelImagesCache.size(); i++){
				channelImagesCache.get(i).recycle();					
			}
			channelImagesCache			= null;
			if (progBitmap!=null)
				progBitmap.recycle();
			progBitmap 					= null;
			try {
				finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			System.gc();
			break;
		default:
			break;
		}
		// Returning false lets the activity still handle the key, including back.
		return false;
	}

	/**
	 * Method that transform a date type long into a minutes value.
	 * 
	 * @param date 	long value representing the date
	 * @return 		minutes which represent the time
	 */
	private long getTimeInMinutes(long date){
		Calendar cal = Calendar.getInstance();
		// Only hour, minute, day and month in the default time zone are passed on; year and
		// seconds are dropped.
		cal.setTimeInMillis(date);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm/dd-MM");
		String start = sdf.format(cal.getTime());
		return DateManagement.convertToMinutes(start);
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
