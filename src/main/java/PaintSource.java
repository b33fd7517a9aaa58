/**
 * What a plot's painting comes from (PaintContext.source): layers read it from the context they paint with.
 */
public class PaintSource
{
}
