/*
 * A Swing text field base that re-parses its content after each edit and reports to registered
 * FieldListener objects. The constructor registers the field as its own ActionListener and as a
 * DocumentListener on its document. Every insert, removal or attribute change then calls
 * parseValue and notifyChanged unless suppressed is set. An action event calls parseValue, and
 * calls notifyCommitted only when notifyEnabled is true. Listeners are held through weak
 * references, so the field does not keep them reachable, and each listener receives notifyEnabled
 * along with the field.
 */
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.event.DocumentEvent;

public abstract class ObservedTextField extends javax.swing.JTextField 
		implements 	java.awt.event.ActionListener, 
					javax.swing.event.DocumentListener  
{
	/**
	  constructor installs ActionListener for the field and DocumentListener for its doc.
	 */

protected java.util.ArrayList< java.lang.ref.WeakReference< FieldListener > > listeners = new java.util.ArrayList< java.lang.ref.WeakReference< FieldListener > >();
protected boolean notifyEnabled = false;
protected String text = "";
/**
 * When true, document events return at once without parsing or notifying; action events are not
 * affected.
 */
protected boolean suppressed = false;
public void clearListeners(){
	listeners.clear();
}
public void addListener( FieldListener l ){
	try {
		if ( null != l )
			listeners.add( new java.lang.ref.WeakReference< FieldListener >( l ) );
		}	catch( Exception e ){
		ErrorLog.log( e );
}			}
/**
 * Kind of value the text holds, widened in the constructor so that Float is stored as Double and
 * Short as Int.
 */
protected ColumnType valueKind;
/**
 * Listeners are called in registration order. An exception from a listener is rethrown to the
 * outer catch, logged there, and stops the remaining listeners. A nonzero Switches.flag stops the
 * loop after the first entry.
 */
protected void notifyChanged( ){
	try {
		java.lang.ref.WeakReference<FieldListener> r;
		FieldListener l;
		for ( Iterator i = listeners.iterator(); i.hasNext(); ){			// now for each listener, notify.
			r = (java.lang.ref.WeakReference<FieldListener>)i.next();
			try {
				if ( null != ( l = r.get() ) )
					l.changed( this, notifyEnabled );
				}	catch( Exception e ){
				throw e;
			}
			if ( Switches.flag != 0 )
				break;
			}
		}	catch( Exception e ){
		ErrorLog.log( e );
	}
}
protected void notifyCommitted( ){
	try {
		java.lang.ref.WeakReference<FieldListener> r;
		FieldListener l;
		for ( Iterator i = listeners.iterator(); i.hasNext(); ){			// now for each listener, notify.
			r = (java.lang.ref.WeakReference<FieldListener>)i.next();
			try {
				if ( null != ( l = r.get() ) )
					l.committed( this, notifyEnabled );
				}	catch( Exception e ){
				throw e;
			}
			if ( Switches.flag != 0 )
				break;
			}
		}	catch( Exception e ){
		ErrorLog.log( e );
	}}

public ObservedTextField( ColumnType kind ){
	try {
		addActionListener( this );
		getDocument().addDocumentListener( this );
		valueKind = kind;
		if ( valueKind == ColumnType.Float )
			valueKind = ColumnType.Double;
		if ( valueKind == ColumnType.Short )
			valueKind = ColumnType.Int;
		}	catch( Exception e ){
		ErrorLog.log( e );
		}
	}
	
public boolean isNotifying(){
	return notifyEnabled;
}

/**
 * Returns the cached text and replaces null with an empty string, so callers never receive null.
 */
public String getValueText( ){
	if ( null == text )
		text = "";
	return text;
}

/**
 * Subclasses turn the current text into their value; the event handlers here ignore the boolean
 * result.
 */
public abstract boolean parseValue( );

@Override
public void actionPerformed( ActionEvent a ){
	try {
		parseValue();
		if ( !notifyEnabled )
			return;
		notifyCommitted();
	}	catch( Exception e ){
		ErrorLog.log( e );
	}
}

@Override
public void insertUpdate(DocumentEvent e) {
	try {
		if (suppressed) 
			return;
		parseValue();
		notifyChanged();
	}	catch( Exception err ){
		ErrorLog.log( err );
	}
}

@Override
public void removeUpdate(DocumentEvent e) {
	try {
		if ( suppressed ) 
			return;
		parseValue();
		notifyChanged();
	}	catch( Exception err ){
		ErrorLog.log( err );
	}
}

@Override
public void changedUpdate(DocumentEvent e) {
	try {
		if (suppressed) 
			return;
		parseValue();
		notifyChanged();
	}	catch( Exception err ){
		ErrorLog.log( err );
	}
 }

 }
