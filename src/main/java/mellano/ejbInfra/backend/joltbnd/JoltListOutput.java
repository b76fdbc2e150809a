package mellano.ejbInfra.backend.joltbnd;

import mellano.ejbInfra.backend.rpc.ListResponse;

import java.lang.reflect.Field;

/**
 * a top level class for jolt list output handlers.
 * the row count field is reported back once it has been retrieved.
 */
public abstract class JoltListOutput extends JoltBaseResponse
  implements ListResponse {

  private Field rowCount;

  public JoltListOutput(Field rowCount) {
    this.rowCount = rowCount;
  }

  public Field getRowCountField() {
    return rowCount;
  }
    
    /**
     * The parser calls this right after the row count field is retrieved, before the later fields
     * of the same object.
     */
    public abstract void rowCountRetrieved() throws Exception;

  public abstract boolean hasMoreResults();

  public abstract int getTotalCount();
    
}
