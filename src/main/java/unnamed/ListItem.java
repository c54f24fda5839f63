package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Represents a List Item. A list item may be of various forms; the only marker that
 * is common to all is the fact that each involves the notion of a variable number
 * of rows holding "data". All derived List Items should inherit this ListItem class
 * and implement its abstract method draw()
 *
 */
public abstract class ListItem {
	/* Public data */
	
	/** Stores the number of rows of current list item */
	public int rowCount = 0;
	/** Handle to parent list */
	public ScrollList host = null;
	
	/** Creates abstract list item
	 * @param h Parent host
	 */
	public ListItem(ScrollList h) {
		host = h;
	}
	
	/** Helper method for drawing list entries. The drawing operation is centered around
	 * the master function draw() which takes the parent graphics canvas 'g' and draws the
	 * contents describing current list item starting from row firstRow through 'count' items
	 * onwards.
	 * @param g Source graphics context for drawing operations
	 * @param leftX Left margin of the drawing area
	 * @param topY Top margin of the drawing area
	 * @param firstRow Row number to draw from
	 * @param count Number of rows to draw
	 * @return Pixel row at which next item (if any) is to be drawn
	 */
	public abstract int draw(Graphics g, int leftX, int topY, int firstRow, int count);
}
