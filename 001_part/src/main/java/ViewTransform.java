/*
 * Maps between world coordinates and integer pixel coordinates through a world origin, a rotation,
 * a unit cell size, an integer zoom and a pixel origin, and accumulates the pixel bounds of added
 * points. Setters that change geometry call update, which clamps zoom and cell size, caches the
 * cosine, sine and reciprocals the transforms read, and resets the bounds, so points must be added
 * after the last such change. The transform methods write their results into public fields such as
 * pixelX, localX and worldX instead of returning them. Settings persist either as a binary record
 * in a RandomAccessFile or as named properties through Metadata.
 */
import java.io.RandomAccessFile;

public class ViewTransform {
	public double worldOriginX = 0.0;
	public double worldOriginY = 0.0;
	public int pixelOriginX = 0;
	public int pixelOriginY = 0;
	public int zoomX = 1;
	public int zoomY = 1;
	public double unitWidth = 25;
	public double unitHeight = 25;
	public double rotation = 0.0;

	/**
	 * Cached from rotation by update; they stay at 0 until update runs, which the constructor
	 * does.
	 */
	protected double cosine = 0.0;
	protected double sine = 0.0;

	/**
	 * Reciprocals filled by update so the transforms can multiply instead of divide.
	 */
	protected double inverseZoomX = 1.0;
	protected double inverseZoomY = 1.0;
	protected double inverseUnitWidth = 1.0;
	protected double inverseUnitHeight = 1.0;

