package cat.lib.math;

import java.util.Random;

// Random numbers shared by the whole application
public class RandomEx {

	// java.util.Random is thread safe
	private static final Random RANDOM = new Random();

	// int n the number of possible values
	// return a number from 0 to n-1, or 0 when n is lower than 1
	public static int random( int n )
	{
		if ( n < 1 )
			return 0;
		return RANDOM.nextInt( n );
	} //random

} //class RandomEx
