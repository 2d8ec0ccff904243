package com.lorlevik.ddl.util.io;

/**
 * Ini file exceptions.
 */
public class IniException extends Exception
{
  /**
   * Constructs exception with <code>String</code> message.
   *
   * @param s the exception message
   */
  public IniException( final String s )
  {
    super( s );
  }

  /**
   * Constructs exception with <code>String</code> message and root cause.
   *
   * @param s the exception message
   * @param t the originating throwable
   */
  public IniException( final String s, final Throwable t )
  {
    // Keeps the cause, so failures such as WPCAccess creation stay reachable through getCause().
    super( s, t );
  }
}
