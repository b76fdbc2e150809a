package mellano.ejbInfra.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Class allows scroll using mouse wheel on GUI components.
 * This class is singeton and only one single instance can 
 * be creates inside application.
 * <p> Scrolling actions ("SCROLL", "PGSCROLL") correspond to 
 * scrolling performed by mouse on a scroll bar: "SCROLL" uses unit
 * increments, "PGSCROLL" (Control key pressed) uses block increments.
 * First, scrolling component is searched and then scrolling action is applied
 * to it.
 * "UNDERCURSOR" mode means that scrolling component is the component that 
 * is found at current mouse position; 
 * "FOCUSED" - component that has focus, focus is taken from single application frame.
 * When "bothDirections" is set - if component cannot be scrolled in selected direction, 
 * other direction is checked.
 * Scrolling component can be either component implements interface <code>Scrollable</code>,
 * or <code>JSlider</code>,<code>JComboBox</code>,
 * or <code>JScrollBar</code>,
 * or <code>JScrollPane</code>.
 * <p> Behaviour of "SCROLL" action for non-Scrollable components:
 * <br> <code>JComboBox</code> combination moved to previous/next item;
 * <br> <code>JSlider</code> scrolled by its minor tick; if it is 0 then by a tenth of
 * slider's range;
 * <br> <code>JScrollBar</code> scrolled by its own scroll bar increment rules.
 * <p> Behaviour of "PGSCROLL" action for non-Scrollable components:
 * <br> <code>JComboBox</code> as above in "SCROLL" mode;
 * <br> <code>JSlider</code> scrolled by its major tick; if it is 0 then by a quarter of 
 * slider's range;
 * <br> <code>JScrollBar</code> scrolled by its block increment.
 * <br> Scrolling of <code>JScrollPane</code> means scroll of related scroll bar (vertical in priority).
 * <p> Sensitivity scales the number of unit increments for the "SCROLL" action.
 * By default it is 30.
 * <p>
 * Class has no public constructor. Only one instance of the class can be created.
 * Usage: 
 * Wheel wheel = Wheel.getInstance ();
 * wheel.setRootFrame (rootFrame);
 */
public class Wheel {
  /**
   * Current scrolling mode: searching focused component.
   */
  private static final int MODE_FOCUSED = 1;
  /**
   * Current scrolling mode: searching component under cursor.
   */
  private static final int MODE_UNDERCURSOR = 2;
  /**
   * Wheel move reported for one notch.
   */
  private static final int NOTCH_MOVE = 120;
  /**
   * Mask value of the Control key pressed during scrolling.
   */
  private static final int MASK_CONTROL = 8; // 0b1000
  /**
   * Current action: scroll text one line.
   */
  private static final int SCROLL = 1;
  /**
   * Current action:scroll text on one page.
   */
  private static final int PGSCROLL = 2;
  /**
   * Instance of wheel object.
   */
  private static Wheel wheel = new Wheel();
  /**
   * Scrolling mode.
   */
  private int mode = MODE_UNDERCURSOR;
  /**
   * Scrolling action.
   */
  private int action = SCROLL;
  /**
   * Wheel sensitivity.
   */
  private int sensitivity = 30;
  /**
   * Scroll according the found scroll bar orientation.
   * When false, vertical direction is used.
   */
  private boolean followBar = true;
  /**
   * When true then other scroll direction is applied
   * if first direction fails during content scrolling;
   * see class description.
   */
  private boolean bothDirections = true;
  /**
   * Reminder of previous wheel moves.
   */
  private int reminder = 0;
  /**
   * Main frame, reference to component used for scrolling searching.
   */
  private Window rootFrame = null;
  /**
   * Scrollbar found during search for scrollable component.
   * It is not null only when scrolling component is scroll bar.
   */
  private JScrollBar scrollFound = null;
  /**
   * Scrolling action implementation with Runnable interface.
   */
  private Mover mover = null;
  /**
   * Lints root frame component to get parent after focus switch.
   */
  private WindowListener listener = new WListener();

