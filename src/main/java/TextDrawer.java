import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws strings with bitmap fonts. Each font is a PNG strip of equal glyph cells, one for every
 * character from ' ' (32) to '~' (126) in order, so a cell is the strip's width / 95 wide.
 */
final class TextDrawer
{
	static final int FIRST_CHAR = 32;
	static final int CHAR_COUNT = 95;

	/**
	 * A file that fails to load leaves its font null.
	 */
	static Image fontMain = load("/fontmain.png");
	static Image fontAlt = load("/fontalt.png");
	static Image fontSmall = load("/fontsmall.png");
	static Image fontBig = load("/fontbig.png");
	static Image normalFont = load("/normalfont.png");
	static Image selectedFont = load("/selectedfont.png");
	static Image bodyFont = load("/bodyfont.png");
	static Image arrowFont = load("/arrowfont.png");

	private static Image load(String name)
	{
		try
		{
			return Image.createImage(name);
		} catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	static void drawText(Graphics g, String s, int x, int y, int anchor, Image font)
	{
		drawTextSpaced(g, s, x, y, anchor, 0, font);
	}

	/**
	 * Anchor 0 starts the text at x; any other anchor centres it on x. spacing is the number of
	 * pixels added between characters.
	 */
	static void drawTextSpaced(Graphics g, String s, int x, int y, int anchor, int spacing, Image font)
	{
		// E.g. a 285-pixel strip has 3-pixel cells.
		int cellWidth = font.getWidth() / CHAR_COUNT;
		int step = cellWidth + spacing;
		if(anchor != 0)
		{
			// The text is n*step - spacing wide, with no gap after the last character; 4
			// characters, 3-pixel cells, spacing 1: 15 wide, so x moves left 7.
			x -= (s.length() * step - spacing) / 2;
		}
		for(int i=0; i<s.length(); i++)
		{
			int cell = s.charAt(i) - FIRST_CHAR;
			// Characters outside ' '..'~' draw nothing but still take their step.
			if(cell >= 0 && cell < CHAR_COUNT)
			{
				g.drawRegion(font, cell*cellWidth, 0, cellWidth, font.getHeight(), Sprite.TRANS_NONE, x + i*step, y, Graphics.TOP|Graphics.LEFT);
			}
		}
	}
}
