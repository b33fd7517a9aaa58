/*
 * Provides a small close button placed in a tab header; it paints a cross and removes its tab when
 * clicked. It holds the TabHeaderPanel it belongs to and finds the owning JTabbedPane through that
 * panel's tabsRef. The mouse listener is shared and comes from TabHeaderPanel. The empty updateUI
 * override keeps look-and-feel changes from replacing the BasicButtonUI installed here.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicButtonUI;

// I am the subcomponent for a tab control
// I am responsible for two things:
//     1) Drawing a small 'X' and:
//     2) Removing the tab when clicked
//
class TabCloseButton extends JButton implements ActionListener
{
	final TabHeaderPanel tabComponent;
	private BasicStroke outlineStroke = new BasicStroke(2);

	// init
	public TabCloseButton(TabHeaderPanel tc)
	{
		super();
		this.tabComponent = tc;
		try
		{
			final int size = 17;
			this.setPreferredSize(new Dimension(size, size));
			// Installing BasicButtonUI and turning off content fill and border painting leaves
			// only the painted cross visible.
			this.setUI(new BasicButtonUI());
			this.setContentAreaFilled(false);
			this.setFocusable(false);
			this.setBorder(BorderFactory.createEtchedBorder());
			this.setBorderPainted(false);
			this.addMouseListener(TabHeaderPanel.getListener());
			this.setRolloverEnabled(true);
			this.addActionListener(this);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
		return;
	}

	// closes the tab that holds this button
	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// If tabsRef yields null the click does nothing.
			final JTabbedPane map = this.tabComponent.tabsRef.get();
			if (map == null) { return; }
			// This is -1 when this header no longer belongs to the pane, for example after the tab
			// was already removed.
			final int i = map.indexOfTabComponent(this.tabComponent);
			if (i == -1)
			{
				return;
			}
			try
			{
				map.remove(i);
			}
			catch (Exception e2)
			{
				throw e2;
			}
		}
		catch (Exception f)
		{
			ErrorLog.log(f);
		}
		return;
	}


	// keeps the BasicButtonUI set in the constructor
	@Override
	public void updateUI()
	{
	}


	// draw
	@Override
	protected void paintComponent(Graphics g)
	{
		try
		{
			super.paintComponent(g);
			// Drawing on a copy keeps the translate and stroke from leaking into the caller's
			// Graphics, and the copy is disposed at the end.
			Graphics2D g2 = (Graphics2D) g.create();

			// shift while pressed
			try
			{
				if (this.getModel().isPressed())
				{
					g2.translate(1, 1);
				}
			}
			catch (Exception e)
			{
				throw e;
			}

			try
			{
				g2.setStroke(this.outlineStroke);
				g2.setColor(Color.BLACK);

				// hover effect
				if (this.getModel().isRollover())
				{
					g2.setColor(Color.MAGENTA);
				}	    
			}
			catch (Exception e)
			{
				throw e;
			}

			// the 'X'
			final int delta = 6;
			// At the preferred 17 px size, the first stroke runs from (6,6) to 17-6-1=10, so to
			// (10,10), and the second stroke mirrors it.
			g2.drawLine(delta, delta, this.getWidth() - delta - 1, this.getHeight() - delta - 1);
			g2.drawLine(this.getWidth() - delta - 1, delta, delta, this.getHeight() - delta - 1);
			g2.dispose();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
		return;
	}
}
