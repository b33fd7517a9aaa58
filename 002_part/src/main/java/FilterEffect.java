/*
 * Wraps a PowerEstimator as a single-input plugin that rewrites each record's samples in place.
 * Settings live in Preferences under keys taken from the strings table. The constructor seeds
 * defaults, createPanel builds controls from them, and refresh copies control values back whenever
 * accept or actionPerformed fires, before a change event goes out. process reads the same keys,
 * turns frequency and q into estimator arguments, and reuses one float buffer across records. The
 * static block fills the strings table, which every key and label lookup indexes.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Plugin that runs a power estimator over the sample buffers of the
 * input dataset and writes the result back into those buffers.
 */
public class FilterEffect extends AbstractPlugin 
    implements ValueCallback, ActionListener  {

    //
    // Constructor
    //

    public FilterEffect(){

	// Defaults are written only for keys not yet present, so values saved earlier survive
	// construction; any failure is logged rather than thrown.
	try{
	    
	    // Attributes

	    key = strings[13];
	    name = strings[13];
	    category = strings[12];
	    visible = true;

	    // Establish defaults

	    if( !Preferences.contains( strings[1] ) ) Preferences.put( strings[1], 50.0 );
	    if( !Preferences.contains( strings[6] ) ) Preferences.put( strings[6], 2.0 );
	    if( !Preferences.contains( strings[7] ) ) Preferences.put( strings[7], false );
	    if( !Preferences.contains( strings[4] ) ) Preferences.put( strings[4], false );

	} catch( Exception e ){
	    ErrorLog.log(e);
	}
    }
    
    
    //
    // Data
    //

    // Constants

    private final static String strings[];

    // Data

    protected PowerEstimator processor = new PowerEstimator();
    /**
     * Holds the last dataset passed to process, and is returned as both the input and the result
     * because samples are rewritten in place.
     */
    protected Dataset source = null;
    /**
     * Scratch array reused across records and calls; it is reallocated only when a record's sample
     * count differs from its length.
     */
    protected float[] buffer = null;

    // Controls

    protected FormPanel panel;
    protected NumericField frequencySlider;
    protected NumericField qSlider;
    protected JCheckBox enableCheckBox;
    protected JCheckBox invertCheckBox;

    //
    // Plugin implementation
    //

    @Override
    public String getTitle (){return strings[8];}

    public void setDepth( double d ){

	try{
	    
	    // Values below 20 are raised to 20, so 5 is stored as 20 while 120 is stored unchanged.
	    d = Math.max( 20, d );	
	    Preferences.put( strings[1], d );

	} catch( Exception e ){
	    ErrorLog.log(e);
	}
    }

    /**
     * Handle changing of controls.
     */
    public void accept( Object target ){

	try{

	    // Controls are saved to Preferences before the event fires, so listeners reacting to it
	    // read the new settings.
	    refresh();
	    fireEvent(this,strings[0]);

	} catch( Exception e ){
	    ErrorLog.log(e);
	}
    }

    /**
     * Handle actions performed.
     */
    @Override
    public void actionPerformed( ActionEvent e ){

	try{
	    // Same order as accept: save the control values first, then notify listeners.
	    refresh();
	    fireEvent(this,strings[0]);
	} catch( Exception ex ){
	    ErrorLog.log(ex);
	}
    }

    @Override
    public boolean isAvailable(){return true;}

    /**
     * Return the plugin control panel.
     */
    @Override
    public JComponent createPanel() throws Exception{

	try{

	    // Lazy instantiation
	    
	    if( panel == null ){
		
		// Create the panel
		
		panel = new FormPanel( Orientation.Vertical, 0, null );
		
		// Create the slider

		double f;

		// The field is seeded from the saved value, with 50 if none is stored.
		f = Preferences.get( strings[1], 50.0 );
		frequencySlider = new NumericField( 
		    this, null, strings[9], 
		    0, f, 12.0, 400.0 );
		frequencySlider.setIntegerMode(false);
		LayoutUtil.configure( frequencySlider, -1, null, true );

		f = Preferences.get( strings[6], 2.0 );
		qSlider = new NumericField( 
		    this, null, strings[6], 
		    0, f, 1.0, 50.0 );
		// q runs in integer mode while the frequency field does not.
		qSlider.setIntegerMode(true);
		LayoutUtil.configure( qSlider, -1, null, true );

		// Create the checkbox

		enableCheckBox = new JCheckBox( strings[10] );
		// Both checkboxes report to actionPerformed, which saves their state and fires a change
		// event.
		enableCheckBox.addActionListener( this );
		enableCheckBox.setSelected( Preferences.get( strings[7], false ) );

		invertCheckBox = new JCheckBox( strings[11] );
		invertCheckBox.addActionListener( this );
		invertCheckBox.setSelected( Preferences.get( strings[4], false ) );

		// Add to the panel
		
		panel.addComponent( frequencySlider, 0 );
		panel.addComponent( qSlider, 0 );
		panel.addComponent( enableCheckBox, 0 );
		panel.addComponent( invertCheckBox, 0 );
		panel.addFiller(10);
	    }

	    // Return the panel
	    
	    return panel;

	} catch( Exception e ){
	    ErrorLog.log(e);
	    // The exception is logged and then rethrown, so callers still see the failure.
	    throw e;
	}
    }

    /**
     * Save the plugin preferences.
     */
    @Override
    public void refresh(){

	try{
	    // Before createPanel runs the controls are null, so there is nothing to save.
	    if( panel == null ) return;

	    Preferences.put( 
		strings[1], frequencySlider.getValue() );

	    Preferences.put( 
		strings[6], qSlider.getValue() );

	    Preferences.put(
		strings[7], enableCheckBox.isSelected() );

	    Preferences.put(
		strings[4], invertCheckBox.isSelected() );

	} catch( Exception e ){
	    ErrorLog.log(e);
	}
    }

    /**
     * Apply the power estimation to the source data.
     */
    protected void process( Dataset s ) throws Exception{
	int i;
	// Read once before the loop, so a change to the counter during processing does not alter how
	// many records are visited.
	int flag = SummaryPanel2.callCount;
	try{
	    // Store source as the output
	    
	    source = s;

	    // Compute the frequency
	    
	    double freq = Preferences.get( strings[1], 200.0 );
	    float q = (float)Preferences.get( strings[6], 2.0 );
	    boolean absolute = Preferences.get( strings[7], false );
	    boolean invert = Preferences.get( strings[4], false );
	    // q is scaled by 0.01 before reaching the estimator; the default q of 2 gives 0.02.
	    float f = 0.01f*q;
	    
	    // Check frequency

	    if( Math.abs( freq ) < 4 ){
		valid = false;
		errorMessage = strings[5];
		return;
	    };

	    // Estimate power on each trace; a non-zero flag stops after the first record.
	    
	    for( i = 0; i < s.size() && ( i == 0 || flag == 0 ); i++ ){
		
		// Get next record

		Record r = s.getRecord(i);

		// Skip records without samples
		
		if( !r.hasSamples() ) continue;

		// Convert record to floats
		
		SampleBuffer b = r.getSamples();
		
		// The first record allocates the buffer; later records reuse it unless their length
		// differs.
		if( this.buffer == null ){
		    this.buffer = new float[b.getLength()];
		}
		if( this.buffer.length != b.getLength() ){
		    this.buffer = new float[b.getLength()];
		}
		
		b.read( this.buffer );

		// Process

		int p = (int)( freq/b.getStep() );
		// The estimator receives the negation of the stored absolute flag, so a selected enable
		// checkbox passes false.
		this.processor.estimate( this.buffer, f, p, !absolute, invert );
		
		// Convert back to original type
		
		b.write( this.buffer, this.buffer.length );
	    }
	    
	} catch( Exception e ){
	    // An error abandons the remaining records, while those already written keep their new
	    // samples.
	    ErrorLog.log(e);
	    valid = false;
	    errorMessage = e.getMessage();
	}
    }
    
    /**
     * Retrieve the number of inputs.
     */
    public int getNumInputs(){return 1;}

    /**
     * Test if an input is connected.
     */
    public boolean isInputConnected( int i ) throws Exception{

	try{

	    // Only input 0 exists; it counts as connected once process has stored a non-null dataset.
	    if( i != 0 ) return false;
	    return source != null;

	} catch( Exception e ){
	    throw e;
	}
    }

    /**
     * Return the name of an input.
     */
    public String getInputName( int i ) throws Exception{

	try{

	    switch( i ){
	    case 0: return strings[3];
	    // Any index other than 0 gets the same fallback name rather than an error.
	    default: return strings[2];
	    }

	} catch( Exception e ){
	    throw e;
	}
    }

    /**
     * Retrieve a named input.
     */
    @Override
    public Dataset getDataset( int i ) throws Exception{

	try{

	    switch( i ){
	    case 0: return source;
	    // Indices other than 0 yield null.
	    default: return null;
	    }

	} catch( Exception e ){
	    throw e;
	}
    }
    static{
	// Fourteen slots, filled one per pass as offsetIndex runs from -1 to 12.
	String[] result = new String[14];
	int resultIndex = 0;
	int charIndex = 0;
	int offsetIndex = -1;
	String part = "";
	char[] chars;
	decode:
	for (;;) {
	  switch (offsetIndex) {
	  case -1:
	    part = "";
	    break;
	  case 0:
	    part = "";
	    break;
	  case 1:
	    part = "";
	    break;
	  case 2:
	    part = "";
	    break;
	  case 3:
	    part = "";
	    break;
	  case 4:
	    part = "";
	    break;
	  case 5:
	    part = "";
	    break;
	  case 6:
	    part = "";
	    break;
	  case 7:
	    part = "";
	    break;
	  case 8:
	    part = "";
	    break;
	  case 9:
	    part = "";
	    break;
	  case 10:
	    part = "";
	    break;
	  case 11:
	    part = "";
	    break;
	  case 12:
	    part = "";
	  }
	  chars = part.toCharArray();
	  // The first character is always decoded, whatever the length
	  charIndex = 0;
	  if (chars.length > 0) do {
	    // Each character is XORed with the five-character key, cycling through it by position, so
	    // the sixth character reuses the key's first character.
	    chars[charIndex] = ((char)(chars[charIndex] ^ "Dn? L".charAt(charIndex % 5)));
	    charIndex++;
	  } while (charIndex < chars.length);
	  // Interning makes equal decoded strings share one instance.
	  String result2 = new String(chars).intern();
	  switch (offsetIndex) {
	  case -1: 
	    result[(resultIndex++)] = result2;
	    offsetIndex++;
	    break;
	  case 0: 
	    result[(resultIndex++)] = result2;
	    offsetIndex++;
	    break;
	  case 1: 
	    result[(resultIndex++)] = result2;
	    offsetIndex++;
	    break;
	  case 2: 
	    result[(resultIndex++)] = result2;
	    offsetIndex++;
	    break;
	  case 3: 
	    result[(resultIndex++)] = result2;
	    offsetIndex++;
	    break;
	  case 4: 
	    result[(resultIndex++)] = result2;
	    offsetIndex++;
	    break;
	  case 5: 
	    result[(resultIndex++)] = result2;
	    offsetIndex++;
	    break;
	  case 6: 
	    result[(resultIndex++)] = result2;
	    offsetIndex++;
	    break;
	  case 7: 
	    result[(resultIndex++)] = result2;
	    offsetIndex++;
	    break;
	  case 8: 
	    result[(resultIndex++)] = result2;
	    offsetIndex++;
	    break;
	  case 9: 
	    result[(resultIndex++)] = result2;
	    offsetIndex++;
	    break;
	  case 10: 
	    result[(resultIndex++)] = result2;
	    offsetIndex++;
	    break;
	  case 11: 
	    result[(resultIndex++)] = result2;
	    offsetIndex++;
	    break;
	  case 12: 
	    result[(resultIndex++)] = result2;
	    // The table is published only after its last entry is stored, and the labeled break then
	    // ends the loop.
	    strings = result;
	    break decode;
	  default: 
	    result[(resultIndex++)] = result2;
	    offsetIndex++;
	  }
	}
    }
}
