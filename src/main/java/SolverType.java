/**
 * The kind of result file a name is given for; each kind has its own folder in the project.
 */
public enum SolverType
{
	Statics,
	AVO,
	Velocity,
	Geometry,
	Residual
}
