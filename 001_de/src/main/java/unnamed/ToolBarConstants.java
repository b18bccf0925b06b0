package unnamed;

import de.gardarix.ComponentProvider;

public interface ToolBarConstants extends ComponentProvider
{
}
