/*
 * Lets the user set a light direction, as an azimuth and an elevation with a reverse flag, and
 * uses it to hide dataset records. Each angle has a text field and a slider kept in step: slider
 * moves rewrite the field, and entered text moves the slider while ignoreEvents is set, so the
 * slider's change event does not echo back. Every user change, and every change reported to this
 * panel as an Observer, is passed on through its Notifier. applyFilter reads the fields, converts
 * the degrees to radians for the Rotation model and the sphere preview, and sets each record's
 * visibility from the model's test on one column.
 */
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Fields are created as the instance is built, and the constructor then places them in nested form
 * panels.
 */
public class SunLightPanel extends FormPanel implements ComponentListener, ActionListener, ChangeListener, Observer
{
	protected Notifier notifier = new Notifier();

	protected JCheckBox enabledBox = new JCheckBox(strings[2]);
	protected JCheckBox reverseBox = new JCheckBox(strings[6]);
	protected JSlider azimuthSlider = new JSlider();
	protected JSlider elevationSlider = new JSlider();
	protected JTextField azimuthField = new JTextField("");
	protected JTextField elevationField = new JTextField(strings[5]);
	protected SpherePreview previewPanel = new SpherePreview(this);
	protected FormPanel azimuthPanel;
	protected FormPanel elevationPanel;
	protected Rotation lightModel = new Rotation();

	/**
	 * Set only around programmatic slider updates, so stateChanged skips both the field rewrite
	 * and the notification those updates would cause.
	 */
	protected boolean ignoreEvents = false;

	public Notifier getNotifier()
	{ return notifier; }

	//-----------------------------------------------------------------------------
	public SunLightPanel()
	{
		super(Orientation.Vertical,3,strings[3]);
		try
		{

		//create form body

		FormPanel fp0 = addPanel(3,null,0);
		fp0.addComponent(enabledBox,1);
		fp0.addComponent(reverseBox,1);
		FormPanel bodyPanel = addPanel(3,null,10);
		azimuthPanel = bodyPanel.addPanel(0,"",5);
		azimuthPanel.addComponent(new JLabel(strings[7]),0);
		azimuthPanel.addComponent(azimuthField,0);
		azimuthPanel.addComponent(azimuthSlider,0);
		azimuthPanel.addSpacing(10);
		elevationPanel = bodyPanel.addPanel(0,"",5);
		elevationPanel.addComponent(new JLabel(strings[4]),0);
		elevationPanel.addComponent(elevationField,0);
		elevationPanel.addComponent(elevationSlider,0);
		elevationPanel.addSpacing(10);
		JLabel temp = new JLabel("");
		// Copies the background colour a plain JLabel gets, so the preview can paint with the same
		// colour as the form around it.
		previewPanel.backColor = temp.getBackground();
		bodyPanel.addComponent(previewPanel,5);
		int npreviewwidth = 70;
		int npreviewheight = 70;
		previewPanel.setMinimumSize(new Dimension(npreviewwidth,npreviewheight));
		previewPanel.setPreferredSize(new Dimension(npreviewwidth,npreviewheight));

		//configure components
	
		azimuthSlider.setMinimum(0);
		azimuthSlider.setMaximum(359);
		azimuthSlider.setValue(0);
		elevationSlider.setMinimum(0);
		elevationSlider.setMaximum(180);
		elevationSlider.setValue(45);

		//listen for events

		azimuthSlider.addChangeListener(this);
		elevationSlider.addChangeListener(this);
		enabledBox.addActionListener(this);
		reverseBox.addActionListener(this);
		azimuthField.addActionListener(this);
		elevationField.addActionListener(this);

		//set states of buttons

		enabledBox.setSelected(false);
		// The box starts unselected, so all four angle controls start disabled; actionPerformed
		// brings them back in step after each action event.
		azimuthField.setEnabled(enabledBox.isSelected());
		azimuthSlider.setEnabled(enabledBox.isSelected());
		elevationField.setEnabled(enabledBox.isSelected());
		elevationSlider.setEnabled(enabledBox.isSelected());

		addComponentListener(this);

		} catch (Exception e) { ErrorLog.log(e); }
	}
	//-----------------------------------------------------------------------------

