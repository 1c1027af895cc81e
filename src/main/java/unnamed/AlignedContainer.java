package unnamed;

public class AlignedContainer extends LayoutContainer
{
	/**
	 * The base layout sets bounds.height first, then ImageItem2 children are given that height.
	 */
	protected final void layout(int width)
	{
		// Base operations
		super.layout(width);
		// Iterate over items in the container
		
		for(int i = 0; i < children.size(); ++i)
		{
			Command command;
			
			if((command = (Command)children.elementAt(i)) instanceof ImageItem2)
			{
				ImageItem2 option = (ImageItem2)command;
				
				// Match the container height
				option.contentHeight = bounds.height;
			}
		}
	}
	
}
