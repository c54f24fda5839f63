/*
 * Canvas on which the user types a date as eight digits in the order DDMMYYYY. Digit keys append
 * to input, and LEFT or a clear key removes the last digit. FIRE forwards the midlet's cFind
 * command to RKMidlet.commandAction. paint draws a tiled header, a title and a label from the
 * midlet's cResource, and then a box showing the digits or a placeholder. isValid runs checkDate,
 * which sets yearValid, and shows a resource-based error form when the date fails.
 */
package unnamed;

import com.drareto.rahukalam.RKMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class DateInputCanvas extends Canvas {
    /**
     * Holds only digit characters, at most eight, because appendDigit is the only place that
     * appends.
     */
    public StringBuffer input;
    private int width;
    private int height;
    /**
     * The x position of the next header tile; paint resets it to 0 after tiling.
     */
    public int tileX = 0;
    public int tileWidth;
    /**
     * Width of the input box in 'M' widths.
     */
    public int boxCells = 0;
    private RKMidlet midlet;
    /**
     * Set to false by checkDate only when the year is below the yrsLimit resource; isValid reads
     * it to pick the message.
     */
    public boolean yearValid = true;
    public Font font;

    public DateInputCanvas(String msg1, String msg2, int maxChar, RKMidlet midlet) {
        this.midlet = midlet;
        // One more cell than maxChar, so a maxChar of 8 gives a box 9 'M' widths wide.
        this.boxCells = maxChar + 1;
        /* getting the Display height and width */
        height = getHeight();
        width = getWidth();
        input = new StringBuffer();
        this.addCommand(this.midlet.cBack);
        this.addCommand(this.midlet.cFind);
        this.setCommandListener(midlet);

        this.font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
    }

    /**
     * This method is called when the input needs to be rendered on the Canvas.
     *
     * @param g2D - the Graphics object of this Canvas
     */
    public final void paint(Graphics g2D) {
        g2D.setFont(font);
        int textY = 0;
		int lineHeight;
		// The line height is the taller of the bitmap font's 18 pixels and the system font.
		if(BitmapFont.getLineHeight() >= font.getHeight())
			lineHeight = BitmapFont.getLineHeight();
		else
			lineHeight = font.getHeight();

        int mWidth = midlet.cIndicFont.measureChar('M', g2D);

        // A width of 240 gives a left margin of 12.
        int startx = 5 * (this.width) / 100; /* left margin: 5% of the width */

        g2D.setColor(0xEC, 0xC5, 0x0E);
        g2D.fillRect(0, 0, width, height);
        // An anchor of 0 is treated as TOP|LEFT in MIDP, so the background image is centred on the
        // screen.
        g2D.drawImage(MainCanvas.backgroundImage, (this.width - (MainCanvas.backgroundImage.getWidth())) / 2, (this.height - (MainCanvas.backgroundImage.getHeight())) / 2, 0);

        this.tileWidth = MainCanvas.headerImage.getWidth();

        // Tiles from x = 0 until past the right edge; the last tile may extend beyond the screen.
        while (this.tileX <= this.width) {
            g2D.drawImage(MainCanvas.headerImage, this.tileX, 0, 0);
            this.tileX = this.tileX + this.tileWidth;
        }
        this.tileX = 0;


        g2D.setColor(255, 255, 255);
        // Centred horizontally with measureText. A 24-pixel header places the title at 1 + (24 -
        // 18) / 2 = 4.
        midlet.cIndicFont.drawText((String) midlet.cResource.get("option3"),
                (width - midlet.cIndicFont.measureText((String) midlet.cResource.get("option3"), g2D)) / 2,
                1 + (MainCanvas.headerImage.getHeight() - BitmapFont.getLineHeight()) / 2, Graphics.TOP | Graphics.LEFT, g2D);

        textY += MainCanvas.headerImage.getHeight() + 4;

        g2D.setColor(0, 0, 0);

		/* Drawing the text box */
        midlet.cIndicFont.drawText((String) midlet.cResource.get("date"), startx, textY, 0, g2D);

        int boxx = startx;
        int boxy = textY + lineHeight + 1;

        // The box is one lineHeight tall and starts one pixel below the label line.
        g2D.drawRect(boxx, boxy, boxCells * mWidth, lineHeight);


        g2D.setColor(0, 0, 0);
        boxy++;
        // With a lineHeight of 18 and a font height of 14, the placeholder goes at boxy + 18 - 3 -
        // 14 = boxy + 1 and typed digits one pixel lower. Otherwise both sit just under the top
        // edge.
        if(BitmapFont.getLineHeight() >= font.getHeight()){
			if (input.toString().equals("")) {
            midlet.cIndicFont.drawText("DDMMYYYY", boxx + 3, boxy + lineHeight - 3 - font.getHeight(), 0, g2D);
			} else {
            midlet.cIndicFont.drawText(input.toString(), boxx + 3, boxy + lineHeight - 2 - font.getHeight(), 0, g2D);
			}
		}
		else
		{
			 if (input.toString().equals("")) {
            midlet.cIndicFont.drawText("DDMMYYYY", boxx + 3, boxy + 1, 0, g2D);
			} else {
            midlet.cIndicFont.drawText(input.toString(), boxx + 3, boxy + 1, 0, g2D);
			}

		
		}


    }


    public final void keyPressed(int keyCode) {

        int gameAction = getGameAction(keyCode);

        // MIDP defines KEY_NUM0 to KEY_NUM9 as the character codes of '0' to '9', so appendDigit
        // can cast the key code straight to a char.
        if (KEY_NUM0 == keyCode || KEY_NUM1 == keyCode || KEY_NUM2 == keyCode || KEY_NUM3 == keyCode) {
            appendDigit(keyCode);
        } else if (KEY_NUM4 == keyCode || KEY_NUM5 == keyCode || KEY_NUM6 == keyCode || KEY_NUM7 == keyCode) {
            appendDigit(keyCode);
        } else if (KEY_NUM8 == keyCode || KEY_NUM9 == keyCode) {
            appendDigit(keyCode);
        } else {
            if (gameAction == LEFT) {
                if (input.toString().length() > 0) {
                    input.deleteCharAt(input.toString().length() - 1);
                    repaint();
                    serviceRepaints();
                }
            } else if (gameAction == FIRE) {
                midlet.commandAction(midlet.cFind, this);
            } else {

                String keyName;
                // Clear keys are matched by their lowercased key name.
                if ((keyName = getKeyName(keyCode).toLowerCase()).equals("clear") || keyName.equals("clear key") || keyName.equals("c")) {
                    if (input.toString().length() > 0) {
                        input.deleteCharAt(input.toString().length() - 1);
                        repaint();
                        serviceRepaints();
                    }

                }
            }

        }
    }

    private void appendDigit(int charCode) {
        /*Date entry has only 8 chars */
        if (input.length() < 8) {
            input.append((char) charCode);
            repaint();
            serviceRepaints();
        }
    }

    public final String getText() {
        return input.toString();
    }


    /**
     * This method will verify the date.
     *
     * @return boolean true if the date is valid, otherwise false
     */

    public final boolean isValid() {

        // An empty input and one shorter than eight digits both show the dtnullerr message. A date
        // that fails checkDate shows dterr, or doberr when the year was too early.
        String sDate = getText();
        //Checking the date should not be empty
        if (sDate.equals("")) {
            showError((String) midlet.cResource.get("error"),
                    (String) midlet.cResource.get("dtnullerr"));
            return false;
        }

        /* Date must have all 8 digits */
        if (sDate.length() < 8) {
            showError((String) midlet.cResource.get("error"), (String) midlet.cResource.get("dtnullerr"));
            return false;
        }

        if (checkDate(sDate)) {
            return true;
        } else {


            //Choosing the message depending on the year limit check
            if (yearValid) {
                showError((String) midlet.cResource.get("error"), (String) midlet.cResource.get("dterr"));
            } else {
                showError((String) midlet.cResource.get("error"), (String) midlet.cResource.get("doberr"));
            }

            return false;
        }
    }


    /**
     * Helper method: check date validation
     *
     * @param sDate String holding the date as DDMMYYYY
     */

    private boolean checkDate(String sDate) {
        boolean flag;
        yearValid = true;

        // parseInt cannot fail here, since input holds only digits and isValid has already
        // required eight of them.
        int day = Integer.parseInt(sDate.substring(0, 2));
        int month = Integer.parseInt(sDate.substring(2, 4));

        int year = Integer.parseInt(sDate.substring(4, 8));


        //checking the corner cases.
        if (day <= 0 || month <= 0 || year <= 0 || day > 31) {
            return false;
        }

        // The year limit comes from resources. An earlier year clears yearValid, so isValid shows
        // doberr.
        if (year < Integer.parseInt((String) midlet.cResource.get("yrsLimit"))) {
            yearValid = false;
            return false;
        }

        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                flag = day <= 31;
                break;
            case 2:
                //For leap year
                if (year == (year / 4) * 4 && (year != (year / 100) * 100 || year == (year / 400) * 400))
                    flag = day <= 29;
                else
                    flag = day <= 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                flag = day <= 30;
                break;
            // Months 13 to 99 land here and fail.
            default:
                flag = false;
                break;
        }

        return (flag && (month <= 12 && day > 0 && month > 0 && year > 0));
    }


    /**
     * Show error messages
     *
     * @param title   Error identifier
     * @param message Message to be displayed as error to the user
     */

    private void showError(String title, String message) {
        // The Ok command is created on the first error and kept on the midlet after that.
        if (midlet.cOk == null) {
            midlet.cOk = new Command("Ok", Command.OK, 1);
        }
        midlet.cDisplayForm = midlet.createForm(title, message);
        // Replaces this canvas on the display with the error form.
        midlet.cDisplay.setCurrent(midlet.cDisplayForm);
    }

}
