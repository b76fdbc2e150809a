package mellano.ejbInfra.map;

/**
*  One contiguous chunk of a list result: the rows start..end, held in an array.
*/
class Sublist
{
  /** The first row of the chunk. */
  int start = 0;

  /** The last row of the chunk. */
  int end = 0;

  /** The rows, an array. */
  Object sublist = null;

  /**
   * A new chunk covers nothing: start and end are 0 and there are no rows.
   */
  Sublist()
  {
  }
}
