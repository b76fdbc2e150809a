package mellano.jutil.general;

import java.util.Hashtable;

/**
 * Hashtable whose entry operations (get, put, remove, clear) are each
 * synchronized, as java.util.Hashtable's are; used for the field tables of
 * the beans and of the service outputs.
 */
public class EntrySyncHashtable extends Hashtable {

  public EntrySyncHashtable(int initialCapacity) {
    super(initialCapacity);
  }
}
