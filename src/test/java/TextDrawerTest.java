import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

/** TextDrawer's placement: anchor 0 starts the text at x, any other anchor centres it on x. */
public class TextDrawerTest {
    @After
    public void stop() {
        Phone.stop();
    }

    /** The columns of the top row that the text lit, as '#' and '.'. */
    private static String draw(String text, int x, int anchor, int spacing) {
        // A font of 2x2 cells, every cell solid white, drawn on black.
        Image font = Image.createImage(95 * 2, 2);
        Image screen = Image.createImage(32, 2);
        Graphics g = screen.getGraphics();
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 32, 2);
        TextDrawer.drawTextSpaced(g, text, x, 0, anchor, spacing, font);
        int[] row = new int[32];
        screen.getRGB(row, 0, 32, 0, 0, 32, 1);
        StringBuilder lit = new StringBuilder();
        for (int pixel : row) {
            // getRGB gives ARGB and black is opaque, so only the colour bits are tested.
            lit.append((pixel & 0xffffff) != 0 ? '#' : '.');
        }
        return lit.toString();
    }

    @Test
    public void anchorZeroStartsAtXAndOtherAnchorsCentreOnX() {
        Phone.boot();
        // Three 2-pixel cells make 6 pixels, starting at x=4 and lighting columns 4 to 9.
        assertEquals("....######......................", draw("abc", 4, 0, 0));
        // Centred on 16 with a width of 6, so the text starts at 13.
        assertEquals(".............######.............", draw("abc", 16, Graphics.TOP | Graphics.LEFT, 0));
        // Spacing sits only between cells: 2+1+2+1+2 = 8 pixels wide, starting at 16-4 = 12.
        assertEquals("............##.##.##............", draw("abc", 16, Graphics.TOP | Graphics.LEFT, 1));
    }
}
