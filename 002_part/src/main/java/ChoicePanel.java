/*
 * A labelled group of mutually exclusive radio buttons, one per item, with the first selected at
 * start. Any button's action event is forwarded to listeners of the output notifier, which can
 * then read the selected index.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class ChoicePanel extends FormPanel implements ActionListener
{
	/**
	 * Listeners are told only that the selection changed; the argument is null, so they read the
	 * new state through getSelectedIndex.
	 */
	protected Notifier output = new Notifier();
	public Notifier getOutput()
	{
		return output;
	}

	public ChoicePanel(Orientation orientation, String label, String... items)
	{
		super(orientation, 0, label);
		try
		{
			// Add the buttons to the layout list
			for (String item : items)
			{
				JRadioButton cradio = new JRadioButton(item);
				this.addComponent(cradio, 0);
				cradio.addActionListener(this);
				this.group.add(cradio);
				this.buttons.add(cradio);
			}
			// With no items, get(0) throws IndexOutOfBoundsException, which is caught and logged,
			// leaving nothing selected.
			this.buttons.get(0).setSelected(true);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}
	/**
	 * These initializers run before the constructor body, so both collections exist when the loop
	 * fills them.
	 */
	protected ArrayList<JRadioButton> buttons = new ArrayList<JRadioButton>();
	protected ButtonGroup group = new ButtonGroup();

	public void selectIndex(int index)
	{
		try
		{
			this.buttons.get(index).setSelected(true);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/**
	 * Scans in insertion order. Returns 0 when no button is selected, which is the same result as
	 * when the first is selected.
	 */
	public int getSelectedIndex()
	{
		try
		{
			for (int ii = 0; ii < this.buttons.size(); ++ii)
				if (this.buttons.get(ii).isSelected())
					return ii;
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
		return 0;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			this.output.notifyListeners(this, null);
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

}
