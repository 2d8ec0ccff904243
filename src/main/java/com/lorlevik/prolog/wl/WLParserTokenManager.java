/*
 * Splits characters from a SimpleCharStream into Token objects, using a single lexical state.
 * getNextToken skips whitespace and marks where a token starts. It first tries single-character
 * literals in jjMoveStringLiteralDfa0_0, then hands over to the state machine in jjMoveNfa_0. That
 * machine tracks a set of active states for each character read, keeps the longest match, and
 * breaks ties at the same length by the lowest kind number. The scan shares curChar, jjstateSet,
 * jjrounds, jjround, jjmatchedKind and jjmatchedPos with its helpers, so one instance scans one
 * token at a time. Characters read past the match go back to the stream, kinds not flagged in
 * jjtoToken are dropped, and text that matches nothing raises TokenMgrError.
 */
package com.lorlevik.prolog.wl;

import java.io.IOException;
import java.io.PrintStream;

public class WLParserTokenManager implements WLParserConstants {
    /**
     * Defaults to standard output and is replaced through setDebugStream.
     */
    public PrintStream debugStream = System.out;

    public void setDebugStream(PrintStream printStream) {
        this.debugStream = printStream;
    }

    /**
     * Has no case for any position, so it returns -1 whatever pos and active0 are; -1 matches no
     * state case in jjMoveNfa_0.
     */
    private final int jjStopStringLiteralDfa_0(int pos, long active0) {
        switch (pos) {
            default:
                return -1;
        }
    }

    /**
     * Starts the state machine one position past pos, from the state jjStopStringLiteralDfa_0
     * chooses, which is -1 for every input.
     */
    private final int jjStartNfa_0(int pos, long active0) {
        return jjMoveNfa_0(jjStopStringLiteralDfa_0(pos, active0), pos + 1);
    }

    /**
     * Records a finished match without reading further. The returned pos + 1 is the number of
     * characters consumed, which getNextToken compares with jjmatchedPos to decide how much to
     * push back. Example: '(' gives jjmatchedKind 38, jjmatchedPos 0 and a return of 1.
     */
    private int jjStopAtPos(int pos, int kind) {
        this.jjmatchedKind = kind;
        this.jjmatchedPos = pos;
        return pos + 1;
    }

    /**
     * Dispatches on the first character of a token. Characters that always form a one-character
     * token stop at once. '.', '[', '_' and '{' record their own kind and then continue in the
     * state machine from a state that can extend the match. Every other character starts the
     * machine at state 0 with no match recorded yet.
     */
    private int jjMoveStringLiteralDfa0_0() {
        switch (this.curChar) {
            case '(':
                return jjStopAtPos(0, 38);
            case ')':
                return jjStopAtPos(0, 32);
            case '.':
                // Example: for ".(" kind 25 is recorded at position 0. State 123 then sees '(' and
                // records kind 27 at position 1, so the longer two-character match replaces the
                // dot.
                return jjStartNfaWithStates_0(0, 25, 123);
            case '[':
                // From state 68 a following ']' records kind 28 and enables state 62. So "[]"
                // becomes kind 28, and "[](" becomes kind 27 at the '('.
                return jjStartNfaWithStates_0(0, 33, 68);
            case ']':
                return jjStopAtPos(0, 35);
            case '_':
                // State 11 can replace kind 23 with kind 24 when characters in its mask follow the
                // underscore; otherwise the lone underscore stands.
                return jjStartNfaWithStates_0(0, 23, 11);
            case '{':
                // State 71 works like state 68 but for '}': "{}" gives kind 28, and a '(' right
                // after it gives kind 27.
                return jjStartNfaWithStates_0(0, 36, 71);
            case '|':
                return jjStopAtPos(0, 34);
            case '}':
                return jjStopAtPos(0, 37);
            default:
                // Nothing is recorded before the machine runs. If state 0 accepts nothing,
                // jjmatchedKind stays Integer.MAX_VALUE and getNextToken goes to its error path.
                return jjMoveNfa_0(0, 0);
        }
    }

    /**
     * Records the literal's kind at pos, reads one more character, and lets the state machine try
     * to extend the match from state. jjMoveNfa_0 only overwrites jjmatchedKind when a state
     * accepts at a later position, so the literal survives a failed extension. If the stream ends
     * here, the literal stands and pos + 1 characters count as consumed.
     */
    private int jjStartNfaWithStates_0(int pos, int kind, int state) {
        this.jjmatchedKind = kind;
        this.jjmatchedPos = pos;
        try {
            this.curChar = this.input_stream.readChar();
        } catch (IOException e) {
            return pos + 1;
        }
        return jjMoveNfa_0(state, pos + 1);
    }

    /**
     * Used only for characters at 128 and above: jjMoveNfa_0 indexes it with bits 6 and 7 of the
     * character's low byte. Entries 0 and 1 are empty and entries 2 and 3 have every bit set, so a
     * character matches when its low byte is 128 to 255. Example: 0x00E9 has low byte 233, index
     * 3, and matches; 0x0100 has low byte 0, index 0, and does not.
     */
    static final long[] jjbitVec0 = {0, 0, -1, -1};

