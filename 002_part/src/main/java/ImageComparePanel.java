/*
 * Shows two rendered series panes, either one at a time or split left and right at a moving x
 * position. Both SeriesConfig panes share the owner, the ColorMap and one HoverTarget projector,
 * so ranges set when a page loads and sizes set on resize apply to both. setPage loads a dataset
 * into a pane and rebuilds it, and paintComponent draws the pane images. In Toggle mode it shows
 * panes.get(shownIndex) with its title. Any other mode draws pane 0 left of splitX and pane 1
 * right of it, and in SideBySide mode mouse movement moves splitX.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JPanel;

public class ImageComparePanel extends
    JPanel
    implements ComponentListener,
    MouseMotionListener,
    MouseListener {

  final ComparePanel owner;

  public ImageComparePanel(ComparePanel owner) {
    super();
    this.owner = owner;

    try {
      // Field initializers have already run at this point, so projector and buffer exist even
      // though they are declared below the constructor.
      this.projector.setLayerType(LayerType.Inverted);
      // Exactly two panes are added. paintComponent reads indexes 0 and 1, and shownIndex must
      // stay within them, or the lookup throws and that paint is only logged.
      this.panes.add(new SeriesConfig(this.owner, this.buffer, this.projector));
      this.panes.add(new SeriesConfig(this.owner, this.buffer, this.projector));
      this.addComponentListener(this);
      this.addMouseMotionListener(this);
      this.addMouseListener(this);
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public ColorMap buffer = new ColorMap(30);
  public HoverTarget projector = new HoverTarget();
  public ArrayList<SeriesConfig> panes =
      new ArrayList<SeriesConfig>();
  public ViewMode viewMode = ViewMode.Toggle;
  public int shownIndex = 0;
  public int splitX = 0;

  public void mouseClicked(MouseEvent event) {
  }

  public void mouseEntered(MouseEvent event) {
    try {
      // Taking focus on hover lets this panel receive keyboard input without a click.
      this.requestFocus();
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void mouseExited(MouseEvent event) {
  }

  public void mousePressed(MouseEvent event) {
  }

  public void mouseReleased(MouseEvent event) {
  }

  public void mouseDragged(MouseEvent event) {
  }

  public void mouseMoved(MouseEvent event) {
    try {
      // splitX follows the pointer only in SideBySide mode, and the repaint redraws the divider at
      // the new position.
      if (this.viewMode == ViewMode.SideBySide) {
        this.splitX = event.getX();
        this.repaint();
      }
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }


  public void clearAll() {
    // The flag is read once before the loop. When it is set, only the first pane's dataset is
    // cleared before returning.
    boolean isSpecial = ProfilePanel.stopEarly;
    try {
      for (SeriesConfig element : this.panes) {
        element.dataSource.setDataset((Dataset) null);
        if (isSpecial)
          return;
      }
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void setPage(int index, String s, Dataset dataset) {
    try {
      // A null title is replaced because paintComponent measures and draws the title in Toggle
      // mode.
      if (s == null)
        s = "";
      SeriesConfig paneConfig = this.panes.get(index);
      try {
        paneConfig.title = s;
        paneConfig.dataSource.setDataset(dataset);
        paneConfig.panel.clear();
        paneConfig.panel.rebuild();
        // The shared projector takes its ranges from the pane just rebuilt, so the last pane
        // loaded with x values sets the range that both panes use. A pane with no x values leaves
        // the range as it was.
        if (paneConfig.panel.getXAxis().hasValues()) {
          this.projector.setXRange(paneConfig.panel.getXAxis().getMinimum(),
              paneConfig.panel.getXAxis().getMaximum());
          this.projector.setYRange(paneConfig.panel.getYAxis().getMinimum(),
              paneConfig.panel.getYAxis().getMaximum());
        }
      }
      catch (Exception e) {
        // Rethrowing hands the failure to the outer catch, which logs it and skips the resize and
        // update below.
        throw e;
      }
      this.projector.resize(this.getSize().width, this.getSize().height);
      this.projector.update();
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void paintComponent(Graphics g) {
    try {
      this.projector.update();
      Graphics2D g2 = (Graphics2D) g;
      g2.setFont(Fonts.regular);
      int height = g2.getFontMetrics().getHeight();
      if (this.viewMode == ViewMode.Toggle) {
        SeriesConfig paneConfig = this.panes.get(this.shownIndex);
        g2.drawImage(paneConfig.panel.getImage(), 0, 0, null);
        int width = g2.getFontMetrics().stringWidth(paneConfig.title);
        // The title is centred on the projector's pixel width with its baseline at 20. For a width
        // of 400 and a title 80 pixels wide, cx = 200 - 40 = 160.
        int cx = (this.projector.getPixelWidth() / 2) - (width / 2);
        g2.setColor(Color.BLACK);
        g2.drawString(paneConfig.title, cx, 20);
      }
      else {
        int panelHeight = this.getSize().height;
        int panelWidth = this.getSize().width;
        int splitPos = Math.max(this.splitX, 0);
        splitPos = Math.min(this.splitX, panelWidth - 1);
        // Identical source and destination rectangles copy each image unscaled, so each pane shows
        // exactly its own pixels on its side of the split.
        BufferedImage leftImage = this.panes.get(0).panel.getImage();
        BufferedImage rightImage = this.panes.get(1).panel.getImage();
        try {
          // Each half is drawn only if it has room. With a panel 500 wide, splitPos 1 skips the
          // left copy and splitPos 499 skips the right one.
          if (splitPos > 1)
            g2.drawImage(
                leftImage,
                0,
                0,
                splitPos - 1,
                panelHeight - 1,
                0,
                0,
                splitPos - 1,
                panelHeight - 1,
                null);
        }
        catch (Exception e) {
          throw e;
        }
        try {
          if (splitPos < panelWidth - 1)
            g2.drawImage(
                rightImage,
                splitPos,
                0,
                panelWidth - 1,
                panelHeight - 1,
                splitPos,
                0,
                panelWidth - 1,
                panelHeight - 1,
                null);
        }
        catch (Exception e) {
          throw e;
        }
        g2.setColor(Color.yellow);
        g2.drawLine(splitPos, 0, splitPos, panelHeight);
      }
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void componentHidden(ComponentEvent event) {
  }

  public void componentMoved(ComponentEvent event) {
  }

  public void componentResized(ComponentEvent event) {
    try {
      // Resizing the shared projector keeps the title centring in paintComponent in step with the
      // panel's new size before the repaint.
      this.projector.resize(this.getSize().width, this.getSize().height);
      this.projector.update();
      this.repaint();
    }
    catch (Exception e) {
      ErrorLog.log(e);
    }
  }

  public void componentShown(ComponentEvent event) {
  }
};
