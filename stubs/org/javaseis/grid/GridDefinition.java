/*
 * Stand-in for the JavaSeis seismic data format library, which no registry serves.
 * Written from what JavaSeisViewerWidget and SliceLoader use; see org.javaseis.io.Seisio for the dataset it reads.
 */
package org.javaseis.grid;

import org.javaseis.properties.AxisDefinition;

/**
 * The grid of a dataset: axis 0 runs over the samples of a trace, axis 1 over the traces of a frame,
 * axis 2 over the frames of a volume, axis 3 over the volumes of a hypercube, axis 4 over hypercubes.
 */
public class GridDefinition
{
	protected final AxisDefinition[] axes;

	public GridDefinition(AxisDefinition[] axes)
	{
		if (axes.length < 2)
			throw new IllegalArgumentException("a grid needs at least 2 axes, not " + axes.length);
		this.axes = axes.clone();
	}

	public int getNumDimensions()
	{
		return axes.length;
	}

	public AxisDefinition getAxis(int index)
	{
		return axes[index];
	}

	/** The length of the axis, 1 for an axis the grid does not have. */
	protected long lengthOf(int index)
	{
		return index < axes.length ? axes[index].getLength() : 1;
	}

	public long getNumSamplesPerTrace()
	{
		return lengthOf(0);
	}

	public long getNumTracesPerFrame()
	{
		return lengthOf(1);
	}

	public long getNumFramesPerVolume()
	{
		return lengthOf(2);
	}

	public long getNumVolumesPerHypercube()
	{
		return lengthOf(3);
	}

	/** The frames of the whole dataset: the product of the lengths of axes 2 and up. */
	public long getNumFrames()
	{
		long frames = 1;
		for (int i = 2; i < axes.length; i++)
			frames *= axes[i].getLength();
		return frames;
	}

	public String getAxisLabelString(int index)
	{
		return axes[index].getLabel();
	}

	public String getAxisUnitsString(int index)
	{
		return axes[index].getUnits();
	}

	public String getAxisDomainString(int index)
	{
		return axes[index].getDomain();
	}

	public long getAxisLength(int index)
	{
		return axes[index].getLength();
	}

	public long getAxisLogicalOrigin(int index)
	{
		return axes[index].getLogicalOrigin();
	}

	public long getAxisLogicalDelta(int index)
	{
		return axes[index].getLogicalDelta();
	}

	public double getAxisPhysicalOrigin(int index)
	{
		return axes[index].getPhysicalOrigin();
	}

	public double getAxisPhysicalDelta(int index)
	{
		return axes[index].getPhysicalDelta();
	}
}
