/**
 * A layered 3-D model, read through its source (dataSource): SurfaceRenderer draws vertical sections of it.
 */
public class Project
{
	public static boolean stopEarly;

	/**
	 * The source the model's layers are read from. It is null until assigned.
	 */
	public LayerSource dataSource;
}
