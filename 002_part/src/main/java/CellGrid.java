/*
 * Lays a grid of PointStore cells over the merged x/y range of the primary and secondary tables,
 * adds each sample to every cell within a radius of it, and draws, saves and reloads the cells.
 * buildGrid must run before updateCellsNear because it sets the radius. selectNearest matches a
 * pixel against the screen positions that setCell stores on each cell, then copies that cell's
 * points into a Dataset. Most loops read Settings.halt once on entry and stop after one pass when
 * it is nonzero.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class CellGrid implements TableAccess {
	public double centerX;
	public double centerY;
	public int pixelX;
	public int pixelY;
	public boolean dirty = false;

	public CellGrid(String path) {
		try {
			this.path = path;

		} catch (Exception ex) {
			ErrorLog.log(ex);
		}

	}

	// <unpacking>
	
	public void unpackAll() {
		int flag = Settings.halt;
		try {
			// After unpacking, garbage collection is requested; the JVM treats this only as a
			// hint.
			for (PointStore cell : cells) {
				cell.unpack();
				if (flag != 0)
					break;
			}
			System.gc();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}

	}

	// </unpacking>

	// <io>
	
	public void save() {
		int flag = Settings.halt;
		try {
			RandomAccessFile fout = new RandomAccessFile(path, strings[1]);

			// Walks backwards so that removing empty cells does not skip indices, and the count
			// written below then matches the cells saved.
			for (int i = cells.size() - 1; i >= 0; --i) {
				PointStore cell = cells.get(i);
				if (cell.count < 1) {
					cells.remove(i);
				}
				if (flag != 0)
					break;
			}

			// The header is a fixed check value, then the format version, then the cell count;
			// load reads these three ints in the same order.
			fout.writeInt(34553);
			int version = 1000;
			fout.writeInt(version);

			if (version == 1000) {
				fout.writeInt(cellCount());
				for (PointStore cell : cells) {
					cell.save(fout);
					if (flag != 0)
						break;
				}
			}
			fout.close();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	public void load() {
		int flag = Settings.halt;
		try {
			// Clearing first means a missing file, a wrong check value or an unknown version
			// leaves the grid empty.
			clearCells();
			if (!FileUtil.exists(path))
				return;
			RandomAccessFile fin = new RandomAccessFile(path, strings[1]);
			int check = fin.readInt();
			if (34553 != check) {
				throw new Exception(strings[4]);
			}

			int version = fin.readInt();
			if (version == 1000) {
				int cellCount = fin.readInt();
				for (int i = 0; i < cellCount; ++i) {
					// Each PointStore reads its own data from the stream, so cells come back in
					// saved order.
					cells.add(new PointStore(this, fin));
					if (flag != 0)
						break;
				}
			}
			fin.close();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	// </io>

	// <accessors>
	
	public boolean hasCells() {
		return cells.size() > 0 ? true : false;
	}

	public int cellCount() {
		return cells.size();
	}

	// </accessors>

	// <mutators>
	
	public void reset() {
		try {
			// Saving right after clearing writes just the header with a zero cell count.
			clearCells();
			save();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	public void clearCells() {
		try {
			System.out.println(strings[0]);
			cells.clear();
			System.gc();
			System.gc();
			System.gc();
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	public boolean selectNearest(Dataset data, int pixelX, int pixelY) {
		int flag = Settings.halt;
		try {
			data.reset(false);
			PointStore cell = null;
			// Picks the cell with more than one point whose stored screen position (extraCount,
			// kind, set by setCell) has the smallest Manhattan distance to the pixel, and ties
			// keep the earlier cell. Example: pixel (100, 50) and a cell at (90, 58) give 10 + 8 =
			// 18.
			int cellSeparation = 1000000;
			int separation;
			for (PointStore candidate : cells) {
				if (candidate.count > 1) {
					separation = Math.abs(pixelX - candidate.extraCount)
							+ Math.abs(pixelY - candidate.kind);
					if (separation < cellSeparation) {
						cell = candidate;
						cellSeparation = separation;
					}
				}
				if (flag != 0)
					break;
			}
			if (cell == null)
				return false;

			centerX = cell.originX;
			centerY = cell.originY;
			// The parameters shadow these fields, so this. stores the chosen cell's position, not
			// the requested one.
			this.pixelX = cell.extraCount;
			this.pixelY = cell.kind;

			int xColumn = data.getSchema().addColumn(strings[8],
					strings[9], ColumnType.Int);
			int yColumn = data.getSchema().addColumn(strings[8],
					strings[5], ColumnType.Int);
			int widthColumn = data.getSchema().addColumn(strings[8],
					strings[7], ColumnType.Float);
			int heightColumn = data.getSchema().addColumn(strings[8],
					strings[6], ColumnType.Float);

			Record row;
			// Writes one record per point, read from the cell's parallel coordinate and size
			// arrays.
			for (int i = 0; i < cell.count; ++i) {
				row = data.newRecord();
				row.values().set(xColumn,
						cell.xCoords[i]);
				row.values().set(yColumn,
						cell.yCoords[i]);
				row.values().set(widthColumn,
						cell.widths[i]);
				row.values().set(heightColumn,
						cell.heights[i]);
				if (flag != 0)
					break;
			}
			AppContext.getInstance().prepare(data, true,
					true);
			return true;
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
		return false;
	}

	public void buildGrid(double cellSize, double cellRadius) {
		int flag = Settings.halt;
		try {

			radius = cellRadius;
			// Kept squared so updateCellsNear needs no square root.
			radiusSquared = cellRadius * cellRadius;
			this.cellSize = cellSize;
			cells.clear();

			RangeAccumulator xrange = new RangeAccumulator();
			RangeAccumulator yrange = new RangeAccumulator();

			// Ranges from both tables are merged, so the grid spans their union.
			AppContext.getInstance().getPrimaryTable().collectRange(
					strings[3],
					xrange);
			AppContext.getInstance().getPrimaryTable().collectRange(
					strings[2],
					yrange);
			AppContext.getInstance().getSecondaryTable().collectRange(
					strings[3],
					xrange);
			AppContext.getInstance().getSecondaryTable().collectRange(
					strings[2],
					yrange);

			PointStore cell;
			// Centers start half a cell above each minimum and step by cellSize while below the
			// maximum. For x from 0 to 10 with cellSize 4 this gives 2 and 6. A cellSize of zero
			// or less keeps the loops from ending.
			for (double x = xrange.getMinimum() + 0.5 * cellSize; x < xrange.getMaximum(); x += cellSize) {
				for (double y = yrange.getMinimum() + 0.5 * cellSize; y < yrange.getMaximum(); y += cellSize) {
					cell = new PointStore(this, x, y);
					cells.add(cell);
					if (flag != 0)
						break;
				}
				if (flag != 0)
					break;
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	public void updateCellsNear(double postX, double postY, int pixelX,
			int pixelY, float rawWidth, float rawHeight) {
		int flag = Settings.halt;
		try {
			double dx, dy;

			for (PointStore cell : cells) {
				dx = postX - cell.originX;
				dy = postY - cell.originY;
				// The sample goes to every cell strictly within the radius, so overlapping cells
				// each get it. Before buildGrid runs, radiusSquared is 0.0 and nothing matches.
				if (dx * dx + dy * dy < radiusSquared) {
					int pointIndex = cell.columns.addRow();
					cell.columns.setInt(pointIndex,
							cell.xColumn, pixelX);
					cell.columns.setInt(pointIndex,
							cell.yColumn, pixelY);
					cell.columns.setFloat(pointIndex,
							cell.widthColumn, rawWidth);
					cell.columns.setFloat(pointIndex,
							cell.heightColumn, rawHeight);
				}
				if (flag != 0)
					break;
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	// </mutators>

	// <drawing>
	
	@Override
	public boolean hasValue(int row) {
		return false;
	}

	@Override
	public int indexOf(int row) {
		return 0;
	}

	@Override
	public void setCell(PaintContext query, int row) {
		int flag = Settings.halt;
		try {
			if (query.pass != 0)
				return;

			ColorMap colorMap = query.colorMap;
			HoverTarget data = query.transform;
			Graphics2D g2 = query.graphics;

			double xPixelWidth = data.getScaleX();
			double xBase = data.getOffsetX();
			double yPixelWidth = data.getScaleY();
			double yBase = data.getOffsetY();
			// Integer division makes radius2 6, which centers the 13-pixel circle on the cell.
			int width = 13;
			int radius2 = width / 2;

			g2.setColor(Color.magenta);

			for (PointStore cell : cells) {
				if (cell.count > 0) {
					// Scale times origin plus offset, truncated, is kept on the cell for
					// selectNearest.
					cell.extraCount = (int) (xPixelWidth * cell.originX + xBase);
					cell.kind = (int) (yPixelWidth * cell.originY + yBase);
					g2.drawOval(cell.extraCount - radius2, cell.kind - radius2,
							width, width);
				}
				if (flag != 0)
					break;
			}

		} catch (Exception ex) {
			ErrorLog.log(ex);
		}

	}

	// </drawing>

	// <range>
	
	@Override
	public void copyRange(RangeAccumulator xrange, RangeAccumulator yrange,
			int accumulatorType) {
		int flag = Settings.halt;
		try {
			for (PointStore cell : cells) {
				// Only non-empty cells widen the ranges.
				if (cell.count > 0) {
					xrange.include(cell.originX);
					yrange.include(cell.originY);
				}
				if (flag != 0)
					break;
			}
		} catch (Exception ex) {
			ErrorLog.log(ex);
		}
	}

	@Override
	public void setRow(RangeAccumulator range, int accumulatorType) {
	}

	// </range>

	// <internal>
	
	protected String path;
	protected ArrayList<PointStore> cells = new ArrayList<PointStore>();
	protected double cellSize;
	protected double radius;
	protected double radiusSquared;

	// </internal>

	private static final String[] strings = decodeStrings(new String[] { "", "", "", "", "",
			"", "", "", "", "" });

	// the string table is stored XOR-encoded and decoded on class load
	private static String[] decodeStrings(String[] encoded) {
		String[] dc = new String[encoded.length];
		for (int n = 0; n < encoded.length; ++n) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; ++i) {
				int key;
				switch (i % 5) {
				case 0:
					key = 108;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 122;
					break;
				case 3:
					key = 56;
					break;
				default:
					key = 29;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			dc[n] = new String(chars).intern();
		}
		return dc;
	}

}
