/*
 * Shows an animated splash and then a daily time-range screen; the static splashing flag decides
 * which one paint draws. In splash mode, paint shows one frame-wide window of a horizontal strip
 * image at splashX and schedules a SplashTimerTask. That task steps splashX one frame left and
 * repaints, so paint and the task alternate until the task replaces this canvas. Otherwise, paint
 * reads calendar, looks up that weekday's "from^to" range in weekdayTimes, draws it from per-digit
 * images, and writes the date and title with the midlet's font renderer. UP and DOWN shift
 * calendar by one day and repaint.
 */
package unnamed;

import com.drareto.rahukalam.RKMidlet;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends Canvas {
    private RKMidlet midlet;
    private int canvasWidth, canvasHeight;
    public Calendar calendar;
    public Timer timer = null;
    public int frameCount = 0;
    public int splashX;
    public int frames;
    public int frameWidth;
    /**
     * digitX is the running x position for the digit images: each time range starts at width/2 -
     * margin and advances by each image's width, so it must be back at its start before the next
     * paint.
     */
    public int digitValue = 0, margin = 36, digitX = getWidth() / 2 - margin;
    public Image digitImage;
    public String digitText;
     public int headerX = 0, headerTileWidth;
    public Hashtable weekdayTimes;
public Font font;
    /**
     * These images are static, so the second constructor's loads replace whatever is stored, and
     * SplashTimerTask clears splashImage once the splash ends.
     */
    public static Image backgroundImage = null, headerImage = null, splashImage = null,arrowUpImage=null,arrowDownImage=null;
    /**
     * splashing is static and picks the paint mode for every MainCanvas; the second constructor
     * overwrites it with its argument.
     */
    public static boolean splashing = true;
   public Displayable parentDisplayable = null;
    public String[] monthNames = new String[12];

 public MainCanvas(RKMidlet midlet, Displayable parentDisplayable) {
        this.midlet = midlet;
        this.parentDisplayable = parentDisplayable;
        this.canvasHeight = getHeight();
        this.canvasWidth = getWidth();
        // Frames is the number of frames laid side by side in splash.png; parseInt throws if the
        // app property is missing or not numeric, and that exception leaves the constructor.
        this.frames = Integer.parseInt(midlet.getAppProperty("Frames"));
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        try {
            this.splashImage = Image.createImage("/splash.png");
            // Each frame is the strip width divided by Frames, e.g. a 240-pixel strip with 4
            // frames gives 60, and splashX centres one frame, e.g. 90 on a 240-pixel canvas. A
            // Frames value of 0 throws inside this try and leaves frameWidth and splashX at 0.
            frameWidth = this.splashImage.getWidth() / this.frames;
            splashX = (canvasWidth - frameWidth) / 2;
            
        } catch(Exception e) {
        }

    }
    
  public MainCanvas(RKMidlet midlet, Command option, Command done, boolean splashing) {
        final int nMONTHS = 12;

        this.midlet = midlet;
        this.canvasHeight = getHeight();
        this.canvasWidth = getWidth();
        this.splashing = splashing;
        
        this.calendar = Calendar.getInstance();
        // Month names come from the midlet's resource table under keys month1 to month12, so
        // cResource must be set before this constructor runs.
        for(int i = 0; i < nMONTHS; i++) {
            monthNames[i] = (String)this.midlet.cResource.get("month"+(i+1));
        }
      
         // A failed load is printed and construction continues with that image left null.
         try {
           backgroundImage = Image.createImage("/background.png");
            headerImage = Image.createImage("/header.png");
            arrowDownImage = Image.createImage("/trngle_dn.png");
             arrowUpImage = Image.createImage("/trngle_up.png");
        }
        
        catch (Exception e) {
            System.out.println("Image NUll"+e);
        }

      
        // weekDays is filled Sunday first, from week1 to week7, matching the Calendar.DAY_OF_WEEK
        // minus one index that paint uses.
        for(int i = 0; i < 7; i++) {
            this.midlet.weekDays[i] = (String)this.midlet.cResource.get("week"+(i+1));
        }
        // Each value is "from^to" in 24-hour HH:MM form; paint splits on '^' and then on ':'.
        weekdayTimes = new Hashtable();
        weekdayTimes.put("Mon", "07:30^09:00");
        weekdayTimes.put("Tue", "15:00^16:30");
        weekdayTimes.put("Wed", "12:00^13:30");
        weekdayTimes.put("Thu", "13:30^15:00");
        weekdayTimes.put("Fri", "10:30^12:00");
        weekdayTimes.put("Sat", "09:00^10:30");
        weekdayTimes.put("Sun", "16:30^18:00");
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    
       // Only whether option and done are non-null matters here; the commands added are the
       // midlet's cOption and cDone, and the midlet receives their events.
       if(option != null) {
          addCommand(this.midlet.cOption);
        }
        if(done != null) {
            addCommand(this.midlet.cDone);
        }
        setCommandListener(this.midlet);
    

    }

   

   
        /**
         * Fills the whole canvas with the yellow background first, then draws either the splash
         * frame or the main screen over it.
         */
        public final void paint(Graphics g) {
        
        final int COLOR_WHITE = 0xFFFFFF;
        final int COLOR_BLACK = 0x000000;
           g.setFont(font);
        
        g.setColor(0xECC50E);   
          g.fillRect(0,0, canvasWidth, canvasHeight);
               
        if(splashing) {
            // The old Timer reference is dropped so a fresh one is scheduled below on every splash
            // paint; SplashTimerTask cancels its timer on its first run, so each paint leads to a
            // single step 750 ms later.
            if(timer != null) {
                timer = null;
            }
            int clipX = (canvasWidth -frameWidth)/2;
            int clipY = (canvasHeight - splashImage.getHeight())/2;
            // The clip is one frame wide and centred, so only the frame under this window shows
            // while the strip slides left as splashX drops.
            g.clipRect(clipX, clipY, frameWidth, splashImage.getHeight() );
            if(splashImage != null) {
                g.drawImage(splashImage, splashX, (canvasHeight - splashImage.getHeight())/2, 0);
            }
            // frameCount counts splash paints; SplashTimerTask stops repainting and builds the
            // main screen once it passes 4.
            frameCount++;
            // Three frame widths left of the centred start, the strip returns to its start, e.g.
            // with a 240-pixel canvas and 60-pixel frames the start is 90 and the reset happens
            // when splashX reaches -90.
            if(splashX <=  ((canvasWidth - frameWidth)/2) - (3*frameWidth)){
                splashX = (canvasWidth - frameWidth)/2;
            }
            if(timer == null) {
                timer = new Timer();
                SplashTimerTask splashTask = new SplashTimerTask(midlet, timer, parentDisplayable);
                timer.schedule(splashTask, 750, 100);
                return;
            }
            
        }
        else{
        
           
            g.clipRect(0, 0, getWidth(), getHeight());
         int currentDate = calendar.get(Calendar.DATE);
           int currentMonth = calendar.get(Calendar.MONTH);
           int currentYear = calendar.get(Calendar.YEAR);

          int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
           // DAY_OF_WEEK runs from Sunday=1, so subtracting one indexes the Sunday-first weekDays
           // array.
           String dayString = this.midlet.weekDays[dayOfWeek - 1];
           // keys of weekdayTimes, Monday first
           String[] dayKeys = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

           String dayText;
           // Day and month are zero-padded to two digits, e.g. 5 becomes "05".
           if(currentDate <= 9){
                dayText = "0" + currentDate;
            }
            else{
                dayText = ""+ currentDate;
            }
           
            // Calendar.MONTH is zero-based, so it is shifted to 1-12 before padding.
            currentMonth++;
            String monthText;
            if(currentMonth <= 9) {
                monthText = "0" + currentMonth;
            }
            else {
                 monthText = ""+ currentMonth;
            }

            String yearText = String.valueOf(currentYear);

            // Only the last two digits of a four-digit year are kept, e.g. 2024 becomes "24",
            // giving a date line such as "05-03-24, " followed by the weekday name.
            if(yearText.length() >= 4) {
                 yearText = yearText.substring(2, 4);
            }
         
            String dateText = dayText + "-" + monthText + "-" + yearText + ", " + dayString;

         
          
            // The width used to centre the date line is the digits and comma, measured with
            // BitmapFont2, plus the weekday name, measured with the midlet's renderer.
            int dateWidth = BitmapFont2.getInstance(2, 0, 10).stringWidth(dayText + "-" + monthText + "-" + yearText + "," ) + midlet.cIndicFont.measureText(midlet.weekDays[calendar.get(Calendar.DAY_OF_WEEK)-1], g);
            
            String timeRange;
            
            // dayKeys starts at Monday, so Sunday maps to index 6 and every other day to dayOfWeek
            // - 2, e.g. Monday (2) gives "Mon" and Saturday (7) gives "Sat".
            if(dayOfWeek == Calendar.SUNDAY) {
                timeRange = weekdayTimes.get(dayKeys[6]).toString();
            }
            else {
                int newIndex = dayOfWeek - 2;
                timeRange = weekdayTimes.get(dayKeys[newIndex]).toString();
            }
         // Every stored value contains '^', so separator is never -1 here.
         int separator = timeRange.indexOf('^');
           // For "07:30^09:00" this yields "07:30" and "09:00", then hours "07" and "09" and
           // minutes "30" and "00".
           String fromTime = timeRange.substring(0, separator);
            String toTime = timeRange.substring(separator+1);
           
            /* Split the from time into hour part and minutes part, put them into fromHour & fromMin */
            separator = fromTime.indexOf(':');
            String fromHour = fromTime.substring(0, separator);
            String fromMin = fromTime.substring(separator+1);

            separator = toTime.indexOf(':');
            String toHour = toTime.substring(0, separator);
            String toMin = toTime.substring(separator+1);
                
             if(backgroundImage != null)
               g.drawImage(backgroundImage, (canvasWidth -backgroundImage.getWidth())/2, (canvasHeight -backgroundImage.getHeight())/2,  0 );
          
            // The header image is tiled across the top until headerX passes the canvas width;
            // headerX is a field, so it is reset to 0 afterwards, or the next paint would draw no
            // tiles.
            headerTileWidth = headerImage.getWidth();
            while(headerX <= canvasWidth) {
                g.drawImage(headerImage, headerX, 0 , 0);
                headerX += headerTileWidth;
            } 

            headerX = 0;
              
             
            // draw  the FROM hour
            for(int j= 0; j< fromHour.length(); j++)
            { 
                // Each character picks its image, /time0.png to /time9.png; a character outside
                // 0-9 leaves digitValue at its previous value.
                digitText = fromHour.substring(j,j+1);             
                if(digitText.equals("1")) digitValue=1;
                if(digitText.equals("0")) digitValue=0;
                if(digitText.equals("2")) digitValue=2;
                if(digitText.equals("3")) digitValue=3;
                if(digitText.equals("4")) digitValue=4;
                if(digitText.equals("5")) digitValue=5;
                if(digitText.equals("6")) digitValue=6;
                if(digitText.equals("7")) digitValue=7;
                if(digitText.equals("8")) digitValue=8;
                if(digitText.equals("9")) digitValue=9;

                try {
                    digitImage = Image.createImage("/time"+ digitValue + ".png");
                } catch (Exception e) {
                   
                }
                // Digits sit at 35% of the canvas height, and each one pushes digitX right by its
                // own width.
                g.drawImage(digitImage,digitX ,( canvasHeight*35)/100, 0);
                digitX += digitImage.getWidth(); 
            }
           

            // draw the colon 1
           
            try {
                digitValue = 11;
                // The first colon, /time11.png, is placed at width/2 minus three widths of the
                // last hour digit, read before the colon image replaces digitImage; it is drawn 2
                // pixels below the digit row.
                digitX = getWidth()/2 - (3 *  digitImage.getWidth());
                digitImage = Image.createImage("/time"+ digitValue + ".png");
               
            } catch (Exception e) {}

            g.drawImage(digitImage, digitX, (canvasHeight*35)/100 + 2,  0);
            digitX  = digitX  + digitImage.getWidth();
      
           // draw the from min
            for(int j=0; j< fromMin.length(); j++)
            {
            digitText = fromMin.substring(j,j+1);
                       
                    if(digitText.equals("1")) digitValue=1;
                    if(digitText.equals("0")) digitValue=0;
                    if(digitText.equals("2")) digitValue=2;
                    if(digitText.equals("3")) digitValue=3;
                    if(digitText.equals("4")) digitValue=4;
                    if(digitText.equals("5")) digitValue=5;
                    if(digitText.equals("6")) digitValue=6;
                    if(digitText.equals("7")) digitValue=7;
                    if(digitText.equals("8")) digitValue=8;
                    if(digitText.equals("9")) digitValue=9;
                 
            try {
                digitImage = Image.createImage("/time"+ digitValue + ".png");
            } catch (Exception e) {
               
            }
           g.drawImage(digitImage,digitX, (canvasHeight*35)/100, 0);
            digitX =  digitX +  digitImage.getWidth();
               
                }

          
                
           // draw the minus sign

            try {
                digitValue = 12;
             
                digitImage = Image.createImage("/time"+ digitValue + ".png");
                 // The minus sign, /time12.png, is centred using its own width, read after
                 // loading, and drawn 4 pixels lower; the to-hour then starts 2 pixels after it.
                 digitX = getWidth()/2 - (digitImage.getWidth()/2);
            } catch (Exception e) {}

            g.drawImage(digitImage,digitX, (canvasHeight*35)/100 + 4, 0);
   digitX = digitX+ digitImage.getWidth() + 2;
          
            
           // draw the TO time hr
            for(int j=0; j< toHour.length(); j++)
            { 
                 digitText = toHour.substring(j,j+1);
                
                if(digitText.equals("1")) digitValue=1;
                if(digitText.equals("0")) digitValue=0;
                if(digitText.equals("2")) digitValue=2;
                if(digitText.equals("3")) digitValue=3;
                if(digitText.equals("4")) digitValue=4;
                if(digitText.equals("5")) digitValue=5;
                if(digitText.equals("6")) digitValue=6;
                if(digitText.equals("7")) digitValue=7;
                if(digitText.equals("8")) digitValue=8;
                if(digitText.equals("9")) digitValue=9;
                try {
                    digitImage = Image.createImage("/time"+ digitValue + ".png");
                } catch (Exception e) {
                   
                }
                g.drawImage(digitImage, digitX, (canvasHeight* 35)/100, 0);
              digitX = digitX + digitImage.getWidth();

            }
           

            try {
                digitValue = 11;
                 // The second colon mirrors the first at width/2 plus three widths of the last
                 // to-hour digit, less 2, e.g. 120 + 36 - 2 = 154 with 12-pixel digits on a
                 // 240-pixel canvas.
                 digitX = (getWidth()/2) + ((3* digitImage.getWidth()) -2);
                digitImage = Image.createImage("/time"+ digitValue + ".png");
               
            } catch (Exception e) {}

               g.drawImage(digitImage,digitX, (canvasHeight * 35)/100 + 2, 0);
            digitX =  digitX + digitImage.getWidth();
            for(int j=0; j< toMin.length(); j++)
            { 
            digitText = toMin.substring(j,j+1);

            if(digitText.equals("1")) digitValue=1;
            if(digitText.equals("0")) digitValue=0;
            if(digitText.equals("2")) digitValue=2;
            if(digitText.equals("3")) digitValue=3;
            if(digitText.equals("4")) digitValue=4;
            if(digitText.equals("5")) digitValue=5;
            if(digitText.equals("6")) digitValue=6;
            if(digitText.equals("7")) digitValue=7;
            if(digitText.equals("8")) digitValue=8;
            if(digitText.equals("9")) digitValue=9;
             try {
                digitImage = Image.createImage("/time"+ digitValue + ".png");
            } catch (Exception e) {
               
            }
            g.drawImage(digitImage, digitX, (canvasHeight * 35)/100, 0);
           digitX =digitX +  digitImage.getWidth();
            }
                
            // The clip is widened to the whole canvas again before the text and arrows are drawn.
            g.setClip(0, 0, getWidth(), getHeight());

           
            g.setColor(COLOR_BLACK);
           
         int indicY = canvasHeight*54/100 ;
          
            int indicX = ((canvasWidth -dateWidth)/2);
           
          
          this.midlet.cIndicFont.drawText(dateText,indicX,indicY+ arrowUpImage.getHeight() + 2, 0, g);
        		
              g.drawImage(arrowUpImage,(canvasWidth -arrowUpImage.getWidth())/2, (canvasHeight*54)/100, 0);
            g.drawImage(arrowDownImage,(canvasWidth -arrowDownImage.getWidth())/2, (canvasHeight*54)/100 + arrowUpImage.getHeight() + (BitmapFont.getLineHeight() ) + 2, 0);

            g.setColor(COLOR_WHITE);

           String title = this.midlet.cResource.get("title").toString();
      
           int titleWidth = this.midlet.cIndicFont.measureText(title, g);
            
            // The title comes from the resource table under "title" and is centred horizontally
            // and within the header image's height.
            this.midlet.cIndicFont.drawText(title, (canvasWidth - titleWidth)/2, (headerImage.getHeight() - ((BitmapFont.getLineHeight()) - 1))/2 , 0, g); 
            // digitX returns to its start so the next paint lays out the digits from the same
            // place.
            digitX = getWidth()/2 - margin;
        }
    }

    
    public final void keyPressed(int keyCode) {
      
        // Keys are ignored while splashing; the splash constructor never sets calendar.
        if(splashing) {
            return;
        }
        Date tempDate;
        tempDate =  calendar.getTime();
        long timeFromEpoc = tempDate.getTime();
          // UP moves the date back and DOWN moves it forward by 86,400,000 ms, one day, by
          // shifting the epoch time and writing it back to calendar before repainting.
          switch (getGameAction(keyCode)) {
            case Canvas.UP:
                              
                tempDate.setTime(timeFromEpoc - 86400000L);
                calendar.setTime(tempDate);
                repaint();
           
                break;
            case Canvas.DOWN:
              
                 tempDate.setTime(timeFromEpoc + 86400000L);
                calendar.setTime(tempDate);
                repaint();
                break;
           
        }
    }

   
}
