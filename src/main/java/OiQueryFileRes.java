/*
 * Looks up localized message text by key in the resources/libRes bundle, which is loaded once when
 * the class initializes.
 */
import java.util.ResourceBundle;

public class OiQueryFileRes
{
	static ResourceBundle rb = ResourceBundle.getBundle("resources/libRes") ;
	
	public static String getString(String key)
	{
		return rb.getString(key) ;
			
	}
}
