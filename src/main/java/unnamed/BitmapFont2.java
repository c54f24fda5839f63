/*
 * Renders text from a one-bit bitmap font file with a width for each character. getInstance builds
 * and caches one bold and one non-bold instance and runs loadFont. loadFont fills the static
 * fontData through loadFontResource, then reads the plain or bold section into a width table, a
 * column-offset table and a bitmap start. drawString aligns the origin and calls drawChar for each
 * character, advancing by charWidth, and stringWidth sums the same widths. Because fontData is
 * static, the first face loaded serves every instance.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class BitmapFont2
{
	/**
	 * These values equal the Graphics anchor constants HCENTER, VCENTER, RIGHT, BOTTOM and
	 * BASELINE, so callers can pass those flags.
	 */
	private static final int	ALIGNMENT_HCENTER	= 1;
	private static final int ALIGNMENT_VCENTER	= 2;
	private static final int ALIGNMENT_RIGHT		= 8;
	private static final int ALIGNMENT_BOTTOM	= 0x20;
	private static final int ALIGNMENT_BASELINE	= 0x40;
	private int             dataOffset, width, height,rowBytes;
	private int[]           glyphOffsets;
	public static byte[]           fontData;
	private byte[]          glyphWidths;
	private static RecordStore fontStore;
	private int             lineHeight, baseline;
    private static int      glyphCount= 128;
    private static BitmapFont2 primaryFont;
    private static BitmapFont2 defaultFont;
	private int               style,fontSize;
	private int               fontFace;
	
	public static String []fontNames ={
		"Lucida Sanc Unicode",
		"Verdana",
		"Tahoma",
		"Tahoma_tr"
		
	};
	
	public  BitmapFont2(int fontFace,int style,int fontSize)
	{
		this.fontFace=fontFace;
		this.style=style;
		this.fontSize=fontSize;
	}
	
	private void loadFont()
	{
		try
		{
		if(fontData==null)
			loadFontResource("/"+fontNames[fontFace]+".fnt");
		if (fontData != null)
		{
		glyphWidths = new byte[glyphCount + 1];
		// A 16-bit little-endian value at glyphCount+4 gives the plain bitmap's size in bytes, so
		// the bold section starts at glyphCount+6+bmWidth.
		int bmWidth = (fontData[glyphCount + 4] & 0xff) + 256 * (fontData[glyphCount + 5] & 0xff);
		if (style == Font.STYLE_PLAIN)
		{
			System.arraycopy(fontData, 0, glyphWidths, 0, glyphCount + 1);
			// With glyphCount 128, width comes from bytes 129 and 130 (low byte first), height
			// from byte 131, and bitmap rows begin at byte 134.
			width = (fontData[glyphCount + 1] & 0xff) + 256 * (fontData[glyphCount + 2] & 0xff);
			height = (fontData[glyphCount + 3] & 0xff);
			dataOffset = glyphCount + 6;
		}
		else if (style == Font.STYLE_BOLD)
		{
			int boldOffset = glyphCount + 1 + 5 + bmWidth;
			System.arraycopy(fontData, boldOffset, glyphWidths, 0, glyphCount + 1);
			width = (fontData[boldOffset + glyphCount + 1] & 0xff) + 256 * (fontData[boldOffset + glyphCount + 2] & 0xff);
			height = (fontData[boldOffset + glyphCount + 3] & 0xff);
			dataOffset = boldOffset + glyphCount + 6;
		}
		// Running sums give each glyph's first pixel column: widths 3 and 5 for glyphs 0 and 1
		// give offsets 0, 3 and 8.
		glyphOffsets = new int[glyphCount];
		glyphOffsets[0] = 0;
		for (int i = 0; i < glyphCount - 1; i++)
		{
			glyphOffsets[i + 1] = glyphOffsets[i] + glyphWidths[i];
		}
		// Bytes per bitmap row, with the width padded to a multiple of 32 bits
		rowBytes = (width + 31) / 32 * 4;
		// The extra width entry at index glyphCount is subtracted from height to give baseline,
		// which drawString uses for BASELINE alignment.
		baseline = height - glyphWidths[glyphCount];
		lineHeight = height;
		}
	}catch(Exception e){}
	}
	
	/**
	 * Indexes the width table by char code; a char with no glyph has no width.
	 */
	private int charWidth(char ch)
	{
		if (glyphWidths != null && ch < glyphCount)
			return glyphWidths[ch];
		else
			return 0;

	}
	

	/**
	 * Plots each pixel with a one-point drawLine in the current Graphics colour, where a 0 bit
	 * means ink. Bitmap rows are stored bottom-up, hence height-i-1.
	 */
	private void drawChar(Graphics g, char ch, int x, int y)
	{
		int bitAddr = 0;
		int row = 0;
		if (ch == ' ' || ch >= glyphCount)
		{
			return;
		}
		try
		{
			for (int i = 0; i < height; i++)
			{
				for (int k = 0; k < glyphWidths[ch]; k++)
				{
					// The byte index works out to floor((glyphOffsets[ch]+k)/8): for column 13,
					// (13+8-5)/8-1 = 1, and r = 7-13%8 = 2 selects bits most significant first.
					byte bits =fontData[dataOffset
							+ ((height - i - 1) * rowBytes + (glyphOffsets[ch] + k + 8 - (glyphOffsets[ch] + k) % 8) / 8 - 1)];
					int r =7- (glyphOffsets[ch] + k) %8;
					// Adding r plus the for loop's own increment moves k to the next byte's first
					// column: column 13 with r 2 goes to 16.
					if(bits==-1)
					{
						// All bits set: nothing to draw in this byte
						k=k+r;
					}
					else
					{
						// Uses up the rest of the current byte in one pass, stopping at the
						// glyph's right edge.
						while(k<glyphWidths[ch]&&r>=0)
						{
							if ((bits & (1 << r)) == 0)
								g.drawLine(x + k, y + i, x + k, y + i);
							k++;
							r--;
						}
						// Takes back the last increment so the for loop's k++ does not skip a
						// column.
						k--;
					
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Instances are cached by style alone, so later fontFace or fontSize arguments are ignored
	 * once that style's instance exists.
	 */
	public static BitmapFont2 getInstance(int fontFace,int style,int fontSize)
	{
		if(style==Font.STYLE_BOLD)
		{
			if(null==primaryFont)
			{
				primaryFont=new BitmapFont2(fontFace,style,fontSize);
				primaryFont.loadFont();
			}
			return primaryFont;
		}
		else
		{
			if(null == defaultFont)
			{	
			defaultFont= new BitmapFont2(fontFace,style,fontSize);
			defaultFont.loadFont();
			}
			return defaultFont;
		}
			
	
	}
	/**
	 * Each flag applies its own shift, so combined flags add up, and TOP or LEFT need no shift.
	 */
	public final void drawString(Graphics g, String st, int x, int y, int alignment)
		{
			// Align y
			if (0 != (alignment & ALIGNMENT_BOTTOM))
				y -= lineHeight;
			if (0 != (alignment & ALIGNMENT_VCENTER))
				y -= lineHeight / 2;
			if (0 != (alignment & ALIGNMENT_BASELINE))
				y -= baseline;
			// align x
			if (0 != (alignment & ALIGNMENT_RIGHT))
				x -= stringWidth(st);
			if (0 != (alignment & ALIGNMENT_HCENTER))
				x -= stringWidth(st) / 2;
	
			for (int i = 0; i < st.length(); i++)
			{
				drawChar(g, st.charAt(i), x, y);
				x += charWidth(st.charAt(i));
			}
		}

		public final int stringWidth(String str)
		{
			int sw = 0;
			for (int i = 0; i < str.length(); i++)
			{
				sw += charWidth(str.charAt(i));
			}
			return sw;
		}
	    /**
	     * Reads at most 2025 bytes with a single read call. It stores the name and bytes as
	     * records 1 and 2, overwriting them when the store holds exactly two records and appending
	     * otherwise. An exception before fontData is assigned leaves it null, and loadFont then
	     * skips setup.
	     */
	    private void loadFontResource(String resourceName)
	    {
	        try
	        {
	            fontStore = RecordStore.openRecordStore("FontStore", true);
	            int recCount = fontStore.getNumRecords();
	            String recOwner = null;
	            if (recCount == 2)
	            {
	                byte buffer[] = fontStore.getRecord(1);
	                recOwner = new String(buffer);
	            }

	            InputStream inputStream = getClass().getResourceAsStream(resourceName);
	            byte[] resFile = new byte[2025];
	            inputStream.read(resFile, 0, resFile.length);
	            inputStream.close();
	            fontData=resFile;
	            if (recCount == 2) 
	            {
	                fontStore.setRecord(1, resourceName.getBytes(), 0,
	                        resourceName.getBytes().length);
	                fontStore.setRecord(2, resFile, 0, resFile.length);
	            }
	            else 
	            {               
	                fontStore.addRecord(resourceName.getBytes(), 0, resourceName.getBytes().length);
	                fontStore.addRecord(resFile, 0, resFile.length);
	            }
	            fontStore.closeRecordStore();
	        }
	        catch (Exception ex) 
	        { 
	            System.out.println("excepton is====="+ex);
	        }
	    }  
	}
