/*
 * Turns Prolog terms into text in a StringBuffer. Atoms are Strings, compound terms are
 * Structures, and other objects are printed by their string form. The display path writes every
 * compound term in canonical functor(args) form, lists included. The write path looks up the
 * shared operator table to print prefix, infix and postfix operators and bracketed lists, adding
 * parentheses by comparing precedence and associativity with the enclosing operator. Both paths
 * resolve variables through a Machine at a given base, and each binding carries its own base
 * onward; with a null machine, variables are printed by name.
 */
package com.lorlevik.prolog.pub;

import com.lorlevik.ddl.util.DebugTools;

public class PrintService
{
    /**
     * Every write call shares this table, and getOpTable hands out the same object, so operators
     * changed through it affect all later output.
     */
    private static OpTable mOpTable = new OpTable();
    /**
     * LEFT and RIGHT tell needToParenthesize which side of the parent operator a child sits on;
     * DONTCARE matches neither side.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int DONTCARE = -1;
    /**
     * The context of an argument or a list element, written with DONTCARE: an operator above 999
     * gets parentheses, one of 999 none.
     */
    private static final OpData ARGUMENT = new OpData(",", 999, "xfx");

    public static OpTable getOpTable()
    {
        return mOpTable;
    }

    /**
     * Compares with 'a' and 'z'.
     */
    private static boolean isLower(char ch)
    {
        if(('a' <= ch) && (ch <= 'z')) return true;
        return false;
    }

    /**
     * Compares with '0' and '9'.
     */
    private static boolean isDigit(char ch)
    {
        if(('0' <= ch) && (ch <= '9')) return true;
        return false;
    }

    /**
     * Compares with 'A' and 'Z'.
     */
    private static boolean isUpper(char ch)
    {
        if(('A' <= ch) && (ch <= 'Z')) return true;
        return false;
    }

    /**
     * Letters, digits and underscore.
     */
    private static boolean isAlphaNum(char ch)
    {
        // Only ASCII ranges are tested, so any other letter makes an atom need quotes.
        return isLower(ch) | isUpper(ch) | isDigit(ch) | (ch == '_');
    }

    /**
     * Compares with "#$&*+-./:<=>?@^~\".
     */
    private static boolean isGraphic(char ch)
    {
        switch(ch)
        {
        case '+':
        case '-':
        case '*':
        case '/':
        case '\\':
        case '^':
        case '~':
        case ':':
        case '.':
        case '?':
        case '@':
        case '#':
        case '&':
        case '$':
        case '<':
        case '=':
        case '>':
            return true;
        }
        return false;
    }

    /**
     * Returns false if the string is [] or {}, or if all of the characters
     * pass the isGraphic test or the string starts with a lower case letter
     * followed by isAlphaNum characters, and otherwise true.
     */
    private static boolean atomMustBeQuoted(String term)
    {
        // Both names are checked by value before the character scan, so they print bare even
        // though they mix bracket characters.
        if(Symbols.NULL.equals(term)) return false;
        if(Symbols.DCG.equals(term)) return false;

        // The caller must pass a non-empty string, because charAt(0) fails on empty; displayAtom
        // handles that case first.
        int length = term.length();
        char first = term.charAt(0);

        // Two candidate classes are tracked, and each turns false at the first character that
        // breaks it: "foo_1" stays alphanumeric, "=<" stays graphic, and "Foo" or "a+" loses both.
        boolean mustBeGraphic = isGraphic(first);
        boolean mustBeAlnum = isLower(first);

        for(int i = 1; i < length; i++)
        {
            char c = term.charAt(i);
            mustBeGraphic = mustBeGraphic && isGraphic(c);
            mustBeAlnum = mustBeAlnum && isAlphaNum(c);
            // As soon as neither class can still hold, quoting is certain and the scan stops.
            if(!(mustBeGraphic | mustBeAlnum)) return true;
        }
        // For a one-character atom the loop never runs, so only the first character decides; for
        // example, "X" is quoted.
        return !(mustBeGraphic | mustBeAlnum);
    }

    /**
     * Generate a string representation of an atom into buffer.
     */
    public static void displayAtom(StringBuffer buffer, String term)
    {
        int length = term.length();
        // An empty atom must still be visible, so it becomes two quotes.
        if(length == 0) buffer.append("''");
        else if(atomMustBeQuoted(term))
        {
            buffer.append("'");
            // Embedded quotes are doubled, so it's prints as 'it''s'.
            buffer.append(term.replace("'", "''"));
            buffer.append("'");
        }
        else buffer.append(term);
    }

    /**
     * The flag picks the style for nested terms. True keeps them canonical through displayObject.
     * False writes them in ARGUMENT context, so an operator term above 999 inside f(...) gets
     * parentheses.
     */
    private static void outputObject(
        StringBuffer buffer,
        Object data,
        Machine machine, int obase, boolean appendVarOffset)
    {
        if(appendVarOffset)
            displayObject(buffer, data, machine, obase);
        else
            writeObject(buffer, data, machine, obase, ARGUMENT, DONTCARE);
    }

