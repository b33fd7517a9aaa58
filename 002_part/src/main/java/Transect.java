/*
 * Builds a straight sampling line of evenly spaced points, keeps one binary file per point,
 * gathers nearby dataset records into those files and reads them back as datasets or matrices. A
 * transect is created either from endpoints and a spacing, which writes a header-only file for
 * each point, or from a base path whose metadata file is read back. collectSamples buffers 16-bit
 * copies of nearby records' samples in the points' slot lists. flushSamples appends those slots to
 * the point files, and save flushes, updates each point header's record count and rewrites the
 * metadata file. loadPointData decodes one point file into a Dataset, and saveWithProgress runs it
 * over every point to fill the combined store.
 */
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class Transect {
	
	/**
	 * Sampled by buildSampleMatrix; if it was never set, that call logs the resulting exception
	 * and returns null.
	 */
	protected ValueModel surface;
	
	public void setSurface(ValueModel surface){
		this.surface = surface;
	}
	
	public int getFormat() {
		return format;
	}

	public float[][] values = null;
	
	public double pivotX;
	public double pivotY;
	
	/**
	 * Gives true when the store is not open, when its parameter differs from t by more than 0.01,
	 * or when the check throws; t=2.005 against a stored 2.0 gives false.
	 */
	public boolean isDifferentFrom(double t){
		try {
			if(!store.isOpen()) return true;
			if(Math.abs(t - store.getParameter())>0.01) return true;
			return false;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		return true;
	}
			
	public ProfileWriter getStore() {
		return store;
	}

	protected ProfileWriter store;

	protected int format = -9999;// 1000 or 1001 once written or read
	/**
	 * Bytes at the start of each record before its 16-bit samples; the record fields written by
	 * flushSamples occupy offsets 0 to 19 of it.
	 */
	protected int headerSize = 40;
	/**
	 * Replaced by headerSize + 2 * sampleCount in both constructors, so 500 samples give 1040-byte
	 * records.
	 */
	protected int recordSize = 24;
	/**
	 * Size of the header at the start of every point file: x as a double at 0, y as a double at 8,
	 * position index as an int at 16, record count as an int at 20.
	 */
	protected int headerBytes = 100;
	
	/**
	 * Ordered along the line; a point's list index also names its file and is paired with record
	 * order in openFile and openDataFile.
	 */
	protected ArrayList<TransectPoint> points = new ArrayList<TransectPoint>();
	
	// ------------------------------------------------------------
	// File Access
	// ---------------------------------------
	protected String basePath;
	protected String metaPath;

	protected String name;

	protected String folderPath; 	// working folder

	/**
	 * Assigned in the static initializer and appended to basePath to form metaPath.
	 */
	public static final String fileSuffix;
	
	protected RecordCache cache = new RecordCache();

	protected String filePath;

	/**
	 * Each point is loaded with cacheData true, so every record carries its raw bytes, then
	 * prepared and written in point order between store.begin and store.finish; paintImmediately
	 * repaints the bar because the loop runs on the calling thread.
	 */
	public void saveWithProgress(double t, JProgressBar pb) {
		try {
			FileUtil.delete(this.filePath);
			this.filePath = FileUtil.combine(basePath, texts[0]);

			store.begin(t, headerSize, recordSize, scale, sampleCount);
			Dataset ds = new Dataset();
			pb.setMinimum(0);
			pb.setMaximum(this.getPointCount());
			for (int i = 0; i < getPointCount(); i++) {
				pb.setValue(i);
				pb.paintImmediately(0, 0, 555, 25);

				loadPointData(i, ds, true);
				AppContext.getInstance().prepare(ds, false, false);
				store.write(ds);
			}
			pb.setValue(0);
			
			store.finish();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	public int getPointCount() {
		return points.size();
	}
	public TransectPoint getPoint(int i){
		return points.get(i);
	}
	
	public double getPointX(int i){
		return points.get(i).x;
	}
	public double getPointY(int i){
		return points.get(i).y;
	}
	
	

	public String getBasePath() {
		return basePath;
	}

	public String getName() {
		return name;
	}

	public String getFolderPath() {
		return folderPath;
	}

	/**
	 * Joins by plain string concatenation, adding no separator.
	 */
	public String resolvePath(String name) {
		return folderPath + ("" + name);
	}

	/**
	 * Returns null, after logging, when listing throws.
	 */
	public ArrayList<String> listFolderFiles() {
		try {
			ArrayList<String> l = FileUtil.listFiles(folderPath, false, false);
			return l;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		return null;
	}

	/** List files inside the data folder. */
	public ArrayList<String> listDataFiles() {
		try {
			return FileUtil.listFiles(dataPrefix, false, false);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		return null;
	}

	/**
	 * Same as loadFromFolder, but the name is resolved against dataPrefix; errors are logged and
	 * rethrown.
	 */
	public void loadFromDataDir(String filePath, Dataset ds, float calT, float resol, int step) throws Exception {
		try {
			String name2 = dataPrefix + ("" + filePath);
			cache.load(name2, ds, calT, resol, step);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	/** Load a file from the data folder and set the point attributes on all records. */
	public Dataset openDataFile(String filePath) throws Exception {
		try {
			String name2 = dataPrefix + ("" + filePath);
			// An absent file gives null rather than an exception.
			if (!FileUtil.isFile(name2)) return null;
			Dataset ds = cache.open(name2);
			// Record i receives the value i and the coordinates of point i, so records must be in
			// point order and no more numerous than the points; otherwise getPointX throws, and
			// the exception is logged and rethrown.
			int tj = ds.getSchema().addColumn(texts[7], texts[17], ColumnType.Int);
			int xj = ds.getSchema().addColumn(texts[7], texts[19], ColumnType.Double);
			int yj = ds.getSchema().addColumn(texts[7], texts[18], ColumnType.Double);
			for (int i = 0; i < ds.size(); i++) {
				Column attrs = ds.getRecord(i).values();
				double x = this.getPointX(i);
				double y = this.getPointY(i);
				// record index
				attrs.set(tj, i);
				attrs.set(xj, x);
				attrs.set(yj, y);
			}
			return ds;
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	public void loadFromFolder(String filePath, Dataset ds, float calT, float resol, int step) throws Exception {
		try {
			String name2 = this.resolvePath(filePath);
			cache.load(name2, ds, calT, resol, step);

		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	/**
	 * Pairs records with points the same way as openDataFile, but resolves the name inside the
	 * working folder.
	 */
	public Dataset openFile(String filePath) throws Exception {
		try {
			String name2 = this.resolvePath(filePath);
			if (!FileUtil.isFile(name2)) return null;

			Dataset ds = cache.open(name2);

			int tj = ds.getSchema().addColumn(texts[7], texts[17], ColumnType.Int);
			int xj = ds.getSchema().addColumn(texts[7], texts[19], ColumnType.Double);
			int yj = ds.getSchema().addColumn(texts[7], texts[18], ColumnType.Double);
			for (int i = 0; i < ds.size(); i++) {
				Column attrs = ds.getRecord(i).values();
				double x = this.getPointX(i);
				double y = this.getPointY(i);
				// record index
				attrs.set(tj, i);
				attrs.set(xj, x);
				attrs.set(yj, y);
			}

			return ds;
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	// ------------------------------------------------------------
	// Parameters
	// ---------------------------------------
	protected float scale = -9999.0f;// sample step within a record
	/**
	 * Direction of the line in radians, from atan2; used to place points and to project records
	 * onto the line.
	 */
	protected double angle;
	
	
	protected double searchRadius;// records within this radius are collected.	
	protected double spacing; 	// sampling interval
	protected double length; 	// length of the transect
	protected double startX;
	protected double startY;
	protected double endX;
	protected double endY;
	
	public float getScale() {
		return scale;
	}
	
	public double getStartX() {
		return startX;
	}
	public double getEndX() {
		return endX;
	}	
	public double getStartY() {
		return startY;
	}
	public double getEndY() {
		return endY;
	}

	/**
	 * Reused for every record decoded by loadPointData and reallocated only when its length
	 * differs from sampleCount.
	 */
	protected float sampleBuffer[];
	/**
	 * When either flag is set, collectSamples projects each record's position onto the line before
	 * the radius test.
	 */
	public boolean alignStart = false;
	public boolean alignEnd = false;

	/** number of samples in each record */
	protected int sampleCount;
	
	public int getSampleCount() {
		return sampleCount;
	}

	// ------------------------------------------------------------
	// Data access layer
	// ---------------------------------------
	protected IndexFile dataIndex;
	protected String dataDir = "";
	protected String dataPrefix = "";
	protected TransectPickTable profileTable;

	public IndexFile getDataIndex() { return dataIndex; }
	public String getDataDir() { return dataDir; }
	public String getDataPrefix() { return dataPrefix; }

	/** Check whether a cleaned file name is long enough and not yet used in the data folder. */
	public boolean isValidName(String fn) {
		try {
			if(fn==null) return false;
			fn = CsvParser.clean(fn, true);
			// The length is checked after cleaning, so a name that cleaning shortens below two
			// characters is rejected; null or any exception also gives false.
			if(fn.length() < 2) return false;
			String r2 = dataPrefix + ("" + fn);
			try {
				return !FileUtil.exists(r2);
			} catch (Exception e) {
				throw e;
			}
		}catch(Exception e) {
			ErrorLog.log(e);
		}
		return false;
	}

	/**
	 * Needs basePath and the final point list, because the pick table is sized by getPointCount;
	 * both constructors call it last.
	 */
	protected void initDataPaths() {
		try {
			dataDir = FileUtil.combine(basePath, texts[22]);
			dataPrefix = FileUtil.combine(dataDir, texts[14]);
			String idxPath = dataDir + ("" + texts[23]);
			dataIndex = new IndexFile(idxPath);
			String tblPath = dataDir + ("" + texts[24]);
			profileTable = new TransectPickTable(tblPath, getPointCount(), this);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	public TransectPickTable getProfileTable() {
		return profileTable;
	}

	/** Build a Matrix from the profile table. */
	public Matrix buildProfileMatrix() {
		try {
			// resol holds the index's start and calT the step; a count of 11 from 0 to 10 gives
			// resol 0 and calT 1.0. Row i of the matrix is copied from row i of the table.
			int maxCh = dataIndex.getCount();
			float resol = (float)dataIndex.getStart();
			float calT = ((float)dataIndex.getEnd() - resol) / (maxCh - 1);
			profileTable.prepare(resol, calT, maxCh);
			Matrix mat = new Matrix(points.size(), maxCh);
			for (int i = 0; i < points.size(); i++) {
				float[] ch = profileTable.getRow(i);
				for (int j = 0; j < maxCh; j++) {
					mat.set(i, j, ch[j]);
				}
			}
			mat.setScale(resol, calT);
			return mat;
		} catch (Exception e) {
			ErrorLog.log(e);
			return null;
		}
	}

	/**
	 * Lays out points from (x2d_0, y2d_0) toward (x2d_1, y2d_1) at spacing ds, with search radius
	 * sr, and writes a header-only file for each.
	 */
	public Transect(String path2, double x2d_0, double y2d_0, double x2d_1, double y2d_1,
		double ds, double sr) throws Exception {
		try {
			// ----------------------
			this.basePath = path2;
			this.name = FileUtil.getName(basePath);
			this.folderPath = FileUtil.combine(basePath, texts[14]);
			this.metaPath = basePath + ("" + fileSuffix);
			filePath = FileUtil.combine(basePath, texts[0]);
			store = new ProfileWriter(filePath);
			sampleCount = AppContext.getInstance().getSampleCount();
			// ----------------------

			double dx = (x2d_1 - x2d_0);
			double dy = (y2d_1 - y2d_0);
			double l = Math.sqrt(dx * dx + dy * dy);
			angle = Math.atan2(dy, dx);

			// Rounds up only when the fraction reaches 0.1: l=100, ds=10 gives 10 points, and
			// l=90.5 gives 9.95, so 9 points. length = ds * (count - 1), so the end lies on the
			// last point: 10 points give 90, not 100.
			int dataCount = (int) (0.9 + l / ds);
			searchRadius = sr;
			spacing = ds;
			length = ds * (dataCount - 1);
			startX = x2d_0;
			startY = y2d_0;
			endX = startX + length * Math.cos(angle);
			endY = startY + length * Math.sin(angle);

			// One buffer serves every point; only its first 24 bytes are set below.
			ByteBuffer byteBuf = BufferFactory.allocate(0, headerBytes);

			for (int i = 0; i < dataCount; i++) {
				double t = ds * i;
				TransectPoint rp = new TransectPoint();
				rp.index = i;
				rp.recordCount = 0;
				rp.x = startX + t * Math.cos(angle);
				rp.y = startY + t * Math.sin(angle);
				rp.path = path2 + ("" + String.format(texts[13], rp.index));

				byteBuf.putDouble(0, rp.x);
				byteBuf.putDouble(8, rp.y);
				byteBuf.putInt(16, rp.index);
				byteBuf.putInt(20, rp.recordCount);

				// Each file gets the header alone, with a record count of 0.
				RandomAccessFile file = new RandomAccessFile(rp.path, texts[12]);
				file.write(byteBuf.array(), 0,headerBytes);
				file.close();

				points.add(rp);
			}
			// Nothing in the loop above uses recordSize, so it is safe to compute it after the
			// loop.
			recordSize = headerSize + sampleCount * 2;

			initDataPaths();
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}
	
	/**
	 * Reopens a transect from the metadata file at basePath + fileSuffix, reading the fields in
	 * the order save writes them.
	 */
	public Transect(String path2) throws Exception {
		try {
			// ----------------------
			this.basePath = path2;
			this.name = FileUtil.getName(basePath);
			this.folderPath = FileUtil.combine(basePath, texts[14]);
			this.metaPath = basePath + ("" + fileSuffix);
			filePath = FileUtil.combine(basePath, texts[0]);
			store = new ProfileWriter(filePath);
			// ----------------------

			RandomAccessFile file = new RandomAccessFile(metaPath, texts[12]);
			int magic = file.readInt();
			// Rejects a file whose first int is not the value save writes there.
			if (magic != 0x00582746){ //profile file
				file.close();
				throw new Exception(texts[21]);
			}
			
			this.format = file.readInt();
			
			BufferFactory.allocate(0, headerBytes);
			if( this.format == 1000 || this.format == 1001 ){
				scale = file.readFloat();
				sampleCount = file.readInt();
				recordSize = headerSize + sampleCount * 2;
				int dataCount = file.readInt();
				angle = file.readDouble();				
				searchRadius = file.readDouble();
				spacing = file.readDouble();
				length = file.readDouble();
				startX = file.readDouble();
				startY = file.readDouble();
				endX = file.readDouble();
				endY = file.readDouble();
				
				// Rebuilds positions by splitting the start-to-end span into dataCount - 1 equal
				// steps, which matches the ds spacing the first constructor used.
				double dx = (endX-startX)/(dataCount-1);
				double dy = (endY-startY)/(dataCount-1);
				
				for (int i = 0; i < dataCount; i++) {
					TransectPoint rp = new TransectPoint();
					rp.path = path2 + ("" + String.format(texts[13], i));
					rp.x = startX+dx*i;
					rp.y = startY+dy*i;
					// -9999 marks the header fields as unread; loadPointData, collectSamples and
					// save take the count from the file header when they first need it.
					rp.recordCount = -9999;
					rp.index = -9999;
					points.add(rp);
				}
				
				file.close();
			}else{
				file.close();
				throw new Exception(texts[20]);
			}
			
			initDataPaths();
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	// ------------------------------------------------------------
	// Load point - data only
	// ---------------------------------------
	
	/** Load the records of a point into the dataset. */
	public void loadPoint(int index, Dataset ds) throws Exception {
		try {
			loadPointData(index, ds, false);
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	/**
	 * Records start at headerBytes, each recordSize long: check code at 0, an int at 4, an int at
	 * 8, a float factor at 12, an int at 16, and samples from headerSize on.
	 */
	public void loadPointData(int index, Dataset ds, boolean cacheData) throws Exception {
		try {
			ds.reset(false);
			
			TransectPoint p2d = points.get(index);
			RandomAccessFile file = new RandomAccessFile(p2d.path, texts[12]);

			// limit reading to the known record count
			int byteCount = (int) file.length();
			// With a known count the file length must match exactly: 3 records of 1040 bytes
			// require 100 + 3120 = 3220 bytes. With an unknown count the whole file is read and
			// the count is taken from its header.
			if (p2d.recordCount >= 0)
				byteCount = headerBytes + p2d.recordCount * recordSize;

			if (file.length() != byteCount) {
				file.close();
				throw new Exception(texts[16]);
			}

			ByteBuffer byteBuf = BufferFactory.allocate(0, byteCount);
			try {
				file.read(byteBuf.array(), 0, byteCount);
				file.close();
				if (p2d.recordCount < 0) {
					p2d.index = byteBuf.getInt(16);
					p2d.recordCount = byteBuf.getInt(20);
				}
			} catch (Exception e) {
				throw e;
			}

			int index2img = ds.getSchema().addColumn(texts[7], texts[4], ColumnType.Int);
			int index2tex = ds.getSchema().addColumn(texts[7], texts[3], ColumnType.Int);
			int index2tran = -9999;
			
			// The offset-16 column is added only for format 1001 and above; a newly built transect
			// keeps format -9999 until save, so it skips this column.
			if(format>=1001)
			index2tran = ds.getSchema().addColumn(texts[7], texts[2], ColumnType.Int);

			try {
				if (sampleBuffer == null) sampleBuffer = new float[sampleCount];
			} catch (Exception e) {
				throw e;
			}
			
			try {
				if (sampleBuffer.length != sampleCount) sampleBuffer = new float[sampleCount];
			} catch (Exception e) {
				throw e;
			}

			
			for (int dn = 0; dn < p2d.recordCount; dn++) {
				int j0 = byteCount - byteCount + headerBytes + dn * recordSize;// byte index - record
				int code = byteBuf.getInt(j0+0);
				int imgIndex = byteBuf.getInt(j0+8);
				int texIndex = byteBuf.getInt(j0+4);
				float scale =  byteBuf.getFloat(j0+12);
				
				try {
					// Every record must start with the code that flushSamples writes; one bad
					// record fails the whole load.
					if(code != 0x007df56d )throw new Exception(texts[15]);
				}catch(Exception e) {
					throw e;
				}
				
				Record rec = ds.newRecord();
				rec.values().set(index2img, imgIndex);// imgIndex
				rec.values().set(index2tex, texIndex);// tex Index
				
				if(index2tran>=0) {
					int tranIndex = byteBuf.getInt(j0+16);
					rec.values().set(index2tran, tranIndex);
				}

				for (int i = 0; i < sampleCount; i++) {
					short ii = byteBuf.getShort(j0+headerSize+2 * i);
					// Reverses the quantization in collectSamples: a stored 18000 with a factor of
					// 15000 gives 1.2.
					sampleBuffer[i] = ii / scale;
				}
				
				try {
					rec.getSamples().write(sampleBuffer, sampleBuffer.length);
					rec.getSamples().setStep(this.scale);
				}catch(Exception e) {
					throw e;
				}
				
				// Keeps the record's raw bytes, reusing rec.rawData when its capacity already
				// equals recordSize.
				if(cacheData) {
					try {
						if(rec.rawData == null)
							rec.rawData = ByteBuffer.allocate(recordSize);
					}catch(Exception e) {
						throw e;
					}
					try {
						if(rec.rawData.capacity()!=recordSize )
							rec.rawData = ByteBuffer.allocate(recordSize);
					}catch(Exception e) {
						throw e;
					}					
					byte ar[] = rec.rawData.array();
					System.arraycopy(byteBuf.array(), j0, ar, 0, recordSize);
				}
			}
			
			DataSaver.loadAttributes(ds);

		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}
	
	
	
	
	
	/**
	 * Each row samples the surface at one point for depths scale * s; if the surface has no
	 * entries, the matrix is returned without being filled.
	 */
	public Matrix buildSampleMatrix() {
		try {// -------------
			Matrix sampleMat = new Matrix(points.size(), sampleCount);
			// check isosurface
			if (surface.getCount() < 1)
				return sampleMat;
			for (int i = 0; i < points.size(); i++) {

				TransectPoint rp = points.get(i);
				
				for(int s = 0;s<sampleCount;s++) {
					
					double z = this.scale * s;					
					float v = (float) surface.valueAt(rp.x, rp.y, z);					
					sampleMat.set(i,s,v);
				}
			}
			// ---------set scale
			sampleMat.setScale(0.0, scale);
			return sampleMat;
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		return null;
	}
	

	/**
	 * Takes the minimum squared distance and adds 1e-40 before the square root; with no points the
	 * result is sqrt(1e50), about 1e25.
	 */
	public double nearestDistance(double x, double y) {
		try {
			double dd2 = 1e50;
			for (TransectPoint rp : points) {
				double dx = x - rp.x;
				double dy = y - rp.y;
				double d2 = dx * dx + dy * dy;
				if (d2 < dd2)
					dd2 = d2;
			}

			dd2 += 1e-40;
			return Math.sqrt(dd2);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		return 1e50;
	}
	
	/**
	 * Inclusive bounds on the per-record value that collectSamples reads before accepting a
	 * record.
	 */
	protected double minDistance = 0;
	protected double maxDistance = 100000;

	/**
	 * Each accepted record is copied into a new slot of every point within searchRadius, and that
	 * point's recordCount grows; nothing is written to disk here unless the pending bytes pass the
	 * threshold at the end.
	 */
	public void collectSamples(Dataset ds) throws Exception {
		try {// ---------------------------------------------------------------------------
			
			SimulationUpdater.update(ds);
			
			int ta1 = ds.getSchema().indexOf(texts[7], texts[1]);
			int ta2 = ds.getSchema().indexOf(texts[7], texts[6]);
			int tta = ds.getSchema().indexOf(texts[7], texts[4]);
			int tta1 = ds.getSchema().indexOf(texts[7], texts[3]);
			int itTta = ds.getSchema().indexOf(texts[7], texts[2]);
			int itTtaS2 = ds.getSchema().indexOf(texts[7], texts[5]);			
			
			double radius2 = searchRadius * searchRadius;// use dist2

			double dxt = Math.cos(angle);
			double dyt = Math.sin(angle);
			
			float arr2[] = new float[10];
			
			for (int id = 0; id < ds.size(); id++) {
				Record rec = ds.getRecord(id);
				
				double d = rec.values().getDouble(itTtaS2);
				
				// only enabled records within the distance range are used
				if(rec.isEnabled())
				if(d>=minDistance && d<=maxDistance)
				{
					// While scale is still at its -9999 default, the first accepted record
					// supplies the sample step.
					if (scale < 0.01f) {
						scale = rec.getSamples().getStep();
					}
					
					double x = rec.values().getDouble(ta1);
					double y = rec.values().getDouble(ta2);				

					if (alignStart || alignEnd) {// align to the traces
						// Moves the position to the foot of its perpendicular on the line: start
						// (0,0) with angle 0 takes (5,3) to (5,0).
						double d1 = (x - startX) * dxt + (y - startY) * dyt;
						x = startX + d1 * dxt;
						y = startY + d1 * dyt;
					}

					// go through profile points
					for (TransectPoint rp : points) {
						double vx = rp.x - x;
						double vy = rp.y - y;

						// A strict test on squared distances; when the radius exceeds half the
						// spacing, one record reaches several points.
						if (vx * vx + vy * vy < radius2) {
							if (rec.getSamples().getLength() != arr2.length)
								arr2 = new float[rec.getSamples().getLength()];
							rec.getSamples().read(arr2);
							float rmax = rec.getSamples().getMax();
							rmax = Math.max(rmax, 1e-20f);
	
							Slot tex = new Slot();
							tex.pixels = new short[sampleCount];
							// Maps the largest sample to 30000, inside the short range: a max of
							// 2.0 gives a factor of 15000, so 1.2 is stored as 18000. rmax is
							// floored at 1e-20 so the division cannot be by zero.
							tex.scale = 30000f / rmax;
	
							// scale and assign:
							int lastS = Math.min(arr2.length, tex.pixels.length);
							for (int j = 0; j < lastS; j++) {
								tex.pixels[j] =  (short)(int) (tex.scale * arr2[j]);
							}
							
							// Records shorter than sampleCount are zero-padded; longer ones are
							// cut at sampleCount.
							for (int j = lastS; j < tex.pixels.length; j++) {
								tex.pixels[j] = 0;
							}
							
							tex.width = rec.values().getInt(tta);
							tex.height = rec.values().getInt(tta1);
							tex.index = rec.values().getInt(itTta);
	
							if (rp.recordCount < 0) { // not loaded yet: take the count from the file's header
								RandomAccessFile file = new RandomAccessFile(rp.path, texts[12]);
								ByteBuffer b1 = BufferFactory.allocate(0, headerBytes);
								file.read(b1.array(), 0, headerBytes);
								file.close();
								rp.recordCount = b1.getInt(20);
							}
							rp.slots.add(tex);
							// Counts records already in the file plus those pending in slots,
							// which is the value save writes into the header.
							rp.recordCount++;
						}
					}
				}//end - if d
			}
			int total = 0;
			for (TransectPoint rp : points) {
				 total += recordSize * rp.slots.size();
			}	
			
			// Flushes once pending slots exceed 20,000,000 bytes; with 1040-byte records that
			// happens at 19231 pending.
			if(total>20000000) {
				this.flushSamples();
			}
			
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}

	/**
	 * Flushes first, so the appended records exist before each header's count is updated; then it
	 * rewrites the metadata.
	 */
	public void save() {
		try {

			flushSamples();

			// ----------
			ByteBuffer b1 = BufferFactory.allocate(0, headerBytes);

			for (TransectPoint rp : points) {
				RandomAccessFile file = new RandomAccessFile(rp.path, texts[12]);

				file.read(b1.array(), 0, headerBytes);
				b1.getInt(16); // position index
				if (rp.recordCount < 0) rp.recordCount = b1.getInt(20); // not loaded: keep the header's count
				b1.putInt(20, rp.recordCount); // record count

				file.seek(0);
				file.write(b1.array(), 0, headerBytes);

				file.seek(0);
				file.read(b1.array(), 0, headerBytes);
				b1.getInt(20); // record count

				file.close();
			}
			
			RandomAccessFile file = new RandomAccessFile(metaPath, texts[12]);
			// Always 1001, so the branch below always runs and a reopened transect adds the
			// offset-16 column.
			this.format = 1001;
			file.writeInt(0x00582746); 
			file.writeInt(format);			
			
			if(this.format==1000 || this.format==1001) {
				file.writeFloat(scale);
				file.writeInt(sampleCount);
				file.writeInt(points.size());
				file.writeDouble(angle);
				file.writeDouble(searchRadius);
				file.writeDouble(spacing);
				file.writeDouble(length);
				file.writeDouble(startX);
				file.writeDouble(startY);
				file.writeDouble(endX);
				file.writeDouble(endY);
			}
			
			file.close();
			
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	/**
	 * Appends each point's pending slots as consecutive records and empties the list. recordCount
	 * is left alone because collectSamples already counted them. Height goes to offset 4 and width
	 * to 8, which loadPointData reads back into the same columns collectSamples took them from.
	 */
	protected void flushSamples() throws Exception {
		try {// ---------------------------------------------------------------------------
			int code = 0x007df56d;
			for (TransectPoint rp : points) {
				if (rp.slots.size() > 0) {
					// write samples
					int len = recordSize * rp.slots.size();
					ByteBuffer b1 = BufferFactory.allocate(0, len);

					for (int i = 0; i < rp.slots.size(); i++) {
						Slot tex = rp.slots.get(i);

						int j0 = i * recordSize;// byte index
						b1.putInt(j0+0, code);
						b1.putInt(j0+4, tex.height);// tex index
						b1.putInt(j0+8, tex.width);// image index
						b1.putFloat(j0 + 12, tex.scale);
						b1.putInt(j0+16, tex.index);
						
						for (int j = 0; j < tex.pixels.length; j++) {
							b1.putShort(j0 + headerSize+ 2 * j, tex.pixels[j]);// +header
						}
					}

					RandomAccessFile file = new RandomAccessFile(rp.path, texts[12]);
					file.seek(file.length()); // append to end
					file.write(b1.array(), 0, len);
					file.close();
					rp.slots.clear();
				}
			}
			// ------------------------------
		} catch (Exception e) {
			ErrorLog.log(e);
			throw e;
		}
	}
	
	public void dispose(){
		
	}

	/**
	 * Checks run in order, and the first failure shows its error dialog and returns false: null or
	 * shorter than 3 characters, invalid characters, invalid start, then already present in the
	 * working folder. Any exception is logged and gives false.
	 */
	public boolean checkName(String filePath2) {
		try {
			if (filePath2 == null){
				JOptionPane.showMessageDialog(null, texts[8], "", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (filePath2.length() < 3){
				JOptionPane.showMessageDialog(null, texts[8], "", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if(!CsvParser.isValidName(filePath2, true, false)){
				JOptionPane.showMessageDialog(null, texts[9], "", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (CsvParser.hasInvalidStart(filePath2)){
				JOptionPane.showMessageDialog(null, texts[11], "", JOptionPane.ERROR_MESSAGE);
				return false;
			}
			if (FileUtil.exists(resolvePath(filePath2))){
				JOptionPane.showMessageDialog(null, texts[10], "", JOptionPane.ERROR_MESSAGE);
				return false;
			}			
			return true;
		} catch (Exception t2) {
			ErrorLog.log(t2);
		}
		return false;
	}
	
	/**
	 * Filled once by the static initializer below; it supplies the column groups, file names, file
	 * modes and messages used throughout.
	 */
	private static final String[] texts;
	static{
		
		// Each pass transforms s with a repeating five-value XOR key and stores it in the slot
		// chosen by the state. States run 24 for the suffix, then the default branch for ls[0],
		// then 0 to 23 for ls[1] to ls[24]; case 23 ends the loop.
		String[] ls = new String[25];
		int i = 0;
		String s="";
		char[] ca;
		int xJ = 24;
		int j = 0;
		String suffix = null;
		while(true)
		{
			int rJ= xJ;
			ca = s.toCharArray();
				for(j=0;j<ca.length;j++){
							ca[j] = (char) (ca[j]^(j%5==0? 60: j%5==1? 50: j%5==2? 71: j%5==3? 120: 26));
						}
			s = new String(ca).intern();
					switch(rJ){
						 case 0:ls[i]=s;i=2;s="";xJ=1;continue;
						 case 1:ls[i]=s;i=3;s="";xJ=2;continue;
						 case 2:ls[i]=s;i=4;s="";xJ=3;continue;
						 case 3:ls[i]=s;i=5;s="";xJ=4;continue;
						 case 4:ls[i]=s;i=6;s="";xJ=5;continue;
						 case 5:ls[i]=s;i=7;s="";xJ=6;continue;
						 case 6:ls[i]=s;i=8;s="";xJ=7;continue;
						 case 7:ls[i]=s;i=9;s="";xJ=8;continue;
						 case 8:ls[i]=s;i=10;s="";xJ=9;continue;
						 case 9:ls[i]=s;i=11;s="";xJ=10;continue;
						 case 10:ls[i]=s;i=12;s="";xJ=11;continue;
						 case 11:ls[i]=s;i=13;s="";xJ=12;continue;
						 case 12:ls[i]=s;i=14;s="";xJ=13;continue;
						 case 13:ls[i]=s;i=15;s="";xJ=14;continue;
						 case 14:ls[i]=s;i=16;s="";xJ=15;continue;
						 case 15:ls[i]=s;i=17;s="";xJ=16;continue;
						 case 16:ls[i]=s;i=18;s="";xJ=17;continue;
						 case 17:ls[i]=s;i=19;s="";xJ=18;continue;
						 case 18:ls[i]=s;i=20;s="";xJ=19;continue;
						 case 19:ls[i]=s;i=21;s="";xJ=20;continue;
						 case 20:ls[i]=s;i=22;s="";xJ=21;continue;
						 case 21:ls[i]=s;i=23;s="";xJ=22;continue;
						 case 22:ls[i]=s;i=24;s="";xJ=23;continue;
						 case 23:ls[i]=s;break;
						 case 24:suffix=s;s="";xJ=-1;continue;
						 default:ls[i]=s;i=1;s="";xJ=0;continue;
					}
			break;
		}
		fileSuffix = suffix;
		texts = ls;
	}

	/** The time of the records' last sample; below 0 until the sample step is known. */
	public double getMaxTime() {
		return scale * (sampleCount - 1);
	}

	/** Records within this distance of the line belong to the transect. */
	public double getSearchRadius() {
		return searchRadius;
	}
}
