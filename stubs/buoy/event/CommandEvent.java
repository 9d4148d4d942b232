// Stand-in for Buoy's class of this name: the event a widget sends to its links.
package buoy.event;

import java.util.EventObject;

public class CommandEvent extends EventObject
{
  public CommandEvent(Object source)
  {
    super(source);
  }
}
