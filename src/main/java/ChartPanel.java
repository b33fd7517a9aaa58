import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A chart of one point of a transect (LwrsWidget): the point's row of the profile matrix
 * (Transect.buildProfileMatrix), its value along the index axis, as a line, with the point's picks as
 * crosses. The spinner above chooses the point. It is made as the view's other panels are (DetailPanel),
 * from the view's settings, a listener and the view's sequence; the chart needs none of them.
 */
public class ChartPanel extends JPanel implements ChangeListener
{
	/**
	 * The range stays 0 to 0 until a transect is shown.
	 */
	protected final SpinnerNumberModel point = new SpinnerNumberModel(0, 0, 0, 1);
	protected final ChartContainer chart = new ChartContainer(true);
	protected Transect profile;
	protected Matrix matrix;

	public ChartPanel(SettingsStore settings, Observer listener, AudioProcessor sequence)
	{
		super(new BorderLayout());
		add(new JSpinner(point), BorderLayout.NORTH);
		add(chart, BorderLayout.CENTER);
		point.addChangeListener(this);
	}

	/** Shows the transect's point chosen (the first when the transect has fewer points). */
	public void setProfile(Transect profile) throws Exception
	{
		this.profile = profile;
		// The matrix is set before the spinner changes, since those changes fire stateChanged,
		// which redraws from it.
		matrix = profile == null ? null : profile.buildProfileMatrix();
		int rows = matrix == null ? 0 : matrix.rows;
		// An empty or missing matrix keeps the maximum at 0, never below.
		point.setMaximum(Math.max(0, rows - 1));
		// A chosen point past the new rows goes back to 0. For example, with 5 rows a 7 becomes 0;
		// with no rows the bound is 1, so the value always ends at 0.
		if ((Integer) point.getValue() >= Math.max(1, rows))
			point.setValue(0);
		showPoint();
	}

	/** Draws the chosen point's row and picks. */
	protected void showPoint() throws Exception
	{
		LayerEditSession session = chart.getSession();
		session.begin();
		session.clear();
		int n = (Integer) point.getValue();
		// Guards against a value still past the rows.
		if (matrix != null && n < matrix.rows)
		{
			MemoryTable line = new MemoryTable();
			int x = line.addColumn("x", ColumnType.Double), y = line.addColumn("y", ColumnType.Double);
			for (int col = 0; col < matrix.cols; col++)
			{
				int row = line.addRow();
				// The x of a column is start + col * step; with start 100 and step 4, column 3
				// gives 112.
				line.setDouble(row, x, matrix.start + col * matrix.step);
				line.setDouble(row, y, matrix.data[n][col]);
			}
			line.setReady(true);
			session.addLayer(layer(line, false), -1);
			MemoryTable picks = new MemoryTable();
			x = picks.addColumn("x", ColumnType.Double);
			y = picks.addColumn("y", ColumnType.Double);
			// The picks come from the profile table's item with the same index as the matrix row.
			for (double[] pick : profile.getProfileTable().getItem(n).picks)
			{
				int row = picks.addRow();
				picks.setDouble(row, x, pick[0]);
				picks.setDouble(row, y, pick[1]);
			}
			picks.setReady(true);
			session.addLayer(layer(picks, true), -1);
		}
		session.end();
	}

	protected static PlotLayer layer(MemoryTable table, boolean markers)
	{
		PlotLayer layer = new PlotLayer();
		layer.setData(table);
		layer.setXLabel("x");
		layer.setYLabel("y");
		layer.drawPoints = markers;
		// The row is drawn as a joined line without markers; the picks are X markers of size 7
		// without lines.
		layer.interpolate = !markers;
		layer.marker = MarkerShape.X;
		layer.size = 7;
		return layer;
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		try
		{
			showPoint();
		}
		catch (Exception err)
		{
			// stateChanged cannot throw checked exceptions, so failures are logged.
			ErrorLog.log(err);
		}
	}
}
