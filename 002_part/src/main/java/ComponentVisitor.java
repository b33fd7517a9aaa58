/**
 * Callback type whose visit method is handed one plugin per call.
 */
public interface ComponentVisitor {
  public void visit(final AbstractPlugin plugin);
}
