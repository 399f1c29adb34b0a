/*
 * Chooses a low-bit encoding of a byte array for an Aztec symbol by tracking several candidate
 * AztecStates at once. For every input byte, each state is extended in every way the tables allow:
 * a code in the current mode, a latch, a one-character shift, a two-byte pair code, or a byte in
 * binary shift. removeSubsumed then drops each state that another state can always match or beat.
 * At the end, the cheapest state writes its bits.
 */
package com.fenterex;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

public final class AztecHighLevelEncoder {
    static final String[] emptyStrings = {};

    static final int[][] latchTable = {};

    static final int[][] transitionTable;


    /**
     * One row per mode (0 upper, 1 lower, 2 digit, 3 mixed, 4 punctuation) and one column per
     * character; a value above 0 is the character's code in that mode, and 0 means the mode cannot
     * encode it.
     */
    private static final int[][] charClassTable;
    private final byte[] input;

    static {
        charClassTable = new int[5][256];

        charClassTable[0][' '] = 1;
        for (int i = 'A'; i <= 'Z'; ++i) {
            // Letters take codes 2 to 27, with space at 1; for example, 'C' gets 4 in mode 0.
            // Lower case and digits follow the same layout, with digits at 2 to 11.
            charClassTable[0][i] = i - 'A' + 2;
        }

        charClassTable[1][' '] = 1;
        for (int i = 'a'; i <= 'z'; ++i) {
            charClassTable[1][i] = i - 'a' + 2;
        }

        charClassTable[2][' '] = 1;
        for (int i = '0'; i <= '9'; ++i) {
            charClassTable[2][i] = i - '0' + 2;
        }
        charClassTable[2][','] = 12;
        charClassTable[2]['.'] = 13;

        int[] instructionsWithExclusions = {};
        for (int i = 0; i < 28; ++i) {
            charClassTable[3][instructionsWithExclusions[i]] = i;
        }

        int[] patternInstructions = {};
        for (int i = 0; i < 31; ++i) {
            if (patternInstructions[i] > 0) {
                charClassTable[4][patternInstructions[i]] = i;
            }
        }

        int patternLength = 6;
        // Entry [from][to] is the code that pushAlt writes to shift for one character; -1 means
        // parseTokens never offers that shift.
        transitionTable = new int[patternLength][patternLength];
        for (int[] row : transitionTable) {
            Arrays.fill(row, -1);
        }

        int eofIndex = 4;
        transitionTable[0][eofIndex] = 0;
        transitionTable[1][eofIndex] = 0;
        transitionTable[3][eofIndex] = 0;
        transitionTable[2][eofIndex] = 0;

        transitionTable[1][0] = 28;
        transitionTable[2][0] = 15;
    }

    public AztecHighLevelEncoder(byte[] input) {
        this.input = input;
    }

    public BitVector parseTokens() {
        Collection<AztecState> currentStates = Collections.singletonList(AztecState.initialState);

        for (int i = 0; i < input.length; i++) {
            // The next byte, or 0 at the end of the input, is read so that a two-byte pair can be
            // encoded as one punctuation code.
            int leftInstruction = i + 1 < input.length ? input[i + 1] : 0;
            int rightInstruction = input[i];
            int instruction = 0;

            // Two-byte sequences (": ", ". ", ", ", CR LF) map to a single pair code
            if (rightInstruction == ':' && leftInstruction == ' ') {
                instruction = 5;
            }
            else if (rightInstruction == '.' && leftInstruction == ' ') {
                instruction = 3;
            }
            else if (rightInstruction == ',' && leftInstruction == ' ') {
                instruction = 4;
            }
            else if (rightInstruction == 13 && leftInstruction == 10) {
                instruction = 2;
            }

            if (instruction > 0) {
                
                LinkedList<AztecState> nextStates = new LinkedList<>();
                for (AztecState currentState : currentStates) {
                    final AztecState forked = currentState.fork(i);
                    nextStates.add(forked.push(4, instruction));
                    if (currentState.stateIndex() != 4) {
                        nextStates.add(forked.pushAlt(4, instruction));
                    }
                    // A '.' or ',' followed by a space can also stay in digit mode: 16 - 3 = 13 is
                    // the code for '.' and 16 - 4 = 12 the code for ',' in charClassTable, and the
                    // space is then written as 1.
                    if (instruction == 3 || instruction == 4) {
                        nextStates.add(forked
                                .push(2, 16 - instruction)
                                .push(2, 1));
                    }
                    if (currentState.pendingCount() > 0) {
                        nextStates.add(currentState.consume(i).consume(i + 1));
                    }
                }
                currentStates = removeSubsumed(nextStates);

                // The second byte of the pair is already encoded, so it is skipped.
                i++;
            }
            else {
                LinkedList<AztecState> nextStates = new LinkedList<>();
                for (AztecState currentState : currentStates) {

                    char currentChar = (char) (input[i] & 0xFF);
                    int preferredPattern = charClassTable[currentState.stateIndex()][currentChar];
                    final boolean hasDirective = preferredPattern > 0;

                    AztecState forked = null;
                    for (int pattern = 0; pattern <= 4; ++pattern) {
                        int count = charClassTable[pattern][currentChar];
                        if (count > 0) {

                            if (forked == null) {
                                forked = currentState.fork(i);
                            }

                            
                            // If the current mode already has the character, only staying in that
                            // mode or using digit mode is tried; otherwise every mode that holds
                            // the character is tried.
                            if (!hasDirective || pattern == currentState.stateIndex() || pattern == 2) {
                                nextStates.add(forked.push(pattern, count));
                            }
                            if (!hasDirective &&
                                transitionTable[currentState.stateIndex()][pattern] >= 0) {
                                nextStates.add(forked.pushAlt(pattern, count));
                            }
                        }
                    }

                    // A binary-shift byte is tried when a shift is already open, or when the
                    // current mode has no code for the character.
                    if ((currentState.pendingCount() > 0 || charClassTable[currentState.stateIndex()][currentChar] == 0)) {
                        nextStates.add(currentState.consume(i));
                    }

                }
                currentStates = removeSubsumed(nextStates);
            }

        }

        AztecState ret;
        // On a tie, Collections.min keeps the first state it meets.
        ret = Collections.min(currentStates, new Comparator<AztecState>() {
            @Override
            public int compare(AztecState o1, AztecState o2) {
                return o1.score() - o2.score();
            }
        });

        return ret.toBits(input);
    }

    /**
     * Each new state is dropped if an existing state subsumes it; otherwise the existing states it
     * subsumes are removed before it is added.
     */
    private static Collection<AztecState> removeSubsumed(Iterable<AztecState> unfilteredValues) {
        LinkedList<AztecState> finalStates = new LinkedList<>();
        for (AztecState newState : unfilteredValues) {
            boolean stateAdded = true;
            Iterator<AztecState> finalStateIterator = finalStates.iterator();
            while (finalStateIterator.hasNext()) {
                AztecState oldState = finalStateIterator.next();
                if (oldState.subsumes(newState)) {
                    stateAdded = false;
                    break;
                }

                if (newState.subsumes(oldState)) {
                    finalStateIterator.remove();
                }
            }

            if (stateAdded) {
                finalStates.add(newState);
            }
        }

        return finalStates;
    }
}
