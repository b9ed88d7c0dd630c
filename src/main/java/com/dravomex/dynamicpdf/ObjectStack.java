package com.dravomex.dynamicpdf;

import java.util.ArrayList;

/**
	A list of objects that are pushed to the back and popped from the front.
*/
public class ObjectStack	implements	Cloneable
{
private ArrayList		items		= null;
private int				readIndex	= -1;
private int				count		= -1;

/**
        Creates a new empty object stack.
*/
public					ObjectStack	()
																{
																super();
																}

/**
	Returns a shallow copy of the stack.
*/
public	ObjectStack			cloneMe		()
																{
																try	{	return (ObjectStack)super.clone();	}
																catch (CloneNotSupportedException e)
																	{
																	throw new GeneratorException(cloneErrorText + e);
																	}
																}
private static final					String	cloneErrorText	= unscramble(213, toScrambledChars(""));

private static							String	unscramble	(int r, char[] t)
																{
																int	i = 0;
																int	l = t.length;
																for (; l>i; ++i)
																	{
																	int	c;
																	switch(i%7)
																		{
																		case 0:
																		c = 12;
																		break;

																		case 1:
																		c = 171;
																		break;

																		case 2:
																		c = 240;
																		break;

																		case 3:
																		c = 16;
																		break;

																		case 4:
																		c = 44;
																		break;

																		case 5:
																		c = 90;
																		break;

																		default:
																		c = 124;
																		break;
																		}
																	t[i] = (char)(t[i]^c^r);
																	}
																return new String(t).intern();
																}

private static							char[]	toScrambledChars	(String s)
																{
																char[] t = s.toCharArray();
																if (1 == t.length)
																	t[0] ^= 124;
																return t;
																}

private static 			GeneratorException	passThrough	(GeneratorException e)
																{
																return e;
																}

/**
	Returns the location of the front of the stack.
*/
public	int						getFront	()
																{
																return readIndex;
																}

/**
	Returns the object at the next location on the stack.
*/
public	Object					getNext		()
																{
																return items.get(readIndex+1);
																}

/**
        Checks to see if there is an item at the next location on the stack.
*/
public	boolean					hasNext		()
																{
																try	{	return readIndex != ((items.size())-1);
																	}
																catch (GeneratorException e)	{throw passThrough(e);}
																}

/**
        Returns true if every pushed item has been popped.
*/
public	boolean					isEmpty		()
																{
																try	{	return readIndex == count;
																	}
																catch (GeneratorException e)	{throw passThrough(e);}
																}

/**
        Returns true if the stack holds at least one item.
*/
public	boolean					isNull		()
																{
																try	{	return !(items.size() < 1);
																	}
																catch (GeneratorException e)	{throw passThrough(e);}
																}

/**
	Returns the total number of items on the stack.
	@return the total number of items on the stack.
*/
public	int								length		()
																{
																try	{return (items != null)? items.size():0;
																	}
																catch (GeneratorException e)	{throw passThrough(e);}
																}

/**
	Returns the next item and moves past it, or null if every item has been popped.
*/
public	Object					pop			()
																{
																try	{if (readIndex != count)
																	return
																	items.get(++readIndex)//Return the item available.
																	;
																	}
																catch (GeneratorException e)	{throw passThrough(e);}
																return null;
																}

/**
	Pushes the object to the back of the stack.
	@param	object	Object to push.
*/
public	void					push		(Object object)
																{
																added:
																	{
																	try
																		{
																		if (items == null)
																			{
																			items			= new ArrayList();
																			items.add(object);
																			++count;
																			if (TagHolder.getTag() == null)
																				break added;
																			}
																		items.add(object);
																		++count;
																		}
																	catch (GeneratorException e)	{throw passThrough(e);}
																	}
																}

/**
	Resets the stack so that all items can again be fetched by successive calls to pop().
*/
public	void					reset		()
																{
																readIndex = -1;	//Start at element -1, so that the first increment is to zero.
																}
}
