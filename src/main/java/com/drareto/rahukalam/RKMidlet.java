/*
 * Runs the app's screens and routes every soft-key command through commandAction, with the main
 * form's calendar as the shared date state. The cActiveId field records which screen is in front
 * (0 main, 1 options, 2 help, 3 date entry) so that Back and Ok know where to return. Screens are
 * built on demand, and their fields are set to null when they are left. Options move the calendar
 * a day forward or back, or open an eight-digit date entry that sets it directly. Help shows an
 * about text or instructions, and the lifecycle methods hand session start and end to VservAgent.
 */
package com.drareto.rahukalam;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.BitmapFont;
import unnamed.DateInputCanvas;
import unnamed.MainCanvas;
import unnamed.MenuScreen;
import unnamed.ScrollList;
import unnamed.TamilStrings;

public class RKMidlet extends MIDlet implements CommandListener {
	public Display cDisplay;
	public MainCanvas cCanvas;
	public MainCanvas cForm;

	public TamilStrings cResource;

	public String[] weekDays;	
	public Calendar cCalendar;
	public BitmapFont cIndicFont;

	// commands
	public Command cOption;
	public Command cDone;
	public Command cSelect;
	public Command cBack;

	public Command cOk;
	public Command cFind;

	public MenuScreen cOptionList, cHelpList;
	public ScrollList cDisplayForm;
	public DateInputCanvas cDateBox;
	
	// screen identifiers
	public short cActiveId;
	/**
	 * These name the cActiveId values and are assigned 0 to 3 in VSERV_BCI_orgApp_Start_000, but
	 * commandAction compares cActiveId against the literal numbers.
	 */
	public short MAIN;
	public short OPTION;
	public short HELP;
	public short SEARCH;
 
	public static Image cBgImage = null;
	public static Image cHeaderImage = null;
	
	public Date selectedDate;
	public long timeMillis;
	
	public RKMidlet() {
	}

	public void VSERV_BCI_orgApp_Start_001() {
	}

	public void pauseApp() {
	}

	/**
	 * Reports the session end through a new agent, whose static flag keeps this a one-time report
	 * even if it is called again.
	 */
	public void destroyApp(boolean bNeedSave) {
		new VservAgent(this).showAtEnd();
	}

	/**
	 * destroyApp runs first so the end report is queued before the platform is told the MIDlet is
	 * gone.
	 */
	public void exit() {
		destroyApp(false);
		notifyDestroyed();
	}

	/**
	 * The form gets the main canvas background and the shared Ok command when one exists, and this
	 * MIDlet is its listener, so Ok comes back into commandAction.
	 */
	public final ScrollList createForm(String title, String info) 
	{
		ScrollList form;
		form = new ScrollList(title);
		if(info != null)
		{
			form.addEntry(info);
		}
		form.backgroundImage = MainCanvas.backgroundImage;		
		form.setPalette(0x00000000, 0x00FFFFFF, 0x00804000);
		if(cOk != null)
			form.addCommand(cOk);
		form.setCommandListener(this);	
		
		return form;
	}

