/*
 * Paints a vertical axis by drawing the image SideRenderer produces for the panel's current size
 * and the stored value range, which starts at 0 to 100.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class VerticalAxisPanel extends
    JPanel {

  protected SideRenderer renderer = new SideRenderer();
  protected double minValue = 0.0D;
  protected double maxValue = 100.0D;

  public void setColor(Color color) {
    try {
      // A null color is ignored, so the renderer keeps its previous color.
      if (color != null)
        this.renderer.color=(color);
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void setTitle(String title) {
    try {
      this.renderer.setTitle(title);
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void setRange(double min, double max) {
    try {
      // No ordering check is made between min and max, and the new range appears on the next
      // repaint.
      this.minValue = min;
      this.maxValue = max;
      this.repaint();
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void paintComponent(Graphics g) {
    try {
      Dimension size = this.getSize();
      Graphics2D g2 = (Graphics2D) g;
      g2.drawImage(
          this.renderer.render(
              size.width,
              size.height,
              this.minValue,
              this.maxValue),
          0,
          0,
          null);
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }
};
