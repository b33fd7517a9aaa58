/**
 * The kind of model ModelDialog sets up: a layered model of the near surface, or the 3-D grid of the eikonal
 * tomography or of the full-waveform inversion (FWI).
 */
public enum ModelType
{
	/**
	 * The near-surface model; the other two are 3-D grids.
	 */
	Layered,
	Eikonal3D,
	FWI3D
}
