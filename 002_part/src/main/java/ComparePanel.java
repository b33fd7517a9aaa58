import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class ComparePanel extends JSplitPane implements EventBusListener, ActionListener, ItemListener, Observer {
	public static final int LEFT_INDEX=0, RIGHT_INDEX=1;
	protected ImageComparePanel viewer;
	protected JButton loadButton;
	protected SelectionBox leftList=new SelectionBox(), rightList=new SelectionBox();
	protected JLabel statusLabel=new JLabel(labels[4], JLabel.CENTER);
	protected ColorSpec rangeSlider;
	protected JCheckBox optionCheckBox;
	protected JTextField valueField;
	protected FilterPipeline pipeline=new FilterPipeline();
	protected JRadioButton toggleRadio=new JRadioButton(labels[5]), sideBySideRadio=new JRadioButton(labels[3]);
	protected ButtonGroup modeGroup=new ButtonGroup();
	protected JButton toggleButton=new JButton(labels[1]);
	
	protected Transect dataSource=null;
	public Transect getDataSource() {
		return dataSource;
	}
	public void setDataSource(Transect source) {
		try {
			this.dataSource=source;
			refreshLabel();
		} catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}
	public ComparePanel() {
		super(HORIZONTAL_SPLIT);
		try {
			viewer=new ImageComparePanel(this);
			setLeftComponent(createControlPanel());
			setRightComponent(viewer);
		} catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}
	protected JComponent createControlPanel() {
		try {
			int r;
			FormPanel result=new FormPanel(Orientation.Vertical, 3, null);
			FormPanel fsp;
			// data source status
			fsp=result.addPanel(0, labels[6], 0);
			statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());
			fsp.addComponent(statusLabel, 10);
			FormLayout panel1=result.addGrid(0, labels[16], 0);
			r=0;
			loadButton=new JButton(labels[10]);
			loadButton.addActionListener(this);
			panel1.addCell(loadButton, r, 1, 0.0, 10.0);
			r++;
			panel1.addCell(new JLabel(labels[17]), r, 0, 0.0, 0.0);
			panel1.addCell(leftList, r, 1, 0.0, 10.0);
			r++;
			panel1.addCell(new JLabel(labels[11]), r, 0, 0.0, 0.0);
			panel1.addCell(rightList, r, 1, 0.0, 10.0);
			r++;
			leftList.getNotifier().addObserver(this);
			rightList.getNotifier().addObserver(this);
			rangeSlider=new ColorSpec(labels[13], labels[8]);
			rangeSlider.getChangeSupport().addObserver(this);
			rangeSlider.setRange(250.0, 600.0);
			result.addComponent(rangeSlider, 0);
			optionCheckBox=new JCheckBox(labels[12]);
			optionCheckBox.addActionListener(this);
			valueField=new JTextField(labels[9]);
			valueField.addActionListener(this);
			FormPanel displayPanel=result.addPanel(3, labels[7], 0);
			displayPanel.addComponent(optionCheckBox, 0);
			displayPanel.addComponent(new JLabel(labels[15]), 0);
			displayPanel.addComponent(valueField, 10);
			// display options
			fsp=result.addPanel(0, labels[14], 0);
			// layout components
			fsp.addComponent(toggleRadio, 0);
			fsp.addComponent(toggleButton, 0);
			fsp.addSpacing(12);
			fsp.addComponent(sideBySideRadio, 0);
			// connect events
			toggleRadio.addActionListener(this);
			toggleButton.addActionListener(this);
			sideBySideRadio.addActionListener(this);
			// set initial state
			toggleRadio.setSelected(true);
			modeGroup.add(toggleRadio);
			modeGroup.add(sideBySideRadio);
			EventBus.getInstance().register(this);
	
			result.addFiller(10);
			
			LayoutUtil.configure(result, -2, null, true);
			
			return result;
		} catch(Exception ex) {
			ErrorLog.log(ex);
			return null;
		}
	}
	public Dataset computePage(String name) {
		try {
			AppContext.getInstance();
			if(dataSource==null)
				return null;
			Dataset result;
			try {
				result=dataSource.openFile(name);
			} catch(Exception ex) {
				throw ex;
			}
			if(result==null)
				return null;
			
			try {
				if(optionCheckBox.isSelected()==false)
					return result;
			} catch(Exception ex) {
				throw ex;
			}
	
			// the filter is applied to the page
			double temp2=SwingUtil.readDoubleFieldClamped(valueField, 40.0, 20.0, 1000.0);
			pipeline.setParameter(temp2);
			pipeline.setInput(result);
			result=pipeline.getOutput(0);
			return result;
		} catch(Exception ex) {
			ErrorLog.log(ex);
			return null;
		}
	}
	protected void refreshViews() {
		try {
			AppContext.getInstance();
			if(this.dataSource==null) {
				viewer.clearAll();
				return;
			}
			String temp2;
			temp2=leftList.getSelectedItem();
			viewer.setPage(LEFT_INDEX, temp2, computePage(temp2));
			temp2=rightList.getSelectedItem();
			viewer.setPage(RIGHT_INDEX, temp2, computePage(temp2));
			viewer.repaint();
		} catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}
	public void reloadPages() {
		try {
			AppContext.getInstance();
			if(this.dataSource==null) {
				leftList.setItems(new ArrayList<String>());
				rightList.setItems(new ArrayList<String>());
				return;
			}
			ArrayList<String> temp2=dataSource.listFolderFiles();
			leftList.setItems(temp2);
			rightList.setItems(temp2);
			refreshViews();
		} catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}
	public void refreshLabel() {
		try {
			AppContext.getInstance();
			if(this.dataSource==null) {
				statusLabel.setForeground(Color.red);
				statusLabel.setText(labels[0]);
				return;
			}
			statusLabel.setForeground(Color.blue);
			statusLabel.setText(dataSource.getName());
			reloadPages();
		} catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if(e.getSource()==loadButton)
				reloadPages();
			else if(toggleRadio==e.getSource()) {
				toggleButton.setEnabled(true);
				viewer.viewMode=ViewMode.Toggle;
				viewer.repaint();
			} else if(sideBySideRadio==e.getSource()) {
				toggleButton.setEnabled(false);
				viewer.viewMode=ViewMode.SideBySide;
				viewer.repaint();
			} else if(toggleButton==e.getSource()) {
				try {
					if(viewer.shownIndex==0) {
						try {
							viewer.shownIndex=1;
							toggleButton.setText(labels[2]);
							// with the flag set the toggle goes back to the first page
							if(ProfilePanel.resetToggle) {
								viewer.shownIndex=0;
								toggleButton.setText(labels[1]);
							}
						} catch(Exception ex) {
							throw ex;
						}
					} else {
						try {
							viewer.shownIndex=0;
							toggleButton.setText(labels[1]);
						} catch(Exception ex) {
							throw ex;
						}
					}
				} catch(Exception ex) {
					throw ex;
				}
				viewer.repaint();
			} else
				refreshViews();
		} catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}
	public void onValueChanged(Object source, Object value) {
		try {
			if(source==rangeSlider) {
				viewer.buffer.configure(rangeSlider.getScheme(), rangeSlider.getMinimum(), rangeSlider.getMaximum());
				viewer.repaint();
			} else 
				refreshViews();
		} catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}
	public void onEvent(EventType type, Object source, Object arg) {
		// do nothing
	}
	@Override
	public void itemStateChanged(ItemEvent evt) {
		try {
			refreshViews();
		} catch(Exception ex) {
			ErrorLog.log(ex);
		}
	}
	private static String decode(String s) {
		char[] chars=s.toCharArray();
		for(int i=0;i<chars.length;i++) {
			int key;
			switch(i%5) {
				case 0:
					key=27;
					break;
				case 1:
					key=25;
					break;
				case 2:
					key=77;
					break;
				case 3:
					key=44;
					break;
				default:
					key=73;
					break;
			}
			chars[i]=(char) (chars[i]^key);
		}
		return new String(chars).intern();
	}
	private static final String labels[] = {
		decode("¥6^L|aM.\u001C,a^DzH"),
		decode("¥3^M{l*"),
		decode("¥3^M{l*;*q^BthM]?"),
		decode("¥~^Mѓ`Re{kz"),
		decode("¥~\\RwkyrHCFIÕH^|ypm"),
		decode("¥<^KzvD"),
		decode("¥Ԟ\u0017¥oF^ywYtaF*kh~VGjqq?"),
		decode("¥Ȏ6^O#?Lc-m?"),
		decode("¥{<{})%"),
		decode("¥;ȚT,7"),
		decode("¥֞L\u0002àOo?)"),
		decode("¥;<[llYú˓[~~[u[ģYT>}"),
		decode("¥̸\tp3~"),
		decode("¥۟m\u0018-"),
		decode("¥˄\u001E~;@̄CVK "),
		decode("¥{T_Bu}cxT@"),
		decode("¥։\":[M|=}?"),
		decode("")
	};
}
