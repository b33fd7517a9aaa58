/**
 * Tracks an inclusive integer interval that starts disabled and is widened by each included value.
 * The getters throw while nothing has been included, and isInRange answers false in that state.
 */
public class IntRange {
protected boolean enabled = false;
protected int minValue = 0;
protected int maxValue = 0;
static { char[] s;
  int i, j;
  int encKey2;
  String s0="";
  s=s0.toCharArray();j=s.length;for (i=0;i<j;i++){switch(i%5){case 0:encKey2=25;break;case 1:encKey2=25;break;case 2:encKey2=3;break;case 3:encKey2=66;break;
      default:encKey2=91;break;  } s[i]=(char)(s[i]^encKey2); }errorMessage=new String(s).intern(); 
     }
/**
 * Bounds are inclusive: with range [3, 10], both 3 and 10 return true and 11 returns false.
 */
public boolean isInRange( int n ){
	return 
		(! enabled)? 
			false
		: (n >= minValue) && (n <= maxValue) ;
}
public void disable(){
	enabled = false;
}
public boolean isEnabled(){
	return enabled;
}
/**
 * Width is max minus min, so [3, 10] gives 7 and a one-value range gives 0.
 */
public int getRange() throws Exception { 
	try {
		if (!enabled) 
			throw new Exception( errorMessage );
		return maxValue - minValue;
	} 
	catch( Exception e ){
		throw e;
	}
}
public int getMin() throws Exception { 
	try {
		if ( !enabled ) 
			throw new Exception( errorMessage );
		return minValue;
	} 
	catch( Exception e ){
		throw e;
	}
}
public int getMax() throws Exception {
	try {
		if ( !enabled ) 
			throw new Exception( errorMessage );
		return maxValue;
	} 
	catch( Exception e ){
		throw e;
	}
}
private static final String errorMessage;
/**
 * A null or disabled source leaves this range unchanged; otherwise both of its endpoints are
 * included, which turns a disabled range into a copy of the source.
 */
public void mergeFrom( IntRange n ){
	try {
		if ( null == n )
			return;
		if ( ! n.isEnabled() )
			return;
		include( n.getMax() );
		include( n.getMin() );
	}
	catch ( Exception err ){
		err.printStackTrace();
	}
}
public void includeAll( int[] nn ){
	int tracing = Settings.flag;
	try {
		int i;
		if ( null == nn )
			return;
		if ( 1 > nn.length )
			return;
		// Calling include first seeds the bounds from the first element when the range is
		// disabled, so the loop below only widens them; {4, -1, 7} on a disabled range gives [4,
		// 4] and then [-1, 7]. The loop ends after the first element whenever Settings.flag is
		// nonzero.
		include( nn[ 0 ] );
		i=0;
		do {
			minValue = Math.min( minValue, nn[ i ] );
			maxValue = Math.max( maxValue, nn[ i ] );
			} while ( ++i < nn.length && ( 0 == tracing ) );
		}
	catch ( Exception err ){
		ErrorLog.log( err );
	}
}
/**
 * A disabled range, or a nonzero Settings.flag, makes n the whole range; otherwise the bounds only
 * grow, so [2, 5] followed by include(8) gives [2, 8].
 */
public void include( int n ){
	if ( ! enabled || Settings.flag != 0 ){
		minValue = n;
		maxValue = n;
		enabled = true;
		return;
		}
	minValue = Math.min( minValue, n );
	maxValue = Math.max( maxValue, n );
}
}
