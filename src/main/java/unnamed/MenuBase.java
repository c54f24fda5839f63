/*
 * Draws a scrollable, numbered list of text items with optional per-item images on a canvas
 * screen, with a scroll bar column at the right edge. appendItems collects items and images.
 * layoutItems, run from there or from showNotify, wraps each item into display lines and groups
 * those lines into pages of at most lineCount - 1 lines, recording which item each line and each
 * page belongs to. The key handlers move a selected page and a scroll window over those lines,
 * then repaint the body and the scroll column as separate regions, which drawPage tells apart by
 * the clip. Selection is by page, so an item longer than one screen spans several pages.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Selection and scrolling work on line indexes into itemTexts: scrollTop through visibleLineEnd is
 * the window drawn, and selectedPage with cursorLineEnd marks the selected page and the line just
 * past it.
 */
public class MenuBase extends ScreenBase {

    /**
     * One image per entry of pendingItems, in the same order and compacted together with it by
     * appendItems; entries may be null.
     */
    private Image[] itemImages = null;
    /**
     * Replaced by the font line height in the constructor; item images taller than this, or wider
     * than 15 pixels, are drawn under a clip of their own size.
     */
    private int maxImageHeight = 15;
    public boolean firstLayout = true;
    /**
     * Every item appended so far with null entries removed, not only items still waiting for
     * layout; it is the input layoutItems wraps.
     */
    private String[] pendingItems = null;
    /**
     * Wrapped display lines of all items in order; null until the first layout, and most methods
     * treat null as an empty menu.
     */
    private String[] itemTexts = null;
    /**
     * Line count of each page, never more than lineCount - 1; an item wrapping to 16 lines with
     * lineCount 8 yields pages of 7, 7 and 2.
     */
    private int[] pageLineCounts = new int[0];
    /**
     * Item index for each entry of itemTexts.
     */
    private int[] lineToItem = new int[0];
    /**
     * Item index for each page; non-decreasing, and repeated when one item spans several pages.
     */
    private int[] pageToItem = new int[0];
    private int focusColor;
    private int focusAltColor;
    private int scrollTop = 0;
    /**
     * Index just past the selected page's last line: with page counts 2, 3, 4 and page 1 selected
     * it is 5.
     */
    private int cursorLineEnd = 0;
    /**
     * Last line index drawBody may draw, inclusive.
     */
    private int visibleLineEnd = 0;
    /**
     * Page index of the selection; -1 until appendItems or a jump sets it.
     */
    private int selectedPage = -1;
    /**
     * Line count of page 0, used as cursorLineEnd when DOWN wraps back to the top.
     */
    private int firstPageLines = 0;
    /**
     * When set, items get no number prefix and digit keys select items by number.
     */
    public boolean digitSelect = false;
    /**
     * Makes the next showNotify skip its layout once.
     */
    public boolean skipLayout = false;
    /**
     * Width of the scroll bar column at the right edge, 4% of the canvas width: 240 pixels gives
     * 9.
     */
    private int imageColumnWidth = 0;
    /**
     * Zero-based item index that computeLayout scrolls to.
     */
    private int targetItem = 0;
    private boolean showSeparators = false;
    /**
     * Line index above which a dotted rule is drawn; 0 draws none.
     */
    private int markedLine = 0;
    /**
     * Static, so one marker image is shared by every menu; drawn at the left edge on each line of
     * the selected item when that item has an image.
     */
    public static Image selectionMarker = null;
    /**
     * Item 0 is unnumbered and the rest are numbered from 1; in this mode UP and DOWN never move
     * onto page 0 and never wrap around.
     */
    public boolean zeroBasedNumbering;

    public MenuBase(String header) {
        super(header);

        // super has already received the header as given; setText below gets an empty string
        // instead of null.
        if (header == null) {
            header = "";
        }

        setText(header);
        maxImageHeight = BitmapFont.getLineHeight();

        imageColumnWidth = canvasWidth * 4 / 100;
        scrollTop = 0;
    }

    /**
     * Selected item lines are drawn in secondaryColor, or in the inverse of mainColor when
     * mainColor is 0; mainColor also fills the scroll thumb through accentColor.
     */
    public final void setColors(int mainColor, int secondaryColor) {
        focusColor = mainColor;
        accentColor = focusColor;
        focusAltColor = secondaryColor;
    }

