/*
 * A page of the travel-time wizard that edits where TravelTimeCalculator starts each point.
 * refresh copies the calculator's fields into the widgets and then enables only the fields of the
 * chosen mode. apply writes every widget back into the calculator. isInputValid refuses the layer
 * mode while no layer is listed. Ticking the limits box re-runs enableFields, so the layer limit
 * fields follow it.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The page of the travel-time wizard that says where the calculation (TravelTimeCalculator) starts each point
 * from (its ElevationMode): a fixed elevation, a fixed depth below the base of the first layer, the base of a
 * chosen layer (optionally held between two limits), or the surface held between two limits. Only the fields
 * of the chosen mode are enabled.
 */
public class SmoothAction extends FormPanel implements Configurable, ItemListener
{
	protected final TravelTimeCalculator calculator;
	protected final JComboBox<String> modeBox;
	protected final JTextField elevationField = new JTextField(10);
	protected final JTextField depthField = new JTextField(10);
	protected final JComboBox<String> layerBox = new JComboBox<String>();
	protected final JCheckBox limitsBox = new JCheckBox("Hold between limits");
	protected final JTextField layerTopField = new JTextField(10);
	protected final JTextField layerBottomField = new JTextField(10);
	protected final JTextField surfaceTopField = new JTextField(10);
	protected final JTextField surfaceBottomField = new JTextField(10);

	public SmoothAction(TravelTimeCalculator calculator)
	{
		super(Orientation.Vertical, 3, null);
		this.calculator = calculator;
		modeBox = addComboBox("Start from", this);
		// Items are added in ElevationMode.values() order, so a selected index equals the mode's
		// ordinal; mode() and refresh both rely on this.
		for (ElevationMode mode : ElevationMode.values())
			modeBox.addItem(mode.Description);
		FormLayout grid = addGrid(3, null, 0);
		int row = 0;
		grid.addRow(row++, new JLabel("Elevation"), elevationField);
		grid.addRow(row++, new JLabel("Depth"), depthField);
		grid.addRow(row++, new JLabel("Layer"), layerBox);
		grid.addRow(row++, new JLabel(""), limitsBox);
		grid.addRow(row++, new JLabel("Layer upper limit"), layerTopField);
		grid.addRow(row++, new JLabel("Layer lower limit"), layerBottomField);
		grid.addRow(row++, new JLabel("Surface upper limit"), surfaceTopField);
		grid.addRow(row++, new JLabel("Surface lower limit"), surfaceBottomField);
		limitsBox.addItemListener(this);
		addFiller(10);
		// refresh reads every widget, so it can only run once all rows are built.
		refresh();
	}

	/** Shows the calculator's settings; the layers offered are those of its document that have a base. */
	@Override
	public void refresh()
	{
		try
		{
			// The box lists only layers with an Elevation curve, so its indices count those
			// layers, not the document's. For example, if layer 0 lacks one, layer 1 shows at
			// index 0, and calculator.layerIndex holds that filtered index.
			layerBox.removeAllItems();
			AccountStore model = calculator.getModel();
			for (int i = 0; i < model.getLayerCount(); i++)
			{
				if (model.getLayer(i).getCurveTypes().contains(CurveType.Elevation))
					layerBox.addItem(model.getLayer(i).getName());
			}
			// A stored index past the listed layers is not applied; the box keeps whatever
			// selection filling it gave.
			if (calculator.layerIndex < layerBox.getItemCount())
				layerBox.setSelectedIndex(calculator.layerIndex);
			modeBox.setSelectedIndex(calculator.heightMode.ordinal());
			elevationField.setText(Double.toString(calculator.fixedElevation));
			depthField.setText(Double.toString(calculator.fixedDepth));
			limitsBox.setSelected(calculator.hasLayerLimits);
			layerTopField.setText(Double.toString(calculator.layerTop));
			layerBottomField.setText(Double.toString(calculator.layerBottom));
			surfaceTopField.setText(Double.toString(calculator.surfaceTop));
			surfaceBottomField.setText(Double.toString(calculator.surfaceBottom));
			// This runs after the mode and the limits box are set, because it reads both.
			enableFields();
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	protected ElevationMode mode()
	{
		// With nothing selected, getSelectedIndex gives -1, so the first mode is used instead.
		return ElevationMode.values()[Math.max(0, modeBox.getSelectedIndex())];
	}

	protected void enableFields()
	{
		ElevationMode mode = mode();
		elevationField.setEnabled(mode == ElevationMode.FixedElevation);
		depthField.setEnabled(mode == ElevationMode.FixedDepth);
		layerBox.setEnabled(mode == ElevationMode.LayerSurface);
		limitsBox.setEnabled(mode == ElevationMode.LayerSurface);
		layerTopField.setEnabled(mode == ElevationMode.LayerSurface && limitsBox.isSelected());
		layerBottomField.setEnabled(mode == ElevationMode.LayerSurface && limitsBox.isSelected());
		surfaceTopField.setEnabled(mode == ElevationMode.Surface);
		surfaceBottomField.setEnabled(mode == ElevationMode.Surface);
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		enableFields();
	}

	@Override
	public void apply()
	{
		calculator.heightMode = mode();
		// Fields of modes not chosen are written too, so the calculator keeps the settings of
		// every mode.
		calculator.fixedElevation = SwingUtil.readDoubleFieldClamped(elevationField, 0.0, -999999.0, 999999.0);
		calculator.fixedDepth = SwingUtil.readDoubleFieldClamped(depthField, 0.0, -999999.0, 999999.0);
		// With no layer listed, -1 is stored as 0; isInputValid then stops the layer mode from
		// being accepted.
		calculator.layerIndex = Math.max(0, layerBox.getSelectedIndex());
		calculator.hasLayerLimits = limitsBox.isSelected();
		calculator.layerTop = SwingUtil.readDoubleFieldClamped(layerTopField, 2000.0, -999999.0, 999999.0);
		calculator.layerBottom = SwingUtil.readDoubleFieldClamped(layerBottomField, 0.0, -999999.0, 999999.0);
		calculator.surfaceTop = SwingUtil.readDoubleFieldClamped(surfaceTopField, 2000.0, -999999.0, 999999.0);
		calculator.surfaceBottom = SwingUtil.readDoubleFieldClamped(surfaceBottomField, 1000.0, -999999.0, 999999.0);
	}

	@Override
	public void onHide()
	{
	}

	@Override
	public Notifier getNotifier()
	{
		return null;
	}

	/** A layer is needed to start from a layer's base. */
	@Override
	public boolean isInputValid()
	{
		// Every mode other than the layer mode is valid, whatever the layer box holds.
		return mode() != ElevationMode.LayerSurface || layerBox.getSelectedIndex() >= 0;
	}
}