    private static void outputPolish(
        StringBuffer buffer,
        Structure term,
        Machine machine,
        int obase,
        boolean appendVarOffset)
    {
        // The functor gets atom quoting, and the arguments are joined by ", "; a structure with
        // arity 0 prints as f().
        displayAtom(buffer, term.getFunctor());
        buffer.append("(");
        for(int i = 0; i < term.getArity(); i++)
        {
            if(i > 0) buffer.append(", ");
            Object data = term.getMember(i);
            outputObject(buffer, data, machine, obase, appendVarOffset);
        }
        buffer.append(")");
    }

    /**
     * Generate a canonical representation of a structure into buffer.
     * Internal variables will be shown like _VAR_189.
     */
    public static void displayStructure(
        StringBuffer buffer,
        Structure term,
        Machine machine,
        int obase)
    {
        // Passing true keeps every nested term canonical as well, so operators and lists also
        // print in functor form here.
        outputPolish(buffer, term, machine, obase, true);
    }

    private static boolean needToParenthesize(OpData parent, OpData current, int dir)
    {
        // A null parent means top level, so the outermost term never gets parentheses.
        if(parent == null) return false;
        int parentPriority = parent.getPrecedence();
        int currentPriority = current.getPrecedence();
        if(currentPriority > parentPriority) return true;
        if(currentPriority < parentPriority) return false;

        // At equal precedence the side decides. A LEFT child needs parentheses unless the parent
        // reports left associativity, and a RIGHT child unless it reports right associativity.
        // DONTCARE fails both tests, so it never adds them.
        if(!parent.isLeftAssociative() && (dir == LEFT)) return true;
        if(!parent.isRightAssociative() && (dir == RIGHT)) return true;
        return false;
    }

        /**
         * Generate a representation, and take operator priority and
         * associativity into account. parent is the OpData of the
         * parent expression.
         */
    public static void writeStructure(
        StringBuffer buffer,
        Structure term,
        Machine machine,
        int obase,
        OpData parent,
        int dir)
    {
        // A '.'/2 chain prints in bracket form: '.'(a, '.'(b, [])) gives [a, b], and an unbound
        // tail T gives [a | T], or [a | _VAR_n] with a machine.
        if(Symbols.isList(term))
        {
            buffer.append("[");
            Structure cur = term;
            while(true)
            {
                writeObject(buffer, cur.getMember(0), machine, obase, ARGUMENT, DONTCARE);
                Object data = cur.getMember(1);
                // The tail is resolved at each step, so a variable bound to another list cell
                // continues the same bracket.
                BasedObject bo = tryDereference(data, machine, obase);
                if((bo != null) && !bo.isvar())
                {
                    data = bo.data();
                    // The base switches to the binding's base, because the following elements
                    // belong to that frame.
                    obase = bo.base();
                }
                if(Symbols.isList(data))
                {
                    cur = (Structure)data;
                    buffer.append(", ");
                    continue;
                }
                // A tail that is neither a list cell nor the identical interned "[]" string is
                // written after a bar.
                if(!Symbols.isNull(data))
                {
                    buffer.append(" | ");
                    writeObject(buffer, data, machine, obase, ARGUMENT, DONTCARE);
                }
                buffer.append("]");
                return;
            }
        }
        String f = term.getFunctor();
        int arity = term.getArity();
        OpData op = null;
        // Arity 1 tries prefix before postfix, so a functor defined as both prints as prefix;
        // arity 2 only tries infix.
        if(arity == 1)
            op = mOpTable.getPrefix(f);
        if((op == null) && (arity == 2))
            op = mOpTable.getInfix(f);
        if((op == null) && (arity == 1))
            op = mOpTable.getPostfix(f);
        // A term with no matching operator falls back to functor(args), but its arguments still
        // use the write style.
        if(op == null)
        {
            outputPolish(buffer, term, machine, obase, false);
            return;
        }

        boolean needParenthesize = needToParenthesize(parent, op, dir);
        if(needParenthesize) buffer.append("(");

        // The functor is appended without atom quoting, and spaces always surround it, as in a + b
        // or - x. A prefix operand is the RIGHT child, and a postfix operand is the LEFT child.
        if(op.isPrefix())
        {
            buffer.append(f);
            buffer.append(" ");
            writeObject(buffer, term.getMember(0), machine, obase, op, RIGHT);
        }
        else if(op.isPostfix())
        {
            writeObject(buffer, term.getMember(0), machine, obase, op, LEFT);
            buffer.append(" ");
            buffer.append(f);
        }
        else if(op.isInfix())
        {
            writeObject(buffer, term.getMember(0), machine, obase, op, LEFT);
            buffer.append(" ");
            buffer.append(f);
            buffer.append(" ");
            writeObject(buffer, term.getMember(1), machine, obase, op, RIGHT);
        }
        else
            DebugTools.abort("wrong code");

        if(needParenthesize) buffer.append(")");
    }

