/**
 * One row of a SettingsTableModel: its label and five whole numbers, none of them negative, that the user edits
 * in the table's other columns.
 */
public class SettingsTableRow
{
	/**
	 * Starts empty rather than null; the numbers start at 0.
	 */
	public String label = "";
	public int firstValue;
	public int secondValue;
	public int thirdValue;
	public int fourthValue;
	public int fifthValue;
}