    // Runs the NFA from startState, recording the longest match found in jjmatchedKind/jjmatchedPos.
    private int jjMoveNfa_0(int startState, int curPos) {
        // startsAt is the low end of the half of jjstateSet being read this round. States are
        // popped downward from stateIndex to startsAt, and successors are written into the other
        // half.
        int startsAt = 0;
        // New states for the first round go into the upper half from slot 123, while the single
        // start state sits in slot 0 and is read with stateIndex 1.
        this.jjnewStateCnt = 123;
        int stateIndex = 1;
        this.jjstateSet[0] = startState;
        // Integer.MAX_VALUE means no state has accepted at this position. Each accepting state
        // lowers kind only if its own kind is smaller, so when several states accept the same text
        // the lowest kind number wins.
        int kind = Integer.MAX_VALUE;
        while (true) {
            // jjround stamps which states were already added this round. Before the counter could
            // wrap, every stamp is reset so an old stamp can never equal a new round.
            if (++this.jjround == Integer.MAX_VALUE) {
                ReInitRounds();
            }
            // Characters below 64 are tested against 64-bit masks by their own value, one bit per
            // character.
            if (this.curChar < '@') {
                long bitMask = 1L << this.curChar;
                do {
                    // Each active state from the current half is popped in turn. Its case may
                    // lower kind for this position and adds successor states to the other half, to
                    // be read against the next character.
                    switch (this.jjstateSet[--stateIndex]) {
                        case 0:
                            // State 0 begins every token that did not start with a literal
                            // character. The first chain is an if-else, so a character fitting
                            // several masks takes only the first branch, but the checks for '0'
                            // and '/' below run regardless of it.
                            if ((0xf400ec5800000000L & bitMask) != 0L) {
                                if (kind > 28) {
                                    kind = 28;
                                }
                                // Enables jjnextStates[0..2], which are states 65, 62 and 66.
                                jjCheckNAddStates(0, 2);
                            } else if ((0x3ff000000000000L & bitMask) != 0L) {
                                if (kind > 29) {
                                    kind = 29;
                                }
                                // Enables jjnextStates[3..6], states 116, 117, 118 and 120, which
                                // carry a kind 29 or kind 30 run.
                                jjCheckNAddStates(3, 6);
                            } else if ((0x800100200000000L & bitMask) != 0L) {
                                if (kind > 28) {
                                    kind = 28;
                                }
                                jjCheckNAdd(62);
                            } else if (this.curChar == '\'') {
                                // A single quote enables jjnextStates[7..14], states 76, 77, 80,
                                // 96, 97, 100, 102 and 82: two parallel sets of quoted-text
                                // states.
                                jjCheckNAddStates(7, 14);
                            } else if (this.curChar == '\"') {
                                // A double quote enables states 14, 15, 18 and 20; the quoted run
                                // reaches kind 31 in state 19 at a closing double quote.
                                jjCheckNAddStates(15, 18);
                            } else if (this.curChar == '%') {
                                // After '%', state 1 keeps both 1 and 2 alive for every character
                                // its mask admits. State 2 records kind 6 at a newline, so the
                                // newline is the last character of that match.
                                jjCheckNAddTwoStates(1, 2);
                            }
                            if (this.curChar == '0') {
                                // After '0', states 34, 36, 38 and 40 wait for 'o', 'x', 'b' or a
                                // single quote. They are added by jjAddStates, with no per-round
                                // check, and the break skips the '/' test.
                                jjAddStates(19, 22);
                                break;
                            }
                            if (this.curChar == '/') {
                                // A '/' arms state 3, which needs '*' next.
                                this.jjstateSet[this.jjnewStateCnt++] = 3;
                            }
                            break;
                        case 1:
                            if ((~0x400L & bitMask) != 0L) {
                                jjCheckNAddTwoStates(1, 2);
                            }
                            break;
                        case 2:
                            if (this.curChar == '\n' && kind > 6) {
                                kind = 6;
                            }
                            break;
                        case 3:
                            // '/' then '*' enables states 4 and 5. State 4 loops over the body,
                            // and state 5 watches for '*'.
                            if (this.curChar == '*') {
                                jjCheckNAddTwoStates(4, 5);
                            }
                            break;
                        case 4:
                            if ((~0x40000000000L & bitMask) != 0L) {
                                jjCheckNAddTwoStates(4, 5);
                            }
                            break;
                        case 5:
                            if (this.curChar == '*') {
                                // On '*' state 5 enables 6 and 8 (jjnextStates[23..24]). State 8
                                // records kind 7 on '/', so text from '/' '*' up to '*' '/' is one
                                // kind 7 match. States 6 and 7 let the body continue after a '*'
                                // that is not followed by '/'.
                                jjAddStates(23, 24);
                            }
                            break;
                        case 6:
                            if ((~0x800000000000L & bitMask) != 0L) {
                                jjCheckNAddTwoStates(7, 5);
                            }
                            break;
                        case 7:
                            if ((~0x40000000000L & bitMask) != 0L) {
                                jjCheckNAddTwoStates(7, 5);
                            }
                            break;
                        case 8:
                            if (this.curChar == '/' && kind > 7) {
                                kind = 7;
                            }
                            break;
                        case 9:
                            if (this.curChar == '/') {
                                this.jjstateSet[this.jjnewStateCnt++] = 3;
                            }
                            break;
                        case 11:
                            // State 11 loops on itself and records kind 24 for each character in
                            // its mask. The first character outside the mask leaves no successor
                            // and ends the run.
                            if ((0x3ff000000000000L & bitMask) == 0L) {
                                break;
                            }
                            if (kind > 24) {
                                kind = 24;
                            }
                            this.jjstateSet[this.jjnewStateCnt++] = 11;
                            break;
                        case 12:
                            if (this.curChar == '\"') {
                                jjCheckNAddStates(15, 18);
                            }
                            break;
                        case 13:
                            if (this.curChar == '\"') {
                                // After two double quotes in a row (state 14 then 13), the body
                                // states 14, 15, 18, 19 and 20 are enabled again and the quoted
                                // run continues. If the text stops after a single quote, kind 31
                                // recorded by state 19 at that quote is kept.
                                jjCheckNAddStates(25, 29);
                            }
                            break;
                        case 14:
                            if (this.curChar == '\"') {
                                this.jjstateSet[this.jjnewStateCnt++] = 13;
                            }
                            break;
                        case 16:
                            // State 16 is entered after a backslash (state 15). It loops on
                            // characters in its mask and offers state 17, which needs a closing
                            // backslash to return to the body.
                            if ((0xff000000000000L & bitMask) != 0L) {
                                jjCheckNAddTwoStates(16, 17);
                            }
                            break;
                        case 18:
                            // State 18 takes any character below 64 outside its mask and stays in
                            // the quoted body by re-enabling states 14, 15, 18, 19 and 20.
                            if ((~0x400000000L & bitMask) != 0L) {
                                jjCheckNAddStates(25, 29);
                            }
                            break;
                        case 19:
                            if (this.curChar == '\"' && kind > 31) {
                                kind = 31;
                            }
                            break;
                        case 22:
                            if (this.curChar == '\'') {
                                jjCheckNAddStates(25, 29);
                            }
                            break;
                        case 25:
                            // State 25 is reached after a backslash and 'x'. It loops on its mask,
                            // and state 17 then needs a backslash before the body resumes.
                            if ((0x3ff000000000000L & bitMask) != 0L) {
                                jjCheckNAddTwoStates(25, 17);
                            }
                            break;
                        case 33:
                            if (this.curChar == '0') {
                                jjAddStates(19, 22);
                            }
                            break;
                        case 35:
                            // States 35, 37 and 39 each loop on their own mask and record kind 29
                            // at every character, so the run ends at the first character outside
                            // the mask.
                            if ((0xff000000000000L & bitMask) == 0L) {
                                break;
                            }
                            if (kind > 29) {
                                kind = 29;
                            }
                            this.jjstateSet[this.jjnewStateCnt++] = 35;
                            break;
                        case 37:
                            if ((0x3ff000000000000L & bitMask) == 0L) {
                                break;
                            }
                            if (kind > 29) {
                                kind = 29;
                            }
                            this.jjstateSet[this.jjnewStateCnt++] = 37;
                            break;
                        case 39:
                            if ((0x3000000000000L & bitMask) == 0L) {
                                break;
                            }
                            if (kind > 29) {
                                kind = 29;
                            }
                            this.jjstateSet[this.jjnewStateCnt++] = 39;
                            break;
                        case 40:
                            if (this.curChar == '\'') {
                                // After '0' and a single quote, states 42, 43, 46 and 47 each
                                // finish with kind 29. They accept one plain character, two single
                                // quotes, a backslash with mask characters and a closing
                                // backslash, or a backslash escape.
                                jjAddStates(30, 33);
                            }
                            break;
                        case 41:
                            if (this.curChar == '\'' && kind > 29) {
                                kind = 29;
                            }
                            break;
                        case 42:
                            if (this.curChar == '\'') {
                                this.jjstateSet[this.jjnewStateCnt++] = 41;
                            }
                            break;
                        case 44:
                            if ((0xff000000000000L & bitMask) != 0L) {
                                jjCheckNAddTwoStates(44, 45);
                            }
                            break;
                        case 46:
                            // State 46 records kind 29 for one character outside its mask. It adds
                            // no successor, so the token ends on that character.
                            if ((~0x8000000000L & bitMask) != 0L && kind > 29) {
                                kind = 29;
                            }
                            break;
                        case 49:
                            if (this.curChar == '\"' && kind > 29) {
                                kind = 29;
                            }
                            break;
                        case 52:
                            if ((0x3ff000000000000L & bitMask) != 0L) {
                                jjCheckNAddTwoStates(52, 45);
                            }
                            break;
                        case 61:
                            if ((0x3ff000000000000L & bitMask) != 0L) {
                                jjCheckNAddTwoStates(61, 62);
                            }
                            break;
                        case 62:
                            // State 62 is the shared tail of several runs. A '(' right after the
                            // run records kind 27 one position later, which replaces the run's own
                            // kind as the longer match.
                            if (this.curChar == '(' && kind > 27) {
                                kind = 27;
                            }
                            break;
                        case 63:
                            if ((0x3ff000000000000L & bitMask) == 0L) {
                                break;
                            }
                            if (kind > 28) {
                                kind = 28;
                            }
                            this.jjstateSet[this.jjnewStateCnt++] = 63;
                            break;
                        case 64:
                            if ((0xf400ec5800000000L & bitMask) == 0L) {
                                break;
                            }
                            if (kind > 28) {
                                kind = 28;
                            }
                            jjCheckNAddStates(0, 2);
                            break;
                        case 65:
                            if ((0xf400ec5800000000L & bitMask) != 0L) {
                                jjCheckNAddTwoStates(65, 62);
                            }
                            break;
                        case 66:
                            if ((0xf400ec5800000000L & bitMask) == 0L) {
                                break;
                            }
                            if (kind > 28) {
                                kind = 28;
                            }
                            // State 66 loops on the same mask as the first branch of state 0 and
                            // records kind 28 each time. State 65 runs alongside it and, through
                            // 62, lets a following '(' make the run kind 27.
                            jjCheckNAdd(66);
                            break;
                        case 73:
                            if ((0x800100200000000L & bitMask) == 0L) {
                                break;
                            }
                            if (kind > 28) {
                                kind = 28;
                            }
                            jjCheckNAdd(62);
                            break;
                        case 74:
                            if (this.curChar == '\'') {
                                jjCheckNAddStates(7, 14);
                            }
                            break;
                        case 75:
                            // Two doubled single quotes inside the 76-94 set re-enable its body
                            // states 76, 77, 80, 81 and 82.
                            if (this.curChar == '\'') {
                                jjCheckNAddStates(34, 38);
                            }
                            break;
                        case 76:
                            if (this.curChar == '\'') {
                                this.jjstateSet[this.jjnewStateCnt++] = 75;
                            }
                            break;
                        case 78:
                            if ((0xff000000000000L & bitMask) != 0L) {
                                jjCheckNAddTwoStates(78, 79);
                            }
                            break;
                        case 80:
                            if ((~0x8000000000L & bitMask) != 0L) {
                                // Any character below 64 outside state 80's mask stays in the
                                // quoted body of the 76-94 set.
                                jjCheckNAddStates(34, 38);
                            }
                            break;
                        case 81:
                            if (this.curChar == '\'') {
                                // The 76-94 set records no kind of its own. At a closing single
                                // quote, state 81 only enables 62, so this path yields kind 27
                                // only when '(' follows the quote.
                                jjCheckNAdd(62);
                            }
                            break;
                        case 84:
                            if (this.curChar == '\"') {
                                jjCheckNAddStates(34, 38);
                            }
                            break;
                        case 87:
                            if ((0x3ff000000000000L & bitMask) != 0L) {
                                jjCheckNAddTwoStates(87, 79);
                            }
                            break;
                        case 95:
                            if (this.curChar == '\'') {
                                jjCheckNAddStates(39, 43);
                            }
                            break;
                        case 96:
                            if (this.curChar == '\'') {
                                this.jjstateSet[this.jjnewStateCnt++] = 95;
                            }
                            break;
                        case 98:
                            if ((0xff000000000000L & bitMask) != 0L) {
                                jjCheckNAddTwoStates(98, 99);
                            }
                            break;
                        case 100:
                            if ((~0x8000000000L & bitMask) != 0L) {
                                jjCheckNAddStates(39, 43);
                            }
                            break;
                        case 101:
                            // The 96-114 set runs alongside the 76-94 set and records kind 28 at
                            // the closing single quote. A quoted run without '(' after it
                            // therefore ends as kind 28.
                            if (this.curChar == '\'' && kind > 28) {
                                kind = 28;
                            }
                            break;
                        case 104:
                            if (this.curChar == '\"') {
                                jjCheckNAddStates(39, 43);
                            }
                            break;
                        case 107:
                            if ((0x3ff000000000000L & bitMask) != 0L) {
                                jjCheckNAddTwoStates(107, 99);
                            }
                            break;
                        case 115:
                            if ((0x3ff000000000000L & bitMask) == 0L) {
                                break;
                            }
                            if (kind > 29) {
                                kind = 29;
                            }
                            jjCheckNAddStates(3, 6);
                            break;
                        case 116:
                            if ((0x3ff000000000000L & bitMask) == 0L) {
                                break;
                            }
                            if (kind > 29) {
                                kind = 29;
                            }
                            jjCheckNAdd(116);
                            break;
                        case 117:
                            if ((0x3ff000000000000L & bitMask) == 0L) {
                                break;
                            }
                            if (kind > 30) {
                                kind = 30;
                            }
                            // State 117 records kind 30, but state 116 records kind 29 at the same
                            // positions with the same mask, and the lower kind wins. So kind 30
                            // survives only on paths through states 118 to 122.
                            jjCheckNAddStates(44, 46);
                            break;
                        case 118:
                            // Only '.' moves a run from 118 to 119. Kind 30 is then recorded for
                            // each following character in state 119's mask, while state 120 stays
                            // available.
                            if (this.curChar == '.') {
                                jjCheckNAdd(119);
                            }
                            break;
                        case 119:
                            if ((0x3ff000000000000L & bitMask) == 0L) {
                                break;
                            }
                            if (kind > 30) {
                                kind = 30;
                            }
                            jjCheckNAddTwoStates(119, 120);
                            break;
                        case 121:
                            // State 121 allows one optional character from its mask between state
                            // 120 and the loop of state 122.
                            if ((0x280000000000L & bitMask) != 0L) {
                                jjCheckNAdd(122);
                            }
                            break;
                        case 122:
                            if ((0x3ff000000000000L & bitMask) == 0L) {
                                break;
                            }
                            if (kind > 30) {
                                kind = 30;
                            }
                            jjCheckNAdd(122);
                            break;
                        case 123:
                            // After a leading '.', state 123 lets the dot join a run of characters
                            // in this mask (kind 28 through state 66). If instead '(' comes
                            // straight after the dot, the else-if branch records kind 27.
                            if ((0xf400ec5800000000L & bitMask) != 0L) {
                                if (kind > 28) {
                                    kind = 28;
                                }
                                jjCheckNAdd(66);
                            } else if (this.curChar == '(' && kind > 27) {
                                kind = 27;
                            }
                            if ((0xf400ec5800000000L & bitMask) != 0L) {
                                jjCheckNAddTwoStates(65, 62);
                            }
                            break;
                        default:
                            break;
                    }
                } while (stateIndex != startsAt);
            } else if (this.curChar < 128) {
                // In this branch each mask holds one bit per character from 64 to 127, picked by
                // the character's low six bits.
                long bitMask = 1L << (this.curChar & 0x3f);
                do {
                    switch (this.jjstateSet[--stateIndex]) {
                        case 0:
                            // Each branch ends with break, so a character takes only the first
                            // mask it fits. Kind 24 runs continue in state 11, and kind 28 runs
                            // continue in states 61 to 63 or in 65, 62 and 66.
                            if ((0x87fffffeL & bitMask) != 0L) {
                                if (kind > 24) {
                                    kind = 24;
                                }
                                jjCheckNAdd(11);
                                break;
                            }
                            if ((0x7fffffe00000000L & bitMask) != 0L) {
                                if (kind > 28) {
                                    kind = 28;
                                }
                                // Enables jjnextStates[47..49], states 61, 62 and 63. State 63
                                // loops with kind 28, while 61 feeds 62 so that a '(' after the
                                // run gives kind 27.
                                jjCheckNAddStates(47, 49);
                                break;
                            }
                            if ((0x4000000050000001L & bitMask) != 0L) {
                                if (kind > 28) {
                                    kind = 28;
                                }
                                jjCheckNAddStates(0, 2);
                                break;
                            }
                            if (this.curChar == '{') {
                                // From state 0, '{' enables 71 and 72 (jjnextStates[50..51]) and
                                // '[' enables 68 and 69. Each records kind 28 on the matching
                                // closing bracket, and only 71 and 68 also enable 62.
                                jjAddStates(50, 51);
                                break;
                            }
                            if (this.curChar == '[') {
                                jjAddStates(52, 53);
                            }
                            break;
                        case 1:
                            // Inside a '%' run, every character from 64 to 127 keeps states 1 and
                            // 2 alive through jjnextStates[54..55].
                            jjAddStates(54, 55);
                            break;
                        case 4:
                            // Every character from 64 to 127 keeps the body states 4, 5 and 7 of a
                            // '/' '*' run going, with no mask test.
                            jjCheckNAddTwoStates(4, 5);
                            break;
                        case 6:
                        case 7:
                            jjCheckNAddTwoStates(7, 5);
                            break;
                        case 10:
                            if ((0x87fffffeL & bitMask) == 0L) {
                                break;
                            }
                            if (kind > 24) {
                                kind = 24;
                            }
                            jjCheckNAdd(11);
                            break;
                        case 11:
                            // State 11 accepts a wider mask than the ones that start a kind 24
                            // run, so later characters come from a larger set than the first.
                            if ((0x7fffffe87fffffeL & bitMask) == 0L) {
                                break;
                            }
                            if (kind > 24) {
                                kind = 24;
                            }
                            jjCheckNAdd(11);
                            break;
                        case 15:
                            if (this.curChar == '\\') {
                                this.jjstateSet[this.jjnewStateCnt++] = 16;
                            }
                            break;
                        case 17:
                        case 23:
                            if (this.curChar == '\\') {
                                jjCheckNAddStates(25, 29);
                            }
                            break;
                        case 18:
                            // Any character from 64 to 127 continues the double-quoted body,
                            // including a backslash. The backslash also enables the escape states
                            // 15 and 20.
                            jjCheckNAddStates(25, 29);
                            break;
                        case 20:
                            if (this.curChar == '\\') {
                                // A backslash in a double-quoted body enables
                                // jjnextStates[56..67], states 21, 13, 22, 23, 24 and 26 to 32.
                                // Each takes one character (backtick, double quote, single quote,
                                // backslash, x, v, t, r, n, f, b or a) and returns to the body.
                                // After 'x', the path first goes through the loop of state 25 and
                                // a closing backslash.
                                jjAddStates(56, 67);
                            }
                            break;
                        case 21:
                            if (this.curChar == '`') {
                                jjCheckNAddStates(25, 29);
                            }
                            break;
                        case 24:
                            if (this.curChar == 'x') {
                                jjCheckNAdd(25);
                            }
                            break;
                        case 25:
                            // After 'x', state 25 loops on this mask. The run must still end with
                            // a backslash in state 17 before the quoted body resumes.
                            if ((0x7e0000007eL & bitMask) != 0L) {
                                jjCheckNAddTwoStates(25, 17);
                            }
                            break;
                        case 26:
                            if (this.curChar == 'v') {
                                jjCheckNAddStates(25, 29);
                            }
                            break;
                        case 27:
                            if (this.curChar == 't') {
                                jjCheckNAddStates(25, 29);
                            }
                            break;
                        case 28:
                            if (this.curChar == 'r') {
                                jjCheckNAddStates(25, 29);
                            }
                            break;
                        case 29:
                            if (this.curChar == 'n') {
                                jjCheckNAddStates(25, 29);
                            }
                            break;
                        case 30:
                            if (this.curChar == 'f') {
                                jjCheckNAddStates(25, 29);
                            }
                            break;
                        case 31:
                            if (this.curChar == 'b') {
                                jjCheckNAddStates(25, 29);
                            }
                            break;
                        case 32:
                            if (this.curChar == 'a') {
                                jjCheckNAddStates(25, 29);
                            }
                            break;
                        // 'o' after '0' leads to state 35's kind 29 loop; 'x' and 'b' below lead
                        // to states 37 and 39 the same way.
                        case 34:
                            if (this.curChar == 'o') {
                                this.jjstateSet[this.jjnewStateCnt++] = 35;
                            }
                            break;
                        case 36:
                            if (this.curChar == 'x') {
                                jjCheckNAdd(37);
                            }
                            break;
                        case 37:
                            if ((0x7e0000007eL & bitMask) == 0L) {
                                break;
                            }
                            if (kind > 29) {
                                kind = 29;
                            }
                            jjCheckNAdd(37);
                            break;
                        case 38:
                            if (this.curChar == 'b') {
                                this.jjstateSet[this.jjnewStateCnt++] = 39;
                            }
                            break;
                        case 43:
                            if (this.curChar == '\\') {
                                this.jjstateSet[this.jjnewStateCnt++] = 44;
                            }
                            break;
                        case 45:
                        case 50:
                            if (this.curChar == '\\' && kind > 29) {
                                kind = 29;
                            }
                            break;
                        case 46:
                            // State 46 records kind 29 for any character from 64 to 127, with no
                            // mask check.
                            if (kind > 29) {
                                kind = 29;
                            }
                            break;
                        case 47:
                            if (this.curChar == '\\') {
                                // A backslash after '0' and a single quote enables
                                // jjnextStates[68..79], states 48, 49, 41, 50, 51 and 53 to 59.
                                // Most record kind 29 on one escape character; 'x' first goes
                                // through state 52's loop and then needs a closing backslash in
                                // state 45.
                                jjAddStates(68, 79);
                            }
                            break;
                        case 48:
                            if (this.curChar == '`' && kind > 29) {
                                kind = 29;
                            }
                            break;
                        case 51:
                            if (this.curChar == 'x') {
                                jjCheckNAdd(52);
                            }
                            break;
                        case 52:
                            if ((0x7e0000007eL & bitMask) != 0L) {
                                jjCheckNAddTwoStates(52, 45);
                            }
                            break;
                        case 53:
                            if (this.curChar == 'v' && kind > 29) {
                                kind = 29;
                            }
                            break;
                        case 54:
                            if (this.curChar == 't' && kind > 29) {
                                kind = 29;
                            }
                            break;
                        case 55:
                            if (this.curChar == 'r' && kind > 29) {
                                kind = 29;
                            }
                            break;
                        case 56:
                            if (this.curChar == 'n' && kind > 29) {
                                kind = 29;
                            }
                            break;
                        case 57:
                            if (this.curChar == 'f' && kind > 29) {
                                kind = 29;
                            }
                            break;
                        case 58:
                            if (this.curChar == 'b' && kind > 29) {
                                kind = 29;
                            }
                            break;
                        case 59:
                            if (this.curChar == 'a' && kind > 29) {
                                kind = 29;
                            }
                            break;
                        case 60:
                            if ((0x7fffffe00000000L & bitMask) == 0L) {
                                break;
                            }
                            if (kind > 28) {
                                kind = 28;
                            }
                            jjCheckNAddStates(47, 49);
                            break;
                        case 61:
                            if ((0x7fffffe87fffffeL & bitMask) != 0L) {
                                jjCheckNAddTwoStates(61, 62);
                            }
                            break;
                        case 63:
                            if ((0x7fffffe87fffffeL & bitMask) == 0L) {
                                break;
                            }
                            if (kind > 28) {
                                kind = 28;
                            }
                            jjCheckNAdd(63);
                            break;
                        case 64:
                            if ((0x4000000050000001L & bitMask) == 0L) {
                                break;
                            }
                            if (kind > 28) {
                                kind = 28;
                            }
                            jjCheckNAddStates(0, 2);
                            break;
                        case 65:
                            if ((0x4000000050000001L & bitMask) != 0L) {
                                jjCheckNAddTwoStates(65, 62);
                            }
                            break;
                        case 66:
                            if ((0x4000000050000001L & bitMask) == 0L) {
                                break;
                            }
                            if (kind > 28) {
                                kind = 28;
                            }
                            jjCheckNAdd(66);
                            break;
                        case 67:
                            if (this.curChar == '[') {
                                jjAddStates(52, 53);
                            }
                            break;
                        case 68:
                            // Records kind 28 for the bracket pair and also enables 62, so a '('
                            // right after the pair records kind 27. State 69 below gives kind 28
                            // without that option.
                            if (this.curChar == ']' && kind > 28) {
                                kind = 28;
                            }
                            if (this.curChar == ']') {
                                jjCheckNAdd(62);
                            }
                            break;
                        case 69:
                            if (this.curChar == ']' && kind > 28) {
                                kind = 28;
                            }
                            break;
                        case 70:
                            if (this.curChar == '{') {
                                jjAddStates(50, 51);
                            }
                            break;
                        case 71:
                            if (this.curChar == '}' && kind > 28) {
                                kind = 28;
                            }
                            if (this.curChar == '}') {
                                jjCheckNAdd(62);
                            }
                            break;
                        case 72:
                            if (this.curChar == '}' && kind > 28) {
                                kind = 28;
                            }
                            break;
                        case 77:
                            if (this.curChar == '\\') {
                                this.jjstateSet[this.jjnewStateCnt++] = 78;
                            }
                            break;
                        case 79:
                        case 85:
                            if (this.curChar == '\\') {
                                jjCheckNAddStates(34, 38);
                            }
                            break;
                        case 80:
                            jjCheckNAddStates(34, 38);
                            break;
                        case 82:
                            if (this.curChar == '\\') {
                                // A backslash in the 76-94 quoted body enables
                                // jjnextStates[80..91], states 83, 84, 75, 85, 86 and 88 to 94.
                                // These are the same escape choices as in the double-quoted body,
                                // each returning to states 76, 77, 80, 81 and 82.
                                jjAddStates(80, 91);
                            }
                            break;
                        case 83:
                            if (this.curChar == '`') {
                                jjCheckNAddStates(34, 38);
                            }
                            break;
                        case 86:
                            if (this.curChar == 'x') {
                                jjCheckNAdd(87);
                            }
                            break;
                        case 87:
                            if ((0x7e0000007eL & bitMask) != 0L) {
                                jjCheckNAddTwoStates(87, 79);
                            }
                            break;
                        case 88:
                            if (this.curChar == 'v') {
                                jjCheckNAddStates(34, 38);
                            }
                            break;
                        case 89:
                            if (this.curChar == 't') {
                                jjCheckNAddStates(34, 38);
                            }
                            break;
                        case 90:
                            if (this.curChar == 'r') {
                                jjCheckNAddStates(34, 38);
                            }
                            break;
                        case 91:
                            if (this.curChar == 'n') {
                                jjCheckNAddStates(34, 38);
                            }
                            break;
                        case 92:
                            if (this.curChar == 'f') {
                                jjCheckNAddStates(34, 38);
                            }
                            break;
                        case 93:
                            if (this.curChar == 'b') {
                                jjCheckNAddStates(34, 38);
                            }
                            break;
                        case 94:
                            if (this.curChar == 'a') {
                                jjCheckNAddStates(34, 38);
                            }
                            break;
                        case 97:
                            if (this.curChar == '\\') {
                                this.jjstateSet[this.jjnewStateCnt++] = 98;
                            }
                            break;
                        case 99:
                        case 105:
                            if (this.curChar == '\\') {
                                jjCheckNAddStates(39, 43);
                            }
                            break;
                        case 100:
                            jjCheckNAddStates(39, 43);
                            break;
                        case 102:
                            if (this.curChar == '\\') {
                                // The matching escape states for the 96-114 set,
                                // jjnextStates[92..103]: 103, 104, 95, 105, 106 and 108 to 114,
                                // each returning to states 96, 97, 100, 101 and 102.
                                jjAddStates(92, 103);
                            }
                            break;
                        case 103:
                            if (this.curChar == '`') {
                                jjCheckNAddStates(39, 43);
                            }
                            break;
                        case 106:
                            if (this.curChar == 'x') {
                                jjCheckNAdd(107);
                            }
                            break;
                        case 107:
                            if ((0x7e0000007eL & bitMask) != 0L) {
                                jjCheckNAddTwoStates(107, 99);
                            }
                            break;
                        case 108:
                            if (this.curChar == 'v') {
                                jjCheckNAddStates(39, 43);
                            }
                            break;
                        case 109:
                            if (this.curChar == 't') {
                                jjCheckNAddStates(39, 43);
                            }
                            break;
                        case 110:
                            if (this.curChar == 'r') {
                                jjCheckNAddStates(39, 43);
                            }
                            break;
                        case 111:
                            if (this.curChar == 'n') {
                                jjCheckNAddStates(39, 43);
                            }
                            break;
                        case 112:
                            if (this.curChar == 'f') {
                                jjCheckNAddStates(39, 43);
                            }
                            break;
                        case 113:
                            if (this.curChar == 'b') {
                                jjCheckNAddStates(39, 43);
                            }
                            break;
                        case 114:
                            if (this.curChar == 'a') {
                                jjCheckNAddStates(39, 43);
                            }
                            break;
                        case 120:
                            // State 120 moves to states 121 and 122 on a character from its mask;
                            // this is the only way into them in the numeric run.
                            if ((0x2000000020L & bitMask) != 0L) {
                                jjAddStates(104, 105);
                            }
                            break;
                        case 123:
                            // Characters from 64 to 127 that fit this mask extend a leading '.' in
                            // the same way as the lower branch: kind 28 through 66, and a later
                            // '(' through 65 and 62.
                            if ((0x4000000050000001L & bitMask) != 0L) {
                                if (kind > 28) {
                                    kind = 28;
                                }
                                jjCheckNAdd(66);
                            }
                            if ((0x4000000050000001L & bitMask) != 0L) {
                                jjCheckNAddTwoStates(65, 62);
                            }
                            break;
                        default:
                            break;
                    }
                } while (stateIndex != startsAt);
            } else {
                // For characters from 128 up, only the low byte is used: bits 6 and 7 pick the
                // jjbitVec0 entry and bits 0 to 5 pick the bit within it. Only states 1, 4, 6, 7,
                // 18, 46, 80 and 100 have cases here, so only the body of those runs can contain
                // such characters.
                int hiByte = (this.curChar & 0xff) >> 6;
                long bitMask = 1L << (this.curChar & 0x3f);
                do {
                    switch (this.jjstateSet[--stateIndex]) {
                        case 1:
                            if ((jjbitVec0[hiByte] & bitMask) != 0L) {
                                jjAddStates(54, 55);
                            }
                            break;
                        case 4:
                            if ((jjbitVec0[hiByte] & bitMask) != 0L) {
                                jjCheckNAddTwoStates(4, 5);
                            }
                            break;
                        case 6:
                        case 7:
                            if ((jjbitVec0[hiByte] & bitMask) != 0L) {
                                jjCheckNAddTwoStates(7, 5);
                            }
                            break;
                        case 18:
                            if ((jjbitVec0[hiByte] & bitMask) != 0L) {
                                // Uses jjAddStates, so the body states are appended without the
                                // per-round check that jjCheckNAddStates would apply.
                                jjAddStates(25, 29);
                            }
                            break;
                        case 46:
                            if ((jjbitVec0[hiByte] & bitMask) != 0L && kind > 29) {
                                kind = 29;
                            }
                            break;
                        case 80:
                            if ((jjbitVec0[hiByte] & bitMask) != 0L) {
                                jjAddStates(34, 38);
                            }
                            break;
                        case 100:
                            if ((jjbitVec0[hiByte] & bitMask) != 0L) {
                                jjAddStates(39, 43);
                            }
                            break;
                        default:
                            break;
                    }
                } while (stateIndex != startsAt);
            }
            // Some state accepted at curPos, so this becomes the best match. A later position can
            // only overwrite it with a longer match.
            if (kind != Integer.MAX_VALUE) {
                this.jjmatchedKind = kind;
                this.jjmatchedPos = curPos;
                kind = Integer.MAX_VALUE;
            }
            // Swaps the halves of jjstateSet. The states just written become the ones to read, the
            // write pointer returns to the start of the half just read, and startsAt flips between
            // 0 and 123. Example: with startsAt 0 and two states written at slots 123 and 124,
            // stateIndex becomes 125, jjnewStateCnt 0 and startsAt 123.
            curPos++;
            stateIndex = this.jjnewStateCnt;
            this.jjnewStateCnt = startsAt;
            startsAt = 123 - startsAt;
            // No state was added this round, so no longer match is possible. curPos is one past
            // the last character examined, which getNextToken uses to work out how much to push
            // back.
            if (stateIndex == startsAt) {
                return curPos;
            }
            // End of input also ends the scan, and the best match recorded so far stands.
            try {
                this.curChar = this.input_stream.readChar();
            } catch (IOException e) {
                return curPos;
            }
        }
    }