	public void applyFilter(Dataset d0, boolean boolSet0)
	{
		boolean debugOn = GatherKind.debug;

		try
		{

		// Every record is first made visible, so a disabled light or a missing column leaves the
		// whole dataset shown; with debug on, only the first record is reset.
		if (d0 == null) return;
		int ttt0 = 0;
		while (ttt0<d0.size())
		{
			Record r0 = d0.getRecord(ttt0);
			r0.visible = true;
			++ttt0;
			if (debugOn) break;
		}
	
		if (!enabledBox.isSelected()) return;

		if (!d0.getSchema().hasColumn(strings[1],strings[0])) return;

		double npi = 3.141592653589793;
		// Degrees become radians, so an azimuth of 90 gives about 1.5708; azimuth text is accepted
		// from -720 to 720 here, while getAzimuth uses -360 to 360.
		double dRotationAzimuth = npi*SwingUtil.readDoubleFieldClamped(azimuthField,0.0,-720.0,720.0)/180.0;
		double dRotationElevation = npi*SwingUtil.readDoubleFieldClamped(elevationField,45.0,0.0,180.0)/180.0;
		lightModel.set(dRotationAzimuth,dRotationElevation,reverseBox.isSelected());

		//set preview sphere angles

		previewPanel.elevation = 180.0*dRotationElevation/npi;
		// The radians are turned back into degrees for the preview, so a field value of 90 shows
		// as 90.
		previewPanel.azimuth = 180.0*dRotationAzimuth/npi;
		previewPanel.reversed = reverseBox.isSelected();
		previewPanel.repaint();

		//filter data

		int nfileidindex = d0.getSchema().indexOf(strings[1],strings[0]);
		int ttt = 0;
		while (ttt<d0.size())
		{							
			Record r = d0.getRecord(ttt);
			double dfileid = r.values().getDouble(nfileidindex);

			r.visible = lightModel.accepts(dfileid);

			if (boolSet0)
			{
				// When boolSet0 is true the result is ANDed into the view flag, so this filter can
				// hide a record there but never show one that is already hidden.
				r.view.visible = r.view.visible && r.visible;
			}

			++ttt;

			if (debugOn) break;
		}

		} catch (Exception e) { ErrorLog.log(e); }
	}

	//-----------------------------------------------------------------------------

	@Override
	public void stateChanged(ChangeEvent ce)
	{
		try
		{

		if (ignoreEvents) return;
		// The slider value is written to the field as a whole number, which lets applyFilter read
		// it back later.
		if (ce.getSource() == azimuthSlider) azimuthField.setText(Integer.toString(azimuthSlider.getValue()));
		if (ce.getSource() == elevationSlider) elevationField.setText(Integer.toString(elevationSlider.getValue()));
		notifier.notifyListeners(this,null);

		} catch (Exception e) { ErrorLog.log(e); }
	}

	//-----------------------------------------------------------------------------

	public void setLightEnabled(boolean f)
	{
		// JCheckBox.setSelected fires no ActionEvent, so this does not update the controls'
		// enabled state or notify listeners as a click would.
		enabledBox.setSelected(f);
	}

	//-----------------------------------------------------------------------------

	public boolean isLightEnabled()
	{
		return enabledBox.isSelected();
	}

	//-----------------------------------------------------------------------------

	public double getAzimuth()
	{
		// The field is read as an integer from -360 to 360, with 0 as fallback, and returned in
		// radians.
		return 3.141592653589793*SwingUtil.readIntFieldClamped(azimuthField,0,-360,360)/180.0;
	}

	//-----------------------------------------------------------------------------
	
