/*
 * Exercises PersistentBean through Account, which holds wrapper fields and a nested
 * PersistentStruct and records modified fields in modifiedFields. The first test sets and reads
 * fields by name, including dotted paths into the struct, and checks which wrappers are marked
 * modified. It also checks that an unset wrapper throws UnknownValueException, and that reading a
 * struct by name returns an equal but separate copy. Setting a struct by name copies its values
 * and marks only the fields that changed. The second test writes an ExternalEnumeration of two
 * elements to an object stream and reads the elements back in order.
 */
package mellano.ejbInfra.bean;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import org.junit.Test;

import mellano.ejbInfra.datatypes.BooleanWrapper;
import mellano.ejbInfra.datatypes.DoubleWrapper;
import mellano.ejbInfra.datatypes.IntWrapper;
import mellano.ejbInfra.datatypes.PersistentField;
import mellano.ejbInfra.datatypes.PersistentStruct;
import mellano.ejbInfra.exceptions.UnknownValueException;

public class PersistentBeanTest {

    public static class Address extends PersistentStruct {
        public IntWrapper zip = new IntWrapper();
        public BooleanWrapper abroad = new BooleanWrapper();
    }

    /** A bean keeping its modified fields, as the entity beans do. */
    public static class Account extends PersistentBean {
        public IntWrapper number = new IntWrapper();
        public DoubleWrapper balance = new DoubleWrapper();
        public Address address = new Address();

        Account() {
            // Runs after the field initializers, so the wrappers it works on already exist.
            initFields();
        }

        public void fieldModified(PersistentField field) {
            // Appends without checking, so a field modified twice appears twice.
            modifiedFields.addElement(field);
        }

        public boolean isFieldModified(PersistentField field) {
            for (int i = 0; i < modifiedFields.size(); i++) {
                // Compares by identity, so only the bean's own wrapper object counts, not an equal
                // value elsewhere.
                if (modifiedFields.elementAt(i) == field) {
                    return true;
                }
            }
            return false;
        }

        public void onFieldGet(PersistentField field) {
        }

        public void onFieldSet(PersistentField field) {
        }
    }

    @Test
    public void fieldsAreSetAndReadByName() throws Exception {
        Account account = new Account();
        account.setFieldsValue("number", Integer.valueOf(12));
        // A dotted name reaches the zip wrapper inside the address struct.
        account.setFieldsValue("address.zip", Integer.valueOf(1010));
        // Set on the wrapper directly rather than by name; zip stays the only address field
        // asserted as modified here.
        account.address.abroad.set(true);
        assertTrue(account.number.isModified());
        assertTrue(account.address.zip.isModified());
        assertFalse(account.balance.isModified());
        assertEquals(Integer.valueOf(12), account.getFieldsValue("number"));
        assertEquals(1010, account.address.zip.get());
        try {
            // balance was never set, so reading it throws instead of returning a default.
            account.balance.get();
            fail("balance was never set");
        } catch (UnknownValueException e) {
        }

        Address copy = (Address) account.getFieldsValue("address");
        assertNotSame(account.address, copy);
        // equals compares the fields' values, not identity: the copy equals until its zip changes
        // to 2020.
        assertTrue(copy.equals(account.address));
        copy.zip.set(2020);
        assertFalse(copy.equals(account.address));

        // a struct set by name: its fields take the values and are modified
        account.clearModifiedFields();
        account.setFieldsValue("address", copy);
        // The dotted read returns 2020, the value copied from the struct.
        assertEquals(Integer.valueOf(2020), account.getFieldsValue("address.zip"));
        assertTrue(account.address.zip.isModified());
        // abroad holds the same value in the copy, so it is not marked again.
        assertFalse(account.address.abroad.isModified());
    }

    @Test
    public void externalEnumerationTravelsThroughObjectStreams() throws Exception {
        Vector items = new Vector();
        items.addElement("a");
        items.addElement(Integer.valueOf(2));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        // Vector.elements() returns an Enumeration that is not Serializable; the stream gets the
        // ExternalEnumeration built from it.
        out.writeObject(new ExternalEnumeration(items.elements()));
        out.close();
        ExternalEnumeration e = (ExternalEnumeration) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("a", e.nextElement());
        assertEquals(Integer.valueOf(2), e.nextElement());
        assertFalse(e.hasMoreElements());
    }
}
