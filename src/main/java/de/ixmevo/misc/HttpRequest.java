package de.ixmevo.misc;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import de.dranorex.event.EventTag;

/**
 * Makes one HTTP GET or POST, optionally encrypting and encoding the query, and reads a reply of
 * '^' separated fields ended by ']'. Failures surface as ServiceException codes.
 */
public class HttpRequest {

  /** content type */
  public String contentType = "application/x-www-form-urlencoded";

  /** connection */
  protected HttpConnection   connection;
  /** url */
  private   String           url       = null;
  /** post or get */
  private   boolean          post      = false;
  /** cookie */
  public    String           cookie    = null;

  /** connection closed? */
  private boolean closed     = false;

  /** flag for keep tcp connection alive */
  public boolean keepAlive   = false;
  /** flag for canceling connection */
  public boolean cancelled   = false;

  /** flag if request should be encrypted */
  public boolean encrypt     = true;
  /** use secure connection */
  public boolean secure      = false;
  /** set priority */
  public int     priority    = 100;
  /** response code */
  public int     responseCode  = -1;
  /** status code */
  private int status       = -1;
  /** listener */
  private EventTag     listener       = null;
  /** input stream reader */
  private InputStreamReader reader        = null;
  /** input stream */
  private InputStream input       = null;
  /** data input stream */
  private DataInputStream dataInput   = null;
  /** output stream */
  private OutputStream output      = null;
  /** finished */
  private boolean    finished    = false;
  /** stopped */
  private boolean    stopped     = false;
  /** timestamp */
  public  long       timestamp   = 0;
    /** length of input data */
    private int                   contentLength  = 0;

    /** stores the last response time to communicate with service */
  public static long   lastResponseTime = 0;

    /** how many times were we trying? */
    private int                 attempts = 0;

    private Timer timer;
    private TimeoutTask timeoutTask;

    public boolean aborted = false;
    
    /**
     * Constructor
     *
     */
    public HttpRequest(String url, boolean post) {
    super();
    this.post      = post;
    this.url       = url;
  }

