/**
 * Contract for drawing onto a RenderTarget at a position, by index, or all at once.
 */
public interface Renderer {
   void draw(RenderTarget target, int x, int y);

   void drawAt(RenderTarget target, int index);

   void drawAll(RenderTarget target);
}
