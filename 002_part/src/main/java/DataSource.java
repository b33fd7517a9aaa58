public interface DataSource
{
	void setDocument(SourceDocument document);
	
	void addRow(String rowID, String[] data);
	
	AppContext3 create(DataColumn column);
	
	DataColumn getSource();
	
	String getName();
}
