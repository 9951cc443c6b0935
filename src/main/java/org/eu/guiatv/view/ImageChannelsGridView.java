package org.eu.guiatv.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.eu.guiatv.R;
import org.eu.guiatv.activities.ProgramDetailActivity;
import org.eu.guiatv.listener.ChannelsGridListener;
import org.eu.guiatv.model.Channel;
import org.eu.guiatv.model.Programm;
import org.eu.guiatv.utils.DateManagement;

/**
 * TV grid implementations.
 */
public class ImageChannelsGridView extends View implements OnImageLoadedListener {

	/**
	 * Channels shown in the grid.
	 */
	private Collection<Channel> channels;

	/**
	 * Registered grid listeners.
	 */
	private ArrayList<ChannelsGridListener> listeners;
	/**
	 * Vertical position of each channel.
	 */
	private HashMap<Channel, Integer> channelsVerticalPosition;

	/**
	 * Default painter to draw all elements of the grid.
	 */
	private Paint gridPainter;
	/**
	 * Painter used to draw the background of the grid. It refers to the 
	 * programming area (with the programming of TV).
	 */
	private Paint gridBgPainter;
	/**
	 * Painter to write the loading text.
	 */
	private Paint loadingPainter;
	/**
	 * Painter used to draw the Channels in the corner. 
	 */
	private Paint channelsPainter;
	/**
	 * Painter used to draw the timetable in top.
	 */
	private Paint timetablePainter;