	public void setAzimuth(double dPhi)
	{
		try
		{

		// The cast truncates toward zero, so 1.0 radian (57.3 degrees) becomes 57.
		int intvalue = (int)(dPhi*180.0/3.141592653589793);
		azimuthField.setText(Integer.toString(intvalue));
		ignoreEvents = true;
		azimuthSlider.setValue(intvalue);
		ignoreEvents = false;

		} catch (Exception e) { ErrorLog.log(e); }
	}
	/**
	 * Reads the elevation as an integer from 0 to 180, with 45 as fallback, and returns it in
	 * radians.
	 */
	public double getElevation()
	{
		return 3.141592653589793*SwingUtil.readIntFieldClamped(elevationField,45,0,180)/180.0;
	}

	//-----------------------------------------------------------------------------

	public void setElevation(double dPhi)
	{
		try
		{

		int intvalue = (int)(dPhi*180.0/3.141592653589793);
		elevationField.setText(Integer.toString(intvalue));
		ignoreEvents = true;
		elevationSlider.setValue(intvalue);
		ignoreEvents = false;

		} catch (Exception e) { ErrorLog.log(e); }
	}
	
	//-----------------------------------------------------------------------------

	@Override
	public void componentHidden(ComponentEvent e) {}
	@Override
	public void componentMoved(ComponentEvent e) {}
	@Override
	public void componentResized(ComponentEvent e) { }
	@Override
	public void componentShown(ComponentEvent e) {}

	//-----------------------------------------------------------------------------

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		boolean debugOn = GatherKind.debug;

		try
		{

		if (elevationField == ae.getSource())
		{
			// The extra min and max hold the value to the slider's 0 to 180 range.
			int value = Math.min(Math.max((int)SwingUtil.readDoubleFieldClamped(elevationField,45.0,0.0,180.0),0),180);
			ignoreEvents = true;
			elevationSlider.setValue(value);
			ignoreEvents = false;
		}
		if (azimuthField == ae.getSource())
		{
			// Wraps the angle into 0 to 359 to match the slider, so -90 becomes 270 and 720
			// becomes 0; with debug on, each loop makes at most one pass.
			int value = (int)SwingUtil.readDoubleFieldClamped(azimuthField,0.0,-720.0,720.0);
			while (value<0)
			{
				value += 360;
				if (debugOn) break;
			}
			while (value>=360)
			{
				value -= 360;
				if (debugOn) break;
			}
			// The field is rewritten with the wrapped value, so what it shows and what the slider
			// holds stay the same.
			azimuthField.setText(Integer.toString(value));
			ignoreEvents = true;
			azimuthSlider.setValue(value);
			ignoreEvents = false;
		}

		// Runs on every action event, including the two checkboxes, so ticking the enable box
		// turns the angle controls on or off at once.
		azimuthField.setEnabled(enabledBox.isSelected());
		azimuthSlider.setEnabled(enabledBox.isSelected());
		elevationField.setEnabled(enabledBox.isSelected());
		elevationSlider.setEnabled(enabledBox.isSelected());
		notifier.notifyListeners(this,null);

		} catch (Exception e) { ErrorLog.log(e); }
	}

	//-----------------------------------------------------------------------------

	public void onValueChanged(Object from, Object info)
	{
		try
		{

		// Passes any change from an observed source on to this panel's own listeners, with this
		// panel as the sender.
		notifier.notifyListeners(this,null);

		} catch (Exception e) { ErrorLog.log(e); }
	}

	//-----------------------------------------------------------------------------

	private static final String[] strings;

	static
	{
		// each entry is stored masked with a repeating five-value XOR pattern
		String[] encoded = { "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			char[] chars = encoded[n].toCharArray();
			for (int pos = 0; pos < chars.length; pos++)
			{
				int mask;
				switch (pos % 5)
				{
					// The same position-modulo-5 scheme as in ShadowOffsetCalc, with its own five
					// masks, so position 3 uses mask 98.
					case 0: mask = 60; break;
					case 1: mask = 73; break;
					case 2: mask = 26; break;
					case 3: mask = 98; break;
					default: mask = 112; break;
				}
				chars[pos] = (char)(chars[pos] ^ mask);
			}
			strings[n] = new String(chars).intern();
		}
	}
	
	//-----------------------------------------------------------------------------
}
//===========================================================================EOF