  /**
   * Connects to and verifies a connection.
   *
   * @exception Throwable
   */
  public void connect()
    throws Throwable 
  {
    try {
        
        // Resets per-call state so the same object can be connected again after close().
        closed         = false;
        aborted = false;
        attempts = 0;
        AppState.requestStartTime = new Date().getTime();
        
        // A cancelled Timer cannot schedule again, so a fresh one is made for every connect.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        timeoutTask = new TimeoutTask(this);
        // 120000 ms = 2 minutes before the TimeoutTask runs.
        long countdown = 120000;
        timer.schedule(timeoutTask, countdown);

        //split the url into base and query
        int idx = url.indexOf('?');
        String baseUrl;
        String query;
        if (idx < 0)
        {
          baseUrl = url;
          query = null;
        }
        else
        {
          baseUrl = url.substring(0, idx);
          query = url.substring(idx + 1);
        }
        
        String requestUrl = baseUrl;
        // Encryption comes first, then the result is encoded for the URL or body.
        if (encrypt && query != null) {
        	query = Crypto.encrypt(query);
        }
        
        if (encrypt) {
        	query = encode(query);
        }
        
        //encrypted parameters are sent as ep=
        if (!post && query != null && encrypt) {
        	// An encrypted GET sends the whole query as one parameter, "?ep=<encoded>".
        	requestUrl += "?ep=" + query;
        } else if (!post && query != null) {
            requestUrl += "?" + query;
        }
        

        //open with timeout exceptions enabled
        connection = (HttpConnection)Connector.open(requestUrl, (post ? Connector.READ_WRITE : Connector.READ), true);
        
        // A POST sends the query as the body, prefixed "ep=" when encrypted. Content-Length counts
        // bytes from getBytes() in the platform default encoding, which can differ from the
        // character count.
        if (post && query != null) {
          if (encrypt) {
            query = "ep=" + query;
          }
          byte[] data = null;
          //get byte array
          data = query.getBytes();
          // Method and headers are set before the body is written, while the connection is still
          // being set up.
          connection.setRequestMethod(HttpConnection.POST);
          connection.setRequestProperty("Content-Type", contentType);
          connection.setRequestProperty("Content-Length", String.valueOf(data.length));

          output = connection.openOutputStream();
          output.write(data); //write data
          output.close();
          data = null;
        } else {
          connection.setRequestMethod(HttpConnection.GET);
        }
        //and now get those wonderful data and set the response code ...
        responseCode = connection.getResponseCode();
        // Static, so it holds the time of the last response from any request.
        HttpRequest.lastResponseTime = System.currentTimeMillis();

        // Any status but 200 closes the connection and reports -105. The catch below rethrows it
        // unchanged.
        if (responseCode != HttpConnection.HTTP_OK) {
            close();
            
            throw new ServiceException(-105);
            
        }
        
        //now open the response stream
        input   = connection.openInputStream();
        try {
            reader  = new InputStreamReader(input, "UTF-8");
        } catch ( UnsupportedEncodingException uee ) {
            reader  = new InputStreamReader(input);
        }
        // The header is optional, and contentLength stays 0 without it. A malformed value throws
        // NumberFormatException, an IllegalArgumentException, and so maps to -103.
        String s = connection.getHeaderField("Content-Length");
        if ( s != null )
          contentLength = Integer.parseInt(s);

    } catch (Throwable x) {
        // Order matters. A timeout wins over any other error, and mapped ServiceExceptions pass
        // through unchanged. ConnectionNotFoundException is an IOException, so it must be tested
        // before the IOException line.
        if (aborted) throw new ServiceException(-102); //connection timeout
        if (x instanceof ServiceException) throw x; //already mapped, e.g. -105
  	  if (x instanceof ConnectionNotFoundException) throw new ServiceException(-106); //connection not found
  	  if (x instanceof SecurityException) throw new ServiceException(-100); //security exception
        if (x instanceof IllegalArgumentException) throw new ServiceException(-103);
  	  if (x instanceof IOException) throw new ServiceException(-101);
        
  	  throw new ServiceException(-106); //unspecified
    } finally {
        // Even a successful connect throws -102 here if the request was aborted meanwhile.
        if (aborted) throw new ServiceException(-102); //connection timeout
    }
  }

  /**
   * Read the fields which are separated by ^
   *
   */
  public String[] readFields()
    throws Throwable
  {
     // Reads up to the first ']', splits on '^', and checks the status in the first field.
     // Example: "0^a^b]" returns {"a","b"}, and "0]" returns null. A non-zero status such as
     // "4|T|S|M|2]" throws ServiceException parsed from that field. The connection is always
     // closed.
     String[]       fields    = null;
     StringBuffer   sb        = new StringBuffer();

     String         buffer    = "";
     int            c         = 0;
     int            last      = -1;


    //now read everything ...

    try {
	   // Stops at the first ']', and anything after it is left unread.
	   while ((c = reader.read()) != -1) {
		sb.append((char)c);

		if (c == ']') // ']' ends the response
		   break;
	    }

	    buffer = sb.toString(); //we should now have our buffer here
	    sb     = null;

	    if (buffer.length()<=0) { }

        // A reply that ends without ']', including an empty one, is an I/O error (-101).
        if (buffer.lastIndexOf(']') < 0) {
            throw new ServiceException(-101);
        }

	    //and now cut the trailing ]
	    buffer = buffer.substring(0, buffer.lastIndexOf(']'));
	    char[] chars = new char[buffer.length()];
	    buffer.getChars(0, buffer.length(), chars, 0);
	    fields = splitChars(chars, '^');
	    buffer = null;
	    chars = null;

	    // splitChars returns null when nothing but delimiters is left, e.g. "^^]".
	    if (fields == null)
		throw new NullPointerException();

	    // The status is the part before the first '|'. A non-numeric value throws
	    // NumberFormatException.
	    status = Integer.parseInt(splitString(fields[0], '|')[0]);
	    
	    if (status != 0) {
	      //we got an error
	      throw new ServiceException(fields[0]); //we need to read the appropriate data from the field
	    }
	    String[] rest = null;
	    if (fields.length > 1) {
	      rest = new String[fields.length - 1];
	      System.arraycopy(fields, 1, rest, 0, rest.length);
	    }
	    fields = rest;
	    rest = null;

	} catch (Exception ex) {
	    throw ex;
    } finally {
    	close();
	}
    return fields;
  }

