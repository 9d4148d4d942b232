// Stand-in for Buoy's class of this name: sends events to the methods linked to them.
package buoy.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventSource
{
  private final List<Object[]> links = new ArrayList<Object[]>();

  /** Links the event class to the target's method processEvent. */
  public void addEventLink(Class eventType, Object target)
  {
    addEventLink(eventType, target, "processEvent");
  }

  /**
   * Links the event class to the target's method of that name, private ones included, which takes
   * the event or no argument.
   */
  public void addEventLink(Class eventType, Object target, String method)
  {
    for (Class c = target.getClass(); c != null; c = c.getSuperclass())
      for (Method m : c.getDeclaredMethods())
      {
        Class param[] = m.getParameterTypes();
        if (m.getName().equals(method) && (param.length == 0 || (param.length == 1 && param[0].isAssignableFrom(eventType))))
        {
          m.setAccessible(true);
          links.add(new Object[] {eventType, target, m});
          return;
        }
      }
    throw new IllegalArgumentException("No method " + method + " for " + eventType.getName());
  }

  /** Calls every method linked to the event's class. */
  public void dispatchEvent(Object event)
  {
    for (Object link[] : links)
    {
      if (!((Class) link[0]).isInstance(event))
        continue;
      Method m = (Method) link[2];
      try
      {
        m.invoke(link[1], m.getParameterTypes().length == 0 ? new Object[0] : new Object[] {event});
      }
      catch (InvocationTargetException ex)
      {
        throw new RuntimeException(ex.getCause());
      }
      catch (IllegalAccessException ex)
      {
        throw new RuntimeException(ex);
      }
    }
  }
}
