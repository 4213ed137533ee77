package com.selnolia.api.objmgr;

import java.lang.reflect.Constructor;

/**
 * Hands out implementations of the API's interfaces: com.selnolia.api.X.IName is implemented by
 * com.selnolia.X.Name.
 */
public class OMWrapper
{
	private static final String API_PACKAGE = "com.selnolia.api.";

	/**
	 * Creates the implementation of anInterface with its public constructor whose parameters take
	 * args. Throws IllegalArgumentException, naming the interface, when there is none.
	 */
	public static Object getObject(Class anInterface, Object... args)
	{
		String name = anInterface.getName();
		int dot = name.lastIndexOf('.');
		try
		{
			if (name.startsWith(API_PACKAGE) && name.charAt(dot + 1) == 'I')
			{
				Class impl = Class.forName("com.selnolia." + name.substring(API_PACKAGE.length(), dot + 1)
				                           + name.substring(dot + 2));
				for (Constructor constructor : impl.getConstructors())
				{
					if (accepts(constructor.getParameterTypes(), args))
						return constructor.newInstance(args);
				}
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalArgumentException("Cannot create an implementation of " + name, e);
		}
		throw new IllegalArgumentException("No implementation of " + name + " takes the arguments given");
	}

	private static boolean accepts(Class[] types, Object[] args)
	{
		if (types.length != args.length)
			return false;
		for (int i = 0; i < types.length; i++)
		{
			if (args[i] != null ? !types[i].isInstance(args[i]) : types[i].isPrimitive())
				return false;
		}
		return true;
	}
}
