/*
 * Draws an HSV picker as three stacked bands: a swatch of the chosen colour, a saturation/value
 * square and a hue bar. Touch drags edit the shared hsv state, whose parts are all held in 0..1.
 * hsvToColor packs colours with red in the low byte, and toArgb swaps them into Android's order
 * before they reach a Paint or View. setColor, onSizeChanged and every touch event other than up
 * or cancel end in updateShaders, which rebuilds the paints from the current bounds and colour and
 * invalidates, so onDraw only reads state. Touch edits also write the colour into a Settings
 * screen through the listener.
 */
package evvivan.sand;

import callback.ColorPickerCallback;

import util.ColorUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import support.HsvColor;
import support.OnColorChangedListener;

/**
 * Simple HSV color picker.
 * 
 * Hue is displayed/edited on its own set of horizontal axis
 * Saturation and Value are displayed/edited as the X/Y axis of a gradient
 */
public class ColorPicker extends View {
	/**
	 * Radius of the circular saturation/value thumb, and the basis for the hue thumb: half-width
	 * 12 * .7 = 8.4 and a vertical inset of 12 * .6 / 2 = 3.6.
	 */
	final static private float THUMB_HEIGHT = 12;
	/**
	 * Inset applied twice: once from the padded view edge to left/top/right/bottom, and again from
	 * those bounds to each drawn band and to the span that thumbs and touches map across.
	 */
	final static private float GRADIENT_PADDING = 12;
	
    final public Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final public Paint saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final public Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final public Paint colorFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final public Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final public Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Pixel bounds set in onSizeChanged. They are all zero until the first layout, so shaders
     * built before then, from the constructor's setColor, stay degenerate until onSizeChanged
     * rebuilds them.
     */
    public float left, right, top, bottom, gradientTop, hueTop;

    /**
     * Current colour in this picker's packing (red in the low byte, alpha forced to 0xFF), not
     * Android ARGB; pass it through toArgb before giving it to a View or Paint.
     */
    public int color;
    /**
     * Each component in 0..1; hue 0 and hue 1 both give red.
     */
    final public HsvColor hsv = new HsvColor();

