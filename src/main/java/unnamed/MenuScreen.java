/*
 * Builds a MenuBase list screen for the midlet. Type 1 gets four entries from resource keys
 * option1 to option4, and type 2 gets two from help1 and help2, each with icon /1.png, /2.png and
 * so on. The screen then takes its background and header images from MainCanvas, installs the
 * shared strip images and colours, and adds the midlet's select and back commands with the midlet
 * as listener. Key presses go to MenuBase first, and then FIRE is routed into the select command.
 */
package unnamed;

import com.drareto.rahukalam.RKMidlet;

import javax.microedition.lcdui.Image;

public final class MenuScreen extends MenuBase
{
	
	public Image[]											images;
	public RKMidlet  midlet;
	public short screenType;
	/**
	 * Shared by every instance and reloaded by each constructor; a failed load leaves its entry
	 * null.
	 */
	public	static	Image []	stripImages = new Image[2]; 
	public MenuScreen ( RKMidlet  midlet, short screenType,String title)
	{
		super( title );
		this.midlet = midlet;
		this.screenType=screenType;
		try
		{
			stripImages[0] = Image.createImage("/strip.png");
			stripImages[1] = Image.createImage("/strip_selection.png");		
		}
		catch(Exception e){}
		// 1: main menu
		if(this.screenType==1)
		{
			String[] labels=new String[4];
			 images= new Image[4];
						
		
			for(int cItem = 0; cItem < 4; cItem++)
			{
				 labels[cItem] = midlet.cResource.get("option"+(cItem+1)).toString();
				 try
					{
					 // A missing icon leaves its slot null, and the label is still added.
					 images[cItem] = Image.createImage("/"+(cItem+1)+".png");
					}
				 catch(Exception e){}
			 }		
			this.appendItems(labels,images);
		}
		// 2: help menu
		else if(this.screenType==2)
		{
			String[] labels=new String[2];
			 images= new Image[2];
			for(int cItem = 0; cItem < 2; cItem++)
			{
				 labels[cItem] = midlet.cResource.get("help"+(cItem+1)).toString();
				 try
					{
					 images[cItem] = Image.createImage("/"+(cItem+1)+".png");
					}
				 catch(Exception e){}
			 }		
			this.appendItems(labels,images);
		}
		this.backgroundImage = MainCanvas.backgroundImage;
		ScreenBase.setTileImage(MainCanvas.headerImage);
		ScreenBase.setImages(stripImages);
		this.setColors(0xECC504, 0xECC504);
		this.setFillColors(0x6444000, 0xFFFFFF);
		this.setPalette(0x0000, 0xFFFFFF, 0x804000);
		super.wrapText =true;
		if( midlet.cSelect != null ) 
			addCommand( midlet.cSelect);
		if( midlet.cBack != null )
			addCommand( midlet.cBack);
		this.setCommandListener( midlet );
	}

	public final void keyPressed( int keyCode )
	{
		// The base class sees every key before the FIRE check runs.
		super.keyPressed(keyCode);
		int gameAction = super.getGameAction( keyCode );
		switch( gameAction )
		{
			case FIRE:
			{
				// FIRE from the '5' key does not trigger select.
				if(keyCode != KEY_NUM5)
					midlet.commandAction( midlet.cSelect, this );
				break;
			}		
		}	
	}
}
