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

  /** The place in a chart's list of series (LayerEditSession.addSeries) that puts a series after those there. */
  public static final int DEFAULT = -1;
  /** The place that keeps the series in the order they are plotted: also after those there. */
  public static final int PLOT_ORDER = DEFAULT;

  /** The colour the series is drawn in. */
  public java.awt.Color color = java.awt.Color.BLACK;
  /** The line of the series, from (x1, y1) to (x2, y2); none until applyLine. */
  public double x1, y1, x2, y2;
  public boolean hasLine;
  /** Whether the delay applies on the right side of the line (seen from its start) or on its left. */
  public boolean rightSide;
  public double delay;

  /** A series that belongs to no index. */
  public Series() {
    this(null);
  }

  /** Takes the line (from a line tool), the side of it that the delay applies to, and the delay. */
  public void applyLine(double x1, double y1, double x2, double y2, boolean rightSide, double delay) {
    this.x1=x1;
    this.y1=y1;
    this.x2=x2;
    this.y2=y2;
    this.rightSide=rightSide;
    this.delay=delay;
    hasLine=true;
  }

  /** The smallest and largest x and y of the line, or null when there is none. */
  public double[] getExtent() {
    if (!hasLine)
      return null;
    return new double[] { Math.min(x1, x2), Math.max(x1, x2), Math.min(y1, y2), Math.max(y1, y2) };
  }

  /** Draws the line in the series' colour, with a tick at its middle pointing to the side the delay applies to. */
  public void paint(java.awt.Graphics2D g, HoverTarget view, java.awt.Stroke stroke) {
    if (!hasLine)
      return;
    double px1=view.toPixelX(x1), py1=view.toPixelY(y1), px2=view.toPixelX(x2), py2=view.toPixelY(y2);
    g.setColor(color);
    g.setStroke(stroke);
    g.draw(new java.awt.geom.Line2D.Double(px1, py1, px2, py2));
    double length=Math.hypot(px2 - px1, py2 - py1);
    if (length == 0)
      return;
    double side=(rightSide ? 8 : -8) / length, mx=(px1 + px2) / 2, my=(py1 + py2) / 2;
    g.draw(new java.awt.geom.Line2D.Double(mx, my, mx - (py2 - py1) * side, my + (px2 - px1) * side));
  }
}
