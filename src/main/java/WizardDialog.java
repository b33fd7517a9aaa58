import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * A modal dialog that leads through its pages one after the other with Back, Next, Finish and
 * Cancel. A page is refreshed each time it is shown; Next and Finish keep the page while its input
 * is not valid, otherwise apply it and leave it. After show() returns, completed tells whether the
 * user got through with Finish.
 */
public class WizardDialog extends JDialog implements ActionListener
{
	/** True once the last page was left with Finish; false after Cancel or closing. */
	public boolean completed;

	protected final ArrayList<MenuEntry> entries;
	protected int current;

	protected final CardLayout cards = new CardLayout();
	protected final JPanel pagePanel = new JPanel(cards);
	protected final JLabel titleLabel = new JLabel(" ");
	protected final JLabel helpLabel = new JLabel(" ");
	protected final JButton backButton = new JButton("< Back");
	protected final JButton nextButton = new JButton("Next >");
	protected final JButton finishButton = new JButton("Finish");
	protected final JButton cancelButton = new JButton("Cancel");

	public WizardDialog(ArrayList<MenuEntry> entries, String title, int width, int height)
	{
		// No owner and application modal: show() blocks, and the program's other windows take no
		// input until the dialog is hidden.
		super((Dialog) null, title, Dialog.ModalityType.APPLICATION_MODAL);
		this.entries = entries;
		try
		{
			JPanel header = new JPanel(new BorderLayout(3, 3));
			header.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
			titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
			header.add(titleLabel, BorderLayout.NORTH);
			header.add(helpLabel, BorderLayout.CENTER);

			for (int i = 0; i < entries.size(); i++)
				pagePanel.add((Component) entries.get(i).page, Integer.toString(i));

			JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			for (JButton button : new JButton[] { backButton, nextButton, finishButton, cancelButton })
			{
				button.addActionListener(this);
				buttons.add(button);
			}

			getContentPane().add(header, BorderLayout.NORTH);
			getContentPane().add(pagePanel, BorderLayout.CENTER);
			getContentPane().add(buttons, BorderLayout.SOUTH);

			// Closing the window goes through cancel, so the page hears onHide and completed stays
			// false.
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent e)
				{
					cancel();
				}
			});
			setSize(width, height);
			setLocationRelativeTo(null);
		}
		catch (Exception e)
		{
			ErrorLog.log(e);
		}
	}

	/** Starts again at the first page and blocks until the user finishes or cancels. */
	@Override
	@SuppressWarnings("deprecation")
	public void show()
	{
		// Reset, so a dialog shown again reports only its latest run.
		completed = false;
		// With no pages the dialog is never shown and completed stays false.
		if (entries.isEmpty())
			return;
		enter(0);
		// Blocks until setVisible(false) from Finish or cancel.
		super.show();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			Object source = e.getSource();
			// Each button also tests the page index, so an action the button's state should not
			// allow does nothing.
			if (source == backButton && current > 0)
			{
				// Back neither validates nor applies the page; what was typed there is not stored.
				page().onHide();
				enter(current - 1);
			}
			else if (source == nextButton && current < entries.size() - 1)
			{
				if (leave())
					enter(current + 1);
			}
			else if (source == finishButton && current == entries.size() - 1)
			{
				if (leave())
				{
					// Set before hiding, since hiding lets show() return to the caller, who reads
					// completed.
					completed = true;
					setVisible(false);
				}
			}
			else if (source == cancelButton)
				cancel();
		}
		catch (Exception ex)
		{
			ErrorLog.log(ex);
		}
	}

	/** The page shown. */
	protected Configurable page()
	{
		return entries.get(current).page;
	}

	/** Shows the page at the index, refreshed from its model. */
	protected void enter(int index)
	{
		current = index;
		MenuEntry entry = entries.get(index);
		titleLabel.setText(entry.title);
		helpLabel.setText(entry.help);
		// Refreshed each time it is entered, so it shows what earlier pages applied.
		entry.page.refresh();
		cards.show(pagePanel, Integer.toString(index));
		backButton.setEnabled(index > 0);
		nextButton.setEnabled(index < entries.size() - 1);
		finishButton.setEnabled(index == entries.size() - 1);
	}

	/** Stores the page's input and leaves it; false, staying on it, while its input is not valid. */
	protected boolean leave()
	{
		Configurable page = page();
		if (!page.isInputValid())
		{
			Toolkit.getDefaultToolkit().beep();
			return false;
		}
		// Applied before onHide, so the page hides after its input is stored.
		page.apply();
		page.onHide();
		return true;
	}

	protected void cancel()
	{
		// Guarded so a dialog without pages can be cancelled.
		if (!entries.isEmpty())
			page().onHide();
		completed = false;
		setVisible(false);
	}
}
