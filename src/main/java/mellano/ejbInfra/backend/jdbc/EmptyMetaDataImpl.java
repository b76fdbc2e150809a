/*
 * Implements java.sql.DatabaseMetaData with fixed answers so that a subclass overrides only the
 * questions it can answer. The class is abstract, so it is only ever used through such a subclass.
 * It holds no fields and ignores every argument, so results do not depend on state or on the order
 * of calls. Boolean methods give false, int methods give 0, and methods returning ResultSet,
 * String, RowIdLifetime or the generic T give null. No method here throws, although most declare
 * SQLException.
 */
package mellano.ejbInfra.backend.jdbc;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * Empty database metadata: every method answers false, 0 or null.
 * Base of the metadata of <code>MellanoConnection</code>, which overrides
 * the methods it answers itself.
 */
public abstract class EmptyMetaDataImpl implements DatabaseMetaData {

  /**
   * Like every boolean method here, this returns a constant. A subclass that can answer true has
   * to override it, and a caller cannot tell a real false from one that was never overridden.
   */
  public boolean allProceduresAreCallable() throws SQLException {
    return false;
  }

  public boolean allTablesAreSelectable() throws SQLException {
    return false;
  }

  public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
    return false;
  }

  public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
    return false;
  }

  public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
    return false;
  }

  /**
   * The int argument is a ResultSet type constant such as ResultSet.TYPE_FORWARD_ONLY. It is
   * ignored, so the answer is false for every type. The same holds for insertsAreDetected,
   * updatesAreDetected and the six own and others visibility methods below.
   */
  public boolean deletesAreDetected(int paramInt) throws SQLException {
    return false;
  }

  public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
    return false;
  }

  public boolean generatedKeyAlwaysReturned() throws SQLException {
    return false;
  }

  /**
   * None of the catalog, schema, table, scope or nullable arguments is checked, not even for null.
   * The result is null rather than an empty ResultSet, so a caller must test it before calling
   * next(). This holds for every ResultSet-returning method in this class.
   */
  public ResultSet getBestRowIdentifier(String paramString, String paramString2, String paramString3, int paramInt, boolean paramBoolean) throws SQLException {
    return null;
  }

  /**
   * String answers are null rather than an empty string, so code that splits, trims or
   * concatenates them must test for null first. This applies alike to the catalog, schema and
   * procedure terms, the quote, escape and extra-name strings, and the keyword and function lists.
   */
  public String getCatalogSeparator() throws SQLException {
    return null;
  }

  public String getCatalogTerm() throws SQLException {
    return null;
  }

  public ResultSet getCatalogs() throws SQLException {
    return null;
  }

  public ResultSet getClientInfoProperties() throws SQLException {
    return null;
  }

  public ResultSet getColumnPrivileges(String paramString, String paramString2, String paramString3, String paramString4) throws SQLException {
    return null;
  }

  public ResultSet getColumns(String paramString, String paramString2, String paramString3, String paramString4) throws SQLException {
    return null;
  }

  public ResultSet getCrossReference(String paramString, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6) throws SQLException {
    return null;
  }

  /**
   * The value 0 equals Connection.TRANSACTION_NONE. This agrees with supportsTransactions and
   * supportsTransactionIsolationLevel, which both give false.
   */
  public int getDefaultTransactionIsolation() throws SQLException {
    return 0;
  }

  /**
   * Unlike most methods here, this one and getDriverMinorVersion declare no SQLException, as in
   * the interface. Together they report driver version 0.0.
   */
  public int getDriverMajorVersion() {
    return 0;
  }

  public int getDriverMinorVersion() {
    return 0;
  }

  public ResultSet getExportedKeys(String paramString, String paramString2, String paramString3) throws SQLException {
    return null;
  }

  public String getExtraNameCharacters() throws SQLException {
    return null;
  }

  public ResultSet getFunctionColumns(String paramString, String paramString2, String paramString3, String paramString4) throws SQLException {
    return null;
  }

  public ResultSet getFunctions(String paramString, String paramString2, String paramString3) throws SQLException {
    return null;
  }

  public String getIdentifierQuoteString() throws SQLException {
    return null;
  }

  public ResultSet getImportedKeys(String paramString, String paramString2, String paramString3) throws SQLException {
    return null;
  }

  public ResultSet getIndexInfo(String paramString, String paramString2, String paramString3, boolean paramBoolean, boolean paramBoolean2) throws SQLException {
    return null;
  }

  /**
   * Under the DatabaseMetaData contract, a maximum of 0 means there is no limit or the limit is
   * not known. So this and every other getMax method report no known limit, not a limit of zero.
   */
  public int getMaxBinaryLiteralLength() throws SQLException {
    return 0;
  }

  public int getMaxCatalogNameLength() throws SQLException {
    return 0;
  }

  public int getMaxCharLiteralLength() throws SQLException {
    return 0;
  }

  public int getMaxColumnNameLength() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInGroupBy() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInIndex() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInOrderBy() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInSelect() throws SQLException {
    return 0;
  }

  public int getMaxColumnsInTable() throws SQLException {
    return 0;
  }

  /**
   * Here too 0 means no known limit on concurrent connections, not that no connection is allowed.
   */
  public int getMaxConnections() throws SQLException {
    return 0;
  }

  public int getMaxCursorNameLength() throws SQLException {
    return 0;
  }

  public int getMaxIndexLength() throws SQLException {
    return 0;
  }

  public int getMaxProcedureNameLength() throws SQLException {
    return 0;
  }

  public int getMaxRowSize() throws SQLException {
    return 0;
  }

  public int getMaxSchemaNameLength() throws SQLException {
    return 0;
  }

  public int getMaxStatementLength() throws SQLException {
    return 0;
  }

  public int getMaxStatements() throws SQLException {
    return 0;
  }

  public int getMaxTableNameLength() throws SQLException {
    return 0;
  }

  public int getMaxTablesInSelect() throws SQLException {
    return 0;
  }

  public int getMaxUserNameLength() throws SQLException {
    return 0;
  }

  public String getNumericFunctions() throws SQLException {
    return null;
  }

  public ResultSet getPrimaryKeys(String paramString, String paramString2, String paramString3) throws SQLException {
    return null;
  }

  public ResultSet getProcedureColumns(String paramString, String paramString2, String paramString3, String paramString4) throws SQLException {
    return null;
  }

  public String getProcedureTerm() throws SQLException {
    return null;
  }

  public ResultSet getProcedures(String paramString, String paramString2, String paramString3) throws SQLException {
    return null;
  }

  public ResultSet getPseudoColumns(String paramString, String paramString2, String paramString3, String paramString4) throws SQLException {
    return null;
  }

  /**
   * The result is null rather than one of the RowIdLifetime constants. A switch on the result
   * would throw NullPointerException, so a caller must handle null first.
   */
  public RowIdLifetime getRowIdLifetime() throws SQLException {
    return null;
  }

  public String getSQLKeywords() throws SQLException {
    return null;
  }

  public String getSchemaTerm() throws SQLException {
    return null;
  }

  /**
   * Both overloads of getSchemas give null. The catalog and schema pattern of the second one is
   * not used.
   */
  public ResultSet getSchemas() throws SQLException {
    return null;
  }

  public ResultSet getSchemas(String paramString, String paramString2) throws SQLException {
    return null;
  }

  public String getSearchStringEscape() throws SQLException {
    return null;
  }

  public String getStringFunctions() throws SQLException {
    return null;
  }

  public String getSystemFunctions() throws SQLException {
    return null;
  }

  public ResultSet getTablePrivileges(String paramString, String paramString2, String paramString3) throws SQLException {
    return null;
  }

  public ResultSet getTableTypes() throws SQLException {
    return null;
  }

  /**
   * The String[] of table types is ignored whatever it holds, including null or an empty array.
   */
  public ResultSet getTables(String paramString, String paramString2, String paramString3, String[] paramStrings) throws SQLException {
    return null;
  }

  public String getTimeDateFunctions() throws SQLException {
    return null;
  }

  public ResultSet getTypeInfo() throws SQLException {
    return null;
  }

  /**
   * The int[] of type codes is ignored in the same way, so no user-defined type is ever listed.
   */
  public ResultSet getUDTs(String paramString, String paramString2, String paramString3, int[] paramints) throws SQLException {
    return null;
  }

  public String getURL() throws SQLException {
    return null;
  }

  public String getUserName() throws SQLException {
    return null;
  }

  public ResultSet getVersionColumns(String paramString, String paramString2, String paramString3) throws SQLException {
    return null;
  }

  public boolean insertsAreDetected(int paramInt) throws SQLException {
    return false;
  }

  public boolean isCatalogAtStart() throws SQLException {
    return false;
  }

  /**
   * false reports the database as writable. A backend that is read-only has to override this
   * method.
   */
  public boolean isReadOnly() throws SQLException {
    return false;
  }

  /**
   * isWrapperFor gives false for every class. A caller that checks it before unwrap never reaches
   * unwrap, which gives null here instead of an instance or an SQLException.
   */
  public boolean isWrapperFor(Class<?> paramClass) throws SQLException {
    return false;
  }

  public boolean nullPlusNonNullIsNull() throws SQLException {
    return false;
  }

  /**
   * All four null-ordering methods give false, so no ordering of nulls is reported at either end
   * or by value.
   */
  public boolean nullsAreSortedAtEnd() throws SQLException {
    return false;
  }

  public boolean nullsAreSortedAtStart() throws SQLException {
    return false;
  }

  public boolean nullsAreSortedHigh() throws SQLException {
    return false;
  }

  public boolean nullsAreSortedLow() throws SQLException {
    return false;
  }

  public boolean othersDeletesAreVisible(int paramInt) throws SQLException {
    return false;
  }

  public boolean othersInsertsAreVisible(int paramInt) throws SQLException {
    return false;
  }

  public boolean othersUpdatesAreVisible(int paramInt) throws SQLException {
    return false;
  }

  public boolean ownDeletesAreVisible(int paramInt) throws SQLException {
    return false;
  }

  public boolean ownInsertsAreVisible(int paramInt) throws SQLException {
    return false;
  }

  public boolean ownUpdatesAreVisible(int paramInt) throws SQLException {
    return false;
  }

  /**
   * None of the six identifier-case methods gives true, quoted or not. A tool that chooses how to
   * case table and column names from them finds no rule that applies.
   */
  public boolean storesLowerCaseIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesMixedCaseIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesUpperCaseIdentifiers() throws SQLException {
    return false;
  }

  public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
    return false;
  }

  /**
   * No grammar level is reported: ANSI-92 entry, intermediate and full, and further down the
   * minimum, core and extended grammar all give false.
   */
  public boolean supportsANSI92EntryLevelSQL() throws SQLException {
    return false;
  }

  public boolean supportsANSI92FullSQL() throws SQLException {
    return false;
  }

  public boolean supportsANSI92IntermediateSQL() throws SQLException {
    return false;
  }

  public boolean supportsAlterTableWithAddColumn() throws SQLException {
    return false;
  }

  public boolean supportsAlterTableWithDropColumn() throws SQLException {
    return false;
  }

  public boolean supportsBatchUpdates() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInDataManipulation() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInProcedureCalls() throws SQLException {
    return false;
  }

  public boolean supportsCatalogsInTableDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsColumnAliasing() throws SQLException {
    return false;
  }

  /**
   * Both supportsConvert overloads give false. The two-argument form ignores its pair of
   * java.sql.Types codes, so no conversion between any two types is reported.
   */
  public boolean supportsConvert() throws SQLException {
    return false;
  }

  public boolean supportsConvert(int paramInt, int paramInt2) throws SQLException {
    return false;
  }

  public boolean supportsCoreSQLGrammar() throws SQLException {
    return false;
  }

  public boolean supportsCorrelatedSubqueries() throws SQLException {
    return false;
  }

  /**
   * This and supportsDataManipulationTransactionsOnly both give false. Together with
   * supportsTransactions, no kind of transaction support is reported.
   */
  public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
    return false;
  }

  public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
    return false;
  }

  public boolean supportsDifferentTableCorrelationNames() throws SQLException {
    return false;
  }

  public boolean supportsExpressionsInOrderBy() throws SQLException {
    return false;
  }

  public boolean supportsExtendedSQLGrammar() throws SQLException {
    return false;
  }

  public boolean supportsFullOuterJoins() throws SQLException {
    return false;
  }

  public boolean supportsGroupBy() throws SQLException {
    return false;
  }

  public boolean supportsGroupByBeyondSelect() throws SQLException {
    return false;
  }

  public boolean supportsGroupByUnrelated() throws SQLException {
    return false;
  }

  public boolean supportsIntegrityEnhancementFacility() throws SQLException {
    return false;
  }

  public boolean supportsLikeEscapeClause() throws SQLException {
    return false;
  }

  public boolean supportsLimitedOuterJoins() throws SQLException {
    return false;
  }

  public boolean supportsMinimumSQLGrammar() throws SQLException {
    return false;
  }

  public boolean supportsMixedCaseIdentifiers() throws SQLException {
    return false;
  }

  public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
    return false;
  }

  /**
   * false for both multiple result sets and multiple transactions, meaning one result per execute
   * and one open transaction per connection as reported.
   */
  public boolean supportsMultipleResultSets() throws SQLException {
    return false;
  }

  public boolean supportsMultipleTransactions() throws SQLException {
    return false;
  }

  public boolean supportsNonNullableColumns() throws SQLException {
    return false;
  }

  /**
   * None of the four open-across-commit or open-across-rollback methods gives true, so cursors and
   * statements are reported as not surviving the end of a transaction.
   */
  public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
    return false;
  }

  public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
    return false;
  }

  public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
    return false;
  }

  public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
    return false;
  }

  public boolean supportsOrderByUnrelated() throws SQLException {
    return false;
  }

  public boolean supportsOuterJoins() throws SQLException {
    return false;
  }

  public boolean supportsPositionedDelete() throws SQLException {
    return false;
  }

  public boolean supportsPositionedUpdate() throws SQLException {
    return false;
  }

  /**
   * Both the result set type and the concurrency argument are ignored, so no combination is
   * reported as supported.
   */
  public boolean supportsResultSetConcurrency(int paramInt, int paramInt2) throws SQLException {
    return false;
  }

  /**
   * This gives false even for ResultSet.TYPE_FORWARD_ONLY.
   */
  public boolean supportsResultSetType(int paramInt) throws SQLException {
    return false;
  }

  public boolean supportsSchemasInDataManipulation() throws SQLException {
    return false;
  }

  public boolean supportsSchemasInIndexDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsSchemasInProcedureCalls() throws SQLException {
    return false;
  }

  public boolean supportsSchemasInTableDefinitions() throws SQLException {
    return false;
  }

  public boolean supportsSelectForUpdate() throws SQLException {
    return false;
  }

  public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
    return false;
  }

  public boolean supportsStoredProcedures() throws SQLException {
    return false;
  }

  public boolean supportsSubqueriesInComparisons() throws SQLException {
    return false;
  }

  public boolean supportsSubqueriesInExists() throws SQLException {
    return false;
  }

  public boolean supportsSubqueriesInIns() throws SQLException {
    return false;
  }

  public boolean supportsSubqueriesInQuantifieds() throws SQLException {
    return false;
  }

  public boolean supportsTableCorrelationNames() throws SQLException {
    return false;
  }

  /**
   * The isolation level argument is ignored. With supportsTransactions also false, no isolation
   * level is reported as supported, not even Connection.TRANSACTION_NONE (0).
   */
  public boolean supportsTransactionIsolationLevel(int paramInt) throws SQLException {
    return false;
  }

  public boolean supportsTransactions() throws SQLException {
    return false;
  }

  public boolean supportsUnion() throws SQLException {
    return false;
  }

  public boolean supportsUnionAll() throws SQLException {
    return false;
  }

  /**
   * Returns null for any class. A caller that skips isWrapperFor gets null rather than an
   * exception and must test the result.
   */
  public <T> T unwrap(Class<T> paramClass) throws SQLException {
    return null;
  }

  public boolean updatesAreDetected(int paramInt) throws SQLException {
    return false;
  }

  /**
   * This and usesLocalFiles both give false, so the data is not reported as kept in local files,
   * either one per table or shared.
   */
  public boolean usesLocalFilePerTable() throws SQLException {
    return false;
  }

  public boolean usesLocalFiles() throws SQLException {
    return false;
  }

}
