/*
 * Draws a plot image produced by a Model, sized to the panel, with a light gray vertical cursor
 * line at the last mouse x position over it. Mouse movement moves the cursor and repaints. A mouse
 * press is passed to the model as panel coordinates, and the panel repaints only when the model
 * reports a change. Resizing repaints so the image is rendered again at the new size. The model is
 * created once and shared through getPlotModel.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JPanel;

public class CursorPlotPanel extends JPanel implements ComponentListener, KeyListener, MouseWheelListener, MouseMotionListener, MouseListener
{
	protected Model plotModel;
	public Model getPlotModel()
	{
		return this.plotModel;
	}

	/**
	 * The panel registers itself for component, mouse, wheel and key events, so the handlers below
	 * are the only ones it uses.
	 */
	public CursorPlotPanel()
	{
		// Create the plot model
		this.plotModel = new Model();

		// Add the listeners to the panel
		try
		{
			this.addComponentListener(this);
			this.addMouseMotionListener(this);
			this.addMouseWheelListener(this);
			this.addMouseListener(this);
			this.addKeyListener(this);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	@Override
	public void componentHidden(ComponentEvent e)
	{
	}

	@Override
	public void componentMoved(ComponentEvent e)
	{
	}

	@Override
	public void componentResized(ComponentEvent e)
	{
		try
		{
			this.repaint();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	@Override
	public void componentShown(ComponentEvent e)
	{
	}

	@Override
	public void keyPressed(KeyEvent e)
	{ }
	@Override
	public void keyReleased(KeyEvent e)
	{ }
	@Override
	public void keyTyped(KeyEvent e)
	{ }

	@Override
	public void mouseClicked(MouseEvent e)
	{
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		try
		{
			// Focus is taken on entry so that key events are delivered to this panel without a
			// click.
			this.requestFocus();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		try
		{
			// A false result means the model ignored the click, so the repaint is skipped.
			if (plotModel.handleClick(e.getX(), e.getY()) == false)
				return;
			this.repaint();
		} catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		try
		{
			this.setCursorX(e.getX());
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e)
	{ }

	@Override
	public void paintComponent(Graphics g0)
	{
		// Create the image and repaint it
		try
		{
			Dimension size = this.getSize();
			Graphics2D g = (Graphics2D)g0;
			// The model renders a fresh image at the current width and height on each paint, drawn
			// at the origin. The cursor line is drawn afterwards so it stays on top.
			g.drawImage(this.plotModel.render(size.width, size.height), 0, 0, null);
			g.setColor(Color.lightGray);
			g.setStroke(Strokes.cursor);
			g.drawLine(this.cursorX, 0, this.cursorX, size.height);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/**
	 * Starting at -9 puts the line left of the visible area, so nothing shows until the mouse
	 * first moves over the panel.
	 */
	public int cursorX = -9;
	protected void setCursorX(int newValue)
	{
		try
		{
			this.cursorX = newValue;
			this.repaint();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

}
