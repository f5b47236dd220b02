/*
 * An empty class with no state or methods, passed to the view model factory as a dependency.
 */
package scheduler;

public class SchedulerProvider {
}
