package stj;

// Holds a string that a call hands back to its caller.
public class StString
{
String value;

public StString(String s)
	{
	value = s;
	}

public String getValue()
	{
	return (value);
	}
}
