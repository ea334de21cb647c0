/*
 * On-screen keypad that builds a number as text and returns it as a float from getInput.
 * setDecimal gives plain base-10 entry with a fixed count of fraction digits. setRadixAndSeparator
 * allows a whole part, a short fraction in another radix, and a trailing marker character worth
 * one to three quarters of a fraction step. isKeyEnabled decides from the text which keys get a
 * label and accept touches, and computeKeyBounds places each key for both drawing and hit testing;
 * setTextSize sets the unit that sizes everything.
 */
package com.telrivia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.dorralio.Log2;
import com.dorralio.android.DensityView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

public class NumberInputView extends DensityView
{
  /**
   * 10 means decimal mode; any other value selects the radix rules.
   */
  private int radix = 10;
  /**
   * Maximum number of digits after the separator in decimal mode; 0 hides the separator key.
   */
  private int decimalPlaces = 0;

  private int digitTextSize = 20;
  private int commentTextSize = 20;
  private float unit = 50;

  private int pressedKey = KEY_NONE;
  private boolean pressed = false;

  /**
   * The only input state; getInput parses it.
   */
  private String text = "";
  private final RectF displayBounds = new RectF();
  private String emptyComment = null;

  private final char[] charBuffer = new char[2];
  private final RectF keyBounds = new RectF();
  private final Rect textBounds = new Rect();
  /**
   * Bounds of the digit 0, used so every label sits on one baseline.
   */
  private final Rect baseTextBounds = new Rect();

