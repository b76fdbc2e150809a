package mellano.ejbInfra.map;

import mellano.ejbInfra.backend.rpc.ChunkDefinition;
import mellano.ejbInfra.exceptions.EJBInfraRuntimeException;
import mellano.ejbInfra.util.Log;

import java.lang.reflect.Array;
import java.util.Vector;

/**
*  This class manages a sequence of sublists and has the functionality of
*  adding new sublist to the sequence while keeping the order.
*
*/
public class ChunkSequence {

  /** Holds sublists in a sorted order. */
  private Vector list = null;
  
  /** Indication if more data exists. */
  private boolean hasMoreResults = false;

  /** The field by which the data in the Vector is sorted. */
  private String sortedField = null;
  
  /** The total actual number of rows in the database. */
  private int totalCount = 0;

  /**
  *  Default constructor.
  */
  ChunkSequence () {
    // Starts empty. concat and getSubList read the first stored sublist, so at least one must be
    // set before either is called.
    list = new Vector();
  }

  /**
  *  This method is used to set a new sublist into the sequence, the sublist
  *  may be the only one or a one which needs to be merged.
  *
  *  @param value The sublist
  *  @param hasMore hasMoreResults indication
  *  @param sort field by which the data is sorted
  *  @param total the number of actual rows in the database
  */
  public void setSublist( Sublist value, boolean hasMore , String sort, int total ) {
    // Appends without sorting or merging. The more-results flag, sort field and total from this
    // call replace the earlier ones.
    list.addElement( value );
    hasMoreResults = hasMore;
    sortedField = sort;
    totalCount = total;
  }//end setSublist

  /**
  *  This method recieves another ChunkSequence object and concat its content
  *  with this object.
  *
  *  @param src The object to be concat
  */
  public void concat ( ChunkSequence src ) {

    ChunkSequence add = null;
    add = src;

    Sublist current = null;
    // Only the first sublist of src is merged. Any further sublists in src are ignored.
    Sublist addSubList = (Sublist)add.list.firstElement();

    //Validate that both lists contain the same type of data
    Class thisComponentType = ((Sublist)list.elementAt(0)).sublist.getClass().getComponentType();
    Class addComponentType = addSubList.sublist.getClass().getComponentType();

    // Element types are compared by class name, so arrays of differing types are rejected before
    // any copying.
    if( ! thisComponentType.getName().equals( addComponentType.getName() ) ) {
      String text = "Try to join different kind of data";
      throw new EJBInfraRuntimeException( text );
    }
    
    // The paging state of src replaces this object's state, even though only src's first sublist
    // is merged.
    hasMoreResults = add.hasMoreResults;
    sortedField = add.sortedField;
    totalCount = add.totalCount;

    // Stored sublists stay sorted by start. Each pass either places the incoming sublist or
    // absorbs the stored one and goes on. Past the last stored sublist the incoming one is
    // inserted at the end; the next pass then meets it itself, and the overlap branch removes and
    // re-appends it, which ends the loop.
    for ( int i=0; i<list.size(); i++ ) {

      current = (Sublist)list.elementAt(i);

      /*
         *If we got to a place in which there is no sublist for the requested
         *sublist there is definitly no intersection so we can stop and insert
         *in this place
      */
      if( addSubList.end < ( current.start - 1 ) ) {
        // Rows are inclusive, so a gap of at least one row means neither overlap nor adjacency.
        // For example, incoming 1-5 is placed in front of stored 8-12.
        list.insertElementAt( addSubList, i );
        break;
      }

      /*
         *If we got to a sublist which fits the requested one exactly, we take
         *the sublist and add it to the one from the caller side and put the
         *new list back on the sequence and than we can assure that there is
         *no intersection
      */
      if( addSubList.end == ( current.start - 1 ) ) {
        // The incoming rows end just before the stored ones, so 1-10 and 11-20 become a single
        // sublist 1-20 in the same slot.
        list.removeElementAt(i);
        addSubList = concatSublists( addSubList, current );
        list.insertElementAt( addSubList, i );
        break;
      }

      // Overlap means the incoming end or start falls inside the stored range, or the incoming
      // range covers it.
      if ( isBetween( addSubList.end,current.start,current.end ) ||
           isBetween( addSubList.start,current.start,current.end ) ||
           ( ( addSubList.start < current.start ) &&
             ( addSubList.end > current.end ) ) //ChunkList contains data we already got
         ) {
        // The merged sublist is held aside rather than reinserted, since it may still reach the
        // following stored sublists.
        addSubList = union( addSubList, current ); //Join the intersection
        list.removeElementAt(i);

        if( i == list.size() ) { //ended the sequence - just insert at the end
          list.insertElementAt( addSubList, i );
          break;
        }

        // Stepping back re-examines the same index, which now holds the next stored sublist.
        i--; //continue to check for other destination to the intersection

      } else if ( addSubList.start == ( current.end + 1 ) ) { //need to udate current sublist but still might have an intersection
        // The incoming rows start just after the stored ones, so stored 1-10 and incoming 11-15
        // become 1-15. The result may still join the next sublist.
        addSubList = concatSublists( current, addSubList );
        list.removeElementAt( i );

        if( i == list.size() ) { //ended the sequence - just insert at the end
          list.insertElementAt( addSubList, i );
          break;
        }

        i--; //continue to check for other destination to the intersection

      } else if ( i == list.size() - 1 ) { //got to the end of the sublists and there is no intersection

        //Keep the order of appearance by inserting the addSubList in place exactly after
        //the current one

        list.insertElementAt( addSubList, i+1 );
      }

    }

  }//end concat