    /**
     * Successor lists laid out in one array. jjAddStates and jjCheckNAddStates take inclusive
     * index ranges into it. Example: the range 25 to 29 yields states 14, 15, 18, 19 and 20.
     */
    static final int[] jjnextStates = {65, 62, 66, 116, 117, 118, 120, 76, 77, 80, 96, 97, 100, 102, 82, 14, 15, 18, 20, 34, 36, 38, 40, 6, 8, 14, 15, 18, 19, 20, 42, 43, 46, 47, 76, 77, 80, 81, 82, 96, 97, 100, 101, 102, 117, 118, 120, 61, 62, 63, 71, 72, 68, 69, 1, 2, 21, 13, 22, 23, 24, 26, 27, 28, 29, 30, 31, 32, 48, 49, 41, 50, 51, 53, 54, 55, 56, 57, 58, 59, 83, 84, 75, 85, 86, 88, 89, 90, 91, 92, 93, 94, 103, 104, 95, 105, 106, 108, 109, 110, 111, 112, 113, 114, 121, 122};
    /**
     * Fixed text for each token kind, indexed by kind; null means the text is taken from the
     * stream. Kind 0's entry is empty, so the end-of-input token has empty text.
     */
    public static final String[] jjstrLiteralImages = {"", null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, "_", null, ".", null, null, null, null, null, null, ")", "[", "|", "]", "{", "}", "("};

