/*
 * Wraps the current mouse pointer lookup as a privileged action, so
 * RestrictedJVMInternals.getMouseLocation can run it through AccessController.doPrivileged.
 */
package de.gardarix.cezanne.jvm;

import java.awt.HeadlessException;
import java.awt.MouseInfo;
import java.awt.Point;
import java.security.PrivilegedExceptionAction;

class PointerLocationAction implements PrivilegedExceptionAction<Point>
{
	PointerLocationAction(RestrictedJVMInternals owner)
	{
		this.owner = owner;
	}
	
	@Override
	public Point run() throws HeadlessException
	{
		return MouseInfo.getPointerInfo().getLocation();
	}
	
	final RestrictedJVMInternals owner;
}
