package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class is the abstract base class responsible for drawing all screens across the
 * package. It computes the layout and canvas size, draws the title area and handles
 * digit KEY events by notifying the registered command listener.
 * 
 */
public abstract class ScreenBase extends Canvas {
	/**
	 * This renderer is shared by all screens. Each constructor replaces its graphics context.
	 */
	public static BitmapFont renderer = new BitmapFont();
	
	/* Public data */
	
	/** Command reported to the listener when a digit key is pressed */
	public Command selectCommand = new Command("", Command.OK, 1);
	private CommandListener commandListener = null;
	
	/** Total number of rows (as a multiple of 'lineHeight' pixels in actual screen) */
	public int lineCount = 0;
	/** Row height in pixels */
	public int lineHeight = 0;
	/** Start of topmost row */
	public int topOffset = 0;
	
	/** Canvas width (in pixels) - identical to screen width retrieved at startup */
	public int canvasWidth = 0;
	/** Canvas height (in pixels) - identical to screen height retrieved at startup */
	public int canvasHeight = 0;
	
	/** Background color of the screen palette */
	public int backgroundColor = 105136128;
	/** If set, 10 is added to the next parsed key. See parseKey() */
	public boolean secondKeyPending = false;
	
	/** Set if screen has been hidden */
	public boolean hidden = false;
	
	/** Title text */
	public String text = null;
	
	/** Last key pressed */
	public int pressedKey = -1;
	