    /**
     * Builds a Token for jjmatchedKind. It uses the fixed text from jjstrLiteralImages when there
     * is one, otherwise the characters the stream has collected since BeginToken. Begin and end
     * line and column are read from the stream's current marks, so it must run before the stream
     * moves on to the next token.
     */
    protected Token jjFillToken() {
        String image;
        String literalImage = jjstrLiteralImages[this.jjmatchedKind];
        if (literalImage == null) {
            image = this.input_stream.GetImage();
        } else {
            image = literalImage;
        }
        int beginLine = this.input_stream.getBeginLine();
        int beginColumn = this.input_stream.getBeginColumn();
        int endLine = this.input_stream.getEndLine();
        int endColumn = this.input_stream.getEndColumn();
        // Token.newToken chooses the object for the kind; its kind and image are then set here
        // regardless of what it returned.
        Token token = Token.newToken(this.jjmatchedKind);
        token.kind = this.jjmatchedKind;
        token.image = image;
        token.beginLine = beginLine;
        token.endLine = endLine;
        token.beginColumn = beginColumn;
        token.endColumn = endColumn;
        return token;
    }

    /**
     * Only 0 passes SwitchTo's test; the value is passed on in TokenMgrError.
     */
    int curLexState;
    int defaultLexState;
    /**
     * Write position into jjstateSet during a round of jjMoveNfa_0.
     */
    int jjnewStateCnt;
    /**
     * Round counter that jjCheckNAdd stamps into jjrounds.
     */
    int jjround;
    /**
     * Position of the last character of the best match, counted from 0 at the token start; -1
     * marks the end-of-input token.
     */
    int jjmatchedPos;
    /**
     * Kind of the best match so far; Integer.MAX_VALUE means none.
     */
    int jjmatchedKind;
    /**
     * The character being examined. getNextToken and the matching methods read and replace it in
     * turn.
     */
    protected char curChar;

