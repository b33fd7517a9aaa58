/**
 * What a Renderer draws on.
 */
public interface RenderTarget
{
}
