package de.ixmevo.misc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * @class RecordStoreWrapper
 * This class wraps the application's record store and filters its records by type.
 *
 */
public class RecordStoreWrapper implements RecordFilter {
    /** file */
    RecordStore         store       = null;
    
    /** filter */
    private int        filterType   = -1;
    
    /** store name */
    private static String     storeName    = "Ebay-J2ME-Client";
    /** enumerator to queue file entries */
    private RecordEnumeration enumeration  = null;
    /** input stream */
    private DataInputStream input       = null;
    
    /** byte array to store current record */
    private byte[] record = null;
    
    /**
     * Returns size
     *
     * @return int
     */
    public int getSize() {
        // -1 when no store is open or the store has been closed.
        if (store == null)
            return -1;
        
        try {
            return store.getSize();
        } catch (RecordStoreNotOpenException re) {
        	
        }
        return -1;
    }
    
    /**
     * Returns the available size
     *
     * @return int
     */
    public int getAvailableSize() {
        if (store == null)
            return -1;
        
        try {
            return store.getSizeAvailable();
        } catch (RecordStoreNotOpenException re) {
        	
        }
        return -1;
    }
    
    /**
     * Open store
     * @param create
     */
    public void open(boolean create)
      throws Throwable
    {
    	try {
    		store	=	RecordStore.openRecordStore(storeName, create);
    	} catch (Throwable t) {
    		// A failed open leaves no store, so later calls see null.
    		store	=	null;
    		
    		throw t;
    	} finally {
    		
    	}
    }

  /**
   * Close
   */
  public void close()
    throws Throwable
  {
	  if (store != null) {
        try {
            store.closeRecordStore();
            store = null;
        } catch (Throwable t) {
        	
            throw t;
        } finally {
        	
        }
    }
}
  
  /**
   * Delete all records of type.
   *
   * @param type
   */
  public void deleteRecords(byte type) 
    throws Throwable
  {
      if (!isValidType(type)) return;
      
	  // matches() reads filterType, so it must be set before enumerating.
	  filterType  = type;
	  
	  try {
		  enumeration = store.enumerateRecords(this, null, false);
		  
		  while (enumeration.hasNextElement()) {
		  
			  store.deleteRecord(enumeration.nextRecordId());
		  }
	  } catch (Throwable ex) {
		  
		  throw ex;
	  } finally {
		  
		  enumeration.destroy();
		  enumeration = null;
	  }
	  
  }
  
  /** record types 0 to 17 are valid */
  private boolean isValidType(byte type) {
      
      // Valid types are 0 to 17.
      if (type >= 0 && type <= 17) return true;
      
      return false;
  }
  
  /**
   * Read the record of type
   * @param type
   */
  public DataInputStream readRecord(byte type)
    throws Throwable
  {
      // Closes any previous stream, then returns the first record of this type positioned after
      // its type byte, or null if there is none.
      if (!isValidType(type)) return null;
      
	  if (store == null) return null;
	  
	  if (input != null) {
		  
		  try {
			  input.close();
		  } catch (Throwable ex) {
		  
		  } finally {
		  
			  input = null;
		  }
	  }
	  record = null;
	  filterType = type;
	  
	  try {
		  enumeration = store.enumerateRecords(this, null, true);
		  
		  if (enumeration.hasNextElement()) record = enumeration.nextRecord();
		  
		  if (record != null) {
			  input = new DataInputStream(new ByteArrayInputStream(record));
			  // Skips the type byte written by createRecord.
			  input.readByte();//ditch version header
		  } else {
			  input = null;
		  }
	  } catch (Throwable es) {
		  // a failed read returns the stream as far as it got
	  } finally {
		  
		  enumeration.destroy();
		  enumeration = null;
	  }
	  
	  return input;
  }

  /**
   * Returns a byte array with an integer assigned to it
   *
   * @param value
   * @param type
   * @return
   */
  public ByteArrayOutputStream createIntRecord(int value, byte type) {
      // Only the low 8 bits are stored: 300 is written as 44.
      if (!isValidType(type)) return null;
      
      ByteArrayOutputStream out = createRecord(type);
	  out.write((byte)value);
	  return out;
  }

  /**
   * Create new output stream
   * @return
   */
  public ByteArrayOutputStream createRecord(byte type) {
      
      if (!isValidType(type)) return null;
      
	  ByteArrayOutputStream out = new ByteArrayOutputStream();
	  out.write(type);//write version
	  return out;
  }
  
  /**
   * Deletes the whole store
   */
  public void deleteStore() {
	  // MIDP refuses to delete an open store, so close() first. Errors are swallowed, and store is
	  // cleared only on success.
	  try {
		  RecordStore.deleteRecordStore(storeName);
		  store  = null;
	  } catch (Throwable t) {}
  }
  
    /**
     * Filter matches
     */
    public boolean matches(byte[] candidate) {
        // The first byte of every record is its type, so each record needs at least that byte.
        return (candidate[0] == filterType);
    }
  
  /**
   * Save data
   *
   * @param records
   */
  public void writeRecord(byte[] record, byte type) 
    throws Throwable
  { 
      
      // Overwrites the first record of this type, or adds one if none exists. The record must
      // start with its type byte, as createRecord writes, or later reads will not find it.
      if ( store == null ) return;
      if ( !isValidType( type ) ) return;
      
	  filterType = type;
	  
	  try {
          
		  // Too little space fails before the store is touched.
		  if (store.getSizeAvailable() < record.length) {
			  throw new Exception();
		  } else {
		  
			  enumeration	= store.enumerateRecords(this, null, true);
			
			  if (enumeration.hasNextElement()) {
				  int n = enumeration.nextRecordId();
				  store.setRecord(n, record,	0, record.length);			  
			  } else {				  
				  store.addRecord(record, 0, record.length);
			  }
		  }
	  } catch (Throwable ex){
	      
		  throw ex;
	  } finally {
		  
		  if (enumeration != null) enumeration.destroy();
		  enumeration = null;
	  }
  }
}
