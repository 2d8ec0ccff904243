package com.lorlevik.prolog.wl;

import com.lorlevik.prolog.pub.OpData;
import com.lorlevik.prolog.pub.Structure;

import java.util.Vector;

/**
 * Purpose of this class is transformation of infix expressions into real structures
 * according to operators priorities.
 */

public class OpStack {
  private WLParser mParser = null;
  private Vector<Object> mOperandStack = new Vector<Object>();
  private Vector<OpData> mOperatorStack = new Vector<OpData>();

  public OpStack(WLParser parser) {
    mParser = parser;
  }

  void pushOperand (Object obj) {
    mOperandStack.addElement(obj);
  }
  
  private Object popOperand() {
    // Throws NoSuchElementException when the operand stack is empty.
    Object obj = mOperandStack.lastElement();
    mOperandStack.setSize(mOperandStack.size() - 1);
    return obj;
  }
  
  private boolean isOperatorStackNonEmpty() {
    return (mOperatorStack.size() > 0);
  }

  private OpData getTopOperand() {
    return mOperatorStack.lastElement();
  }

  // The highest precedence the next operand may have: what the operator before it takes on its
  // right (up to its own precedence for y, below it for x), or max with no operator before it.
  int operandLimit(int max) {
    if (!isOperatorStackNonEmpty()) return max;
    OpData opTop = getTopOperand();
    return opTop.isRightAssociative() ? opTop.getPrecedence() : opTop.getPrecedence() - 1;
  }

  // Push operator
  void pushOperator(OpData op) throws ParseException {
    int prio = op.getPrecedence();
    while (isOperatorStackNonEmpty()) {
      OpData opTop = getTopOperand();
      int prioTop = opTop.getPrecedence();
      // Equal precedence next to a non-associative operator on either side cannot be grouped, so
      // it is a parse error.
      if ((prio == prioTop) && (op.isNonAssociative() || opTop.isNonAssociative())) {
      	throw mParser.generateParseException();
      }
      // A lower number binds tighter, so a tighter operator on top is collapsed first. A
      // right-associative operator also keeps an equal-precedence top, so a^b^c groups as a^(b^c),
      // while left-associative ones collapse it.
      if (op.isRightAssociative() ? (prioTop >= prio) : (prioTop > prio)) {
        break;     // Leave it
      } else {
        popOperator();        // Collapse
      }
    }
    mOperatorStack.addElement(op);
  }

  private void popOperator() {
    OpData op = getTopOperand();
    mOperatorStack.setSize(mOperatorStack.size() - 1);
    // The second operand popped is the left one. Any operator that is not infix takes a single
    // operand.
    if (op.isInfix()) {
      Object a2 = popOperand();
      Object a1 = popOperand();
      pushOperand(new Structure(op.getName(), a1, a2));
    } else {
      pushOperand(new Structure(op.getName(), popOperand()));
    }
  }

  Object finish () {

    while (isOperatorStackNonEmpty()) {
      popOperator();
    }
    // A leftover count other than one is only printed; the top operand is still returned.
    if (mOperandStack.size() != 1) {
      System.out.println("There are " + mOperandStack.size() + " operands");
    }
    return popOperand();
  }
  
}