	// Handles the commands of all screens
	public void commandAction(Command c, Displayable d) {

		// The first matching branch wins, so the checks for Select on a given screen come before
		// the general Back, Ok, Done and Find branches.
		if (c == cOption) {
			// Show the options menu
			cActiveId = 1;
			// Back and Select are created once here and reused by the later screens.
			if (cBack == null)
				cBack = new Command("Back", Command.BACK, 1);
			if (cSelect == null)
				cSelect = new Command("Select", Command.OK, 1);

			cOptionList = new MenuScreen(this, (short) 1, cResource.get("optionTitle").toString());
			cDisplay.setCurrent(cOptionList);
		} else if (d == cOptionList && (c == cOptionList.selectCommand || c == cSelect)) {
			int selectedIndex;
			
			// The Select command reads the highlighted row, while the menu's own command carries a
			// 1-based number key, so key 1 maps to index 0.
			if(c == cSelect)
				selectedIndex = cOptionList.getSelectedItem();
			else
				selectedIndex = cOptionList.pressedKey -1;

			switch(selectedIndex)
			{
				// Next day: 86400000 ms is 24 hours, added to the calendar's instant and written
				// back, so the end of a month or year rolls over with it.
				case 0:
					cActiveId = 0;
					
					this.selectedDate = cForm.calendar.getTime();
					this.timeMillis = selectedDate.getTime();
					this.timeMillis += 86400000;
					this.selectedDate.setTime(this.timeMillis);
					cForm.calendar.setTime(this.selectedDate);

					cDisplay.setCurrent(cForm);
					cOptionList = null;
				break;
				// Previous day, the same shift by minus 24 hours.
				case 1:
					cActiveId = 0;					
					
					this.selectedDate = cForm.calendar.getTime();
					this.timeMillis = selectedDate.getTime();
					this.timeMillis -= 86400000;
					this.selectedDate.setTime(this.timeMillis);
					cForm.calendar.setTime(this.selectedDate);

					cDisplay.setCurrent(cForm);
					cOptionList = null;
				break;
				// The option list is kept, so Back from the date entry can return to it.
				case 2:
					cActiveId = 3;

					if (cBack == null)
						cBack = new Command("Back", Command.BACK, 1);
					if (cFind == null)
						cFind = new Command("Find", Command.OK, 1);

					// The entry takes the menu item text as its title and a length of 8, which
					// matches the ddmmyyyy text that Find parses.
					cDateBox = new DateInputCanvas(cOptionList.getItemText(cOptionList.getSelectedItem()),
									 "label", 8 , this);		

					cDisplay.setCurrent(cDateBox);
				break;
				case 3:
					cActiveId = 2;
					cHelpList = new MenuScreen(this, (short) 2, cOptionList.getItemText(selectedIndex));
					cDisplay.setCurrent(cHelpList);
				break;
			}
		} else if (d == cHelpList && (c == cHelpList.selectCommand || c == cSelect)) {
			// A new Ok is made for each help choice so that createForm attaches it, and because
			// cActiveId stays 2, Ok returns to the help list.
			cOk = new Command("Ok", Command.OK, 1);
			
			int selectedIndex;
	
			if(c == cSelect)
				selectedIndex = cHelpList.getSelectedItem();
			else
				selectedIndex = cHelpList.pressedKey -1;
			
			switch(selectedIndex)
			{
				case 0:
				{
					String about = null, version = null,
							copyInfo = null;
					String newLine = "\n";
									
					// The optional copy property is appended with each '|' turned into a line
					// break, so "a|b" shows on two lines.
					copyInfo = this.getAppProperty("copy");
					version = this.getAppProperty("MIDlet-Version");
					
					about = this.cResource.get("title")+newLine
										+ version+newLine
										+ cResource.get("tabout");
									
					if (copyInfo != null)
					{
						if (!copyInfo.equals(""))
						{
							copyInfo = copyInfo.replace('|', '\n');											
							about =  about + newLine
											+ copyInfo + newLine;
						}
					}
					
					cDisplayForm = createForm(cHelpList.getItemText(selectedIndex),about);
					cDisplay.setCurrent(cDisplayForm);
				}
				break;
				case 1:
				{
					cDisplayForm = createForm(cHelpList.getItemText(selectedIndex),cResource.get("tinstr").toString());
					cDisplay.setCurrent(cDisplayForm);
				}
				break;
			}
		} else if (c == cBack) 
		{
			// Back moves up one level: from options to the main form, or from help or the date
			// entry to options, and drops the screen it leaves.
			switch (cActiveId) 
			{
				case 1:
					cActiveId = 0;
					if(cForm != null)
						cDisplay.setCurrent(cForm);

					cOptionList = null;
					break;
				case 2:
					cActiveId = 1;
					if(cOptionList != null)
						cDisplay.setCurrent(cOptionList);

					cHelpList = null;
					break;
				case 3:
					cActiveId = 1;
					if(cOptionList != null)
						cDisplay.setCurrent(cOptionList);

					cDateBox = null;
					break;
			}
		} else if (c == cOk)
		{
			// Ok on a text form returns to the screen that opened it, chosen by cActiveId, and
			// releases the form.
			if (cActiveId == 2) 
			{
				if(cHelpList != null)
					cDisplay.setCurrent(cHelpList);
			}	
			else if (cActiveId == 3)
			{
				if(cDateBox != null)
					cDisplay.setCurrent(cDateBox);
			}		
			
			cDisplayForm = null;
		}
		else if (c == cDone) 
		{
			this.exit();
		}
		else if (c == cFind) 
		{
									
			String selectedDate = cDateBox.getText();
			
			// Invalid text leaves the entry on screen and the calendar unchanged.
			if(cDateBox.isValid())
			{
				cActiveId = 0;
				
				// Characters 0-1 are the day, 2-3 the month and 4-7 the year, and the month is
				// lowered by one because Calendar months count from zero, so "03" becomes 2.
				int day = Integer.parseInt(selectedDate.substring(0, 2));
				int month = Integer.parseInt(selectedDate.substring(2, 4));
				int year = Integer.parseInt(selectedDate.substring(4, 8));
				cForm.calendar.set(Calendar.DAY_OF_MONTH,day);
				cForm.calendar.set(Calendar.MONTH,month-1);	
				cForm.calendar.set(Calendar.YEAR,year);

				if(cForm != null)
					cDisplay.setCurrent(cForm);
			}					
		}
		// Runs after every command, because screens are discarded by setting their fields to null.
		System.gc();	
	}

	/**
	 * Reports the session start, resets every field, fixes the screen ids 0 to 3, and shows a new
	 * MainCanvas that is passed cForm while cForm is still null.
	 */
	public void VSERV_BCI_orgApp_Start_000() {
		VservAgent vservAgent = new VservAgent(this);
		vservAgent.showAtStart();
		
		cCanvas = null;
		cForm = null;

		cResource = null;		
		weekDays = new String[7];

		cIndicFont = null;
		
		cOption = null;		
		cDone = null;
		cSelect = null;
		cBack = null;
		cOk = null;
		cFind = null;
		
		cDisplayForm = null;
		cDateBox = null;
		
		// screen identifiers
		cActiveId = 0;
		MAIN = 0;
		OPTION = 1;
		HELP = 2;
		SEARCH = 3;


		cDisplay = Display.getDisplay(this);

		cActiveId = 0;

		cCanvas = new MainCanvas(this, cForm);
		cDisplay.setCurrent(cCanvas);
	}

	/**
	 * Each start or resume reports through a new agent, and the static start time means only the
	 * first call sends a start request, while later calls just restart the session timer.
	 */
	protected void startApp() {
		VservAgent vservAgent = new VservAgent(this);      
		
		vservAgent.showAtStart();		
		VSERV_BCI_CLASS_000 vservBciClass = new VSERV_BCI_CLASS_000(this);		
		vservBciClass.showAtStart();		
	}
}
