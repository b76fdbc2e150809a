/*
 * Runs ItemConversation against the item shop booted by ItemEntityTest. Storing a valid price
 * commits it, while storing a negative one throws ValidationException and leaves the earlier price
 * in the table and in the entity. Repeated lock calls in one conversation return the lock of its
 * first load, while a new conversation sees later changes.
 */
package mellano.ejbInfra.session;

import static org.junit.Assert.*;

import javax.naming.Context;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import mellano.ejbInfra.dl.ItemShop;
import mellano.ejbInfra.dl.ItemShop.ItemPK;
import mellano.ejbInfra.entity.ItemBean.PriceLock;
import mellano.ejbInfra.entity.ItemEntityTest;
import mellano.ejbInfra.entity.ItemHome;
import mellano.jutil.exceptions.ValidationException;

public class SingleConversationTest {

    private static Context context;

    @BeforeClass
    public static void setUp() throws Exception {
        context = ItemEntityTest.boot();
    }

    @AfterClass
    public static void tearDown() {
        ItemEntityTest.shutdown();
    }

    private static ItemConversation conversation() throws Exception {
        // Each call creates a new conversation bean, so no state carries over between the
        // conversations.
        return ((ItemConversation.Home) context.lookup("shop.ItemConversationHome")).create();
    }

    @Test
    public void storeCommitsAndAFailedCommandRollsBack() throws Exception {
        ItemConversation conversation = conversation();
        conversation.change(new ItemPK("south", 2), 25);
        conversation.store();
        assertEquals(25, ItemShop.price("south", 2));

        conversation.change(new ItemPK("south", 2), -1);
        try {
            conversation.store();
            fail("negative price");
        } catch (ValidationException e) {
            assertEquals("negative price -1", e.getMessage());
        }
        // The table and a new lookup of the entity both still show 25, so the failed command's
        // setPrice was rolled back.
        assertEquals(25, ItemShop.price("south", 2));
        assertEquals(25, ((ItemHome) context.lookup("shop.ItemHome")).findByPrimaryKey(new ItemPK("south", 2)).getPrice());
    }

    @Test
    public void loadsOfOneKeyShareTheFirstLogicalKey() throws Exception {
        ItemConversation conversation = conversation();
        ItemPK key = new ItemPK("north", 2);
        assertEquals(20, ((PriceLock) conversation.lock(key)).price);

        // another client changes the item: the conversation keeps the key of its first load
        ((ItemHome) context.lookup("shop.ItemHome")).findByPrimaryKey(key).setPrice(21);
        assertEquals(20, ((PriceLock) conversation.lock(key)).price);
        // A new conversation loads the item afresh and sees the price of 21.
        assertEquals(21, ((PriceLock) conversation().lock(key)).price);
    }
}