    /**
     * Rebuilds itemTexts and the line and page maps from scratch and puts the cursor after page 0
     * with the window at the top; selectedPage and scrollTop are left for the caller to reset.
     * Needs at least one wrapped line in total, since it reads pageLineCounts[0].
     */
    private void layoutItems(String[] items) {
        // A lineCount still at 8 with a non-empty header is replaced by how many font lines fit
        // the canvas height, for example 320 / 16 = 20.
        if (lineCount == 8 && !(text.equals(""))) {
            lineCount = canvasHeight / BitmapFont.getLineHeight();
        }
        Vector lengths = new Vector(100);
        Vector lineTexts = new Vector(100), itemBackArray = new Vector(100), pageBackArray = new Vector(100);
        int pageTotal = 0, lineTotal = 0;

        for (int i = 0; i < items.length; i++) {
            String numbering = "";

            // With digitSelect no prefix is added. Zero-based numbering leaves item 0 bare and
            // gives item 3 "3. "; otherwise item 0 gets "1." and item 3 gets "4.".
            if (!digitSelect) {
                if (zeroBasedNumbering) {
                    if (i != 0) {
                        numbering = new StringBuffer().append(i).append(". ").toString();
                    }
                } else {
                    numbering = new StringBuffer().append(i + 1).append(".").toString();
                }
            }

            // Wrap width leaves room for the scroll column and the image: an image wider than 15
            // reserves 15 + 3 pixels, a narrower one its width + 3, and no image 4 pixels.
            String[] itemLines = null;

            //calculate wrapping lines...
            if (itemImages != null && itemImages[i] != null) {
                if (itemImages[i].getWidth() > 15) {
                    itemLines = wrapLines(items[i], numbering, canvasWidth - imageColumnWidth - 15 - 3);
                } else {
                    itemLines = wrapLines(items[i], numbering, canvasWidth - imageColumnWidth - itemImages[i].getWidth() - 3);
                }
            } else {
                itemLines = wrapLines(items[i], numbering, canvasWidth - imageColumnWidth - 4);
            }

            //add the lines breaks to the storage elements...
            int pages = itemLines.length / (lineCount - 1),
                    lines = itemLines.length % (lineCount - 1);

            // Full pages of lineCount - 1 lines come first, and any remainder forms one shorter
            // last page, each recorded against item i. An item that wraps to no lines adds no
            // page.
            for (int x = 0; x < pages; x++) {
                lengths.addElement(new Integer(lineCount - 1));
                pageBackArray.addElement(new Integer(i));

                pageTotal++;
            }

            if (lines != 0) {
                lengths.addElement(new Integer(lines));
                pageBackArray.addElement(new Integer(i));

                pageTotal++;
            }

            // Every wrapped line is recorded with its item, so lineToItem and itemTexts end up the
            // same length.
            for (int l = 0; l < itemLines.length; l++) {
                lineTexts.addElement(itemLines[l]);
                itemBackArray.addElement(new Integer(i));

                lineTotal++;
            }
        }

        //transfer the lineTexts vector elements into the label array...
        lineToItem = new int[lineTotal];
        // The vectors are copied into plain int arrays that drawing and key handling index
        // directly.
        pageLineCounts = new int[pageTotal];
        pageToItem = new int[pageTotal];

        for (int i = 0; i < lineTotal; i++) {
            lineToItem[i] = ((Integer) itemBackArray.elementAt(i)).intValue();
        }

        for (int i = 0; i < pageTotal; i++) {
            pageLineCounts[i] = ((Integer) lengths.elementAt(i)).intValue();
            pageToItem[i] = ((Integer) pageBackArray.elementAt(i)).intValue();
        }

        itemTexts = new String[lineTotal];
        lineTexts.copyInto(itemTexts);

        //compute page layout...
        int ftot = pageLineCounts[0];

        // Since no page exceeds lineCount - 1, this is the line count of page 0.
        firstPageLines = ftot > (lineCount - 1) ? (lineCount - 1) : ftot;

        cursorLineEnd = firstPageLines;
        visibleLineEnd = lineCount - 1;

        System.gc();
    }

