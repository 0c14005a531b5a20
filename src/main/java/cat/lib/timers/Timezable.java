package cat.lib.timers;

// Owner of a TimerEx, called on every period
public interface Timezable {

	// Runs on the timer's own thread, not on the caller's one
	void onTimer( TimerEx timer );

} //interface Timezable
