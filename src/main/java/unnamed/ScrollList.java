/*
 * Shows a scrollable text list that counts in display rows rather than items. addEntry wraps each
 * string in a TextListItem and adds its rowCount to totalLines; topIndex is the first visible row
 * and selectedIndex the chosen item. keyPressed changes one of these and repaints only the content
 * band. drawPage decides from the clip whether to paint the whole screen or just that band.
 * paintContent draws the rows through paintItems and then the scrollbar in a strip along the right
 * edge.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ScrollList extends ScreenBase {

    public int selectedIndex;
    private int scrollBarWidth = 0;
    public Vector items = null;
    public int topIndex = 0;
    public int totalLines = 0;

    public ScrollList(String title){
        super(title);
        // The scrollbar strip is 4% of the canvas width, e.g. 9 pixels on a 240-pixel screen.
        scrollBarWidth = 4*canvasWidth/100;
        accentColor = 0x00000000;

        items = new Vector(10);
    }

    
    /**
     * Null is rejected with a NullPointerException; totalLines grows by the item's row count, so a
     * long entry takes several scroll steps.
     */
    public final void addEntry(String data) throws NullPointerException {

        if (data == null) { throw new NullPointerException("Data is null!!!"); }

        ListItem item	= new TextListItem(data, this);
        totalLines += item.rowCount;

        items.addElement(item);
      
    }

    public final void keyPressed(int keyCode) {
       
        int gameAction = getGameAction(keyCode);
       
        
        ListItem item;

        // Only navigation keys other than 2, 8 and 5 scroll or select, so number keys that also
        // map to UP, DOWN and FIRE are ignored.
        if ((gameAction == Canvas.UP) && (keyCode != Canvas.KEY_NUM2)){
            
            if (topIndex - 1 >= 0) {
                topIndex--;
              }
        } else if ((gameAction == Canvas.DOWN) && (keyCode != Canvas.KEY_NUM8)) {
           
            // topIndex stops at totalLines - lineCount + 1, e.g. 20 rows with lineCount 8 let it
            // reach 13, the value paintScrollBar treats as the bottom.
            if (topIndex + lineCount < totalLines + 1) {
                topIndex++;
            
            }
        } else if ((gameAction == Canvas.FIRE) && (keyCode != Canvas.KEY_NUM5)) {
            // FIRE advances selectedIndex and wraps to 0 past the last item; elementAt needs at
            // least one item.
            item	= (ListItem)items.elementAt(selectedIndex);
            selectedIndex++;
            if (selectedIndex >= items.size()) {   selectedIndex = 0;

            }
            item	= (ListItem)items.elementAt(selectedIndex);

        }
        repaintList();
    }

    private void repaintList() {
      
       
        // Only the content rows are repainted; the title area above topOffset is left alone.
        repaint(0, topOffset, canvasWidth, ( lineCount -1) * lineHeight);
       
        serviceRepaints();
       
    }

  
    public final void drawPage(Graphics g) {
        captureClip(g);

        // An empty title puts the content band at the very top of the screen.
        if (text.equals("")) { topOffset = 0; }

        // A clip starting at 0 and covering the full height means a full repaint: the content band
        // is painted under its own clip, then the clip is left on the title band above topOffset.
        // A clip starting at topOffset, as repaintList requests, repaints only the content.
        if ((clipY == 0) && (clipHeight == canvasHeight)) {
           
            g.setClip(0, topOffset, canvasWidth, ( lineCount -1) * lineHeight);
         
            paintContent(g);

            g.setClip(0, 0, canvasWidth, topOffset);

        } else if (clipY == topOffset) {
           paintContent(g);
        }
    }

    private void paintContent(Graphics g) {
         
      
       captureClip(g);
        // Without a background or icon image, the band is filled with highlightColor to erase the
        // previous rows.
        if ((backgroundImage == null) && (iconImage == null)) {
            g.setColor(highlightColor);
            g.fillRect(clipX, clipY, clipWidth, clipHeight);
        }

        // draw the list contents
        g.setFont(textFont);
        g.setColor(textColor);
        
       
        paintItems(g, clipX, clipY);

        // draw the scrollbar
        
        
        g.setClip(canvasWidth - scrollBarWidth, topOffset, scrollBarWidth, ( lineCount -1) * lineHeight);
       
        // paintScrollBar reads its geometry from the clip, so the strip set just above decides
        // where the bar is drawn.
        paintScrollBar(g);

       
    }

  
    /**
     * Prints the list items.
     */
    private void paintItems(Graphics g, int x, int y) {
        ListItem item;
        int line  	= 0;
        int drawFrom	= topIndex;
        // Draws at most lineCount minus one lines, capped at totalLines plus one.
        int drawTo		= topIndex + this.lineCount - 1;
        int drawY		= y;

        if (drawTo > totalLines + 1) {
            drawTo = totalLines + 1;
        }

       
        // Rows are counted across items: rows before topIndex are skipped one by one, and the
        // first item reaching the window is drawn from its row i, e.g. topIndex 3 with lineCount 8
        // draws rows 3 to 9.
        for (Enumeration el = items.elements(); el.hasMoreElements(); ) {
            item = (ListItem)el.nextElement();
           
            for (int i = 0; i < item.rowCount; ++i) {
                if (line < drawFrom) {
                    ++line;
                    continue;
                }

                if (line >= drawTo) {
                    ++line;
                    continue;
                }

                // Just draws lines of the item that fit into the drawArea
                if (item.rowCount - i + line > drawTo) {
                    // All remaining lines cannot fit into the draw area, just
                    // fit the lines that can
                    item.draw(g, x, drawY, i, drawTo - line);
                    
                    return;
                } else {
                    // All remaining lines of the item can fit the draw area
                    drawY = item.draw(g, x, drawY, i, item.rowCount - i);
                    // item.draw returns the next y; line jumps past the drawn rows and break moves
                    // on to the next item.
                    line += item.rowCount - i;
                   
                    break;
                }
            }
         
        }

     
        Runtime.getRuntime().gc();
    }

    public final void showNotify() {
       
         super.showNotify();
       
        ListItem item	= (ListItem)items.elementAt(selectedIndex);
        
       
        // The repaint is serviced at once, so the list is drawn as soon as it is shown.
        repaint();
       
        serviceRepaints();
        
    }

   
    private void paintScrollBar(Graphics g) {
          // Nothing is drawn when all rows fit on the screen.
          if(totalLines <= lineCount - 1) return;
          captureClip(g);
          int emptyHeight = canvasHeight - topOffset;
          int thumbHeight = 0;
           
           
              if (totalLines - lineCount + 1 + 1 > 0){
                  
                  // The thumb size divides the band below topOffset by the number of scroll
                  // positions plus one, e.g. (300 - 40) / (20 - 8 + 2) = 18 pixels for 20 rows and
                  // lineCount 8.
                  thumbHeight = emptyHeight / (totalLines - lineCount + 1 + 1);
               }
       
          int thumbStep = thumbHeight;
          // thumbStep is the step per scrolled line (at least 1) and thumbHeight the drawn size
          // (at least 3), so many lines still give a visible thumb.
          if (thumbHeight < 1) { thumbStep = 1; }
          if (thumbHeight < 3) { thumbHeight = 3; }
          g.setColor(0x000000);
          // The arrows and outline are drawn only when there is no background image.
          if(totalLines > lineCount - 1 && backgroundImage == null) {
              
          g.setColor(0x000000);
            // up triangle
          g.drawLine(clipX + (clipWidth / 2), clipY, clipX, clipY + (clipWidth / 2));
          g.drawLine(clipX + (clipWidth / 2), clipY, clipX + clipWidth, clipY + (clipWidth / 2));
          g.drawLine(clipX, clipY + (clipWidth / 2), clipX + clipWidth, clipY + (clipWidth / 2));
          // outer rectangle
          g.drawRect(clipX, clipY + (clipWidth / 2) + 1, clipWidth - 1, clipHeight - clipWidth - 1);
        }
        g.setColor(accentColor);
     
       if ((totalLines <=  lineCount - 1)){
            g.fillRect(clipX + 1, clipY  + (clipWidth / 2) , clipWidth - 2, 0);
           }
       
         else if (topIndex ==  totalLines -  lineCount + 1) {

            // At the last scroll position, the thumb sits at the bottom, half a strip width above
            // the canvas edge.
            int offset = canvasHeight -thumbHeight- (clipWidth / 2);
            g.fillRect(clipX + 1,offset, clipWidth - 2, thumbHeight);
          }
        
        else {
            
           int  offset = canvasHeight -thumbHeight - (clipWidth / 2);
            // Otherwise, the thumb moves down by thumbStep per scrolled row, held at that bottom
            // position if it would pass it.
            if (clipY + (clipWidth / 2) + thumbStep *topIndex  > offset) {
                // draw at the bottom
                
              g.fillRect(clipX + 1, offset,  clipWidth - 2, thumbHeight);
                 
            } 
            else {
                // draw in-between position
               
                g.fillRect(clipX + 1, clipY + (clipWidth / 2) + thumbStep * topIndex + 1, clipWidth - 2, thumbHeight);
            }

        }
          g.setColor(0x000000);
       if(totalLines > lineCount - 1 && backgroundImage == null) {
            //down Triangle
            g.drawLine(clipX + (clipWidth / 2), clipY + clipHeight, clipX, clipY + clipHeight - (clipWidth / 2));
          g.drawLine(clipX + (clipWidth / 2), clipY + clipHeight, clipX + clipWidth, clipY + clipHeight - (clipWidth / 2));
          g.drawLine(clipX, clipY + clipHeight - (clipWidth / 2), clipX + clipWidth, clipY + clipHeight - (clipWidth / 2));
          
       }
    }

}
