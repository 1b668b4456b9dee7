// Stands in for the Oracle Universal Installer's OiilActionInputElement: a named query input.
package oracle.sysman.oii.oiil;

public class OiilActionInputElement
{
	private String name ;
	private Object object ;

	public OiilActionInputElement(String name, Object object)
	{
		this.name = name ;
		this.object = object ;
	}

	public String getName()
	{
		return name ;
	}

	public Object getObject()
	{
		return object ;
	}
}
