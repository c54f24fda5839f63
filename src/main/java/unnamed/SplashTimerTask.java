/*
 * Drives one step of the splash animation and then hands over to the main screen. run cancels its
 * own timer, so each scheduling made by MainCanvas.paint yields a single run.
 */
package unnamed;

import com.drareto.rahukalam.RKMidlet;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

public final class SplashTimerTask  extends TimerTask {
    public RKMidlet midlet;
     public Timer timer;

    public SplashTimerTask(RKMidlet midlet, Timer timer, Displayable parentDisplayable) {
      this.midlet = midlet;
       this.timer = timer;
    }

    public final void run() {
     timer.cancel();
     // The strip is shifted by one frame only when more than one frame is declared.
     if(midlet.getAppProperty("Frames") != null && Integer.parseInt(midlet.getAppProperty("Frames")) > 1) {
         midlet.cCanvas.splashX -= midlet.cCanvas.frameWidth;
     }
        if(midlet.cCanvas.frameCount <= 4)  {
            midlet.cCanvas.repaint();
        }

         // After more than four splash paints, the main screen is built; cOption, cDone and
         // cResource are set first because the MainCanvas constructor adds those commands and
         // reads month and week names from cResource.
         if(midlet.cCanvas.frameCount > 4) {
            MainCanvas.splashImage = null;
            midlet.cOption = new Command("Menu", Command.BACK, 1);
            midlet.cDone= new Command("Exit", Command.EXIT, 1);
            midlet.cResource = new TamilStrings();
            midlet.cIndicFont = ScreenBase.renderer;
            MainCanvas.splashing = false;
            midlet.cForm = new MainCanvas(midlet, midlet.cOption, midlet.cDone, false);
            midlet.cCalendar = Calendar.getInstance();
            midlet.selectedDate = midlet.cForm.calendar.getTime();
            midlet.timeMillis = midlet.selectedDate.getTime();
            midlet.cDisplay.setCurrent(midlet.cForm);
            System.gc();
        }

    }

}
