package com.lorlevik.ddl.util;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Tokenizer for Strings.
 * This class is meant as a replacement of the Java StringTokenizer.
 * 
 * The java.util.StringTokenizer class skips empty tokens between adjacent
 * delimiters. This tokenizer returns them as empty strings.
 */
public class DDLStringTokenizer extends StringTokenizer
{
	private String		_delimiter;
	private boolean 	_has_more_elements;
	//
	//  Constructors
	// _____________________________________________________________________
	public DDLStringTokenizer(String str, String delim)
	{
		// returnDelims is true, so the parent yields each delimiter as a one-character token,
		// which lets nextToken detect gaps.
		super(str,delim,true);
		_delimiter=delim;
		_has_more_elements = ( str != null );
	}
	public DDLStringTokenizer(String str)
	{
		super(str," \t\n\r\f",true);
		_delimiter=" \t\n\r\f";
		_has_more_elements = ( str != null );
	}
	//
	//  Enumeration compatibility methods
	// _____________________________________________________________________
	/**
	* Returns true if there are more tokens (elements) to enumerate.
	* This is essentially saying that there are more strings to parse.
	*/
	public boolean hasMoreElements()
	{
	return _has_more_elements;
	}
	//
	//
	/**
	* Returns true if there are more tokens (elements) to enumerate.
	* This is essentially saying that there are more strings to parse.
	*/
	public boolean hasMoreTokens()
	{
	return _has_more_elements;
	}
	//
	//
	/**
	* Essentially the same as a next token then cast to Object
	*/
	public Object nextElement()
		throws NoSuchElementException
	{
	return nextToken();
	}
	//
	//
	public String nextToken()
		throws NoSuchElementException
	{
	// With delimiter ",": "a,,b" gives "a", "", "b"; ",a" gives "", "a"; "a," gives "a", ""; and
	// "" gives a single "".
	if(!_has_more_elements)throw new NoSuchElementException();
	String			token="";
    	//--  When two or more delimiters are next to each other,
    	//--  an empty token is returned for each gap.
	if(super.hasMoreTokens())token=super.nextToken();
	// A word token consumes the delimiter after it. A delimiter read here means an empty field, so
	// it becomes "".
	if(!this.isDelimiter(token))
	{
		if(super.hasMoreTokens())
		{
		super.nextToken();
		}
		else
		_has_more_elements=false;
	}
	else
	{
	token="";
	}
	return(token);
	}
	//
	//  Internal methods
	//  _____________________________________________________________________
	private boolean isDelimiter(String str)
	{
	return this.isDelimiter(str,_delimiter);
	}
	//
	//
	private boolean isDelimiter(char c)
	{
	return this.isDelimiter(c,_delimiter);
	}
	//
	//
	private boolean isDelimiter(String str, String delim)
	{
	boolean 		result=false;
	// Only one-character strings can match, so the "" returned from an exhausted parent is never a
	// delimiter.
	if(str.length()==1)result=delim.indexOf(str)!=-1;
	return result;
	}
	//
	//
	private boolean isDelimiter(char c, String delim)
	{
	return(delim.indexOf(c)!=-1);
	}
	//
}