    /**
     * Digit entry is one-based: key value 3 targets item 2. The selection moves to that item's
     * first page, scrolling as needed, and then the list regions are repainted.
     */
    public final void parseKey(int inputKey) throws IndexOutOfBoundsException {
        targetItem = inputKey - 1;
        computeLayout();
        repaintList();
    }

    /**
     * Sums page line counts up to and including the first page of targetItem, so cursorLineEnd
     * ends just past that page and selectedPage is its index. With lineCount 8 and counts 2, 3, 7,
     * 1 for items 0 to 3, target 3 gives 13 lines and page 3; since 13 exceeds 7 and page 3 is not
     * full, scrollTop becomes 13 - 7 = 6 and visibleLineEnd 13.
     */
    private void computeLayout() {
        int i = 0, pagesPassed = 0;

        // A target beyond the last item walks every page and selects the last one; a negative
        // target walks none and leaves selectedPage at -1.
        for (int p = 0; (p < pageToItem.length) && (pageToItem[p] <= targetItem); p++) {
            i += pageLineCounts[p];
            pagesPassed++;
            if (pageToItem[p] == targetItem) {
                break;
            }
        }

        cursorLineEnd = i;

        selectedPage = pagesPassed - 1;

        // When the target ends inside the first screen, or is item 0, the window returns to the
        // top instead.
        if (targetItem != 0 && i > lineCount - 1) {
            // A full page is scrolled to the top of the window; a shorter one is placed so that it
            // ends at the window's last line.
            if (pageLineCounts[selectedPage] == lineCount - 1) {
                scrollTop = cursorLineEnd - pageLineCounts[selectedPage];
            } else {
                scrollTop = cursorLineEnd - (lineCount - 1);
            }

            visibleLineEnd = scrollTop + lineCount - 1;
        } else {
            scrollTop = 0;

            // When hidden is set, the window at the top ends one line earlier.
            if (hidden) {
                visibleLineEnd = lineCount - 2;
            } else {
                visibleLineEnd = lineCount - 1;
            }
        }
    }

