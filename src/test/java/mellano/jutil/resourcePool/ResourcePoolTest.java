package mellano.jutil.resourcePool;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class ResourcePoolTest {

  /** Pool of StringBuffers; a buffer holding "bad" is no longer valid. */
  static class BufferPool extends ResourcePool {
    Vector expired = new Vector();
    BufferPool() { init(null); }
    /**
     * toString of a StringBuffer is its content, so appending "bad" makes the buffer invalid.
     */
    protected boolean validateResource(Object r) { return !r.toString().equals("bad"); }
    protected Object createResource() { return new StringBuffer(); }
    protected void expireResource(Object r) { expired.addElement(r); }
  }

  @Test
  public void handsOutReturnedResourcesAndExpiresInvalidOnes() throws Exception {
    BufferPool pool = new BufferPool();
    Object a = pool.getIndividualResource();
    Object b = pool.getIndividualResource();
    assertNotSame(a, b);                        // nothing free: each call creates
    pool.releaseResource(a);
    // a is the only free resource, so the pool must hand it out again rather than create one.
    assertSame(a, pool.getIndividualResource()); // a returned resource is handed out again
    ((StringBuffer) b).append("bad");
    pool.releaseResource(b);
    // By the time the next resource is handed out, the invalid b has been expired and not handed
    // out.
    Object c = pool.getIndividualResource();
    assertNotSame(b, c);                        // invalid one is expired, a new one created
    assertEquals(1, pool.expired.size());
    assertSame(b, pool.expired.elementAt(0));
  }
}
