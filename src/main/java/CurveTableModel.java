import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * The section plots of the statics tool, one under the other: plot i draws curve i (a CurveSeries section), each
 * of its section columns as a line over the distance along the section's line. setCurveCount says how many of
 * the plots show. While auto refresh is on, a plot is drawn anew each time its curve is computed; while it is
 * off, the plots keep what they show until it is turned on again.
 */
public class CurveTableModel extends JPanel implements Observer
{
	/** The colours of the section lines: the surface first, then the layers' bases. */
	protected static final Color[] COLORS = { Color.BLACK, Color.RED, Color.BLUE, new Color(0, 140, 0), Color.MAGENTA, Color.ORANGE };

	public final ArrayList<CurveSeries> curves = new ArrayList<CurveSeries>();
	public final ArrayList<ChartContainer> plots = new ArrayList<ChartContainer>();
	protected boolean autoRefresh = true;

	/** The plots and curves, count of each; all of them show. */
	public CurveTableModel(int count)
	{
		// Any number of rows in one column, with 4 pixels between the plots.
		super(new GridLayout(0, 1, 0, 4));
		for (int i = 0; i < count; i++)
		{
			CurveSeries curve = new CurveSeries();
			curve.getNotifier().addObserver(this);
			curves.add(curve);
			// Plots and curves are made once, in pairs; setCurveCount only chooses how many plots
			// show, so plot i always belongs to curve i.
			plots.add(new ChartContainer(true));
		}
		setCurveCount(count);
	}

	/** Shows the first count plots. */
	public void setCurveCount(int count)
	{
		removeAll();
		// A count above the number of plots shows them all; zero or less shows none.
		for (int i = 0; i < Math.min(count, plots.size()); i++)
			add(plots.get(i));
		revalidate();
		repaint();
	}

	public void setAutoRefresh(boolean on)
	{
		autoRefresh = on;
		// Turning auto refresh on draws every curve, hidden ones too, so the plots catch up with
		// what was computed while it was off.
		for (int i = 0; on && i < curves.size(); i++)
			draw(i);
	}

	/** A curve was computed: its plot is drawn anew while auto refresh is on. */
	@Override
	public void onValueChanged(Object source, Object arg)
	{
		// A source that is not one of the curves gives -1 and is ignored.
		int index = curves.indexOf(source);
		if (index >= 0 && autoRefresh)
			draw(index);
	}

	/** Puts the section of curve i into plot i, one line for each of its section columns. */
	protected void draw(int index)
	{
		CurveSeries curve = curves.get(index);
		LayerEditSession session = plots.get(index).getSession();
		session.begin();
		session.clear();
		ArrayList<String> columns = curve.getSectionColumns();
		for (int i = 0; i < columns.size(); i++)
		{
			PlotLayer line = new PlotLayer();
			line.setData(curve.getData());
			line.setName(columns.get(i));
			line.setXLabel(CurveSeries.DISTANCE);
			line.setYLabel(columns.get(i));
			line.interpolate = true;
			line.size = 2;
			// The colours repeat after six columns: the seventh is black again.
			line.color = COLORS[i % COLORS.length];
			session.addLayer(line, -1);
		}
		session.end();
	}
}
