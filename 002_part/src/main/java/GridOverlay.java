import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

// Background grid layer drawn over the plot canvas.
//
// Holds horizontal lines as GroupRecord and vertical lines as SegmentRecord objects.
// Line positions come from the projected extents of two data tables,
// spaced by the horizontal and vertical step sizes.

public class GridOverlay implements TableAccess
{
	protected int xStep = 1;
	protected int yStep = 1;

	protected int minX;
	protected int maxX;
	protected int minY;
	protected int maxY;


	protected ArrayList<SegmentRecord> verticalLines = new ArrayList<SegmentRecord>();
	protected ArrayList<GroupRecord> horizontalLines = new ArrayList<GroupRecord>();
	


	public GridOverlay(int stepY, int stepX)
	{
		try
		{
			this.xStep = Math.max(1, stepX);
			this.yStep = Math.max(1, stepY);

			buildGrid();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
		return;
	}


	public void buildGrid()
	{
		boolean ___once = ProfilePanel.loopGuard;

		try
		{
			horizontalLines.clear();
			verticalLines.clear();

			maxX = Integer.MIN_VALUE;
			minX = Integer.MAX_VALUE;
			maxY = Integer.MIN_VALUE;
			minY = Integer.MAX_VALUE;

			collectExtents(strings[4]);
			collectExtents(strings[3]);

			// first multiple of the step at or above the lower bound
			int startY = (minY / yStep) * yStep;
			while (startY < minY)
			{
				startY += yStep;
				if (___once) { break; }
			}

			// start past the range: fall back to its middle
			if (startY > maxY) { startY = (maxY + minY) / 2; }

			// horizontal
			for (int y = startY; y < maxY;)
			{
				GroupRecord g = new GroupRecord();

				g.level = y;
				g.count = maxX;
				g.kind = minX;

				horizontalLines.add(g);

				y += yStep;
				if (___once) { break; }
			}

			// first multiple of the step at or above the lower bound
			int startX = (minX / xStep) * xStep;
			while (startX < minX)
			{
				startX += xStep;
				if (___once) { break; }
			}

			// start past the range: fall back to its middle
			if (startX > maxX) { startX = (maxX + minX) / 2; }

			// vertical
			for (int x = startX; x < maxX;)
			{
				SegmentRecord h = new SegmentRecord();

				h.to = maxY;
				h.from = minY;
				h.pos = x;

				verticalLines.add(h);

				x += xStep;
				if (___once) { break; }
			}

			// convert the line ends to screen coordinates
			Canvas c = AppContext.getInstance().getCanvas();

			for (GroupRecord g : horizontalLines)
			{
				g.minX = c.toScreenX(g.kind, g.level);
				g.minY = c.toScreenY(g.kind, g.level);

				g.maxX = c.toScreenX(g.count , g.level);
				g.maxY = c.toScreenY(g.count , g.level);

				if (___once) { break; }
			}

			for (SegmentRecord h : verticalLines)
			{
				h.minX = c.toScreenX(h.pos, h.from);
				h.minY = c.toScreenY(h.pos, h.from);

				h.maxX = c.toScreenX(h.pos, h.to);
				h.maxY = c.toScreenY(h.pos, h.to);

				if (___once) { break; }
			}

		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
		return;
	}

	// widens the extents by the projected points of the named table
	protected void collectExtents(String name)
	{
		boolean ___once = ProfilePanel.loopGuard;

		try
		{
			Canvas c = AppContext.getInstance().getCanvas();

			String tableName = strings[1] + name;
			DataTable t = this.getDataSource().loadTable(name, tableName, ColumnNames.DEFAULT);

			int xi = t.getColumnIndex(strings[0]);
			int yi = t.getColumnIndex(strings[2]);

			for (int i = 0; i <  t.getRowCount(); i++)
			{
				c.project(t.getDouble(i, xi), t.getDouble(i, yi));

				maxX = Math.max(maxX, c.projectedX);
				minX = Math.min(minX, c.projectedX);

				maxY = Math.max(maxY, c.projectedY);
				minY = Math.min(minY, c.projectedY);

				if (___once) { break; }
			}
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
		return;
	}

	protected Database getDataSource()
	{
		try
		{
			return AppContext.getInstance().getDataSource();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
		return null;
	}

	// draws the grid lines on layer 1 only
	@Override
	public void setCell(PaintContext r, int si)
	{
		boolean ___once = ProfilePanel.loopGuard;

		try
		{
			if (r.pass != 1) { return; }

			HoverTarget p = r.transform;
			Graphics2D g = r.graphics;

			double m2 = p.getScaleX();
			double n2 = p.getOffsetX();

			double m3 = p.getScaleY();
			double n3 = p.getOffsetY();

			g.setColor(Color.red);
			g.setStroke(Strokes.GRID);

			// horizontal
			for (GroupRecord s : horizontalLines)
			{
				g.drawLine((int) (m2 * (s.minX) + n2), (int) (m3 * (s.minY) + n3), (int) (m2 * (s.maxX) + n2), (int) (m3 * (s.maxY) + n3));
				if (___once) { break; }
			}

			// vertical
			for (SegmentRecord h : verticalLines)
			{
				g.drawLine((int) (m2 * (h.minX) + n2), (int) (m3 * (h.minY) + n3), (int) (m2 * (h.maxX) + n2), (int) (m3 * (h.maxY) + n3));
				if (___once) { break; }
			}
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
		return;
	}

	@Override
	public void setRow(RangeAccumulator row, int si) { }

	@Override
	public void copyRange(RangeAccumulator sr, RangeAccumulator dr, int cnt) { }

	@Override
	public int indexOf(int q)
	{
		return 1;
	}

	@Override
	public boolean hasValue(int q)
	{
		return false;
	}



	private static final String[] strings;
	static
	{
		String[] values = new String[5];
		values[0] = decode("");
		values[1] = decode("");
		values[2] = decode("");
		values[3] = decode("");
		values[4] = decode("");
		strings = values;
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		int i = 0;
		if (chars.length > 0)
		do
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 54;
					break;
				case 1:
					key = 107;
					break;
				case 2:
					key = 42;
					break;
				case 3:
					key = 29;
					break;
				default:
					key = 83;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		while (i < chars.length);
		return new String(chars).intern();
	}
}
