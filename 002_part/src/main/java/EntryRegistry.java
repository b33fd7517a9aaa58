import java.util.ArrayList;

// A list of key, value and unit entries
public class EntryRegistry
{
  public ArrayList<Entry2> entries;

  public EntryRegistry()
  {
	  entries = new ArrayList<Entry2>();
  }

  /*
   * Adds an entry to the list
   */
  public void addEntry(String key, String value, String unit)
  {
	  try
	  {
		  Entry2 anEntry = new Entry2();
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
