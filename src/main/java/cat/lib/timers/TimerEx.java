package cat.lib.timers;

// Calls an owner every period on a background daemon thread, until stopped.
// The same timer can be started again after stop
public class TimerEx {

	// the ticking thread; any other thread seen by the loop has been replaced or stopped
	private volatile Thread thread = null;

	// Starts ticking. A timer already running is stopped first, so only one thread ticks
	// Timezable owner the object called on every period
	// int periodMs milliseconds between calls (at least 1)
	public synchronized void start( final Timezable owner, int periodMs )
	{
		final long period = Math.max( 1, periodMs ) * 1000000L; // nanoseconds
		Thread t;

		stop();
		t = new Thread( new Runnable()
		{
			public void run()
			{
				long next = System.nanoTime();
				long wait;

				while ( thread == Thread.currentThread() )
				{
					// fixed rate: ticks are counted as time, so a slow tick does not delay the
					// next ones; when far behind (a paused device) it does not catch up in a burst
					next += period;
					wait = next - System.nanoTime();
					if ( wait > 0 )
					{
						try {
							Thread.sleep( wait / 1000000L, (int)( wait % 1000000L ) );
						} //try
						catch ( InterruptedException ie )
						{
							break; // stopped
						} //catch
					} //if
					else if ( wait < -period )
						next = System.nanoTime();
					if ( thread != Thread.currentThread() )
						break;
					try {
						owner.onTimer( TimerEx.this );
					} //try
					catch ( RuntimeException re )
					{
						// one failed tick does not stop the timer
					} //catch
				} //while
			} //run
		}, "TimerEx" );
		// a daemon never keeps the JVM alive
		t.setDaemon( true );
		thread = t;
		t.start();
	} //start


	// Stops ticking. Safe when never started or already stopped. A tick already running
	// when it is called ends normally, but no new one begins
	public synchronized void stop()
	{
		Thread t = thread;

		thread = null;
		if ( t != null && t != Thread.currentThread() )
			t.interrupt(); // wakes it from its sleep
	} //stop

} //class TimerEx
