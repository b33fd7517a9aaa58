/*
 * Paints a histogram's bins as blue bars on a light-gray background, with a black X axis below
 * carrying tick marks and formatted value labels. paintComponent runs on each Swing repaint and
 * reads bins, peak, min and max from the shared data object. Clearing visible switches painting to
 * a plain white fill through paintBlank. Drawing stops early when nothing can be scaled: no
 * positive peak, a plot area under 20 pixels on either side, or a value span below 1e-4.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class HistogramPanel extends JPanel {

    protected Histogram data;
    /**
     * When false, paintComponent paints only the white blank and skips the bars and the axis.
     */
    public boolean visible;

    final HistogramOwner owner;

    public HistogramPanel(HistogramOwner owner, Histogram data) {
        super();
        this.owner = owner;
        this.data = new Histogram(this.owner);
        this.visible = true;
        this.data = data;
    }

    /**
     * Fills the whole panel white, and logs any exception instead of letting it escape the paint
     * call.
     */
    protected void paintBlank(Graphics g0) {
        try {
            Dimension size = this.getSize();
            Graphics2D g = (Graphics2D)g0;
    
            g.setColor( Color.WHITE );
            g.fillRect(0, 0, size.width, size.height);
       } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

    @Override
    public void paintComponent(Graphics g0) {
        boolean debug = ResultsTabs.debugMode;
        try {
            Dimension size = this.getSize();
            Graphics2D g = (Graphics2D)g0;

            if (!visible) {
                paintBlank(g0);
                return;
            }

            // -------- Clear the whole background --------

            g.setColor( Color.LIGHT_GRAY );
            g.fillRect(0, 0, size.width, size.height);

            if (this.data.peak <= 0) {
                return;
            }

            // The plot area keeps fixed margins of 100 px left, 30 right, 20 top and 50 bottom,
            // where the bottom margin holds the labels; a panel 150 px wide gives width 20, the
            // smallest width that still draws.
            int xleft = 100;
            int xright = size.width - 30;
            int width = xright - xleft;
            if (width < 20) {
                return;
            }

            int ytop = 20;
            int ybottom = size.height - 50;
            int height = ybottom - ytop;
            if (height < 20) {
                return;
            }

            // -------- Calculate scaling factors --------

            double dx = (double)width / (this.data.bins.length);
            double dy = (double)height / (this.data.peak);

            // -------- Draw the histogram data as a series of bars --------

            g.setColor(Color.BLUE);
            for(int i=0; i < this.data.bins.length; i++) {
                if (this.data.bins[i] > 0) {
                    int x = xleft + (int)(i*dx);
                    int h = (int)(this.data.bins[i] * dy);
                    // Bars are 1+dx wide, so truncated x positions leave no gaps between
                    // neighbouring bars; empty bins draw nothing.
                    g.fillRect(x, ybottom - h, (int)(1 + dx), h);
                }
                if (debug) break;
            }

            // -------- Draw the X axis scale --------

            double scale;

            double span = this.data.max - this.data.min;
            if (span < 1.0e-4) {
                return;
            }

            // scale and offset map a data value to a pixel distance from xleft, with min at 0 and
            // max at width-1: min 10, max 20 and width 401 give scale 40 and offset -400, so the
            // value 15 lands at xleft+200.
            scale = (double)(width-1) / span;
            double offset = 0.0 - scale * (this.data.min);
            double interval = MathUtil.tickInterval(span, 10);
            double value;

            // Move the increment up to the nearest multiple of the interval

            value = (int)(this.data.min / interval) * interval;

            // Choose an appropriate font for the scale labels

            g.setFont(Fonts.labelFont);

            int lineHeight = g.getFontMetrics().getHeight();

            int tickTop = ybottom;
            int tickBottom = tickTop + 6;

            // Draw the axis first

            g.setColor(Color.BLACK);
            g.drawLine(xleft, ybottom, xright, ybottom);

            // Next draw the tick marks and labels

            String text;
            int tickX;
            int textWidth;
            // Starts far to the left, so the first tick's label is always drawn.
            int lastTickRight = -99999;
            int tickLeft;

            while (value < this.data.max) {

                text = CsvParser.formatValue(value, span, true);
                tickX = xleft + (int)(value * scale + offset);
                g.drawLine(tickX, tickTop, tickX, tickBottom);

                textWidth = g.getFontMetrics().stringWidth(text);

                tickLeft = tickX - textWidth/2;

                // Don't draw labels too close to each other

                if (tickLeft > lastTickRight + 12) {
                    lastTickRight = tickX + textWidth/2;
                    g.drawString(text, tickLeft, tickBottom + lineHeight);
                }

                value += interval;

                if (debug) break;
            }
        } catch (Exception ex) {
            ErrorLog.log(ex);
        }
    }

}
