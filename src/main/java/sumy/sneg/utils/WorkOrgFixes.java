/*
 * Empty class with only a no-argument constructor and no state.
 */
package sumy.sneg.utils;

public class WorkOrgFixes
{
	public WorkOrgFixes(){}
}
