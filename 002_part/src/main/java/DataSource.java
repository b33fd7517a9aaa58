public interface DataSource
{
	void setDocument(ProjectFrame document);
	
	void addRow(String rowID, String[] data);
	
	AppContext3 create(DataColumn column);
	
	DataColumn getSource();
	
	String getName();
}