    /**
     * Generate a string representation of a variable.
     */
    public static void displayVariable(StringBuffer buffer, Variable term)
    {
        // A variable with an offset shows it after a backquote; new Variable(3) prints as X3`3.
        buffer.append(term.getName());
        int offset = term.getOffset();
        if(offset != Variable.UNASSIGNED)
        {
            buffer.append("`");
            buffer.append(offset);
        }
    }

    private static BasedObject tryDereference(Object data, Machine machine, int obase)
    {
        // A null result means there is nothing to resolve, either because there is no machine or
        // because data is not a Variable, and callers then print the object as is.
        if(machine == null) return null;
        if(!(data instanceof Variable)) return null;
        return machine.dereference(obase, (Variable)data);
    }

    /**
     * Handle the representation of variables.
     */
    private static boolean derefereceVariable(
        StringBuffer buffer,
        Object data,
        Machine machine,
        int obase,
        boolean appendVarOffset)
    {
        BasedObject bo = tryDereference(data, machine, obase);
        if(bo == null) return false;
        // An unbound variable prints as _VAR_ followed by the machine's id. A bound one prints its
        // value at the binding's base and keeps the caller's style through the flag. True tells
        // the caller the term is handled.
        if(bo.isvar()) buffer.append("_VAR_" + bo.varid());
        else outputObject(buffer, bo.data(), machine, bo.base(), appendVarOffset);
        return true;
    }

        /**
         * Generate a representation of an object and append it to buffer.
         * This method serves as a general dispatching point for objects to
         * be written.
         */
    public static void displayObject(
        StringBuffer buffer,
        Object data,
        Machine machine,
        int obase)
    {
        // Structures and atoms come first. Variables are tried against the machine before falling
        // back to their names. Anything else, such as numbers, goes through StringBuffer.append.
        if(data instanceof Structure)
            displayStructure(buffer, (Structure)data, machine, obase);
        else if(data instanceof String)
            displayAtom(buffer, (String)data);
        else if(derefereceVariable(buffer, data, machine, obase, true))
            ;
        else if(data instanceof Variable)
            displayVariable(buffer, (Variable)data);
        else
            buffer.append(data);
    }

    /**
     * Generate a representation of an object as a return value.
     */
    public static String displayObject(Object data, Machine machine, int obase)
    {
        StringBuffer buffer = new StringBuffer();
        displayObject(buffer, data, machine, obase);
        return buffer.toString();
    }

    public static String displayObject(Object data)
    {
        // With no machine, variables print by name and offset rather than as bindings.
        return displayObject(data, null, 0);
    }

    /**
     * This is the general version of this method, as the special cases
     * for structures need to be taken into account.
     */
    private static void writeObject(
        StringBuffer buffer,
        Object data,
        Machine machine,
        int obase,
        OpData parent,
        int dir)
    {
        // Dereferencing comes first, so a variable bound to a structure still gets operator
        // formatting, in the parent's context.
        BasedObject bo = tryDereference(data, machine, obase);
        // A bound variable recurses with the binding's base but keeps the parent context, so X
        // bound to a+b inside a*X still prints as a * (a + b) when '+' ranks above '*'.
        if((bo != null) && !bo.isvar())
            writeObject(buffer, bo.data(), machine, bo.base(), parent, dir);
        else if(derefereceVariable(buffer, data, machine, obase, false))
            ;
        else if(data instanceof Structure)
            writeStructure(buffer, (Structure)data, machine, obase, parent, dir);
        else
            displayObject(buffer, data, machine, obase);
    }

    /**
     * Writes an object into buffer.
     */
    public static void writeObject(
        StringBuffer buffer, Object data, Machine machine, int obase)
    {
        // The null parent leaves the outermost term without parentheses.
        writeObject(buffer, data, machine, obase, null, DONTCARE);
    }

    public static void writeObject(
        StringBuffer buffer, Object data, Machine machine)
    {
        // machine.base() supplies the current base, so machine must not be null here.
        writeObject(buffer, data, machine, machine.base());
    }

    /**
     * Writes an object as a return value.
     */
    public static String writeObject(Object data, Machine machine, int obase)
    {
        StringBuffer buffer = new StringBuffer();
        writeObject(buffer, data, machine, obase);
        return buffer.toString();
    }

    public static String writeObject(Object data, Machine machine)
    {
        return writeObject(data, machine, machine.base());
    }

    public static String writeObject(Object data)
    {
        // Without a machine, variables print by name.
        return writeObject(data, null, 0);
    }
};