  /**
   * Returns instance of the wheel object.
   */
  public static Wheel getInstance() {
    // The single instance is created when the class loads, which also tries to start native wheel
    // tracking.
    return wheel;
  }

  private Wheel() {
    // If the native library cannot be loaded, the error is swallowed, mover stays null and no
    // wheel events arrive.
    try {
      System.loadLibrary("jwheel");
      mover = new Mover();
      startWheel();
    } catch (Throwable e) {
    }
  }

  protected void finalize() throws Throwable {
    stopWheel();
  }

  private native void startWheel();

  private native void stopWheel();

  /**
   * Sets new main frame for the listening to window properties
   * and scrolling.
   */
  public void setRootFrame(Window w) {
    rootFrame = w;
    // The listener makes rootFrame follow whichever listened window becomes active.
    w.addWindowListener(listener);
  }

  /**
   * Called from native code when wheel has moved.
   * This method is synchronized when we need to start scrolling in GUI:
   * event added into GUI events queue. 
   * Scrolling action is performed in the processing method <code>wheelMoved</code>.
   */
  private synchronized void onWheelMoved(int m, int x, int y, int mask) {
    // Wheel events are ignored until a root frame is set.
    if (rootFrame == null) {
      return;
    }
    try {
      // Moves add up until the Swing thread runs mover, which resets the sum; several native
      // events may collapse into one scroll.
      mover.move += m;
      mover.x = x;
      mover.y = y;
      mover.mask = mask;
      SwingUtilities.invokeLater(mover);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Wheel has moved by number of <code>move</code> increments on mouse position <code>x, y</code>.
   * Scrolling component and scrolling action is depended on search mode and mask keys pressed.
   * This method is called by GUI event thread.
   */
  private void wheelMoved(int move, int x, int y, int mask) {
    // The carried remainder is added only when it and the new move have the same sign, or either
    // is zero; a reversal drops it.
    if (move * reminder >= 0) {
      move += reminder; // add old reminder when directions are equal
    }
    // With sensitivity 30 a full notch of 120 gives 3600 % 1200 = 0, so nothing is carried.
    reminder = (sensitivity * move) % (NOTCH_MOVE * 10);
    if (move == 0) {
      return;
    }
    // Only a mask equal to the Control mask selects page scrolling; Control combined with other
    // keys scrolls by units.
    if (mask == MASK_CONTROL) {
      action = PGSCROLL;
    } else {
      action = SCROLL;
    }
    actionScroll(move, x, y);
  }

  /**
   * Finds component and do scrolling action on it.
   */
  private void actionScroll(int move, int x, int y) {
    // Cleared for each event so a bar from an earlier search is not reused.
    scrollFound = null;
    JComponent c = null;
    switch (mode) {
      case MODE_FOCUSED:
        c = findFocused();
        break;
      case MODE_UNDERCURSOR:
        c = findComponentAt(x, y);
        break;
      default:
        break;
    }
    if (c instanceof Scrollable) {
      scrollScrollable(c, move);
    } else if (c instanceof JScrollPane) {
      scrollPanel((JScrollPane)c, move);
    } else if (c instanceof JSlider) {
      scrollSlider((JSlider)c, move);
    } else if (c instanceof JComboBox) {
      scrollCombo((JComboBox)c, move);
    } else if (scrollFound != null) {
      scrollScrollBar(move);
    }
  }

  /**
   * Returns component in focused mode.
   */
  private JComponent findFocused() {
    JComponent c = null;
    Component c1 = rootFrame.getFocusOwner();
    for (; c1 != null; c1 = c1.getParent()) {
      // Focused mode only finds Scrollable or JScrollPane ancestors; sliders and combo boxes are
      // not reached this way.
      if (c1 instanceof Scrollable || c1 instanceof JScrollPane) {
        c = (JComponent)c1;
        break;
      }
    }
    return c;
  }

  /**
   * Returns component in undercursor mode.
   */
  private JComponent findComponentAt(int x, int y) {
    Point p = new Point(x, y);
    Component c = null;
    Component c1;
    try {
      // Native coordinates are screen based and must be made relative to the frame before hit
      // testing.
      SwingUtilities.convertPointFromScreen(p, rootFrame);
      c1 = SwingUtilities.getDeepestComponentAt(rootFrame, p.x, p.y);
      // A bar under the cursor is kept so its orientation can steer scrolling even when an
      // ancestor is chosen.
      if (c1 instanceof JScrollBar) {
        scrollFound = (JScrollBar)c1;
      }
      while (true) {
        if (c1 instanceof Scrollable
          || c1 instanceof JScrollPane
          || c1 instanceof JSlider
          || c1 instanceof JComboBox) {
          c = (JComponent)c1;
          break;
        }
        // This check comes after the instanceof tests, which are false for null, and ends the walk
        // at the top of the hierarchy.
        if (c1 == null) {
          break;
        }
        // check vertical scroll bar
        if (c1 instanceof Container) {
          Component[] allComp = ((Container)c1).getComponents();
          JScrollBar bar = null;
          // A vertical bar among the direct children is preferred; a horizontal one is used only
          // when no vertical bar exists.
          for (int n = 0; n < allComp.length; n++) {
            if (allComp[n] instanceof JScrollBar) {
              bar = (JScrollBar)allComp[n];
              if (bar.getOrientation() == SwingConstants.VERTICAL) {
                scrollFound = bar;
                return bar;
              }
            }
          }
          if (bar != null) {
            scrollFound = bar;
            return bar;
          }
        }
        c1 = c1.getParent();
      }
    } catch (ClassCastException ex) {
      ex.printStackTrace();
    }
    return (JComponent)c;
  }

  /**
   * Moves Scrollable as scroll bar by its unit or block increments.
   */
  private void scrollScrollable(JComponent comp, int move) {
    int orient =
      (scrollFound != null && followBar) ? scrollFound.getOrientation() : SwingConstants.VERTICAL;
    Rectangle r = calculateScrolledRect(comp, move, orient);
    // The direction is switched only when the content cannot move either way in the current
    // orientation.
    if (r == null && bothDirections && calculateScrolledRect(comp, -move, orient) == null) {
      orient = (orient == SwingConstants.VERTICAL) ? SwingConstants.HORIZONTAL : SwingConstants.VERTICAL;
      r = calculateScrolledRect(comp, move, orient);
    }
    if (r != null) {
      comp.scrollRectToVisible(r);
    }
  }

  /**
   * Returns new rectanlge scrolled as scroll bar would scroll its content.
   * Null returned when fails.
   */
  private Rectangle calculateScrolledRect(JComponent comp, int move, int orient) {
    Rectangle r = new Rectangle();
    comp.computeVisibleRect(r);
    int i = 0;
    if (action == PGSCROLL) {
      // The direction passed is -move, so a positive move asks for upward or leftward scrolling.
      i = ((Scrollable)comp).getScrollableBlockIncrement(r, orient, -move);
      if (move < 0) {
        i = -i;
      }
    } else {
      int incr = ((Scrollable)comp).getScrollableUnitIncrement(r, orient, -move);
      // The integer division runs first: 30 * 120 / 1200 = 3 units per notch, and a move below 40
      // gives 0 and no scroll.
      i = (sensitivity * move) / (NOTCH_MOVE * 10) * incr;
    }
    if (orient == SwingConstants.VERTICAL) {
      int ry = r.y;
      r.y =
        calculateNewOrigin(r.y, r.height, comp.getHeight(), i);
      // An unchanged origin means the content is already at its limit; null tells the caller to
      // try elsewhere.
      if (ry == r.y) {
        return null;
      }
    } else {
      int rx = r.x;
      r.x =
        calculateNewOrigin(r.x, r.width, comp.getWidth(), i);
      if (rx == r.x) {
        return null;
      }
    }
    return r;
  }

  private int calculateNewOrigin(int oldOrig, int rectDim, int compDim, int delta) {
    // A positive delta moves the origin toward 0; the result is clamped between 0 and compDim -
    // rectDim.
    oldOrig -= delta;
    if (oldOrig < 0) {
      oldOrig = 0;
    } else {
      oldOrig = Math.min(compDim - rectDim, oldOrig);
    }
    return oldOrig;
  }

  /**
   * Scrolls content of the panel.
   */
  private void scrollPanel(JScrollPane comp, int move) {
    JViewport vp = comp.getViewport();
    // A Scrollable view is scrolled directly rather than through the pane's bars.
    if (vp.getView() instanceof Scrollable) {
      scrollScrollable((JComponent)vp.getView(), move);
      return;
    }
    JScrollBar sb = ((scrollFound != null) && followBar) ? scrollFound : comp.getVerticalScrollBar();
    if (sb != null) {
      // A hidden bar is replaced by the pane's other bar when both directions are allowed.
      if (!sb.isVisible() && bothDirections) {
        JScrollBar sb1 = (sb.getOrientation() == SwingConstants.HORIZONTAL) ? comp.getVerticalScrollBar() : comp.getHorizontalScrollBar();
        if (sb1 != null) {
          sb = sb1;
        }
      }
      scrollFound = sb;
      scrollScrollBar(move);
    }
  }

  /**
   * Scrolls scroll bar.
   */
  private void scrollScrollBar(int move) {
    int i = 0;
    if (action == PGSCROLL) {
      i = scrollFound.getBlockIncrement((move > 0) ? -1 : 1); // block decrement(during move forward)
      if (move < 0) {
        i = -i;
      }
    } else {
      i = scrollFound.getUnitIncrement((move > 0) ? -1 : 1); // unit decrement(during move forward)
      // With sensitivity 30 one notch gives 30 * 120 / 600 = 6 unit increments, twice the
      // Scrollable rate.
      i = i * ((sensitivity * move) / (NOTCH_MOVE * 5));
    }
    // Subtracting means a positive move lowers the bar value.
    i = scrollFound.getValue() - i;
    i = Math.min(i, scrollFound.getMaximum());
    i = Math.max(i, scrollFound.getMinimum());
    scrollFound.setValue(i);
  }

  /**
   * Moves slider by one tick spacing.
   */
  private void scrollSlider(JSlider comp, int move) {
    int dv = (action == SCROLL) ? comp.getMinorTickSpacing() : comp.getMajorTickSpacing();
    if (dv == 0) {
      int d = comp.getMaximum() - comp.getMinimum();
      // Without ticks a 0..100 slider moves 10 per unit step and 25 per page step, never less than
      // 1.
      dv = (action == SCROLL) ? Math.max(d / 10, 1) : Math.max(d / 4, 1);
    }
    if (move < 0) {
      dv = -dv;
    }
    int v = comp.getValue() + dv;
    v = Math.min(v, comp.getMaximum());
    v = Math.max(v, comp.getMinimum());
    comp.setValue(v);
  }

  /**
   * Moves to the next combobox box entry.
   */
  private void scrollCombo(JComboBox comp, int move) {
    // A negative move selects the next item and a positive one the previous; the index is clamped
    // to the list.
    int idx = comp.getSelectedIndex() + ((move < 0) ? 1 : -1);
    idx = Math.min(idx, comp.getItemCount() - 1);
    idx = Math.max(idx, 0);
    comp.setSelectedIndex(idx);
  }

  /**
   * Private class that implements mechanism of scrolling.
   */
  private class Mover implements Runnable {
    /**
     * Written on the native callback thread under the Wheel lock and read on the Swing thread.
     */
    int move = 0;
    int x = 0;
    int y = 0;
    int mask = 0;

    public void run() {
      wheelMoved(move, x, y, mask);
      move = 0;
    }
  }

  /**
   * Listens for component's switch to another window to store new active one.
   */
  private class WListener extends WindowAdapter {
    public void windowActivated(WindowEvent e) {
      rootFrame = e.getWindow();
    }

    public void windowClosed(WindowEvent e) {
      // The listener is removed when its window closes.
      e.getWindow().removeWindowListener(this);
    }
  }
}