	/**
	 * Hours covered by the timetable.
	 */
	private final int TIMETABLE_HOURSDAY = 30;
	/**
	 * Height of timetable
	 */
	private final int TIMETABLE_HEIGHT = (int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 35, getResources()
					.getDisplayMetrics());
	/**
	 * Number of pixels between the marks in timetable grid.
	 */
	private final int TIMETABLE_GRID_SEPARATION = (int) TypedValue
	.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
			.getDisplayMetrics());
	/**
	 * Timetable segment length.
	 */
	private final int TIMETABLE_SEGMENT = 6;
	/**
	 * Msc: Color of the program existent in grid.
	 */
	private final int GRID_PROGRAMM_FOREGROUND = 0xff333333;
	/**
	 * Msc: Background color of the grid.
	 */
	private final int GRID_PROGRAMM_BACKGROUND = 0xffffffff;

	private final int TIMETABLE_BACKGROUND = 0xff0099cc;
	private final int TIMETABLE_FOREGROUND = 0xff000000;
	private final int TIMETABLE_BORDER_COLOR = 0xaa000000;
	private final int TIMETABLE_SHADOW_COLOR = 0x22000000;
	private final int TIMELINE_COLOR = 0xff9933cc;
	private final int TIMETABLE_SHADOW_HEIGHT = (int) TypedValue
	.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources()
			.getDisplayMetrics());
	/**
	 * Width of channels column.
	 */
	private int CHANNELS_WIDTH = (int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
	/**
	 * Height of each channel cell.
	 */
	private int CHANNELS_HEIGHT = (int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
	private final int CHANNELS_BACKGROUND = 0xff0099cc;
	/**
	 * Set the quality of bitmap image (grid) generated on memory.
	 */
	private final Bitmap.Config GRID_QUALITY = Bitmap.Config.RGB_565;
	/**
	 * The size of text in the grid.
	 */
	private final int GRID_TEXT_SIZE = (int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
					.getDisplayMetrics());

	/*
	 * To draw the timeline tie!
	 */
	private final int TIMELINE_LENGTH = (int) TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, 25, getResources()
					.getDisplayMetrics());
	private final int TIMELINE_SPACE = (int) TypedValue
	.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
			.getDisplayMetrics());

	/**
	 * Selected programm in the grid.
	 */
	private Programm selectedProgramm;
	/**
	 * Keep a semaphore to set when selectedPrograms was modified.
	 */
	private boolean selectedProgrammModified;

	/**
	 * Horizontal offset of the start time in the grid, used to draw the
	 * timeline.
	 */
	private int startTimestamp = 0;

	/**
	 * The X position of touchEvent on screen in current frame. It is used to get
	 * the difference of previous values and informs the user what is the
	 * current activity (move, click, ...).
	 */
	private float touchEventX = 0f;
	/**
	 * The Y position of touchEvent on screen in current frame. It is used to get
	 * the difference of previous values and informs the user what is the
	 * current activity (move, click, ...).
	 */
	private float touchEventY = 0f;

	/**
	 * The X position of touchEvent in the start of the current event. It is used
	 * to get the difference of previous values and informs the user what is the
	 * current activity (move, click, ...). It is possible check how much the
	 * user performed the move (motionEvent).
	 */
	private float touchEventXStart = 0f;
	/**
	 * The Y position of touchEvent in the start of the current event. It is used
	 * to get the difference of previous values and informs the user what is the
	 * current activity (move, click, ...). It is possible check how much the
	 * user performed the move (motionEvent).
	 */
	private float touchEventYStart = 0f;

	/**
	 * The horizontal coordinate of "startTime" in grid.
	 * 
	 * Begin at next to channels column.
	 */
	private int startTimestampPosition = CHANNELS_WIDTH + 7;
	/**
	 * The vertical coordinate of "channels" list.
	 * 
	 * Begin at below timestamp row.
	 */
	private int startChannelsPosition = TIMETABLE_HEIGHT;

	/**
	 * You need to relate the width pixels with the minutes of programm in which
	 * the user want retrieve the details. This var relate one minute to the
	 * number of pixels.
	 */
	private float timestampMinuteScale = 0f;

	/**
	 * The context of app.
	 */
	private Context context;

	/**
	 * Complete height and width of canvas.
	 */
	private int CANVAS_WIDTH, CANVAS_HEIGHT;
	/**
	 * Cache directory where the images are stored.
	 */
	private File cacheDirectory;
	private Rect canvasBgRect;

	/**
	 * Static, so it is shared by every instance and replaced whenever any instance runs init.
	 * Entry i is the icon of the i-th channel in iteration order; onDrawChannels reads it by that
	 * index.
	 */
	private static ArrayList<Bitmap> channelImagesCache;
	private List<ChannelProgrammingImage> channelProgrammingCache;
	private static Bitmap channelIcon;
	int viewWidth = 0;
	int viewHeight = 0;
	/**
	 * Set while the programming images of the channels are not ready.
	 */
	private boolean isLoading = true;
	/**
	 * Keeps redraws made while loading from starting another preparation thread. Only that thread
	 * sets and clears it.
	 */
	private boolean isPreparingChannels = false;

	public ImageChannelsGridView(Context context) {
		super(context);
		init(context);
	}

	public ImageChannelsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ImageChannelsGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		super.onSizeChanged(xNew, yNew, xOld, yOld);
		viewWidth = xNew;
		viewHeight = yNew;
		canvasBgRect = new Rect(0, 0, viewWidth, viewHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int desiredWidth;
		int desiredHeight;

		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

		// A zero size from the parent keeps the previous view size for the background rectangle.
		if (parentWidth > 0 && parentHeight > 0) {
			viewHeight = parentHeight;
			viewWidth = parentWidth;
		}

		desiredWidth = parentWidth;
		desiredHeight = parentHeight;
		canvasBgRect = new Rect(0, 0, viewWidth, viewHeight);

		setMeasuredDimension(desiredWidth, desiredHeight);
	}

	/**
	 * Initialize the control.
	 */
	private void init(Context context) {
		this.context = context;

		this.cacheDirectory = context.getCacheDir();

		listeners = new ArrayList<ChannelsGridListener>();
		channelsVerticalPosition = new HashMap<Channel, Integer>();

		channelsPainter = new Paint();

		timetablePainter = new Paint();

		gridPainter = new Paint();
		gridPainter.setTextSize(GRID_TEXT_SIZE);
		gridPainter.setColor(GRID_PROGRAMM_FOREGROUND);
		gridPainter.setStyle(Paint.Style.STROKE);

		gridBgPainter = new Paint();
		gridBgPainter.setColor(GRID_PROGRAMM_BACKGROUND);
		gridBgPainter.setStyle(Paint.Style.FILL);

		loadingPainter = new Paint();
		loadingPainter.setTextSize(TIMETABLE_HEIGHT);
		loadingPainter.setColor(GRID_PROGRAMM_FOREGROUND);

		this.channels = new ArrayList<Channel>();
		ImageChannelsGridView.channelImagesCache = new ArrayList<Bitmap>();

		// Six separations per hour means one mark every 10 minutes, so the scale is separation /
		// 10 pixels per minute. A 30 px separation gives 3 px per minute. Program widths, the
		// 1800-minute (30 hour) span and the timeline all depend on it.
		timestampMinuteScale = (TIMETABLE_GRID_SEPARATION * TIMETABLE_SEGMENT) / 60.0f;

		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.requestFocus();
	}

	/**
	 * Used to add engine listeners (java implementations).
	 * 
	 * @param listener
	 *            The listener
	 */
	public void addChannelsGridListener(ChannelsGridListener listener) {
		this.listeners.add(listener);
	}

	/**
	 * Dashes the listeners of collection.
	 * 
	 * @param listener
	 *            The listener
	 */
	public void removeChannelsGridListener(ChannelsGridListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Receive current TV Grid programm channels.
	 * 
	 * @param channels
	 *            Update programm and clear prepared images.
	 */
	public void updateChannels(Collection<Channel> channels) {
		// Set variables to initial state of grid.
		startChannelsPosition = TIMETABLE_HEIGHT;
		// Bitmaps are recycled before their lists are dropped. init must then recreate the lists
		// and the map before setChannels runs, because setChannels adds icons to
		// channelImagesCache and onDrawChannels fills channelsVerticalPosition.
		if (channelImagesCache != null) {
			for (Bitmap bmp : channelImagesCache) {
				bmp.recycle();
			}
			channelImagesCache = null;
		}
		if (channelsVerticalPosition != null) {
			channelsVerticalPosition = null;
		}
		if (channelProgrammingCache != null) {
			for (ChannelProgrammingImage cpi : channelProgrammingCache) {
				cpi.clean();
			}
			channelProgrammingCache = null;
		}
		init(context);

		// update programm
		this.setChannels(channels);
		invalidate();
	}

	/**
	 * Set the channels to paint. Loads the icon of each channel and prepares
	 * the shortened names of the programms that fit in their cells.
	 * 
	 * @param channels
	 */
	public void setChannels(Collection<Channel> channels) {

		this.channels = channels;
		this.isLoading = true;

		if (channels.size() > 0) {
			boolean firstEntry = true;
			for (Channel channel : channels) {
				// Prepare the utils channels painter.
				Class<R.drawable> r = R.drawable.class;
				Field field = null;
				int drawableIdResource = 0;
				try {
					// The icon is found by reflection on R.drawable using the channel's icon name.
					// If the lookup fails, the stack trace is printed and R.drawable.icon is added
					// for that channel.
					field = r.getDeclaredField(channel.getIconName());
					drawableIdResource = field.getInt(null);

					ImageChannelsGridView.channelIcon = BitmapFactory
					.decodeResource(context.getResources(),
							drawableIdResource);
					ImageChannelsGridView.channelImagesCache
					.add(ImageChannelsGridView.channelIcon);
					// Only the first channel's icon sets the column width and the row height used
					// for every channel.
					if (firstEntry) {
						CHANNELS_WIDTH = ImageChannelsGridView.channelIcon
						.getWidth();
						CHANNELS_HEIGHT = ImageChannelsGridView.channelIcon
						.getHeight();
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
					ImageChannelsGridView.channelImagesCache.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

				firstEntry = false;

				for (Programm p : channel.getProgramming()) {

					// A program with end time -1 gets a cell 30 units of getTimeInMinutes wide
					// after its start. Both ends include startTimestampPosition, so the width does
					// not depend on it.
					int xEndPos = this.startTimestampPosition
					+ (int) ((this.getTimeInMinutes(p.getStartTime()) + 30) * this.timestampMinuteScale);
					int xStartPos = this.startTimestampPosition
					+ (int) ((this.getTimeInMinutes(p.getStartTime())) * this.timestampMinuteScale);
					if (p.getEndTime() != -1) {
						xEndPos = this.startTimestampPosition
						+ (int) ((this.getTimeInMinutes(p.getEndTime())) * this.timestampMinuteScale);
					}
					// Shorten the programm name until it fits in its cell.

					Rect txtBounds = new Rect();
					String prName = p.getName();
					// The first measurement is of the bare name. After that, each pass drops one
					// character and measures it with "..." appended. A 20-character name in a 60
					// px cell shrinks until the shortened name plus "..." is 60 px wide or less.
					gridPainter.getTextBounds(prName, 0,
							p.getName().length(), txtBounds);
					while (txtBounds.width() > xEndPos - xStartPos
							&& prName.length() > 1) {
						prName = prName.substring(0, prName.length() - 1);
						gridPainter.getTextBounds(prName + "...", 0, (prName
								+ "...").length(), txtBounds);
					}
					// The ellipsis is added only when characters were removed. The loop stops at
					// one character, so "x..." can still be wider than a very narrow cell.
					if (p.getName().length() != prName.length()) {
						prName = prName + "...";
					}
					// Save it to speedup the sketching.
					p.setDrawableName(prName);
				}
			}
		}
	}

	/**
	 * Set the start time in grid.
	 * 
	 * @param cal
	 *            the time of guide.
	 */
	public void setStartTime(Calendar cal) {
		int startHour = cal.get(Calendar.HOUR_OF_DAY);
		int startMin = cal.get(Calendar.MINUTE);
		int total = (startHour * 60) + startMin;
		// Scrolls so the given time lies one separation to the right of the channel column. At
		// 20:30 with 3 px per minute: total = 1230, startTimestamp = 3690, position =
		// CHANNELS_WIDTH - 3690 + separation.
		this.startTimestampPosition = CHANNELS_WIDTH
		- (int) ((total) * this.timestampMinuteScale)
		+ TIMETABLE_GRID_SEPARATION;
		this.startTimestamp = (int) ((total) * this.timestampMinuteScale);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		CANVAS_WIDTH = viewWidth;
		CANVAS_HEIGHT = viewHeight;

		// Paint background.
		canvas.drawRect(canvasBgRect, gridBgPainter);

		// onDrawChannels must run before prepareChannelsProgrammingImages, because the preparation
		// thread reads the row positions that onDrawChannels records.
		onDrawChannels(canvas);
		onDrawTopLeftCorner(canvas);

		// Everything drawn after this clip (grid, loading text, timeline, timetable) cannot paint
		// over the channel column.
		canvas.clipRect(CHANNELS_WIDTH, 0, CANVAS_WIDTH, CANVAS_HEIGHT);

		// Drawing grid
		if (!isLoading) {
			onDrawGrid(canvas);
		} else {
			// This is called on every redraw while loading; isPreparingChannels keeps it to one
			// thread.
			prepareChannelsProgrammingImages();
			String loadingTxt = context.getString(R.string.loading);

			// Calculate the position of loading text.
			float txtWidth = loadingPainter.measureText(loadingTxt);
			float rectWidth = viewWidth - CHANNELS_WIDTH;
			float txtX = (rectWidth - txtWidth) / 2 + CHANNELS_WIDTH;
			float txtY = (viewHeight / 2) + TIMETABLE_HEIGHT;
			canvas.drawText(loadingTxt, txtX, txtY, loadingPainter);
		}

		// The timetable is drawn last so it covers rows scrolled up under the header.
		onDrawLineTime(canvas);
		onDrawTimetable(canvas);

	}

	protected void onDrawLineTime(Canvas canvas) {
		Paint painter = new Paint();

		painter.setColor(TIMELINE_COLOR);
		painter.setStrokeWidth(2.0f);

		// Dashed vertical line starting below the header: TIMELINE_LENGTH drawn, then
		// TIMELINE_SPACE skipped. Its x moves with horizontal scrolling because startTimestamp is
		// a fixed offset from startTimestampPosition.
		for (int pos = TIMETABLE_HEIGHT; pos < CANVAS_HEIGHT; pos += TIMELINE_LENGTH
				+ TIMELINE_SPACE) {
			canvas.drawLine(
					startTimestampPosition + startTimestamp,
					pos,
					startTimestampPosition + startTimestamp,
					pos + TIMELINE_LENGTH, painter);
		}
	}

	protected void onDrawTopLeftCorner(Canvas canvas) {
		int originalColor = this.timetablePainter.getColor();

		this.timetablePainter.setColor(TIMETABLE_BACKGROUND);
		this.timetablePainter.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, 0, CHANNELS_WIDTH, TIMETABLE_HEIGHT,
				this.timetablePainter);

		this.timetablePainter.setColor(TIMETABLE_BORDER_COLOR);
		canvas.drawLine(0, TIMETABLE_HEIGHT, CHANNELS_WIDTH, TIMETABLE_HEIGHT,
				this.timetablePainter);

		this.timetablePainter.setColor(TIMETABLE_SHADOW_COLOR);
		// One 1 px line per row, giving a translucent band TIMETABLE_SHADOW_HEIGHT tall under the
		// header border.
		for (int i = 1; i <= TIMETABLE_SHADOW_HEIGHT; i++) {
			canvas.drawLine(0, TIMETABLE_HEIGHT + i, CHANNELS_WIDTH,
					TIMETABLE_HEIGHT + i, this.timetablePainter);
		}

		this.timetablePainter.setColor(originalColor);
	}

	/**
	 * Draw the background of timetable and goes call the draw the time marks.
	 * 
	 * @param canvas
	 */
	protected void onDrawTimetable(Canvas canvas) {
		int precolor = this.timetablePainter.getColor();

		// Draw block of timetable (background)
		this.timetablePainter.setColor(TIMETABLE_BACKGROUND);
		this.timetablePainter.setStyle(Paint.Style.FILL);
		canvas.drawRect(CHANNELS_WIDTH, 0, canvas.getWidth(),
				TIMETABLE_HEIGHT, this.timetablePainter);

		this.timetablePainter.setColor(TIMETABLE_BORDER_COLOR);
		canvas.drawLine(CHANNELS_WIDTH, TIMETABLE_HEIGHT, canvas.getWidth(),
				TIMETABLE_HEIGHT, this.timetablePainter);

		this.timetablePainter.setColor(TIMETABLE_SHADOW_COLOR);
		for (int i = 1; i <= TIMETABLE_SHADOW_HEIGHT; i++) {
			canvas.drawLine(CHANNELS_WIDTH, TIMETABLE_HEIGHT + i,
					canvas.getWidth(), TIMETABLE_HEIGHT + i,
					this.timetablePainter);
		}

		this.timetablePainter.setColor(TIMETABLE_FOREGROUND);

		// Draw marks on timetable grid.
		final int mediumHeight = TIMETABLE_HEIGHT / 2;
		final int shortHeight = TIMETABLE_HEIGHT / 3;
		int count = 0;
		int countX = 0;
		// One mark every 10 minutes.
		int gridSeparators = 180;

		this.timetablePainter.setTextAlign(Paint.Align.CENTER);
		this.timetablePainter.setTextSize(TIMETABLE_HEIGHT - mediumHeight);
		Calendar cal = Calendar.getInstance();
		// Marks start at today's midnight, so the ticks run from 00:00 to 05:50 of the next day.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		int count2 = 10;
		while (count < gridSeparators) {

			int tHeight = shortHeight;
			// 30 / 10 = 3, so every third mark (each half hour) gets a medium tick and a label.
			if ((count % (TIMETABLE_HOURSDAY / 10)) == 0) {
				tHeight = mediumHeight;
				if ((this.startTimestampPosition + countX) >= CHANNELS_WIDTH
						&& (this.startTimestampPosition + countX) <= canvas
						.getWidth()) {
					this.timetablePainter.setAntiAlias(true);

					String time = format.format(cal.getTime());
					// Half-hour labels are black and 4 px smaller; whole-hour labels are white.
					if (time.contains("30")) {
						timetablePainter.setColor(TIMETABLE_FOREGROUND);
						this.timetablePainter.setTextSize(TIMETABLE_HEIGHT
								- mediumHeight - 4);
					} else {
						timetablePainter.setColor(0xffffffff);
						this.timetablePainter.setTextSize(TIMETABLE_HEIGHT
								- mediumHeight);
					}

					// Centered on the tick, with the baseline at the top of the medium tick.
					canvas.drawText(format.format(cal.getTime()),
							this.startTimestampPosition + countX,
							TIMETABLE_HEIGHT - tHeight, this.timetablePainter);
					this.timetablePainter.setAntiAlias(false);
					timetablePainter.setColor(TIMETABLE_FOREGROUND);

					this.timetablePainter.setTextSize(TIMETABLE_HEIGHT
							- mediumHeight);

				}
			}
			// Only marks between the channel column and the right edge are drawn.
			if ((this.startTimestampPosition + countX) >= CHANNELS_WIDTH
					&& (this.startTimestampPosition + countX) <= canvas
					.getWidth()) {
				canvas.drawLine(this.startTimestampPosition + countX,
						TIMETABLE_HEIGHT - tHeight, this.startTimestampPosition
						+ countX, TIMETABLE_HEIGHT, this.timetablePainter);
			}
			cal.add(Calendar.MINUTE, count2); // 10
			count++;
			countX += TIMETABLE_GRID_SEPARATION;
		}
		this.timetablePainter.setColor(precolor);
	}

	/**
	 * Draw the vertical list of channel icons in TV grid.
	 * 
	 * @param canvas
	 */
	protected void onDrawChannels(Canvas canvas) {
		int precolor = this.channelsPainter.getColor();

		// Draw block of channels (background)
		this.channelsPainter.setColor(CHANNELS_BACKGROUND);
		this.channelsPainter.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, TIMETABLE_HEIGHT, CHANNELS_WIDTH, CANVAS_HEIGHT,
				this.channelsPainter);

		int count = 0;
		for (Channel channel : channels) {
			int channelVertPosition = this.startChannelsPosition
			+ ((CHANNELS_HEIGHT) * count);
			// Icons below the bottom edge are skipped, but the position is still stored for every
			// channel. getClickedProgramm and the preparation thread look up every channel.
			if (channelVertPosition <= CANVAS_HEIGHT) {
				ImageChannelsGridView.channelIcon = ImageChannelsGridView.channelImagesCache
				.get(count);
				canvas.drawBitmap(ImageChannelsGridView.channelIcon, 0,
						channelVertPosition, this.channelsPainter);
			}
			// Save the position for use in touch handling.
			channelsVerticalPosition.put(channel, channelVertPosition);
			count++;
		}
		this.channelsPainter.setColor(precolor);
	}

	/**
	 * Draw the programming images of the visible channels; the others are
	 * released.
	 * 
	 * @param srcCanvas
	 */
	protected void onDrawGrid(Canvas srcCanvas) {

		for (ChannelProgrammingImage cpi : channelProgrammingCache) {

			// The image y is the unscrolled row position, so the scroll offset
			// (startChannelsPosition - TIMETABLE_HEIGHT) is added. A row is drawn if its bottom is
			// below the header and its top is above the view's bottom; any other row gets
			// passivate().
			if ((cpi.getY() + this.startChannelsPosition - TIMETABLE_HEIGHT)
					+ CHANNELS_HEIGHT > TIMETABLE_HEIGHT
					&& (cpi.getY() + this.startChannelsPosition - TIMETABLE_HEIGHT) < this.viewHeight) {
				Bitmap chPrgBmp = cpi.getBitmap();
				if (chPrgBmp != null) {
					// Image x coordinates start at 0, so the image is placed at
					// startTimestampPosition to follow horizontal scrolling.
					srcCanvas.drawBitmap(chPrgBmp, this.startTimestampPosition,
							(this.startChannelsPosition - TIMETABLE_HEIGHT)
							+ cpi.getY(), this.gridPainter);
				} else {
					// When no bitmap is in memory, it is requested here. onImageLoaded then
					// triggers a redraw.
					cpi.getAsyncBitmap();
				}
			} else {
				cpi.passivate();
			}
		}

		if (this.selectedProgramm != null || this.selectedProgrammModified) {
			this.selectedProgrammModified = false;
		}

	}

	/**
	 * Get the programm based in position in grid.
	 * 
	 * @param coordX
	 *            Horizontal position in grid.
	 * @param coordY
	 *            Vertical position in grid.
	 * @return The programm (grid)
	 */
	private Programm getClickedProgramm(float coordX, float coordY) {
		if (!isLoading) {
			Programm p = new Programm();
			for (Channel channel : channels) {

				// Assumes onDrawChannels has recorded every channel. Otherwise get returns null
				// and unboxing throws.
				int channelVertPosition = channelsVerticalPosition.get(channel);
				for (Programm programm : channel.getProgramming()) {

					int xStartPos = (int) ((this
							.getTimeInMinutes(programm.getStartTime())) * this.timestampMinuteScale)
							+ this.startTimestampPosition;
					int xEndPos = (int) ((this.getTimeInMinutes(programm
							.getStartTime()) + 30) * this.timestampMinuteScale)
							+ this.startTimestampPosition;
					if (programm.getEndTime() != -1) {
						xEndPos = (int) ((this.getTimeInMinutes(programm
								.getEndTime())) * this.timestampMinuteScale)
								+ this.startTimestampPosition;
					}
					// The 2 px inset matches the rectangles drawn in
					// generateChannelProgrammingImage.
					int yStartPos = channelVertPosition + 2;
					int yEndPos = channelVertPosition + CHANNELS_HEIGHT - 2;

					if (coordX > xStartPos && coordY > yStartPos
							&& coordX < xEndPos && coordY < yEndPos) {
						return programm;
					}
				}
			}
			// This fresh Programm is returned when no cell is hit; null is returned while loading.
			// The caller opens details only for a non-null result with a name.
			return p;
		} else {
			return null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isLoading) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchEventX = event.getX();
				touchEventY = event.getY();

				touchEventXStart = touchEventX;
				touchEventYStart = touchEventY;
				invalidate();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// The deltas are measured from the previous event, not from the touch start.
				int xMove = (int) (touchEventX - event.getX());
				int yMove = (int) (touchEventY - event.getY());

				// Set the horizontal relative translation
				this.startTimestampPosition -= xMove;
				// Horizontal range is from CHANNELS_WIDTH - 1800 * scale up to CHANNELS_WIDTH. At
				// 3 px per minute that is 5400 px of travel.
				if (this.startTimestampPosition >= CHANNELS_WIDTH) {
					this.startTimestampPosition = CHANNELS_WIDTH;
				}

				if (this.startTimestampPosition <= CHANNELS_WIDTH
						- (this.timestampMinuteScale * 1800)) {
					this.startTimestampPosition = CHANNELS_WIDTH
					- (int) (this.timestampMinuteScale * 1800);
				}

				// Set the vertical relative translation
				this.startChannelsPosition -= yMove;
				// The grid can scroll up until the last channel row sits directly under the
				// header.
				if (this.startChannelsPosition >= TIMETABLE_HEIGHT) {
					this.startChannelsPosition = TIMETABLE_HEIGHT;
				}

				if (this.startChannelsPosition <= TIMETABLE_HEIGHT
						- ((channels.size() - 1) * CHANNELS_HEIGHT)) {
					this.startChannelsPosition = TIMETABLE_HEIGHT
					- ((channels.size() - 1) * CHANNELS_HEIGHT);
				}
				// update the reference if the current position was changed

				touchEventX = event.getX();
				touchEventY = event.getY();

				invalidate(0, 0, viewWidth, viewHeight);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {

				// Counts as a tap only if the finger moved under 10 px on both axes since
				// ACTION_DOWN. The hit test uses the last DOWN/MOVE position, not the UP position.
				if (Math.abs(this.touchEventXStart - event.getX()) < 10
						&& Math.abs(this.touchEventYStart - event.getY()) < 10) {
					Programm p = new Programm();
					p = getClickedProgramm(this.touchEventX, this.touchEventY);
					if (p != null && p.getName() != null) {

						Log.d(this.getClass().getName(), "onTouchEvent(): "
								+ "Click: " + p.getName());
						Intent i = new Intent(this.context,
								ProgramDetailActivity.class);
						i.putExtra("program", p);
						context.startActivity(i);

					}
				} else {
					invalidate(0, 0, viewWidth, viewHeight);
				}
			}
		} else {
			// Not act. Still loading the images.
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (channelIcon != null) {
				channelIcon.recycle();
			}
			channelIcon = null;
			if (channelProgrammingCache != null) {
				for (ChannelProgrammingImage cpi : channelProgrammingCache) {
					cpi.clean();
				}
			}
			if (channelImagesCache != null) {
				for (Bitmap bmp : channelImagesCache) {
					bmp.recycle();
				}
			}
			channelImagesCache = null;
			System.gc();
			try {
				finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		// Always false, so BACK is not consumed and default handling still runs.
		return false;
	}

	private long getTimeInMinutes(long date) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date);
		// The timestamp is formatted in the default time zone; year and seconds are dropped before
		// conversion.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm/dd-MM");
		String start = sdf.format(cal.getTime());
		return DateManagement.convertToMinutes(start);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Act when channel (cache directory) progrramming bmp is loaded.
	 */
	@Override
	public void onImageLoaded() {
		// postInvalidate can be called from any thread.
		this.postInvalidate(0, 0, this.viewWidth, this.viewHeight);
	}

	private void prepareChannelsProgrammingImages() {
		if (!isPreparingChannels) {
			Thread thr = new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the UI thread. isLoading turns false only after every channel's
					// image has been prepared, and the 500 ms pause per channel means n channels
					// take at least n / 2 seconds.
					channelProgrammingCache = new ArrayList<ChannelProgrammingImage>();
					// Do it by the initial position!
					int channelPrgWidth = (int) (1800 * timestampMinuteScale);
					for (Channel channel : channels) {
						int channelVertPosition = channelsVerticalPosition
						.get(channel);
						// x is 0 and y is the row position without scroll offset; onDrawGrid adds
						// both offsets when drawing.
						ChannelProgrammingImage cpImg = new ChannelProgrammingImage(
								channel.getName(), cacheDirectory, 0,
								channelVertPosition, null);
						cpImg.setOnImageLoadedListener(ImageChannelsGridView.this);
						channelProgrammingCache.add(cpImg);
						generateChannelProgrammingImage(cpImg, channel,
								channelPrgWidth);
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
						}
					}
					isLoading = false;
					isPreparingChannels = false;
					// postInvalidate is used because this runs off the UI thread.
					postInvalidate();
				}
			});
			// Set before the thread runs, so a redraw meanwhile starts no second one.
			isPreparingChannels = true;
			thr.start();
		}
	}

	private void generateChannelProgrammingImage(
			ChannelProgrammingImage cpImg, Channel channel, int channelPrgWidth) {
		// Render only if not exists on cache.
		if (!cpImg.imageAlreadyExists()) {
			// RGB_565 has no alpha channel, so the whole bitmap is first filled with the
			// background. At 2 bytes per pixel, a 5400 × 60 image takes about 648 KB.
			Bitmap channelBitmap = Bitmap.createBitmap(channelPrgWidth,
					CHANNELS_HEIGHT, this.GRID_QUALITY);
			Canvas canvas = new Canvas(channelBitmap);
			canvas.drawRect(0, 0, channelPrgWidth, CHANNELS_HEIGHT,
					this.gridBgPainter);

			Collection<Programm> programms = channel.getProgramming();

			for (Programm p : programms) {

				int xStartPos = (int) ((this.getTimeInMinutes(p.getStartTime())) * this.timestampMinuteScale);
				int xEndPos = (int) ((this.getTimeInMinutes(p.getStartTime()) + 30) * this.timestampMinuteScale);
				// An end time of 0 keeps the 30-unit default width.
				if (p.getEndTime() != -1) {
					xEndPos = (int) ((this.getTimeInMinutes(p.getEndTime())) * this.timestampMinuteScale);
				}
				int yStartPos = 2;
				int yEndPos = CHANNELS_HEIGHT - 2;

				this.gridPainter.setAntiAlias(true);
				RectF rect = new RectF(xStartPos, yStartPos, xEndPos, yEndPos);
				canvas.drawRect(rect, this.gridPainter);

				// Obtain the center for text...
				Rect txtBounds = new Rect();
				gridPainter.getTextBounds(p.getName(), 0,
						p.getName().length(), txtBounds);
				int txtHeight = txtBounds.height();
				// Vertically centers the baseline. With yStart 2, yEnd 58 and text height 20, the
				// result is 58 - 18 = 40.
				int txtYPos = (yEndPos)
				- ((yEndPos - yStartPos - txtHeight) / 2);
				// Centered text:
				canvas.drawText(p.getDrawableName(), 0 + xStartPos + 2,
						txtYPos, this.gridPainter);
				this.gridPainter.setAntiAlias(false);

			}
			cpImg.setBitmap(channelBitmap);
			cpImg.passivate();
		}
	}
}
