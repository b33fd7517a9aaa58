/**
 * Interface for a named source that takes a ProjectFrame document, accepts rows and builds an
 * AppContext from a DataColumn.
 */
public interface DataSource
{
	void setDocument(ProjectFrame document);
	
	void addRow(String rowID, String[] data);
	
	AppContext create(DataColumn column);
	
	DataColumn getSource();
	
	String getName();
}
