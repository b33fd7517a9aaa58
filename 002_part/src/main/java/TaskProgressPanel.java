/*
 * Shows the state of a Worker thread in one panel: its table model in a table, several text
 * labels, a progress bar, and start/stop buttons that forward requests to the worker. Each call to
 * refresh reads the worker's TaskState. While the thread is alive, refresh copies into the widgets
 * the texts and table data that the state marks as changed. Once a started worker has ended,
 * refresh resets the display one time, guarded by stateReported.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/** A panel to show progress for a worker. It also comes with a start/stop button. Progress is given in %.*/
public class TaskProgressPanel extends FormPanel implements ActionListener
	{
	protected TablePane table=new TablePane();
	protected JProgressBar progressBar=new JProgressBar();
	protected JLabel primaryLabel=new JLabel("",SwingConstants.CENTER);
	protected JLabel secondaryLabel=new JLabel("",SwingConstants.CENTER);
	protected JLabel tertiaryLabel=new JLabel("",SwingConstants.CENTER);
	protected JLabel summaryLabel=new JLabel("",SwingConstants.CENTER);
	protected JLabel detailLabel=new JLabel("",SwingConstants.CENTER);
	protected JButton startButton=new JButton(getString(1));
	protected JButton stopButton=new JButton(getString(3));
	/**
	 * Set true on the first refresh after a started worker is no longer alive, so the end-of-run
	 * reset and console line happen only once. No shown code sets it back to false.
	 */
	protected boolean stateReported=false;

	/**
	 * Supplies the table model, the column indices sized below, the TaskState and the thread
	 * status.
	 */
	protected Worker worker;

	public TaskProgressPanel(Worker worker)
		{
		super(Orientation.Vertical,3,null);

		try
			{
			this.worker=worker;

			addComponent(table,10);
			table.getTable().setModel(worker.getTableModel());
			// With auto-resize off, columns keep their widths and the table scrolls horizontally
			// instead of squeezing them.
			table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			// adjust the width of the columns to a min so that the horizontal scrollbar has a meaningful initial state
			table.getTable().getColumnModel().getColumn(worker.messageColumn).setMinWidth(180);
			table.getTable().getColumnModel().getColumn(worker.statusColumn).setMinWidth(180);
			table.getTable().getColumnModel().getColumn(worker.timestampColumn).setMinWidth(130);
			table.getTable().getColumnModel().getColumn(worker.durationColumn).setMinWidth(80);

			primaryLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			primaryLabel.setForeground(Color.blue);

			// 0 <= value <= 1000:  10 == 1%
			progressBar.setMinimum(0);
			// A range of 0 to 1000 gives the bar a resolution of one tenth of a percent.
			progressBar.setMaximum(1000);
			progressBar.setStringPainted(true);

			int row=0;

			FormLayout layout=addGrid(3,null,0);
			layout.addLabel(getString(5),row,0,3,4); layout.addCell(primaryLabel,row++,1,1.0,10.0);
			// The secondary and tertiary rows share the same caption text.
			layout.addLabel(getString(2),row,0,3,4); layout.addCell(secondaryLabel,row++,1,1.0,10.0);
			layout.addLabel(getString(2),row,0,3,4); layout.addCell(tertiaryLabel,row++,1,1.0,10.0);
			layout.addLabel(getString(0),row,0,3,4); layout.addCell(summaryLabel,row++,1,1.0,10.0);
			layout.addLabel(getString(4),row,0,3,4); layout.addCell(detailLabel,row++,1,1.0,10.0);
			layout.addLabel(getString(6),row,0,3,4); layout.addCell(progressBar,row++,1,1.0,10.0);
			LayoutUtil.configure(layout,2,null,true);

			startButton.addActionListener(this);
			stopButton.addActionListener(this);
			FormPanel buttons=addPanel(Orientation.Horizontal,3,null,0);
			buttons.addComponent(startButton,0);
			buttons.addComponent(stopButton,0);
			buttons.addSpacing(10);
			}
		catch(Exception e)
			{
			ErrorLog.log(e);
			}
		}

	@Override
	public void actionPerformed(ActionEvent e)
		{
		try
			{
			if(e.getSource()==startButton)
				{
				worker.requestStart();
				return;
				}
			if(e.getSource()==stopButton)
				{
				worker.requestStop();
				return;
				}
			}
		catch(Exception e2)
			{
			ErrorLog.log(e2);
			}
		}

	public void refresh()
		{
		try
			{
			TaskState taskState=worker.getTaskState();

			// Both buttons are enabled only while isAlive reports true; otherwise they are
			// disabled.
			startButton.setEnabled(worker.isAlive());
			stopButton.setEnabled(worker.isAlive());

			// The flag is cleared after firing, so the table is redrawn once per change rather
			// than on every refresh.
			if(taskState.isTableChanged())
				{
				worker.getTableModel().fireTableDataChanged();
				taskState.setTableChanged(false);
				}

			if(worker.isAlive())
				{
				// Text slots 0, 2 and 3 feed the three labels, and a label is updated only when
				// its slot is flagged as changed.
				if(taskState.isTextChanged(0)) primaryLabel.setText(taskState.getText(0));
				if(taskState.isTextChanged(2)) secondaryLabel.setText(taskState.getText(2));
				if(taskState.isTextChanged(3)) tertiaryLabel.setText(taskState.getText(3));

				// Summary and detail are copied on every refresh, whether or not they changed.
				summaryLabel.setText(taskState.getSummary());
				detailLabel.setText(taskState.getDetail());
	
				if(taskState.hasProgress())
					{
					// Scales the percentage to tenths and clamps it: 42.37 becomes 423 and is
					// shown as 42.3, 150 becomes 1000, and a negative value becomes 0.
					int progress=Math.min(Math.max((int)(10*taskState.getProgress()),0),1000);	// 0 <= progress <= 1000
					progressBar.setValue(progress);
					// The bar's text shows the clamped value, not the raw progress.
					progressBar.setString(Double.toString(progress/10.0)+"");
					}
				}
			else
				{
				// Runs only for a worker that was started and has since ended, so an unstarted
				// worker leaves the display untouched.
				if(worker.wasStarted() && !stateReported)
					{
					stateReported=true;
					// The final thread state is printed to standard output after a fixed prefix
					// text.
					Thread.State THREADstate=worker.getState();
					System.out.println(getString(7)+THREADstate.name());

					// Clears the progress bar and the secondary, tertiary and summary labels.
					// Detail keeps its last text, and primary gets a fixed end message.
					progressBar.setValue(0);
					secondaryLabel.setText("");
					tertiaryLabel.setText("");
					summaryLabel.setText("");

					primaryLabel.setText(getString(8));

					// Redraws the table so it shows the worker's final rows.
					worker.getTableModel().fireTableDataChanged();
					}
				}
			}
		catch(Exception e)
			{
			ErrorLog.log(e);
			}
		}


	/** Encoded UI texts, decoded once when the class is loaded.*/
	private static final String[] strings =new String[]
		{
		/*0*/ decode(""),
		/*1*/ decode(""),
		/*2*/ decode(""),
		/*3*/ decode(""),
		/*4*/ decode(""),
		/*5*/ decode(""),
		/*6*/ decode(""),
		/*7*/ decode(""),
		/*8*/ decode(""),
		};

	private static String decode(String encoded)
		{
		// Position 6, for example, uses the key for 6%5=1, which is 93.
		char[] chars=encoded.toCharArray();
		for(int i=0;i<chars.length;i++)
			{
			int key;
			switch(i%5)
				{
				case 0: key=54; break;
				case 1: key=93; break;
				case 2: key=72; break;
				case 3: key=27; break;
				default: key=51; break;
				}
			chars[i]=(char)(chars[i]^key);
			}
		return new String(chars).intern();
		}

	/**
	 * There is no bounds check; the index must be between 0 and 8.
	 */
	private static String getString(int index)
		{
		return strings[index];
		}

	}