    /**
     * Returns the next token whose kind is flagged in jjtoToken and loops past matches whose kinds
     * are not flagged. At end of input before a token starts it returns a kind 0 token. When
     * nothing matches at all it throws TokenMgrError.
     */
    public Token getNextToken() {
        int curPos;
        while (true) {
            try {
                // BeginToken marks the token start, so GetImage and the position getters later
                // cover text from this point.
                this.curChar = this.input_stream.BeginToken();
            } catch (IOException e) {
                // End of input with no token started yields kind 0 with jjmatchedPos -1;
                // jjFillToken then uses the empty fixed text for kind 0.
                this.jjmatchedKind = 0;
                this.jjmatchedPos = -1;
                return jjFillToken();
            }
            try {
                this.input_stream.backup(0);
                // Skip tab, newline, form feed, carriage return and space
                while (this.curChar <= ' ' && (0x100003600L & (1L << this.curChar)) != 0L) {
                    // Each skipped character calls BeginToken again, so leading whitespace never
                    // becomes part of an image.
                    this.curChar = this.input_stream.BeginToken();
                }
            } catch (IOException e) {
                // End of input while skipping whitespace restarts the loop, whose next BeginToken
                // call handles end of input as above.
                continue;
            }
            // Reset before matching, so an unchanged Integer.MAX_VALUE afterwards means no rule
            // matched.
            this.jjmatchedKind = Integer.MAX_VALUE;
            this.jjmatchedPos = 0;
            curPos = jjMoveStringLiteralDfa0_0();
            if (this.jjmatchedKind == Integer.MAX_VALUE) {
                break;
            }
            // The scan consumed curPos characters, but the match covers only jjmatchedPos + 1, and
            // the surplus goes back to the stream. Example: for "[]x" the scan returns 3 with
            // jjmatchedPos 1, so one character is pushed back and 'x' starts the next token.
            if (this.jjmatchedPos + 1 < curPos) {
                this.input_stream.backup(curPos - this.jjmatchedPos - 1);
            }
            // jjtoToken holds one bit per kind, in word kind >> 6 at bit kind & 63. A kind without
            // its bit is discarded and the loop scans again from the following character.
            if ((jjtoToken[this.jjmatchedKind >> 6] & (1L << (this.jjmatchedKind & 0x3f))) != 0L) {
                return jjFillToken();
            }
        }
        // Error path: works out whether input ended and which text came before the failing
        // character, for the error message.
        int endLine = this.input_stream.getEndLine();
        int endColumn = this.input_stream.getEndColumn();
        String errorAfter = null;
        boolean eofSeen = false;
        try {
            // Reads one character ahead only to test for end of input, and steps back over it.
            this.input_stream.readChar();
            this.input_stream.backup(1);
        } catch (IOException e) {
            eofSeen = true;
            // When curPos is 1 or less, the failing character is the first of the token and there
            // is no preceding text.
            errorAfter = curPos <= 1 ? "" : this.input_stream.GetImage();
            // Moves the reported position past curChar: to column 0 of the next line for a line
            // break, otherwise one column to the right.
            if (this.curChar == '\n' || this.curChar == '\r') {
                endLine++;
                endColumn = 0;
            } else {
                endColumn++;
            }
        }
        if (!eofSeen) {
            this.input_stream.backup(1);
            if (curPos > 1) {
                errorAfter = this.input_stream.GetImage();
            } else {
                errorAfter = "";
            }
        }
        // Passes the end-of-input flag, the lexical state, the adjusted position, the preceding
        // text and curChar to TokenMgrError, with code 0; SwitchTo uses code 2.
        throw new TokenMgrError(eofSeen, this.curLexState, endLine, endColumn, errorAfter, this.curChar, 0);
    }