  private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG |
					Paint.ANTI_ALIAS_FLAG |
					Paint.SUBPIXEL_TEXT_FLAG |
					Paint.DEV_KERN_TEXT_FLAG);
  private final Paint textPaint = new Paint(Paint.FILTER_BITMAP_FLAG |
					    Paint.ANTI_ALIAS_FLAG |
					    Paint.SUBPIXEL_TEXT_FLAG |
					    Paint.DEV_KERN_TEXT_FLAG);

  private final Path arrowPath = new Path();

  /**
   * Non-digit keys use negative codes so that digits 0 to 9 can be their own codes.
   */
  private static final int KEY_DOT = -1;
  private static final int KEY_DELETE = -2;
  private static final int KEY_NONE = -3;
  private static final int KEY_0 = 0;


  public NumberInputView(Context context)
  {
    super(context);
    init();
  }

  private final void init()
  {
    setTextSize(toPixels(15.0f));

    paint.setStyle(Paint.Style.STROKE);
  }

  /**
   * Grows the key by half the 6-scale halo stroke, which is the part of a stroke that spreads
   * outside its outline.
   */
  private void invalidateKey(int key)
  {
    computeKeyBounds(key, keyBounds);
    float shadow = scale(6.0f) * 0.5f;
    keyBounds.inset(-shadow, -shadow);
    keyBounds.roundOut(textBounds);
    invalidate(textBounds);
  }

  /**
   * Keys 1 to 9 fill a three-by-three grid from the top left, and column 3 holds delete, separator
   * and 0. Example: key 8 is column 1, row 2, spanning 1.9 to 3.3 units across and 4.05 to 4.95
   * down.
   */
  private void computeKeyBounds(int key, RectF bounds)
  {
    int col, row;
    switch (key)
      {
      case KEY_DELETE:
	col = 3;
	row = 0;
	break;
      case KEY_DOT:
	col = 3;
	row = 1;
	break;
      case KEY_0:
	col = 3;
	row = 2;
	break;
      default:
	col = (key-1) % 3;
	row = (key-1) / 3;
	break;
      }

    float left  = (col * 1.65f + 0.25f) * unit;
    float top   = (row * 1.15f + 1.75f) * unit;
    float right = left + 1.40f*unit;
    float bottom = top + 0.90f*unit;
    bounds.set(left, top, right, bottom);
  }

  /**
   * True only in radix mode once a character follows the separator; keys 7 to 9 then type markers.
   */
  private boolean hasFractionDigits()
  {
    boolean r = false;
    if (radix != 10)
      {
	int pos = text.indexOf(decimalSeparator);
	if ((pos >= 0) && (pos < text.length()-1))
	  r = true;
      }
    return r;
  }

  /**
   * Decimal mode enables every key. In radix mode the separator can be typed only once, and after
   * one fraction character most digits stop. The exceptions are that a fraction of 1 still takes 0
   * or 1, and keys 7 to 9 take one marker. Example: after "3.1", keys 0, 1 and 7 to 9 stay
   * enabled; after "3.5", only 7 to 9 do.
   */
  private boolean isKeyEnabled(int key)
  {
    boolean r = true;
    if (radix != 10)
      {
	switch (key)
	  {
	  case KEY_DELETE:
	    break;
	  case KEY_DOT:
	    if (text.indexOf(decimalSeparator) >= 0)
	      r = false;
	    break;
	  default:
	    if (hasFractionDigits() && (key >= 7))
	      {
		if (trailingMarkerCount(text) != 0)
		  r = false;
	      }
	    else
	      {
		int pos = text.indexOf(decimalSeparator);
		if ((pos >= 0) && (pos != text.length()-1) &&
		    !((pos == text.length()-2) &&
		      (text.charAt(text.length()-1) == '1') &&
		      (key <= 1)))
		  r = false;
	      }
	    break;
	  }
      }
    return r;
  }

  /**
   * Leaves the text as it is; setting decimalPlaces to 1 makes the separator key appear.
   */
  public void setRadixAndSeparator(int rad, char separator)
  {
    radix = rad;
    decimalPlaces = 1;
    decimalSeparator = separator;
  }

  /**
   * Returns 1 to 3 when the last character is one of the three codes from 188 up, and 0 otherwise.
   * Example: 189 gives 2, while '5' (53) gives a negative value and so 0.
   */
  private static int trailingMarkerCount(String text)
  {
    int r = 0;
    if (text.length() != 0)
      {
	char marker = text.charAt(text.length()-1);
	r = marker - 188 + 1;
	if ((r < 1) || (r > 3))
	  r = 0;
      }
    return r;
  }

  /**
   * Empty text gives NaN; text that fails to parse is logged and gives 0.
   */
  public float getInput()
  {
    float result;

    if (text.isEmpty())
      result = Float.NaN;
    else
      {
	try
	  {
	    if (radix == 10)
	      result = Float.parseFloat(text.replace(decimalSeparator, '.'));
	    else
	      {
		int pos = text.indexOf(decimalSeparator);
		int trailingMarkers = trailingMarkerCount(text);
		// The result is the whole part, plus the fraction digits over radix, plus the marker count
		// over radix*4. Example with radix 8: "3.1" followed by the count-2 marker gives 3 + 1/8 +
		// 2/32 = 3.1875.
		if (trailingMarkers > 0)
		  {
		    float base;
		    if (pos < 0)
		      base = 0;
		    else
		      {
			base = Integer.parseInt(text.substring(0, pos));
			if (pos < text.length()-2)
			  base += Integer.parseInt(text.substring(pos+1,
								  text.length()-1))
			    / (float)radix;
		      }
		    result = base
		      + trailingMarkers / (float)(radix*4);
		  }
		else if (pos < 0)
		  result = Integer.parseInt(text);
		else
		  {
		    // Radix 8 example: "3.5" gives 3.625, and a trailing separator adds nothing.
		    result = Integer.parseInt(text.substring(0, pos));
		    if (pos < text.length()-1)
		      result += Integer.parseInt(text.substring(pos+1))
			/ (float)radix;
		  }
	      }
	  }
	catch (NumberFormatException e)
	  {
	    Log2.error("NumInputView.getInput() - Parse error");
	    result = 0;
	  }
      }

    return result;
  }

  /**
   * Paints the display, then the delete key, then the separator key when shown, then the digits. A
   * pressed key gets a translucent halo and a blue outline, and a disabled key keeps its outline
   * but gets no label.
   */
  protected void onDraw(Canvas canvas)
  {
    float radius = scale(5.0f);

    // Reference bounds of a digit
    textPaint.setTextSize(digitTextSize);
    charBuffer[1] = 0;
    charBuffer[0] = '0';
    textPaint.getTextBounds(charBuffer, 0, 1, baseTextBounds);

    paint.setStyle(Paint.Style.FILL);
    paint.setColor(0xFFD8D8D8);
    canvas.drawRoundRect(displayBounds, unit*0.05f, unit*0.05f, paint);
    paint.setStyle(Paint.Style.STROKE);
    paint.setColor(0xFFBDBDBD);
    paint.setStrokeWidth(0.03f * unit);

    canvas.drawRoundRect(displayBounds, unit*0.05f, unit*0.05f, paint);

    if (!text.isEmpty())
      {
	textPaint.setColor(0xFF202020);
	textPaint.getTextBounds(text, 0, text.length(), textBounds);

	// Vertical centring uses the bounds of the digit 0, not those of the text, so the baseline
	// does not jump as characters change.
	canvas.drawText(text,
			(displayBounds.left+displayBounds.right -
			 textBounds.left - textBounds.right)/2.0f,
			(displayBounds.top+displayBounds.bottom -
			 baseTextBounds.top - baseTextBounds.bottom)/2.0f,
			textPaint);
      }
    else if (emptyComment != null)
      {
	textPaint.setTextSize(commentTextSize);
	textPaint.setColor(0xFF7C7C7C);
	textPaint.getTextBounds(emptyComment, 0, emptyComment.length(),
				textBounds);

	canvas.drawText(emptyComment,
			(displayBounds.left+displayBounds.right -
			 textBounds.left - textBounds.right)/2.0f,
			(displayBounds.top+displayBounds.bottom -
			 textBounds.top - textBounds.bottom)/2.0f,
			textPaint);
      }
    textPaint.setTextSize(digitTextSize);

    // Draw delete key
    paint.setStyle(Paint.Style.FILL_AND_STROKE);

    computeKeyBounds(KEY_DELETE, keyBounds);

    if (pressed && (pressedKey == KEY_DELETE))
      {
	paint.setColor(0x8020A8DC);
	paint.setStrokeWidth(scale(6.0f));
	canvas.drawRoundRect(keyBounds, radius, radius, paint);
	paint.setColor(0xFF20A8DC);
	paint.setStrokeWidth(scale(2.0f));
	canvas.drawRoundRect(keyBounds, radius, radius, paint);
      }
    else
      {
	paint.setColor(0xFFC03030);
	paint.setStrokeWidth(scale(2.0f));
	canvas.drawRoundRect(keyBounds, radius, radius, paint);
      }

    float centerX = keyBounds.centerX();
    float centerY = keyBounds.centerY();
    // The delete symbol scales with the digit text size: a filled triangle pointing left of
    // centre, and a cross to its right.
    float symbolUnit = digitTextSize * 0.1f;

    arrowPath.rewind();
    arrowPath.moveTo(centerX - symbolUnit*2.0f,
		     centerY - symbolUnit*4.0f);
    arrowPath.lineTo(centerX - symbolUnit*6.0f,
		     centerY);
    arrowPath.lineTo(centerX - symbolUnit*2.0f,
		     centerY + symbolUnit*4.0f);
    arrowPath.close();

    paint.setColor(0xFFFFFFFF);
    canvas.drawPath(arrowPath, paint);

    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(1.25f*symbolUnit);
    canvas.drawLine(centerX + symbolUnit*0.5f,
		    centerY - symbolUnit*2.5f,
		    centerX + symbolUnit*5.5f,
		    centerY + symbolUnit*2.5f,
		    paint);
    canvas.drawLine(centerX + symbolUnit*0.5f,
		    centerY + symbolUnit*2.5f,
		    centerX + symbolUnit*5.5f,
		    centerY - symbolUnit*2.5f,
		    paint);

    // Draw buttons
    textPaint.setColor(0xFF404040);

    if (decimalPlaces > 0)
      {
	computeKeyBounds(KEY_DOT, keyBounds);

	if (pressed && (pressedKey == KEY_DOT))
	  {
	    paint.setColor(0x8020A8DC);
	    paint.setStrokeWidth(scale(6.0f));
	    canvas.drawRoundRect(keyBounds, radius, radius, paint);
	    paint.setColor(0xFF20A8DC);
	    paint.setStrokeWidth(scale(2.0f));
	    canvas.drawRoundRect(keyBounds, radius, radius, paint);
	  }
	else
	  {
	    paint.setColor(0x28000000);
	    paint.setStrokeWidth(scale(2.0f));
	    canvas.drawRoundRect(keyBounds, radius, radius, paint);
	  }

	if (isKeyEnabled(KEY_DOT))
	  {
	    charBuffer[0] = decimalSeparator;
	    textPaint.getTextBounds(charBuffer, 0, 1, textBounds);
	    canvas.drawText(charBuffer, 0, 1,
			    (keyBounds.left+keyBounds.right -
			     textBounds.left - textBounds.right)/2.0f,
			    (keyBounds.top+keyBounds.bottom -
			     baseTextBounds.top - baseTextBounds.bottom)/2.0f,
			    textPaint);
	  }
      }

    for (int i=0; i<10; i++)
      {
	computeKeyBounds(i, keyBounds);

	if (pressed && (pressedKey == i))
	  {
	    paint.setColor(0x8020A8DC);
	    paint.setStrokeWidth(scale(6.0f));
	    canvas.drawRoundRect(keyBounds, radius, radius, paint);
	    paint.setColor(0xFF20A8DC);
	    paint.setStrokeWidth(scale(2.0f));
	    canvas.drawRoundRect(keyBounds, radius, radius, paint);
	  }
	else
	  {
	    paint.setColor(0x28000000);
	    paint.setStrokeWidth(scale(2.0f));
	    canvas.drawRoundRect(keyBounds, radius, radius, paint);
	  }

	if (isKeyEnabled(i))
	  {
	    // Shows the same marker that the key handler would append.
	    if (hasFractionDigits() && (i >= 7))
	      charBuffer[0] = (char)(188 + i - 7);
	    else
	      charBuffer[0] = (char)('0' + i);
	    
	    textPaint.getTextBounds(charBuffer, 0, 1, textBounds);
	    canvas.drawText(charBuffer, 0, 1,
		(keyBounds.left+keyBounds.right -
		 textBounds.left - textBounds.right)*0.5f,
		(keyBounds.top+keyBounds.bottom -
		 baseTextBounds.top - baseTextBounds.bottom)*0.5f,
		textPaint);
	  }
      }

  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Adds a margin past column 3, which ends at 6.6 units, and past the last row, which ends at
    // 4.95 units; unit 104 gives 712 by 551 pixels.
    int w = (int)(6.85f*unit + 0.5f);
    int h = (int)(5.299999f*unit + 0.5f);

    setMeasuredDimension(w, h);
  }

  public boolean onTouchEvent(MotionEvent event)
  {
    switch (event.getActionMasked())
      {
      case MotionEvent.ACTION_DOWN:
	pressedKey = KEY_NONE;
	// Keys do not overlap, so at most one matches. The hidden separator key and disabled keys
	// cannot be pressed.
	for (int i=KEY_DELETE; i<10; i++)
	  {
	    if (((i != KEY_DOT) || (decimalPlaces > 0)) && isKeyEnabled(i))
	      {
		computeKeyBounds(i, keyBounds);
		if (keyBounds.contains(event.getX(), event.getY()))
		  pressedKey = i;
	      }
	  }

	if (pressedKey != KEY_NONE)
	  {
	    pressed = true;
	    invalidateKey(pressedKey);
	  }
	break;
      case MotionEvent.ACTION_UP:
	if (pressedKey != KEY_NONE)
	  {
	    if (pressed)
	      {
		// Keys act on release inside them. The whole view is then redrawn, because the text and
		// the set of enabled keys may change.
		pressed = false;
		switch (pressedKey)
		  {
		  case KEY_DELETE:
		    if (!text.isEmpty())
		      text = text.substring(0, text.length()-1);
		    break;
		  case KEY_DOT:
		    if (text.indexOf(decimalSeparator) < 0)
		      {
			if (text.isEmpty())
			  text = "0" + decimalSeparator;
			else
			  text += decimalSeparator;
		      }
		    break;
		  default:
		    if (radix == 10)
		      {
			int pos = text.indexOf(decimalSeparator);
			// Allows a digit while fewer than decimalPlaces digits follow the separator. Example
			// with 2: "1.2" gives pos 1 >= 3 - 2, so "1.25" is accepted; then 1 < 4 - 2 blocks
			// further digits.
			if ((pos < 0) || (pos >= text.length()-decimalPlaces))
			  text += (char)('0'+pressedKey);
		      }
		    else if (isKeyEnabled(pressedKey))
		      {
			if (hasFractionDigits() && (pressedKey >= 7))
			  text += (char)(188 + pressedKey - 7);
			else
			  text += (char)('0'+pressedKey);
		      }

		    // Drops a leading zero before a digit, so "0" then 5 gives "5", while "0." stays.
		    if ((text.length() >= 2) &&
			(text.charAt(0) == '0') && 
			(text.charAt(1) >= '0') && (text.charAt(1) <= '9'))
		      text = text.substring(1);

		    break;
		  }

		invalidate();
	      }
	    pressedKey = KEY_NONE;
	  }
	break;
      case MotionEvent.ACTION_MOVE:
	if (pressedKey != KEY_NONE)
	  {
	    computeKeyBounds(pressedKey, keyBounds);
	    boolean contains = keyBounds.contains(event.getX(), event.getY());
	    if (contains != pressed)
	      {
		pressed = contains;
		invalidateKey(pressedKey);
	      }
	  }
	break;
      case MotionEvent.ACTION_CANCEL:
	if (pressedKey != KEY_NONE)
	  {
	    if (pressed)
	      {
		invalidateKey(pressedKey);
	      }
	    pressedKey = KEY_NONE;
	    pressed = false;
	  }
	break;
      default:
	break;
      }

    return true;
  }

  /**
   * When places is positive, the separator comes from the default locale's DecimalFormat.
   * Otherwise, or when the format is another type, the previous separator stays.
   */
  public void setDecimal(int places)
  {
    radix = 10;
    decimalPlaces = places;
    if (places > 0)
      {
	NumberFormat format = NumberFormat.getInstance();
	if (format instanceof DecimalFormat)
	  {
	    DecimalFormat decimal = (DecimalFormat)format;
	    DecimalFormatSymbols symbols =
	      decimal.getDecimalFormatSymbols();
	    decimalSeparator = symbols.getDecimalSeparator();
	  }
      }
  }

  public void setEmptyComment(String text)
  {
    this.emptyComment = text;
  }

  private char decimalSeparator = '.';

  /**
   * Digits are drawn at 5/4 of textSize using integer division, and the unit is 2.6 times
   * textSize, truncated. Example: 50 gives digit size 62, unit 130 and a display box from about
   * 185 to 705 pixels across. Nothing is redrawn or laid out again here.
   */
  public void setTextSize(int textSize)
  {
    this.digitTextSize = (textSize * 5) / 4;
    this.commentTextSize = textSize;
    this.unit = (int)(textSize * 2.6f);

    this.displayBounds.set(2.85f * unit / 2.0f,
			   0.3f*unit,
			   10.85f * unit / 2.0f,
			   1.3f*unit);
  }

}
