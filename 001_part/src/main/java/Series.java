public class Series {
  public Dataset dataset;
  public String name;
  public int index;
  
  final SectionIndex owner;

  public Series(SectionIndex index) {
    owner=index;
    dataset=null;
    name="";
    this.index=-999;    
  }
}
