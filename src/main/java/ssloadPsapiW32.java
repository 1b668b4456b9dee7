/*
 * Query whose only effect is loading psapi.dll. Creating an ssloadPsapiClassW32 instance triggers
 * its static initializer on first use, and the query returns an empty string.
 */
import java.util.Vector;

import oracle.sysman.oii.oiil.OiilDescQuery;
import oracle.sysman.oii.oiil.OiilQueryException;

public class ssloadPsapiW32 implements OiilDescQuery
{
	public String getDescription(Vector inputs)
	{
		String descStr = OiQueryFileRes.getString("ssloadPsapiW32_desc") ;
		return descStr ;
	}
	
	public Object performQuery(Vector inputs) throws OiilQueryException
	{
		new ssloadPsapiClassW32() ;
		return "" ;
		
	}
}
