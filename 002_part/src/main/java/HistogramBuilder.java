import java.util.ArrayList;

/** 
 * Builds histogram bins from the projected track samples in three passes over the data table.
 */
public class HistogramBuilder extends SampleScanner {

	/** The owner passed to each new bin. */
	final TaskRunPanel source;

	/** Width of each bin. */
	protected double binWidth = 100.0;

	// Values used during the bin construction phase.
	/** The X coordinate for each sample during the bin filling phases. */
	protected double[] xSeries;
	
	/** The Y coordinate for each sample during the bin filling phases. */
	protected double[] ySeries;
	
	/** The largest sample value seen in the first pass; determines the number of bins. */
	protected double total;
	
	/** Indicator of which phase we are in as the bins are populated. */
	protected int passIndex = 0;
	
	/** 
	 * If true, every bin range gets two bins, one for each sign of the difference between
	 * the two projected series.
	 */
	public boolean twoSided = false;
	
	public ArrayList<Bin> bins = new ArrayList<>();

	private static final String[] STRINGS;

	// Decodes the class's string table.
	static {
		String[] table = new String[ 2 ];
		int slot = 0;
		String encoded = "";
		int nextCase = -1;
		outer: while( true ) {
			int caseIndex = nextCase;
			char[] buffer = encoded.toCharArray();
			int limit = buffer.length;
			int pos = 0;
			boolean ready = limit != 1;
			while( true ) {
				if( !ready ) {
					int at = pos;
					while( true ) {
						int key;
						switch( pos % 5 ) {
							case 0: key = 10; break;
							case 1: key = 80; break;
							case 2: key = 11; break;
							case 3: key = 43; break;
							default: key = 70; break;
						}
						buffer[ at ] = (char)( buffer[ at ] ^ key );
						pos++;
						if( limit != 0 ) break;
						at = limit;
					}
					ready = true;
					continue;
				}
				if( limit <= pos ) {
					table[ slot ] = new String( buffer ).intern();
					if( caseIndex == 0 ) {
						STRINGS = table;
						break outer;
					}
					slot = caseIndex + 2;
					encoded = "";
					nextCase = caseIndex + 1;
					continue outer;
				}
				ready = false;
			}
		}
	}

	
	protected HistogramBuilder( TaskRunPanel source ) {
		this.source = source;
	}


	/**
	 * Compute the series of data that needs to be added to the histograms.
	 * 
	 * @param angle the direction to project onto, in radians.
	 * @param trackIn the table of position data that will be used to compute the projected distance.
	 * @return the projection of each sample onto the given direction, or null on error.
	 */
	protected double[] projectSeries( double angle, DataTable trackIn ) {
		try {
			int rows = trackIn.getRowCount();
			double[] projectedSeries = new double[ rows ];
			int columnX = trackIn.getColumnIndex( STRINGS[ 1 ] );
			int columnY = trackIn.getColumnIndex( STRINGS[ 0 ] );
			for( int index = 0; index < rows; index++ ) {
				double x0 = trackIn.getDouble( index, columnX );
				double y0 = trackIn.getDouble( index, columnY );
				projectedSeries[ index ] = x0 * Math.cos( angle ) + y0 * Math.sin( angle );
				if( LoopControl.singlePass ) break;
			}
			return projectedSeries;
		} catch( Exception e ) { ErrorLog.log( e ); }
		return null;
	}



	/**
	 * Create the bins and fill their values.
	 * 
	 * @param pm progress listener passed to each scan of the data table.
	 * @param binWidthIn requested bin width; at least 10 is used.
	 */
	public void buildBins( ProgressListener pm, double binWidthIn ) {
		try {
			bins.clear();

			// Pass 1:
			binWidth = Math.max( 10, binWidthIn );

			// Create the appropriate number of bins.
            AppContext context = AppContext.getInstance();
            DataTable dataTable = context.getDataManager().getTable();
            double angle = Projection.angle();
			xSeries = projectSeries( angle, context.getPrimaryTable() );
			ySeries = projectSeries( angle, context.getSecondaryTable() );
			passIndex = 0;
			total = 0;
			scan( dataTable, pm );

			passIndex++;
			total += binWidth;
			int maxBin = (int)( total / binWidth );

			// Construct the specified number of bins.
			for( int i = 0; i < maxBin; i++ ) {
				Bin bin = new Bin( source );
				bin.min = i * binWidth;
				bin.max = bin.min + binWidth;
				bins.add( bin );
				
				// Two-sided: a second bin for the negative side of the same range.
				if( twoSided ) {
					bin = new Bin( source );
					bin.side = -1;
					bin.min = i * binWidth;
					bin.max = bin.min + binWidth;
					bins.add( bin );
				}
				if( LoopControl.singlePass ) break;
			}
			
            // Fill bins, pass 2: count bin sizes.
            passIndex = 1;
            scan( dataTable, pm );

            // Initialize the sampled data arrays.
            for( Bin bin : bins ) {
        		if( bin.count > 0 ) bin.samples = new long[ bin.count ];
        		bin.count = 0;	// Reset so we can count again below.
        		if( LoopControl.singlePass ) break;
        	}

            // Pass 3: Transcribe values into bins.
            passIndex = 2;
            scan( dataTable, pm );

		} catch( Exception e ) { ErrorLog.log( e );} 
	}


	@Override
	public void onSample() throws Exception {
		try {
			if( passIndex == 0 ) {
				total = Math.max( total, position );
				return;
			}

			Bin bin = null;
			int index = (int)( position / binWidth );
			bin = bins.get( index );

			if( twoSided ) {
				// Determine which side it goes in.
				index *= 2;
				double diff = ySeries[ indexB ] - xSeries[ indexA ];
				if( diff < 0.0 ) index++;
				bin = bins.get( index );
			}

			if( passIndex == 1 ) {
				// Increment the counter.
				bin.count++;
			} else {
				// Actually add the sample.
				if( bin.count < bin.samples.length ) {
					bin.samples[ bin.count ] = sampleRow;
					bin.count++;
				}
			}
		} catch( Exception e ) { ErrorLog.log( e ); } 
	}

	@Override
	public void finish() throws Exception {
		// Do nothing.
	}

}
