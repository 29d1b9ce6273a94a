/*
 * Holds one static JobScheduler, built with 4, shared by everything that reads it.
 */
package push.core;

public abstract class IdConstants {
    public static final JobScheduler pool = new JobScheduler(4);
}
