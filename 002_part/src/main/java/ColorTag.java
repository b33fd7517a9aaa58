import java.awt.Color;

// class stores a color table entry
public class ColorTag
{    
  final ColorTable owner;  
  public boolean             selected;
  public int                 index;
  public Color               color;
  public String              label; 
     
  // instantiates table entry 
  protected ColorTag(ColorTable owner) 
  {
    this.owner = owner;  
    this.color = Color.BLACK;  
  }  
}
