/*
 * Draws a bar chart of HistogramData counts on a base-10 logarithmic axis and lets the mouse
 * select a bar. paintComponent fills barX with each bar's centre x and sets painted only once a
 * full drawing succeeds. mouseMoved uses those centres to find the bar nearest the pointer, stores
 * its index in selectedBar and tells notifier's listeners.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class PickHistogramPanel extends JPanel implements MouseMotionListener 
  { 
  public HistogramData  histogram=null;
  public boolean        painted=false;
  /**
   * Starts with 100 slots and is reallocated in paint to match the histogram's bin count.
   */
  public int           barX[]=new int[100];
  public Color          background;
  public Notifier       notifier=new Notifier();
  public int            selectedBar=0;
  final PickHistogramWidget widget;
  
  private static final String caption;
  static
    {
    // decoded with a repeating five-value XOR key
    char[] chars="".toCharArray();
    for(int i=0; i<chars.length; i++)
      {
      int key;
      switch(i%5)
        {
        case 0: key=101; break;
        case 1: key=105; break;
        case 2: key=40; break;
        case 3: key=20; break;
        default: key=59; break;
        }
      chars[i]=(char)(chars[i]^key);
      }
    caption=new String(chars).intern();
    }
  
  public PickHistogramPanel(PickHistogramWidget widget)
    {
    this.widget=widget;
    addMouseMotionListener(this);
    }
  @Override
  public void mouseDragged(MouseEvent e) {}

  @Override
  public void mouseMoved(MouseEvent e)
    {
    try
      {
      // Until a full paint has stored bar centres, pointer motion selects nothing and notifies no
      // one.
      if(!painted) return;
      selectedBar=0;
      int min=100000;
      for(int i=0; i<barX.length; i++)
        {
        // Strict less-than keeps the lower index on a tie between two equally distant centres.
        if(Math.abs(e.getX()-barX[i]) < min) {min=Math.abs(e.getX()-barX[i]); selectedBar=i;}
        }
      notifier.notifyListeners(this,null);
      }
    catch(Exception ex) {ErrorLog.log(ex);}
    }
    
  @Override
  public void paintComponent(Graphics g)
    {
    try
      {
      // Cleared first so a paint that returns early for a null histogram, or throws, disables
      // mouse selection.
      painted=false;
      Dimension dimension=this.getSize();
      Graphics2D g2d=(Graphics2D) g;
      g2d.setColor(background);
      g2d.fillRect(0,0,dimension.width,dimension.height);
      if(histogram==null) return;
      final int margin=90;
      final int bottom=40;
      // With width 590 and 50 bins, (590-90)/50 gives 10 pixels per bar; 5 is the floor for narrow
      // panels.
      int barWidth=Math.max((dimension.width-margin)/histogram.counts.length,5);
      int barW=barWidth-3;
      // An odd width lets the bar extend barHalf pixels each side of its centre; 10-3=7 gives
      // barHalf 3.
      if(barW%2 == 0) barW++;
      int barHalf=barW/2;
      int spaceW=barWidth-barW;

      int mx=histogram.getMax();
      int my=10;
      while(mx>my) my=my*10;
      int hi=dimension.height-bottom;
      int lo=hi-7;
      // scale is negative and maps log10(1)=0 to lo and log10(my) to y=7; at height 240, hi=200,
      // lo=193, my=1000 gives scale -62, so a count of 100 draws to y=69.
      double scale=(7-lo)/Math.log10(my);
      double ys=lo;
      int fontHeight=g2d.getFontMetrics().getHeight();

      for(int y=1; y<=my; y=y*10)
        {
        int i=(int)(Math.log10(y)*scale+ys);
        g2d.setColor(Color.LIGHT_GRAY);
        g2d.drawLine(margin,i,dimension.width,i);
        String text=Integer.toString(y);
        int width=g2d.getFontMetrics().stringWidth(text);
        g2d.setColor(Color.black);     
        g2d.drawString(text,margin-width-3,i+4);
        }
      
      g2d.setColor(Color.LIGHT_GRAY);
      g2d.drawLine(margin,0,margin,hi);
      g2d.drawLine(margin,hi,dimension.width,hi);

      if(barX.length!=histogram.counts.length) barX=new int[histogram.counts.length];
      int x=margin+1+barWidth/2;
      int xLast=-9999;
        
      for(int i=0; i<histogram.counts.length; i++)
        {
        barX[i]=x;
        // Empty bins draw no bar, which also keeps log10(0) out of the calculation.
        if(histogram.counts[i]>=1)
          {
          int dy=(int)(Math.log10(histogram.counts[i])*scale+ys);

          g2d.setColor(Color.BLUE);
          for(int j=-barHalf; j<=barHalf; j++)
            {
            g2d.drawLine(x+j,hi,x+j,dy);
            }
          }
        
        String text=Integer.toString(i+1);
        int width=g2d.getFontMetrics().stringWidth(text);
        int left=x-width/2;
        // A bin label is drawn only if it starts beyond the previous label's end plus 12 pixels,
        // so crowded labels are skipped but their bars still draw.
        if(left>xLast) 
          {
          g2d.setColor(Color.black);
          g2d.drawString(text,left,hi+2+fontHeight);
          xLast=left+width+12;
          }
        x=x+barWidth;
        }
      g2d.setColor(Color.black);
      // The caption's left edge sits at the panel's horizontal centre.
      g2d.drawString(caption,dimension.width/2,dimension.height-3);
      painted=true;
      }
    catch(Exception ex) {ErrorLog.log(ex);}
    }
  }
