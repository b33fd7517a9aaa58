import java.util.ArrayList;

import javax.swing.JRadioButton;

// class stores a grouping of radio buttons
public class RadioGroup {
    
  public String              title;
  public int                 index;
  public ArrayList<JRadioButton> buttons;
  final OptionRegistry owner;  
   
  // instantiates a new button group
  public RadioGroup(OptionRegistry owner, String title,int index)
  {  
    this.owner = owner; 
    buttons = new ArrayList<JRadioButton>(); 
    this.title = title; 
    this.index = index;     
  }
  
  // adds a button to the group
  public void addButton(JRadioButton button)
  {
    if(button == null) return; 
    buttons.add(button);  
  } 
}