	private static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
	Font.SIZE_SMALL);
	
	/** Current font - applies to drawing all contents of the body */
	public Font textFont = null;
	/** Font used for the row height when fontMetricsEnabled is set */
	public Font measureFont = null;
	/** Clip x captured during paint() */
	public int clipX = 0;
	/** Clip y captured during paint() */
	public int clipY = 0;
	/** Clip width captured during paint() */
	public int clipWidth = 0;
	/** Clip height captured during paint() */
	public int clipHeight = 0;
	/** Fill color of the body */
	public int fillColor = 0xFFFFFF;
	/** Highlight fill color */
	public int highlightColor = 0xFFFFFF;
	/** Foreground fill color of body */
	public int textColor = 0;
	/** Accent color for edit-fields etc. */
	public int accentColor;
	/** Set to take the row height from measureFont instead of the bitmap font */
	public boolean fontMetricsEnabled = false;
	/** Image drawn centered on the screen */
	public Image iconImage = null;
	
	/** Image tiled across the title area */
	public static Image tileImage = null;
	/** Image drawn at the right corner of the title area */
	public static Image cornerImage = null;
	/** Images registered through setImages() */
	public static Image[] images = null;
	/** Image drawn at the top-left corner of the screen */
	public Image backgroundImage = null;
	/** Set to split a title wider than the canvas over two rows */
	public boolean wrapText = false;
	
	/** Set until the first paint() call */
	public boolean initializing = true;
	
	public int tileOffset = 0, tileWidth;
	
	/** Creates new entry with given `caption'.
	 * @param caption Title text of the screen (if any)
	 */
	public ScreenBase(String caption) {
		text = (caption == null) ? "" : caption;
		
		// An off-screen context lets wrapLines measure text before any paint() has run.
		renderer.graphics = Image.createImage(100, 100).getGraphics();
		initializing = true;
		repaint();
		this.textFont = measureFont = smallFont;
		
		canvasWidth = this.getWidth();
		canvasHeight = this.getHeight();
		// One-shot computation of layout for current screen
		computeLayout();
		initializing = false;
	}
	
	/** Helper method for setting the title text
	 * @param caption The new text to set
	 */
	public final void setText(String caption) {
		text = (caption == null) ? "" : caption;
	}
	
	public static void setTileImage(Image tileImg) {
		tileImage = tileImg;
	}
	
	public static void setImages(Image[] imgs) {
		images = imgs;
	}
	
	/**
	 * Register the command listener to be notified when the user
	 * commands some action to be performed.
	 *
	 * @param l the new listener
	 */
	public final void setCommandListener(CommandListener l) {
		// Canvas offers no getter for the listener, so a copy is kept for keyPressed.
		super.setCommandListener(l);
		commandListener = l;
	}
	
	/** Stores the digit of the given key in pressedKey
	 * @param key key code of the pressed key
	 */
	private void parseKey(int key) {
		// Parse current key
		String str = getKeyName(key);
		// Get last character
		str = str.substring(str.length() - 1, str.length());
		
		// The key name is expected to end in the digit; a name ending in "7" gives 7, or 17 when
		// secondKeyPending is set.
		pressedKey = Integer.parseInt(str);
		if (secondKeyPending) {
			pressedKey += 10;
			secondKeyPending = false;
		}
	}
	
	/** Computes the layout and canvas size of current screen */
	private void computeLayout() {
		// Use this knowledge to adjust the row height
		int canvasTrailer, fontHeight;
		if (!fontMetricsEnabled) {
			fontHeight = BitmapFont.getLineHeight();
		}
		else {
			fontHeight = measureFont.getBaselinePosition();
			if (measureFont.getSize() == Font.SIZE_SMALL) {
				// Small fonts get 3 extra pixels of row spacing.
				fontHeight += 3;
			}
		}
		
		// Fix the number of rows and spread the trailing pixels over the row heights
		canvasTrailer = canvasHeight % fontHeight;
		lineCount = canvasHeight / fontHeight;
		if (text.equals("")) {
			// One more row when there is no title
			lineCount++;
		}
		// When a title is set and the canvas is shorter than one row, lineCount is 0 and both
		// divisions throw.
		lineHeight = fontHeight + (canvasTrailer / lineCount);
		topOffset = lineHeight + (canvasTrailer % lineCount);
	}
	
	/** Event handler: Implements behavior for a key press */
	public void keyPressed(int keyCode) {
		// Digit keys are reported to the listener through selectCommand
		if (keyCode == KEY_NUM0 || keyCode == KEY_NUM1 || keyCode == KEY_NUM2 || keyCode == KEY_NUM3
		|| keyCode == KEY_NUM4 || keyCode == KEY_NUM5
		|| keyCode == KEY_NUM6 || keyCode == KEY_NUM7 || keyCode == KEY_NUM8 || keyCode == KEY_NUM9) {
			parseKey(keyCode);
			// setCommandListener must have been called before any digit key arrives.
			commandListener.commandAction(selectCommand, this);
		}
	}
	
	/** Draws the screen; the first call only stores the graphics context in the renderer */
	public final void paint(Graphics g) {
		g.setFont(smallFont);
		if (initializing) {
			renderer.graphics = g;
			initializing = false;
			return;
		}
		
		// Clear the canvas
		g.setColor(0xECC504);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		if (text.equals("")) {
			// Separate fill when there is no title
			g.setColor(0xEC ,0xC4, 0x0E);
			g.fillRect(0, 0, this.getWidth(), this.getHeight());
		}
		
		// Compute the layout right in paint()
		computeLayout();
		
		// If the string is big enough, alter the offsets and split -
		// title caption to fit it evenly across two rows
		if (renderer.measureText(text, g) > canvasWidth && wrapText) {
			// A wrapped title takes one more row from the body.
			topOffset += lineHeight;
			lineCount--;
		}
		
		// We draw a bitmap if registered
		if (iconImage != null) {
			g.drawImage(iconImage, (canvasWidth - iconImage.getWidth()) / 2,
			(canvasHeight - iconImage.getHeight()) / 2, 0);
		}
		if (backgroundImage != null) {
			g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		
		// If the text is empty, assign a temporary tag for drawing
		String caption = text;
		if (text.equals("")) {
			text = " ";
		}
		
		// The page is drawn first so the title area is painted over it.
		drawPage(g);
		captureClip(g);
		
		// The title area is drawn only when the clip starts at the top
		if (clipY == 0) {
			// Don't even try if text caption is empty
			if (!text.equals("")) {
				drawTitle(g);
			}
		}
		text = caption;
	}
	
	/**
	 * Sets the fill colors of the body.
	 *
	 * @param	fill the fill color
	 * @param	highlight the highlight fill color
	 */
	public final void setFillColors(int fill, int highlight) {
		fillColor = fill;
		highlightColor = highlight;
	}
	
	/** Sets the color scheme for all widgets on the screen
	 * @param background Background color
	 * @param text Text color
	 * @param accent Accent color for edit-fields etc.
	 */
	public final void setPalette(int background, int text, int accent) {
		backgroundColor = background;
		textColor = text;
		accentColor = accent;
	}
	
	/** Draws the title area of the page */
	private void drawTitle(Graphics g) {
		// Fill the clip area only if there is no image to show
		if (backgroundImage == null && iconImage == null) {
			g.setColor(fillColor);
			g.fillRect(clipX, clipY, clipWidth, clipHeight);
		}
		
		// Set text drawing parameters
		g.setFont(textFont);
		g.setColor(textColor);
		
		// Draw Tiles if set
		if (tileImage != null) {
			tileWidth = tileImage.getWidth();
			// Tiles are laid left to right until they pass the canvas width.
			while (tileOffset <= canvasWidth) {
				g.drawImage(tileImage, tileOffset, 0, 0);
				tileOffset += tileWidth;
			}
			// Reset context
			tileOffset = 0;
		}
		
		// Draw the corner image if set
		if (cornerImage != null) {
			// Placed 5 px in from the right edge and 1 px down from the top.
			g.drawImage(cornerImage, canvasWidth - cornerImage.getWidth() - 5, 1, 0);
		}
		
		// The text "..." is not drawn
		if (!text.equals("...")) {
			String[] lines;
			// If we need wrappage
			if (renderer.measureText(text, g) > canvasWidth) {
				if (wrapText) {
					lines = wrapLines(text, "", canvasWidth - 3);
					renderer.drawText(lines[0], 2, ((topOffset / 2) - lineHeight)
					/ 2, Graphics.TOP | Graphics.LEFT, g);
					renderer.drawText(lines[1], 2, (((topOffset / 2) - lineHeight)
					/ 2) + lineHeight, Graphics.TOP | Graphics.LEFT, g);
				}
				else {
					renderer.drawText(text, 2, (topOffset - lineHeight) / 2,
					Graphics.TOP | Graphics.LEFT, g);
				}
			}
			else {
				// There's no need for word-wrap
				if (tileImage == null) {
					// Horizontally centered, with half the free width on each side.
					renderer.drawText(text, (canvasWidth - renderer.measureText(text, g)) / 2,
					(topOffset - lineHeight) / 2, Graphics.TOP | Graphics.LEFT, g);
				}
				else {
					renderer.drawText(text, (canvasWidth - renderer.measureText(text, g)) / 2,
					((tileImage.getHeight() - (BitmapFont.getLineHeight() - 2)) / 2),
					Graphics.TOP | Graphics.LEFT, g);
				}
			}
		}
		
		// Draw a terminating line - only if no images are used
		if (backgroundImage == null && tileImage == null) {
			// The line is drawn 2 px above the bottom of the clip.
			g.drawLine(clipX, clipY + clipHeight - 2, clipX + canvasWidth,
			clipY + clipHeight - 2);
		}
	}
	
	/**
	 * Recomputes the layout when the screen is shown, unless it has been hidden before.
	 */
	public void showNotify() {
		// After the first hideNotify, showing the screen no longer recomputes the layout.
		if (!hidden) {
			computeLayout();
		}
	}
	
	/**
	 * Marks the screen as hidden.
	 */
	public final void hideNotify() {
		hidden = true;
	}
	
	/** Captures the canvas clip */
	public final void captureClip(Graphics g) {
		// Capture clip
		clipX = g.getClipX();
		clipY = g.getClipY();
		clipHeight = g.getClipHeight();
		clipWidth = g.getClipWidth();
	}
	
	/** Helper method implementing the draw loop of extending classes */
	public abstract void drawPage(Graphics g);
	
	/** Wraps lines for current text line and returns the results in an array of strings */
	public final String[] wrapLines(String text, String prefix, int maxWidth) {
		// Convert '\r' to '\n' and put the prefix in front
		text = text.replace('\r', '\n');
		// An empty text with an empty prefix returns one empty row.
		text = prefix + text;
		
		// Lines split by the newline (\n) character
		StringBuffer[] texts;
		
		// Handle the case of an empty text body
		if (text.length() == 0) {
			return new String[] {""};
		}
		texts = splitString(text, '\n');
		
		// Wrap all lines (split by \n seperators) one by one: words are added
		// to the current row while it still fits into maxWidth
		Vector wrappedTexts = new Vector();
		// Split the string into chunks (split by ' ' spaces) so that we can accumulate
		// chunks until we are cramped for space
		StringBuffer[] chunks, finalRefs;
		for (int i = 0; i < texts.length; i++) {
			// Measuring uses renderer.graphics, which each constructor sets.
			if (renderer.measureText(texts[i].toString(), renderer.graphics) <= maxWidth) {
				// We are OK in this case - append & carry on
				wrappedTexts.addElement(texts[i].toString());
				continue;
			}
			// Need for wrappage still on; chunkify the string
			chunks = splitString(texts[i].toString(), ' ');
			
			StringBuffer lastChunk = new StringBuffer();
			StringBuffer curChunk = new StringBuffer();
			int j = 0;
			
			while (j < chunks.length) {
				if (j != 0) {
					curChunk.append(' ');
				}
				// Words are trimmed and rejoined with single spaces.
				curChunk.append(chunks[j].toString().trim());
				
				// Okay; now, curChunk has a copy of another word
				// Check if we can add it
				if (renderer.measureText(curChunk.toString(), renderer.graphics) <= maxWidth) {
					// OK; the last chunk still added on, no wrapping required
					// Copy current resting position into lastChunk
					lastChunk.delete(0, lastChunk.length());
					lastChunk.append(curChunk.toString());
					
					// If we are done, just add the chunk to the list
					if (j == chunks.length - 1) {
						wrappedTexts.addElement(lastChunk.toString());
					}
				}
				else {
					// Got to be wrapped; first save last-known-good state of the string
					if (lastChunk.length() > 0) {
						// Need not add previous chunk on if it was never set
						// Otherwise, it will just be a repetition
						wrappedTexts.addElement(lastChunk.toString());
						// This removes the text already emitted plus the space after it, leaving
						// only the new word.
						curChunk.delete(0, lastChunk.length() + 1); // Delete the last space as well
						lastChunk.delete(0, lastChunk.length());
					}
					// Split curChunk until it fits into the area
					while (renderer.measureText(curChunk.toString(), renderer.graphics) > maxWidth) {
						// With more than one segment, split at the last space;
						// otherwise cut the longest prefix that fits
						String temp = curChunk.toString();
						int split = countSegments(temp, ' ');
						if (split > 1) {
							// There are more than one segment; cut right there
							// but leave at least one behind
							finalRefs = splitString(temp, ' ');
							StringBuffer tempLine = new StringBuffer();
							for (int x = 0; x < split - 1; x++) {
								tempLine = finalRefs[x];
								tempLine.append(' ');
							}
							wrappedTexts.addElement(tempLine.toString());
							// Continue in the leftover string
							split--;
							curChunk.delete(0, curChunk.length());
							curChunk.append(finalRefs[split]);
						}
						else {
							// There is one segment left
							for (int k = curChunk.length() - 2; k > 0; k--) {
								String temp2 = curChunk.toString().substring(0, k);
								if (renderer.measureText(temp2, renderer.graphics) <= maxWidth) {
									wrappedTexts.addElement(temp2);
									String temp3 = curChunk.toString().substring(k);
									curChunk.delete(0, curChunk.length());
									curChunk.append(temp3.trim());
									break;
								}
							}
						}
					}
					// What we have in curChunk is the balance - add iff we are done with this line
					if (j == chunks.length - 1) {
						wrappedTexts.addElement(curChunk.toString());
					}
				}
				j++;
			}
		}
		// Copy the wrapped rows into the result array
		String[] out = new String[wrappedTexts.size()];
		wrappedTexts.copyInto(out);
		wrappedTexts.removeAllElements();
		// Explicit GC
		System.gc();
		return(out);
	}
	
	/**
	 * Returns the number of delimiters plus one, or 0 for an empty string. Example: "a b c" gives
	 * 3, and "a " gives 2.
	 */
	private static int countSegments(String in, char delimiter) {
		int k, count = 0;
		for (k = 0; k < in.length(); k++) {
			if (in.charAt(k) == delimiter) {
				count++;
			}
			if (k == in.length() - 1) {
				count++; // Add one for the terminating segment
			}
		}
		return(count);
	}
	
	/**
	 * Returns null for an empty string; each segment is trimmed.
	 */
	private StringBuffer[] splitString(String text, char delimiter) {
		int i, k, count = countSegments(text, delimiter);
		
		StringBuffer[] lines = null;
		// An empty string yields no segments (null)
		if (count > 0) {
			lines = new StringBuffer[count];
			char current;
			StringBuffer curLine = new StringBuffer();
			k = 0;
			// The trailing delimiter lets the loop store the last segment like the others.
			text += delimiter; // Terminate the last 'segment' too
			// Loop over the string; append to temporary substring till we run into
			// a 'delimiter' char; store the trimmed segment and carry on
			for (i = 0; i < text.length(); i++) {
				current = text.charAt(i);
				if (current != delimiter) {
					curLine.append(current);
				}
				else {
					lines[k] = new StringBuffer();
					lines[k].append(curLine.toString().trim());
					k++;
					curLine = new StringBuffer();
				}
			}
		}
		return(lines);
	}
}
