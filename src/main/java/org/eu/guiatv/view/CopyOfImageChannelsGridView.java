/*
 * Draws a scrollable TV program guide: channel icons down the left column, a time ruler across the
 * top, and one row of program boxes per channel along a 30-hour time axis. setChannels loads each
 * channel's icon into a static cache, sizes the left column from the first icon and stores a
 * shortened display name on each program. setStartTime then places the start time at the column's
 * edge. onDraw paints channels first, recording each row's y, then the corner, then the clipped
 * grid, the green time line and the ruler; the grid is rendered once into a static bitmap and
 * copied at the current scroll offset. Drags move two clamped offsets, and a short tap opens
 * ProgramDetailActivity for the program under the finger.
 */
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
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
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

public class CopyOfImageChannelsGridView extends View {
	// Constants
	private static final int VERTICAL_ORIENTATION = 0;
    private static final int HORIZONTAL_ORIENTATION = 1;
	// Class handlers
	private static Bitmap gridBitmap = null;
	private static Bitmap progBitmap = null;
	private static Bitmap channelIcon;
	private static Bitmap gridBitmapPNG = null;
	private static Bitmap gridBitmapJPG = null;
	/**
	 * Holds one decoded icon for each channel whose icon lookup succeeded, appended in the
	 * iteration order of channels; onDrawChannels reads it back by that same index.
	 */
	private static ArrayList<Bitmap> channelImagesCache;
	private static Bitmap tmpBitmap;
	// ---- Constants
	private final int CANVAS_BACKGROUND = Color.BLACK;
	/**
	 * 30 hours times 6 ten-minute segments gives the 180 ruler ticks drawn by onDrawTimetable; the
	 * grid bitmap and scroll limits use the matching 1800 minutes.
	 */
	private final int TIMETABLE_HOURSDAY = 30;
	private final int TIMETABLE_HEIGHT = (int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
	private final int TIMETABLE_GRID_SEPARATION = (int) TypedValue
			.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
					.getDisplayMetrics());
	/**
	 * Ten-minute segments per hour. Together with TIMETABLE_GRID_SEPARATION this fixes the
	 * horizontal scale, so ten minutes always span exactly one separation.
	 */
	private final int TIMETABLE_SEGMENT = 6;
	private final int TIMETABLE_BACKGROUND = 0xFF33B5E5;
	private final int TIMETABLE_FOREGROUND = Color.BLACK;
	private final int TIMETABLE_BORDER_COLOR = 0xAA000000;
	private final int TIMETABLE_SHADOW_COLOR = 0x22000000;
	private final int TIMETABLE_SHADOW_HEIGHT = (int) TypedValue
			.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
					.getDisplayMetrics());
	private final int TOP_LEFT_CORNER_ORIENTATION = 0;
	/**
	 * Not final: setChannels overwrites width and height with the first channel icon's pixel size,
	 * and the left column width and every row height follow from it.
	 */
	private int CHANNELS_WIDTH = (int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
	private int CHANNELS_HEIGHT = (int) TypedValue
			.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources()
					.getDisplayMetrics());
	private final int CHANNELS_BACKGROUND = 0xFF0099CC;
	private final int CHANNELS_FOREGROUND = Color.BLACK;
	private final int CHANNELS_BORDER_COLOR = 0x99000000;
	private final int CHANNELS_SHADOW_COLOR = 0x22000000;
	private final int CHANNELS_SHADOW_HEIGHT = (int) TypedValue
			.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
					.getDisplayMetrics());
	private final int GRID_CHANNEL_BACKGROUND = Color.WHITE;
	private final int GRID_PROGRAMM_BACKGROUND = Color.WHITE;
	private final int GRID_PROGRAMM_FOREGROUND = Color.BLACK;
	/**
	 * Chosen in init from a preference. RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888,
	 * which halves the cached grid bitmap at the cost of alpha and color depth.
	 */
	private Bitmap.Config GRID_QUALITY = Bitmap.Config.ARGB_8888;
	private final int GRID_SELECTED_PROGRAMM_BACKGROUND = 0xFFCCD9DC;
	private final int GRID_SELECTED_PROGRAMM_FOREGROUND = 0xFF00404F;
	private final int GRID_PRESSED_PROGRAMM_BACKGROUND = 0xFFC29C0D;
	private final int GRID_PRESSED_PROGRAMM_FOREGROUND = 0xFF00404F;
	private final int GRID_PROGRAMM_RADIUS = 5;
	private final int GRID_TEXT_SIZE = (int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
	private final int TIMELINE_COLOR = 0xFF00FF00;
	private final int TIMELINE_LENGTH = (int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
	private final int TIMELINE_SPACE = (int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
	// ---- Vars
	private int startTimestamp = 0;
	private float touchEventX = 0;
	private float touchEventY = 0;
	private float touchEventXStart = 0;
	private float touchEventYStart = 0;
	private int CANVAS_WIDTH;
	private int CANVAS_HEIGHT;
	/**
	 * Screen x of midnight on the time axis; it goes negative as the view scrolls to later hours.
	 * The initial value uses the 25dp default width, before setChannels can change CHANNELS_WIDTH.
	 */
	private int startTimestampPosition = CHANNELS_WIDTH + 7;
	/**
	 * Screen y of the first channel row: TIMETABLE_HEIGHT when unscrolled, smaller as the rows are
	 * dragged up.
	 */
	private int startChannelsPosition = TIMETABLE_HEIGHT;
	private boolean programmPressed;
	private Programm selectedProgramm;
	private boolean selectedProgrammModified;
	/**
	 * Pixels per minute. With density 1 the separation is 20 px, so 20 * 6 / 60 = 2.0 px per
	 * minute and the 1800-minute grid is 3600 px wide.
	 */
	private float timestampMinuteScale = 0;
	private Collection<Channel> channels;
	/**
	 * Filled by onDrawChannels on every draw; onDrawGrid and getClickedProgramm look rows up here,
	 * so it has to be populated before either of them uses a channel.
	 */
	private HashMap<Channel, Integer> channelsVerticalPosition;
	private ArrayList<ChannelsGridListener> listeners;
	private Context context;
	// ---- Painters
	private Paint channelsPainter;
	private Paint timetablePainter;
	private Paint gridPainter;

	public CopyOfImageChannelsGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CopyOfImageChannelsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CopyOfImageChannelsGridView(Context context) {
		super(context);
		Log.v(getClass().getName(), "ChannelsGridView(context): START...");
		init(context);
		Log.v(getClass().getName(), "ChannelsGridView(context): END...");
	}

	/**
	 * Compresses src into memory with the given format and quality and decodes the bytes into a
	 * new bitmap, so the result carries any loss of that encoding.
	 */
	private static Bitmap codec(Bitmap src, Bitmap.CompressFormat format,
			int quality) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		src.compress(format, quality, os);

		byte[] array = os.toByteArray();
		return BitmapFactory.decodeByteArray(array, 0, array.length);
	}

	/**
	 * Initialize the grid
	 * 
	 * @param context
	 *            The application context used to create resources on the view
	 */
	private void init(Context context) {
		Log.v(getClass().getName(), "init(): START...");
		this.context = context;
		// Check run mode (min memory/max speed)
		int gridRunMode = Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(this.context).getString(
						"config_matrix_quality", "1"));
		// The preference holds a string parsed with parseInt, so a non-integer value throws and
		// aborts construction. "1", which is also the default, picks RGB_565; any other integer
		// picks ARGB_8888.
		if (gridRunMode == 1) {
			// Minimun memory
			GRID_QUALITY = Bitmap.Config.RGB_565;
		} else {
			// Maximum speed
			GRID_QUALITY = Bitmap.Config.ARGB_8888;
		}
		listeners = new ArrayList<ChannelsGridListener>();
		gridBitmap = null;
		progBitmap = null;
		channelsVerticalPosition = new HashMap<Channel, Integer>();
		channelsPainter = new Paint();
		timetablePainter = new Paint();
		gridPainter = new Paint();
		gridPainter.setTextSize(GRID_TEXT_SIZE);
		channels = new ArrayList<Channel>();
		channelImagesCache = new ArrayList<Bitmap>();
		// Computed once. setChannels, setStartTime, drawing and hit testing all multiply minutes
		// by it, so changing the ruler constants shifts every x coordinate consistently.
		timestampMinuteScale = (TIMETABLE_GRID_SEPARATION * TIMETABLE_SEGMENT) / 60.0f;

		// Focus is requested so that onKeyDown receives the Back key.
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();

		Log.v(getClass().getName(), "init(): END...");
	}

	// ----------------------------- Listeners methods -----------------------------
	public void addChannelsGridListener(ChannelsGridListener listener) {
		listeners.add(listener);
	}

	public void removeChannelsGridListener(ChannelsGridListener listener) {
		listeners.remove(listener);
	}

	private void fireProgrammSelectedEvent(Programm p) {
		// Dispatch runs over a clone of the list, so a listener that adds or removes listeners
		// during its callback does not disturb this iteration.
		@SuppressWarnings("unchecked")
		Collection<ChannelsGridListener> tmp = (Collection<ChannelsGridListener>) listeners
				.clone();
		for (Iterator<ChannelsGridListener> it = tmp.iterator(); it.hasNext();) {
			ChannelsGridListener listener = it.next();
			listener.onProgrammSelected(p);
		}
	}

	/**
	 * Uses the same copy-then-dispatch pattern as fireProgrammSelectedEvent, calling
	 * onProgrammPressed instead.
	 */
	private void fireProgrammPressedEvent(Programm p) {
		@SuppressWarnings("unchecked")
		Collection<ChannelsGridListener> tmp = (Collection<ChannelsGridListener>) listeners
				.clone();
		for (Iterator<ChannelsGridListener> it = tmp.iterator(); it.hasNext();) {
			ChannelsGridListener listener = it.next();
			listener.onProgrammPressed(p);
		}
	}

	// ----------------------------- Grid data methods -----------------------------
	/**
	 * Set the channels and load the channel icons
	 * 
	 * @param channels
	 *            The channels to display
	 */
	public void setChannels(Collection<Channel> channels) {
		// The collection is kept by reference. Icons are appended to the static cache, so a second
		// call adds to the entries already there instead of replacing them.
		this.channels = channels;
		// Load channels icons
		if (channels.size() > 0) {
			int drawableIconReference;
			boolean firstEntry = true;
			for (Iterator<Channel> it = channels.iterator(); it.hasNext();) {
				Channel channel = it.next();
				Class<R.drawable> drawableClass = R.drawable.class;
				Field iconField;
				try {
					// The icon is looked up by name as a field of R.drawable. A name with no such
					// field is logged, and the channel gets R.drawable.icon.
					iconField = drawableClass.getDeclaredField(channel
							.getIconName());
					drawableIconReference = iconField.getInt(null);
					channelIcon = BitmapFactory.decodeResource(
							context.getResources(), drawableIconReference);
					channelImagesCache.add(channelIcon);
					// Only the first channel sets the column size, so icons of another size are
					// drawn at their own size on rows spaced by the first icon's height.
					if (firstEntry) {
						// Calculate channel dimensions using the first entry
						CHANNELS_WIDTH = channelIcon.getWidth();
						CHANNELS_HEIGHT = channelIcon.getHeight();
					}
				} catch (SecurityException se) {
					se.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
					channelImagesCache.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				firstEntry = false;
				int xEndPos;
				int xStartPos;

				// Calculate the programms drawable name
				for (Iterator<Programm> it2 = channel.getProgramming()
						.iterator(); it2.hasNext();) {
					Programm p = it2.next();
					// A program with no end time (-1) gets a 30-minute box, for example 60 px at 2
					// px per minute. startTimestampPosition appears on both ends and drops out of
					// the width.
					xEndPos = startTimestampPosition + ((int) ((getTimeInMinutes(p.getStartTime()) + 30) * timestampMinuteScale));
					xStartPos = startTimestampPosition
							+ ((int) (getTimeInMinutes(p.getStartTime()) * timestampMinuteScale));
					if (p.getEndTime() != -1) {
						xEndPos = startTimestampPosition
								+ ((int) (getTimeInMinutes(p.getEndTime()) * timestampMinuteScale));
					}
					Rect txtBounds = new Rect();
					String prName = p.getName();
					// The loop below drops one trailing character at a time and measures the
					// shorter name with "..." attached. It stops once the text fits or one
					// character remains; a 90 px name in a 60 px box is cut until name plus "..."
					// is at most 60 px.
					gridPainter.getTextBounds(prName, 0, p.getName().length(),
							txtBounds);
					// Corto el nombre del programa para que entre en la casilla
					while (txtBounds.width() > (xEndPos - xStartPos)
							&& prName.length() > 1) {
						prName = prName.substring(0, prName.length() - 1);
						gridPainter.getTextBounds(prName + "...", 0,
								(prName + "...").length(), txtBounds);
					}
					// The ellipsis is added only if something was cut, so a name that already fits
					// is stored unchanged as the drawable name that onDrawGrid paints.
					if (prName.length() < p.getName().length())
						prName = prName + "...";
					p.setDrawableName(prName);
				}
			}
		}
	}

	/**
	 * Set the beggining of the programm time
	 * 
	 * @param cal
	 *            The calendar object containing all time data
	 */
	public void setStartTime(Calendar cal) {
		// Hour and minute are read in the calendar's own time zone.
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		// Example: 14:30 gives 870 minutes, 1740 px at 2 px per minute, so midnight lies 1740 px
		// left of the channel column's edge and 14:30 lines up with it. CHANNELS_WIDTH is read
		// here, so calling this after setChannels uses the icon width.
		int totalMinutes = hour * 60 + min;
		startTimestampPosition = CHANNELS_WIDTH
				- ((int) (totalMinutes * timestampMinuteScale));
		// Stored as an offset from midnight; added to startTimestampPosition it gives the x of the
		// green time line, which then moves with horizontal scrolling.
		startTimestamp = ((int) (totalMinutes * timestampMinuteScale));
	}

	/**
	 * The canvas draw implementation
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Canvas size is taken from the clip bounds on each draw; the channel column and the time
		// line stop at CANVAS_HEIGHT.
		CANVAS_WIDTH = canvas.getClipBounds().right;
		CANVAS_HEIGHT = canvas.getClipBounds().bottom;
		// Channels are drawn first because they record each channel's y position, which onDrawGrid
		// reads.
		onDrawChannels(canvas);
		onDrawTopLeftCorner(canvas);
		// Clip drawable area needed to avoid channels bitmaps displaying on top
		// of timetable
		canvas.clipRect((CHANNELS_WIDTH), 0, CANVAS_WIDTH, CANVAS_HEIGHT);
		onDrawGrid(canvas);
		onDrawLineTime(canvas);
		// The ruler is drawn last so it covers grid rows that have been scrolled up beneath it.
		onDrawTimetable(canvas);
	}

	/**
	 * Paint the timeline in bright green
	 * 
	 * @param canvas
	 */
	protected void onDrawLineTime(Canvas canvas) {
		int yPos;
		Paint painter = new Paint();
		painter.setColor(TIMELINE_COLOR);
		// Dashed vertical line made of 25dp dashes and 5dp gaps, starting just below the ruler and
		// running to the bottom of the canvas.
		for (yPos = TIMETABLE_HEIGHT; yPos < CANVAS_HEIGHT; yPos += TIMELINE_LENGTH
				+ TIMELINE_SPACE) {
			canvas.drawLine(startTimestampPosition + startTimestamp, yPos,
					startTimestampPosition + startTimestamp, yPos
							+ TIMELINE_LENGTH, painter);
		}
	}

	/**
	 * Paints the top left corner of the view canvas
	 * 
	 * @param canvas
	 *            The canvas to use when painting the corner
	 */
	protected void onDrawTopLeftCorner(Canvas canvas) {
		// The painter's color is saved and restored so other users of timetablePainter see it
		// unchanged. The corner sits over the channel column, which the clip in onDraw excludes
		// from later drawing.
		int defaultColor = timetablePainter.getColor();
		timetablePainter.setColor(TIMETABLE_BACKGROUND);
		timetablePainter.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, CHANNELS_WIDTH, TIMETABLE_HEIGHT, timetablePainter);
		// Draw the border under
		timetablePainter.setColor(TIMETABLE_BORDER_COLOR);
		canvas.drawLine(0, TIMETABLE_HEIGHT, CHANNELS_WIDTH, TIMETABLE_HEIGHT,
				timetablePainter);
		// Draw the shadow under
		timetablePainter.setColor(TIMETABLE_SHADOW_COLOR);
		for (int i = 1; i <= TIMETABLE_SHADOW_HEIGHT; i++) {
			canvas.drawLine(0, TIMETABLE_HEIGHT + i, CHANNELS_WIDTH,
					TIMETABLE_HEIGHT + i, timetablePainter);
		}
		timetablePainter.setColor(defaultColor);
	}

	/**
	 * Paints the timetable displayed on top of the view canvas
	 * 
	 * @param canvas
	 *            The canvas to use when painting the timetable
	 */
	protected void onDrawTimetable(Canvas canvas) {
		int defaultColor = timetablePainter.getColor();
		timetablePainter.setColor(TIMETABLE_BACKGROUND);
		timetablePainter.setStyle(Paint.Style.FILL);
		canvas.drawRect(CHANNELS_WIDTH, 0, canvas.getWidth(),
				TIMETABLE_HEIGHT, timetablePainter);
		// Draw the border under
		timetablePainter.setColor(TIMETABLE_BORDER_COLOR);
		canvas.drawLine(CHANNELS_WIDTH, TIMETABLE_HEIGHT, canvas.getWidth(),
				TIMETABLE_HEIGHT, timetablePainter);
		// Draw the shadow under
		timetablePainter.setColor(TIMETABLE_SHADOW_COLOR);
		for (int i = 1; i <= TIMETABLE_SHADOW_HEIGHT; i++) {
			canvas.drawLine(CHANNELS_WIDTH, TIMETABLE_HEIGHT + i,
					canvas.getWidth(), TIMETABLE_HEIGHT + i, timetablePainter);
		}
		timetablePainter.setColor(TIMETABLE_FOREGROUND);
		// Draw the grid separators stuff
		int mainSeparatorHeight = TIMETABLE_HEIGHT / 2;
		// Hour ticks take half the ruler height and ten-minute ticks a third; hour labels use the
		// remaining half as their text size.
		int secondarySeparatorHeight = TIMETABLE_HEIGHT / 3;
		int gridSeparators = TIMETABLE_HOURSDAY * TIMETABLE_SEGMENT;
		int separatorHeight = 0;
		int nextSeparatorPosition = 0;
		timetablePainter.setTextAlign(Paint.Align.CENTER);
		timetablePainter.setTextSize(TIMETABLE_HEIGHT - mainSeparatorHeight);
		// Labels start at midnight of the current day and advance ten minutes per tick, so tick i
		// stands for i * 10 minutes and lies i separations right of startTimestampPosition.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		int segmentTime = 10;
		for (int i = 0; i < gridSeparators; i++) {
			// Obtengo la altura del segmento en función de si se trata de una
			// hora exacta (donde hacer el corte)
			// o si se trata de una fracion de hora
			separatorHeight = secondarySeparatorHeight;
			// 60 / 10 = 6, so every sixth tick (0, 6, 12, ...) is an hour mark and gets a label;
			// after 24 hours the HH:mm labels start again from 00:00.
			if ((i % (60 / segmentTime)) == 0) {
				separatorHeight = mainSeparatorHeight;
				// Labels and ticks whose x falls left of the channel column or past the canvas
				// width are skipped.
				if ((startTimestampPosition + nextSeparatorPosition) >= CHANNELS_WIDTH
						&& (startTimestampPosition + nextSeparatorPosition) <= canvas
								.getWidth()) {
					timetablePainter.setAntiAlias(true);
					canvas.drawText(sdf.format(cal.getTime()),
							startTimestampPosition + nextSeparatorPosition,
							TIMETABLE_HEIGHT - separatorHeight, timetablePainter);
					timetablePainter.setAntiAlias(false);
				}
			}
			if ((startTimestampPosition + nextSeparatorPosition) >= CHANNELS_WIDTH
					&& (startTimestampPosition + nextSeparatorPosition) <= canvas
							.getWidth()) {
				canvas.drawLine(startTimestampPosition + nextSeparatorPosition,
						TIMETABLE_HEIGHT - separatorHeight,
						startTimestampPosition + nextSeparatorPosition,
						TIMETABLE_HEIGHT, timetablePainter);
			}
			cal.add(Calendar.MINUTE, segmentTime);
			nextSeparatorPosition = nextSeparatorPosition + TIMETABLE_GRID_SEPARATION;
		}
		timetablePainter.setColor(defaultColor);
	}

	/**
	 * Paints the channels displayed on left side of the view canvas
	 * 
	 * @param canvas
	 *            The canvas to use when painting the channels
	 */
	protected void onDrawChannels(Canvas canvas) {
		int defaultColor = channelsPainter.getColor();
		channelsPainter.setColor(CHANNELS_BACKGROUND);
		channelsPainter.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, TIMETABLE_HEIGHT, CHANNELS_WIDTH, CANVAS_HEIGHT,
				channelsPainter);
		// Draw the channels image
		int counter = 0;
		int channelVertPosition;
		for (Iterator<Channel> it = channels.iterator(); it.hasNext();) {
			Channel channel = it.next();
			// Rows are stacked CHANNELS_HEIGHT apart from startChannelsPosition. Icons below the
			// canvas bottom are not drawn, but their positions are still recorded for the grid and
			// for hit testing.
			channelVertPosition = startChannelsPosition + CHANNELS_HEIGHT
					* counter;
			if (channelVertPosition <= CANVAS_HEIGHT) {
				// The cache is read by iteration position, so it must be in the same order as
				// channels.
				channelIcon = channelImagesCache.get(counter);
				canvas.drawBitmap(channelIcon, 0, channelVertPosition,
						channelsPainter);
			}
			channelsVerticalPosition.put(channel, channelVertPosition);
			counter++;
		}
		channelsPainter.setColor(defaultColor);
	}

	protected void onDrawGrid(Canvas srcCanvas) {
		// The grid is rendered into the static bitmap only while it is null, which happens after
		// init or Back. Later frames just copy it at the current offset, so data set afterwards is
		// not redrawn into an existing bitmap.
		if (gridBitmap == null) {
			Log.d(getClass().getName(), "onDrawGrid(): Pintando...");
			// The width covers 1800 minutes (30 hours); the height leaves room for one row beyond
			// the channel count.
			gridBitmap = Bitmap.createBitmap(
					(int) (1800 * timestampMinuteScale),
					(channels.size() + 1) * CHANNELS_HEIGHT, GRID_QUALITY);
			Canvas canvas = new Canvas(gridBitmap);
			int channelVertPosition;
			int xStartPos, xEndPos, yStartPos, yEndPos;
			int programmIndex;
			int channelIndex = 0;
			for (Iterator<Channel> it = channels.iterator(); it.hasNext();) {
				Channel channel = it.next();
				// Row y comes from the positions recorded during this draw, so rows carry the
				// vertical scroll in effect when the bitmap was built. The x values start from
				// midnight at 0.
				channelVertPosition = channelsVerticalPosition.get(channel);
				gridPainter.setColor(GRID_CHANNEL_BACKGROUND);
				gridPainter.setStyle(Paint.Style.FILL);
				canvas.drawRect(CHANNELS_WIDTH, channelVertPosition,
						gridBitmap.getWidth(), channelVertPosition + CHANNELS_HEIGHT,
						gridPainter);

				programmIndex = 0;

				for (Iterator<Programm> it2 = channel.getProgramming()
						.iterator(); it2.hasNext();) {
					Programm p = it2.next();
					xStartPos = ((int) (getTimeInMinutes(p.getStartTime()) * timestampMinuteScale));
					// Programs without an end time are drawn 30 minutes long, matching setChannels
					// and getClickedProgramm.
					xEndPos = ((int) ((getTimeInMinutes(p.getStartTime()) + 30) * timestampMinuteScale));
					if (p.getEndTime() != -1) {
						xEndPos = ((int) (getTimeInMinutes(p.getEndTime()) * timestampMinuteScale));
					}
					// Boxes are inset 2 px at the top and bottom of the row, the same inset
					// getClickedProgramm tests against.
					yStartPos = channelVertPosition + 2;
					yEndPos = channelVertPosition + CHANNELS_HEIGHT - 2;
					gridPainter.setAntiAlias(true);
					RectF rect = new RectF(xStartPos, yStartPos, xEndPos,
							yEndPos);
					gridPainter.setStyle(Paint.Style.FILL);
					gridPainter.setColor(GRID_PROGRAMM_BACKGROUND);
					canvas.drawRect(rect, gridPainter);
					gridPainter.setStyle(Paint.Style.STROKE);
					gridPainter.setColor(GRID_PROGRAMM_FOREGROUND);
					canvas.drawRect(rect, gridPainter);
					Rect txtBounds = new Rect();
					// The height is measured on the full name, but the shortened drawable name is
					// what gets drawn.
					gridPainter.getTextBounds(p.getName(), 0, p.getName()
							.length(), txtBounds);
					int txtHeight = txtBounds.height();
					// Centers the text vertically: with yStart 37, yEnd 58 and a text height of
					// 10, the baseline is 58 - (21 - 10) / 2 = 53.
					int txtYPos = yEndPos
							- ((yEndPos - yStartPos - txtHeight) / 2);
					canvas.drawText(p.getDrawableName(), xStartPos + 2,
							txtYPos, gridPainter);
					gridPainter.setAntiAlias(false);
					programmIndex++;
				}
				channelIndex++;
			}
		}
		// The y offset startChannelsPosition - TIMETABLE_HEIGHT is zero when unscrolled and
		// negative once rows move up.
		srcCanvas.drawBitmap(gridBitmap, startTimestampPosition,
				startChannelsPosition - TIMETABLE_HEIGHT, gridPainter);
		if ((selectedProgramm != null && progBitmap == null)
				|| selectedProgrammModified) {
			selectedProgrammModified = false;
		} else if (selectedProgramm != null) {
		}
	}

	/**
	 * Paints one program box in the given colors over a cleared full-width channel row, with the
	 * same geometry as onDrawGrid and no horizontal scroll offset added.
	 */
	protected void onDrawProgramm(Canvas canvas, Programm p,
			int backgroundColor, int foregroundColor) {
		int channelVertPosition = channelsVerticalPosition.get(p.getChannel());
		gridPainter.setColor(GRID_CHANNEL_BACKGROUND);
		gridPainter.setStyle(Paint.Style.FILL);
		canvas.drawRect(CHANNELS_WIDTH, channelVertPosition, CANVAS_WIDTH,
				channelVertPosition + CHANNELS_HEIGHT, gridPainter);
		int xStartPos = ((int) (getTimeInMinutes(p.getStartTime()) * timestampMinuteScale));
		int xEndPos = ((int) ((getTimeInMinutes(p.getStartTime()) + 30) * timestampMinuteScale));
		if (p.getEndTime() != -1) {
			xEndPos = ((int) (getTimeInMinutes(p.getEndTime()) * timestampMinuteScale));
		}
		int yStartPos = channelVertPosition + 2;
		int yEndPos = channelVertPosition + CHANNELS_HEIGHT - 2;
		gridPainter.setAntiAlias(true);
		RectF rect = new RectF(xStartPos, yStartPos, xEndPos, yEndPos);
		gridPainter.setStyle(Paint.Style.FILL);
		gridPainter.setColor(backgroundColor);
		canvas.drawRect(rect, gridPainter);
		gridPainter.setStyle(Paint.Style.STROKE);
		gridPainter.setColor(foregroundColor);
		canvas.drawRect(rect, gridPainter);
		Rect txtBounds = new Rect();
		gridPainter.getTextBounds(p.getDrawableName(), 0, p.getDrawableName()
				.length(), txtBounds);
		int txtHeight = txtBounds.height();
		int txtYPos = yEndPos - ((yEndPos - yStartPos - txtHeight) / 2);
		canvas.drawText(p.getDrawableName(), xStartPos, txtYPos, gridPainter);
		gridPainter.setAntiAlias(false);
	}

	/**
	 * Hit test in screen coordinates: each box's x has startTimestampPosition added and its y
	 * comes from the recorded rows. The bounds are strict, and the first program in iteration
	 * order that contains the point is returned.
	 */
	private Programm getClickedProgramm(float touchEventX, float touchEventY) {
		Programm p = new Programm();
		Programm tmp;
		int xStartPos, xEndPos, yStartPos, yEndPos;
		int channelVertPosition;
		// Check against all available programms
		for (Iterator<Channel> it = channels.iterator(); it.hasNext();) {
			Channel channel = it.next();
			channelVertPosition = channelsVerticalPosition.get(channel);
			for (Iterator<Programm> it2 = channel.getProgramming().iterator(); it2
					.hasNext();) {
				tmp = it2.next();
				xStartPos = (int) (getTimeInMinutes(tmp.getStartTime()) * timestampMinuteScale)
						+ startTimestampPosition;
				xEndPos = (int) ((getTimeInMinutes(tmp.getStartTime()) + 30) * timestampMinuteScale)
						+ startTimestampPosition;
				if (tmp.getEndTime() != -1) {
					xEndPos = (int) (getTimeInMinutes(tmp.getEndTime()) * timestampMinuteScale)
							+ startTimestampPosition;
				}
				yStartPos = channelVertPosition + 2;
				yEndPos = channelVertPosition + CHANNELS_HEIGHT - 2;
				if (touchEventX > xStartPos && touchEventY > yStartPos
						&& touchEventX < xEndPos && touchEventY < yEndPos) {
					return tmp;
				}
			}
		}
		// No programm under the touch: return an empty one
		return p;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press records both the moving position and the start point; on release the start point
		// tells a tap from a drag.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchEventX = event.getX();
			touchEventY = event.getY();
			touchEventXStart = touchEventX;
			touchEventYStart = touchEventY;
			programmPressed = true;
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Get relative (dx, dy) from last known position
			int relativeXPosition = (int) (touchEventX - event.getX());
			// Both deltas are measured from the last event, so scrolling follows the finger:
			// moving 15 px right gives -15 and shifts the grid 15 px right.
			int relativeYPosition = (int) (touchEventY - event.getY());
			// Apply relative scroll movement
			startTimestampPosition -= relativeXPosition;
			// Limit background movement to not show the grid background, just
			// the grid
			if (startTimestampPosition >= CHANNELS_WIDTH) {
				startTimestampPosition = CHANNELS_WIDTH;
			}
			// Horizontal range is CHANNELS_WIDTH - 1800 * scale up to CHANNELS_WIDTH: midnight
			// never moves right of the channel column, and at 2 px per minute the grid moves at
			// most 3600 px left.
			if (startTimestampPosition <= (CHANNELS_WIDTH - (timestampMinuteScale * 1800))) {
				startTimestampPosition = (int) (CHANNELS_WIDTH - (timestampMinuteScale * 1800));
			}
			startChannelsPosition -= relativeYPosition;
			// Limit background vertical movement
			if (startChannelsPosition >= TIMETABLE_HEIGHT) {
				startChannelsPosition = TIMETABLE_HEIGHT;
			}
			// The first row never goes below the ruler, and the grid stops when the last row
			// reaches the ruler. For example, 10 channels of 25 px with a 35 px ruler allow values
			// down to 35 - 225 = -190.
			if (startChannelsPosition <= (TIMETABLE_HEIGHT - ((channels.size() - 1) * CHANNELS_HEIGHT))) {
				startChannelsPosition = TIMETABLE_HEIGHT - ((channels.size() - 1) * CHANNELS_HEIGHT);
			}
			// Store current movement
			touchEventX = event.getX();
			touchEventY = event.getY();
			// Since there is an action, programmPressed = false
			programmPressed = false;
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// A release within 10 px of the press point on both axes counts as a tap. The hit test
			// uses the last stored position, which is the press point or the last small move.
			if (Math.abs(touchEventXStart - event.getX()) < 10
					&& Math.abs(touchEventYStart - event.getY()) < 10) {
				Programm p = new Programm();
				p = getClickedProgramm(touchEventX, touchEventY);
				// A miss returns a newly created Programm, so this check relies on that object
				// having no name.
				if (p.getName() != null) {
					Log.d(getClass().getName(),	"onTouchEvent(): Click: " + p.getName());
					// Call the show program activity
					Intent intent = new Intent(context, ProgramDetailActivity.class);
					// The whole Programm travels as the "program" extra, so Programm has to be a
					// type an Intent can carry.
					intent.putExtra("program", p);
					context.startActivity(intent);
				}
				programmPressed = false;
			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back recycles the static bitmaps shared by all instances and drops the cache list.
			// Returning false leaves the key unhandled, so the default Back handling still runs.
			if (channelIcon != null) {
				channelIcon.recycle();
			}
			channelIcon = null;
			if (gridBitmap != null)
				gridBitmap.recycle();
			gridBitmap = null;
			for (int i = 0; i < channelImagesCache.size(); i++) {
				channelImagesCache.get(i).recycle();
			}
			channelImagesCache = null;
			if (progBitmap != null) {
				progBitmap.recycle();
			}
			progBitmap = null;
			try {
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			System.gc();
			break;
		}
		return false;
	}

	/**
	 * Calculate the number of minutes of a specific hour, minute, seconds and so
	 * on.
	 */
	private long getTimeInMinutes(long date) {
		// Formats the instant as "HH:mm/dd-MM" in the device's default time zone and passes the
		// string to DateManagement.convertToMinutes. Every x coordinate in the view is this result
		// times timestampMinuteScale.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm/dd-MM");
		String start = sdf.format(cal.getTime());
		return DateManagement.convertToMinutes(start);
	}

	/**
	 * Replaces the context used to load icons and to start the detail activity.
	 */
	public void setContext(Context context) {
		this.context = context;
	}
}