  /**
  *  This method is the main operational method of the ChunkSequence class, it
  *  gets requested ChunkBoundries and gives as a result the requested Sublist
  *  This method should be called only after adding all the required sublist.
  *
  *  @param in The requested chunk definition.
  *  @return The requested Sublist.
  */
  public Object getSubList( ChunkDefinition in ) {

    Sublist current = null;

    // A null definition returns the first stored sublist and reports no paging state.
    if( in == null ) {

      current = (Sublist)list.firstElement();
      Log.TRACE(
          null,
          "Requested the whole list, Got a list started in: " + current.start + " and end with: " + current.end,
          getClass().getName()
        );
      return current.sublist;
    }

    // Paging state is copied before the search, so it is set even when the exception below is
    // thrown.
    in.hasMoreResult = hasMoreResults;
    in.totalCount = totalCount;
    in.sortField = sortedField;

    for( int i=0; i<list.size(); i++ ) {

      current = (Sublist)list.elementAt(i);
      if( ( in.endRow < current.start ) || ( in.startRow > current.end ) )
        continue;

      Log.TRACE(
          null,
          "Requested a specific chunk start:" + in.startRow + " and end with:" + in.endRow,
          getClass().getName()
        );
      // The definition is rewritten to the stored bounds, and the whole stored array is returned,
      // not a slice. For example, a request for 5-8 against stored 1-20 comes back as 1-20.
      in.startRow = current.start;
      in.endRow = current.end;

      Log.TRACE(
          null,
          "Got a list started in: " + current.start + "and end with: " + current.end,
          getClass().getName()
        );
      return current.sublist;
    }

    //Requested an unknown chunk
    String text = "Sublist requested not found, check the chunkDefinition translation";
    throw new EJBInfraRuntimeException( text );

  }//end getSublist

  /**
  *  This method remove all saved data.
  */
  public void clear() {
    list.removeAllElements();
    hasMoreResults = false;
    sortedField = null;
    totalCount = 0;
  }

  /**
  *  Effective method which does the actual work in joining of two sublists,
  *  the input is one ChunkList which has some intersection to the other.
  *
  *  @param first one sublist
  *  @param second the second sublist
  *  @return the intersectionlss sublist
  */
  private Sublist union( Sublist first, Sublist second ) {

    // Rows that both sublists cover take their values from the one that starts first, or from
    // first when the starts tie.
    Sublist ret = null;
    Sublist tempList = new Sublist();

    // 1 or 2 marks which sublist has the lower start, and below, the higher end. Ties go to first,
    // so equal ranges return first.
    int startRow;
    if ( first.start <= second.start )
      startRow = 1;
    else
      startRow = 2;

    int endRow;
    if ( first.end >= second.end )
      endRow = 1;
    else
      endRow = 2;

    //First contains second
    if( ( startRow == 1 ) && ( endRow == 1 ) ) {
      ret = first;

    //Second contains first
    } else if( ( startRow == 2 ) && ( endRow == 2 ) ) {
      ret = second;

    //There is a partial intersection
    } else if(  ( startRow == 1) ) {

      // Only the rows of second past first.end are copied. For first 1-10 and second 6-15,
      // tempList is 11-15, length 5, offset 10 - 6 + 1 = 5.
      tempList.start = first.end + 1;
      tempList.end = second.end;
      int length = tempList.end - tempList.start + 1;
      Class componentType = second.sublist.getClass().getComponentType();
      tempList.sublist = Array.newInstance( componentType, length);
      int offset = first.end - second.start + 1;

      for (int i = 0; i<length; i++) {
        Object obj = Array.get(second.sublist, offset+i);
        Array.set(tempList.sublist,i,obj);
      }
      ret = concatSublists( first, tempList );

    } else {

      // This mirrors the case above: second starts earlier and first ends later, so the tail of
      // first is appended to second.
      tempList.start = second.end + 1;
      tempList.end = first.end;
      int length = tempList.end - tempList.start + 1;
      Class componentType = first.sublist.getClass().getComponentType();
      tempList.sublist = Array.newInstance( componentType, length );
      int offset = second.end - first.start + 1;

      for (int i = 0; i<length; i++) {
        Object obj = Array.get(first.sublist, offset+i);
        Array.set(tempList.sublist,i,obj);
      }
      ret = concatSublists( second, tempList );

    }//endif

    return ret;

  }//end union

  /**
  * Effective method which does the actual work in joining of two sublists,
  * but the two lists are distinct without intersection.
  *
  * @param first sublist
  * @param second sublist
  * @return the new sublist
  */
  private Sublist concatSublists( Sublist first, Sublist second ) {

    // Requires second to start at first.end + 1. Lengths come from the bounds, so each array must
    // hold end - start + 1 elements. For 1-10 and 11-20 the result has 20 elements, and second is
    // copied from index 10.
    Sublist ret = new Sublist();
    ret.start = first.start;
    ret.end = second.end;
    int firstLength = first.end - first.start + 1;
    int secondLength = second.end - second.start + 1;
    int totalLength = firstLength + secondLength;
    Class componentType = first.sublist.getClass().getComponentType();
    ret.sublist = Array.newInstance( componentType, firstLength + secondLength);

    for (int j = 0; j<firstLength; j++) {
      Object obj = Array.get(first.sublist,j);
      Array.set(ret.sublist,j,obj);
    }

    for (int i = 0; i<secondLength; i++) {
      Object obj = Array.get(second.sublist,i);
      Array.set(ret.sublist,i+firstLength,obj);
    }
    return ret;

  }//end concatSublists

  /**
   *  Determines whether a given number is between two other numbers.
   *  @param num The number to check
   *  @param start The lower bound (inclusive)
   *  @param end The upper bound (inclusive)
   *  @return true/false for the above conditions
   */
  private boolean isBetween( int num, int start, int end ) {

    return ( ( num >= start ) && ( num <= end ) );

  }//end isBetween

}//end ChunkSequence
