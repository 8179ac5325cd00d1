package stj;

// Holds an int that a call hands back to its caller.
public class StInteger
{
int value;

public StInteger(int i)
	{
	value = i;
	}

public int getValue()
	{
	return (value);
	}

public void setValue(int i)
	{
	value = i;
	}
}
