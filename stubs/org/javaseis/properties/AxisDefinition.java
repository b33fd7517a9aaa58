/*
 * Stand-in for the JavaSeis seismic data format library, which no registry serves.
 * Written from what JavaSeisViewerWidget and SliceLoader use; it reads the stand-in's own
 * JavaSeis-like dataset folder (see org.javaseis.io.Seisio).
 */
package org.javaseis.properties;

/**
 * One axis of a dataset's grid: its name, unit and domain, how many positions it has, and how a position
 * index maps to a logical number (origin + index * delta) and to a physical coordinate.
 */
public class AxisDefinition
{
	protected final String label;
	protected final String units;
	protected final String domain;
	protected final long length;
	protected final long logicalOrigin;
	protected final long logicalDelta;
	protected final double physicalOrigin;
	protected final double physicalDelta;

	public AxisDefinition(String label, String units, String domain, long length, long logicalOrigin,
		long logicalDelta, double physicalOrigin, double physicalDelta)
	{
		if (length < 1)
			throw new IllegalArgumentException("axis " + label + " has length " + length);
		this.label = label;
		this.units = units;
		this.domain = domain;
		this.length = length;
		this.logicalOrigin = logicalOrigin;
		this.logicalDelta = logicalDelta;
		this.physicalOrigin = physicalOrigin;
		this.physicalDelta = physicalDelta;
	}

	public String getLabel()
	{
		return label;
	}

	public String getUnits()
	{
		return units;
	}

	public String getDomain()
	{
		return domain;
	}

	public long getLength()
	{
		return length;
	}

	public long getLogicalOrigin()
	{
		return logicalOrigin;
	}

	public long getLogicalDelta()
	{
		return logicalDelta;
	}

	public double getPhysicalOrigin()
	{
		return physicalOrigin;
	}

	public double getPhysicalDelta()
	{
		return physicalDelta;
	}
}