    /**
     * Two schemes share this handler. The block up to the first return serves one-based numbering,
     * with wrap-around at both ends; the code after it serves zeroBasedNumbering, without
     * wrap-around.
     */
    public void keyPressed(int keyCode) {

        // Repeats the lineCount adjustment from layoutItems, so the handlers below use the same
        // count even when no layout has run yet.
        if (lineCount == 8 && !(text.equals(""))) {
            lineCount = canvasHeight / BitmapFont.getLineHeight();
        }

        if (!zeroBasedNumbering) {
            if (itemTexts != null && digitSelect) {
                super.keyPressed(keyCode);

                // After super.keyPressed has seen the key, a digit key with secondKeyPending clear
                // jumps to item pressedKey - 1, provided pressedKey lies from 1 to the number of
                // pages.
                if (!secondKeyPending) {
                    if ((keyCode == '0') || (keyCode == '1') || (keyCode == '2')
                            || (keyCode == '3') || (keyCode == '4')
                            || (keyCode == '5') || (keyCode == '6')
                            || (keyCode == '7') || (keyCode == '8')
                            || (keyCode == '9')) {

                        if (pressedKey <= pageLineCounts.length && pressedKey > 0) {
                            parseKey(pressedKey);
                            return;
                        }
                    }
                }
            }

            //abandon existing axes and use custom...
            switch (getGameAction(keyCode)) {
                case UP: {
                    if (keyCode != Canvas.KEY_NUM2) {
                        secondKeyPending = false;

                        // Moving up subtracts the page being left from cursorLineEnd, so it again
                        // ends just after the newly selected page.
                        if ((itemTexts != null) && selectedPage > 0) {
                            cursorLineEnd -= pageLineCounts[selectedPage];

                            selectedPage--;

                            // If the new page continues the same item as the page before it, the
                            // window is set to end at the new page; otherwise it scrolls up only
                            // when that page starts at or above the window top.
                            if (selectedPage != 0 && pageToItem[selectedPage - 1] == pageToItem[selectedPage]) {
                                visibleLineEnd = cursorLineEnd;
                                scrollTop = visibleLineEnd - (lineCount - 1);
                            } else if (cursorLineEnd - pageLineCounts[selectedPage] <= scrollTop) {
                                scrollTop = cursorLineEnd - pageLineCounts[selectedPage];
                                visibleLineEnd = scrollTop + (lineCount - 2);
                            }

                            repaintList();
                        } else if (itemTexts != null && selectedPage == 0) {
                            //at top of menu, scroll to the end..
                            visibleLineEnd = itemTexts.length;
                            // Wrapping from the first page to the last shows the final lines: 20
                            // lines with lineCount 8 give scrollTop 13 and visibleLineEnd 20.
                            scrollTop = (visibleLineEnd > lineCount - 1) ? visibleLineEnd - (lineCount - 1) : 0;

                            selectedPage = pageToItem.length - 1;
                            cursorLineEnd = visibleLineEnd;

                            repaintList();
                        }

                        if (itemTexts != null) {
                            // Keeps pressedKey equal to the one-based number of the selected page.
                            pressedKey = selectedPage + 1;
                        }
                        return;
                    }
                }
                // KEY_NUM2 falls through to the DOWN handling
                case DOWN: {
                    if (keyCode != Canvas.KEY_NUM8) {
                        secondKeyPending = false;

                        if (itemTexts != null) {
                            if (selectedPage < pageLineCounts.length - 1) {
                                // From -1 the selection lands on page 1, because it is set to 0
                                // and then advanced.
                                if (selectedPage == -1) {
                                    selectedPage = 0;
                                }

                                selectedPage++;

                                cursorLineEnd += pageLineCounts[selectedPage];

                                // Scrolls only when the new page ends past the window, placing its
                                // last line at the window's last line. Counts 3, 3, 3 with
                                // lineCount 8 move the cursor from 6 to 9, so visibleLineEnd
                                // becomes 9 and scrollTop 2.
                                if (visibleLineEnd < cursorLineEnd) {
                                    visibleLineEnd = cursorLineEnd;
                                    scrollTop = visibleLineEnd - (lineCount - 1);
                                }
                            } else {
                                // On the last page DOWN wraps back to the initial top state that
                                // layoutItems sets.
                                scrollTop = 0;
                                visibleLineEnd = lineCount - 1;

                                cursorLineEnd = firstPageLines;
                                selectedPage = 0;
                            }

                            if (itemTexts != null) {
                                pressedKey = selectedPage + 1;
                            }

                            repaintList();
                        }
                    }
                }
            }
            return;
        } else if (itemTexts != null && digitSelect) {
            //zero index
            super.keyPressed(keyCode);

            if (!secondKeyPending) {
                if ((keyCode == '0') || (keyCode == '1') || (keyCode == '2')
                        || (keyCode == '3') || (keyCode == '4')
                        || (keyCode == '5') || (keyCode == '6')
                        || (keyCode == '7') || (keyCode == '8')
                        || (keyCode == '9')) {

                    if (pressedKey <= pageLineCounts.length && pressedKey > 0) {
                        // In zero-based mode item numbers equal indexes, so parseKey gets
                        // pressedKey + 1 and targets item pressedKey: key 3 selects the item
                        // labelled "3. ".
                        parseKey(pressedKey + 1);
                        return;
                    }
                }
            }
        }

        //abandon existing axes and use custom...
        switch (getGameAction(keyCode)) {
            case Canvas.UP: {
                if (keyCode != Canvas.KEY_NUM2) {
                    secondKeyPending = false;

                    // From page 1, UP never selects page 0; it only scrolls up one line, and
                    // drawBody clamps a negative scrollTop back to 0.
                    if ((itemTexts != null) && (selectedPage - 1) == 0) {
                        scrollTop -= 1;

                        repaintList();
                    }

                    // From page 2 or later the selection moves back one page, and the window
                    // scrolls so that page starts at the top if it began above it.
                    if ((itemTexts != null) && (selectedPage - 1) >= 1) {
                        cursorLineEnd -= pageLineCounts[selectedPage];

                        selectedPage--;

                        int prevPageStart = cursorLineEnd - pageLineCounts[selectedPage];

                        if (prevPageStart < scrollTop) {
                            scrollTop = prevPageStart;
                            visibleLineEnd = scrollTop + lineCount - 1;
                        }

                        repaintList();
                    }
                    return;
                }
            }
            // KEY_NUM2 falls through to the DOWN handling
            case Canvas.DOWN: {
                if (keyCode != Canvas.KEY_NUM8) {
                    secondKeyPending = false;

                    if (itemTexts != null) {
                        // No wrap-around here; on the last page DOWN only repaints.
                        if ((selectedPage + 1) < pageLineCounts.length) {
                            selectedPage++;

                            cursorLineEnd += pageLineCounts[selectedPage];

                            // Uses <= so a page ending exactly at visibleLineEnd also resets the
                            // window to end there.
                            if (visibleLineEnd <= cursorLineEnd) {
                                visibleLineEnd = cursorLineEnd;

                                scrollTop = visibleLineEnd - lineCount + 1;
                            }
                        }

                        repaintList();
                    }
                }
            }
        }
    }

