package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * This class implements a text label component. It is a scroll list item that displays
 * a text label wrapped to the width of the parent screen.
 *
 */
public final class TextListItem extends ListItem {
	/* Public data */
	/** Body text of the label, one entry per row */
	public String[] lines = null;
	
	/**
	 * Instantiates a new text label instance.
	 * @param lab Label string for the list
	 * @param h Parent scroll list host
	 */
	public TextListItem(String lab, ScrollList h) {
		super(h);
		wrapText(lab);
	}
	
	/** Helper method for wrapping text
	 * @param text Source string to wrap
	 */
	private void wrapText(String text) {
		// Width is the canvas width minus 4% minus 4 px; for example, 176 gives 176 - 7 - 4 = 165.
		int width = host.canvasWidth
		- (host.canvasWidth * 4 / 100) - 4;
		lines = host.wrapLines(text, "", width);
		rowCount = lines.length;
	}
	
	/** Implements the drawing method. */
	public final int draw(Graphics g, int leftX, int topY, int firstRow, int count) {
		int i, row;
		// Rows start 2 px below topY. firstRow + count must not exceed lines.length.
		for (row = topY + 2, i = firstRow; i < firstRow + count; i++) {
			// Rows reading "..." are left blank but still take up their row height.
			if (!lines[i].equals("...")) {
				ScreenBase.renderer.drawText(lines[i], leftX + 3, row,
				Graphics.TOP | Graphics.LEFT, g);
			}
			row += host.lineHeight;
		}
		// Returns the y where the next item starts.
		return(row);
	}
}
