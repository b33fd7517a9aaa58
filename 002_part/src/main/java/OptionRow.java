/*
 * Groups one option row's Swing controls for its owner: an enabled check box, a selection box, a
 * value field and a default field.
 */
import javax.swing.JCheckBox;
import javax.swing.JTextField;

public class OptionRow {
	final RowOwner owner;
	public JCheckBox enabledCheck;
	public SelectionBox detailPanel;
	public JTextField valueField;
	public JTextField defaultField;

	protected OptionRow(RowOwner owner) {
		this.owner = owner;
		enabledCheck = new JCheckBox(strings[1]);
		detailPanel = new SelectionBox();
		// The value field starts at "0", while the check box and default field take their text
		// from the static strings table.
		valueField = new JTextField("0");
		defaultField = new JTextField(strings[0]);
	}

	private static final String[] strings;
	static
	{
		String[] y = new String[2];
		y[0] = decode("");
		y[1] = decode("");
		strings = y;
	}
	/**
	 * Each character is XORed with a key picked by its position modulo 5, and the result is
	 * interned.
	 */
	private static String decode(String k)
	{
		char[] d = k.toCharArray();
		for (int i = 0; i < d.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 50;
					break;
				case 1:
					key = 121;
					break;
				case 2:
					key = 119;
					break;
				case 3:
					key = 22;
					break;
				default:
					key = 86;
					break;
			}
			d[i] ^= key;
		}
		return new String(d).intern();
	}
}
