/*
 * Stand-in for WebLogic's JTS JDBC driver (weblogic.jdbc.jts.Driver), which can't be had.
 * Here: jdbc:weblogic:jts:<pool> gives a connection of the pool as the pool driver stand-in
 * does (weblogic.jdbc.pool.<pool>.url and .<key> system properties), with autoCommit off.
 * Within a JTA transaction (the transaction manager of JNDI's javax.transaction.TransactionManager)
 * it commits when the transaction commits, else rolls back, and is closed then: its close()
 * before that does nothing. Outside one its user commits or rolls back.
 */
package weblogic.jdbc.jts;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

public class Driver extends weblogic.jdbc.pool.Driver {

    static {
        register(new Driver());
    }

    protected String prefix() {
        return "jdbc:weblogic:jts:";
    }

    public Connection connect(String url, Properties info) throws SQLException {
        Connection con = super.connect(url, info);
        if (con != null) {
            con.setAutoCommit(false);
            Transaction jta = getJTATransaction();
            if (jta != null) {
                return join(con, jta);
            }
        }
        return con;
    }

    // the current JTA transaction; null outside one, or with no transaction manager
    private static Transaction getJTATransaction() throws SQLException {
        try {
            TransactionManager tm = (TransactionManager)
                new InitialContext().lookup("javax.transaction.TransactionManager");
            return tm.getTransaction();
        } catch (NamingException e) {
            return null;
        } catch (Exception e) {
            throw new SQLException("JTA transaction not available", e);
        }
    }

    // ends con's work with jta; the connection handed out ignores close()
    private static Connection join(final Connection con, Transaction jta) throws SQLException {
        try {
            jta.registerSynchronization(new Synchronization() {
                public void beforeCompletion() {
                }

                public void afterCompletion(int status) {
                    try {
                        if (status == Status.STATUS_COMMITTED) {
                            con.commit();
                        } else {
                            con.rollback();
                        }
                        con.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            throw new SQLException("Cannot join the JTA transaction", e);
        }
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
            new Class[] { Connection.class }, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getName().equals("close")) {
                        return null;
                    }
                    try {
                        return method.invoke(con, args);
                    } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                    }
                }
            });
    }
}
