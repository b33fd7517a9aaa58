import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The details of a transect's picks (LwrsWidget): its profile matrix (Transect.buildProfileMatrix) as a
 * table, a row per point of the transect and a column per position of its index axis, the column's title
 * being that position. It is made as the view's other panels are (ChartPanel), from the view's settings, a
 * listener and the view's sequence; the table needs none of them.
 */
public class DetailPanel extends JPanel
{
	/**
	 * The table only shows the matrix, so its cells are read-only.
	 */
	protected final DefaultTableModel model = new DefaultTableModel()
	{
		@Override
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};
	protected final JTable table = new JTable(model);

	/**
	 * The arguments match the view's other panels; none of them is kept.
	 */
	public DetailPanel(SettingsStore settings, Observer listener, AudioProcessor sequence)
	{
		super(new BorderLayout());
		// Columns keep their width, so a wide matrix scrolls sideways instead of squeezing its
		// columns.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/** Fills the table from the transect's profile matrix; empty without a transect or matrix. */
	public void setProfile(Transect profile)
	{
		Matrix matrix = profile == null ? null : profile.buildProfileMatrix();
		if (matrix == null)
		{
			model.setDataVector(new Object[0][], new Object[0]);
			return;
		}
		Object[] titles = new Object[matrix.cols];
		for (int col = 0; col < matrix.cols; col++)
			titles[col] = matrix.start + col * matrix.step;
		// The values are copied into rows of objects because the model takes rows of objects; data
		// must hold at least rows × cols values.
		Object[][] rows = new Object[matrix.rows][matrix.cols];
		for (int row = 0; row < matrix.rows; row++)
			for (int col = 0; col < matrix.cols; col++)
				rows[row][col] = matrix.data[row][col];
		model.setDataVector(rows, titles);
	}
}
