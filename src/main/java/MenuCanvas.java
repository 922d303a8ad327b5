/*
 * Full-screen canvas that draws a block of text lines centred on the screen, outlined by drawing
 * them four times in the foreground colour shifted one pixel up, down, left and right, then once
 * in the background colour on top. A key press of any kind passes control to MenuScreens.popUntil
 * with the stored parent displayable.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MenuCanvas extends Canvas {
  private final String[] labels;
  private Displayable parent;

  public MenuCanvas(String[] labels, Displayable parent) {
    this.labels = labels;
    this.setFullScreenMode(true);
    this.parent = parent;
  }

  public final void paint(Graphics g) {
    int width = this.getWidth();
    int height = this.getHeight();
    g.setColor(MenuScreens.background);
    g.fillRect(0, 0, width, height);
    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
    int centerX = width / 2;
    int centerY = height / 2;
    g.setColor(MenuScreens.foreground);
    this.drawLabels(g, centerX, centerY - 1);
    this.drawLabels(g, centerX, centerY + 1);
    this.drawLabels(g, centerX - 1, centerY);
    this.drawLabels(g, centerX + 1, centerY);
    g.setColor(MenuScreens.background);
    this.drawLabels(g, centerX, centerY);
  }

  private void drawLabels(Graphics g, int centerX, int centerY) {
    int count = this.labels.length;
    int lineHeight = g.getFont().getHeight();
    int spacing = count * lineHeight;
    // The block is count times the line height tall, so this puts its middle at centerY; for
    // example, 3 lines of 20 pixels start 30 pixels above centre.
    int startY = centerY - spacing / 2;

    for (int index = 0; index < count; index++) {
      // A null label leaves a blank line, because startY still advances below.
      if (this.labels[index] != null) {
        g.drawString(this.labels[index], centerX, startY, Graphics.HCENTER | Graphics.TOP);
      }

      startY += lineHeight;
    }
  }

  public final void keyPressed(int keyCode) {
    MenuScreens.popUntil(null, this.parent, true);
  }
}
