/*
 * Checks EntityPK's equality and hashing by public fields on small key classes, and
 * PartialEntityPK.isPartialKey, which accepts a key when the partial key's set fields match it.
 */
package mellano.ejbInfra.entity;

import static org.junit.Assert.*;

import java.util.Hashtable;

import org.junit.Test;

public class EntityPKTest {

    /**
     * AccountPK and BranchPK have the same fields and differ only by class, which equals must tell
     * apart.
     */
    public static class AccountPK extends EntityPK {
        public String bank;
        public Integer number;

        public AccountPK() {
        }

        AccountPK(String bank, Integer number) {
            this.bank = bank;
            this.number = number;
        }
    }

    public static class BranchPK extends EntityPK {
        public String bank;
        public Integer number;
    }

    public static class BankPartialPK extends PartialEntityPK {
        public String bank;
        public Integer number;
    }

    @Test
    public void keysCompareTheirFields() throws Exception {
        AccountPK a = new AccountPK("B1", Integer.valueOf(7));
        AccountPK same = new AccountPK("B1", Integer.valueOf(7));
        assertEquals(a, same);
        assertEquals(a.hashCode(), same.hashCode());
        assertFalse(a.equals(new AccountPK("B1", Integer.valueOf(8))));
        // A null field on one side only makes the keys unequal.
        assertFalse(a.equals(new AccountPK(null, Integer.valueOf(7))));

        BranchPK other = new BranchPK();
        other.bank = "B1";
        other.number = Integer.valueOf(7);
        // Same field values, different class: not equal.
        assertFalse("another key class", a.equals(other));

        // a clone finds the entry of the original, as in the cache and the chain outputs
        Hashtable table = new Hashtable();
        // The clone is stored and an equal but distinct key finds it, which needs the clone's
        // fields and hashCode to agree with the original's.
        table.put(a.clone(), "data");
        assertEquals("data", table.get(same));
    }

    @Test
    public void partialKeyMatchesTheKeysItCovers() {
        BankPartialPK partial = new BankPartialPK();
        partial.bank = "B1";
        // With bank set and number null, the null field accepts any number.
        assertTrue(partial.isPartialKey(new AccountPK("B1", Integer.valueOf(1))));
        assertTrue(partial.isPartialKey(new AccountPK("B1", Integer.valueOf(2))));
        assertFalse(partial.isPartialKey(new AccountPK("B2", Integer.valueOf(1))));

        partial.number = Integer.valueOf(2);
        // Once number is set it must match too: 1 is refused, 2 accepted.
        assertFalse(partial.isPartialKey(new AccountPK("B1", Integer.valueOf(1))));
        assertTrue(partial.isPartialKey(new AccountPK("B1", Integer.valueOf(2))));

        // a key without the field is not covered
        assertFalse(partial.isPartialKey(new EntityPK()));
    }
}