    /**
     * Close connection
     *
     */
    public void close() {
        // Repeated calls do nothing. Each stream is closed on its own and its errors are ignored,
        // so one failure does not leave the others open. Cancelling the timer keeps the timeout
        // from running after close.
        if (closed) return;
        
        finished       = true;
        stopped        = true;
        if (connection != null) {
            
            //now we can close the stream
            if (output != null) {
                try {
                    output.close();
                } catch (IOException x)  {
                }
                output = null;
            }
            
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ee) { }
            }
            
            if (input != null) {
                try {
                    input.close();
                } catch (Throwable ee) { }
            }
            
            if (dataInput != null) {
                try {
                    dataInput.close();
                } catch (Throwable ee) { }
            }
            
            try {
                connection.close();
            } catch (Exception ex) { }
            
            
            input  = null;
            connection = null;
            reader = null;
            dataInput = null;
        }
        
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        
        closed         = true;
    }

  /**
   * Sets the cookie
   *
   * @param String
   */
  public void setCookie(String cookie) {
    this.cookie = cookie;
  }

  /**
   * Splits a string
   *
   * @param String
   */
  public static String[] splitString(String data, char delimiter) {
    // Trims, then splits. An empty piece becomes " ", and a doubled delimiter counts as one.
    // Example: "0|T||x" gives {"0","T","x"}, "|a" gives {" ","a"}, and "a|" gives {"a"}. Returns
    // null for empty or blank input.
    String[] fields = null;
    Vector records = new Vector(0, 1);
    int offset = 0;
    int separator = -1;
    data = data.trim();
    String rec = "";
    while ((separator = data.indexOf(delimiter, offset)) != -1) {
        rec = data.substring(offset, separator);
        if (rec.length() == 0) rec = " ";
        records.addElement(rec); // add to vector
        rec = null;
        // two delimiters in a row are skipped as one
        if (separator + 1 >= data.length() || data.charAt(separator+1) != delimiter)
          offset = separator + 1;
        else
          offset = separator + 2;
    }
    if (offset < data.length()) {
      rec = data.substring(offset);
      if (rec.length() == 0) rec = " ";
      records.addElement(rec);
    }
    if (!records.isEmpty()) {
      fields = new String[records.size()];
      records.copyInto(fields);
    }
    records = null;
    return fields;
  }

  /**
   * Open data input
   */
  public DataInputStream openDataInput() {
    // Wraps the same input stream as the reader, so both read from one byte sequence. It is closed
    // by close().
    if (input == null)
      return null; // no open stream
    // create new data stream
    dataInput = new DataInputStream(input);
    return dataInput;
  }

  /**
   * Split characters
   *
   */
  public static String[] splitChars(char[] data, char delimiter) {
    // Unlike splitString, this does no trimming and drops empty pieces: "a^^b^" gives {"a","b"}.
    // Returns null when no non-delimiter character is present.
    String[] fields = null;
    Vector records = new Vector(0, 1);
    StringBuffer tmp = new StringBuffer();
    for (int i=0; i<data.length; i++) {
      if (data[i] != delimiter)
        tmp.append(data[i]);
      else if (tmp.length() > 0) {
        records.addElement(tmp.toString());
        tmp = new StringBuffer();
      }
    }
    if (tmp.length() != 0)
        records.addElement(tmp.toString());
    if (!records.isEmpty()) {
        fields = new String[records.size()];
        records.copyInto(fields);
    }
    return fields;
  }

  /**
   * Encode data
   * @param data the data to encode
   * @return the encoded data
   */
  public static String encode(String data) {
    return Encoder.encode(data);
  }

  /**
   * Set listener
   * @param listener
   */
  public void setListener(EventTag listener) {
    this.listener = listener;
  }

  /**
   * Get the status
   * @return the status code
   */
  public int getStatus() {
    // Stays -1 until readFields has parsed a status.
    return status;
  }
  
}
