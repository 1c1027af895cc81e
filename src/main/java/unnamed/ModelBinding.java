package unnamed;

/**
 * Binding of an element to a model point and the index of its backing element.
 */
public final class ModelBinding
{
	/*
	* Model point being referenced.
	*/
	protected Point model;

	/*
	 * Index of backing model element.
	 */
	protected int index;

	/*
	 * Binds an element to a model point.
	 * @param view owner of this binding
	 * @param model element to be bound
	 * @param index index of backing element
	 */
	protected ModelBinding(MapCanvas view, Point model, int index)
	{
		// Keeps the caller's point object, not a copy, so later changes to it are seen here.
		this.model = model;
		this.index = index;
	}
}
