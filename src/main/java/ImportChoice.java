/**
 * What the user chose in the start dialog (ImportChoiceDialog): leave, open a project, one of the
 * imports that make a new project, or the synthetic 2-D window.
 */
public enum ImportChoice
{
	Cancel,
	OpenProject,
	ImportSegy,
	ImportSegyExp,
	ImportMarine2D,
	ImportGLI,
	ImportSei2D,
	ImportMultiple,
	Merge,
	Synthetic2D
}