    public OnColorChangedListener colorListener;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // 0xFF in this packing is pure red, giving hue 0, saturation 1 and value 1.
        setColor(0xFF);
    }

    /**
     * Band the current gesture edits. It is fixed at the first in-range event and cleared only on
     * up or cancel, so a drag that wanders into another band keeps editing the first one.
     */
    public int dragState = NONE;
    private static final int NONE = 0;
    private static final int HUE = 1;
    private static final int GRADIENT = 2;

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
    	 // Example with w = 400 and no padding: left = 12, right = 388, and thumbs and touches map
    	 // across 24..376, a 352 px span.
    	 left = getPaddingLeft() + GRADIENT_PADDING;
    	 top = getPaddingTop() + GRADIENT_PADDING;
         right = left + w - getPaddingLeft() - getPaddingRight() - 2 * GRADIENT_PADDING;
         bottom = top + h - getPaddingTop() - getPaddingBottom() - 2 * GRADIENT_PADDING;
        
         // Splits the height 20/60/20: swatch above gradientTop, saturation/value square between
         // gradientTop and hueTop, hue bar below hueTop.
         gradientTop = top + (bottom-top) * .2f;
         hueTop = top + (bottom-top) * .8f;

         // Shaders are anchored to these bounds, so they must be rebuilt whenever the size
         // changes.
         updateShaders(); 
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Thumbs are placed between the edges inset by GRADIENT_PADDING, the same span that touch
        // input maps across.
        float hueX = left + GRADIENT_PADDING + hsv.hue * (right - left - 2 * GRADIENT_PADDING);
        float saturationX = left + GRADIENT_PADDING + hsv.saturation * (right - left - 2 * GRADIENT_PADDING);
        // Value 1 maps to the top of the square and 0 to the bottom, matching the value shader
        // that darkens downward.
        float valueY = gradientTop + GRADIENT_PADDING + (1 - hsv.value) * (hueTop - gradientTop - 2 * GRADIENT_PADDING);  

        canvas.drawRect(
        		left + GRADIENT_PADDING,
        		top + GRADIENT_PADDING,
        		right - GRADIENT_PADDING,
        		gradientTop - GRADIENT_PADDING,
        		colorFillPaint);

        canvas.drawRect(
        		left + GRADIENT_PADDING,
        		top + GRADIENT_PADDING,
        		right - GRADIENT_PADDING,
        		gradientTop - GRADIENT_PADDING,
        		strokePaint);

        // The saturation gradient goes down first and the transparent-to-black value gradient is
        // drawn over the same rectangle, so together they show every saturation/value pair for the
        // current hue.
        canvas.drawRect(
        		left + GRADIENT_PADDING,
        		gradientTop + GRADIENT_PADDING,
        		right - GRADIENT_PADDING,
        		hueTop - GRADIENT_PADDING,
        		saturationPaint);

        canvas.drawRect(
        		left + GRADIENT_PADDING,
        		gradientTop + GRADIENT_PADDING,
        		right - GRADIENT_PADDING,
        		hueTop - GRADIENT_PADDING,
        		strokePaint);

        canvas.drawRect(
        		left + GRADIENT_PADDING,
        		gradientTop + GRADIENT_PADDING,
        		right - GRADIENT_PADDING,
        		hueTop - GRADIENT_PADDING,
        		valuePaint);

        canvas.drawRect(
        		left + GRADIENT_PADDING,
        		gradientTop + GRADIENT_PADDING,
        		right - GRADIENT_PADDING,
        		hueTop - GRADIENT_PADDING,
        		strokePaint);

        canvas.drawRect(
        		left + GRADIENT_PADDING,
        		hueTop + GRADIENT_PADDING,
        		right - GRADIENT_PADDING,
        		bottom - GRADIENT_PADDING,
        		huePaint);

        canvas.drawRect(
        		left + GRADIENT_PADDING,
        		hueTop + GRADIENT_PADDING,
        		right - GRADIENT_PADDING,
        		bottom - GRADIENT_PADDING,
        		strokePaint);

        // Hue thumb: a bar 16.8 px wide centred on hueX, filled with the pure hue.
        canvas.drawRect(
        		hueX - (THUMB_HEIGHT * .7f),
        		hueTop + (THUMB_HEIGHT * .6f / 2.0f),
        		hueX + (THUMB_HEIGHT * .7f),
        		bottom - (THUMB_HEIGHT * .6f / 2.0f),
        		thumbPaint);

        canvas.drawRect(
        		hueX - (THUMB_HEIGHT * .7f),
        		hueTop + (THUMB_HEIGHT * .6f / 2.0f),
        		hueX + (THUMB_HEIGHT * .7f),
        		bottom - (THUMB_HEIGHT * .6f / 2.0f),
        		strokePaint);

        // Circle thumb at (saturation, value), filled with the chosen colour.
        canvas.drawCircle(
        		saturationX,
        		valueY,
        		THUMB_HEIGHT,
        		colorFillPaint);

        canvas.drawCircle(
        		saturationX,
        		valueY,
        		THUMB_HEIGHT,
        		strokePaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
    	final float x = event.getX();
        final float y = event.getY();    	

	    switch (event.getActionMasked()) {
	        // Every action other than up and cancel, including down and move, lands here.
	        default:
	        	// A drag starts only from the square or the hue bar; touches on the swatch above
	        	// gradientTop start nothing.
	        	if (dragState == NONE && x >= left && x < right && y >= gradientTop && y < bottom) {
	        		if (y < hueTop) {
	        			dragState = GRADIENT;
	        		} else {
	        			dragState = HUE;
	        		}
	        	}

                // Constrain HSV values to the current picker edges
                // so that value keeps updating even if the finger leaves the view
	        	switch (dragState) {
		            case HUE:
		            	// With the 24..376 span from the example above, x = 200 gives (200 - 24) /
		            	// 352 = 0.5; points past either end clamp to 0 or 1.
		            	hsv.hue = Math.min(Math.max((x - left - GRADIENT_PADDING) / (right - left - 2 * GRADIENT_PADDING), 0), 1);
		            	break;
		            case GRADIENT:
		            	hsv.saturation = Math.min(Math.max((x - left - GRADIENT_PADDING) / (right - left - 2 * GRADIENT_PADDING), 0), 1);
		            	// Inverted so that the top edge of the square gives value 1.
		            	hsv.value = 1f - Math.min(Math.max((y - gradientTop - GRADIENT_PADDING) / (hueTop - gradientTop - 2 * GRADIENT_PADDING), 0), 1);
		            	break;
	        	}
	
	            // Recomputed from hsv on every such event, whether or not a drag is active.
	            color = hsvToColor(hsv.hue, hsv.saturation, hsv.value);
	            
	            if (colorListener != null) {
	            	// The listener must be a ColorPickerCallback whose target is the Settings
	            	// activity, or these casts throw. The preview view gets the colour only after
	            	// conversion to ARGB.
	            	Settings settings = (Settings) ((ColorPickerCallback) colorListener).target;
	            	settings.bgColor = color;
	            	settings.findViewById(R.id.set_bg).setBackgroundColor(ColorUtils.toOpaque(toArgb(settings.bgColor)));
	            }
	            
	            this.updateShaders();	
	
	            // Returning true for every such event, even one outside the bands, keeps this view
	            // receiving the rest of the gesture.
	            return true;
	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_CANCEL:
                // Only a gesture that actually edited a band counts as a click and consumes the up
                // event.
                boolean click = (dragState != NONE);
                dragState = NONE;
                if (click) {
                    super.performClick();
                }

                return click;
	    }
    }
    
    public void setColor(int color) {
        // Input uses this picker's packing, with red in the low byte; alpha is forced opaque.
        this.color = color | 0xff000000;

        hsv.hue = 0;
        hsv.saturation = 0;
        hsv.value = 0;

        float r = (color & 0xFF) / 255f, g = ((color >> 8) & 0xFF) / 255f, b = ((color >> 16) & 0xFF) / 255f;
        float max = Math.max(Math.max(r, g), b), min = Math.min(Math.min(r, g), b);
        if (max - min > 0) {
            if (max == r) {
            	// Example: r = 1, g = 0, b = 0.5 gives (0 - 0.5) / 1 % 6 = -0.5, so hue = -30
            	// degrees. Java's % keeps the sign, and the +360 step below turns this into 330.
            	hsv.hue = 60 * (((g - b) / (max - min)) % 6);
            } else if (max == g) {
            	hsv.hue = 60 * (((b - r) / (max - min)) + 2);
            } else if (max == b) {
            	hsv.hue = 60 * (((r - g) / (max - min)) + 4);
            }

            if (max > 0) {
                hsv.saturation = (max - min) / max;
            } else {
                hsv.saturation = 0;
            }
        } else {
        	// Grey, black or white: no hue and no saturation.
        	hsv.hue = 0;
        	hsv.saturation = 0;
        }

        hsv.value = max;

        if (hsv.hue < 0) {
            hsv.hue += 360f;
        }

        // Scales degrees to the 0..1 range used by hsv, drawing and hsvToColor; 330 becomes about
        // 0.917.
        hsv.hue /= 360f;

        // Only redraws; no listener is told about a colour set this way.
        this.updateShaders();
    }
    
    public void setOnColorPickerChangeListener(OnColorChangedListener l){
        colorListener = l;
    }
    
	/**
	 * Converts 0..1 hue, saturation and value to an opaque int with red in the low byte. Hue is
	 * scaled to six sectors, i picks the sector and f is the position within it. Example: hue 0.5,
	 * s = 1, v = 1 gives i = 3, f = 0, p = 0, q = 1, so r = 0 and g = b = 1 (cyan), returned as
	 * 0xFFFFFF00.
	 */
	public static int hsvToColor( float rawHue, float saturation, float value) {
	    int i;
	    float f, p, q, t;
	    float r, g, b;
		// A negative hue is mirrored to its absolute value.
		final float hue = Math.abs(rawHue);

	    i = (int) (hue * 6);
	    f = (hue * 6) - i;
	    p = value * (1 - saturation);
	    q = value * (1 - (f * saturation));
	    t = value * (1 - ((1 - f) * saturation));
	    
	    // i % 6 wraps hue 1 (i = 6, f = 0) back to sector 0, so it gives the same red as hue 0.
	    switch (i % 6) {
	        case 0: r = value; g = t; b = p; break;
	        case 1: r = q; g = value; b = p; break;
	        case 2: r = p; g = value; b = t; break;
	        case 3: r = p; g = q; b = value; break;
	        case 4: r = t; g = p; b = value; break;
	        case 5: r = value; g = p; b = q; break;
	        default: r = g = b = 0; break;
	    }
	    
	    // Channels are truncated, not rounded: 0.5 gives 127.
	    int red = (int) (r * 255);
	    int grn = (int) (g * 255);
	    int blu = (int) (b * 255);
	    
	    // Red is kept in the low byte, blue in the high byte
	    return 0xff000000 | blu<<16 | grn<<8 | red;
	}

	/** Swaps red and blue, turning this picker's packing into the one that Paint and View take. */
	public static int toArgb(int color) {
	    // Alpha and green stay put while bits 0-7 and 16-23 trade places, so 0xFFFFFF00 becomes
	    // 0xFF00FFFF; applying it twice returns the input.
	    return (color & 0xff00ff00) | (color & 0xff) << 16 | (color >> 16) & 0xff;
	}

	/**
	 * Rebuilds every paint from the current bounds, colour and hue, then invalidates; it must run
	 * after any change to either.
	 */
	public final void updateShaders() {
		int color = ColorUtils.toOpaque(toArgb(this.color));
		// The fully saturated, full-value form of the current hue, used as the saturation
		// gradient's end and the hue thumb's fill.
		int selectedHue = ColorUtils.toOpaque(toArgb(hsvToColor(hsv.hue, 1, 1)));

		// Hue bar shader
		Shader hueShader = new LinearGradient(
				left,
				top,
				right,
				top,
				new int[] {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000},
				null,
				Shader.TileMode.CLAMP);
		huePaint.setShader(hueShader);
		
		// Saturation bar shader
		Shader satShader = new LinearGradient(
				left,
				top,
				right,
				top,
				new int[] {0xFFFFFFFF, selectedHue},
				null,
				Shader.TileMode.CLAMP);
		saturationPaint.setShader(satShader);
		
		// Value bar shader
		Shader valShader = new LinearGradient(
				left,
				gradientTop,
				left,
				hueTop,
				new int[] {0x00000000, 0xFF000000},
				null,
				Shader.TileMode.CLAMP);
		// Runs vertically from gradientTop to hueTop, transparent to black, so when drawn over the
		// saturation layer it darkens toward the bottom.
		valuePaint.setShader(valShader);

		// Selected color box paint
		colorFillPaint.setStyle(Paint.Style.FILL);
		colorFillPaint.setColor(color);
	
		// Thumb paint
		thumbPaint.setStyle(Paint.Style.FILL);
		thumbPaint.setColor(selectedHue);
		
		// Stroke paint
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(0xFFFFFFFF);  // white
		strokePaint.setStrokeWidth(4);

		invalidate();
	}
}