	protected int minPixelX;
	protected int maxPixelX;
	protected int viewWidth;
	protected int minPixelY;
	protected int maxPixelY;
	protected int viewHeight;

/**
 * Smallest local coordinates seen by addPoint; screenX and screenY hold that local corner rotated
 * back into world space.
 */
public double minX, minY;
public double screenX, screenY;

public double getRotation(){
	return rotation;
}

public void setRotation( double angle ){
	rotation = angle;
	update( true );
}

public void setPixelOriginX(int x){
	pixelOriginX = x;
}

public int getPixelOriginX(){
	return pixelOriginX;
}
public void setPixelOriginY(int y){
	pixelOriginY = y;
}

public int getPixelOriginY(){
	return pixelOriginY;
}

public int getZoomY(){
	return zoomY;
}

public int getZoomX(){
	return zoomX;
}

/**
 * Pixel bounds become 0 to size minus one, so a width of 640 gives 0..639; a later resetBounds or
 * update(true) overwrites them.
 */
public void setViewport( int width, int height ){
	minPixelX = minPixelY = 0;
	viewWidth = width;
	viewHeight = height;
	maxPixelX = minPixelX + viewWidth - 1;
	maxPixelY = minPixelY + viewHeight - 1;
}

public int getMinPixelX(){
	return minPixelX;
}

public int getMaxPixelX(){
	return maxPixelX;
}
public int getMinPixelY(){
	return minPixelY;
}

public int getMaxPixelY(){
	return maxPixelY;
}

/**
 * Sets the empty-bounds state, with minimums at the largest value and maximums at the smallest, so
 * the first addPoint sets both sides to its own coordinates.
 */
public void resetBounds(){
	minX = minY = Double.MAX_VALUE;
	minPixelY = Integer.MAX_VALUE;
	maxPixelY = Integer.MIN_VALUE;
	minPixelX = Integer.MAX_VALUE;
	maxPixelX = Integer.MIN_VALUE;
}

/**
 * Transforms the point, then widens the pixel and local bounds with the results left in pixelX,
 * pixelY, localX and localY. When the static tracing flag is set, each call also increments
 * ErrorLog.count.
 */
public void addPoint( double x, double y ){
	boolean tracing = ViewTransform.tracing;
	transformWorldToPixel( x, y );
	minPixelX = Math.min( minPixelX, pixelX );
	maxPixelX = Math.max( maxPixelX, pixelX );
	minPixelY = Math.min( minPixelY, pixelY );
	maxPixelY = Math.max( maxPixelY, pixelY );
	minX = Math.min( minX, localX );
	minY = Math.min( minY, localY );

	// Rotates the minimum local corner back by the rotation angle and shifts it by the world
	// origin, the same formula transformPixelToWorld uses.
	screenX = worldOriginX + minX * cosine - minY * sine;
	screenY = worldOriginY + minY * cosine + minX * sine;
	if ( tracing )
		ErrorLog.count++;
	}

/**
 * Adds the four corners of the axis-aligned square of half-size radius around (x, y) in world
 * space.
 */
public void addSquare( double x, double y, double radius ){
	addPoint( x - radius, y - radius );
	addPoint( x - radius, y + radius );
	addPoint( x + radius, y - radius );
	addPoint( x + radius, y + radius );
}

/**
 * Counts pixels inclusively, so bounds 10 to 19 give 10; a single point (min equal to max) or the
 * empty state after resetBounds gives 0.
 */
public int getWidthInPixels(){
	if ( maxPixelX <= minPixelX )
		return 0;
	return maxPixelX - minPixelX + 1;
}


public int getHeightInPixels(){
	if ( maxPixelY <= minPixelY )
		return 0;
	return maxPixelY - minPixelY + 1;
}

/**
 * Runs update so the cached trigonometry and reciprocals match the default fields before any
 * transform.
 */
public ViewTransform(){
	update( true );
	resetBounds();
}

@Override
public ViewTransform clone( ){ 
	ViewTransform result = new ViewTransform( );
	result.worldOriginX = worldOriginX;
	result.worldOriginY = worldOriginY;
	result.pixelOriginX = pixelOriginX;
	result.pixelOriginY = pixelOriginY;
	result.zoomX = zoomX;
	result.zoomY = zoomY;
	result.unitWidth = unitWidth;
	result.unitHeight = unitHeight;
	result.rotation = rotation;
	result.update( true );
	return result;
}

public void setUnitSize( double width, double height ){
	unitWidth = width;
	unitHeight = height;
	update( true );
}

public double getUnitHeight(){
	return unitHeight;
}

public double getUnitWidth(){
	return unitWidth;
}

public void setWorldOrigin( double x, double y ){
	worldOriginX = x;
	worldOriginY = y;
	update( true );
}

public double getWorldOriginX(){
	return worldOriginX;
}

public double getWorldOriginY(){
	return worldOriginY;
}

/**
 * Expects the marker 1000923, then version 1000, followed by four ints and five doubles in the
 * order save writes them. A wrong marker or version throws, and any failure is logged and then
 * rethrown.
 */
public void load( RandomAccessFile fi ) throws Exception {
	int v = 1000;
	try {
		// file marker, then format version
		if ( 1000923 != fi.readInt() )
			throw new Exception( messages[ 1 ] );
		if (  v == fi.readInt() )
			{
			pixelOriginX = fi.readInt();
			pixelOriginY = fi.readInt();
			zoomX = fi.readInt();
			zoomY = fi.readInt();
			worldOriginX = fi.readDouble();
			worldOriginY = fi.readDouble();
			unitWidth = fi.readDouble();
			unitHeight = fi.readDouble();
			rotation = fi.readDouble();
			update( true );
			if ( !tracing )
				return;
			}
		throw new Exception( messages[ 0 ] );
		}
	catch( Exception e )
		{
		ErrorLog.log( e );
		throw e;
		}
}

/**
 * Writes the marker, the version and the fields in the order load reads them; I/O errors are
 * logged and not passed to the caller.
 */
public void save( RandomAccessFile fo ){
	int f = 1000923;
	int x = 1000;
	try {
		fo.writeInt( f );
		fo.writeInt(  x );
			{
			fo.writeInt( pixelOriginX );
			fo.writeInt( pixelOriginY );
			fo.writeInt( zoomX );
			fo.writeInt( zoomY );
			fo.writeDouble( worldOriginX );
			fo.writeDouble( worldOriginY );
			fo.writeDouble( unitWidth );
			fo.writeDouble( unitHeight );
			fo.writeDouble( rotation );
			}
		}
	catch ( Exception e ){
		ErrorLog.log( e );
		}
}

public static final String settingKey1, settingKey2, settingKey3, settingKey4, settingKey5, settingKey6, settingKey7, settingKey8, settingKey9, settingKey10;
static { 
	settingKey3 = decode( "" );
	settingKey5 = decode( "" );
	settingKey8 = decode( "" );
	settingKey1 = decode( "" );
	settingKey4 = decode( "" );
	settingKey7 = decode( "" );
	settingKey6 = decode( "" );
	settingKey10 = decode( "" );
	settingKey9 = decode( "" );
	settingKey2 = decode( "" );
	String[] strings = new String[ 2 ];
	strings[ 0 ] = decode( "" );
	strings[ 1 ] = decode( "" );
	messages = strings;
}

private static String decode( String value ){
  char[] s;
  int i, j;
  int encKey2;
  s=value.toCharArray();
  j=s.length;
  for (i=0;i<j;i++){
	switch(i%5){
	  case 0:
		encKey2=73;
	    break;
	  case 1:
		encKey2=55;
		break;
	  case 2:
		encKey2=8;
	    break;
	  case 3:
		encKey2=47;
	    break;
	  default:
		encKey2=5;
	    break;
	  }
	s[i]=(char)(s[i]^encKey2);
  }
  return new String(s).intern();
}
public double worldX, worldY;
public double localX, localY;
public int gridX, gridY;
public int pixelX, pixelY;
public int deltaX, deltaY;
public static boolean tracing;
 
/**
 * Stores each geometry field under its own key; the file name goes straight to Metadata.save.
 */
public void saveProperties( String fileName ){
	try {
		Metadata props = new Metadata();
		props.put( settingKey4, pixelOriginX );
		props.put( settingKey5, pixelOriginY );
		props.put( settingKey6, zoomX );
		props.put( settingKey7, zoomY );
		props.put( settingKey2, worldOriginX );
		props.put( settingKey3, worldOriginY );
		props.put( settingKey8, unitWidth );
		props.put( settingKey9, unitHeight );
		props.put( settingKey10, rotation );
		props.save( fileName );
	}	catch ( Exception err ){
		ErrorLog.log( err );
	}
}

/**
 * A missing key yields 0, and update then lifts zoom to 1 and unit sizes to 10; an empty file
 * therefore gives zoom 1 and 10-unit cells at the origin.
 */
public void loadProperties( String filename ){
	try {
		Metadata props = new Metadata();
		props.read( filename );
		pixelOriginX = props.getInt( settingKey4, 0 );
		pixelOriginY = props.getInt( settingKey5, 0 );
		zoomX = props.getInt( settingKey6, 0 );
		zoomY = props.getInt( settingKey7, 0 );
		worldOriginX = props.getDouble( settingKey2, 0.0 );
		worldOriginY = props.getDouble( settingKey3, 0.0 );
		unitWidth = props.getDouble( settingKey8, 0.0 );
		unitHeight = props.getDouble( settingKey9, 0.0 );
		rotation = props.getDouble( settingKey10, 0.0 );
		update( true );
	}	catch ( Exception err ){
		ErrorLog.log( err );
	}
}

/**
 * Zoom below 1 becomes 1 and unit sizes below 10 become 10, which also keeps the reciprocals
 * finite; a unitWidth of 4 gives 10 and an inverseUnitWidth of 0.1.
 */
public void update( boolean resetBounds ){
	try {
		zoomX = Math.max( zoomX, 1 );
		inverseZoomX = 1.0/zoomX;
		zoomY = Math.max( zoomY, 1 );
		inverseZoomY = 1.0/zoomY;
		cosine = Math.cos( rotation );
		sine = Math.sin( rotation );
		unitWidth = Math.max( 10.0, unitWidth );
		unitHeight = Math.max( 10.0, unitHeight );
		inverseUnitWidth = 1.0/unitWidth;
		inverseUnitHeight = 1.0/unitHeight;
		if ( resetBounds )
			resetBounds();
	}	catch ( Exception err ){
		ErrorLog.log( err );
	}
}

/**
 * Translates by the world origin, rotates by minus the rotation, rounds to whole cells, then
 * scales by zoom and offsets by the pixel origin. With origin (0, 0), no rotation, 25-unit cells,
 * zoom 2 and pixel origin (100, 50), world (60, -30) gives cells (2, -1) and pixel (104, 48).
 */
public void transformWorldToPixel( double x, double y ){
	try {
		worldX = x;
		worldY = y;
		double dx = worldX - worldOriginX;
		double dy = worldY - worldOriginY;
		// With rotation pi/2 (cosine 0, sine 1), this gives localX = dy and localY = -dx.
		localY = dy * cosine - dx * sine;
		localX = dx * cosine + dy * sine;
		gridX = (int)Math.round( localX * inverseUnitWidth );
		gridY = (int)Math.round( localY * inverseUnitHeight );
		// Offsets of the cell from the current minimum pixel bounds.
		deltaX = gridX - minPixelX;
		deltaY = gridY - minPixelY;
		pixelX = pixelOriginX + zoomX * gridX;
		pixelY = pixelOriginY + zoomY * gridY;
	}	catch ( Exception err ){
		ErrorLog.log( err );
	}
}

/**
 * Reverses the mapping at cell resolution. Integer division drops the sub-cell part toward zero,
 * so pixel (104, 48) from the example above gives cells (2, -1) and world (50, -25), which is the
 * cell corner and not the original (60, -30).
 */
public void transformPixelToWorld( int x, int y ){
	try {
		pixelX = x;
		pixelY = y;
		gridX = ( pixelX - pixelOriginX )/zoomX;
		gridY = ( pixelY - pixelOriginY )/zoomY;
		localX = gridX * unitWidth;
		localY = gridY * unitHeight;
		worldX = worldOriginX + localX * cosine - localY * sine;
		worldY = worldOriginY + localX * sine + localY * cosine;
	}	catch ( Exception err ){
		ErrorLog.log( err );
	}
}

/**
 * Unlike transformPixelToWorld, this keeps fractions by using the cached reciprocals, so pixel
 * positions between cells map to points between cell corners. It also overwrites localX and
 * localY, and returns 0 after a logged failure.
 */
public  double pixelToWorldX( double x, double y ){
	try {
		localX = ( x - pixelOriginX ) * inverseZoomX * unitWidth;
		localY = ( y - pixelOriginY ) * inverseZoomY * unitHeight;
		return worldOriginX + localX * cosine - localY * sine;
	}	catch ( Exception err ){
		ErrorLog.log( err );
	}
	return 0;
}

/**
 * Y counterpart of pixelToWorldX, sharing the same local computation and overwriting the same
 * fields.
 */
public double pixelToWorldY( double x, double y ){
	try {
		localX = ( x - pixelOriginX ) * inverseZoomX * unitWidth;
		localY = ( y - pixelOriginY ) * inverseZoomY * unitHeight;
		return worldOriginY + localY * cosine + localX * sine;
	}	catch ( Exception err ){
		ErrorLog.log( err );
	}
	return 0;
}

/**
 * Two message texts set in the static block; load uses index 1 for a bad marker and index 0 for
 * other rejected input.
 */
private static final String[] messages;
}