    /**
     * Adds state to the set being built unless it was already added this round, tracked by
     * stamping jjrounds[state] with jjround. Through this method a state appears at most once per
     * round, however many predecessors lead to it.
     */
    private void jjCheckNAdd(int state) {
        if (this.jjrounds[state] != this.jjround) {
            this.jjstateSet[this.jjnewStateCnt++] = state;
            this.jjrounds[state] = this.jjround;
        }
    }

    /**
     * Appends jjnextStates[start] through jjnextStates[end], both inclusive, with no duplicate
     * check. Example: the range 19 to 22 appends 34, 36, 38 and 40.
     */
    private void jjAddStates(int start, int end) {
        do {
            this.jjstateSet[this.jjnewStateCnt++] = jjnextStates[start];
        } while (start++ != end);
    }

    private void jjCheckNAddTwoStates(int state1, int state2) {
        jjCheckNAdd(state1);
        jjCheckNAdd(state2);
    }

    /**
     * Like jjAddStates over the same inclusive range, but goes through jjCheckNAdd, so states
     * already added this round are skipped.
     */
    private void jjCheckNAddStates(int start, int end) {
        do {
            jjCheckNAdd(jjnextStates[start]);
        } while (start++ != end);
    }

    /**
     * Leaves jjround at 0 with jjrounds zero-filled. The first round increments jjround to 1
     * before any stamp is compared, so no state counts as already added.
     */
    public WLParserTokenManager(SimpleCharStream stream) {
        this.curLexState = 0;
        this.defaultLexState = 0;
        // One round stamp per state, indices 0 to 122.
        this.jjrounds = new int[123];
        // Two halves of 123 slots each, swapped every round by jjMoveNfa_0.
        this.jjstateSet = new int[246];
        this.input_stream = stream;
    }