    /**
     * Body and scroll column are requested as two separate regions, each flushed by
     * serviceRepaints. A host may still merge them into one full-width region, which drawPage
     * draws like the full canvas.
     */
    private void repaintList() {
        // Both regions are lineCount - 1 lines tall from topOffset, matching the clips drawPage
        // sets, so each request can match one of its strip branches.
        repaint(0, topOffset, canvasWidth - imageColumnWidth, (lineCount - 1) * lineHeight);
        serviceRepaints();

        repaint(canvasWidth - imageColumnWidth, topOffset, imageColumnWidth, (lineCount - 1) * lineHeight);
        serviceRepaints();
    }

    /**
     * Chooses what to draw from the clip read by captureClip, so the partial requests from
     * repaintList redraw only their own region.
     */
    public final void drawPage(Graphics g) {
        renderer.graphics = g;

        captureClip(g);

        // Without header text the list starts at the top of the canvas.
        if (text.equals("")) {
            topOffset = 0;
        }

        g.setFont(measureFont);

        // The branch is chosen from the clip. The full canvas or width draws everything, a body-width
        // strip at topOffset draws only the lines, and a column-width strip only the scroll bar.
        if ((clipY == 0 && clipHeight == canvasHeight) || clipWidth == canvasWidth) {
            if (itemTexts != null) {
                g.setClip(0, topOffset, canvasWidth - imageColumnWidth, (lineCount - 1) * lineHeight);

                drawBody(g);

                g.setClip(canvasWidth - imageColumnWidth, topOffset, imageColumnWidth, (lineCount - 1) * lineHeight);

                paintScrollBar(g);
            }
            // Leaves the clip on the header strip above the list once the body and scroll bar are
            // done.
            g.setClip(0, 0, canvasWidth, topOffset);
        } else if (clipY == topOffset && clipWidth == (canvasWidth - imageColumnWidth)) {
            drawBody(g);
        } else if (clipY == topOffset && clipWidth == imageColumnWidth) {
            paintScrollBar(g);
        }
    }

