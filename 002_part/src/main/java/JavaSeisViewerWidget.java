/*
 * Builds a tabbed Swing viewer that shows the metadata of a JavaSeis dataset and a table of traces
 * for one chosen slice. A ControlBar supplies the dataset path. When the bar reports a change,
 * onValueChanged first runs loadDataset and then refreshTraceTable. loadDataset reads grid,
 * data-format, axis and trace-property definitions through Seisio into MemoryTable-backed tables
 * and refills three position combo boxes for the upper axes. refreshTraceTable reopens the path
 * with a SliceLoader and lists the traces at the combo selections. The suppressEvents flag, shared
 * by loadDataset and itemStateChanged, keeps combo refills from triggering refreshes.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.javaseis.grid.GridDefinition;
import org.javaseis.io.Seisio;
import org.javaseis.properties.AxisDefinition;
import org.javaseis.properties.DataDefinition;
import org.javaseis.properties.PropertyDescription;

public class JavaSeisViewerWidget extends JTabbedPane implements ItemListener, Observer, NamedItem {
	
	protected JTable headerTable = new JTable();
	protected JTable gridTable = new JTable();
	protected JTable axisTable = new JTable();	
	
	protected ControlBar sliceSelector;

	/**
	 * The static strings array is initialised when the class loads, before any instance field, so
	 * these labels can read it even though it is declared further down.
	 */
	protected JLabel axis5Label = new JLabel(strings[1],SwingConstants.RIGHT);
	protected JLabel axis4Label = new JLabel(strings[1],SwingConstants.RIGHT);
	protected JLabel axis3Label = new JLabel(strings[1],SwingConstants.RIGHT);

	/**
	 * Each combo holds one entry per position along its axis, in axis order. A selected index is
	 * therefore a zero-based position that refreshTraceTable passes straight to the slice loader.
	 */
	protected JComboBox<String> axis5Combo = new JComboBox<String>();
	protected JComboBox<String> axis4Combo = new JComboBox<String>();
	protected JComboBox<String> axis3Combo = new JComboBox<String>();

	/**
	 * Reopened on every refresh with the current path, so it follows whatever dataset the slice
	 * selector names.
	 */
	protected SliceLoader sliceCalculator = new SliceLoader();
	protected JTable traceTable = new JTable();
	
	/**
	 * Starts true so that combo events are ignored until a first loadDataset has filled the combos
	 * and cleared the flag.
	 */
	protected boolean suppressEvents = true;
	
	/**
	 * When set, every loop in loadDataset stops after its first pass, and the three combo blocks
	 * run whatever the dimension count is.
	 */
	public static boolean skipLoops = false;
	
	private static final String[] strings = new String[] {
/*  0 */	decode(""),
/*  1 */	decode(""),
/*  2 */	decode(""),
/*  3 */	decode(""),
/*  4 */	decode(""),
/*  5 */	decode(""),
/*  6 */	decode(""),
/*  7 */	decode(""),
/*  8 */	decode(""),
/*  9 */	decode(""),
/* 10 */	decode(""),
/* 11 */	decode(""),
/* 12 */	decode(""),
/* 13 */	decode(""),
/* 14 */	decode(""),
/* 15 */	decode(""),
/* 16 */	decode(""),
/* 17 */	decode(""),
/* 18 */	decode(""),
/* 19 */	decode(""),
/* 20 */	decode(""),
/* 21 */	decode(""),
/* 22 */	decode(""),
/* 23 */	decode(""),
/* 24 */	decode(""),
/* 25 */	decode(""),
/* 26 */	decode(""),
/* 27 */	decode(""),
/* 28 */	decode(""),
/* 29 */	decode(""),
/* 30 */	decode(""),
/* 31 */	decode(""),
/* 32 */	decode(""),
/* 33 */	decode(""),
/* 34 */	decode(""),
/* 35 */	decode("")}; 
	
	// XOR-decodes an obfuscated string constant with a repeating five-character key
	private static String decode(String buf) {
		char[] xlt = new char[] { 
			0x6a, 0x0b, 0x6d, 0x35, 0x4e
		};
		char[] ch = buf.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			ch[i] = (char) (ch[i] ^ xlt[i % xlt.length]);
		}
		// Interning returns the pooled canonical instance, so entries that decode to equal text
		// share one object.
		return new String(ch).intern();
	}
	
	@Override
	public String getTitle(){return strings[35];}
	@Override
	public String getSubtitle(){return strings[0];}
	@Override
	public String getLabel2(){return strings[0];}
	@Override
	public boolean isAvailable() {return true;}
	
	public JavaSeisViewerWidget(){
		super();
		try {
			// If buildMainPanel fails it logs the error and returns null, so the tab is then added
			// with no real panel.
			addTab(strings[2],buildMainPanel());
		} catch (Exception e) {
			ErrorLog.log(e);
		} 

	}
	
	protected JComponent buildMainPanel() {
		try {

			// The left side holds the path selector above nested tabs for the grid/axis tables and
			// the header table. The right side holds the slice combos and the trace table.
			JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

			FormPanel left = FormPanel.create(0, null);
			splitPane.setLeftComponent(left);
			// The widget itself is handed to the bar, and onValueChanged reacts only to events
			// whose sender is this bar.
			sliceSelector = new ControlBar(true, false, 0, strings[33], this);
			
			left.addComponent(sliceSelector, 0);
	   		JTabbedPane tabbed = new JTabbedPane();
	   		left.addComponent(tabbed, 10);
	   		
	   		tabbed.addTab(strings[34], buildTracePanel());
	   		tabbed.addTab(strings[32], new JScrollPane(headerTable));
			
			splitPane.setRightComponent(buildAxisPanel());

			return splitPane;
		}
		catch (Exception e){
			ErrorLog.log(e);
			return null;
		}
	}
	
	
	
	protected JComponent buildAxisPanel(){
		try {
			FormPanel right = FormPanel.create(5, null);
			FormPanel labels = right.addPanel(3, null, 0);
			// Each row pairs an axis label, which loadDataset later sets to the axis name, with
			// its position combo. The rows go from the highest axis down.
			FormPanel fp = labels.addPanel(3, strings[4], 10);
			fp.addComponent(axis5Label, 0);
			fp.addComponent(axis5Combo, 4);
			
			fp = labels.addPanel(3, strings[5], 10);
			fp.addComponent(axis4Label, 0);
			fp.addComponent(axis4Combo, 4);
			
			fp = labels.addPanel(3, strings[3], 10);
			fp.addComponent(axis3Label, 0);
			fp.addComponent(axis3Combo, 4);

			// Combos report selection changes to itemStateChanged, which ignores them while
			// suppressEvents is true.
			axis5Combo.addItemListener(this);
			axis4Combo.addItemListener(this);
			axis3Combo.addItemListener(this);
			
			right.addComponent(new JScrollPane(traceTable), 10);

			return right;
		}
		catch (Exception e){
			ErrorLog.log(e);
			return null;
		}
	}
	
	/**
	 * Holds the grid summary and per-axis tables that loadDataset fills, not the trace table.
	 */
	protected JComponent buildTracePanel(){
		try {
			FormPanel right = FormPanel.create(5, null);
			
			right.addComponent(new JScrollPane(gridTable), 10);
			
			right.addComponent(new JScrollPane(axisTable), 10);

			return right;
		}
		catch (Exception e){
			ErrorLog.log(e);
			return null;
		}
	}
	
	protected void loadDataset(){
		try {
			// Only the grid table is cleared here. If the path is not a JavaSeis dataset the
			// method returns early, and the axis and header tables and the combos keep their
			// earlier contents.
			clearGridTable();
			if(Seisio.isJavaSeis(sliceSelector.getText()) == false) return;
			Seisio seisio = new Seisio(sliceSelector.getText());
			seisio.open("");
			GridDefinition hyperCube = seisio.getGridDefinition();
			DataDefinition dataFormat = seisio.getDataDefinition();
			long cubeDim = hyperCube.getNumDimensions();
			DataTable gridTableSource = new MemoryTable();
			int gridTableKey = gridTableSource.addColumn(strings[15], ColumnType.Text);
			int gridTableValue = gridTableSource.addColumn(strings[29], ColumnType.Text);
			int curRow = 0;
			
			// The volumes-per-hypercube row appears only for four or more dimensions. A 3D dataset
			// therefore yields seven summary rows and a 4D or 5D dataset eight.
			if(cubeDim>=4) {			
				curRow = gridTableSource.addRow();
				gridTableSource.setValue(curRow, gridTableKey, strings[17]);
				gridTableSource.setValue(curRow, gridTableValue, Long.toString(hyperCube.getNumVolumesPerHypercube()));
			}

			curRow = gridTableSource.addRow();
			gridTableSource.setValue(curRow, gridTableKey, strings[14]);
			gridTableSource.setValue(curRow, gridTableValue, Long.toString(hyperCube.getNumFramesPerVolume()));

			curRow = gridTableSource.addRow();
			gridTableSource.setValue(curRow, gridTableKey, strings[11]);
			gridTableSource.setValue(curRow, gridTableValue, Long.toString(hyperCube.getNumTracesPerFrame()));

			curRow = gridTableSource.addRow();
			gridTableSource.setValue(curRow, gridTableKey, strings[8]);
			gridTableSource.setValue(curRow, gridTableValue, Long.toString(hyperCube.getNumSamplesPerTrace()));

			curRow = gridTableSource.addRow();
			gridTableSource.setValue(curRow, gridTableKey, strings[23]);
			gridTableSource.setValue(curRow, gridTableValue, Long.toString(hyperCube.getNumDimensions()));

			curRow = gridTableSource.addRow();
			gridTableSource.setValue(curRow, gridTableKey, strings[30]);
			gridTableSource.setValue(curRow, gridTableValue, dataFormat.getByteOrderString());

			curRow = gridTableSource.addRow();
			gridTableSource.setValue(curRow, gridTableKey, strings[28]);
			gridTableSource.setValue(curRow, gridTableValue, dataFormat.getDataTypeString());

			curRow = gridTableSource.addRow();
			gridTableSource.setValue(curRow, gridTableKey, strings[26]);
			gridTableSource.setValue(curRow, gridTableValue, dataFormat.getTraceFormatString());

			gridTable.setModel(new RecordTableModel(gridTableSource));
			
			DataTable axisTableSource = new MemoryTable();
			int axisKey = axisTableSource.addColumn(strings[15], ColumnType.Text);
			// One key column plus one text column per dimension, headed by a common prefix and the
			// zero-based axis index. For example, a 3D dataset gets value columns for indices 0, 1
			// and 2.
			int[] axisValue = new int[(int) cubeDim];
			for(int i=0; i<(int) cubeDim; i++) {
				axisValue[i] = axisTableSource.addColumn(strings[31] + Integer.toString(i), ColumnType.Text);
				if(skipLoops) {
					break;
				}
			}
			
			// Each following block adds one row, a named property such as domain, label, units,
			// length, logical or physical delta and origin, with that property's value for every
			// axis in its columns.
			curRow = axisTableSource.addRow();
			axisTableSource.setValue(curRow, axisKey,strings[25]);
			for(int i=0; i<(int) cubeDim; i++) {
				axisTableSource.setValue(curRow, axisValue[i], hyperCube.getAxisDomainString(i));
				if(skipLoops) {
					break;
				}
			}

			curRow = axisTableSource.addRow();
			axisTableSource.setValue(curRow, axisKey, strings[6]);
			for(int i=0; i<(int) cubeDim; i++) {
				axisTableSource.setValue(curRow, axisValue[i], hyperCube.getAxisLabelString(i));
				if(skipLoops) {
					break;
				}
			}

			curRow = axisTableSource.addRow();
			axisTableSource.setValue(curRow, axisKey, strings[9]);
			for(int i=0; i<(int) cubeDim; i++) {
				axisTableSource.setValue(curRow, axisValue[i], hyperCube.getAxisUnitsString(i));
				if(skipLoops) {
					break;
				}
			}

			curRow = axisTableSource.addRow();
			axisTableSource.setValue(curRow, axisKey, strings[10]);
			for(int i=0; i<(int) cubeDim; i++) {
				axisTableSource.setValue(curRow, axisValue[i], Long.toString(hyperCube.getAxisLength(i)));
				if(skipLoops) {
					break;
				}
			}

			curRow = axisTableSource.addRow();
			axisTableSource.setValue(curRow, axisKey, strings[19]);
			for(int i=0; i<(int) cubeDim; i++) {
				axisTableSource.setValue(curRow, axisValue[i], Long.toString(hyperCube.getAxisLogicalDelta(i)));
				if(skipLoops) {
					break;
				}
			}

			curRow = axisTableSource.addRow();
			axisTableSource.setValue(curRow, axisKey, strings[7]);
			for(int i=0; i<(int) cubeDim; i++) {
				axisTableSource.setValue(curRow, axisValue[i], Long.toString(hyperCube.getAxisLogicalOrigin(i)));
				if(skipLoops) {
					break;
				}
			}
			
			curRow = axisTableSource.addRow();
			axisTableSource.setValue(curRow, axisKey, strings[21]);
			for(int i=0; i<(int) cubeDim; i++) {
				axisTableSource.setValue(curRow, axisValue[i], Double.toString(hyperCube.getAxisPhysicalDelta(i)));
				if(skipLoops) {
					break;
				}
			}

			curRow = axisTableSource.addRow();
			axisTableSource.setValue(curRow, axisKey, strings[22]);
			for(int i=0; i<(int) cubeDim; i++) {
				axisTableSource.setValue(curRow, axisValue[i], Double.toString(hyperCube.getAxisPhysicalOrigin(i)));
				if(skipLoops) {
					break;
				}
			}
			
			axisTable.setModel(new RecordTableModel(axisTableSource));
			
			// removeAllItems, addItem and setSelectedIndex all fire item events. The flag keeps
			// those from reaching refreshTraceTable while the combos are in a mixed state.
			suppressEvents = true; // Ignore combo events while the slice selectors are repopulated
			axis5Combo.removeAllItems();
			axis4Combo.removeAllItems();
			axis3Combo.removeAllItems();
			
			// Combos map to zero-based axis indices 4, 3 and 2. A 4D dataset, for instance,
			// disables this combo but fills the other two.
			if(cubeDim < 5){
				axis5Label.setText(strings[13]);
				axis5Combo.setEnabled(false);
			}

			if(cubeDim >= 5 || skipLoops){
				AxisDefinition hyper = hyperCube.getAxis(4);
				for(long i=0; i<hyper.getLength(); i++){
					// Positions come from origin plus index times delta. With logical origin 1 and
					// delta 2, entry 3 has logical position 7, and the physical value is computed
					// the same way. Both are narrowed to int and float for the format arguments.
					long logicalPosition = hyper.getLogicalOrigin() + i*hyper.getLogicalDelta();
					double physicalPosition = hyper.getPhysicalOrigin() + i*hyper.getPhysicalDelta();
					String positionDescription = String.format(strings[12], (int) logicalPosition, (float) physicalPosition);
					axis5Combo.addItem(positionDescription);
					if(skipLoops) {
						break;
					}
				}
				// The first position is selected so that refreshTraceTable starts with a valid
				// index on every filled axis.
				axis5Combo.setSelectedIndex(0);
				axis5Label.setText(hyperCube.getAxisLabelString(4));
				axis5Combo.setEnabled(true);
			}
			
			if(cubeDim < 4){
				axis4Label.setText(strings[13]);
				axis4Combo.setEnabled(false);
			}

			if(cubeDim >= 4 || skipLoops){
				AxisDefinition hyper = hyperCube.getAxis(3);
				for(long i=0; i<hyper.getLength(); i++){
					long logicalPosition = hyper.getLogicalOrigin() + i*hyper.getLogicalDelta();
					double physicalPosition = hyper.getPhysicalOrigin() + i*hyper.getPhysicalDelta();
					String positionDescription = String.format(strings[12], (int) logicalPosition, (float) physicalPosition);
					axis4Combo.addItem(positionDescription);
					if(skipLoops) {
						break;
					}
				}
				axis4Combo.setSelectedIndex(0);
				axis4Label.setText(hyperCube.getAxisLabelString(3));
				axis4Combo.setEnabled(true);
			}
			
			if(cubeDim < 3){
				axis3Label.setText(strings[13]);
				axis3Combo.setEnabled(false);
			}

			if(cubeDim >= 3 || skipLoops){
				AxisDefinition hyper = hyperCube.getAxis(2);
				for(long i=0; i<hyper.getLength(); i++){
					long logicalPosition = hyper.getLogicalOrigin() + i*hyper.getLogicalDelta();
					double physicalPosition = hyper.getPhysicalOrigin() + i*hyper.getPhysicalDelta();
					String positionDescription = String.format(strings[12], (int) logicalPosition, (float) physicalPosition);
					axis3Combo.addItem(positionDescription);
					if(skipLoops) {
						break;
					}
				}
				axis3Combo.setSelectedIndex(0);
				axis3Label.setText(hyperCube.getAxisLabelString(2));
				axis3Combo.setEnabled(true);
			}
			
			// Cleared only after all three combos are rebuilt. From here on, user selections
			// trigger trace refreshes.
			suppressEvents  = false;
			
			// Each trace property becomes one row with its count, description, format, label and
			// byte offset. The resulting table is shown in the header tab.
			PropertyDescription[] traceDescriptor = seisio.getTraceProperties().getTraceProperties();
			DataTable traceTableSource = new MemoryTable();
			int formatCount = traceTableSource.addColumn(strings[27], ColumnType.Text);
			int formatDescription = traceTableSource.addColumn(strings[18], ColumnType.Text);
			int formatFormat = traceTableSource.addColumn(strings[16], ColumnType.Text);
			int formatLabel = traceTableSource.addColumn(strings[20], ColumnType.Text);
			int formatOffset = traceTableSource.addColumn(strings[24], ColumnType.Text);
			
			for(int i=0; i<traceDescriptor.length; i++){
				int curRow1 = traceTableSource.addRow();
				traceTableSource.setValue(curRow1, formatCount, traceDescriptor[i].getCount());
				traceTableSource.setValue(curRow1, formatDescription, traceDescriptor[i].getDescription());
				traceTableSource.setValue(curRow1, formatFormat, traceDescriptor[i].getFormatString());
				traceTableSource.setValue(curRow1, formatLabel, traceDescriptor[i].getLabel());
				traceTableSource.setValue(curRow1, formatOffset, traceDescriptor[i].getOffset());
				if(skipLoops) {
					break;
				}
			}
			
			headerTable.setModel(new RecordTableModel(traceTableSource));
			// Reached only when every step above succeeds. An exception jumps straight to the log
			// without reaching this close.
			seisio.close();
		} 
		catch (Exception e){
			ErrorLog.log(e);
		}
	}
	
	protected void refreshTraceTable(){
		try {
			// Emptied first, so the table stays blank when the path does not open or the dataset
			// is not five-dimensional.
			traceTable.setModel(new DefaultTableModel()); // Empty
			sliceCalculator.open(sliceSelector.getText());
			if(sliceCalculator.isOpen() == false){
				return;
			}
			
			// Slices are selected only for five-dimensional data, by the positions chosen on axes
			// 4, 3 and 2. Datasets with other dimension counts leave the table empty.
			if(sliceCalculator.getDimensionCount() == 5) {
				int sliceP5 = axis5Combo.getSelectedIndex();
				int sliceP4 = axis4Combo.getSelectedIndex();
				int sliceP3 = axis3Combo.getSelectedIndex();
				sliceCalculator.selectSlice(sliceP5, sliceP4, sliceP3);
				traceTable.setModel(new RecordTableModel(sliceCalculator.getTraceTable()));
			}
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	@Override
	public void itemStateChanged(ItemEvent e) {
		try {
			// Drops events raised while loadDataset repopulates the combos and before the first
			// load has finished.
			if(suppressEvents) return;
			refreshTraceTable();
		} 
		catch (Exception e1){
			ErrorLog.log(e1);
		}
	}

	protected void clearGridTable() {
		try{
			gridTable.setModel(new DefaultTableModel());
		} catch (Exception e){
			ErrorLog.log(e);
		}
	}

	public void onValueChanged(Object sender, Object arg) {
		try {
			if(sender != sliceSelector) {	
			return;
			}
			// Order matters here. loadDataset rebuilds the combos and selects their first entries,
			// and only then does refreshTraceTable read those selected indices.
			loadDataset();
			refreshTraceTable();
		}
		catch (Exception e1){
			ErrorLog.log(e1);
		}
	}
}
