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
import java.util.Iterator;

import org.eu.guiatv.R;
import org.eu.guiatv.activities.ProgramDetailActivity;
import org.eu.guiatv.listener.ChannelsGridListener;
import org.eu.guiatv.model.Channel;
import org.eu.guiatv.model.Programm;

/** clase para pintar la parrilla de programación de los canales **/
public class ImageChannelsGridViewNew extends View {
	
	/** bitmaps compartidos del grid **/
	private static Bitmap gridBitmap = null;
	private static Bitmap progBitmap = null;
	
	/** Horas a pintar **/
	private int TIMETABLE_HOURSDAY = 30;
	
	/** altura para la fila de horas **/
	private final int TIMETABLE_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
	
	/** distancia entre separadores **/
	private final int TIMETABLE_GRID_SEPARATION = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());	
	/** segmentos que se dibujan en una hora **/
	private final int TIMETABLE_SEGMENT = 6;
	
	/**
	 * color de los rectangulos que marcan los programas en el grid
	 */
	private int GRID_PROGRAMM_FOREGROUND = Color.BLACK;
	
	/**
	 * color de la barra superior que muestra las horas de la parilla
	 */
	private final int TIMETABLE_BACKGROUND = -16737844;
	
	/**
	 * color de los caracteres de la tabla de tiempos
	 */
	private final int TIMETABLE_FOREGROUND = Color.BLACK;
	
	/**** variables para la tabla superior que marca las horas *****/
	/**
	 * color del borde inferior de la tabla de tiempos
	 */
	private final int TIMETABLE_BORDER_COLOR = -1442840576;
	
	/**
	 * color de la sombra inferior de la tabla de tiempos
	 */
	private final int TIMETABLE_SHADOW_COLOR = 570425344;
	
	/**
	 * altura de la sombra inferior de la tabla de tiempos
	 */
	private final int TIMETABLE_SHADOW_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());;
	
	/*** variables para el canal ***/
	/**
	 * ancho de la tabla de canales
	 */
	private int CHANNELS_WIDTH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
	
	/**
	 * alto de los canales (esto depende del tamaño de la imagen del canal)
	 */
	private int CHANNELS_HEIGHT = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
	
	/**
	 * Contexto del programa
	 */
	private Context context = null;
	
	/**
	 * color de fondo de la columna de canales
	 */
	
	private final int CHANNELS_BACKGROUND = -16737844;
	
	/**
	 * Calendario de referencia
	 */
	private Calendar calReference;
	
	/**
	 * Tipo de conversion para optimizar el grid
	 */
	private Bitmap.Config GRID_QUALITY = Bitmap.Config.ARGB_8888;
	
	/**
	 * tamaño del texto en el grid
	 */
	private final int GRID_TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
	
	/**
	 * color en la linea actual
	 */
	private final int TIMELINE_COLOR = Color.GREEN;
	
	/**
	 * Tamaño de las marcas en el timeline
	 */
	private final int TIMELINE_LENGTH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
	
	/**
	 * Espacio entre marcas en el timeline (separación entre marcas)
	 */
	private final int TIMELINE_SPACE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
	
	/**
	 * Marca inicial de las horas
	 */
	private int startTimestamp = 0;
	
	/**
	 * objetos pintura
	 */
	private Paint channelsPainter, timetablePainter, gridPainter;
	
	private Collection<Channel> channels;
	
	private static ArrayList<Bitmap> channelImagesCache;
	
	private static Bitmap channelIcon;
	
	private ArrayList<ChannelsGridListener> listeners;
	
	/***** Para controlar el movimiento *****/
	
	/**
	 * Posicion en x y en y en las que ocurre el evento del touchEvent
	 */
	private float touchEventX = 0, touchEventY = 0;
	private float touchEventXStart = 0, touchEventYStart = 0;
	/**
	 * Posicion en x y en y para dibujar la tabla de channels y el grid de
	 * programacion
	 */
	private int startTimestampPosition = CHANNELS_WIDTH + 7, startChannelsPosition = TIMETABLE_HEIGHT;
	
	/** conversion de minutos en pixeles segun escala **/
	private float timestampMinuteScale = 0;
	
	/*** tamaño del canvas ***/
	/**
	 * para guardar el tamaño del canvas
	 */
	private int CANVAS_WIDTH, CANVAS_HEIGHT, viewWidth = 0, viewHeight = 0;
	
	private HashMap<Channel, Integer> channelsVerticalPosition;
	private boolean selectedProgrammModified;
	private Programm selectedProgramm;
	
	/** para el constructor sin atributos **/
	public ImageChannelsGridViewNew(Context context) {
		super(context);
		Log.v(getClass().getName(), "ChannelsGridView(context): START...");
		init(context);
		Log.v(getClass().getName(), "ChannelsGridView(context): END...");
	}
	
	/** constructores **/
	public ImageChannelsGridViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ImageChannelsGridViewNew(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		super.onSizeChanged(xNew, yNew, xOld, yOld);
		viewWidth = xNew;
		viewHeight = yNew;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		// Solo se guardan los tamaños locales cuando el padre da un tamaño valido
		if ((parentWidth > 0) && (parentHeight > 0)) {
			viewHeight = parentHeight;
			viewWidth = parentWidth;
		}
		// The view always takes the size offered by the parent, whatever the measure mode; the
		// local sizes are updated only for a positive size.
		setMeasuredDimension(parentWidth, parentHeight);
	}
	
	private void init(final Context context) {
		Log.v(getClass().getName(), "init(): START...");
		this.context = context;
		
		// RGB_565 replaces the ARGB_8888 default: the grid bitmap has no alpha and uses 2 bytes
		// per pixel instead of 4.
		this.GRID_QUALITY = Bitmap.Config.RGB_565;
		GRID_PROGRAMM_FOREGROUND = Color.WHITE;
		listeners = new ArrayList<ChannelsGridListener>();
		// The static bitmaps are cleared so a new view rebuilds the grid instead of reusing one
		// from an earlier instance.
		gridBitmap = null;
		
		progBitmap = null;
		channelsVerticalPosition = new HashMap<Channel, Integer>();
		channelsPainter = new Paint();
		timetablePainter = new Paint();
		gridPainter = new Paint();
		gridPainter.setTextSize(GRID_TEXT_SIZE);
		channels = new ArrayList<Channel>();
		channelImagesCache = new ArrayList<Bitmap>();
		// Pixels per minute: a 10-minute segment spans one TIMETABLE_GRID_SEPARATION, so 30 dp * 6
		// / 60 = 3 px per minute at density 1.
		timestampMinuteScale = (float) (TIMETABLE_GRID_SEPARATION * TIMETABLE_SEGMENT) / 60;
		
		// Focus is needed for onKeyDown to receive Back.
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		
		Log.v(getClass().getName(), "init(): END...");
		
		this.calReference = Calendar.getInstance();
		// The reference is two hours before now, truncated to the hour (21:40 becomes 19:00);
		// every grid x coordinate is minutes from this instant, and only programmes starting after
		// it are drawn or named.
		this.calReference.add(Calendar.HOUR_OF_DAY, -2);
		this.calReference.set(Calendar.MINUTE, 0);
		this.calReference.set(Calendar.SECOND, 0);
		this.calReference.set(Calendar.MILLISECOND, 0);
		// From 00:00 to 05:59 the grid covers 6 hours; otherwise it runs to 06:00 the next day,
		// e.g. a reference of 19:00 gives (24 - 19) + 6 = 11 hours.
		if (calReference.get(Calendar.HOUR_OF_DAY) >= 0 && calReference.get(Calendar.HOUR_OF_DAY) < 6) {
			TIMETABLE_HOURSDAY = 6;
		} else {
			TIMETABLE_HOURSDAY = (24 - calReference.get(Calendar.HOUR_OF_DAY)) + 6;
		}
		
		Log.d(getClass().getName(), "Horas a pintar: " + TIMETABLE_HOURSDAY);
	}
	
	public void addChannelsGridListener(ChannelsGridListener listener) {
		this.listeners.add(listener);
	}
	
	public void removeChannelsGridListener(ChannelsGridListener listener) {
		this.listeners.remove(listener);
	}
	
	/** el setter de la colección de channels **/
	public void setChannels(Collection<Channel> channels) {
		// Must be called before the first draw: it sets the channel cell size from the first icon
		// and precomputes drawable names, and the grid bitmap is built only once. Icons are found
		// by reflection on R.drawable using the channel's icon name; an unknown name is logged and
		// that channel gets R.drawable.icon.
		this.channels = channels;
		if (channels.size() > 0) {
			boolean firstEntry = true;
			
			for (Iterator<Channel> it = channels.iterator(); it.hasNext();) {
				Channel channel = it.next();
				Field f;
				try {
					f = R.drawable.class.getDeclaredField(channel.getIconName());
					int drawableIconReference = f.getInt(null);
					channelIcon = BitmapFactory.decodeResource(context.getResources(), drawableIconReference);
					channelImagesCache.add(channelIcon);
					// En la primera entrada del bucle, actualizar los valores
					// de alto y ancho del canal para redimensionar el resto de
					// elementos de la tabla
					if (firstEntry) {
						// Only the first channel sizes the column and rows, so all icons are taken
						// to share its size; if its icon fails, the defaults stay.
						CHANNELS_WIDTH = channelIcon.getWidth();
						CHANNELS_HEIGHT = channelIcon.getHeight();
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
					channelImagesCache.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				firstEntry = false;
				
				// Calcular el nombre de los programas a pintar
				for (Iterator<Programm> programmIterator = channel.getProgramming().iterator(); programmIterator.hasNext();) {
					Programm p = programmIterator.next();
					// antes de recuperar los programas de programación hay que
					// comprobar que el programa no ha sido emitido ya
					if (p.getStartTime() > calReference.getTimeInMillis()) {
						// Box width uses the end time or, without one, 30 minutes from the start;
						// startTimestampPosition is added to both ends, so it cancels out of the
						// width.
						int xEndPos = startTimestampPosition + (int) ((getTimeInMinutes(p.getStartTime()) + 30) * timestampMinuteScale);
						int xStartPos = startTimestampPosition + (int) (getTimeInMinutes(p.getStartTime()) * timestampMinuteScale);
						
						if (p.getEndTime() != -1) {
							xEndPos = startTimestampPosition + (int) (getTimeInMinutes(p.getEndTime()) * timestampMinuteScale);
						}
						
						Rect txtBounds = new Rect();
						String prName = p.getName();
						
						gridPainter.getTextBounds(prName, 0, p.getName().length(), txtBounds);
						// Drops one character at a time until the name plus "..." fits the box,
						// keeping at least one character; the ellipsis is appended only when
						// something was cut.
						while (txtBounds.width() > xEndPos - xStartPos  && prName.length()>1) {
							prName = prName.substring(0, prName.length() - 1);
							gridPainter.getTextBounds(prName + "...", 0, (prName + "...").length(), txtBounds);
						}
						if (p.getName().length() != prName.length()) {
							prName = prName + "...";
						}
						p.setDrawableName(prName);
					}
				}
			}
		}
	}
	
	public void setStartTime(Calendar cal) {
		// Modifies the caller's Calendar by adding one hour.
		cal.add(Calendar.HOUR_OF_DAY, 1);
		// Minutes since calReference, as the grid's x coordinates: with the reference at 19:00,
		// 20:20 gives 80 minutes, so startTimestamp is 240 px at 3 px per minute and the grid origin
		// moves left by the same amount.
		int totalMinutes = (int) getTimeInMinutes(cal.getTimeInMillis());
		startTimestampPosition = CHANNELS_WIDTH - (int) (totalMinutes * timestampMinuteScale);
		startTimestamp = (int) (totalMinutes * timestampMinuteScale);
	}
	
	/**
	 * The order matters: channels are drawn before the clip so their column is not cut,
	 * onDrawChannels records the row positions the grid needs, and the timetable comes last so it
	 * covers grid rows and timeline scrolled under the header.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		
		// Actualizar el tamaño del canvas para recalcular las coordenadas
		// relativas
		CANVAS_WIDTH = viewWidth;
		CANVAS_HEIGHT = viewHeight;
		
		// Dibujar la tabla de channels
		onDrawChannels(canvas);
		// Dibujar el contenido superior izquierdo
		onDrawTopLeftCorner(canvas);
		
		// Limitar el área de pintado
		canvas.clipRect(CHANNELS_WIDTH, 0, CANVAS_WIDTH, CANVAS_HEIGHT);
		
		// Dibujar el Grid de Programacion y posteriormente el timeline
		onDrawGrid(canvas);
		
		// Pintar el timeline
		onDrawLineTime(canvas);
		
		// Dibujar la tabla de tiempos
		onDrawTimetable(canvas);
		
	}
	
	/** para poner una línea para leer la hora **/
	protected void onDrawLineTime(Canvas canvas) {
		Paint painter = new Paint();
		painter.setColor(TIMELINE_COLOR);
		
		// Pintar las líneas
		for (int yPos = TIMETABLE_HEIGHT; yPos < CANVAS_HEIGHT; yPos += TIMELINE_LENGTH + TIMELINE_SPACE) {
			// Drawn at startTimestampPosition + startTimestamp, so the dashed line moves with
			// horizontal scrolling; each dash is TIMELINE_LENGTH long followed by a TIMELINE_SPACE
			// gap.
			canvas.drawLine(startTimestampPosition + startTimestamp, yPos, startTimestampPosition + startTimestamp, yPos + TIMELINE_LENGTH, painter);
		}
		
	}
	
	protected void onDrawTopLeftCorner(Canvas canvas) {
		int prevColor = timetablePainter.getColor();
		/*** pintar el borde superior izquierdo ***/
		// cambiar el color del pintor para pintar el fondo
		timetablePainter.setColor(CHANNELS_BACKGROUND);
		timetablePainter.setStyle(Paint.Style.FILL);
		// coordenadas de un rectangulo: inicio_x,inicio_y,fin_x,fin_y
		// rectangulo superior izquierdo
		canvas.drawRect(0, 0, CHANNELS_WIDTH, TIMETABLE_HEIGHT, timetablePainter);
		// Pintar el borde inferior
		timetablePainter.setColor(TIMETABLE_BORDER_COLOR);
		// linea: inicio_x,inicio_y,fin_x,fin_y
		// linea superior
		canvas.drawLine(0, TIMETABLE_HEIGHT, CHANNELS_WIDTH, TIMETABLE_HEIGHT, timetablePainter);
		// +i para que quede mas gordo el borde
		// Pintar la sombra del borde inferior
		timetablePainter.setColor(TIMETABLE_SHADOW_COLOR);
		for (int i = 1; i <= TIMETABLE_SHADOW_HEIGHT; i++) {
			canvas.drawLine(0, TIMETABLE_HEIGHT + i, CHANNELS_WIDTH, TIMETABLE_HEIGHT + i, timetablePainter);
		}
		timetablePainter.setColor(prevColor);
	}
	
	protected void onDrawTimetable(Canvas canvas) {
		
		int prevColor = timetablePainter.getColor();
		/*** pintar la barra superior de horas ***/
		// cambiar el color del pintor para pintar el fondo
		timetablePainter.setColor(TIMETABLE_BACKGROUND);
		timetablePainter.setStyle(Paint.Style.FILL);
		// coordenadas de un rectangulo: inicio_x,inicio_y,fin_x,fin_y
		canvas.drawRect(CHANNELS_WIDTH, 0, canvas.getWidth(), TIMETABLE_HEIGHT, timetablePainter);
		// Pintar el borde inferior
		timetablePainter.setColor(TIMETABLE_BORDER_COLOR);
		// linea: inicio_x,inicio_y,fin_x,fin_y
		canvas.drawLine(CHANNELS_WIDTH, TIMETABLE_HEIGHT, canvas.getWidth(), TIMETABLE_HEIGHT, timetablePainter);
		// +i para que quede mas gordo el borde
		// Pintar la sombra del borde inferior
		timetablePainter.setColor(TIMETABLE_SHADOW_COLOR);
		for (int i = 1; i <= TIMETABLE_SHADOW_HEIGHT; i++) {
			canvas.drawLine(CHANNELS_WIDTH, TIMETABLE_HEIGHT + i, canvas.getWidth(), TIMETABLE_HEIGHT + i, timetablePainter);
		}
		timetablePainter.setColor(Color.BLACK);
		
		int vertSeparator = TIMETABLE_HEIGHT / 2;
		int vertNoSeparator = TIMETABLE_HEIGHT / 3;
		// One tick per 10 minutes, TIMETABLE_GRID_SEPARATION apart; every third tick marks a half
		// hour and is taller and labelled.
		int nSegments = (int) TIMETABLE_HOURSDAY * 6; // seis segmentos por hora
		int acumPosition = 0;
		timetablePainter.setTextAlign(Paint.Align.CENTER);
		timetablePainter.setTextSize(TIMETABLE_HEIGHT - vertSeparator);
		
		// A copy of calReference, so tick labels line up with grid x positions.
		Calendar cal = (Calendar) calReference.clone();
		
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		
		int minutesStep = 10;
		
		for (int i = 0; i < nSegments; i++) {
			int yPos = vertNoSeparator; // ponemos el separador en altura
										// secundaria
			if (i % 3 == 0) { // cada media hora
				yPos = vertSeparator; // lo ponemos en altura principal
				// Ticks and labels outside the strip between the channel column and the right edge
				// are skipped.
				if ((startTimestampPosition + acumPosition >= CHANNELS_WIDTH)
						&& (startTimestampPosition + acumPosition <= canvas.getWidth())) {
					// Medias horas
					timetablePainter.setAntiAlias(true);
					
					String time = sdf.format(cal.getTime());
					
					// Full hours are labelled white at full size, half hours black and 4 px
					// smaller.
					if (time.contains("30")) {
						timetablePainter.setColor(Color.BLACK);
						timetablePainter.setTextSize(TIMETABLE_HEIGHT - vertSeparator - 4);
					} else {
						timetablePainter.setColor(Color.WHITE);
						timetablePainter.setTextSize(TIMETABLE_HEIGHT - vertSeparator);
					}
					
					canvas.drawText(sdf.format(cal.getTime()), startTimestampPosition + acumPosition, TIMETABLE_HEIGHT - yPos, timetablePainter);
					timetablePainter.setAntiAlias(false);
					timetablePainter.setColor(Color.BLACK);
					timetablePainter.setTextSize(TIMETABLE_HEIGHT - vertSeparator);
				}
			}
			if ((startTimestampPosition + acumPosition >= CHANNELS_WIDTH) && (startTimestampPosition + acumPosition <= canvas.getWidth())) {
				canvas.drawLine(startTimestampPosition + acumPosition, TIMETABLE_HEIGHT - yPos, startTimestampPosition + acumPosition, TIMETABLE_HEIGHT,
					timetablePainter);
			}
			
			cal.add(Calendar.MINUTE, minutesStep);
			
			acumPosition += TIMETABLE_GRID_SEPARATION;
		}
		
		timetablePainter.setColor(prevColor);
		
	}
	
	protected void onDrawChannels(Canvas canvas) {
		
		int prevColor = channelsPainter.getColor();
		channelsPainter.setColor(CHANNELS_BACKGROUND);
		channelsPainter.setStyle(Paint.Style.FILL);
		canvas.drawRect(0, TIMETABLE_HEIGHT, CHANNELS_WIDTH, CANVAS_HEIGHT, channelsPainter);
		
		int counter = 0;
		
		for (Iterator<Channel> it = channels.iterator(); it.hasNext();) {
			Channel channel = it.next();
			int channelVertPosition = startChannelsPosition + CHANNELS_HEIGHT * counter;
			// Icons are drawn only when their top edge is on screen, but every channel's position
			// is recorded because the grid and the click test read it.
			if (channelVertPosition <= CANVAS_HEIGHT) {
				channelIcon = channelImagesCache.get(counter);
				canvas.drawBitmap(channelIcon, 0, channelVertPosition, channelsPainter);
			}
			channelsVerticalPosition.put(channel, channelVertPosition);
			counter++;
		}
		channelsPainter.setColor(prevColor);
	}
	
	protected void onDrawGrid(Canvas srcCanvas) {
		
		// Pintar el grid si es la primera vez que se ejecuta el metodo
		if (gridBitmap == null) {
			Log.d(getClass().getName(), "onDrawGrid(): Pintando...");
			
			// Built once and kept in a static field, so programme boxes are painted a single time
			// for all channels and later frames only copy the bitmap at the scroll offset. Width
			// covers the whole time span, e.g. 10 hours * 60 * 3 px per minute = 1800 px at
			// density 1; height is the header plus one row per channel, as the rows start below it.
			gridBitmap = Bitmap.createBitmap((int) (TIMETABLE_HOURSDAY * 60 * timestampMinuteScale), TIMETABLE_HEIGHT + channels.size() * CHANNELS_HEIGHT,
					GRID_QUALITY);
			Canvas canvas = new Canvas(gridBitmap);
			
			// Row positions come from channelsVerticalPosition, which onDrawChannels fills earlier
			// in the same onDraw; a channel missing from the map fails on unboxing. The positions
			// baked in are those of the first draw, and the copy below subtracts TIMETABLE_HEIGHT
			// so rows stay aligned with the channel icons as startChannelsPosition scrolls.
			for (Iterator<Channel> it = channels.iterator(); it.hasNext();) {
				Channel channel = it.next();
				int channelVertPosition = channelsVerticalPosition.get(channel);
				for (Iterator<Programm> programmIterator = channel.getProgramming().iterator(); programmIterator.hasNext();) {
					Programm p = programmIterator.next();
					if (p.getStartTime() > calReference.getTimeInMillis()) {
						int xStartPos = (int) (getTimeInMinutes(p.getStartTime()) * timestampMinuteScale);
						int xEndPos = (int) ((getTimeInMinutes(p.getStartTime()) + 30) * timestampMinuteScale);
						if (p.getEndTime() != -1) {
							xEndPos = (int) (getTimeInMinutes(p.getEndTime()) * timestampMinuteScale);
						}
						
						int yStartPos = channelVertPosition + 2;
						int yEndPos = channelVertPosition + CHANNELS_HEIGHT - 2;
						gridPainter.setAntiAlias(true);
						RectF rect = new RectF(xStartPos, yStartPos, xEndPos, yEndPos);
						gridPainter.setStyle(Paint.Style.STROKE);
						gridPainter.setColor(GRID_PROGRAMM_FOREGROUND);
						canvas.drawRect(rect, gridPainter);
						Rect txtBounds = new Rect();
						gridPainter.getTextBounds(p.getName(), 0, p.getName().length(), txtBounds);
						
						int txtHeight = txtBounds.height();
						// Centres the text vertically: the baseline sits half of the spare height
						// above the box bottom, e.g. a 21 px box with 11 px text puts it 5 px up.
						int txtYPos = yEndPos - ((yEndPos - yStartPos) - txtHeight) / 2;
						
						canvas.drawText(p.getDrawableName(), xStartPos + 2, txtYPos, gridPainter);
						gridPainter.setAntiAlias(false);
					}
				}
			}
			
		}
		srcCanvas.drawBitmap(gridBitmap, startTimestampPosition, startChannelsPosition - TIMETABLE_HEIGHT, gridPainter);
		
		if (selectedProgramm != null && progBitmap == null || selectedProgrammModified) {
			selectedProgrammModified = false;
		}
	}
	
	protected void onDrawProgramm(Canvas canvas, Programm p, int backgroundColor, int foregroundColor) {
		int channelVertPosition = channelsVerticalPosition.get(p.getChannel());
		int xStartPos = (int) (getTimeInMinutes(p.getStartTime()) * timestampMinuteScale);
		int xEndPos = (int) ((getTimeInMinutes(p.getStartTime()) + 30) * timestampMinuteScale);
		if (p.getEndTime() != -1) {
			xEndPos = (int) (getTimeInMinutes(p.getEndTime()) * timestampMinuteScale);
		}
		
		int yStartPos = channelVertPosition + 2;
		int yEndPos = channelVertPosition + CHANNELS_HEIGHT - 2;
		gridPainter.setAntiAlias(true);
		RectF rect = new RectF(xStartPos, yStartPos, xEndPos, yEndPos);
		// Filled first, then outlined in foregroundColor so the border stays on top; coordinates
		// are grid-bitmap coordinates without scroll offset.
		gridPainter.setStyle(Paint.Style.FILL);
		gridPainter.setColor(backgroundColor);
		canvas.drawRect(rect, gridPainter);
		gridPainter.setStyle(Paint.Style.STROKE);
		gridPainter.setColor(foregroundColor);
		canvas.drawRect(rect, gridPainter);
		
		Rect txtBounds = new Rect();
		gridPainter.getTextBounds(p.getDrawableName(), 0, p.getDrawableName().length(), txtBounds);
		int txtHeight = txtBounds.height();
		int txtYPos = yEndPos - ((yEndPos - yStartPos) - txtHeight) / 2;
		canvas.drawText(p.getDrawableName(), xStartPos, txtYPos, gridPainter);
		gridPainter.setAntiAlias(false);
		
	}
	
	// coordenadas x e y relativas a la posicion real en pantalla
	private Programm getClickedProgramm(float coordX, float coordY) {
		Programm p = new Programm();
		for (Iterator<Channel> it = channels.iterator(); it.hasNext();) {
			Channel channel = it.next();
			int channelVertPosition = channelsVerticalPosition.get(channel);
			for (Iterator<Programm> programmIterator = channel.getProgramming().iterator(); programmIterator.hasNext();) {
				Programm tmp = programmIterator.next();
				// inicio en eje x
				int xStartPos = ((int) (getTimeInMinutes(tmp.getStartTime()) * timestampMinuteScale) + startTimestampPosition);
				int xEndPos = (int) ((getTimeInMinutes(tmp.getStartTime()) + 30) * timestampMinuteScale) + startTimestampPosition;
				
				if (tmp.getEndTime() != -1) {
					// final en eje x
					xEndPos = (int) (getTimeInMinutes(tmp.getEndTime()) * timestampMinuteScale) + startTimestampPosition;
				}
				
				int yStartPos = channelVertPosition + 2;
				int yEndPos = channelVertPosition + CHANNELS_HEIGHT - 2;
				// Coordinates are in screen space, so startTimestampPosition is added to x, while
				// y uses the positions from the last onDrawChannels, which already include
				// vertical scroll. Bounds are exclusive, so a touch exactly on a border hits
				// nothing.
				if ((coordX > xStartPos) && (coordY > yStartPos) && (coordX < xEndPos) && (coordY < yEndPos)) {
					return tmp;
				}
			}
		}
		// When nothing is hit an empty Programm is returned; callers test getName() for null
		// rather than the result itself.
		return p;
	}
	
	// Movimiento dedo -> Eventos Down y Move (desplazamiento)
	// Final dedo -> Evento Up (click si apenas hubo desplazamiento)
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchEventX = event.getX();
			touchEventY = event.getY();
			touchEventXStart = touchEventX;
			touchEventYStart = touchEventY;
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int relativeXPosition = (int) (touchEventX - event.getX());
			int relativeYPosition = (int) (touchEventY - event.getY());
			// The delta is measured from the previous event, not the touch start, so each move
			// applies only the new distance.
			startTimestampPosition -= relativeXPosition;
			
			// Aplicar limites
			if (startTimestampPosition >= CHANNELS_WIDTH)
				startTimestampPosition = CHANNELS_WIDTH;
			// Horizontal scroll stays between the channel column edge and the end of the grid.
			if (startTimestampPosition <= (CHANNELS_WIDTH - TIMETABLE_HOURSDAY * 60 * timestampMinuteScale))
				startTimestampPosition = CHANNELS_WIDTH - (int) (TIMETABLE_HOURSDAY * 60 * timestampMinuteScale);
			
			startChannelsPosition -= relativeYPosition;
			if (startChannelsPosition >= TIMETABLE_HEIGHT)
				startChannelsPosition = TIMETABLE_HEIGHT;
			// Vertical scroll stops when the last channel row reaches the top of the rows.
			if (startChannelsPosition <= (TIMETABLE_HEIGHT - ((channels.size() - 1) * CHANNELS_HEIGHT)))
				startChannelsPosition = TIMETABLE_HEIGHT - ((channels.size() - 1) * CHANNELS_HEIGHT);
			
			touchEventX = event.getX();
			touchEventY = event.getY();
			
			invalidate();
			
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// Si la separacion entre coordenadas es pequeña, considerarlo un
			// click
			if ((Math.abs(touchEventXStart - event.getX()) < 10) && (Math.abs(touchEventYStart - event.getY()) < 10)) {
				// A release within 10 px of the press on both axes counts as a tap; the hit test
				// uses the last recorded position.
				Programm prog = new Programm();
				if ((prog = getClickedProgramm(touchEventX, touchEventY)).getName() != null) {
					
					Intent intent = new Intent(context, ProgramDetailActivity.class);
					intent.putExtra("program", (Programm) prog);
					context.startActivity(intent);
					
				}
			}
		}
		// Always consumes the event so MOVE and UP keep arriving.
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back frees the shared static bitmaps; with no break it falls into default, and
			// returning false lets the activity still handle Back.
			case KeyEvent.KEYCODE_BACK: {
				
				// Liberar los bitmaps
				if (channelIcon != null)
					channelIcon.recycle();
				channelIcon = null;
				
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
					finalize();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				System.gc();
			}
			default:
				break;
		}
		return false;
	}
	
	/**
	 * Convierte una fecha en milisegundos en minutos desde el calendario de referencia
	 **/
	private long getTimeInMinutes(long date) {
		// Returns whole minutes since calReference; integer division truncates, e.g. 90000 ms
		// after the reference gives 1, and times before the reference give negative values.
		return (date - calReference.getTimeInMillis()) / 60000;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
}
