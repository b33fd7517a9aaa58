import java.util.ArrayList;

// A list of key, value and unit entries
public class EntryRegistry
{
  public ArrayList<ValueUnitEntry> entries;

  public EntryRegistry()
  {
	  entries = new ArrayList<ValueUnitEntry>();
  }

  /*
   * Adds an entry to the list
   */
  public void addEntry(String key, String value, String unit)
  {
	  try
	  {
		  ValueUnitEntry anEntry = new ValueUnitEntry();
		  anEntry.name = key;
		  anEntry.unit = unit;
		  anEntry.label = value;
		  this.entries.add(anEntry);

	  }
	  catch (Exception ex)
	  {
		  ErrorLog.log(ex);
	  }
  }

}
