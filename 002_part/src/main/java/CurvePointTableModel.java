/*
 * Holds a list of (x, y) curve points, shown in a three-column Swing table, and derives an
 * amplitude for each point from neighbouring pairs. Points come from a text file through
 * loadFromFile, which keeps them strictly ascending in x and then calls recalculate. populate
 * resamples the curve into evenly spaced bins, with lookupB interpolating y and lookupC reading
 * the step amplitude. computeRates then combines those bin arrays, so populate must run before it.
 * Every method logs its exceptions instead of throwing them.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class CurvePointTableModel extends AbstractTableModel {

	/**
	 * Kept strictly ascending in x when filled by loadFromFile; recalculate and both lookups rely
	 * on that order.
	 */
	protected ArrayList<DataPoint> points = new ArrayList<DataPoint>();	

	/**
	 * valid turns true only after recalculate finishes every pair; status then holds a message
	 * from the string table, or an exception message.
	 */
	public boolean valid = false;
	public String status = "";

	public float step; 
	/**
	 * Parallel per-bin arrays sized by populate; rates stays zero until computeRates runs.
	 */
	public float[] xs;
	public float[] ys;
	public float[] secondary;	
	public float[] rates;			
	
	public void populate(float lowerLimit, float step, int numBins) {
		try {
			// Recalculating first means lookupC reads fresh amplitudes instead of stale ones.
			recalculate();
			// Step is clamped to at least 0.5, so lowerLimit 100 with step 0.2 gives bins at 100,
			// 100.5, 101 and so on.
			this.step = Math.max(step, 0.5F);
			boolean create = true;
			// The arrays are reallocated only when the bin count changes; otherwise they are
			// overwritten in place.
			if (xs != null) create = (xs.length != numBins);
			if (create) {
				xs = new float[numBins];
				ys = new float[numBins];	
				secondary = new float[numBins];	
				rates = new float[numBins];	
			}
			for (int i=0; i < numBins; i++) {
				xs[i] = lowerLimit + i*this.step;
				ys[i] = (float) lookupB(xs[i]);	
				secondary[i] = (float) lookupC(xs[i]);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Each rate is A*s/(y²*sqrt((0.001x)² + A²/y²)); for x=1000, y=2, A=1 the root is
	 * sqrt(1.25)≈1.118, giving s*0.2236. A null xs, meaning populate never ran, throws and is only
	 * logged.
	 */
	public void computeRates(double amplitude) {
		try {
			double nE3 = 0.001;
			for (int i=0; i < xs.length; i++) {
				rates[i] = 0;
				double nE3f = nE3*xs[i];
				double varY = ys[i]*ys[i];
				double denom = nE3f*nE3f + amplitude*amplitude / varY;
				// skip bins where the denominator is effectively zero
				if (denom > 0.0000000001) 
					rates[i] = (float) (amplitude*secondary[i] / (varY*Math.sqrt(denom)));
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	// Step lookup: returns the amplitude of the upper point of the bracketing interval.
	public double lookupC(double x) {
		try {
			int n = points.size();
			// -9999 is the same "no value" marker recalculate writes into unset amplitudes.
			if (n < 1) return -9999;
			if (points.get(0).x >= x) 
				return points.get(0).amplitude;
			if (points.get(n-1).x <= x) 
				return points.get(n-1).amplitude;
			// At an interior point's exact x the earlier interval matches first: with points at 0,
			// 10, 20, both x=5 and x=10 return the amplitude of the point at 10.
			for (int i=1; i < n; i++) {
				DataPoint p1 = points.get(i-1);
				DataPoint p2 = points.get(i);
				if (x >= p1.x && x <= p2.x)
					return p2.amplitude;
			}
			return points.get(n-1).amplitude;
		} catch (Exception e) {
			ErrorLog.log(e);
			return -9999;
		}
	}	
	
	// Linear interpolation of y between the bracketing points, clamped at both ends.
	public double lookupB(double x) {
		try {
			int n = points.size();
			if (n < 1) return -9999;
			if (points.get(0).x >= x) 
				return points.get(0).y;
			if (points.get(n-1).x <= x) 
				return points.get(n-1).y;
			for (int i=1; i < n; i++) {
				DataPoint p1 = points.get(i-1);
				DataPoint p2 = points.get(i);
				if (x >= p1.x && x <= p2.x) {
					// Example: p1=(0,0), p2=(10,5) gives slope 0.5 and intercept 0, so x=4 returns
					// 2.
					double slope = (p2.y-p1.y)/(p2.x-p1.x);
					double intercept = p1.y - slope*p1.x;
					return (x*slope + intercept);
				}
			}
			return points.get(n-1).y;
		} catch (Exception e) {
			ErrorLog.log(e);
			return -9999;
		}
	}
	
	/**
	 * The first point's amplitude is its own y; each later point gets sqrt((y2²x2 − y1²x1)/(x2 −
	 * x1)), with x scaled by 0.001. For (1000,2) then (2000,3): (9*2 − 4*1)/(2 − 1) = 14, giving
	 * about 3.742.
	 */
	public void recalculate() {
		try {
			for (DataPoint p : points) 
				p.amplitude = -9999;
			valid = false;
			if (points.size() < 1) {
				status = strings[3];
				return;
			}
			DataPoint p1 = points.get(0);
			p1.amplitude = p1.y;
			for (int i=1; i < points.size(); i++) {
				DataPoint p2 = points.get(i-1);
				DataPoint p3 = points.get(i);
				// The first non-increasing x or non-positive numerator stops the pass, so that
				// point and every later one keep -9999 and valid stays false.
				if (p3.x <= p2.x) {
					status = strings[4];
					return;
				}
				double x1 = 0.001*p2.x;
				double x2 = 0.001*p3.x;
				double y1 = p2.y;
				double y2 = p3.y;
				double numer = y2*y2*x2 - y1*y1*x1;
				if (numer <= 0) {
					status = strings[5];
					return;
				}				
				double amplitude = Math.sqrt(numer/(x2-x1));
				p3.amplitude = amplitude;
			}
			valid = true;
		} catch (Exception e) {
			ErrorLog.log(e);
			status = e.getMessage();
		}
	}
	
	public void saveToFile(String path) {
		try {
			// One point per line: x, a separator from the string table, then y.
			BufferedWriter bw = new BufferedWriter(new FileWriter(path));
			for (DataPoint point : points) {
				bw.write(Double.toString(point.x));
				bw.write(strings[6]);
				bw.write(Double.toString(point.y));
				bw.newLine();
			}
			bw.close();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	public void loadFromFile(String path) {
		try {
			valid = false;
			// The points are cleared before the existence check, so a missing file leaves an empty
			// table.
			points.clear();
			if (!FileUtil.exists(path)) {
				status = strings[2];
				return;
			}
			BufferedReader br = new BufferedReader(new FileReader(path));
			String line = br.readLine();
			double largestX = -99999;
			while (line != null) {				
				if (line.contains(strings[1])) {
					int xPos = line.indexOf(strings[1]);
					int yPos = line.indexOf(strings[0]);
					// The x text runs from five characters past the first marker up to the second
					// marker, and y from four characters past the second marker.
					String xs = line.substring(xPos+5, yPos);
					String ys = line.substring(yPos+4);
					double x = Double.parseDouble(xs);
					double y = Double.parseDouble(ys);
					// Only an x larger than every earlier x is kept: the sequence 1, 3, 2, 4 keeps
					// 1, 3, 4. This keeps the list sorted and free of duplicates.
					if (x > largestX) {
						largestX = x;
						DataPoint p1 = new DataPoint(this);
						p1.x = x;
						p1.y = y;
						points.add(p1);
					}
				} else {
					// Lines without the marker are read as CSV; their first two fields give x and
					// y, and shorter lines are skipped.
					ArrayList<String> parts = CsvParser.split(line, false);
					if (parts.size() >= 2) {
						double x = Double.parseDouble(parts.get(0));
						double y = Double.parseDouble(parts.get(1));
						if (x > largestX) {
							largestX = x;
							DataPoint p = new DataPoint(this);
							p.x = x;
							p.y = y;
							points.add(p);
						}
					}
				}
				line = br.readLine();
			}
			br.close();
			// A parse error jumps to the catch and skips this call, leaving the points read so far
			// with valid false.
			recalculate();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	public boolean canLoad(String path) {
		return false;
	}

	@Override
	public void setValueAt(Object value, int row, int col) { }
	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}	
	@Override
	public String getColumnName(int col) {		
		try {
			if (col == 0) return strings[10];
			if (col == 1) return strings[11];
			if (col == 2) return strings[9];
			return strings[7];
		} catch (Exception e) {
			ErrorLog.log(e);
			return strings[7];
		}
	}
	
	@Override
	public int getRowCount() {
		return points.size();
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public Object getValueAt(int row, int col) {
		try {
			DataPoint p = points.get(row);
			if (col == 0) return Double.toString(p.x);
			// Adding 0.5 then truncating rounds non-negative y to the nearest integer, so 2.6
			// shows as 3.
			if (col == 1) return Integer.toString((int)(0.5 + p.y));
			if (col == 2) {
				// Amplitudes of 1 or less, including the -9999 marker, show the placeholder text
				// instead of a number.
				if (p.amplitude > 1) {
					return Integer.toString((int)(0.5 + p.amplitude));
				} else {
					return strings[8];
				}
			}
			return strings[7];
		} catch (Exception e) {
			ErrorLog.log(e);
			return strings[7];
		}
	}

	// Encoded string table, XOR-decoded when the class is loaded.
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode("")
	};

	/**
	 * XORs each character with a key that cycles every five positions, then interns the result so
	 * the table holds canonical String instances.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 63; break;
				case 1: key = 68; break;
				case 2: key = 86; break;
				case 3: key = 51; break;
				default: key = 105; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
