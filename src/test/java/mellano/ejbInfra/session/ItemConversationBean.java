/*
 * Test conversation bean that changes an item's price through SingleConversationBean commands.
 * change only records the key and price, and getStoreCommand supplies the Command for the base
 * class's store, which looks the item up through JNDI and sets its price. lock runs a Command
 * through load and returns the item's lock object; unloadConversation drops the key.
 */
package mellano.ejbInfra.session;

import javax.naming.InitialContext;

import mellano.ejbInfra.dl.ItemShop.ItemPK;
import mellano.ejbInfra.entity.Item;
import mellano.ejbInfra.entity.ItemHome;
import mellano.ejbInfra.exceptions.EJBInfraApplicationException;
import mellano.jutil.exceptions.ValidationException;

public class ItemConversationBean extends SingleConversationBean {
    private ItemPK key;
    private int price;

    public void change(ItemPK key, int price) {
        this.key = key;
        this.price = price;
    }

    public Object lock(final ItemPK key) throws ValidationException, EJBInfraApplicationException {
        // A one-element array lets the anonymous Command hand its result back, since captured
        // locals must be effectively final.
        final Object[] lock = new Object[1];
        load(new Command() {
            public void execute() throws EJBInfraApplicationException {
                try {
                    lock[0] = item(key).getLock();
                } catch (Exception e) {
                    // Any lookup or remote failure is wrapped as an EJBInfraApplicationException.
                    throw new EJBInfraApplicationException("no lock", e);
                }
            }
        });
        return lock[0];
    }

    /** Sets the price; a negative one is refused after the entity has it. */
    protected Command getStoreCommand() {
        return new Command() {
            public void execute() throws ValidationException, EJBInfraApplicationException {
                try {
                    item(key).setPrice(price);
                } catch (Exception e) {
                    throw new EJBInfraApplicationException("not set", e);
                }
                // The thrown ValidationException must undo the price already set;
                // SingleConversationTest checks this by reading 25 again after storing -1.
                if (price < 0) {
                    throw new ValidationException("negative price " + price);
                }
            }
        };
    }

    private static Item item(ItemPK key) throws Exception {
        // A new InitialContext for each call; the item home is bound as shop.ItemHome.
        return ((ItemHome) new InitialContext().lookup("shop.ItemHome")).findByPrimaryKey(key);
    }

    protected void unloadConversation() {
        key = null;
    }

    protected void createConversation() {
    }
}
