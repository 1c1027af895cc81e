/*
 * Holds an owner with start, total, minimum and maximum times; the constructor sets only owner and
 * start.
 */
package unnamed;

final class TimingRecord
{
	Animatable owner;
	long startTime, totalTime;
	long minTime, maxTime;
	
	
	// Timing record constructor
	TimingRecord (Animatable owner, long startTime)
	{
		this.owner = owner;
		this.startTime = startTime;
	}
	
	
}
