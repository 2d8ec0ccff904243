package com.lorlevik.prolog.pub;

/**
 * This class represents compound terms, e.g. lists.
 */
public class Structure
{
    /**
     * The name of the structure. Must be interned for fast comparison.
     */
    private String mFunctor;
    /**
     * The members of the structure, which forms a Polish representation of it
     * together with the functor.
     */
    private Object[] mMembers;

    public Structure(String functor, Object[] members)
    {
        // Interning lets identity checks such as Symbols.isNull work, and equal functors share one
        // instance.
        mFunctor = functor.intern();
        // The array is stored, not copied, and getMembers hands out the same array.
        mMembers = members;
    }

    /**
     * Constructor, that takes the components of the structure as arguments.
     */
    public Structure(String functor, Object member0)
    {
        mFunctor = functor.intern();
        mMembers = new Object[1];
        mMembers[0] = member0;
    }

    public Structure(String functor, Object member0, Object member1)
    {
        mFunctor = functor.intern();
        mMembers = new Object[2];
        mMembers[0] = member0;
        mMembers[1] = member1;
    }

    public final String getFunctor() { return mFunctor; }
    public final Object[] getMembers() { return mMembers; }
    public final Object getMember(int i){ return mMembers[i]; }

    /**
     * A structure without a member array has arity 0.
     */
    public final int getArity()
    {
        // With a null array getMember throws, so callers check the arity first.
        return (mMembers == null ? 0 : mMembers.length);
    }

    /**
     * Return if this structure equals s, that is if the functor and all
     * members are equal. Unintantiated variables do only equal themselves.
     */
    public boolean equals(Object s)
    {
        if(!(s instanceof Structure)) return false;
        Structure st = (Structure)s;
        if(!getFunctor().equals(st.getFunctor())) return false;
        int arity = getArity();
        if(arity != st.getArity()) return false;
        for(int i = 0; i < arity; i++)
            if(!getMember(i).equals(st.getMember(i))) return false;
        return true;
    }

    /**
     * Return a hash value that depends on the functor and the members of this
     * object. There is no tolerance if recursive data structures are generated
     * with oneself as member.
     */
    public int hashCode()
    {
        // The plain sum ignores member order, so f(a, b) and f(b, a) hash alike; it stays
        // consistent with equals.
        int sum = getFunctor().hashCode();
        for(int i = 0; i < getArity(); i++)
            sum += getMember(i).hashCode();
        return sum;
    }

    public String toString()
    {
        // Write style with no machine, so variables show by name.
        return PrintService.writeObject(this);
    }
};
