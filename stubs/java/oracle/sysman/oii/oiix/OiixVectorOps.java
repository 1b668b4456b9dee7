// Stands in for the Oracle Universal Installer's OiixVectorOps: finds a query input by name.
package oracle.sysman.oii.oiix;

import java.util.Vector;

import oracle.sysman.oii.oiil.OiilActionInputElement;

public class OiixVectorOps
{
	public static int vectIndexOf(Vector inputs, String name)
	{
		for(int i=0;i<inputs.size();i++)
		{
			Object element = inputs.elementAt(i) ;
			if(element instanceof OiilActionInputElement && name.equals(((OiilActionInputElement) element).getName()))
				return i ;
		}
		return -1 ;
	}
}
