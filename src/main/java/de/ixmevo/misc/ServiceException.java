package de.ixmevo.misc;

import de.ixmevo.Messages;

/**
 * @class ServiceException
 * This class represents a service exception.
 *
 */
public class ServiceException extends Exception {
  
  /** error code */
  private int code            = -1;
  /** title */
  private String title         = null;
  /** subtitle */
  private String subtitle      = null;
  /** message */
  private String message       = null;
  /** msg severity */
  private int severity = 1;
  
  /**
   * Constructor
   *
   */
  public ServiceException() {
  }

  /**
   * Constructor
   * @param code	Exception code
   */
  public ServiceException(int code) {
      // Only the code is set, so title, subtitle and message all come from Messages.
      this.code     = code;
   }

  /**
   * Constructor
   * @param message	field of the form code|title|subtitle|message|severity
   */
  public ServiceException(String message) {
    //parse message	
    String fields[] = HttpRequest.splitString(message, '|');
    
    // Parses "code|title|subtitle|message|severity". Missing parts keep their defaults (code -1,
    // severity 1), and non-numeric numbers are ignored. Blank input keeps all defaults.
    if (fields == null) {
    	
    	return;
    }
    
    if (fields.length > 0)
        try { code = Integer.parseInt(fields[0]); } catch (Throwable ex) {}
    
    if (fields.length > 1)
        this.title = fields[1];
        
    if (fields.length > 2)
        
      this.subtitle = fields[2];
    if (fields.length > 3)
        
      this.message = fields[3];
    if (fields.length > 4)
        try { severity = Integer.parseInt(fields[4]); } catch (Throwable ex) {}
    
    fields  = null;
  }
  
  /**
   * Returns the code
   *
   * @return int
   */
  public int getCode() {
    return code;
  }
  
  /**
   * Returns the message
   *
   * @return String
   */
  public String getMessage() {
    
	  // Falls back to a key built from the code: -105 becomes "106_MESSAGE" and -1 becomes
	  // "2_MESSAGE".
	  if (message == null) return Messages.get(((code * -1)+1)+"_MESSAGE");
	  
    return message;
  }

  /**
   * Returns the title
   *
   * @return String
   */
  public String getTitle() {
    
	  if (title == null) return Messages.get(((code * -1)+1)+"_TITLE");
	  
    return title;
  }
  
  /**
   * Returns the subtitle
   *
   * @return String
   */
  public String getSubtitle() {
    
	  if (subtitle == null) return Messages.get(((code * -1)+1)+"_SUBTITLE");
	  
    return subtitle;
  }
  
  public int getSeverity() {
      
      return severity;
  }
  
}
