package mellano.ejbInfra.datatypes;

/**
* The host of persistent fields (a bean): it is told when one of its fields
* is read or modified.
*/
public interface PersistentFieldContainer {

   /**
   * Called before the value of the field is read.
   */
   public void onFieldGet(PersistentField field);

   /**
   * Called when the value of the field is set.
   */
   public void onFieldSet(PersistentField field);

   /**
   * Called when the field is modified, before onFieldSet.
   */
   public void fieldModified(PersistentField field);

   /**
   * @return whether the field was modified since the last load or store.
   */
   public boolean isFieldModified(PersistentField field);
}
