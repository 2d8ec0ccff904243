/*
 * Backs the NmSolutionType enumerated type, whose values are built by reflection through
 * newNmSolutionType and the CLASS_RESOURCE bundle and then cached. _valueSet builds the
 * locale-independent set once, and toNmSolutionType, getNmSolutionTypeDefault and
 * getNmSolutionTypeSet all read from it. getLocaleSet keeps a separate per-locale cache in
 * localeSets.
 */
package com.lorlevik.windchill.option.variantspec;

import java.util.Hashtable;
import java.util.Locale;

import wt.fc.EnumeratedType;
import wt.util.WTInvalidParameterException;

public abstract class _NmSolutionType extends EnumeratedType {
   
   static final long serialVersionUID = 1;

   static final String RESOURCE =
      "com.lorlevik.windchill.option.variantspec.variantspecResource";
   /**
    * Taken from a throwaway NmSolutionType instance created during class initialization.
    */
   static final String CLASSNAME =
      ( new NmSolutionType() ).getClass().getName();
   static final String CLASS_RESOURCE =
      "com.lorlevik.windchill.option.variantspec.NmSolutionTypeRB";
   static Hashtable localeSets = null;

   /**
    * Volatile, so a thread that sees a non-null value in the unlocked check also sees the fully
    * built array.
    */
   private static volatile EnumeratedType[] valueSet = null;

   static EnumeratedType[] _valueSet() {
      if (valueSet==null)

      {
         // The second null check inside the lock stops two threads that both passed the first
         // check from building the set twice; any failure is rethrown as
         // ExceptionInInitializerError.
         synchronized (_NmSolutionType.class) {
            try {
               if (valueSet==null)

               {
                  valueSet = initializeLocaleSet(null);
               }
            } catch (Throwable t) { throw new ExceptionInInitializerError(t); }
         }
      }
      return valueSet;
   }

   public static NmSolutionType newNmSolutionType( int value )
                  throws java.lang.IllegalAccessException  {
      validateFriendship( value );
      return new NmSolutionType();
   }

   public static NmSolutionType toNmSolutionType( String s )
                  throws WTInvalidParameterException  {
      return (NmSolutionType) toEnumeratedType( s, _valueSet() );
   }

   public static NmSolutionType getNmSolutionTypeDefault()  {
      return (NmSolutionType) defaultEnumeratedType( _valueSet() );
   }

   public static NmSolutionType[] getNmSolutionTypeSet()   {
      NmSolutionType[] data = new NmSolutionType[ _valueSet().length ];
      // Returns a copy so callers cannot change the cached set; the _valueSet() call in the sizing
      // step ensures valueSet is built before it is read directly here.
      System.arraycopy(valueSet, 0, data, 0, valueSet.length );
      return data;
   }

   public EnumeratedType[] getValueSet()   {
      return getNmSolutionTypeSet();
   }

   protected EnumeratedType[] valueSet()   {
      return _valueSet();
   }

   protected EnumeratedType[] getLocaleSet(Locale locale)   {
      EnumeratedType[] localeSet=null;
      // The table is created on the first call, and that first call skips the lookup because the
      // table is still empty.
      if (localeSets==null)

      {
        localeSets=new java.util.Hashtable();
      }
      else

      {
         localeSet=(EnumeratedType[]) localeSets.get(locale);
      }
      if (localeSet==null)

      {
         try {

            localeSet=initializeLocaleSet(locale);
         }
         catch (Throwable t)

         { }
         // The built set is stored under its locale, so later calls for the same locale reuse it.
         localeSets.put(locale,localeSet);
      }
      return localeSet;
   }

  static EnumeratedType[] initializeLocaleSet(Locale locale) throws Throwable   {
      Class c = NmSolutionType.class;
      // Looks up the public int factory by reflection and hands it, with the bundle name and
      // locale, to instantiateSet; _valueSet calls this with a null locale.
      java.lang.reflect.Method m = c.getMethod( "newNmSolutionType", new Class[] { int.class } );
      return instantiateSet(m,CLASS_RESOURCE, locale);
   }

}