    /**
     * Draws lines scrollTop through visibleLineEnd from the top of the current clip, one
     * lineHeight each, and marks the lines of the selected page's item. Only the first line of an
     * item carries its image; continuation lines start near the clip's left edge.
     */
    private void drawBody(Graphics g) {
        captureClip(g);

        int lineY = clipY;

        // In zero-based mode the first draw moves the selection from page 0 to page 1, which needs
        // at least two pages; firstLayout is cleared only when that shift happens.
        if (firstLayout) {
            if (zeroBasedNumbering && selectedPage == 0) {
                selectedPage += 1;
                cursorLineEnd += pageLineCounts[selectedPage];
                firstLayout = false;
            }
        }

        // With neither a background nor an icon image, the whole region is first filled in
        // highlightColor.
        if (backgroundImage == null && iconImage == null) {
            g.setColor(highlightColor);
            g.fillRoundRect(clipX, clipY, clipWidth, clipHeight, 4, 4);
        }
        if (scrollTop < 0) {
            scrollTop = 0;
        }
        for (int i = scrollTop; (i <= visibleLineEnd) && (i < itemTexts.length); i++) {
            // All lines of the selected page's item are marked, not only the lines of that page:
            // an item spanning pages 2 and 3 shows every one of its lines marked when either page
            // is selected.
            if (lineToItem[i] == (pageToItem[selectedPage])) {
                g.setColor(focusColor);

                if (zeroBasedNumbering && lineToItem[i] == 0) {
                } else {
                    // A mainColor of 0 is inverted to -1, which draws as white 0xFFFFFF;
                    // zero-based item 0 keeps focusColor.
                    g.setColor((focusColor == 0) ? ~focusColor : focusAltColor);
                }
            } else {
                // Unselected rows get a highlightColor band unless a background or icon image is
                // set or the row is zero-based item 0, and their text uses backgroundColor.
                if ((backgroundImage == null && iconImage == null) && !(zeroBasedNumbering && lineToItem[i] == 0)) {
                    g.setColor(highlightColor);
                    g.fillRect(clipX, lineY, clipWidth, lineHeight);
                }

                g.setColor(backgroundColor);
            }

            if (itemImages != null) {
                int iconX = clipX;

                // Only the first line of each item, found by its item index differing from the
                // previous line's, draws the item's image.
                if (((i > 0) && (lineToItem[i] != lineToItem[i - 1])) || (i == 0)) {
                    if (itemImages[lineToItem[i]] != null) {
                        // Oversized images are drawn under a clip of their own bounds, which also
                        // confines the selection bar drawn just before them.
                        if ((itemImages[lineToItem[i]].getWidth() > 15) || (itemImages[lineToItem[i]].getHeight() > maxImageHeight)) {
                            g.setClip(iconX, lineY, itemImages[lineToItem[i]].getWidth(),
                                    itemImages[lineToItem[i]].getHeight());
                        }

                        if (lineToItem[i] == (pageToItem[selectedPage])) {
                            // images[1], when present, is the selection background; otherwise a
                            // fixed-colour bar 18 pixels high is filled and the colour is set to
                            // white for the text.
                            if (images[1] != null) {
                                g.drawImage(images[1], iconX, lineY + 2, Graphics.TOP | Graphics.LEFT);
                            } else {
                                g.setColor(140, 92, 0);
                                g.fillRect(iconX, lineY + 2, getWidth(), 18);
                                g.setColor(0xffffff);
                            }
                        }

                        // Lines reading "..." get no marker gap.
                        if (selectionMarker != null && !itemTexts[i].equals("...")) {
                            iconX += selectionMarker.getWidth();
                        }

                        g.drawImage(itemImages[lineToItem[i]], iconX, lineY + 1, Graphics.TOP | Graphics.LEFT);

                        // Restores the body clip after an oversized image.
                        if ((itemImages[lineToItem[i]].getWidth() > 15) || (itemImages[lineToItem[i]].getHeight() > maxImageHeight)) {
                            g.setClip(0, topOffset, canvasWidth - imageColumnWidth, (lineCount - 1) * lineHeight);
                        }

                        // Text after a wide image starts 15 pixels in; after a narrower one it
                        // starts at the image width plus 3.
                        if (itemImages[lineToItem[i]].getWidth() > 15) {
                            iconX += 15;
                        } else {
                            iconX += itemImages[lineToItem[i]].getWidth() + 3;
                        }
                    }
                }

                // Lines equal to "..." are never drawn; other text is offset 3 pixels right and
                // down from iconX.
                if (!itemTexts[i].equals("...")) {
                    if (lineToItem[i] == (pageToItem[selectedPage])) {
                        // The text-position highlight repeats the image-row pattern, but its
                        // fallback bar is half the screen width.
                        if (images[1] != null) {
                            g.drawImage(images[1], iconX, lineY + 2, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.setColor(140, 92, 0);
                            g.fillRect(iconX, lineY + 2, getWidth() / 2, 18);
                            g.setColor(0xffffff);
                        }
                    }

                    renderer.drawText(itemTexts[i], iconX + 3, lineY + 3, Graphics.TOP | Graphics.LEFT, g);
                }
            } else if (!itemTexts[i].equals("...")) {
                renderer.drawText(itemTexts[i], clipX, lineY, Graphics.TOP | Graphics.LEFT, g);
            }

            // The marker is drawn at x 0 on every line of the selected item when that item has an
            // image.
            if (lineToItem[i] == pageToItem[selectedPage] && itemImages[lineToItem[i]] != null && selectionMarker != null) {
                g.drawImage(selectionMarker, 0, lineY + 2, Graphics.TOP | Graphics.LEFT);
            }

            g.setColor(backgroundColor);

            //separator line between items
            if (i > 0 && (i < visibleLineEnd) && showSeparators &&
                    lineToItem[i] != lineToItem[i - 1]) {
                g.drawLine(clipX, lineY, clipX + clipWidth, lineY);
            }

            //dotted line above the marked line
            if (i > 0 && (i < visibleLineEnd) && lineToItem[i] != lineToItem[i - 1] && markedLine != 0 && markedLine == i) {
                // Drawn only when markedLine is non-zero and is the first line of an item inside
                // the window; the colour is saved because the dashes change it.
                int savedColor = g.getColor();

                // Every 6 pixels a 3-pixel dash is drawn in two grey rows, the lighter one above.
                for (int x = 0; x < canvasWidth; x += 6) {
                    g.setColor(192, 192, 192);
                    g.drawLine(x, lineY - 1, x + 2, lineY - 1);
                    g.setColor(128, 128, 128);
                    g.drawLine(x, lineY, x + 2, lineY);
                }

                g.setColor(savedColor);
            }

            lineY += lineHeight;
        }
        // With separators on, a closing line is drawn below the last row drawn.
        if (showSeparators) {
            g.drawLine(clipX, lineY, clipX + clipWidth, lineY);
        }
    }

    /**
     * Splits the column height below the arrows into equal shares per page and fills the selected
     * page's share in accentColor. With clipHeight 140, clipWidth 10 and 4 pages, share is 32 and
     * remainder 2, so page 2 is filled from a y offset of 5 + 1 + 64 = 70 for 34 pixels.
     */
    private void paintScrollBar(Graphics g) {
        captureClip(g);

        //calculate the drawing stuff...
        int share = (clipHeight - clipWidth) / pageLineCounts.length;
        int remainder = (clipHeight - clipWidth) % pageLineCounts.length;

        if (backgroundImage == null && iconImage == null) {
            g.setColor(0xffffff);
            g.fillRect(clipX, clipY, clipWidth, clipHeight);
        }

        g.setColor(0, 0, 0);
        // Arrow heads and the bar outline are drawn only without a background image; each arrow is
        // half the column width tall.
        if (backgroundImage == null) {
            g.setColor(0, 0, 0);

            g.drawLine(clipX + (clipWidth / 2), clipY,
                    clipX, clipY + (clipWidth / 2));

            g.drawLine(clipX + (clipWidth / 2), clipY,
                    clipX + clipWidth, clipY + (clipWidth / 2));

            g.drawLine(clipX, clipY + (clipWidth / 2),
                    clipX + clipWidth, clipY + (clipWidth / 2));

            //full box for the bar...
            g.drawRect(clipX, clipY + (clipWidth / 2) + 1, clipWidth - 1, clipHeight - clipWidth - 1);
        }

        g.setColor(accentColor);

        // The thumb height adds the remainder, so the page shares plus remainder cover the whole
        // track: 4 × 32 + 2 = 130 = clipHeight - clipWidth.
        g.fillRect(clipX + 1, clipY + (clipWidth / 2) + 1 + (share * selectedPage),
                clipWidth - 2, share + remainder);

        //draw the bottom ...
        g.setColor(0, 0, 0);

        if (backgroundImage == null) {
            g.drawLine(clipX + (clipWidth / 2), clipY + clipHeight,
                    clipX, clipY + clipHeight - (clipWidth / 2));

            g.drawLine(clipX + (clipWidth / 2), clipY + clipHeight,
                    clipX + clipWidth, clipY + clipHeight - (clipWidth / 2));

            g.drawLine(clipX, clipY + clipHeight - (clipWidth / 2),
                    clipX + clipWidth, clipY + clipHeight - (clipWidth / 2));
        }
    }

    /**
     * Returns the item index of the selected page, or -1 before any layout; expects selectedPage
     * to be 0 or more, which appendItems sets.
     */
    public final int getSelectedItem() {
        int retval = -1;

        if (itemTexts != null) {
            retval = pageToItem[selectedPage];
        }

        return retval;
    }

    /**
     * Appends items with their images, dropping each null item together with the image at the same
     * position. A menu already laid out is laid out again at once; otherwise layout waits for
     * showNotify. Unless the length check throws, selection and scroll return to the top, even
     * when the append itself fails.
     */
    public final void appendItems(String[] items, Image[] images)
            throws IllegalArgumentException {

        //error check...
        if ((images != null) && (items.length != images.length)) {
            // Thrown before the try, so unlike the other failures it reaches the caller.
            throw new IllegalArgumentException("Menu Item and Image length Mismatch!");
        }

        // Exceptions in this block, including the one thrown below for null or empty arrays, are
        // only printed; a failure before the final assignments leaves the stored items as they
        // were.
        try {
            String[] newArr = new String[items.length];
            Image[] newImageArray = new Image[images.length];

            //remove all array elements that have null references contained in it...
            int x = -1;
            int nullCount = 0;
            if ((items == null) || (items.length == 0) || (images == null) || (images.length == 0)) {
                throw new java.lang.NullPointerException("No Data to append!!!");
            }

            // Non-null items are packed to the front of newArr with their images, so items a,
            // null, b give a, b and one trailing null slot that is cut off below.
            for (int y = 0; y < items.length; y++) {

                if (items[y] != null) {
                    x = x + 1;
                    newArr[x] = items[y];
                    newImageArray[x] = images[y];
                } else {
                    nullCount++;
                }

            }
            String[] mergedItems = new String[newArr.length - nullCount];
            Image[] mergedImages = new Image[newImageArray.length - nullCount];
            //prepare the merged arrays...
            if (pendingItems != null) {
                // New items go after the earlier ones: 3 stored items plus a and b make 5, with
                // the images appended to itemImages in step.
                mergedItems = new String[pendingItems.length + mergedItems.length];

                System.arraycopy(pendingItems, 0, mergedItems, 0, pendingItems.length);
                System.arraycopy(newArr, 0, mergedItems, pendingItems.length, mergedItems.length - pendingItems.length);

                //Process Image Arrays...
                mergedImages = new Image[itemImages.length + mergedImages.length];

                System.arraycopy(itemImages, 0, mergedImages, 0, itemImages.length);
                System.arraycopy(newImageArray, 0, mergedImages, itemImages.length, mergedImages.length - itemImages.length);

            } else {

                mergedItems = new String[mergedItems.length];
                System.arraycopy(newArr, 0, mergedItems, 0, mergedItems.length);

                //Process Image Arrays...
                mergedImages = new Image[mergedImages.length];
                System.arraycopy(newImageArray, 0, mergedImages, 0, mergedImages.length);

            }

            pendingItems = mergedItems;
            itemImages = mergedImages;

            // A menu that is already laid out is laid out again with all its items.
            if (itemTexts != null) {
                layoutItems(pendingItems);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Layout leaves selectedPage and scrollTop alone, so they are reset here.
        selectedPage = 0;
        scrollTop = 0;
    }

    public final void showNotify() {
        super.showNotify();

        // A showNotify lays out only on finding pending items and no itemTexts, and appendItems
        // lays out again. skipLayout postpones it one time and is cleared on every
        // showNotify that does not lay out.
        if (!skipLayout && pendingItems != null && itemTexts == null) {
            layoutItems(pendingItems);
        } else {
            skipLayout = false;
        }

        // A laid-out menu is repainted in full and the repaint is flushed at once, which drawPage
        // handles as a full-canvas draw.
        if (itemTexts != null) {
            repaint();
            serviceRepaints();
        }
    }

    /**
     * Rejoins the wrapped lines of the item at index with single spaces between them. The index
     * must lie from 0 to the last page's item, the highest item number; otherwise, or before
     * layout, IndexOutOfBoundsException is thrown.
     */
    public final String getItemText(int index) throws IndexOutOfBoundsException {
        if ((itemTexts != null) && (index >= 0) && (index <= pageToItem[pageToItem.length - 1])) {
            StringBuffer itemText = new StringBuffer("");

            for (int i = 0; i < lineToItem.length; i++) {
                if (lineToItem[i] == index) {
                    itemText.append(itemTexts[i]);

                    if ((i + 1) < lineToItem.length) {
                        if (lineToItem[i + 1] == index) {
                            itemText.append(' ');
                        }
                    }
                }
            }
            int t = 0;

            // Everything up to and including the first '.' is removed, so "2.Open file" becomes
            // "Open file"; with no '.', indexOf gives -1 and nothing is removed.
            if (!digitSelect) {
                t = itemText.toString().indexOf('.');

                //Strips the ordinal numbering from the incoming string...
                itemText.delete(0, t + 1);
            }

            return itemText.toString();
        }

        throw new IndexOutOfBoundsException("No Data Present!!!");
    }
}