    /**
     * Builds the same arrays as the one-argument constructor, then attaches the stream through
     * ReInit. SwitchTo throws for any lexState other than 0.
     */
    public WLParserTokenManager(SimpleCharStream stream, int lexState) {
        this.curLexState = 0;
        this.defaultLexState = 0;
        this.jjrounds = new int[123];
        this.jjstateSet = new int[246];
        ReInit(stream);
        SwitchTo(lexState);
    }

    /**
     * Attaches a new stream and resets the lexical state, match position and round stamps, so the
     * instance can scan that stream from its current position.
     */
    public void ReInit(SimpleCharStream stream) {
        this.jjnewStateCnt = 0;
        this.jjmatchedPos = 0;
        this.curLexState = this.defaultLexState;
        this.input_stream = stream;
        ReInitRounds();
    }

    private void ReInitRounds() {
        // jjround starts one above Integer.MIN_VALUE while every stamp is MIN_VALUE, and
        // jjMoveNfa_0 increments jjround before use, so no stale stamp can match.
        this.jjround = -2147483647;
        int index = 123;
        while (index-- > 0) {
            this.jjrounds[index] = Integer.MIN_VALUE;
        }
    }

    public void ReInit(SimpleCharStream stream, int lexState) {
        ReInit(stream);
        SwitchTo(lexState);
    }

    public void SwitchTo(int lexState) {
        // Only 0 passes this test, matching the single entry in lexStateNames; any other value
        // throws and leaves curLexState unchanged.
        if (lexState < 1 && lexState >= 0) {
            this.curLexState = lexState;
            return;
        }
        throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", 2);
    }

    public static final String[] lexStateNames = {"DEFAULT"};
    /**
     * One bit per token kind that getNextToken returns to the caller, tested as word kind >> 6,
     * bit kind & 63.
     */
    static final long[] jjtoToken = {549680316417L};
    static final long[] jjtoSkip = {254L};
    protected SimpleCharStream input_stream;
    private final int[] jjrounds;
    private final int[] jjstateSet;
}
