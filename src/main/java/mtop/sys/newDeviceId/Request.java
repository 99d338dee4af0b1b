/*
 * Serializable bean that carries the parameters for one call: a device_global_id string, a
 * new_device flag and seven strings c0 to c6, each with a plain getter and setter. The static
 * constants give the API name and version and are not part of the serialized state.
 */
package mtop.sys.newDeviceId;

import java.io.Serializable;

public class Request implements Serializable 
{
	private static final long serialVersionUID = -3427864224185730108L;
	/**
	 * The API name equals this class's package name, and VERSION is kept as a string rather than a
	 * number.
	 */
	public static final String API_NAME = "mtop.sys.newDeviceId";
    public static final String VERSION = "4.0";
    public static final boolean NEED_ECODE = false;

    private String device_global_id;
    
    /**
     * A primitive boolean, so it reads false until setNew_device is called and, unlike the string
     * fields, can never be null.
     */
    private boolean new_device;
    
    private String c0;
    
    private String c1;
    
    private String c2;
    
    private String c3;
    
    private String c4;
    
    private String c5;
    
    private String c6;
    
    public String getDevice_global_id() 
    {
    	return this.device_global_id; 
    }

    public void setDevice_global_id(String device_global_id)
    {
        this.device_global_id = device_global_id;
    }
    
    public boolean getNew_device() 
    {
    	return this.new_device; 
    }

    public void setNew_device(boolean new_device)
    {
        this.new_device = new_device;
    }
    
    public String getC0() 
    {
    	return this.c0;
    }
    
    public void setC0(String c0)
    {
        this.c0 = c0;
    }
    
    public String getC1() 
    {
    	return this.c1;
    }
    
    public void setC1(String c1)
    {
        this.c1 = c1;
    }
    
    public String getC2() 
    {
    	return this.c2;
    }
    
    public void setC2(String c2)
    {
        this.c2 = c2;
    }
    
    public String getC3() 
    {
    	return this.c3;
    }
    
    public void setC3(String c3)
    {
        this.c3 = c3;
    }
    
    public String getC4() 
    {
    	return this.c4;
    }
    
    public void setC4(String c4)
    {
        this.c4 = c4;
    }
    
    public String getC5() 
    {
    	return this.c5;
    }
    
    public void setC5(String c5)
    {
        this.c5 = c5;
    }
    
    public String getC6() 
    {
    	return this.c6;
    }
    
    public void setC6(String c6)
    {
        this.c6 = c6;
    }


}
