/**
 * Builds a grid of values from point measurements held in a database table. buildTable queries the
 * default data source for x, y and value columns and copies each row that has all three into an
 * in-memory table, with one value column shifted to a zero mean and one left raw. interpolateInto
 * turns each value into a scaled weight and fills every grid cell with a distance-weighted average
 * of those weights, then subtracts the grid mean. buildGrid creates a grid and fills it this way.
 * The static cancelled flag is read once when each run starts, and any error is logged rather than
 * thrown.
 */
public class GridInterpolator
	{
	/**
	 * Read only at the start of interpolateInto and buildTable; if true then, each loop stops
	 * after its first pass, and setting it during a run has no effect on that run.
	 */
	public static boolean cancelled=false;
	
	private final static String textTable[]=decode(new String[] {"",""});

	// Strings are kept XOR-masked with a repeating five-value key
	private static String[] decode(String[] masked)
		{
		String[] res=new String[masked.length];
		for (int n=0;n<masked.length;n++)
			{
			char[] chars=masked[n].toCharArray();
			for (int p=0;p<chars.length;p++)
				{
				int key;
				switch (p%5)
					{
					case 0: key=14; break;
					case 1: key=75; break;
					case 2: key=50; break;
					case 3: key=107; break;
					default: key=10; break;
					}
				chars[p]=(char)(chars[p]^key);
				}
			res[n]=new String(chars).intern();
			}
		return res;
		}

	/**
	 * Fetched afresh from the shared context on each call, so buildTable asks the context twice.
	 */
	public static Database defaultProvider() { return AppContext.getInstance().getDataSource(); }

	// Blends the measured values onto every grid cell by inverse squared distance, then centres the grid on its mean
	public static void interpolateInto(AppFlags grid,String table,String xColumn,String yColumn,String column,double scale)
		{
		boolean tx=cancelled;
		try
			{
			DataTable measurements=buildTable(table,xColumn,yColumn,column); 
						
			int count=measurements.getRowCount();
			// A missing table makes buildTable return null, so getRowCount throws here and the
			// catch below logs it.
			if (count<1) return; 
			
			double xa[]=new double[count];
			double ya[]=new double[count];
			double xw[]=new double[count];

			int qx=measurements.getColumnIndex("");
			int qy=measurements.getColumnIndex("");
			int qz=measurements.getColumnIndex("");

			for (int a=0;a<count;a++)
				{
				xa[a]=measurements.getDouble(a,qx);
				ya[a]=measurements.getDouble(a,qy);
				// Example: a value of 0.5 with scale 100 gives -2*1000*0.5/100 = -10; a scale of
				// zero gives an infinite weight.
				xw[a]=-2*1000*measurements.getDouble(a,qz)/(scale);
				if (tx) break;
				}

			double gridTotal=0;
			
			float grd[][]=grid.getValues();
			int gminx=grid.minX(),gminy=grid.minY();

			for (int csx=grid.minX();csx<=grid.maxX();csx++)
				{
				for (int csy=grid.minY();csy<=grid.maxY();csy++)
					{
					double gx=grid.xAt(csx,csy);
					double gy=grid.yAt(csx,csy);

					// The tiny starting total keeps the division defined even if every distance
					// weight underflows to zero.
					double blended=0,blendTotal=1.0e-60;
					for (int a=0;a<count;a++)
						{
						double dx=xa[a]-gx;
						double dy=ya[a]-gy;
						// Equals 1 at the sample point and 0.5 when the squared distance is 1000,
						// which squares to 0.25. Far away the squared weight falls off roughly as
						// 1e6/d⁴.
						double dx2=(1000.0)/(1000.0+dx*dx+dy*dy);

						blended+=dx2*dx2*xw[a];
						blendTotal+=dx2*dx2;

						if (tx) break;
						}

					gridTotal+=blended/(blendTotal);
					grd[csx-gminx][csy-gminy]=(float)(blended/(blendTotal));
					if (tx) break;
					}
				if (tx) break;
				}
			
			// The mean is taken over getBinCountX*getBinCountY cells. Subtracting it centres the
			// grid on zero only when that product matches the number of cells visited above.
			double totalGridValue=gridTotal/( grid.getBinCountX()*grid.getBinCountY() );
			for (int csx=grid.minX();csx<=grid.maxX();csx++)
				{
				for (int csy=grid.minY();csy<=grid.maxY();csy++)
					{
					grd[csx-gminx][csy-gminy]-=(float)(totalGridValue);
					if (tx) break;
					}
				if (tx) return;
				}
			}
		catch (Exception e) { ErrorLog.log(e); }
		}


	/**
	 * Returns the grid even when interpolation failed, since interpolateInto logs its own errors;
	 * null comes only from a failure in createGrid.
	 */
	public static AppFlags buildGrid(String table,String xColumn,String yColumn,String column,double scale)
		{
		try
			{
			AppFlags res=AppContext.getInstance().createGrid();
			interpolateInto(res,table,xColumn,yColumn,column,scale);
			return res;
			}
		catch (Exception e) { ErrorLog.log(e); return null; }
		}

	public static DataTable buildTable(String table,String xColumn,String yColumn,String column)
		{
		boolean tx=cancelled;
		try
			{
			if (!defaultProvider().hasTable(table)) return null;
			
			// Arguments go to the stored pattern in the order x column, y column, value column,
			// table name.
			String query=String.format(textTable[0],xColumn,yColumn,column,table);

			DataTable tbl=
				defaultProvider().query(table,query,ColumnNames.DEFAULT);

			MemoryTable r=new MemoryTable();
			r.setName(textTable[1]);

			int qx,qy,qv,qw;
			qx=r.addColumn("",ColumnType.Double);
			qy=r.addColumn("",ColumnType.Double);
			qv=r.addColumn("",ColumnType.Double);
			qw=r.addColumn(column,ColumnType.Double);

			int tx1=tbl.getColumnIndex(xColumn);
			int tx2=tbl.getColumnIndex(yColumn);
			int tx3=tbl.getColumnIndex(column);

			double valueTotal=0;

			for (int a=0;a<tbl.getRowCount();a++) 
				{
				try
					{ 
					// Rows missing any of the three values are skipped, so the result can have
					// fewer rows than the query.
					if (tbl.hasValue(a,tx1)&&tbl.hasValue(a,tx2)&&tbl.hasValue(a,tx3))
						{
						int rn=r.addRow();
						
						double lx=tbl.getDouble(a,tx3);
						valueTotal+=lx;
						
						r.setDouble(rn,qx,tbl.getDouble(a,tx1)); 
						r.setDouble(rn,qy,tbl.getDouble(a,tx2));
						r.setDouble(rn,qv,lx);
						// The same value goes into both columns; only qv is centred below, so qw
						// keeps the raw measurement.
						r.setDouble(rn,qw,lx);
						}
					}
				catch (Exception e) { throw e; }

				if (tx) break;
				}

			// The small term keeps the mean defined when no rows were copied. Example: values 2, 4
			// and 6 give about 4, leaving -2, 0 and 2.
			double dc=valueTotal/(1.0e-10+r.getRowCount());
			for (int a=0;a<r.getRowCount();a++)
				{
				r.setDouble(a,qv,r.getDouble(a,qv)-dc);
				if (tx) break;
				}

			return r;
			}
		catch (Exception e) { ErrorLog.log(e); return null; }	
		}
	}
