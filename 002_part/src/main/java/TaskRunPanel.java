/*
 * Panel that builds a batch of bins and lets the user step through them, loading the selected bin
 * into one shared output dataset. startRun reads the count and option fields, rebuilds
 * model.batch, selects the first row and loads it. A row change, the Start button or the previous
 * and next buttons all lead to loadRecord. loadRecord fills output from the chosen bin and tells
 * the runner's listeners. suppressEvents stops valueChanged from reloading while the code itself
 * changes the selection. In autoAdvance mode a selection change only notifies listeners and
 * nothing is loaded.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TaskRunPanel extends FormPanel implements ActionListener,
		ListSelectionListener,ProgressListener {

	protected Notifier runner=new Notifier();

	/**
	 * The table's rows come from model.batch.bins, and loadRecord indexes that same list with the
	 * selected row.
	 */
	protected RunTableModel model=new RunTableModel(this);
	protected JTextField countField=new JTextField(strings[2]);	
	protected JCheckBox optionBox=new JCheckBox(strings[6]);
	protected JButton startButton=new JButton(strings[8]);
	protected JProgressBar progressBar=new JProgressBar();
	protected JButton nextButton=new JButton(strings[4]);
	protected JButton prevButton=new JButton(strings[1]);
	/**
	 * Starts as true, so selection events are ignored until startRun has built a batch.
	 */
	protected boolean suppressEvents=true;	
	
	protected boolean autoAdvance=false;
	
	protected TablePane table=new TablePane();
	/**
	 * One instance is reused: each load resets it and fills it again, so listeners always read the
	 * latest record.
	 */
	protected Dataset output=new Dataset();

	private static final String[] strings;

	// labels are stored XOR-encoded and decoded once when the class loads
	static {
		String[] encoded={"","","","","","","","","","","",""};
		strings=new String[encoded.length];
		for (int n=0;n<encoded.length;n++) {
			char[] chars=encoded[n].toCharArray();
			// Key cycles every 5 characters by position, e.g. position 7 uses the case-2 key.
			for (int pos=0;pos<chars.length;pos++) {
				int key;
				switch (pos%5) {
				case 0: key=102; break;
				case 1: key=108; break;
				case 2: key=36; break;
				case 3: key=2; break;
				default: key=78; break;
				}
				chars[pos]=(char)(chars[pos]^key);
			}
			strings[n]=new String(chars).intern();
		}
	}

	
	public Dataset getOutput() { return output; }	
	public Notifier getRunner() {return runner;}
	
	
	public TaskRunPanel(boolean showButtons,boolean autoAdvance_) {
	    super (Orientation.Vertical,0,null);
		try {
			autoAdvance=autoAdvance_;
			
			FormLayout form1=addGrid(0,
					strings[0],0);
			int index=0;
			
			form1.addRow(index++,new JLabel(
					strings[5]), countField);
									
			form1.addRow(index++,optionBox,
					new JLabel(strings[3]));
			form1.addRow(index++,startButton,progressBar);
			progressBar.setMaximum(100);
			
			// Previous and next buttons get a listener only when they are shown.
			if (showButtons) {
				FormLayout form2=addGrid(0,strings[7],0);

				int index2=0;
				form2.addRow(index2++, prevButton,nextButton);
				nextButton.addActionListener(this);
				prevButton.addActionListener(this);
			}
			startButton.addActionListener(this);

			// Single selection means getSelectedRow names the one bin that loadRecord uses.
			table.getTable().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
			table.getTable().getSelectionModel().addListSelectionListener(this);			
			table.getTable().setModel(model);
			
			addComponent(table,10);
			LayoutUtil.configure(this,-2,null,true);

		} catch (Exception exc) {
			ErrorLog.log(exc);
		}
	}

	
	
	@Override
	public void valueChanged(ListSelectionEvent e) {
		try {			
			if (suppressEvents) {
				return;
			}
			// Events from any other selection model are ignored, so only this table's row changes
			// count.
			if (e.getSource() != table.getTable().getSelectionModel()) {
				return;
			}
			
			if (suppressEvents) {
				return;
			}
			
			// In this mode listeners are told of the change but output is not reloaded, and
			// showSelected also returns early.
			if (autoAdvance) {
				runner.notifyListeners(this,null);
				return;
			}
			
			showSelected();
			
		} catch (Exception exc) {
			ErrorLog.log(exc);			
		}
	}
	
	public void showSelected() {
		try {			
			if (autoAdvance) {
				return;
			}
			
			loadRecord(output,true);

		} catch (Exception exc) {
			ErrorLog.log(exc);
		}
		return;
	}
	
	
	public void loadRecord(Dataset target,boolean updateView) {
		try {			
			int index=table.getTable().getSelectedRow();
			int jobIndex=model.batch.bins.size();			
			// Reset happens before the bounds check, so an empty or out-of-range selection leaves
			// the target empty. For example, with 3 bins and row -1 or 3 selected, it returns with
			// nothing loaded.
			target.reset(false);			
			if (index<0 || index>=jobIndex) {
				return;
			}
									
			Bin job=model.batch.bins.get(index);
			AppContext ac=AppContext.getInstance();
			ac.load(target,job.samples,job.count,true);			
			target.sort(0,strings[10],strings[11],strings[10],strings[9]);				
			if (updateView) {
				// Listeners are told only after the load and sort, so they always see complete
				// data.
				runner.notifyListeners(this,null);			
			}			
		} catch (Exception exc) {
			ErrorLog.log(exc);
		}
	}
	
	
	
	
	@Override
	public void setProgress(double value) {
		try {			
			progressBar.setValue((int)value);
			// Paints the bar's 600 by 30 area at once instead of queueing a repaint, so the new
			// value shows before control returns to the event loop.
			progressBar.paintImmediately(0,0,600,30);
	
			} catch (Exception exc) {
			ErrorLog.log(exc);
		}
	}
	
	public void setMessage(String message) {
	}
	

	public void startRun() {
		try {

			// Blocks valueChanged while the rows are rebuilt and row 0 is selected; showSelected
			// then loads that row explicitly.
			suppressEvents=true;
			
			int count=SwingUtil.readIntFieldClamped(countField,50,10,1000);

			model.batch.twoSided=optionBox.isSelected();			
			model.batch.buildBins(this,count);
			progressBar.setValue(0);			
			
			model.fireTableStructureChanged();
			
			progressBar.setValue(0);
			model.fireTableStructureChanged();			
			table.getTable().setRowSelectionInterval(0,0);
			
			suppressEvents=false;
			
			showSelected();
			
		} catch (Exception exc) {
			ErrorLog.log(exc);
		}
	}
	
	public void selectNext(boolean updateView) {
		try {			
			int count=model.batch.bins.size();			
			if (count<1) {
				return;
			}
			
			int r=table.getTable().getSelectedRow();
			// At the last row nothing changes. With no selection r is -1, so row 0 gets selected.
			// For example, with 5 bins, r=4 stops and r=-1 moves to row 0.
			if (r>=count-1) {
				return;
			}
			suppressEvents=true;
			
			table.getTable().setRowSelectionInterval(r+1,r+1);
			suppressEvents=false;
			
			if (updateView) {			
				showSelected();
			}
			
		} catch (Exception exc) {
			ErrorLog.log(exc);
		}
	}
	
	public void selectPrevious(boolean updateView) {
		try {			
			int count=model.batch.bins.size();			
			if (count<1) {
				return;
			}
			
			int r=table.getTable().getSelectedRow();
			// Does nothing with no selection (r=-1) or at the first row.
			if (r<1) {
				return;
			}
			suppressEvents=true;			
			table.getTable().setRowSelectionInterval(r-1,r-1);
			suppressEvents=false;
			
			if (updateView) {			
				showSelected();
			}
			
		} catch (Exception exc) {
			ErrorLog.log(exc);
		}
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource()==startButton) {
				startRun();
				return;
			}
			if (e.getSource()==prevButton) {
				selectPrevious(true);
				return;
			}
			if (e.getSource()==nextButton) {
				selectNext(true);
				return;
			}
			
		} catch (Exception exc) {
			ErrorLog.log(exc);
		}

	}
}
