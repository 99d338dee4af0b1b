/*
 * Serializable holder for a single device_id string, read and written only through its getter and
 * setter.
 */
package mtop.sys.newDeviceId;

import java.io.Serializable;

public class Data implements Serializable
{
	private static final long serialVersionUID = 4988018007703728020L;
	private String device_id;
    
    public String getDevice_id() 
    { 
    	return device_id;
	}
    
    public void setDevice_id(String value)
    {
    	this.device_id = value;
    }
}
