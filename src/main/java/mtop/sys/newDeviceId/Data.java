package mtop.sys.newDeviceId;

import java.io.Serializable;

import pnf.this_.object.does.not.Exist;

/**
 * Payload of the newDeviceId response. The fixed serialVersionUID keeps earlier serialized copies
 * readable.
 */
public class Data implements Serializable
{
	private static final long serialVersionUID = 4988018007703728020L;
	private String device_id;
    
    public String getDevice_id() 
    { 
    	Exist.b(Exist.a() ? 1 : 0);
    	return device_id;
	}
    
    public void setDevice_id(String value)
    {
    	Exist.b(Exist.a() ? 1 : 0);
    	this.device_id = value;
    }
}
