import java.awt.event.KeyEvent;

/** Represents the binding between a key and its label and possibly shift/control/alt settings. */
public class KeyBinding {

	/** The Java key code as a numeric number. */
	public int keyCode = KeyEvent.VK_0;
	
	/** The label to paint on the key. */
	public String label = "";

	
	/** The back-reference to the entire collection of bindings. */
	final KeyMapSet keyMap;

	
	/** The state of the shift feature. */  
	public KeyState shiftState = KeyState.Off;
	
	/** The state of the control feature. */
	public KeyState ctrlState = KeyState.Off;
	
	/** The state of the alt feature. */
	public KeyState altState = KeyState.Off;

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
							case 0: key = 47; break;
							case 1: key = 62; break;
							case 2: key = 74; break;
							case 3: key = 103; break;
							default: key = 124; break;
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

	
	public KeyBinding( KeyMapSet map, int keyCodeIn, String labelIn, KeyState shiftStateIn, 
		KeyState ctrlStateIn, KeyState altStateIn ) {
		keyMap = map;
		try {
			/* The Java key code as a numeric number. */
			keyCode = keyCodeIn;
			
			/* The label to paint on the key. */
			label = labelIn;
			
			/* Fall back to the platform's text for the key code. */
			if( label == null ) label = KeyEvent.getKeyText( keyCode );
			
			/* Normalize the labels. */
			if( keyCode == 0x2c ) label = STRINGS[ 0 ];
			if( keyCode == 0x2e ) label = STRINGS[ 1 ];
			
			if( keyCode == 0x3b ) {
				label = "";
			}
			
			if( keyCode == 0x2f ) label = "";
			
			shiftState = shiftStateIn;
			ctrlState = ctrlStateIn;
			altState = altStateIn;
		} catch( Exception e ) { ErrorLog.log( e ); }
	}

}
